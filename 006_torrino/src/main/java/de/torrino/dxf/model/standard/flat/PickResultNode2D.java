package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.PickResultNode;
import de.torrino.trafo.Transformation2D;

import java.util.Collection;

/**
 * 2D edition of a {@link de.torrino.dxf.model.standard.PickResultNode}.
 */
public class PickResultNode2D extends PickResultNode
{
    /**
     * The 2D drawable of this node.
     */
    private AbstractDrawAble2D drawable;

    /**
     * Constructor for sub-level node.
     * @param d the drawable
     * @param parent the parent list
     */
    public PickResultNode2D(AbstractDrawAble2D d, Collection parent)
    {
        super(parent);
        this.drawable = d;
    }

    /**
     * Constructor for pick result.
     * @param d the drawable
     */
    public PickResultNode2D(AbstractDrawAble2D d)
    {
        // Relies on the superclass's no-argument constructor, so unlike the sub-level constructor
        // no parent collection is passed on.
        this.drawable = d;
    }

    /**
     * Retrieves the drawable as a 2D object.
     * @return the drawable
     */
    public AbstractDrawAble2D getDrawable2D()
    {
        return drawable;
    }

    /**
     * Retrieves the drawable contained.
     * @return the drawable, may be <code>null</code>
     */
    public AbstractDrawAble getDrawable()
    {
        // Returns the same object as getDrawable2D(), widened to the base type.
        return getDrawable2D();
    }

    /**
     * Draws the drawable into the drawer using the given properties.
     * @param traits the properties to use
     * @param drawer the drawer to draw the shape
     * @param transformation the current transformation
     * @param parentLayer the layer to be used as parent
     * @param colorIndex the parent color index
     */
    public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D transformation, DxfLAYER parentLayer, short colorIndex)
    {
        drawable.draw(traits, drawer, transformation, parentLayer, colorIndex);
    }

    /**
     * Draws the drawable into the drawer beginning from the root using
     * the given properties.
     * @param traits the properties to use
     * @param drawer the drawer to draw the shape
     * @param transformation the current transformation
     */
    public void drawFromRoot(ViewTraits traits, Drawer2D drawer, Transformation2D transformation)
    {
        PickResultNode[] nodes = getNodesFromRoot();
        // The path runs from the root down to this node; the last entry is this node, whose
        // drawable is drawn by draw() instead of being folded into the transformation.
        for (int i = 0; i < nodes.length-1; i++) // leave out this node!
        {
            // Every node on the path must hold a 2D drawable, otherwise the cast throws a
            // ClassCastException.
            AbstractDrawAble2D ds = (AbstractDrawAble2D) nodes[i].getDrawable();
            // Nodes without a drawable leave the accumulated transformation unchanged.
            if (ds != null)
            {
                transformation = ds.getDrawTransformation(transformation);
            }
        }

        // Layer and colour are resolved along the parent's path, so this needs a parent node.
        draw(traits, drawer, transformation, getParentNode().getLayerFromRoot(), getParentNode().getColorFromRoot());
    }
}
