package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;

/**
 * Abstract base class for 3D drawables.
 */
public abstract class AbstractDrawAble3D extends AbstractDrawAble implements DrawAble3D
{
    /**
     * Standard constructor.
     */
    protected AbstractDrawAble3D()
    {
    }

    /**
     * Standard copy constructor.
     * @param copyFrom the object to copy the properties from
     */
    protected AbstractDrawAble3D(AbstractDrawAble3D copyFrom)
    {
        super(copyFrom);
    }

    /**
     * Simply calls {@link #extrude(double, de.torrino.trafo.Vector3D)}
     * with <code>(0, 0, 1)</code>.
     * @param length the length
     * @return the extruded object
     */
    public DrawAble3D extrude(double length)
    {
        // Extrudes along the positive Z axis.
        return extrude(length, new Vector3D(0, 0, 1));
    }

    /**
     * Returns <code>this</code>.
     * @param trafo the transformation
     * @param ls the line style
     * @param blockMapping the block mapping
     * @return <code>this</code>
     */
    public DrawAble3D compile(Transformation3D trafo, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping)
    {
        // Base version ignores all arguments and returns this object unchanged.
        return this;
    }

    /**
     * Returns the compiled object if its bounding box is valid and
     * its diagonal length is not below <em>tolerance</em>. Otherwise, <code>null</code> is returned.
     * @param trafo the transformation
     * @param ls the line style
     * @param blockMapping the block mapping
     * @param tolerance the tolerance
     * @return the compiled object or <code>null</code>, see above
     */
    public DrawAble3D compile(Transformation3D trafo, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping, double tolerance)
    {
        // Goes through the three-argument compile so subclass overrides apply; the result may be
        // null.
        DrawAble3D r = compile(trafo, ls, blockMapping);
        if (r != null)
        {
            // Bounds are measured with the same transformation used for compiling.
            BoundingBox b = r.getBoundingBox(trafo);
            // Drops results with invalid bounds or a diagonal shorter than tolerance; a tolerance
            // of 0 or less only drops invalid ones.
            if (!b.isValid() || (b.getDiagonal().length() < tolerance))
                r = null;
        }
        return r;
    }

    /**
     * Calculates and retrieves the bounding box of the drawing.
     */
    public BoundingBox getBoundingBox(Transformation3D trafo)
    {
        // Always a fresh box, collected over all layers with no parent layer and without
        // restricting to visible parts.
        BoundingBox b = new BoundingBox();
        //TODO: variable layer set?
        calcBounds(ALL_LAYERS_ON, b, trafo, null, false);
	    return b;
    }

    /**
     * Retrieves a copy of the bounding box of this object in the identity view.
     * @return a new BoundingBox instance containing the bounding box
     */
    public BoundingBox getBoundingBox()
    {
        BoundingBox b = new BoundingBox();
        //TODO: variable layer set?
        calcBounds(ALL_LAYERS_ON, b, Transformation3D.IDENTITY, null, false);
	    return b;
    }

    /**
     * Picks the Drawable which is at the given positions and belongs to the
     * given LAYER. See {@link de.torrino.dxf.model.standard.DrawAble#pickAt} for more information.
     * @param pickPoint the pick point
     * @param traits the view traits
     * @param trafo the transformation to use to draw the Drawable-instance
     * @param currentLayer the LAYER to check for
     * @return a PickResultNode3D containing hierarchical info on the topmost drawable found, or <code>null</code>
     * if nothing could be found
     */
    public PickResultNode3D pickAt(Rectangle2D pickPoint, ViewTraits traits, Transformation3D trafo, DxfLAYER currentLayer)
    {
        PickDrawer3D drawer = new PickDrawer3D(pickPoint);
        // Picking draws into a drawer that only records whether anything hits the pick rectangle.
        draw(traits, drawer, trafo, currentLayer, (short) 7);

        // The result node wraps only this object, with no parent list.
        return drawer.isPicked() ? new PickResultNode3D(this) : null;
    }

    /**
     * Draws this drawable into the given drawer using the given transformation, LAYER and colour index,
     * and displaying the given actual progress.
     * TODO Remove parameter current
     * @param traits the view traits
     * @param drawer  drawer to receive the instructions
     * @param trafo the transformation to use for drawing
     * @param layer a LAYER prototype which properties may be overridden
     * @param col the default colour
     * @param current the progress shower (unused here)
     */
    public void draw(ViewTraits traits, Drawer3D drawer, Transformation3D trafo, DxfLAYER layer, short col, de.torrino.gimmicks.ProgressShower current)
    {
        // The progress shower is ignored.
        draw(traits, drawer, trafo, layer, col);
    }

    /**
     * Retrieves a transformation derived from that transformation.
     * @param trafo the base transformation
     * @return a matching transformation
     */
    public Transformation3D getDrawTransformation(Transformation3D trafo)
    {
        // By default a drawable adds no placement of its own, so it leaves the chain of parent
        // transformations unchanged.
        return trafo;
    }

    /**
     * Calculates the bounding box of this drawable using the draw transformations of the given parents.
     * @param parents the parents, should be {@link AbstractDrawAble3D} instances
     * @return the bounding box, or <code>null</code> if a parent is not a 3D drawable
     */
    public Bounds getBoundsWithParents(AbstractDrawAble[] parents)
    {
        try
        {
            // Starts from identity and composes the parents in array order, each on top of the
            // previous result, so the order of parents matters.
            Transformation3D trafo = Transformation3D.IDENTITY;
            for (int i = 0; i < parents.length; i++)
            {
                AbstractDrawAble3D ds = (AbstractDrawAble3D) parents[i];
                trafo = ds.getDrawTransformation(trafo);
            }
            return getBoundingBox(trafo);
        }
        catch (ClassCastException e)
        {
            // A parent that is not a 3D drawable is logged and yields null.
            Debug.error(e);
        }
        return null;
    }


}
