package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfCodePage;
import de.torrino.dxf.file.DxfException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.DxfSettings;
import de.torrino.dxf.fonts.DxfFontSettings;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.view.LayerVisibilityChangeListener;
import de.torrino.dxf.view.LayerVisibilityManager;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Container and provider class for {@link java.awt.Image}.
 * Please read the Javadoc for <i>all</i> constructors carefully.
 *
 * @version $Revision: 432 $
 */
public abstract class DxfImageProvider implements DxfReporter, LayerVisibilityChangeListener {

    // === STATIC members ===================================================

    /** Revision number */
    @SuppressWarnings({"JavaDoc"})
    public static final String REVISION = "$Revision: 432 $";

    /** The percentage to use for reading the DXF file */
    private static final double READ_PERCENTAGE = 0.65;
    /** The percentage to use for converting the model */
    private static final double CONVERT_PERCENTAGE = 0.35;

    /**
     * Minimal settings for the DxfFile parser.
     * The font search path is set to a minimal set,
     * the default codepage is ANSI 1252.
     * Downloaded files are not allowed.
     */
    public static final DxfSettings DXF_SETTINGS_WITHOUT_DOWNLOAD =
        new DxfSettings(
            DxfSettings.READ_FOR_VIEWING,
            DxfCodePage.CODEPAGE_ANSI_1252,
            DxfFontSettings.MINIMAL_SETTINGS.getLocalFontSearchDirectories(),
            null, null
        );

    // === MEMBER variables =================================================
    /** The layer visibility manager */
    private final SimpleLayerVisibilityManager layerVisibilityManager;
    /** The view */
    private final ColorableLayerView view;
    /** The warnings */
    private final Collection warnings = new LinkedList();
    /** The default layer */
    private final DxfLAYER layer0;
    /** The ProgressShower */
    private final ProgressShower progressShower;
    /** This field indicates, whether TTF text should be drawn antialiased */
    private boolean drawTTFTextAntialiased;

    /** This field indicates, whether we are in conversion phase */
    private boolean converting = false;

    /**
     * This field indicates, that we did not parse the DXF file and therefore report it differently
     */
    private boolean noRead = false;

    /**
     * This field indicates whether the current bounds are for visible or all layers (even invisible).
     * Important for caching this value.
     */
    private boolean boundsAreForVisibleLayers = true;

    // === CTOR(S) ==========================================================
    /**
     * Constructor accepting a filename, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the settings to be used for this DXF file
     * @throws DxfException if the DXF file could not be read
     */
    protected DxfImageProvider(String dxfFileName, ProgressShower progressShower, DxfSettings settings)
        throws DxfException {
        // paperSpace false selects model space entities.
        this(dxfFileName, progressShower, settings, false);
    }

    /**
     * Constructor accepting a filename, a ProgressShower and settings.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param dxfFileName  the filename of the DXF file (not <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the settings to be used for this DXF file
     * @param paperSpace   indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws DxfException if the DXF file could not be read
     */
    protected DxfImageProvider(String dxfFileName, ProgressShower progressShower, DxfSettings settings, boolean paperSpace)
        throws DxfException {
        // Must be assigned before the DxfFile is built. The file reports progress back through
        // this object while reading, and showProgress reads this field.
        this.progressShower = progressShower;
        final DxfFile dxfFile =
            new DxfFile(dxfFileName, this, settings);

        // Switches progress scaling from the reading range to the conversion range before
        // createModel starts reporting.
        converting = true;
        // Runs inside the superclass constructor, so subclass fields are still uninitialized and
        // the layer manager and view below are still null. createModel may only rely on the given
        // file and on progress and warning reporting.
        Model model = createModel(dxfFile, paperSpace);

        // Built from the finished model. Registering as listener makes later visibility changes
        // invalidate cached bounds.
        layerVisibilityManager = new SimpleLayerVisibilityManager(model);
        layerVisibilityManager.addLayerVisibilityChangeListener(this);
        view = new ColorableLayerView(layerVisibilityManager);
        layer0 = dxfFile.getLayer("0");
    }

    /**
     * Constructor accepting a InputStream and a ProgressShower.
     * Reads the DXF file, throwing a DxfException in case of trouble.
     * <br>
     * If the ProgressShower is <code>null</code>, its use is simply omitted.
     * <br>
     * If, for example, the code page in "settings" is set to the correct Cyrillic one,
     * the output will probably be by far better than with a "hopefully pluasible"
     * default code page.
     * The given ProgressShower is used as reporting instance for the whole DxfFile.
     *
     * @param is           the InputStream of the DXF file (not <code>null</code>)
     * @param hint         a hint for the DXF file name (may be <code>null</code>)
     * @param progressShower the ProgressShower to use for reporting progress
     * @param settings the settings to be used for this DXF file
     * @param paperSpace   indicating, whether the converted model should come from paper space entities (<i>true</i>) or model space entities (<i>false</i>)
     * @throws DxfException if the DXF file could not be read
     */
    protected DxfImageProvider(InputStream is, String hint, ProgressShower progressShower, DxfSettings settings, boolean paperSpace)
        throws DxfException {
        // Same order as the filename constructor: progress target first, then reading, then
        // conversion.
        this.progressShower = progressShower;
        final DxfFile dxfFile =
            new DxfFile(is, this, hint, settings);

        converting = true;
        Model model = createModel(dxfFile, paperSpace);

        layerVisibilityManager = new SimpleLayerVisibilityManager(model);
        layerVisibilityManager.addLayerVisibilityChangeListener(this);
        view = new ColorableLayerView(layerVisibilityManager);
        layer0 = dxfFile.getLayer("0");
    }

    protected DxfImageProvider(DxfFile dxfFile, ProgressShower progressShower, boolean paperSpace)
        throws DxfException {
        // Nothing is read in this constructor, so showProgress passes values through unscaled.
        noRead = true;
        this.progressShower = progressShower;

        // While noRead is set, this flag has no effect on progress scaling.
        converting = true;
        Model model = createModel(dxfFile, paperSpace);

        layerVisibilityManager = new SimpleLayerVisibilityManager(model);
        layerVisibilityManager.addLayerVisibilityChangeListener(this);
        view = new ColorableLayerView(layerVisibilityManager);
        layer0 = dxfFile.getLayer("0");

    }

    /**
     * The layer named "0" of the file, passed to both the bounds calculation and drawing.
     */
    protected DxfLAYER getLayer0() {
        return layer0;
    }

    protected abstract Model createModel(DxfFile dxfFile, boolean paperSpace)
        throws DxfException;

    // === METHODS ==========================================================
    /**
     * Get the warnings, that occurred during DXF file reading and image conversion.
     * The returned String array may well be empty, but never <code>null</code>.
     *
     * @return the warnings
     */
    public String[] getWarnings() {
        // Copies into a new array sized to the collection, so the result is empty rather than null
        // when no warnings were reported.
        return (String[]) warnings.toArray(new String[warnings.size()]);
    }

    /**
     * Get all layer names as a String array.
     *
     * @return the layer names
     */
    public String[] getLayerNames() {
        return layerVisibilityManager.getLayerNames();
    }

    /**
     * Set the visibility of layer <code>layerName</code> to <code>visible</code>.
     *
     * @param layerName the name of the layer
     * @param visible the new visibility
     */
    public void setLayerVisibility(String layerName, boolean visible) {
        layerVisibilityManager.setLayerVisibility(layerName, visible);
    }

    /**
     * Return the visiblity flag of layer <code>layerName</code>.
     *
     * @param layerName the name of the layer
     * @return the visibility of that layer
     */
    public boolean getLayerVisibility(String layerName) {
        return layerVisibilityManager.getLayerVisibility(layerName);
    }

    /**
     * Return the approximate bounding box of the drawing in model coordinates.
     *
     * @return the bounding box, or <code>null</code> if the bounds are invalid
     */
    public Rectangle2D getBounds() {
        Bounds bb = getCurrentModelBounds();
        // When the bounds are invalid the result is null, and paint and print then fill only the
        // background.
        if (bb.isValid()) {
            Point3D origin = bb.getMinimalCorner();
            Vector3D diff = bb.getMaximalCorner().minus(origin);
            // Converts the min and max corners into origin plus extent. For example, corners (1,2)
            // and (4,6) give x 1, y 2, width 3 and height 4.
            return new Rectangle2D.Double(origin.x, origin.y, diff.x, diff.y);
        } else {
            return null;
        }
    }

    /**
     * Return the bounds of the current model.
     * @return the model bounds
     */
    protected abstract Bounds getCurrentModelBounds();

    /**
     * Get a BufferedImage that shows a drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color.
     * The model bounds are completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>bounds.height/bounds.width</code>
     * the model is centered and there is some space between the edges of the image
     * and the model's border.
     * <br>
     * The image is a <code>BufferedImage.TYPE_INT_RGB</code>.
     * There can be a very long delay between calling this method, and actually
     * having a returned image.
     * Ideally this would be called from a working thread.
     *
     * @return the image
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     * @param width the width of the returned image
     * @param height the height of the returned image
     * @param backgroundColor the background color to use
     */
    public Image getImage(int width, int height, Color backgroundColor) {
        return getImage(width, height, backgroundColor, getBounds());
    }

    /**
     * Get a BufferedImage that shows a drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color.
     * The given area of the model is completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>area.height/area.width</code>
     * the area is centered and there is some space between the edges of the image
     * and the area's border.
     * <br>
     * The image is a <code>BufferedImage.TYPE_INT_RGB</code>.
     * There can be a very long delay between calling this method, and actually
     * having a returned image.
     * Ideally this would be called from a working thread.
     *
     * @return the image
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     * @param width the width of the returned image
     * @param height the height of the returned image
     * @param backgroundColor the background color to use
     * @param area the area of the model to display
     */
    public Image getImage(int width, int height, Color backgroundColor, Rectangle2D area) {
        // TYPE_INT_RGB has no alpha channel, and paint's background fill covers every pixel.
        final BufferedImage buffy =
            new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = (Graphics2D) buffy.getGraphics();
        try {
            paint(g, width, height, backgroundColor, area);
        } finally {
            g.dispose();
        }
        return buffy;
    }

    /**
     * Paint the drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color on the given <code>Graphics2D g</code>.
     * The model bounds are completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>bounds.height/bounds.width</code>
     * the model is centered and there is some space between the edges of the panel
     * and the model's border.
     *
     * @param g               the Graphics to use
     * @param width           the width of the panel
     * @param height          the height of the panel
     * @param backgroundColor the background color to use
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public void paint(Graphics2D g, int width, int height, Color backgroundColor) {
        paint(g, width, height, backgroundColor, getBounds());
    }

    /**
     * Paint the drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color on the given <code>Graphics2D g</code>.
     * The given area of the model is completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>area.height/area.width</code>
     * the area is centered and there is some space between the edges of the panel
     * and the area's border.
     * If the area is <code>null</code> only the background is filled.
     *
     * @param g               the Graphics to use
     * @param width           the width of the panel
     * @param height          the height of the panel
     * @param backgroundColor the background color to use
     * @param area            the area of the model to display
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public void paint(Graphics2D g, int width, int height, Color backgroundColor, Rectangle2D area) {
        // Set before drawing so the view picks the color table that matches this background. A
        // null color makes the view fall back to black.
        view.setBackgroundColor(backgroundColor);
        /*
         * Fill the background.
         */
        g.setColor(backgroundColor);
        // Filled even when area is null, so an empty drawing still gives a uniformly colored
        // image.
        g.fillRect(0, 0, width, height);

        if (area != null) {

            Matrix3X2 ttrafo =
                calculateModelToScreenTransformation(width, height, area);

            Rectangle clip =
                new Rectangle(0, 0, width, height);

            // The clip covers the whole target rectangle and is handed to drawModel rather than
            // set on g.
            drawModel(g, view, clip, ttrafo, drawTTFTextAntialiased);
        }
    }

    /**
     * This method has to be implemented by the subclasses to draw the model using the given <code>Graphics2D g</code>
     *
     * @param g               the Graphics to use
     * @param view            the view
     * @param clip            the clipping rectangle
     * @param t               the transformation from model to the screen
     * @param drawTTFAntialiased if <code>true</code> the TTF text will be drawn antialiased
     */
    protected abstract void drawModel(
        Graphics2D g,
        ViewTraits view,
        Rectangle clip,
        Transformation2D t,
        boolean drawTTFAntialiased);

    /**
     * Paint the drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color on the given <code>Graphics2D g</code>.
     * Use this call for printing.
     * The model bounds are completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>bounds.height/bounds.width</code>
     * the model is centered and there is some space between the edges of the printable area
     * and the model's border.
     *
     * @param g               the Graphics to use
     * @param width           the width of the printable area
     * @param height          the height of the printable area
     * @param backgroundColor the background color to use
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public void print(Graphics2D g, double width, double height, Color backgroundColor) {
        print(g, width, height, backgroundColor, getBounds());
    }

    /**
     * Paint the drawn representation of the DXF file in the
     * specified size <code>width</code> * <code>height</code> and the given
     * background color on the given <code>Graphics2D g</code>.
     * Use this call for printing.
     * The given area of the model is completely displayed, without distortion.
     * That means, if (<code>height/width</code> is != <code>area.height/area.width</code>
     * the area is centered and there is some space between the edges of the printable area
     * and the area's border.
     * If the area is <code>null</code> only the background is filled.
     *
     * @param g               the Graphics to use
     * @param width           the width of the printable area
     * @param height          the height of the printable area
     * @param backgroundColor the background color to use
     * @param area            the area of the model to display
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public void print(Graphics2D g, double width, double height, Color backgroundColor, Rectangle2D area) {
        // Same as in paint: the view's color table must match the background before printing.
        view.setBackgroundColor(backgroundColor);

        Rectangle2D.Double clip =
            new Rectangle2D.Double(0, 0, width, height);

        g.setColor(backgroundColor);
        g.fill(clip);

        if (area != null) {

            Matrix3X2 ttrafo =
                calculateModelToScreenTransformation(width, height, area);

            // Unlike paint, the clip is set on g itself, which limits printed output to the
            // printable area.
            g.setClip(clip);
            printModel(g, view, clip, ttrafo);
        }
    }

    /**
     * This method has to be implemented by the subclasses to print the model using the given <code>Graphics2D g</code>
     *
     * @param g               the Graphics to use
     * @param view            the view
     * @param clip            the clipping rectangle
     * @param t               the transformation from model to the screen
     */
    protected abstract void printModel(
        Graphics2D g,
        ViewTraits view,
        Rectangle2D clip,
        Transformation2D t);


    /**
     * Calculate the transformation from model coordinates to screen
     * coordinates, centering the bounds without distortion and inverting the y-axis.
     *
     * @param width           the width of the panel
     * @param height          the height of the panel
     * @param bounds          the model area to display
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     * @return the transformation, or <code>null</code> if the bounds are <code>null</code> or empty
     */
    private static Matrix3X2 calculateModelToScreenTransformation(double width, double height, Rectangle2D bounds) {
        // A zero width or height would divide by zero below, so such bounds yield null, as do null
        // bounds.
        if (bounds != null && bounds.getWidth() != 0d && bounds.getHeight() != 0d) {
            double factorX = width / bounds.getWidth();
            double factorY = height / bounds.getHeight();

            double factor; // Final factor
            Point2D offset; // Final offset
            // The smaller factor is chosen so the whole area fits without distortion. Example: a
            // 200x100 panel and a 10x10 area give factors 20 and 10. Factor 10 leaves 100 spare
            // pixels, split as a 50-pixel left offset.
            if (factorX > factorY) {
                factor = factorY;
                // height limits: center horizontally
                offset = new Point2D(
                    (width - factor * bounds.getWidth()) / 2.0d,
                    height
                );

            } else {
                // Equal factors also land here, giving a zero vertical margin. Example: a 100x200
                // panel and a 10x10 area give factor 10 and offset y 200 - (200 - 100) / 2 = 150.
                factor = factorX;
                // width limits: center vertically
                offset = new Point2D(
                    0d,
                    height - (height - factor * bounds.getHeight()) / 2.0d
                );
            }

            // The rows give x' = factor*x + offset.x - factor*minX and y' = -factor*y + offset.y +
            // factor*minY. The negative y scale turns model y (up) into screen y (down). In the
            // 200x100 example with the area at the origin, model (0,0) maps to (50,100) and
            // (10,10) maps to (150,0).
            return new Matrix3X2(
                factor, 0d, offset.x - factor * bounds.getX(),
                0d, -factor, offset.y + factor * bounds.getY()
            );
        } else {
            return null;
        }
    }


    /**
     * Calculate the transformation from screen coordinates to model coordinates.
     * This is the inverse of {@link #calculateModelToScreenTransformation(double, double, java.awt.geom.Rectangle2D)}.
     *
     * @param width           the width of the panel
     * @param height          the height of the panel
     * @param bounds          the model area to display
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     * @return the transformation, or <code>null</code> if the bounds are <code>null</code> or empty
     */
    private static Matrix3X2 calculateScreenToModelTransformation(double width, double height, Rectangle2D bounds) {
        // Same guard and the same factor and offset choice as
        // calculateModelToScreenTransformation. Both must stay in step, or screen-to-model no
        // longer inverts model-to-screen.
        if (bounds != null && bounds.getWidth() != 0d && bounds.getHeight() != 0d) {
            double factorX = width / bounds.getWidth();
            double factorY = height / bounds.getHeight();
            
            double factor; // Final factor
            Point2D offset; // Final offset
            if (factorX > factorY) {
                factor = factorY;
                offset = new Point2D(
                    (width - factor * bounds.getWidth()) / 2.0d,
                    height
                );

            } else {
                factor = factorX;
                offset = new Point2D(
                    0d,
                    height - (height - factor * bounds.getHeight()) / 2.0d
                );
            }

            // These are the forward equations solved for x and y: x = x'/factor + minX -
            // offset.x/factor and y = -y'/factor + minY + offset.y/factor. In the 200x100 example,
            // screen (150,0) gives back model (10,10).
            return new Matrix3X2(
                1.0d / factor, 0d, bounds.getX() - offset.x / factor,
                0d, -1.0d / factor, bounds.getY() + offset.y / factor
            );
        } else {
            return null;
        }
    }

    /**
     * Calculate the transformation from model coordinates to integer AWT screen
     * coordinates.
     *
     * This is the same as obtained with {@link DxfImageProvider#calculateModelToScreenTransformation(double, double, java.awt.geom.Rectangle2D)},
     * but this one can be used by clients.
     *
     * @param screenWidth screen width
     * @param screenHeight screen height
     * @param bounds bounds of the model
     * @return the {@link java.awt.geom.AffineTransform}, or <code>null</code> if the bounds are <code>null</code> or empty
     */
    public static AffineTransform getModelToScreenTransformation(int screenWidth, int screenHeight, Rectangle2D bounds) {
        final Matrix3X2 trafo = calculateModelToScreenTransformation(screenWidth, screenHeight, bounds);
        // Null bounds or a zero extent pass through as a null transform.
        return trafo != null ? trafo.toAffineTransform() : null;
    }

    /**
     * Calculate the transformation from model coordinates to integer screen
     * coordinates.
     *
     * This is a shortcut for {@link DxfImageProvider#getModelToScreenTransformation(int, int, java.awt.geom.Rectangle2D)} with
     * {@link #getBounds} as rectangle parameter.
     *
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public AffineTransform getModelToScreenTransformation(int screenWidth, int screenHeight) {
        // Uses the current bounds, which may be null, and the result is then null.
        return getModelToScreenTransformation(screenWidth, screenHeight, getBounds());
    }

    /**
     * Calculate the transformation from integer screen
     * coordinates to model coordinates.
     * <br>
     * This is the inverse transformation calculated by {@link DxfImageProvider#getModelToScreenTransformation(int, int, Rectangle2D)}.
     *
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     * @see de.torrino.dxf.image.DxfImageProvider#getModelToScreenTransformation(int, int, java.awt.geom.Rectangle2D)
     */
    public static AffineTransform getScreenToModelTransformation(int screenWidth, int screenHeight, Rectangle2D bounds) {
        final Matrix3X2 trafo = calculateScreenToModelTransformation(screenWidth, screenHeight, bounds);
        return trafo != null ? trafo.toAffineTransform() : null;
    }

    /**
     * Calculate the transformation from integer screen coordinates to model coordinates.
     * This is a shortcut for {@link DxfImageProvider#getScreenToModelTransformation(int, int, Rectangle2D)} with
     * {@link DxfImageProvider#getBounds()} as rectangle parameter.
     *
     * @see de.torrino.dxf.image.DxfImageProvider#getBounds
     */
    public AffineTransform getScreenToModelTransformation(int screenWidth, int screenHeight) {
        // Same as above: invalid current bounds give a null transform.
        return getScreenToModelTransformation(screenWidth, screenHeight, getBounds());
    }

    /**
     * Callback method for status message.
     * May be used to show the status somewhere.
     * This call might be observed to determine what is done when.
     *
     * @param message the message (not <code>null</code>!)
     * @return the message
     */
    public String showStatus(String message) {
        // Returns the message unchanged; a subclass can override this to display it.
        return message;
    }

    /**
     * This method retrieves the status string from the used ResourceBundle.
     *
     * @param resID the resource ID
     * @return the status string
     */
    public String showStatusRes(String resID) {
        return showStatus(I18n.getString(resID));
    }

    /**
     * This method formats the status string (retrieved from the used ResourceBundle) with chosen parameters.
     *
     * @param resID the resource ID
     * @param params the parameters
     * @return the status string
     */
    public String showStatusRes(String resID, Object[] params) {
        return showStatus(I18n.format(resID, params));
    }

    /**
     * Callback method for warnings.
     * This method simply collects the supplied warning in the internal
     * warning collection and returns it.
     *
     * @param message the warning message
     * @return the warning message
     */
    public String showWarning(String message) {
        // Warnings are kept in arrival order, including those reported while the DxfFile is read
        // during construction.
        warnings.add(message);
        return message;
    }

    /**
     * This method retrieves the warning string from the used ResourceBundle.
     *
     * @param resID the resource ID
     * @return the warning string
     */
    public String showWarningRes(String resID) {
        return showWarning(I18n.getString(resID));
    }

    /**
     * This method formats the warning string (retrieved from the used ResourceBundle) with chosen parameters.
     *
     * @param resID the resource ID
     * @param params the parameters
     * @return the warning string
     */
    public String showWarningRes(String resID, Object[] params) {
        return showWarning(I18n.format(resID, params));
    }

    /**
     * Callback method for progress display
     * May be used to show the progress somewhere.
     * This is rather a "I am busy"-progress bar.
     */
    public void showProgress() {
        // With a null ProgressShower, progress is silently dropped.
        if (progressShower != null) progressShower.showProgress();
    }

    /**
     * Update the progress view with a new progress number, that is
     * a number between 0.0 and 1.0.
     * This method forwards the recent double to the ProgressShower
     * scaled to fit in the ProgressShower.
     * That is, if we are reading the file, the double value is scaled
     * to [0, {@link #READ_PERCENTAGE READ_PERCENTAGE}] and if we are
     * converting the model, the double value is scaled to
     * [{@link #READ_PERCENTAGE READ_PERCENTAGE}, 1.0].
     * If <code>noRead</code> is true, i.e. the DXF file was not read here,
     * the given value is forwarded directly to the ProgressShower.
     *
     * @param progress the new progress value
     */
    public void showProgress(double progress) {
        if (progressShower != null) {
            if (noRead) {
                progressShower.showProgress(progress);
            } else {
                // Reading maps 0..1 to 0..0.65 and conversion maps it to 0.65..1.0. For example,
                // 0.5 while reading shows 0.325, and 0.5 while converting shows 0.825.
                progressShower.showProgress(converting ?
                                            READ_PERCENTAGE + CONVERT_PERCENTAGE * progress :
                                            READ_PERCENTAGE * progress);
            }
        }
    }

    /**
     * Update the progress view with a new progress number, that is a
     * fraction of <code>done</code>/<code>total</code>.
     * This method forwards the value <code>done/total</code> to
     * {@link #showProgress(double) showProgress(double)}.
     *
     * @param done  recent progress
     * @param total total progress
     */
    public void showProgress(double done, double total) {
        // A zero total gives infinity or NaN here rather than an exception.
        showProgress(done / total);
    }

    /**
     * Update the progress view with a new progress number, that is a
     * fraction of <code>done</code>/<code>total</code>.
     * This method forwards the recent double value 
     * <code>(double)done/total</code> to {@link #showProgress(double) showProgress(double)}.
     *
     * @param done  recent progress
     * @param total total progress
     */
    public void showProgress(long done, long total) {
        // Casting done first forces floating-point division; integer division would turn 1/4 into
        // 0.
        showProgress((double) done / total);
    }

    /** Return the {@link de.torrino.dxf.view.LayerVisibilityManager} */
    public LayerVisibilityManager getLayerVisibilityManager() {
        return layerVisibilityManager;
    }

    /**
     * This method is called, if the visibility flag of layer <code>layerName</code> was changed
     * via {@link LayerVisibilityManager#setLayerVisibility(String, boolean)}.
     * In case {@link #boundsAreForVisibleLayers} is true,
     * the bounds are invalidated so that a new calculation must be triggered when getting them again.
     *
     * @param layerVisibilityManager Layer visibility
     * @param layer the changed layer
     * @param layerName the name of that layer
     * @param visible the new visibility status of that layer
     */
    public void layerVisibilityChanged(LayerVisibilityManager layerVisibilityManager, DxfLAYER layer, String layerName, boolean visible) {
        // Bounds over all layers do not depend on visibility, so they stay cached.
        if (boundsAreForVisibleLayers) invalidateBounds();
    }

    /**
     * Invalidate the calculated bounds.
     * This is called when layer visibilities change while {@link #boundsAreForVisibleLayers} is true,
     * and when {@link #boundsAreForVisibleLayers} itself changes.
     */
    protected abstract void invalidateBounds();

    /**
     * This method is called whenever the layer visibility manager
     * {@link #layerVisibilityManager} = <code>manager</code> changes all layer visibilities.
     * <br>
     * This implementation calls {@link #invalidateBounds()}, if {@link #boundsAreForVisibleLayers} is <code>true</code>.
     *
     * @param manager the manager who changed the visibilities
     */
    public void resetLayers(LayerVisibilityManager manager) {
        // Same rule as for a single layer change: only visibility-based bounds are dropped.
        if (boundsAreForVisibleLayers) invalidateBounds();
    }

    /**
     * Check, the given layer name <code>layerName</code> is a used layer.
     *
     * @param layerName the layer to check
     * @return <code>true</code> if the layer with this name exists
     */
    public boolean isUsedLayer(String layerName) {
        // Only layers known to the visibility manager count, that is, those of the model it was
        // built from.
        return layerVisibilityManager.getLayer(layerName) != null;
    }

    /**
     * Set the new color of layer "layerName".
     *
     * @param layerName the name of the layer
     * @param color the new color
     * @return <code>true</code> if the layer was found
     */
    public boolean setLayerColor(String layerName, Color color) {
        // Overrides live in the view and take effect on the next paint or print.
        return view.setLayerColor(layerName, color);
    }

    /** Return the current color of layer "layerName" */
    public Color getLayerColor(String layerName) {
        return view.getLayerColor(layerName);
    }

    /**
     * Check, whether TTF Text is drawn antialiased
     * @return <code>true</code> if TTF text is drawn antialiased
     */
    public boolean getDrawTTFTextAntialiased() {
        return drawTTFTextAntialiased;
    }

    /**
     * Set whether the TTF Text should be drawn antialiased in the future
     * @param drawTTFTextAntialiased the new setting
     */
    public void setDrawTTFTextAntialiased(boolean drawTTFTextAntialiased) {
        this.drawTTFTextAntialiased = drawTTFTextAntialiased;
    }

    /**
     * Check is the current bounds are calculated only for visible layers.
     *
     * @return <code>boundsAreForVisibleLayers</code>
     */
    public boolean isBoundsAreForVisibleLayers() {
        return boundsAreForVisibleLayers;
    }

    /**
     * Set whether the boundaries should be calculated only for visible layers.
     * If the new value is different from the current one, the bounds are invalidated
     * for recalculation on the next render operation.
     *
     * @param newBoundsAreForVisibleLayers the new setting
     */
    public void setBoundsAreForVisibleLayers(boolean newBoundsAreForVisibleLayers) {
        if (boundsAreForVisibleLayers != newBoundsAreForVisibleLayers) {
            // Invalidated only on an actual change, so repeated calls with the same value keep the
            // cached bounds.
            boundsAreForVisibleLayers = newBoundsAreForVisibleLayers;
            invalidateBounds();
        }
    }

    /**
     * Get the bounds of the current model.
     * @return the model bounds
     */
    public Bounds getModelBounds() {
        return getCurrentModelBounds();
    }

}
