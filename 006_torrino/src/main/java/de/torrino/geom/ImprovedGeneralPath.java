package de.torrino.geom;

import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 *     GeneralPath implementation
 */
class ImprovedGeneralPath extends AbstractBasicImprovedGeneralPath {
    public ImprovedGeneralPath() {
        super();
    }

    public ImprovedGeneralPath(final int capacity) {
        super(capacity);
    }

    public ImprovedGeneralPath(final int capacity, final int segmentCapacity) {
        super(capacity, segmentCapacity);
    }

    public ImprovedGeneralPath(final Shape s) {
        super(s);
    }

    /**
     * Constructor with ability for transformation
     *
     * @param s    the input shape
     * @param trafo the transformation
     */
    public ImprovedGeneralPath(final Shape s, final Transformation3D trafo) {
        PathIterator pi = s.getPathIterator(null);
        setWindingRule(pi.getWindingRule());
        double[] coords = new double[6];
        double cpx, cpy;
        Point3D P = new Point3D();
        while (!pi.isDone()) {

            // Every point is lifted to z = 0 before the 3D transformation, and only x and y are
            // kept for the quad and cubic segments; coords holds up to three points, as a cubic
            // needs.
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    P.setFrom(coords[0], coords[1], 0.0);
                    trafo.transform(P);
                    moveTo(P);
                    break;
                case PathIterator.SEG_LINETO:
                    P.setFrom(coords[0], coords[1], 0.0);
                    trafo.transform(P);
                    lineTo(P);
                    break;
                case PathIterator.SEG_QUADTO:
                    P.setFrom(coords[0], coords[1], 0.0);
                    trafo.transform(P);
                    // P is reused for the next point, so the transformed control point is copied
                    // out first; otherwise it would be overwritten before quadTo.
                    cpx = P.x;
                    cpy = P.y;
                    P.setFrom(coords[2], coords[3], 0.0);
                    trafo.transform(P);
                    quadTo(cpx, cpy, P.x, P.y);
                    break;
                case PathIterator.SEG_CUBICTO:
                    P.setFrom(coords[0], coords[1], 0.0);
                    trafo.transform(P);
                    // Both control points are copied out of P before it is reused for the end
                    // point.
                    cpx = P.x;
                    cpy = P.y;
                    P.setFrom(coords[2], coords[3], 0.0);
                    trafo.transform(P);
                    double cp2x = P.x;
                    double cp2y = P.y;
                    P.setFrom(coords[4], coords[5], 0.0);
                    trafo.transform(P);
                    curveTo(cpx, cpy, cp2x, cp2y, P.x, P.y);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
            pi.next();
        }
    }

    public ImprovedGeneralPath(final ImprovedGeneralPath gp) {
        super(gp);
    }

    /**
     * Return <code>true</code> if the path
     * interior contains the specified point.
     *
     * @param x x-parameter
     * @param y y-parameter
     * @return true if contained
     */
    public boolean contains(final double x, final double y) {
        // A path with fewer than two segments, such as a lone moveTo, encloses no area and
        // contains nothing.
        if (getNumSegments() < 2)
            return false;
        // construct the polygon shapes
        PolygonShape[] ps = GeometryTool.createPolygonShapes(this);
        // The point counts as inside if any one of the polygons built from this path contains it.
        for (int i = ps.length - 1; i >= 0; --i) {
            if (ps[i].contains(x, y))
                return true;
        }
        return false;
    }

    /**
     * Return <code>true</code> if the path
     * interior contains the specified rectangle.
     *
     * @param x x-parameter
     * @param y y-parameter
     * @param w the rectangle's width
     * @param h the rectangle's height
     * @return true if contained
     */
    public boolean contains(double x, double y, double w, double h) {
        if (getNumSegments() < 2)
            return false;
        // The cheap bounds test comes first, so the polygons are only built when the rectangle
        // lies within the bounds.
        if (getBounds2D().contains(x, y, w, h)) {
            // construct the polygon shapes
            PolygonShape[] ps = GeometryTool.createPolygonShapes(this);
            for (int i = ps.length - 1; i >= 0; --i) {
                if (ps[i].contains(x, y, w, h))
                    return true;
            }
        }
        return false;
    }

    /**
     * Return <code>true</code> if the path
     * interior intersects the specified rectangle.
     *
     * @param x x-parameter
     * @param y y-parameter
     * @param w the rectangle's width
     * @param h the rectangle's height
     * @return true if it intersects
     */
    public boolean intersects(double x, double y, double w, double h) {
        Rectangle2D bounds = getBounds2D();
        // Rectangle2D.intersects treats empty bounds as never intersecting, so a path with zero
        // width or height goes straight to the polygon test.
        if ((bounds.getWidth() == 0.0) || (bounds.getHeight() == 0.0) ||
                bounds.intersects(x, y, w, h)) {
            PolygonShape[] ps = GeometryTool.createPolygonShapes(this);
            for (int i = ps.length - 1; i >= 0; --i) {
                if (ps[i].intersects(x, y, w, h))
                    return true;
            }
        }
        return false;
    }

    /**
     * The result is a copy, so this path is never changed; a null transform gives an untransformed
     * copy.
     */
    public GeneralShape createTransformed(AffineTransform at) {
        ImprovedGeneralPath result = new ImprovedGeneralPath(this);
        if (at != null)
            result.transform(at);
        return result;
    }
}
