package de.torrino.geom;

import de.torrino.trafo.Point3D;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * PolygonShape interface
 */

public interface PolygonShape
        extends java.awt.Shape, GeometryConstants {
    /**
     * default capacity of a Polygon
     */
    public static final int DEFAULT_CAPACITY = 16;

    /**
     * Returns the Java2D Points2D of the vertices of the polygon
     *
     * @return the array of polygon vertices
     */
    public Point2D[] getVertices();

    /**
     * Returns the vertices of the polygon as de.torrino.trafo.Point2D
     *
     * @param copy create a clone of the polygons point iff true
     * @return the array of polygon vertices, or a clone of it
     */
    public de.torrino.trafo.Point2D[] getVerticesAsPoints(final boolean copy);

    /**
     * resets the Point list to default capacity
     */
    public void reset();

    /**
     * Adjusts the Polygon vertex capacity
     *
     * @param newCapacity new Vertex list capacity
     */
    public void adjustCapacity(final int newCapacity);

    /**
     * Adjusts the Polygon vertex capacity to minimize
     * storage space
     */
    public void adjustSize();

    /**
     * Returns whether the polygon is closed
     *
     * @return true if the polygon is closed
     */
    public boolean isClosed();

    /**
     * returns the number of vertices in this polygon
     *
     * @return the number of vertices
     */
    public int getNumberVertices();

    /**
     * Returns the polygons current WindingRule.
     *
     * @return winding rule
     */
    public int getWindingRule();

    /**
     * Sets the polygons WindingRule to <code>rule</code>.
     *
     * @param rule the WindingRule's new value
     */
    public void setWindingRule(final int rule);

    /**
     * Adds a point to the polygon
     *
     * @param x x-coord of the new Vertex
     * @param y y-coord of the new Vertex
     */
    public void addVertex(final double x, final double y);

    /**
     * Appends a point to the polygon
     *
     * @param P the Point2D of the new Vertex
     */
    public void addVertex(final Point2D P);

    /**
     * Appends a point to the polygon
     *
     * @param p the point of the new Vertex
     */
    public void addVertex(final de.torrino.trafo.Point2D p);

    /**
     * Appends a point to the polygon
     *
     * @param P the point of the new Vertex
     */
    public void addVertex(final Point3D P);

    /**
     * calculates the area of the polygon
     *
     * @return the areas value
     */
    public double getArea();

    /**
     * Returns a Point on a parametrized polygonal line.
     * The parameter t may vary from t=0.0 to t=getNumberVertices()-1,
     * where the first point is always t=0.0, the second one t=1.0 and the last one
     * t=getNumberVertices()-1.
     *
     * @param num the parameter as described above
     * @return a Point2D on the polygonal line
     */
    public Point2D getParametricPoint(final double num);

    /**
     * returns the Vertex i of the polygon
     *
     * @param i index of the vertex
     * @return the vertex at position i
     */
    public Point2D getVertex(final int i);

    /**
     * Returns the first Vertex of the polygon
     *
     * @return the polygons first vertex
     */
    public Point2D getFirstVertex();

    /**
     * Returns the last Vertex of the polygon
     *
     * @return the polygons last vertex
     */
    public Point2D getLastVertex();

    /**
     * sorts the vertices of the polygon in inverse order
     */
    public void invertSequence();

    /**
     * returns a clone of this polygon
     *
     * @return a clone of this polygon shape
     */
    public PolygonShape getClone();

    /**
     * @param r rectangle to check
     * @return true if the given rectangle is cut by the Polygon
     * and false if the rectangle is contained or not contained
     */
    public boolean isCuttingThrough(final Rectangle2D r);
}
