package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.AbstractBaseModel;

/**
 * A simple implementation for the spatial model interface.
 */
public class DrawAble3DModel extends AbstractBaseModel implements SpatialModel
{
    /** The three-dimensional root drawable.  */
    private DrawAble3D  drawableRootNode;

    public DrawAble3DModel(final DxfFile file)
    {
        super(file);
    }

    /**
     * Sets the root node of this model.
     */
    protected void setDrawableRootNode( final DrawAble3D drawableRootNode)
    {
        this.drawableRootNode  =  drawableRootNode;
    }

    /**
     * Returns the root drawable of this model.
     */
    public DrawAble3D getDrawAbleRoot()
    {
        // This is null until setDrawableRootNode is called, so callers must handle a missing root.
        return this.drawableRootNode;
    }
}
