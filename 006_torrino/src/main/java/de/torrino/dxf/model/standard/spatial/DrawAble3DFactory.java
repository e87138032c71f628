package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.file.ProtoText;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;

/**
 * This factory creates objects which can be drawn and which are
 * used in the standard spatial model.
 */
public interface  DrawAble3DFactory
{
    /**
     * Creates a draw set, i.e. a set of draw able objects
     * which can be displayed as a group.
     *
     * @param trafo  A transformation which is applied to the whole drawset
     * @param nrOfEntries  the preallocated number of entries
     * @return the new created draw able set
     */
    IDrawSet3D createDrawSet(Transformation3D trafo, int nrOfEntries);

    /**
     * Creates a draw set for the content of a block.
     *
     * @param blockname  Identifier to the block this drawset displays.
     * @param trafo  A transformation which is applied to the whole drawset
     * @param nrOfEntries  the preallocated number of entries
     * @return the new created draw able set
     */
    IDrawSet3D createBlockDrawSet(String blockname, Transformation3D trafo, int nrOfEntries);

    /**
     * Creates a polyline able to draw poly lines.
     * @param nrOfPoints the preallocated number of points
     * @return a new polyline
     */
    IDrawLines3D createDrawLines(int nrOfPoints);

    /**
     * Creates a polyline able to draw polygons.
     * @param nrOfPoints the preallocated number of points
     * @return a new polygon
     */
    IDrawLines3D createDrawPolygon(int nrOfPoints);

    /**
     * Creates a drawable object for a shape.
     * @param shape the shape to be drawn
     * @param filled if this is <code>true</code>, the shape
     *        will be drawn filled, i.e. like a surface.
     * @return the drawAble shape construct.
     */
    DrawAble3D createDrawShape(Shape shape, boolean filled);

    /**
     * Creates a poly line which is drawn dynamically
     * using the given line style.
     */
    DrawAble3D createDynamicDrawLines(ProtoLine vertices, LineStyle ls, double bulge, boolean closed);

    /**
     * Creates a static poly line.
     */
    DrawAble3D createStaticDrawLines(ProtoLine vertices);

    /**
     * Creates a static wide poly line.
     */
    DrawAble3D createStaticWideDrawLines(ProtoLine vertices);

    /**
     * Creates a drawable text from its proto text representation.
     */
    DrawAble3D createDrawText(ProtoText text);
}
