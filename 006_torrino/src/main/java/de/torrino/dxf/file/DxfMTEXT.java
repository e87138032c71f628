package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.dxf.fonts.BigFontWrapper;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.geom.VariableBounds;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.awt.geom.Line2D;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * DXF multiline text entity.
 *
 */
public class DxfMTEXT extends DxfEntity implements ComplexTextEntity {

    /**
     * The entity type.
     */
    public static final String ENTITY_TYPE = "MTEXT";

    /**
     * Autocad class name;
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbMText";

    /**
     * Attachment point: Top left.
     */
    public static final int ATTACH_TOP_LEFT = 1;
    /**
     * Attachment point: Top center.
     */
    public static final int ATTACH_TOP_CENTER = 2;
    /**
     * Attachment point: Top right.
     */
    public static final int ATTACH_TOP_RIGHT = 3;
    /**
     * Attachment point: Middle left.
     */
    public static final int ATTACH_MIDDLE_LEFT = 4;
    /**
     * Attachment point: Middle center.
     */
    public static final int ATTACH_MIDDLE_CENTER = 5;
    /**
     * Attachment point: Middle right.
     */
    public static final int ATTACH_MIDDLE_RIGHT = 6;
    /**
     * Attachment point: Bottom left.
     */
    public static final int ATTACH_BOTTOM_LEFT = 7;
    /**
     * Attachment point: Bottom center.
     */
    public static final int ATTACH_BOTTOM_CENTER = 8;
    /**
     * Attachment point: Bottom right.
     */
    public static final int ATTACH_BOTTOM_RIGHT = 9;

    /**
     * Drawing direction: left to right.
     */
    public static final int DRAWING_DIRECTION_LEFT_TO_RIGHT = 1;
    /**
     * Drawing direction: top to bottom.
     */
    public static final int DRAWING_DIRECTION_TOP_TO_BOTTOM = 3;
    /**
     * Drawing direction: from style.
     */
    public static final int DRAWING_DIRECTION_BY_STYLE = 5;

    /**
     * Line spacing: least.
     */
    public static final int LINE_SPACING_LEAST = 1;
    /**
     * Line spacing: exact.
     */
    public static final int LINE_SPACING_EXACT = 2;

    /**
     * Backgrund fill: off.
     */
    public static final int BACKGROUND_FILL_OFF = 0;
    /**
     * Backgrund fill: solid fill.
     */
    public static final int BACKGROUND_FILL_COLOR = 1;
    /**
     * Backgrund fill: drawing window color.
     */
    public static final int BACKGROUND_FILL_WINDOW = 2;

    /**
     * Maximal accepted aspect ratio of characters.
     */
    private static final double MAX_ASPECT = 5.0;

    /**
     * The insertion point (group codes 10, 20 & 30).
     */
    private Point3D insertionPoint = new Point3D();

    /**
     * The initial text height (group code 40).
     */
    private double nominalHeight;

    /**
     * The reference rectangle width (group code 41).
     */
    private double referenceRectangleWidth;

    /**
     * The attachment point (group code 71).
     */
    private short attachmentPosition;

    /**
     * The drawing direction (group code 72).<br>
     * default value: {@link #DRAWING_DIRECTION_LEFT_TO_RIGHT <code>1</code>} (left to right).
     */
    private short drawingDirection = 1;

    /**
     * The text string (group codes 3 and 1).<br>
     * If the text string is greater than 250 characters,
     * the string is divided into 250 character chunks,
     * using group code <code>3</code>. The last chunk uses code <code>1</code>, and is not 250 characters long.
     */
    private String text;

    /**
     * The text style name (group code 7).<br>
     * default value: <code>STANDARD</code>.
     */
    private String styleName = "STANDARD";

    /**
     * The x-axis direction vector of the text in OCS(group codes 11, 21 & 31).<br>
     * If present, overrides {@link #rotationAngle},
     * but not the image transform. The 210 DXF group changes reference point,
     * not direction. This means the z coordinate isn't usable for the MTEXT,
     * but the theoretical maximum will also cover it.
     * The 210 is stored in {@link #upwardDirection} class member.
     */
    private Vector3D xAxisDirection = null;
    // don't initialize the vector, since otherwise we lose the null value needed for flagging

    /**
     * The rotation angle of the MTEXT entity <b>in rad</b> (group code 50).<br>
     * default value: no rotation
     */
    private double rotationAngle;

    /**
     * Horizontal width of the characters that make up the mtext entity.<br>
     * This value will always be equal to or less than the value of group 41,
     * (see above) honest!, and can only be known after the mtext entity has been
     * rendered. (group code 42).
     */
    private double horizontalTextSize;

    /**
     * Vertical height of the characters that make up the mtext entity.<br>
     * This value is equal to the height set on the text style used unless any
     * inline codes within the mtext modify the char height (group code 43).
     */
    private double verticalTextSize;

    /**
     * The line spacing style (group code 73).<br>
     * (optional): default value is {@link #LINE_SPACING_LEAST <code>1</code>} (at least).
     */
    private short lineSpacing = 1;

    /**
     * The line spacing factor (group code 44).<br>
     * (optional): default 1.0.
     */
    private double lineSpacingFactor = 1.0;

    /**
     * Additional settings for the background.
     */
    private BackgroundSettings backgroundSettings;

    /**
     * Additional settings for the columns.
     */
    private ColumnSettings columnSettings;

    //----------------------------------------------------------------------------

    private static Vector2D getLeading(final ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getLeading(traits.getSize()), 0.0)
                : new Vector2D(0.0, font.getLeading(traits.getSize()));
    }

    private static Vector2D getAscent(final ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getAscent(traits.getSize()), 0.0)
                : new Vector2D(0.0, font.getAscent(traits.getSize()));
    }

    private static Vector2D getDescent(final ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getDescent(traits.getSize()), 0.0)
                : new Vector2D(0.0, font.getDescent(traits.getSize()));
    }

    private static Vector2D getLineFeedAdvance(final ProtoText.Traits traits) {
        DxfFont font = traits.getFont();
        return traits.isVertical()
                ? new Vector2D(font.getVerticalAdvance(traits.getSize()), 0.0)
                : new Vector2D(0.0, font.getVerticalAdvance(traits.getSize()));
    }

    private static Bounds getLineBounds(final ProtoText.Traits traits) {
        BoundingBox b = new BoundingBox();
        b.add(new Point2D());
        if (traits.isVertical()) {
            b.add(new Point2D(traits.getSize(), 0.0));
        } else {
            b.add(new Point2D(0.0, traits.getSize()));
        }
        return b;
    }

    private static double getWidth(final Bounds b) {
        if (b.isValid()) {
            return b.getMaximalCorner().x - b.getMinimalCorner().x;
        } else {
            return 0.0;
        }
    }

    //----------------------------------------------------------------------------

    private BackgroundSettings myBackgroundSettings() {
        if (backgroundSettings == null) {
            backgroundSettings = new BackgroundSettings();
        }
        return backgroundSettings;
    }

    private ColumnSettings myColumnSettings() {
        if (columnSettings == null) {
            columnSettings = new ColumnSettings();
        }
        return columnSettings;
    }

    /**
     * Copy constructor.
     *
     * @param e given entity.
     */
    public DxfMTEXT(final DxfMTEXT e) {
        super(e);
        // insertion point
        this.insertionPoint = new Point3D(e.insertionPoint);
        this.nominalHeight = e.nominalHeight;
        this.referenceRectangleWidth = e.referenceRectangleWidth;
        this.attachmentPosition = e.attachmentPosition;
        this.drawingDirection = e.drawingDirection;
        this.text = e.text;
        this.styleName = e.styleName;
        this.xAxisDirection = e.xAxisDirection != null ? new Vector3D(e.xAxisDirection) : null;
        this.rotationAngle = e.rotationAngle;
        this.horizontalTextSize = e.horizontalTextSize;
        this.verticalTextSize = e.verticalTextSize;
        this.lineSpacing = e.lineSpacing;
        this.lineSpacingFactor = e.lineSpacingFactor;
        this.backgroundSettings = e.backgroundSettings != null ? new BackgroundSettings(e.backgroundSettings) : null;
        this.columnSettings = e.columnSettings != null ? new ColumnSettings(e.columnSettings) : null;
    }

    public DxfMTEXT() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setGroup(final short code, final double v, final DxfFile file) {
        switch (code) {
            case 10:
            case 20:
            case 30:
                setCoord(insertionPoint, code / 10, v);
                return true;
            case 11:
            case 21:
            case 31:
                if (xAxisDirection == null) {
                    xAxisDirection = new Vector3D();
                }
                setCoord(xAxisDirection, code / 10, v);
                return true;
            case 40:
                this.nominalHeight = v;
                return true;
            case 41:
                this.referenceRectangleWidth = v;
                return true;
            case 42:
                this.horizontalTextSize = v;
                return true;
            case 43:
                this.verticalTextSize = v;
                return true;
            case 44:
                this.lineSpacingFactor = v;
                return true;
            case 45:
                myBackgroundSettings().fillBoxScale = v;
                return true;
            case 48:
                myColumnSettings().width = v;
                return true;
            case 49:
                myColumnSettings().gutter = v;
                return true;
            case 50:
                if (columnSettings != null) {
                    if (columnSettings.heights == null) {
                        columnSettings.heights = new double[columnSettings.count];
                        Arrays.fill(columnSettings.heights, Double.NaN);
                    }
                    try {
                        int i = 0;
                        while (!Double.isNaN(columnSettings.heights[i])) {
                            i++;
                        }
                        columnSettings.heights[i] = v;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Debug.error("Too many column heights in MTEXT starting at "
                                + getStartLine());
                        return false;
                    }
                } else {
                    this.rotationAngle = Math.toRadians(v);
                }
                return true;
            default:
                return super.setGroup(code, v, file);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setGroup(final short code, final short v, final DxfFile file) {
        switch (code) {
            case 71:
                this.attachmentPosition = v;
                return true;
            case 72:
                this.drawingDirection = v;
                return true;
            case 63:
                myBackgroundSettings().colorIndex = v;
                return true;
            case 73:
                this.lineSpacing = v;
                return true;
            case 75:
                myColumnSettings().type = v;
                return true;
            case 76:
                myColumnSettings().count = v;
                return true;
            case 78:
                myColumnSettings().flowReversed = v != 0;
                return true;
            case 79:
                myColumnSettings().autoHeight = v != 0;
                return true;
            default:
                return super.setGroup(code, v, file);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setGroup(final short code, final int v, final DxfFile file) {
        switch (code) {
            case 90:
                myBackgroundSettings().fillSetting = v;
                return true;
            case 420:
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 429: {
                if (myBackgroundSettings().colorValues == null) {
                    backgroundSettings.colorValues = new Integer[10];
                }
                backgroundSettings.colorValues[code - 420] = new Integer(v);
                return true;
            }
            case 441:
                myBackgroundSettings().transparency = v;
                return true;
            default:
                return super.setGroup(code, v, file);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setGroup(final short code, final String v, final DxfFile file) {
        switch (code) {
            case 1:
            case 3:
                if (text != null) {
                    this.text = text + v;
                } else {
                    this.text = v;
                }
                return true;
            case 7:
                this.styleName = v;
                return true;
            case 430:
            case 431:
            case 432:
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
            case 439: {
                if (myBackgroundSettings().colorNames == null) {
                    backgroundSettings.colorNames = new String[10];
                }
                backgroundSettings.colorNames[code - 430] = v;
                return true;
            }
            default:
                return super.setGroup(code, v, file);
        }
    }

    @Override
    public void convert(
            final Dxf14Converter c,
            final DxfFile file,
            final Object parameter) {
        c.convert(this, file, parameter);
    }

    /**
     * {@inheritDoc}
     */
    public Point3D getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * Setter for property insertionPoint.
     *
     * @param insertionPoint the insertion point (copied).
     */
    public void setInsertionPoint(final Point3D insertionPoint) {
        this.insertionPoint = new Point3D(insertionPoint);
    }

    /**
     * Getter for property nominalHeight.
     * <p>
     * The initial text height. (group code 40).
     *
     * @return Value of property nominalHeight.
     */
    public double getNominalHeight() {
        return nominalHeight;
    }

    /**
     * Setter for property nominalHeight.
     *
     * @param nominalHeight The initial text height (group code 40).
     */
    public void setNominalHeight(final double nominalHeight) {
        this.nominalHeight = nominalHeight;
    }

    /**
     * Getter for property referenceRectangleWidth.
     * <p>
     * The reference rectangle width (group code 41).
     *
     * @return Value of property referenceRectangleWidth.
     */
    public double getReferenceRectangleWidth() {
        return referenceRectangleWidth;
    }

    /**
     * Setter for property referenceRectangleWidth.
     *
     * @param referenceRectangleWidth The reference rectangle width (group code 41).
     */
    public void setReferenceRectangleWidth(final double referenceRectangleWidth) {
        this.referenceRectangleWidth = referenceRectangleWidth;
    }

    /**
     * Getter for property attachmentPosition.
     * <p>
     * The attachment point (group code 71).
     *
     * @return Value of property attachmentPosition.
     */
    public short getAttachmentPosition() {
        return attachmentPosition;
    }

    /**
     * Setter for property attachmentPosition.
     *
     * @param attachmentPosition The attachment point (group code 71).
     */
    public void setAttachmentPosition(final short attachmentPosition) {
        this.attachmentPosition = attachmentPosition;
    }

    /**
     * Getter for property drawingDirection.
     * <p>
     * The drawing direction (group code 72).
     *
     * @return Value of property drawingDirection.
     */
    public short getDrawingDirection() {
        return drawingDirection;
    }

    /**
     * Setter for property drawingDirection.
     *
     * @param drawingDirection The drawing direction (group code 72).
     */
    public void setDrawingDirection(final short drawingDirection) {
        this.drawingDirection = drawingDirection;
    }

    /**
     * {@inheritDoc}
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the extended text, which is stored in a separate {@link DxfXRECORD}
     * (dictionary entry <code>ACAD_MTEXT_2008_RT</code>) referenced from the owner dictionaries
     * of this entity. If there is no such text the basic text is returned.
     *
     * @param file the current file.
     * @return the extended text.
     */
    public String getExtendedText(final DxfFile file) {
        List handles = getHardHandlesToOwnerDict();
        if (handles != null) {
            for (Iterator i = handles.iterator(); i.hasNext();) {
                DxfHandle handle = (DxfHandle) i.next();
                try {
                    DxfDICTIONARY dict = (DxfDICTIONARY) file.getObjectByHandle(handle);
                    if (dict != null) {
                        DxfDICTIONARY.Entry[] entries = dict.getEntries();
                        for (int j = 0; j < entries.length; j++) {
                            if ("ACAD_MTEXT_2008_RT".equals(entries[j].getName())) {
                                DxfHandle xrecordHandle = entries[j].getHandle();
                                if (xrecordHandle != null) {
                                    try {
                                        DxfXRECORD xrecord = (DxfXRECORD) file.getObjectByHandle(xrecordHandle);
                                        if (xrecord != null) {
                                            StringBuffer sb = new StringBuffer();
                                            for (Iterator it = xrecord.getGroups().iterator(); it.hasNext();) {
                                                DxfGroup group = (DxfGroup) it.next();
                                                if (group.getCode() == 1) {
                                                    sb.append(group.stringValue());
                                                }
                                            }
                                            return sb.toString();
                                        }
                                    } catch (ClassCastException e) {
                                        Debug.error(e);
                                    }
                                }
                            } else {
                                Debug.warn("Check dictionary entry (need possible code modification): %0", entries[j].getName());
                            }
                        }
                    }
                } catch (ClassCastException e) {
                    Debug.error(e);
                }
            }
        }
        return getText();
    }

    /**
     * Setter for property text.
     *
     * @param text The text string (group code 3 and 1).
     */
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * {@inheritDoc}
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * Setter for property styleName.
     *
     * @param styleName The text style name (group code 7).
     */
    public void setStyleName(final String styleName) {
        this.styleName = styleName;
    }

    /**
     * The x-axis direction vector of the text in OCS(group codes 11, 21 & 31).<br>
     * If present, overrides {@link #rotationAngle},
     * but not the image transform. The 210 DXF group changes reference point,
     * not direction. This means the z coordinate isn't usable for the MTEXT,
     * but the theoretical maximum will also cover it.
     * The 210 is stored in {@link #upwardDirection} class member.
     *
     * @return the x-axis direction vector.
     */
    public Vector3D getXAxisDirection() {
        return xAxisDirection;
    }

    /**
     * Setter for property xAxisDirection.
     *
     * @param xAxisDirection The x-axis direction vector of the text in OCS(group codes 11, 21 & 31).
     */
    public void setXAxisDirection(final Vector3D xAxisDirection) {
        this.xAxisDirection = xAxisDirection;
    }

    /**
     * The rotation angle of the MTEXT entity in rad (group code 50).<br>
     *
     * @return the rotation.
     */
    public double getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Returns the horizontal width of the characters that make up the mtext entity.<br>
     * This value will always be equal to or less than the value of group 41,
     * (see above) honest!, and can only be known after the mtext entity has been
     * rendered. (group code 42).
     *
     * @return the horizontalTextSize
     */
    public double getHorizontalTextSize() {
        return horizontalTextSize;
    }

    /**
     * Returns the vertical height of the characters that make up the mtext entity.<br>
     * This value is equal to the height set on the text style used unless any
     * inline codes within the mtext modify the char height (group code 43).
     *
     * @return the verticalTextSize
     */
    public double getVerticalTextSize() {
        return verticalTextSize;
    }

    /**
     * Setta the text sizes.
     *
     * @param horizontalTextSize horizontal text size
     * @param verticalTextSize   vertical text size
     */
    public void setTextSize(final double horizontalTextSize, final double verticalTextSize) {
        this.horizontalTextSize = horizontalTextSize;
        this.verticalTextSize = verticalTextSize;
    }

    /**
     * Returns the line spacing style (group code 73).
     *
     * @return the line spacing style.
     */
    public short getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Setter for property lineSpacing.
     *
     * @param lineSpacing The line spacing style (group code 73).
     */
    public void setLineSpacing(final short lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Returns the line spacing factor (group code 44).
     *
     * @return spacing factor
     */
    public double getLineSpacingFactor() {
        return lineSpacingFactor;
    }

    /**
     * Setter for property lineSpacingFactor.
     *
     * @param lineSpacingFactor The line spacing factor (group code 44).
     */
    public void setLineSpacingFactor(final double lineSpacingFactor) {
        this.lineSpacingFactor = lineSpacingFactor;
    }

    /**
     * The background settings.
     *
     * @return the background settings.
     */
    public BackgroundSettings getBackgroundSettings() {
        return backgroundSettings != null ? new BackgroundSettings(backgroundSettings) : null;
    }

    /**
     * Setter for property backgroundSettings.
     *
     * @param backgroundSettings The background settings.
     */
    public void setBackgroundSettings(final BackgroundSettings backgroundSettings) {
        this.backgroundSettings = backgroundSettings != null ? new BackgroundSettings(backgroundSettings) : null;
    }

    /**
     * Returns the columns settings.
     *
     * @return the columns settings.
     */
    public ColumnSettings getColumnSettings() {
        return columnSettings != null ? new ColumnSettings(columnSettings) : null;
    }

    /**
     * Setter for property columnSettings.
     *
     * @param columnSettings The column settings.
     */
    public void setColumnSettings(final ColumnSettings columnSettings) {
        this.columnSettings = columnSettings != null ? new ColumnSettings(columnSettings) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * {@inheritDoc}
     */
    public int prepareWrite(final DxfFile file) {
        int vars = 0;
        // we need at least a R13 file for this
        if (file.isR13orNewer()) {
            vars = super.prepareWrite(file);
            vars += 5;
        }
        return vars;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(final ExtendedDxfWriter output, final DxfFile file)
            throws DxfException {
        if (file.isR13orNewer()) {
            writePreamble(output, file, true);
            output.write(10, getInsertionPoint());
            output.write(40, getNominalHeight());
            output.write(41, getReferenceRectangleWidth());
            output.write(71, getAttachmentPosition());
            output.write(72, getDrawingDirection());
            // chunk the text string into parts of 250 characters
            String text = getText();
            while (text.length() > 250) {
                output.write(3, text.substring(0, 250));
                text = text.substring(250);
            }
            output.write(1, text);
            output.write(7, styleName, "STANDARD");
            output.write(210, getUpwardDirection());
            output.write(11, getXAxisDirection());

            output.write(42, getHorizontalTextSize(), 0.0);
            output.write(43, getVerticalTextSize(), 0.0);
            // write the rotation
            output.writeAngle(50, getRotationAngle());
            output.write(73, getLineSpacing(), 1);
            output.write(44, getLineSpacingFactor(), 1.0);
            if (backgroundSettings != null) {
                BackgroundSettings bs = backgroundSettings;
                output.write(90, bs.fillSetting);
                output.write(63, bs.colorIndex, 0);
                output.write(45, bs.fillBoxScale);
                if (bs.colorValues != null) {
                    for (int i = 0; i < bs.colorValues.length; i++) {
                        if (bs.colorValues[i] != null) {
                            output.write(420 + i, bs.colorValues[i].intValue());
                        }
                    }
                }
                if (bs.colorNames != null) {
                    for (int i = 0; i < bs.colorNames.length; i++) {
                        output.write(430 + i, bs.colorNames[i], null);
                    }
                }
                output.write(441, bs.transparency);
            }
            if (columnSettings != null) {
                ColumnSettings cs = columnSettings;
                output.write(75, cs.type);
                output.write(76, cs.count);
                output.write(78, cs.flowReversed);
                output.write(79, cs.autoHeight);
                output.write(48, cs.width);
                output.write(49, cs.gutter);
                if (cs.heights != null) {
                    for (int i = 0; i < cs.heights.length; i++) {
                        output.write(50, cs.heights[i]);
                    }
                }
            }
            // now write out any EED
            writeEED(output, file);
            // tell the file to reserve 5 write points for this entity
            output.addWritePoints(5);
        } else {
            Debug.error("Cannot write MTEXT to pre-R13 file!");
        }
    }

    /**
     * Create a clone.
     */
    public DxfHandledObject getClone() {
        return new DxfMTEXT(this);
    }

    /**
     * Add the bounds of this entity to the variable bounds
     * using a transformation.
     */
    public void addBounds(final VariableBounds b, final Transformation3D t, final DxfFile file) {
        ProtoText[] protoTexts = getProtoTextChunks(file, null);
        if (protoTexts != null) {
            Transformation3D fullT = t.mult(getInsertionTransformation(protoTexts));
            for (int i = 0; i < protoTexts.length; i++) {
                BoundingBox tb = protoTexts[i].getBoundingBox();
                Point3D min = tb.getMinimalCorner();
                Point3D max = tb.getMaximalCorner();
                if (min != null) {
                    // add all 4 corners
                    b.add(fullT.mult(min));
                    b.add(fullT.mult(max));
                    b.add(fullT.mult(new Point3D(min.x, max.y, 0.0)));
                    b.add(fullT.mult(new Point3D(max.x, min.y, 0.0)));
                }
            }
        }
    }

    /**
     * Collect all properties of this object to a given list.
     *
     * @param file        the current file.
     * @param collection0 the collection into which the EntityPropertyInfo objects must be put.
     */
    public void collectProperties(
            final DxfFile file,
            final Collection collection0) {
        super.collectProperties(file, collection0);

        collection0.add(EntityPropertyInfo.get("infMTEXTtext", text, new int[]{1, 3}));
        collection0.add(EntityPropertyInfo.get("infMTEXTstyle", styleName, 7));
        collection0.add(EntityPropertyInfo.get("infMTEXTinsertPoint", insertionPoint, 10));
        collection0.add(EntityPropertyInfo.get("infMTEXTxAxisDir", xAxisDirection, 11));
        collection0.add(EntityPropertyInfo.get("infMTEXTinitHeight", nominalHeight, 40));
        collection0.add(EntityPropertyInfo.get("infMTEXTrefWidth", referenceRectangleWidth, 41));
        String key;
        switch (attachmentPosition) {
            case 1:
                key = "valATTACH_TOP_LEFT";
                break;
            case 2:
                key = "valATTACH_TOP_CENTER";
                break;
            case 3:
                key = "valATTACH_TOP_RIGHT";
                break;
            case 4:
                key = "valATTACH_MIDDLE_LEFT";
                break;
            case 5:
                key = "valATTACH_MIDDLE_CENTER";
                break;
            case 6:
                key = "valATTACH_MIDDLE_RIGHT";
                break;
            case 7:
                key = "valATTACH_BOTTOM_LEFT";
                break;
            case 8:
                key = "valATTACH_BOTTOM_CENTER";
                break;
            case 9:
                key = "valATTACH_BOTTOM_RIGHT";
                break;
            default:
                key = "valUNKNOWN";
                break;
        }
        collection0.add(EntityPropertyInfo.get("infMTEXTattach", I18n.getString(key), 71));
        switch (drawingDirection) {
            case 1:
                key = "valDRAW_DIR_LEFT_TO_RIGHT";
                break;
            case 3:
                key = "valDRAW_DIR_TOP_TO_BOTTOM";
                break;
            case 5:
                key = "valDRAW_DIR_BY_STYLE";
                break;
            default:
                key = "valUNKNOWN";
                break;
        }
        collection0.add(EntityPropertyInfo.get("infMTEXTdrawDir", I18n.getString(key), 72));

        if (horizontalTextSize != 0.0) {
            collection0.add(EntityPropertyInfo.get("infMTEXThorSize", horizontalTextSize, 42));
        }
        if (verticalTextSize != 0.0) {
            collection0.add(EntityPropertyInfo.get("infMTEXTverSize", verticalTextSize, 43));
        }
        collection0.add(EntityPropertyInfo.get("infMTEXTrotation", Math.toDegrees(rotationAngle), 50));

        switch (lineSpacing) {
            case LINE_SPACING_LEAST:
                key = "valSPACING_LEAST";
                break;
            case LINE_SPACING_EXACT:
                key = "valSPACING_EXACT";
                break;
            default:
                key = "valUNKNOWN";
                break;
        }
        collection0.add(EntityPropertyInfo.get("infMTEXTspacing", I18n.getString(key), 73));
        collection0.add(EntityPropertyInfo.get("infMTEXTspacingFactor", lineSpacingFactor, 44));

        if (backgroundSettings != null) {
            // TODO collectProperties(DxfMTEXT): backgroundSettings
        }

        if (columnSettings != null) {
            // TODO collectProperties(DxfMTEXT): columnSettings
        }
    }

    // =========== ComplexTextEntity ============================================

    /**
     * {@inheritDoc}
     */
    public ProtoText[] getProtoTextChunks(
            final DxfFile file,
            final DxfFontLoadListener flListener) {
        DxfSTYLE style = file.getStyle(styleName);
        if (style == null) {
            file.showWarningRes("warnUnknownStyle", new String[]{styleName});
            style = file.getStyle("STANDARD");
        }
        DxfFont defaultFont = DxfFontFinder.getFont(file.getSettings(), "txt.shx", false);
        if (defaultFont == null) {
            return null;
        }

        boolean vertical = false;
        switch (getDrawingDirection()) {
            case DRAWING_DIRECTION_LEFT_TO_RIGHT:
                vertical = false;
                break;
            case DRAWING_DIRECTION_TOP_TO_BOTTOM:
                vertical = true;
                break;
            case DRAWING_DIRECTION_BY_STYLE:
                vertical = style.isVertical();
                break;
        }
        DxfFont lastNormalFont = DxfFontFinder.getFont(file.getSettings(), style.getCanonicalFontName(), file.getFilename(), flListener);
        if ((lastNormalFont == null) && (flListener == null)) {
            lastNormalFont = defaultFont;
        }
        DxfFont lastBigFont;
        if (style.getBigFontName() != null) {
            lastBigFont = DxfFontFinder.getFont(file.getSettings(), style.getBigFontName(), file.getFilename(), (DxfFontLoadListener) null);
            if ((lastBigFont != lastNormalFont) && (lastBigFont != null)) {
                lastNormalFont = new BigFontWrapper(lastNormalFont, lastBigFont);
            }
        }

        Stack traitsStack = new Stack();
        ProtoText.Traits traits = new ProtoText.Traits(lastNormalFont, getNominalHeight(), getColor());
        traits.setVertical(vertical);
        traitsStack.push(traits);

        ParagraphFormat paraFormat = new ParagraphFormat(getReferenceRectangleWidth());
        if ((attachmentPosition >= 1) && (attachmentPosition <= 9)) {
            switch ((attachmentPosition - 1) % 3) {
                case 0:
                    paraFormat.setAlignment(ParagraphFormat.ALIGN_LEFT);
                    break;
                case 1:
                    paraFormat.setAlignment(ParagraphFormat.ALIGN_CENTER);
                    break;
                case 2:
                    paraFormat.setAlignment(ParagraphFormat.ALIGN_RIGHT);
                    break;
            }
        }

        // now parse text and fill boxes
        BoxGroup boxGroup = new BoxGroup(!vertical, false, traits);
        ParagraphBox paraBox = new ParagraphBox(paraFormat, traits, this);
        boxGroup.addBox(paraBox);

        StringBuffer chunk = new StringBuffer();
        StringCharacterIterator iterator = new StringCharacterIterator(getExtendedText(file));
        boolean escapeMode = false;
        boolean caretMode = false;
        char c = iterator.first();
        while (c != StringCharacterIterator.DONE) {
            if (escapeMode) {
                escapeMode = false;
                switch (c) {
                    case '{': // escaped brace
                        chunk.append(c);
                        break;
                    case '}': // escaped brace
                        chunk.append(c);
                        break;
                    case '\\':
                    case '^': {
                        chunk.append(c);
                        break;
                    }
                    case '~': // non-breaking space
                        chunk.append('\u00a0');
                        break;
                    case 'A': {
                        int mode = Integer.parseInt(readArgument(iterator, "012456789"));
                        if (mode != traits.getVerticalAlignment()) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setVerticalAlignment(mode);
                        }
                        // terminated by semicolon, not included into result
                        break;
                    }
                    case 'C': {
                        short colorIndex = Short.parseShort(readArgument(iterator, "0123456789"));
                        if ((colorIndex < 256) && (colorIndex != traits.getColorIndex())) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setColorIndex(colorIndex);
                        }
                        // terminated by semicolon, not included into result
                        break;
                    }
                    case 'F':
                    case 'f': {
                        String name = readArgument(iterator);
                        DxfFont font;
                        if (name.length() == 0) {
                            font = lastNormalFont;
                        } else {
                            font = DxfFontFinder.getFont(file.getSettings(), name, file.getFilename(), flListener);
                            if (font == null) {
                                font = defaultFont;
                            }
                        }
                        if (!font.equals(traits.getFont())) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setFont(font);
                        }
                        // terminated by semicolon, not included into result
                        // shx or true type font spec: "romans|b0|i0|c238|p34"
                        break;
                    }
                    case 'H': {
                        String height = readArgument(iterator);
                        boolean relativeHeight = false;
                        if (height.endsWith("x")) {
                            height = height.substring(0, height.length() - 1);
                            relativeHeight = true;
                        }
                        double h = Double.parseDouble(height);
                        if (relativeHeight) {
                            h *= traits.getSize();
                        }
                        if (h != traits.getSize()) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setSize(h);
                        }
                        // terminated by semicolon, not included into result
                        // relative height in units: "1x"
                        break;
                    }
                    case 'L': // start underline
                        if ((traits.getLining() & 1) == 0) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setUnderlined(true);
                        }
                        break;
                    case 'l': // stop underline
                        if ((traits.getLining() & 1) != 0) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setUnderlined(false);
                        }
                        break;
                    case 'O': // start overline
                        if ((traits.getLining() & 2) == 0) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setOverlined(true);
                        }
                        break;
                    case 'o': // stop overline
                        if ((traits.getLining() & 2) != 0) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setOverlined(false);
                        }
                        break;
                    case 'P': // next paragraph
                        paraBox.addTextBox(traits, chunk);
                        paraBox = new ParagraphBox(paraFormat, traits, this);
                        boxGroup.addBox(paraBox);
                        break;
                    case 'p': { // change following part of paragraph
                        String ps = readArgument(iterator);
                        paraFormat = new ParagraphFormat(ps, paraFormat, nominalHeight);
                        paraBox.setFormat(paraFormat);
                        // terminated by semicolon, not included into result
                        break;
                    }
                    case 'S': {
                        String ds = readArgument(iterator);
                        try {
                            paraBox.addBox(traits, new StackBox(ds, traits));
                        } catch (StackBox.InvalidDescriptionException e) {
                            Debug.error(e);
                            chunk.append(ds);
                        }
                        // until closing ';'
                        break;
                    }
                    case 'T': {
                        double d = Double.parseDouble(readArgument(iterator));
                        if (d != traits.getCharSpacing()) {
                            paraBox.addTextBox(traits, chunk);
                            traits.setCharSpacing(d);
                        }
                        // terminated by semicolon, not included into result
                        // value in user units like "\T0.35"
                        break;
                    }
                    case 'U': {
                        chunk.append(getUnicodeChar(iterator));
                        // optional '+' followed by 4 hex digits
                        break;
                    }
                    case 'W': {
                        String ratio = readArgument(iterator);
                        boolean relativeRatio = false;
                        if (ratio.endsWith("x")) {
                            ratio = ratio.substring(0, ratio.length() - 1);
                            relativeRatio = true;
                        }
                        double ar = Double.parseDouble(ratio);
                        if (relativeRatio) {
                            ar *= traits.getAspectRatio();
                        }
                        if (ar != traits.getAspectRatio()) {
                            if ((ar >= 0.2) && (ar <= MAX_ASPECT)) {
                                paraBox.addTextBox(traits, chunk);
                                traits.setAspectRatio(ar);
                            } else {
                                Debug.error("Ignoring aspect ratio of " + ar);
                            }
                        }
                        // terminated by semicolon, not included into result
                        // absolute value scale  "1.2"
                        // relative value in times prefixed by "x" "0.5x"
                        break;
                    }
                    default:
                        Debug.warn("Unknown escape selector for MTEXT escape: \\" + c);
                        break;
                }
            } else if (c == '%') {
                c = iterator.next();
                if (c != '%') {
                    chunk.append('%');
                    iterator.previous();
                } else {
                    switch (c = iterator.next()) {
                        case 'C':
                        case 'c':
                            chunk.append('\u00f8');
                            break;
                        case 'D':
                        case 'd':
                            chunk.append('\u00b0');
                            break;
                        case 'P':
                        case 'p':
                            chunk.append('\u00b1');
                            break;
                        case '%':
                            chunk.append('%');
                            break;
                        default:
                            //part of the next character code follows
                            if ((c >= '0') && (c <= '9')) {
                                // max 3 chars
                                int count = 3;
                                char value = (char) (c - '0');
                                c = iterator.next();
                                while ((c >= '0') && (c <= '9') && (--count > 0)) {
                                    value = (char) (10 * value + (c - '0'));
                                    c = iterator.next();
                                }
                                value = Unicode.byteToChar((byte) value, file.getCodePage().getMapper());
                                chunk.append(value);
                            } // if
                            iterator.previous();
                            break;
                    } // switch
                } // else
            } else if (caretMode) {
                caretMode = false;
                switch (c) {
                    case 'I': // tabulator
                        paraBox.addTextBox(traits, chunk);
                        paraBox.addTabulator(traits);
                        break;
                    case 'J': // line feed
                        paraBox.addTextBox(traits, chunk);
                        paraBox.addLineFeed();
                        break;
                    default:
                        Debug.warn("Unexpected sequence '^%0' in MTEXT", Character.toString(c));
                        chunk.append('^').append(c);
                        break;
                }
            } else {
                switch (c) {
                    case '\\':
                        escapeMode = true;
                        break;
                    case '^':
                        caretMode = true;
                        break;
                    case '}': { // end local style
                        if (!traitsStack.isEmpty()) {
                            paraBox.addTextBox(traits, chunk);
                            traits = (ProtoText.Traits) traitsStack.pop();
                        } else {
                            chunk.append(c);
                        }
                        break;
                    }
                    case '{': // start local style
                        traitsStack.push(new ProtoText.Traits(traits));
                        break;
                    default:
                        chunk.append(c);
                } // end switch
            } // end not escape mode
            c = iterator.next();
        } // end while !IteratorDone
        paraBox.addTextBox(traits, chunk);

        // create the textline
        boxGroup.layout(new Point2D(0.0, 0.0), getNominalHeight());
        Bounds textBounds = boxGroup.getBounds();
        Collection protoTexts = new LinkedList();
        boxGroup.collectProtoTexts(protoTexts);
        boolean invalidBounds = !textBounds.isValid()
                || (attachmentPosition < 1) || (attachmentPosition > 9);
        // shift according to the attachment position
        if (!invalidBounds) {
            double xShift = -(((attachmentPosition - 1) % 3) * getReferenceRectangleWidth()) / 2.0;
            double yShift = 0.0;
            switch ((attachmentPosition - 1) / 3) {
                case 0:
                    yShift = -textBounds.getMaximalCorner().y;
                    break;
                case 1:
                    yShift = -textBounds.getSphereCenter().y;
                    break;
                case 2:
                    yShift = -textBounds.getMinimalCorner().y;
                    break;
            }
            // shift all prototexts
            for (Iterator i = protoTexts.iterator(); i.hasNext();) {
                ProtoText chunkText = (ProtoText) i.next();
                chunkText.translate(xShift, yShift);
            }
        } // if position changed

        return (ProtoText[]) protoTexts.toArray(new ProtoText[protoTexts.size()]);
    }

    /**
     * Read a unicode sequence, e. g. \U+0041 (or A) into a character
     * and leave the iterator behind the last parsed character (if valid).
     *
     * @param iterator the iterator.
     * @return the character.
     */
    static char getUnicodeChar(final StringCharacterIterator iterator) {
        final StringBuffer hex = new StringBuffer(4);
        char c = iterator.next();
        if (c == '+') {
            // skip the '+'
            hex.append(iterator.next());
        } else {
            hex.append(c);
        }
        hex.append(iterator.next());
        hex.append(iterator.next());
        hex.append(iterator.next());
        try {
            return (char) Integer.parseInt(hex.toString(), 16);
        } catch (NumberFormatException e) {
            Debug.error(e);
            return '?';
        }
    }

    /**
     * Read arguments until closing an escape closer which is not expected
     * in the argument. The iterator will be after the last character
     * of the argument, except in the case when ';'
     * occurs there, in that case it is behind.
     *
     * @param it iterator which continues behind the last character of the argument.
     * @return the argument.
     */
    private static String readArgument(final StringCharacterIterator it) {
        return readArgument(it, null);
    }

    /**
     * Read arguments until closing an escape closer which is not expected
     * in the argument. The iterator will be after the last character
     * of the argument, except in the case when ';'
     * occurs there, in that case it is behind. Only allowed character is matching characters on given string.
     * If <code>null</code> is passed as the <code>allowed</code> string,
     * all characters in the iterator up to the closing '\' and ';' will be allowed.
     *
     * @param it      iterator which continues behind the last character of the argument.
     * @param allowed string with allowed characters (or <code>null</code> for all).
     * @return the argument.
     */
    private static String readArgument(final StringCharacterIterator it, final String allowed) {
        StringBuffer argument = new StringBuffer();
        for (char c = it.next(); (c != StringCharacterIterator.DONE) && (c != ';'); c = it.next()) {
            if (c == '\\') {
                // keep this character back for command processing
                it.previous();
                break;
            }
            if (allowed == null) {
                argument.append(c);
            } else if (allowed.indexOf(c) < 0) {
                it.previous();
                break;

            } else {
                argument.append(c);
            }
        }
        return argument.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Transformation3D getInsertionTransformation(final ProtoText[] protoTexts) {
        Vector3D xAxis = getXAxisDirection();
        Vector3D upwardDirection = getUpwardDirection();
        Vector3D yAxis = upwardDirection.cross(xAxis);
        Point3D position = getInsertionPoint();
        xAxis.normalize();
        yAxis.normalize();
        upwardDirection.normalize();
        Transformation3D t = new Matrix4X3(
                xAxis.x, yAxis.x, upwardDirection.x, position.x,
                xAxis.y, yAxis.y, upwardDirection.y, position.y,
                xAxis.z, yAxis.z, upwardDirection.z, position.z
        );
        return t;
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return Dxf14Converter.ENTITY_TYPE_MTEXT;
    }

    // ============= DynamicNode ==========================================

    /**
     * Finish the reading of this entity.
     * Check pre-R13 files.
     *
     * @param file the current DxfFile
     * @return false if there's a severe problem with the data in this entity
     */
    public boolean finishRead(final DxfFile file) {
        if (!file.isR13orNewer()) {
            // report a future entity in such old files
            file.warnFutureEntity(this);
        }
        // check if the user space direction is set,
        // else set it from the rotation angle
        if (xAxisDirection == null) {
            xAxisDirection = new Vector3D(Math.cos(rotationAngle), Math.sin(rotationAngle), 0.0);
        }

        if ((columnSettings != null) && (columnSettings.heights != null)) {
            for (int i = 0; i < columnSettings.heights.length; i++) {
                if (Double.isNaN(columnSettings.heights[i])) {
                    double[] tmp = new double[i];
                    System.arraycopy(columnSettings.heights, 0, tmp, 0, i);
                    columnSettings.heights = tmp;
                    break;
                }
            }
        }

        return super.finishRead(file);
    }

    /**
     * Returns the type of this entity.
     *
     * @return the type.
     */
    public String getEntityType() {
        return ENTITY_TYPE;
    }

    /**
     * Returns the Transformation prior to rotation and translation to the
     * insertion point.
     *
     * @return the additional transformation.
     */
    public Transformation3D getBasicInsertionTransformation() {
        return Transformation3D.IDENTITY;
    }

    //********************************************************************************
    // inner classes.
    //********************************************************************************

    /**
     * Column settings of an MTEXT.
     */
    public static class ColumnSettings {
        public short type;
        public short count;
        public boolean flowReversed;
        public boolean autoHeight;
        public double width;
        public double gutter;
        public double[] heights;

        ColumnSettings() {
        }

        ColumnSettings(final ColumnSettings settings) {
            type = settings.type;
            count = settings.count;
            flowReversed = settings.flowReversed;
            autoHeight = settings.autoHeight;
            width = settings.width;
            gutter = settings.gutter;
            if (settings.heights != null) {
                heights = (double[]) settings.heights.clone();
            }
        }
    }

    //------------------------------------------------------------------------------------

    /**
     * Background settings of an MTEXT.
     */
    public static class BackgroundSettings {
        public int fillSetting = BACKGROUND_FILL_OFF;
        public short colorIndex;
        public double fillBoxScale;
        public Integer[] colorValues;
        public String[] colorNames;
        public int transparency;

        public BackgroundSettings() {
        }

        public BackgroundSettings(final BackgroundSettings settings) {
            fillSetting = settings.fillSetting;
            colorIndex = settings.colorIndex;
            fillBoxScale = settings.fillBoxScale;
            colorValues = settings.colorValues != null ? (Integer[]) settings.colorValues.clone() : null;
            colorNames = settings.colorNames != null ? (String[]) settings.colorNames.clone() : null;
            transparency = settings.transparency;
        }
    }

    //------------------------------------------------------------------------------------

    private interface Box {

        Bounds getBounds();

        /**
         * Return the dimension that must be applied to the next box,
         * if it is to be placed next to this box.
         * Returns null if this box should not have any influence on the position
         * of any following box.
         *
         * @return the dimension to apply on following boxes.
         */
        Vector2D getAdvance();

        void translate(double x, double y);

        /**
         * Break the box so that the first part is not wider than <code>width</code>.
         *
         * @param width the maximal width.
         * @return a box pair with two parts of this box, or <code>null</code> if no line break is possible.
         */
        BoxPair breakBefore(double width);

        Point2D getPositionOf(char c);

        void layout(Point2D p0, double height);

        Vector2D getSpreadableDimension();

        void spreadDimension(Vector2D spread);

        void distributeDimension(Vector2D dim);

        void collectProtoTexts(Collection protoTexts);

        Vector2D getDirectLineFeedAdvance();

        Vector2D getDirectFontAscent();

        Vector2D getDirectFontDescent();

        Vector2D getDirectLeading();
    }

    //------------------------------------------------------------------------------------

    private static class BoxPair {
        Box first;
        Box second;

        private BoxPair(final Box first, final Box second) {
            this.first = first;
            this.second = second;
        }
    }

    //------------------------------------------------------------------------------------

    private abstract static class BasicBox implements Box {
        public Vector2D getSpreadableDimension() {
            return new Vector2D();
        }

        public void spreadDimension(final Vector2D spread) {
            // default implementation does nothing
        }

        public void distributeDimension(final Vector2D dim) {
            // default implementation does nothing
        }

        public void collectProtoTexts(final Collection protoTexts) {
            // default implementation does nothing
        }

        public Vector2D getDirectLineFeedAdvance() {
            return null;
        }

        public Vector2D getDirectFontAscent() {
            return null;
        }

        public Vector2D getDirectFontDescent() {
            return null;
        }

        public Vector2D getDirectLeading() {
            return null;
        }
    }

    //------------------------------------------------------------------------------------

    private static class ProtoTextBox extends BasicBox {
        private static final String SPACE = " ";
        private final ProtoText protoText;
        private boolean atLineEnd;
        private Vector2D spread;

        private ProtoTextBox(final ProtoText pt) {
            super();
            protoText = pt;
        }

        public Bounds getBounds() {
            return protoText.getBoundingBox();
        }

        public Vector2D getAdvance() {
            return protoText.getAdvance();
        }

        public void translate(final double dx, final double dy) {
            protoText.translate(dx, dy);
        }

        public BoxPair breakBefore(final double width) {
            ProtoText pt[] = protoText.breakLine(width);
            return (pt[0] != null)
                    ? new BoxPair(new ProtoTextBox(pt[0]), new ProtoTextBox(pt[1]))
                    : null;
        }

        public Point2D getPositionOf(final char c) {
            int index = protoText.getText().indexOf(c);
            if (index >= 0) {
                Point2D start = protoText.getStartPosition();
                ProtoText pt = new ProtoText(protoText.getText().substring(0, index), protoText.getTraits());
                pt.translate(start.x, start.y);
                ProtoText pt1 = new ProtoText(protoText.getText().substring(0, index + 1), protoText.getTraits());
                pt1.translate(start.x, start.y);
                // now ask the bounding boxes for the position
                BoundingBox bb = pt.getBoundingBox();
                BoundingBox bb1 = pt1.getBoundingBox();
                // which alignment do we have?
                return (bb.getSphereCenter().x < bb1.getSphereCenter().x)
                        // left aligned, return right edge
                        ? new Point2D(0.5 * (bb.getMaximalCorner().x + bb1.getMaximalCorner().x), 0.0)
                        // right aligned, return left edge
                        : new Point2D(0.5 * (bb.getMinimalCorner().x + bb1.getMinimalCorner().x), 0.0);
            } else {
                return null;
            }
        }

        public void layout(final Point2D p0, final double height) {
            Point2D start = protoText.getStartPosition();
            protoText.translate(p0.x - start.x, p0.y - start.y);
            p0.add(protoText.getAdvance());
        }

        public Vector2D getSpreadableDimension() {
            // count spaces
            int spaceCount = 0;
            String tx = protoText.getText();
            int i = tx.length() - 1;
            if (atLineEnd) {
                while (tx.charAt(i) == ' ') {
                    i--;
                }
            }
            while (i >= 0) {
                if (tx.charAt(i) == ' ') {
                    spaceCount++;
                }
                i--;
            }
            return (spaceCount > 0)
                    ? ProtoText.getAdvance(SPACE, protoText.getTraits()).mult(spaceCount)
                    : null;
        }

        public void spreadDimension(final Vector2D d) {
            spread = new Vector2D(d);
        }

        public void distributeDimension(final Vector2D dim) {
            ProtoText.Traits t = protoText.getTraits();
            t.setCharSpacing(t.isVertical() ? dim.y : dim.x);
        }

        public Vector2D getDirectLineFeedAdvance() {
            return getLineFeedAdvance(protoText.getTraits());
        }

        public Vector2D getDirectFontAscent() {
            return getAscent(protoText.getTraits());
        }

        public Vector2D getDirectFontDescent() {
            return getDescent(protoText.getTraits());
        }

        public Vector2D getDirectLeading() {
            return getLeading(protoText.getTraits());
        }

        public void collectProtoTexts(final Collection protoTexts) {
            if ((spread == null) || ((spread.x == 1.0) && (spread.y == 1.0))) {
                protoTexts.add(protoText);
            } else {
                // create multiple texts for spreading a horizontal line
                Vector2D spaceAdvance = ProtoText.getAdvance(SPACE, protoText.getTraits());
                spaceAdvance.setFrom(spaceAdvance.x * spread.x, spaceAdvance.y * spread.y);
                Point2D pos = protoText.getStartPosition();
                String tx = protoText.getText();
                int len = tx.length();
                ProtoText pt;
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    char ch = tx.charAt(i);
                    if (ch == ' ') {
                        if (buf.length() > 0) {
                            pt = new ProtoText(buf.toString(), protoText.getTraits());
                            buf.setLength(0);
                            pt.setPosition(pos.x, pos.y);
                            protoTexts.add(pt);
                            pos.add(pt.getAdvance());
                        }
                        pos.add(spaceAdvance);
                    } else {
                        buf.append(ch);
                    }
                }
                if (buf.length() > 0) {
                    pt = new ProtoText(buf.toString(), protoText.getTraits());
                    buf.setLength(0);
                    pt.setPosition(pos.x, pos.y);
                    protoTexts.add(pt);
                }
            }
        }

        public ProtoText getProtoText() {
            return protoText;
        }
    }

    //------------------------------------------------------------------------------------

    private static class BoxGroup extends BasicBox implements Cloneable {

        //********************************************************************************
        // BoxAdders
        //********************************************************************************
        /**
         * An Orientation enables BoxGroups to be layed out horizontally
         * or vertically.
         */
        private interface Orientation {
            /**
             * Return the appropriate bounds for the base bounds,
             * depending on the orientation.
             *
             * @param b basis bounds.
             * @return final bounds of the group depending on the orientation.
             */
            Bounds getBounds(Bounds b);

            void translate(Box b, double x, double y);
        }

        /**
         * {@link Orientation} for horizontally layed out BoxGroups.
         */
        public static final Orientation HORIZONTAL = new Orientation() {
            public Bounds getBounds(final Bounds b) {
                return b;
            }

            public void translate(final Box b, final double x, final double y) {
                b.translate(x, y);
            }
        };

        /**
         * {@link Orientation} for vertically layed out BoxGroups.
         */
        public static final Orientation VERTICAL = new Orientation() {
            public Bounds getBounds(final Bounds b) {
                return new SwappedBounds(b);
            }

            public void translate(final Box b, final double x, final double y) {
                b.translate(y, x);
            }
        };

        /**
         * An BoxAdder layouts boxes in the layout direction.
         */
        interface BoxAdder {
            void add(Orientation orient, Bounds b, Box box);
        }

        /**
         * {@link BoxAdder} for boxes that are added in a prepending manner.
         */
        public static final BoxAdder PREPENDER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                Bounds tb = orient.getBounds(b);
                Bounds tboxb = orient.getBounds(box.getBounds());
                if (tb.isValid() && tboxb.isValid()) {
                    orient.translate(box, tb.getMinimalCorner().x - tboxb.getMaximalCorner().x, 0.0);
                }
            }
        };

        /**
         * {@link BoxAdder} for boxes that are added in an appending manner.
         */
        public static final BoxAdder APPENDER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                Bounds tb = orient.getBounds(b);
                Bounds tboxb = orient.getBounds(box.getBounds());
                if (tb.isValid() && tboxb.isValid()) {
                    orient.translate(box, tb.getMaximalCorner().x - tboxb.getMinimalCorner().x, 0.0);
                }
            }
        };

        /**
         * {@link BoxAdder} for boxes where the top edge is added to the top edges
         * of the previous boxes.
         */
        public static final BoxAdder TOP_ALIGNER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                Bounds tb = orient.getBounds(b);
                Bounds tboxb = orient.getBounds(box.getBounds());
                if (tb.isValid() && tboxb.isValid()) {
                    orient.translate(box, 0.0, tb.getMaximalCorner().y - tboxb.getMaximalCorner().y);
                }
            }
        };

        /**
         * {@link BoxAdder} for boxes where the center is added to the centers
         * of the previous boxes.
         */
        public static final BoxAdder CENTER_ALIGNER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                Bounds tb = orient.getBounds(b);
                Bounds tboxb = orient.getBounds(box.getBounds());
                if (tb.isValid() && tboxb.isValid()) {
                    orient.translate(box, 0.0, tb.getSphereCenter().y - tboxb.getSphereCenter().y);
                }
            }
        };

        /**
         * {@link BoxAdder} for boxes where the bottom edge is added to the bottom edges
         * of the previous boxes.
         */
        public static final BoxAdder BOTTOM_ALIGNER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                Bounds tb = orient.getBounds(b);
                Bounds tboxb = orient.getBounds(box.getBounds());
                if (tb.isValid() && tboxb.isValid()) {
                    orient.translate(box, 0.0, tb.getMinimalCorner().y - tboxb.getMinimalCorner().y);
                }
            }
        };

        /**
         * {@link BoxAdder} for boxes where the y bounds of the added boxes are not used.
         * Objects with alignment with this BoxAdder will be at the
         * baseline of the line box.
         */
        public static final BoxAdder BASELINE_ALIGNER = new BoxAdder() {
            public void add(final Orientation orient, final Bounds b, final Box box) {
                // do nothing
            }
        };

        //********************************************************************************
        // end of BoxAdders
        //********************************************************************************
        private final Orientation orientation;
        private final BoxAdder direction;
        private final BoxAdder alignment;

        protected List boxes = new LinkedList();

        public BoxGroup(final boolean horizontalLayout, final boolean prepend, final ProtoText.Traits traits) {
            this(horizontalLayout, prepend, traits.getVerticalAlignment());
        }

        public BoxGroup(final boolean horizontalLayout, final boolean prepend, final int alignment) {
            super();
            orientation = horizontalLayout ? HORIZONTAL : VERTICAL;
            direction = prepend ? PREPENDER : APPENDER;
            switch (alignment) {
                case 0:
                    this.alignment = horizontalLayout ? BOTTOM_ALIGNER : BASELINE_ALIGNER;
                    break;
                case 1:
                    this.alignment = CENTER_ALIGNER;
                    break;
                case 2:
                    this.alignment = TOP_ALIGNER;
                    break;
                default:
                    Debug.warn("Unknown alignment constant: %0", new Integer(alignment));
                    this.alignment = BOTTOM_ALIGNER;
                    break;
            }
        }

        /**
         * Private constructor for special purposes (final variables).
         *
         * @param orient    box orientation.
         * @param direction box direction.
         * @param alignment box alignment.
         */
        private BoxGroup(final Orientation orient, final BoxAdder direction, final BoxAdder alignment) {
            super();
            orientation = orient;
            this.direction = direction;
            this.alignment = alignment;
        }

        public void addBox(final Box box) {
            Debug.insist(box != this);
            boxes.add(box);
        }

        public void insertBoxAt(final int index, final Box box) {
            Debug.insist(box != this);
            boxes.add(index, box);
        }

        public Bounds getBounds() {
            BoundingBox b = new BoundingBox();
            ListIterator i = boxes.listIterator();
            while (i.hasNext()) {
                Box l = (Box) i.next();
                b.add(l.getBounds());
            }
            return b;
        }

        public Vector2D getAdvance() {
            Vector2D v = new Vector2D();
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box l = (Box) i.next();
                v.add(l.getAdvance());
            }
            return v;
        }

        public void translate(final double dx, final double dy) {
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box l = (Box) i.next();
                l.translate(dx, dy);
            }
        }

        /**
         * Return the number of boxes in this group.
         *
         * @return the number of boxes.
         */
        public int getNumberBoxes() {
            return boxes.size();
        }

        protected BoxPair breakBefore(final double width, final double x0) {
            if (orientation == HORIZONTAL) {
                double remainingWidth = width;
                BoundingBox lb = new BoundingBox();
                for (Iterator i = boxes.iterator(); i.hasNext();) {
                    Box box = (Box) i.next();
                    lb.add(box.getBounds());
                    if (lb.isValid() && (lb.getDiagonal().x > remainingWidth)) {
                        BoxPair p = box.breakBefore(remainingWidth);
                        if (x0 > 0.0) {
                            if (p != null) {
                                Bounds tb = p.first.getBounds();
                                double w = tb.isValid()
                                        ? tb.getMaximalCorner().x - tb.getMinimalCorner().x
                                        : 0.0;
                                if (w < x0) {
                                    // pair of box too small
                                    return null;
                                }
                            }
                        }
                        if (p != null) {
                            BoxGroup left = createBrokenBoxGroup(true);
                            BoxGroup right = createBrokenBoxGroup(false);
                            for (Iterator j = boxes.iterator(); j.hasNext();) {
                                Box bx = (Box) j.next();
                                if (bx == box) {
                                    break;
                                }
                                left.addBox(bx);
                            }
                            left.addBox(p.first);
                            right.addBox(p.second);
                            while (i.hasNext()) {
                                right.addBox((Box) i.next());
                            }
                            return new BoxPair(left, right);
                        } else if (box != boxes.get(0)) {
                            BoxGroup left = createBrokenBoxGroup(true);
                            BoxGroup right = createBrokenBoxGroup(false);
                            for (Iterator j = boxes.iterator(); j.hasNext();) {
                                Box bx = (Box) j.next();
                                if (bx == box) {
                                    break;
                                }
                                left.addBox(bx);
                            }
                            right.addBox(box);
                            while (i.hasNext()) {
                                right.addBox((Box) i.next());
                            }
                            return new BoxPair(left, right);
                        } else {
                            return null;
                        }
                    } // if not fits
                } // for each remaining box
            } // if horizontal TODO BoxGroup.breakBefore: VERTICAL
            return null;
        }

        public BoxPair breakBefore(final double width) {
            return breakBefore(width, 0.0);
        }

        /**
         * Create a broken paragraph box, depending on the value of left.
         * The subclass should overwrite this and return a box containing
         * all appropriate attributes.
         *
         * @param left whether the box is for the left part of the break.
         * @return a broken box.
         */
        protected BoxGroup createBrokenBoxGroup(final boolean left) {
            return new BoxGroup(orientation, direction, alignment);
        }

        public Point2D getPositionOf(final char c) {
            Point2D pos;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box l = (Box) i.next();
                pos = l.getPositionOf(c);
                if (pos != null) {
                    return pos;
                }
            }
            return null;
        }

        /**
         * Layout the boxes of this group one after another starting at the given point,
         * which is advanced by each box.
         *
         * @param p0           the starting point of this box group.
         * @param maximalWidth value handed to each box.
         */
        public void layout(final Point2D p0, final double maximalWidth) {
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                b.layout(p0, maximalWidth);
            }
        }

        public Vector2D getSpreadableDimension() {
            Vector2D dim = new Vector2D();
            Vector2D spread;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                spread = b.getSpreadableDimension();
                if (spread != null) {
                    dim.add(spread);
                }
            }
            return dim;
        }

        public void spreadDimension(final Vector2D d) {
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                b.spreadDimension(d);
            }
        }

        public void distributeDimension(final Vector2D dim) {
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                b.distributeDimension(dim);
            }
        }

        public void collectProtoTexts(final Collection protoTexts) {
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                b.collectProtoTexts(protoTexts);
            }
        }

        /**
         * Return the largest line feed advance of the contained boxes,
         * or <code>null</code> if none of them defines one.
         *
         * @return the line feed advance.
         */
        protected Vector2D getLineFeedAdvance() {
            Vector2D advance = null;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                Vector2D adv = b.getDirectLineFeedAdvance();
                if (adv != null) {
                    if (advance == null) {
                        advance = new Vector2D(adv);
                    } else {
                        if (Math.abs(adv.x) > Math.abs(advance.x)) {
                            advance.x = adv.x;
                        }
                        if (Math.abs(adv.y) > Math.abs(advance.y)) {
                            advance.y = adv.y;
                        }
                    }
                }
            } // for all lines
            return advance;
        }

        protected Vector2D getLeading() {
            Vector2D leading = null;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                Vector2D adv = b.getDirectLeading();
                if (adv != null) {
                    if (leading == null) {
                        leading = new Vector2D(adv);
                    } else {
                        if (Math.abs(adv.x) > Math.abs(leading.x)) {
                            leading.x = adv.x;
                        }
                        if (Math.abs(adv.y) > Math.abs(leading.y)) {
                            leading.y = adv.y;
                        }
                    }
                }
            } // for all lines
            return leading;
        }

        protected Vector2D getFontAscent() {
            Vector2D ascent = null;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                Vector2D adv = b.getDirectFontAscent();
                if (adv != null) {
                    if (ascent == null) {
                        ascent = new Vector2D(adv);
                    } else {
                        if (Math.abs(adv.x) > Math.abs(ascent.x)) {
                            ascent.x = adv.x;
                        }
                        if (Math.abs(adv.y) > Math.abs(ascent.y)) {
                            ascent.y = adv.y;
                        }
                    }
                }
            } // for all lines
            return ascent;
        }

        protected Vector2D getFontDescent() {
            Vector2D descent = null;
            for (Iterator i = boxes.iterator(); i.hasNext();) {
                Box b = (Box) i.next();
                Vector2D adv = b.getDirectFontDescent();
                if (adv != null) {
                    if (descent == null) {
                        descent = new Vector2D(adv);
                    } else {
                        if (Math.abs(adv.x) > Math.abs(descent.x)) {
                            descent.x = adv.x;
                        }
                        if (Math.abs(adv.y) > Math.abs(descent.y)) {
                            descent.y = adv.y;
                        }
                    }
                }
            } // for all lines
            return descent;
        }

        //********************************************************************************
        // Cloneable
        //********************************************************************************
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        //********************************************************************************
        // inner classes
        //********************************************************************************
        private static class SwappedBounds implements Bounds {
            private final Bounds bounds;

            private SwappedBounds(final Bounds b) {
                bounds = b;
            }

            private static Point3D swapXY(final Point3D p) {
                p.setFrom(p.y, p.x, p.z);
                return p;
            }

            // -----Bounds implementation--------------------------------------------------
            public Point3D getMinimalCorner() {
                return swapXY(bounds.getMinimalCorner());
            }

            public Point3D getMaximalCorner() {
                return swapXY(bounds.getMaximalCorner());
            }

            public Point3D getSphereCenter() {
                return swapXY(bounds.getSphereCenter());
            }

            public double getSphereRadius() {
                return bounds.getSphereRadius();
            }

            public boolean isValid() {
                return bounds.isValid();
            }
        }
    }

    //------------------------------------------------------------------------------------

    private static class TabulatorBox extends BoxGroup {
        private final ParagraphFormat format;
        private double tabWidth;
        private Tabulator tabulator;
        private final double defaultTabWidth;

        private TabulatorBox(final ParagraphFormat format, final ProtoText.Traits traits) {
            super(true, false, 0);
            this.format = format;
            defaultTabWidth = 4 * traits.getSize();
        }

        private Tabulator calculateTabWidth(final Point2D p) {
            tabWidth = 0.0;
            double x = p.x;
            Tabulator[] tabulators = format.getTabulators();
            try {
                Bounds b = super.getBounds();
                int i = 0;
                double tol = 1e-6 * format.getWidth();
                while (((i < tabulators.length) ? tabulators[i].getPosition() : (i + 1) * defaultTabWidth) <= x + tol) {
                    i++;
                }
                Tabulator tabulator =
                        (i < tabulators.length) ? tabulators[i] : new Tabulator((i + 1) * defaultTabWidth);
                Tabulator.TabulatorType type = tabulator.getType();
                if (type == Tabulator.TAB_LEFT) {
                    tabWidth = tabulator.getPosition() - x;
                } else if (type == Tabulator.TAB_RIGHT) {
                    // bound right edge may not be sticking out of tab stop
                    double x0 = b.isValid() ? b.getMaximalCorner().x : 0.0;
                    tabWidth = tabulator.getPosition() - x - x0;
                } else if (type == Tabulator.TAB_CENTERED) {
                    // bounds may not be sticking out of tab stop
                    double x0 = b.isValid() ? b.getSphereCenter().x : 0.0;
                    tabWidth = tabulator.getPosition() - x - x0;
                } else if (type == Tabulator.TAB_DECIMAL) {
                    // align the decimal point character at the tab stop
                    Point2D decPos = getPositionOf(tabulator.getDecimalPointChar());
                    if (decPos == null) {
                        tabWidth = tabulator.getPosition() - x;
                    } else {
                        tabWidth = tabulator.getPosition() - decPos.x - x;
                    }
                } else {
                    Debug.error("Unknown tabulator type: %0", type);
                    tabWidth = 0.0;
                }
                if (tabWidth < 0.0) {
                    tabWidth = 0.0;
                }
                return tabulator;
            } catch (ArrayIndexOutOfBoundsException e) {
                Debug.error(e);
                return null;
            }
        }

        public Bounds getBounds() {
            BoundingBox b = new BoundingBox(super.getBounds());
            b.translate(tabWidth, 0.0, 0.0);
            return b;
        }

        public Vector2D getAdvance() {
            return new Vector2D(tabWidth, 0.0);
        }

        protected BoxGroup createBrokenBoxGroup(final boolean left) {
            if (left) {
                try {
                    BoxGroup g = (BoxGroup) clone();
                    g.boxes = new LinkedList();
                    return g;
                } catch (CloneNotSupportedException e) {
                    Debug.error(e);
                    return null;
                }
            } else {
                return super.createBrokenBoxGroup(left);
            }
        } // break at box

        public BoxPair breakBefore(final double width) {
            // must have at least width, may not break
            if (width < tabWidth) {
                return null;
            }
            if (tabulator != null) {
                Tabulator.TabulatorType t = tabulator.type;
                if ((t == Tabulator.TAB_RIGHT) || (t == Tabulator.TAB_CENTERED)) {
                    return null;
                }
                double x0 = 0.0;
                if (tabulator.type == Tabulator.TAB_DECIMAL) {
                    Point2D decPos = getPositionOf(tabulator.getDecimalPointChar());
                    if (decPos != null) {
                        x0 = decPos.x;
                    }
                }
                double restWidth = width - tabWidth;
                return super.breakBefore(restWidth, x0);
            } else {
                return super.breakBefore(width);
            }
        }

        public void layout(final Point2D p0, final double maximalWidth) {
            tabulator = calculateTabWidth(p0);
            p0.add(tabWidth, 0.0);
            super.layout(p0, maximalWidth);
        }

        public Vector2D getDirectLineFeedAdvance() {
            return getLineFeedAdvance();
        }

        public Vector2D getDirectFontAscent() {
            return getFontAscent();
        }

        public Vector2D getDirectFontDescent() {
            return getFontDescent();
        }

        public Vector2D getDirectLeading() {
            return getLeading();
        }

        //********************************************************************************
        // Cloneable
        //********************************************************************************
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    //------------------------------------------------------------------------------------

    private static class ParagraphBox extends BoxGroup {
        private ParagraphFormat format;
        private LineBox lineBox;
        private BoxGroup tabBox;
        private final DxfMTEXT mtext;

        static BoxAdder getAligner(final ParagraphFormat paraFormat) {
            switch (paraFormat.getAlignment()) {

                case ParagraphFormat.ALIGN_CENTER:
                    return CENTER_ALIGNER;
                case ParagraphFormat.ALIGN_LEFT:
                    return BOTTOM_ALIGNER;
                case ParagraphFormat.ALIGN_RIGHT:
                    return TOP_ALIGNER;
                case ParagraphFormat.ALIGN_BLOCK:
                case ParagraphFormat.ALIGN_DISTRIBUTED:
                default:
                    return BOTTOM_ALIGNER;
            }
        }

        private ParagraphBox(
                final ParagraphFormat paraFormat,
                final ProtoText.Traits traits,
                final DxfMTEXT m) {
            super(VERTICAL, APPENDER, getAligner(paraFormat));
            format = paraFormat;
            lineBox = new LineBox(traits, m);
            mtext = m;
            addBox(lineBox);
        }

        public void addTextBox(final ProtoText.Traits traits, final StringBuffer buffer) {
            if (buffer.length() > 0) {
                addBox(traits, new ProtoTextBox(new ProtoText(buffer.toString(), traits)));
                buffer.setLength(0);
            }
        }

        public void addBox(final ProtoText.Traits traits, final Box box) {
            if (tabBox != null) {
                tabBox.addBox(box);
            } else {
                if (lineBox == null) {
                    super.addBox(lineBox = createLineBox(traits));
                }
                lineBox.addBox(box);
            }
        }

        private LineBox createLineBox(final ProtoText.Traits traits) {
            return new LineBox(traits, mtext);
        }

        public void addLineFeed() {
            lineBox = null;
            tabBox = null;
        }

        public void addTabulator(final ProtoText.Traits traits) {
            tabBox = new TabulatorBox(format, traits);
            if (lineBox == null) {
                addBox(lineBox = createLineBox(traits));
            }
            lineBox.addBox(tabBox);
        }

        public void layout(Point2D p0, final double maximalWidth) {
            p0.add(0.0, -format.getBeforeSpace());
            double maxWidth = format.getWidth() - format.getRightIndent() + p0.x;
            boolean first = true;
            double x;
            Point2D p = new Point2D();
            ListIterator i = boxes.listIterator();
            while (i.hasNext()) {
                if (first) {
                    first = false;
                    x = p0.x + format.getLeftIndentFirst();
                } else {
                    x = p0.x + format.getLeftIndent();
                }
                p.setFrom(x, p0.y);
                Point2D p0c = new Point2D(p);
                Box l = (Box) i.next();
                l.layout(p, maximalWidth);
                Bounds blb = l.getBounds();
                if (blb.isValid()) {
                    // look for line length
                    if (blb.getMaximalCorner().x - blb.getMinimalCorner().x > maxWidth - x) {
                        // paragraph line won't fit
                        BoxPair bp = l.breakBefore(maxWidth - x);
                        if (bp != null) {
                            l = bp.first; // use first for layouting
                            // use second as next box
                            i.set(bp.first);
                            blb = l.getBounds();
                            i.add(bp.second);
                            i.previous();
                        }
                    }
                    switch (format.getAlignment()) {
                        case ParagraphFormat.ALIGN_CENTER:
                            l.translate(0.5 * (maxWidth + p0c.x) - blb.getSphereCenter().x, 0.0);
                            break;
                        case ParagraphFormat.ALIGN_LEFT:
                            l.translate(x - blb.getMinimalCorner().x, 0.0);
                            break;
                        case ParagraphFormat.ALIGN_RIGHT:
                            l.translate(maxWidth - blb.getMaximalCorner().x, 0.0);
                            break;
                        case ParagraphFormat.ALIGN_BLOCK: {
                            Vector2D dim = l.getSpreadableDimension();
                            if (dim.x > 0.0) {
                                // activate block alignment
                                l.spreadDimension(new Vector2D((dim.x + maxWidth - blb.getMaximalCorner().x) / dim.x, 0.0));
                                p.setFrom(p0c);
                                l.layout(p, maximalWidth);
                            } // if any spreadable space
                            break;
                        }
                        case ParagraphFormat.ALIGN_DISTRIBUTED:
                            // activate character distribution
                            l.distributeDimension(new Vector2D((maxWidth - p0c.x) / DxfMTEXT.getWidth(blb), 0.0));
                            break;
                        default:
                            Debug.warn("Unknown paragraph alignment: %0", new Integer(format.getAlignment()));
                            break;
                    } // switch alignment
                } // not invalid
                p0.add(p.minus(p0c));
            } // for all lines
            p0.add(0.0, -format.getAfterSpace());
        }

        public Bounds getBounds() {
            BoundingBox b = new BoundingBox(super.getBounds());
            b.add(b.getMaximalCorner().plus(new Vector3D(0.0, format.getBeforeSpace(), 0.0)));
            b.add(b.getMinimalCorner().plus(new Vector3D(0.0, -format.getAfterSpace(), 0.0)));
            return b;
        }

        public ParagraphFormat getFormat() {
            return format;
        }

        public void setFormat(final ParagraphFormat paraFormat) {
            format = paraFormat;
        }

        //********************************************************************************
        // Cloneable
        //********************************************************************************
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    //------------------------------------------------------------------------------------

    private static class LineBox extends BoxGroup {
        private final boolean normalDistance;
        private final double lineSpacingFactor;
        private final Vector2D basicAdvance;
        private final Bounds basicBounds;
        private final Vector2D basicAscent;
        private final Vector2D basicDescent;
        private final Vector2D basicLeading;
        private final Point2D position;

        private LineBox(final ProtoText.Traits traits, final DxfMTEXT mtext) {
            super(true, false, traits);
            normalDistance = (mtext.getLineSpacing() == LINE_SPACING_EXACT);
            lineSpacingFactor = mtext.getLineSpacingFactor();
            basicAdvance = DxfMTEXT.getLineFeedAdvance(traits);
            basicBounds = getLineBounds(traits);
            basicAscent = getAscent(traits);
            basicDescent = getDescent(traits);
            basicLeading = DxfMTEXT.getLeading(traits);
            position = new Point2D();
        }

        public void layout(final Point2D p0, final double maximalWidth) {
            super.layout(new Point2D(p0), maximalWidth);
            position.setFrom(p0);
            if (!normalDistance) {
                if (!boxes.isEmpty()) {
                    Bounds b = super.getBounds();
                    if (b.isValid()) {
                        Vector2D ascent = getDirectFontAscent();
                        if (b.getMaximalCorner().y - position.y > ascent.y) {
                            double y = ascent.y - b.getMaximalCorner().y + position.y;
                            translate(0.0, y);
                            p0.add(0.0, y);
                        }
                    }
                }
            }
            Vector2D adv = getDirectLineFeedAdvance();
            if (!normalDistance) {
                if (!boxes.isEmpty()) {
                    Bounds b = super.getBounds();
                    if (b.isValid()) {
                        Vector2D descent = getDirectFontDescent();
                        if (position.y - b.getMinimalCorner().y > descent.y) {
                            Vector2D leading = getDirectLeading();
                            Vector2D ascent = getDirectFontAscent();
                            double y = b.getMinimalCorner().y - position.y - leading.y - ascent.y;
                            p0.add(adv.x, y);
                            return;
                        }
                    }
                }
            }
            p0.add(lineSpacingFactor * adv.x, lineSpacingFactor * adv.y);
        }

        public Bounds getBounds() {
            Bounds b = super.getBounds();
            if (!b.isValid()) {
                // empty box, use default values
                BoundingBox bbox = new BoundingBox(basicBounds);
                bbox.add(new Point2D(basicAdvance)); // advance to next line
                bbox.translate(position.x, position.y, 0.0);
                b = bbox;
            }
            return b;
        }

        public void translate(final double dx, final double dy) {
            super.translate(dx, dy);
            position.add(dx, dy);
        }

        public Vector2D getDirectLineFeedAdvance() {
            Vector2D advance = getLineFeedAdvance();
            return (advance != null) ? advance : basicAdvance;
        }

        public Vector2D getDirectFontAscent() {
            Vector2D ascent = getFontAscent();
            return (ascent != null) ? ascent : basicAscent;
        }

        public Vector2D getDirectFontDescent() {
            Vector2D descent = getFontDescent();
            return (descent != null) ? descent : basicDescent;
        }

        public Vector2D getDirectLeading() {
            Vector2D leading = getLeading();
            return (leading != null) ? leading : basicLeading;
        }

        protected BoxGroup createBrokenBoxGroup(final boolean left) {
            try {
                BoxGroup g = (BoxGroup) clone();
                g.boxes = new LinkedList();
                return g;
            } catch (CloneNotSupportedException e) {
                // should not occur
                Debug.error(e);
                return null;
            }
        }

        //********************************************************************************
        // Cloneable
        //********************************************************************************
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    //------------------------------------------------------------------------------------

    private static class StackBox extends BasicBox {
        private static final char NO_STACK_TYPE = '\u0000';
        private static final char STACK_TYPE_HORIZONTAL_FRACTION = '/';
        private static final char STACK_TYPE_DIAGONAL_FRACTION = '#';
        private static final char STACK_TYPE_TOLERANCE = '^';
        private static final char STACK_TYPE_DECIMAL = '~';
        private int verticalAlignment;
        private double size;
        private ProtoTextBox denominator;
        private ProtoTextBox numerator;
        private ProtoText fractionBar;
        private final ProtoText.Traits traits;
        private char type = NO_STACK_TYPE;
        private Vector2D advance;
        private char decimalChar;

        // gradient for bar of diagonal fractions
        private static final double DIAGONAL_FRACTION_BAR_GRADIENT = 1.5;

        private StackBox(final String description, final ProtoText.Traits traits)
                throws InvalidDescriptionException {
            super();
            verticalAlignment = traits.getVerticalAlignment();
            size = traits.getSize();
            advance = getLineFeedAdvance(traits);
            int i;
            for (i = 0; (i < description.length()) && (type == NO_STACK_TYPE); i++) {
                switch (description.charAt(i)) {
                    case STACK_TYPE_DIAGONAL_FRACTION:
                    case STACK_TYPE_HORIZONTAL_FRACTION:
                    case STACK_TYPE_DECIMAL:
                    case STACK_TYPE_TOLERANCE:
                        type = description.charAt(i);
                        break;
                }
            }
            i--;
            if (type == NO_STACK_TYPE) {
                throw new InvalidDescriptionException("Not a valid description: " + description);
            }

            // create fractions
            numerator = new ProtoTextBox(new ProtoText(description.substring(0, i), traits));
            if ((type == STACK_TYPE_DECIMAL) || (type == STACK_TYPE_TOLERANCE)) {
                if (i == description.length() - 1) {
                    throw new InvalidDescriptionException("Not a valid description: " + description);
                }
                denominator =
                        new ProtoTextBox(new ProtoText(description.substring(i + 2), traits));
                decimalChar = description.charAt(i + 1);
            } else {
                denominator =
                        new ProtoTextBox(new ProtoText(description.substring(i + 1), traits));
                decimalChar = 0;
            }

            this.traits = new ProtoText.Traits(traits);
        }

        public Bounds getBounds() {
            BoundingBox b = new BoundingBox();
            b.add(denominator.getBounds());
            b.add(numerator.getBounds());
            return b;
        }

        public Vector2D getAdvance() {
            Bounds tb = numerator.getBounds();
            Bounds bb = denominator.getBounds();
            return new Vector2D(
                    Math.max(tb.isValid() ? (tb.getMaximalCorner().x - tb.getMinimalCorner().x) : 0.0,
                            bb.isValid() ? (bb.getMaximalCorner().x - bb.getMinimalCorner().x) : 0.0),
                    0.0);
        }

        public void translate(final double dx, final double dy) {
            denominator.translate(dx, dy);
            numerator.translate(dx, dy);
            if (fractionBar != null) {
                fractionBar.translate(dx, dy);
            }
        }

        public BoxPair breakBefore(final double width) {
            return null;
        }

        public Point2D getPositionOf(final char c) {
            return null;
        }

        public void layout(final Point2D p0, final double maximalWidth) {
            Point2D denominatorPos = new Point2D();
            Point2D numeratorPos = new Point2D();
            denominator.layout(denominatorPos, size);
            numerator.layout(numeratorPos, size);
            switch (type) {
                case STACK_TYPE_HORIZONTAL_FRACTION:
                    numerator.translate(-advance.x, -advance.y);
                    break;
                case STACK_TYPE_DIAGONAL_FRACTION:
                    denominator.translate(denominatorPos.x, -denominator.getBounds().getMaximalCorner().y / 2.0);
                    numerator.translate(0.0, maximalWidth - numerator.getBounds().getMaximalCorner().y);
                    break;
                case STACK_TYPE_TOLERANCE:
                    numerator.translate(-advance.x, -advance.y);
                    break;
                case STACK_TYPE_DECIMAL: {
                    // shift text boxes in order to align decimal characters
                    numerator.translate(-advance.x, -advance.y);
                    Point2D denomPos = denominator.getPositionOf(decimalChar);
                    Point2D numPos = numerator.getPositionOf(decimalChar);
                    if ((denomPos != null) && (numPos != null)) {
                        double dx = (numPos.x - denomPos.x);
                        denominator.translate(dx / 2.0, 0.0);
                        numerator.translate(-dx / 2.0, 0.0);
                    }
                    break;
                }
            }
            // calculate fraction line
            switch (type) {
                case STACK_TYPE_HORIZONTAL_FRACTION: {
                    Bounds nb = numerator.getBounds();
                    Bounds db = denominator.getBounds();
                    if (nb.isValid() && db.isValid()) {
                        double y = 0.5 * (nb.getMinimalCorner().y + db.getMaximalCorner().y);
                        double minx = Math.min(nb.getMinimalCorner().x, db.getMinimalCorner().x);
                        double maxx = Math.max(nb.getMaximalCorner().x, db.getMaximalCorner().x);
                        fractionBar = new ProtoText("", traits);
                        fractionBar.addLine(new Line2D.Double(minx, y, maxx, y));
                    }
                }
                break;
                case STACK_TYPE_DIAGONAL_FRACTION: {
                    Bounds nb = numerator.getBounds();
                    Bounds db = denominator.getBounds();
                    if (nb.isValid() && db.isValid()) {
                        Point2D p = new Point2D(
                                0.5 * (nb.getMaximalCorner().x + db.getMinimalCorner().x),
                                0.5 * (nb.getMinimalCorner().y + db.getMaximalCorner().y)
                        );
                        fractionBar = new ProtoText("", traits);
                        fractionBar.addLine(new Line2D.Double(
                                p.x - p.y / DIAGONAL_FRACTION_BAR_GRADIENT, 0.0,
                                p.x + (maximalWidth - p.y) / DIAGONAL_FRACTION_BAR_GRADIENT, maximalWidth
                        ));
                    }
                    break;
                }
                default:
                    fractionBar = null;
            }
            // now shift the boxes to the right vertical alignment
            Bounds b = getBounds();
            if (b.isValid()) {
                switch (verticalAlignment) {
                    case 1: // centered
                        translate(0.0, 0.5 * (maximalWidth - b.getMaximalCorner().y));
                        break;
                    case 2: // top
                        translate(0.0, maximalWidth - b.getMaximalCorner().y);
                        break;
                    default:
                        // shift nothing
                        break;
                }
            } // valid bounds

            Bounds nb = numerator.getBounds();
            Bounds db = denominator.getBounds();
            Vector2D dim = new Vector2D(
                    Math.max(nb.isValid() ? nb.getMaximalCorner().x : 0.0,
                            db.isValid() ? db.getMaximalCorner().x : 0.0),
                    0.0);
            translate(p0.x, p0.y);
            p0.add(dim);
        } // method layout

        private static class InvalidDescriptionException extends Exception {
            private InvalidDescriptionException(final String message) {
                super(message);
            }
        }

        public void collectProtoTexts(final Collection protoTexts) {
            if (fractionBar != null) {
                protoTexts.add(fractionBar);
            }
            denominator.collectProtoTexts(protoTexts);
            numerator.collectProtoTexts(protoTexts);
        }
    }

    public static final class ParagraphFormat implements Cloneable {
        public static final Tabulator[] NO_TABULATORS = new Tabulator[0];
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_LEFT = 1;
        public static final int ALIGN_RIGHT = 2;
        public static final int ALIGN_BLOCK = 3;
        public static final int ALIGN_DISTRIBUTED = 4;

        private static final char SEPARATOR = ',';
        private boolean scaled;
        private int alignment = ALIGN_LEFT;
        private double leftIndent;
        private double leftIndentFirst;
        private double rightIndent;
        private double beforeSpace;
        private double afterSpace;
        private double width;
        private Tabulator[] tabulators;

        public ParagraphFormat(final double width) {
            super();
            this.width = width;
            tabulators = NO_TABULATORS;
        }

        public ParagraphFormat(final String description, final ParagraphFormat prev, final double size) {
            super();
            scaled = prev.scaled;
            alignment = prev.alignment;
            leftIndent = prev.leftIndent;
            leftIndentFirst = prev.leftIndentFirst;
            rightIndent = prev.rightIndent;
            beforeSpace = prev.beforeSpace;
            afterSpace = prev.afterSpace;
            width = prev.width;
            tabulators = prev.tabulators;
            extractFormat(description, size);
        }

        private void extractFormat(String descriptor, final double textSize) {
            if (descriptor.length() > 0) {
                if (descriptor.charAt(0) == 'x') {
                    scaled = true;
                    descriptor = descriptor.substring(1);
                }
                double factor = scaled ? textSize : 1.0;
                String str = descriptor + SEPARATOR;
                // whether tabulators were already defined in this descriptor
                boolean tabsDefined = false;
                // whether the right indent was already read (further 'r' entries are right tabulators)
                boolean rightIndentRead = false;
                for (int i; str.length() > 0; str = str.substring(i + 1)) {
                    i = str.indexOf(SEPARATOR);
                    char ch = str.charAt(0);
                    switch (ch) {
                        case 'D': {
                            if (!tabsDefined) {
                                tabulators = NO_TABULATORS;
                                tabsDefined = true;
                            }
                            char decimalPointChar = str.charAt(1);
                            if (decimalPointChar == SEPARATOR) {
                                // the separator itself is the decimal point character
                                i = str.indexOf(SEPARATOR, i + 1);
                                if (i == -1) {
                                    i = str.length() - 1;
                                }
                            }
                            addTabulator(Tabulator.TAB_DECIMAL, str.substring(2, i), factor, decimalPointChar);
                            break;
                        }
                        case 'a':
                            try {
                                afterSpace = factor * Double.parseDouble(str.substring(1, i));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;
                        case 'b':
                            try {
                                beforeSpace = factor * Double.parseDouble(str.substring(1, i));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;
                        case 'c':
                            if (!tabsDefined) {
                                tabulators = NO_TABULATORS;
                                tabsDefined = true;
                            }
                            addTabulator(Tabulator.TAB_CENTERED, str.substring(1, i), factor);
                            break;
                        case 'i':
                            try {
                                leftIndentFirst = factor * Double.parseDouble(str.substring(1, i));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;
                        case 'l':
                            try {
                                leftIndent = factor * Double.parseDouble(str.substring(1, i));
                            } catch (NumberFormatException e) {
                                Debug.error(e);
                            }
                            break;
                        case 'q': {
                            String a = str.substring(1, i);
                            if (a.length() >= 1) {
                                if (a.length() > 1) {
                                    Debug.warn("Paragraph aligment indicator too long: %0", str);
                                }
                                switch (a.charAt(0)) {
                                    case 'c':
                                        alignment = ALIGN_CENTER;
                                        break;
                                    case 'd':
                                        alignment = ALIGN_DISTRIBUTED;
                                        break;
                                    case 'j':
                                        alignment = ALIGN_BLOCK;
                                        break;
                                    case 'l':
                                        alignment = ALIGN_LEFT;
                                        break;
                                    case 'r':
                                        alignment = ALIGN_RIGHT;
                                        break;
                                    default:
                                        Debug.error("Unknown paragraph alignment: %0", str);
                                        break;
                                }
                            } else {
                                Debug.warn("Paragraph alignment indicator too short: %0", str);
                            }
                            break;
                        }
                        case 'r':
                            if (!rightIndentRead) {
                                rightIndentRead = true;
                                try {
                                    rightIndent = factor * Double.parseDouble(str.substring(1, i));
                                } catch (NumberFormatException e) {
                                    Debug.error(e);
                                }
                                break;
                            }
                            if (!tabsDefined) {
                                tabulators = NO_TABULATORS;
                                tabsDefined = true;
                            }
                            addTabulator(Tabulator.TAB_RIGHT, str.substring(1, i), factor);
                            break;
                        case 't':
                            if ("z".equals(str.substring(1, i))) {
                                // clear all defined tabulators
                                tabulators = NO_TABULATORS;
                            } else {
                                if (!tabsDefined) {
                                    tabulators = NO_TABULATORS;
                                }
                                tabsDefined = true;
                                addTabulator(Tabulator.TAB_LEFT, str.substring(1, i), factor);
                            }
                            break;
                        default:
                            // tabulator, no character -> left tabulator
                            if (tabsDefined && Character.isDigit(ch)) {
                                addTabulator(Tabulator.TAB_LEFT, str.substring(0, i), factor);
                            } else {
                                Debug.warn("Unexpected paragraph format character '%0'", new Character(ch));
                            }
                    }
                }
            }
        }

        public double getWidth() {
            return width;
        }

        public double getLeftIndent() {
            return leftIndent;
        }

        public double getLeftIndentFirst() {
            return leftIndent + leftIndentFirst;
        }

        public double getRightIndent() {
            return rightIndent;
        }

        public Tabulator[] getTabulators() {
            return tabulators;
        }

        private void addTabulator(
                final Tabulator.TabulatorType type, final String posString, final double factor) {
            addTabulator(type, posString, factor, '.');
        }

        private void addTabulator(
                final Tabulator.TabulatorType type, final String posString,
                final double factor, final char decimalPointChar) {
            try {
                Tabulator tab = new Tabulator(type);
                tab.setPosition(factor * Double.parseDouble(posString));
                tab.setDecimalPointChar(decimalPointChar);
                // insert the tabulator to the list
                Tabulator[] tabs = new Tabulator[tabulators.length + 1];
                int i = 0;
                while ((i < tabulators.length) && (tabulators[i].compareTo(tab) <= 0)) {
                    tabs[i] = tabulators[i];
                    i++;
                }
                tabs[i] = tab;
                while (i < tabulators.length) {
                    tabs[i + 1] = tabulators[i];
                    i++;
                }

                this.tabulators = tabs;
            } catch (NumberFormatException e) {
                Debug.error("Error when parsing '%0':\n%1", posString, e);
            }
        }

        public int getAlignment() {
            return alignment;
        }

        public void setAlignment(final int al) {
            switch (al) {
                case ALIGN_BLOCK:
                case ALIGN_CENTER:
                case ALIGN_DISTRIBUTED:
                case ALIGN_LEFT:
                case ALIGN_RIGHT:
                    alignment = al;
                    break;
                default:
                    Debug.error("Unknown paragraph alignment: " + al);
                    break;
            }
        }

        public double getBeforeSpace() {
            return beforeSpace;
        }

        public double getAfterSpace() {
            return afterSpace;
        }

        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // can never happen, but hey, compiler needs the code...
                return null;
            }
        }

        /**
         * Override the default {@link Object#equals(Object)}.
         *
         * @param o comparison object
         * @return objects equal?
         */
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            final ParagraphFormat format = (ParagraphFormat) o;

            if (Double.compare(format.afterSpace, afterSpace) != 0) {
                return false;
            }
            if (alignment != format.alignment) {
                return false;
            }
            if (Double.compare(format.beforeSpace, beforeSpace) != 0) {
                return false;
            }
            if (Double.compare(format.leftIndent, leftIndent) != 0) {
                return false;
            }
            if (Double.compare(format.leftIndentFirst, leftIndentFirst) != 0) {
                return false;
            }
            if (Double.compare(format.rightIndent, rightIndent) != 0) {
                return false;
            }
            if (Double.compare(format.width, width) != 0) {
                return false;
            }
            return Arrays.equals(tabulators, format.tabulators);
        }

        /**
         * Override the default {@link Object#hashCode()}.
         *
         * @return hash code
         */
        public int hashCode() {
            int result = alignment;
            long temp = leftIndent != 0.0f ? Double.doubleToLongBits(leftIndent) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = leftIndentFirst != 0.0f ? Double.doubleToLongBits(leftIndentFirst) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = rightIndent != 0.0f ? Double.doubleToLongBits(rightIndent) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = beforeSpace != 0.0f ? Double.doubleToLongBits(beforeSpace) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = afterSpace != 0.0f ? Double.doubleToLongBits(afterSpace) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = width != 0.0f ? Double.doubleToLongBits(width) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + Arrays.hashCode(tabulators);
            return result;
        }
    }

    /*--------------------------------------------------------------------------------*/

    public static final class Tabulator implements Comparable {
        public static final TabulatorType TAB_LEFT = new TabulatorType('t');
        public static final TabulatorType TAB_CENTERED = new TabulatorType('c');
        public static final TabulatorType TAB_RIGHT = new TabulatorType('r');
        public static final TabulatorType TAB_DECIMAL = new TabulatorType('D');
        public static final TabulatorType[] TAB_TYPES = new TabulatorType[]{TAB_LEFT, TAB_CENTERED, TAB_RIGHT, TAB_DECIMAL};

        private TabulatorType type;
        private char decimalPointChar;
        private double position;

        public static TabulatorType getType(final char id) {
            for (int i = 0; i < TAB_TYPES.length; i++) {
                TabulatorType tc = TAB_TYPES[i];
                if (tc.getType() == id) {
                    return tc;
                }
            }
            return null;
        }

        public Tabulator(final TabulatorType t) {
            type = t;
        }

        public Tabulator(final double pos) {
            this(TAB_LEFT);
            position = pos;
        }

        public TabulatorType getType() {
            return type;
        }

        public char getDecimalPointChar() {
            return decimalPointChar;
        }

        /**
         * Set the decimal point character for a decimal tabulator.
         *
         * @param decimalPointChar the character
         */
        public void setDecimalPointChar(final char decimalPointChar) {
            this.decimalPointChar = decimalPointChar;
        }

        public double getPosition() {
            return position;
        }

        public void setPosition(final double position) {
            this.position = position;
        }

        // implementing Comparable
        public int compareTo(final Object o) {
            return Double.compare(position, ((Tabulator) o).position);
        }

        // overriding Object
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Tabulator)) {
                return false;
            }

            final Tabulator tabulator = (Tabulator) o;

            if (Double.compare(tabulator.position, position) != 0) {
                return false;
            }
            if ((type == TAB_DECIMAL) && (decimalPointChar != tabulator.decimalPointChar)) {
                return false;
            }
            return type == tabulator.type;
        }

        // overriding Object
        public int hashCode() {
            int result = (type != null) ? type.hashCode() : 0;
            if (type == TAB_DECIMAL) {
                result = 31 * result + decimalPointChar;
            }
            long temp = (position != 0.0f) ? Double.doubleToLongBits(position) : 0l;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        private static class TabulatorType {
            private final char type;

            private TabulatorType(final char type) {
                this.type = type;
            }

            public char getType() {
                return type;
            }
        } // inner class TabulatorType
    }
}
