package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.util.Collection;

/**
 * The <code>ENTITIES</code> section of a DXF file contains the graphical entities of
 * DXF file.
 * <p/>
 * This class presents the representation of an elliptical arc.<br>
 * Notice that an elliptical arc can also easily model a circle.
 *
 */

public class DxfELLIPSE extends DxfEntity {

    /**
     * The name of the entity.
     */
    public static final String ENTITY_TYPE = "ELLIPSE";
    /**
     * The name of the main AutoCAD class.
     */
    public static final String AUTOCAD_CLASS_NAME = "AcDbEllipse";

    /**
     * The center of the ellipse (in WCS coordinates).
     */
    private Point3D center = new Point3D();
    /**
     * The vector which points from the center to the end of the main axis of the ellipse.
     */
    private Vector3D axisDir = new Vector3D();
    /**
     * The ratio of the minor axis to the main axis.
     */
    private double aspectRatio;
    /**
     * The starting angle of the arc.
     * Group code 41.
     */
    private double startAngle;
    /**
     * The ending angle of the arc. It's a full ellipse if this is 2*M_PI.
     * Group code 42.
     */
    private double endAngle = 2 * Math.PI;


    public DxfELLIPSE() {
    }

    public DxfELLIPSE(DxfELLIPSE pattern) {
        super(pattern);
        this.center = copy(pattern.center);
        this.axisDir = copy(pattern.axisDir);
        this.aspectRatio = pattern.aspectRatio;
        this.startAngle = pattern.startAngle;
        this.endAngle = pattern.endAngle;
    }

    /**
     * Only the coordinate groups (10/20/30 center, 11/21/31 axis) return true, as main groups.
     * Groups 40 to 42 return false, and every other code goes to the superclass.
     */
    public boolean setGroup(short groupCode, double value, DxfFile file) {
        switch (groupCode) {
            case 10:
            case 20:
            case 30:
                // Integer division maps 10, 20, 30 to the index 1, 2, 3 passed to setCoord.
                setCoord(center, groupCode / 10, value);
                return true; // true, because this is a main group
            case 11:
            case 21:
            case 31:
                // Likewise 11, 21, 31 become 1, 2, 3.
                setCoord(axisDir, groupCode / 10, value);
                return true; // true, because this is a main group
            case 40:
                aspectRatio = (value);
                break;
            case 41:
                startAngle = (value);
                break;
            case 42:
                endAngle = (value);
                break;
            default:
                return super.setGroup(groupCode, value, file);
        }
        return false; // false, because this is NO main group
    }

    public void convert(Dxf14Converter converter, DxfFile file, Object arg) {
        converter.convert(this, file, arg);
    }

    /**
     * Returns the stored instance, so changing the result changes this ellipse.
     */
    public Point3D getCenter() {
        return center;
    }

    /**
     * Stores a new Point3D built from p, not p itself.
     */
    public void setCenter(Point3D p) {
        center = new Point3D(p);
    }

    public Vector3D getAxisDir() {
        return axisDir;
    }

    /**
     * Stores a new Vector3D built from v, not v itself.
     */
    public void setAxisDir(Vector3D v) {
        axisDir = new Vector3D(v);
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Returns the start angle in radians.
     *
     * @return the start angle in radians
     * @see #getEndAngle
     * @see #setStartAngle
     * @see #setEndAngle
     */
    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Sets the start angle in radians.
     *
     * @param startAngle the start angle which should be set (in radians)
     * @see #getStartAngle
     * @see #getEndAngle
     * @see #setEndAngle
     */
    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Returns the end angle in radians.
     *
     * @return the end angle in radians
     * @see #getStartAngle
     * @see #setStartAngle
     * @see #setEndAngle
     */
    public double getEndAngle() {
        return endAngle;
    }

    /**
     * Sets the end angle in radians.
     * Note: If the end angle is equal to or greater then 360 degrees, the ellipse
     * is drawn end-to-end.
     *
     * @param endAngle the end angle which should be set (in radians)
     * @see #getStartAngle
     * @see #setStartAngle
     * @see #getStartAngle
     */
    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * The 5 must match addWritePoints(+5) in write. Pre-R13 files count 0 because write emits
     * nothing for them.
     */
    public int prepareWrite(DxfFile file) {
        if (file.isR13orNewer())
            return super.prepareWrite(file) + 5;
        else
            return 0;
    }

    public void write(ExtendedDxfWriter writer, DxfFile file) throws DxfException {
        if (file.isR13orNewer()) {
            writePreamble(writer, file, true);

            writer.write(10, getCenter());
            writer.write(11, getAxisDir());
            writer.write(210, getUpwardDirection());
            writer.write(40, getAspectRatio());
            writer.write(41, getStartAngle());
            writer.write(42, getEndAngle());

            writeEED(writer, file);

            // These points must equal the extra 5 announced by prepareWrite.
            writer.addWritePoints(+5);
        } else {
            // The ellipse is left out of pre-R13 output, with only a warning.
            Debug.warn("Cannot write ELLIPSE to pre-R13 DXF!");
        }
    }

    public DxfHandledObject getClone() {
        return new DxfELLIPSE(this);
    }

    public void addBounds(VariableBounds rect, Transformation3D transformation, DxfFile file) {
        // ortho is the minor semi-axis: perpendicular to axisDir and the upward direction, with
        // length |axisDir| * aspectRatio. Example: axisDir (2,0,0), upward (0,0,1), ratio 0.5
        // gives (0,2,0), normalized to (0,1,0) and scaled to length 1.
        Vector3D ortho = getUpwardDirection().cross(axisDir);
        ortho.normalize();
        ortho.scale(axisDir.length() * getAspectRatio());

        double range = endAngle - startAngle;
        while (range <= 0) range += 2 * Math.PI;
        // Samples 33 points (j = 0..32), both arc ends included. The bounds cover only these
        // samples, so an extreme lying between two of them may be cut slightly short.
        int nrErg2 = 32;
        double inc = range / nrErg2;
        // A zero thickness gives null here, and then no extruded copy of each point is added.
        Vector3D thicknessVector = getThickness() == 0.0 ? null : getUpwardDirection().mult(getThickness());

        double eps = startAngle;
        Point3D tmpPoint = new Point3D();
        for (int j = 0; j <= nrErg2; j++) {
            double sina = Math.sin(eps);
            double cosa = Math.cos(eps);
            // first point (with z=0)
            tmpPoint.x = center.x + cosa * axisDir.x + sina * ortho.x;
            tmpPoint.y = center.y + cosa * axisDir.y + sina * ortho.y;
            tmpPoint.z = center.z + cosa * axisDir.z + sina * ortho.z;

            rect.add(transformation.mult(tmpPoint));
            // second point (with z+h)
            if (thicknessVector != null) {
                // tmpPoint is reused, so shifting it here is harmless: the next iteration
                // recomputes all three coordinates.
                tmpPoint.add(thicknessVector);
                rect.add(transformation.mult(tmpPoint));
            }

            eps += inc;
        }
    }


    public void collectProperties(DxfFile file, Collection collection) {
        super.collectProperties(file, collection);
        collection.add(EntityPropertyInfo.get("infELLIPSEcenter", center, 10));
        collection.add(EntityPropertyInfo.get("infELLIPSEaxis", axisDir, 11));
        collection.add(EntityPropertyInfo.get("infELLIPSEaspectRatio", aspectRatio, 40));
        // Angles are stored in radians but listed in degrees.
        collection.add(EntityPropertyInfo.get("infELLIPSEstartAngle", Math.toDegrees(startAngle), 41));
        collection.add(EntityPropertyInfo.get("infELLIPSEendAngle", Math.toDegrees(endAngle), 42));
    }

    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return Dxf14Converter.ENTITY_TYPE_ELLIPSE;
    }

    public ProtoLine toProtoLine(int TargetProtoLineVertices) {
        ProtoLine pol = new ProtoLine();
        Point3D centerPoint = getCenter();
        Vector3D axisVector = getAxisDir();
        Vector3D ortho = getUpwardDirection().cross(axisVector);
        ortho.normalize();
        ortho.scale(axisVector.length() * getAspectRatio());

        {
            double min = getStartAngle();
            double max = getEndAngle();

            while (max < min) max += 2 * Math.PI;
            // Equal angles or a span of a full turn or more are treated as the whole ellipse,
            // restarted at 0.
            if (min == max || (max - min) >= 2 * Math.PI) {
                min = 0.0;
                max = 2 * Math.PI;
            }

            // The exact comparison holds after the normalization above, or when start is 0 and end
            // exactly 2π.
            boolean closed =
                    min == 0.0 && max == 2 * Math.PI;
            // The vertex count scales with the share of a full turn. Example: 64 target vertices
            // over a span of π give ceil(32) = 32 segments.
            int NrVertex =
                    (int) Math.ceil(TargetProtoLineVertices * (max - min) / 2. / Math.PI);
            double inc = (max - min) / (NrVertex);
            if (inc == 0.) {
                NrVertex = TargetProtoLineVertices;
                inc = 2 * Math.PI / NrVertex;
            }

            double eps = min;

            // A closed outline skips the last point, since it would repeat the first and close()
            // joins them. An open arc gets NrVertex + 1 points, both ends included.
            for (int j = 0; j <= NrVertex - (closed ? 1 : 0); j++) {
                double sina = Math.sin(eps);
                double cosa = Math.cos(eps);
                double x = centerPoint.x + cosa * axisVector.x + sina * ortho.x;
                double y = centerPoint.y + cosa * axisVector.y + sina * ortho.y;
                double z = centerPoint.z + cosa * axisVector.z + sina * ortho.z;
                pol.addVertex(x, y, z);
                eps += inc;
            }
            if (closed)
                pol.close();
        }
        return pol;
    }

    /**
     * Pre-R13 files only get a warning; the ellipse is still read.
     */
    public boolean finishRead(DxfFile file) {
        if (!file.isR13orNewer()) {
            file.warnFutureEntity(this);
        }
        return super.finishRead(file);
    }


    public String getEntityType() {
        return ENTITY_TYPE;
    }

    public Transformation3D getBasicInsertionTransformation() {
        return Transformation3D.IDENTITY;
    }

}
