package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.SimpleViewTraits;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.drawer.GraphicsShapeDrawer;
import de.torrino.dxf.model.standard.flat.ClippedIntegerGraphicsDrawer2D;
import de.torrino.dxf.model.standard.flat.DefaultFlatModel;
import de.torrino.dxf.model.standard.flat.DefaultFlatPaperModel;
import de.torrino.dxf.model.standard.flat.DrawAble2D;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.flat.ShapeDrawerWrapper2D;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.VariableBounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Transformation2D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;

/**
 * Image provider that converts the DXF file into a flat 2D model and draws it with Java2D.
 * Constructors without settings use DXF_SETTINGS_WITHOUT_DOWNLOAD, and those without paperSpace
 * use model space.
 */
public class DxfImageProvider2D extends DxfImageProvider {

    // === MEMBERS ==========================================================
    private FlatModel flatModel;
    /**
     * Cached bounds. Null means invalid and makes the next getCurrentModelBounds call recalculate
     * them.
     */
    private VariableBounds bounds;

    // === CTOR(S) ==========================================================

    /**
     * Constructor accepting an InputStream.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * @param stream the InputStream of the DXF file
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream) throws DxfException {
        // The cast picks the ProgressShower overload. A bare null would fit both (InputStream,
        // String) and (InputStream, ProgressShower) and would not compile.
        this(stream, (ProgressShower) null);
    }

    /**
     * Constructor accepting an InputStream and a file name hint.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName) throws DxfException {
        // Here null can only be the ProgressShower, so no cast is required.
        this(stream, fileName, null);
    }

    /**
     * Constructor accepting an InputStream.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * @param stream the InputStream of the DXF file
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, boolean paperSpace) throws DxfException {
        // The cast is needed because a bare null would also fit the (InputStream, String, boolean)
        // constructor.
        this(stream, (ProgressShower) null, paperSpace);
    }

    /**
     * Constructor accepting an InputStream and a file name hint.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName, boolean paperSpace) throws DxfException {
        this(stream, fileName, null, paperSpace);
    }

    /**
     * Constructor accepting an InputStream and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, ProgressShower progressShower) throws DxfException {
        // Restricted defaults: no downloads, the minimal font search path, and code page ANSI
        // 1252.
        this(stream, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    /**
     * Constructor accepting an InputStream and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName, ProgressShower progressShower) throws DxfException {
        this(stream, fileName, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    /**
     * Constructor accepting an InputStream and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, ProgressShower progressShower, boolean paperSpace) throws DxfException {
        this(stream, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD, paperSpace);
    }

    /**
     * Constructor accepting an InputStream and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName, ProgressShower progressShower, boolean paperSpace) throws DxfException {
        this(stream, fileName, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD, paperSpace);
    }

    /**
     * Constructor accepting an InputStream, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, ProgressShower progressShower, DxfSettings settings) throws DxfException {
        // paperSpace false selects model space entities.
        this(stream, progressShower, settings, false);
    }

    /**
     * Constructor accepting an InputStream, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName, ProgressShower progressShower, DxfSettings settings) throws DxfException {
        this(stream, fileName, progressShower, settings, false);
    }

    /**
     * Constructor accepting an InputStream, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, ProgressShower progressShower, DxfSettings settings, boolean paperSpace) throws DxfException {
        // A null file name hint is passed on to the DxfFile.
        this(stream, null, progressShower, settings, paperSpace);
    }

    /**
     * Constructor accepting an InputStream, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     * @param stream the InputStream of the DXF file
     * @param fileName a hint for the DXF file name (may be <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(InputStream stream, String fileName, ProgressShower progressShower, DxfSettings settings, boolean paperSpace) throws DxfException {
        // Every InputStream constructor ends here; reading and conversion both happen in the
        // superclass constructor.
        super(stream, fileName, progressShower, settings, paperSpace);
    }


    /**
     * Constructor accepting a filename.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * The code page is not guaranteed to be the "intended" one, so if something is
     * rendered oddly, <em>this might be the reason</em> - especially for Russian Cyrillic
     * files or similar.
     *
     * @param dxfFileName the name of the DXF file (not <code>null</code>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName) throws DxfException {
        // Resolves to the (String, ProgressShower) constructor, with null as the ProgressShower.
        this(dxfFileName, null);
    }

    /**
     * Constructor accepting a filename.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * The code page is not guaranteed to be the "intended" one, so if something is
     * rendered oddly, <em>this might be the reason</em> - especially for Russian Cyrillic
     * files or similar.
     *
     * @param dxfFileName the name of the DXF file (not <code>null</code>)
     * @param paperSpace  indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName, boolean paperSpace) throws DxfException {
        this(dxfFileName, null, paperSpace);
    }

    /**
     * Constructor accepting a filename and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The code page is not guaranteed to be the "intended" one, so if something is
     * rendered oddly, <em>this might be the reason</em> - especially for Russian Cyrillic
     * files or similar.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName, ProgressShower progressShower) throws DxfException {
        this(dxfFileName, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD);
    }

    /**
     * Constructor accepting a filename and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * The DXF file is not allowed to download linked files
     * and the font search path is limited to the minimal set.
     * The default code page is ANSI 1252.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The code page is not guaranteed to be the "intended" one, so if something is
     * rendered oddly, <em>this might be the reason</em> - especially for Russian Cyrillic
     * files or similar.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param paperSpace   indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName, ProgressShower progressShower, boolean paperSpace) throws DxfException {
        this(dxfFileName, progressShower, DXF_SETTINGS_WITHOUT_DOWNLOAD, paperSpace);
    }

    /**
     * Constructor accepting a filename and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName, ProgressShower progressShower, DxfSettings settings) throws DxfException {
        this(dxfFileName, progressShower, settings, false);
    }

    /**
     * Constructor accepting a filename and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the DxfSettings to use
     * @param paperSpace   indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws de.torrino.dxf.file.DxfException if the DXF file could not be read
     */
    public DxfImageProvider2D(String dxfFileName, ProgressShower progressShower, DxfSettings settings, boolean paperSpace) throws DxfException {
        // Every filename constructor ends here; the superclass reads the file and then calls
        // createModel.
        super(dxfFileName, progressShower, settings, paperSpace);
    }

    /**
     * Constructor accepting a DxfFile
     * @param dxfFile the already read DXF file
     */
    public DxfImageProvider2D(DxfFile dxfFile) throws DxfException {
        // No ProgressShower and model space.
        this(dxfFile, null, false);
    }

    /**
     * Constructor accepting a DxfFile and a ProgressShower
     * @param dxfFile the already read DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     */
    public DxfImageProvider2D(DxfFile dxfFile, ProgressShower progressShower) throws DxfException {
        this(dxfFile, progressShower, false);
    }

    /**
     * Constructor accepting a DxfFile and a ProgressShower
     * @param dxfFile the already read DXF file
     * @param progressShower the ProgressShower to use for reporting progress
     * @param paperSpace indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     */
    public DxfImageProvider2D(DxfFile dxfFile, ProgressShower progressShower, boolean paperSpace) throws DxfException {
        // The file is already read, so progress from conversion is forwarded unscaled.
        super(dxfFile, progressShower, paperSpace);
    }


    /**
     * Called from the superclass constructor, before this class's field initializers run. Fields
     * set here must not get initializers, since those would run afterwards and reset them to null.
     * That is why flatModel and bounds are declared without them.
     */
    protected Model createModel(DxfFile dxfFile, boolean paperSpace)
        throws DxfException {
        if (paperSpace) {
            flatModel = new DefaultFlatPaperModel(dxfFile);
            // An empty selected space is rejected here. drawModel and printModel therefore use the
            // root without a null check.
            if (flatModel.getDrawAbleRoot() == null) throw new DxfException("errNoPaperEntities");
        } else {
            flatModel = new DefaultFlatModel(dxfFile);
            // Same rule for model space.
            if (flatModel.getDrawAbleRoot() == null) throw new DxfException("errNoModelEntities");
        }
        // The returned model is the one the layer visibility manager is built from.
        return flatModel;
    }

    protected Bounds getCurrentModelBounds() {
        // Computed lazily and kept until invalidateBounds clears the cache.
        if (bounds == null) {
            bounds = new BoundingBox();
            DrawAble2D root = flatModel.getDrawAbleRoot();
            if (root != null ) {
                // When isBoundsAreForVisibleLayers is false, hidden layers contribute as well. The
                // identity transformation keeps the result in model coordinates.
                root.calcBounds(
                    new SimpleViewTraits(getLayerVisibilityManager()),
                    bounds,
                    Transformation2D.IDENTITY,
                    getLayer0(),
                    isBoundsAreForVisibleLayers()
                );
            }
        }
        return bounds;
    }

    protected void invalidateBounds() {
        // Also reached through the layer visibility callbacks in the superclass.
        bounds = null;
    }

    /**
     * This method draws the model using the given <code>Graphics2D g</code>
     *
     * @param g               the Graphics to use
     * @param view            the view
     * @param clip            the clipping rectangle
     * @param t               the transformation from model to the screen
     * @param drawTTFAntialiased if <code>true</code> the TTF text will be drawn antialiased
     */
    protected void drawModel(Graphics2D g, ViewTraits view, Rectangle clip, Transformation2D t, boolean drawTTFAntialiased) {
        // Screen drawing goes through a drawer that is handed the image rectangle as clip. The
        // same short value is passed as in printModel, so screen and print start from the same
        // color index.
        flatModel.getDrawAbleRoot().draw(
            view,
            new ClippedIntegerGraphicsDrawer2D(g, clip, drawTTFAntialiased),
            t,
            getLayer0(),
            (short) 7
        );
    }

    /**
     * This method prints the model using the given <code>Graphics2D g</code>
     *
     * @param g               the Graphics to use
     * @param view            the view
     * @param clip            the clipping rectangle
     * @param t               the transformation from model to the screen
     */
    protected void printModel(Graphics2D g, ViewTraits view, Rectangle2D clip, Transformation2D t) {
        // Printing uses a shape drawer with RENDER_NICE instead of the integer drawer. Clipping
        // comes from the clip that print set on g.
        flatModel.getDrawAbleRoot().draw(
            view,
            new ShapeDrawerWrapper2D(new GraphicsShapeDrawer(g, GraphicsShapeDrawer.RENDER_NICE)),
            t,
            getLayer0(),
            (short) 7
        );
    }
}
