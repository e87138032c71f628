/*
 * Turns a DXF file's 3D wireframe into 2D drawings, both on screen and for print. createModel
 * builds a wireframe from either paper-space or model-space entities and keeps it in a field.
 * getCurrentModelBounds computes the model's extent under initialTrafo once and caches it until
 * invalidateBounds clears the cache. drawModel and printModel lift the caller's 2D transformation
 * into 3D, combine it with initialTrafo and draw from the model's root. setInitialTrafo clears the
 * cached bounds, so the next bounds request reflects the new view direction.
 */
package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.SimpleViewTraits;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.model.standard.spatial.ClippedIntegerGraphicsDrawer3D;
import de.torrino.dxf.model.standard.spatial.DrawAble3DModel;
import de.torrino.dxf.model.standard.spatial.ShapeDrawerWrapper3D;
import de.torrino.dxf.model.standard.spatial.WireframeModel;
import de.torrino.dxf.model.standard.spatial.WireframePaperModel;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.VariableBounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;

/**
 * Creates image of DXF-file.
 */
public class DxfImageProvider3D extends DxfImageProvider
{

    public static final Transformation3D PROJECTION_X_Y = Transformation3D.IDENTITY;
    /**
     * Exchanges the y and z coordinates, so the drawing plane shows model x against model z.
     */
    public static final Transformation3D PROJECTION_X_Z = new Matrix3X3(
            1, 0, 0,
            0, 0, 1,
            0, 1, 0
            );
    /**
     * Read row by row, this maps (x, y, z) to (y, z, x), so model y and z become the planar
     * coordinates.
     */
    public static final Transformation3D PROJECTION_Y_Z = new Matrix3X3(
            0, 1, 0,
            0, 0, 1,
            1, 0, 0
            );

    /**
     * Assigned by createModel and never left with a null root, because createModel throws in that
     * case; the drawing and bounds methods dereference it without checks.
     */
    private DrawAble3DModel model;
    /**
     * Cached extent under initialTrafo; null means it must be recomputed on the next
     * getCurrentModelBounds call.
     */
    private VariableBounds bounds;
    private Transformation3D initialTrafo = PROJECTION_X_Y;

    public DxfImageProvider3D(final InputStream inputStream) throws DxfException
    {
        // The cast picks the ProgressShower overload, since a bare null would be ambiguous with
        // the String zeroLayerName overload.
        this(inputStream, (ProgressShower)null);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName) throws DxfException
    {
        this(inputStream, zeroLayerName, null);
    }

    public DxfImageProvider3D(final InputStream inputStream, boolean createPaperModel) throws DxfException
    {
        this(inputStream, (ProgressShower)null, createPaperModel);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName, boolean createPaperModel) throws DxfException
    {
        this(inputStream, zeroLayerName, null, createPaperModel);
    }

    public DxfImageProvider3D(final InputStream inputStream, final ProgressShower progress) throws DxfException
    {
        this(inputStream, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName, final ProgressShower progress) throws DxfException
    {
        this(inputStream, zeroLayerName, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    public DxfImageProvider3D(final InputStream inputStream, final ProgressShower progress, boolean createPaperModel) throws DxfException
    {
        this(inputStream, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD, createPaperModel);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName, final ProgressShower progress, boolean createPaperModel) throws DxfException
    {
        this(inputStream, zeroLayerName, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD, createPaperModel);
    }

    public DxfImageProvider3D(final InputStream inputStream, final ProgressShower progress, final DxfSettings settings) throws DxfException
    {
        this(inputStream, progress, settings, false);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName, final ProgressShower progress, final DxfSettings settings)
            throws DxfException
    {
        this(inputStream, zeroLayerName, progress, settings, false);
    }

    public DxfImageProvider3D(final InputStream inputStream, final ProgressShower progress, final DxfSettings settings, final boolean createPaperModel)
            throws DxfException
    {
        this(inputStream, null, progress, settings, createPaperModel);
    }

    public DxfImageProvider3D(final InputStream inputStream, final String zeroLayerName, final ProgressShower progress, final DxfSettings settings, final boolean createPaperModel)
            throws DxfException
    {
        // Every stream-based constructor ends here; zeroLayerName is null unless a caller supplied
        // one.
        super(inputStream, zeroLayerName, progress, settings, createPaperModel);
    }

    public DxfImageProvider3D(final String filename) throws DxfException
    {
        this(filename, (ProgressShower)null);
    }

    public DxfImageProvider3D(final String filename, boolean createPaperModel) throws DxfException
    {
        this(filename, (ProgressShower)null, createPaperModel);
    }

    public DxfImageProvider3D(final String filename, final ProgressShower progress) throws DxfException
    {
        this(filename, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    public DxfImageProvider3D(final String filename, final ProgressShower progress, boolean createPaperModel) throws DxfException
    {
        this(filename, progress, DXF_SETTINGS_WITHOUT_DOWNLOAD, createPaperModel);
    }

    public DxfImageProvider3D(final String filename, final ProgressShower progress, final DxfSettings settings) throws DxfException
    {
        this(filename, progress, settings, false);
    }

    public DxfImageProvider3D(final String filename, final ProgressShower progress, final DxfSettings settings, final boolean createPaperModel)
            throws DxfException
    {
        // File-name constructors never pass a zero layer name to the superclass.
        super(filename, progress, settings, createPaperModel);
    }

    public DxfImageProvider3D(final DxfFile dxfFile) throws DxfException
    {
        this(dxfFile, (ProgressShower)null);
    }

    public DxfImageProvider3D(final DxfFile dxfFile, final ProgressShower progress) throws DxfException
    {
        this(dxfFile, progress, false);
    }

    public DxfImageProvider3D(final DxfFile dxfFile, final ProgressShower progress, boolean createPaperModel) throws DxfException
    {
        super(dxfFile, progress, createPaperModel);
    }

    /**
     * @return the initialTrafo
     */
    public Transformation3D getInitialTrafo()
    {
        return this.initialTrafo;
    }

    /**
     * @param initialTrafo the initialTrafo to set
     */
    public void setInitialTrafo(Transformation3D initialTrafo)
    {
        // The given transformation is wrapped in a Matrix4X3, and the bounds cache is dropped
        // because it was computed under the previous transformation.
        this.initialTrafo = new Matrix4X3(initialTrafo);
        invalidateBounds();
    }

    /**
     * Create and return the <code>Model</code> instance corresponding to
     * this image provider.
     *
     * @param dxfFile The processed DxfFile
     * @param createPaperModel TRUE, if the paper space model have to be created
     *
     * @return the created model.
     *
     * @throws DxfException if the DxfFile did not supply a correct model
     */
    @Override
    protected Model createModel(final DxfFile dxfFile, boolean createPaperModel) throws DxfException
    {
        // The flag selects which space is modelled; in either case an empty root aborts
        // construction with an exception.
        if (createPaperModel)
        {
            this.model = new WireframePaperModel(dxfFile);
            if(this.model.getDrawAbleRoot() == null)
            {
                // The message is a resource key that DxfImageResourceBundle and its German variant
                // map to readable text.
                throw new DxfException("errNoPaperEntities");
            }
        }
        else
        {
            this.model = new WireframeModel(dxfFile);
            if(this.model.getDrawAbleRoot() == null)
            {
                throw new DxfException("errNoModelEntities");
            }
        }
        return this.model;
    }

    /**
     * @see de.torrino.dxf.image.DxfImageProvider#getCurrentModelBounds()
     */
    @Override
    protected Bounds getCurrentModelBounds()
    {
        if (this.bounds != null)
        {
            return this.bounds;
        }
        // A fresh box is filled by calcBounds, so entities from an earlier computation never
        // enlarge it.
        this.bounds = new BoundingBox();
        // Bounds respect layer visibility through SimpleViewTraits, and the last flag lets the
        // superclass restrict the extent to visible layers.
        this.model.getDrawAbleRoot().calcBounds(new SimpleViewTraits(getLayerVisibilityManager()), this.bounds, this.initialTrafo, getLayer0(), isBoundsAreForVisibleLayers());
        return this.bounds;
    }

    /**
     * @see de.torrino.dxf.image.DxfImageProvider#drawModel(java.awt.Graphics2D, de.torrino.dxf.model.ViewTraits, java.awt.Rectangle, de.torrino.trafo.Transformation2D, boolean)
     */
    @Override
    protected void drawModel(Graphics2D g, ViewTraits traits, Rectangle clip, Transformation2D trafo, boolean highQuality)
    {
        // Builds x' = XX*x + XY*y + XW, y' = YX*x + YY*y + YW and z' = XX*z, so depth is scaled
        // like x. For example, a scale of 2 with offset (10, 5) sends (1, 3, 4) to (12, 11, 8).
        Transformation3D trafo3D = new Matrix4X3(trafo.getXX(), trafo.getXY(), 0, trafo.getXW(),
                                                 trafo.getYX(), trafo.getYY(), 0, trafo.getYW(),
                                                           0,           0, trafo.getXX(), 0);
        // initialTrafo is multiplied into the view matrix, so the chosen projection and the screen
        // mapping reach the drawer as one transformation; the clip rectangle goes only to the
        // integer drawer.
        this.model.getDrawAbleRoot().draw(traits,
                new ClippedIntegerGraphicsDrawer3D(g, clip, highQuality),
                trafo3D.mult(initialTrafo), getLayer0(),
                (short) 7);
    }

    @Override
    protected void printModel(Graphics2D g, ViewTraits traits, Rectangle2D area, Transformation2D trafo)
    {
        // The same 3D lifting as in drawModel, so printed and displayed output share one geometry.
        Transformation3D trafo3D = new Matrix4X3(trafo.getXX(), trafo.getXY(), 0, trafo.getXW(),
                trafo.getYX(), trafo.getYY(), 0, trafo.getYW(),
                0,           0, trafo.getXX(), 0);
        // Printing uses a shape drawer with nice rendering, and the print area is not passed to
        // it, so no clipping happens here.
        this.model.getDrawAbleRoot().draw(traits,
                new ShapeDrawerWrapper3D(new GraphicsShapeDrawer(g, GraphicsShapeDrawer.RENDER_NICE)),
                trafo3D.mult(initialTrafo), getLayer0(),
                (short) 7);
    }

    /**
     * @see de.torrino.dxf.image.DxfImageProvider#invalidateBounds()
     */
    @Override
    protected void invalidateBounds()
    {
        // Nulling the cache is enough because getCurrentModelBounds rebuilds whenever the field is
        // null.
        this.bounds = null;
    }

}
