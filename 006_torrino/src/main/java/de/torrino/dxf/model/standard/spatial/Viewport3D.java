package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.VariableBounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A viewport into a virtual 2D-Model as a {@link DrawAble3D}.
 *
 */
public class Viewport3D extends AbstractDrawAble3D
{
    /**
     * The model to portray
     */
    private DrawAble3D model;
    /**
     * the transformation to apply to the model
     */
    private Transformation3D transform;
    /**
     * the clipping to apply
     */
    private Shape clipping;

    /**
     * Init this viewport
     * 
     * @param model the model
     * @param transform the transformation for the model
     * @param clipping the clipping for model
     */
    public Viewport3D(DrawAble3D model, Transformation3D transform, Shape clipping)
    {
        this.model = model;
        this.transform = transform;
        this.clipping = clipping;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#transformBy(de.torrino.trafo.Transformation3D)
     */
    public void transformBy(Transformation3D trafo)
    {
        // The new trafo is applied after the existing model transform. The clipping shape only
        // follows the planar part of trafo.
        transform = trafo.mult(transform);
        clipping = GeometryTool.createTransformedShape(new Matrix3X2(trafo).toAffineTransform(), clipping);
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#extrude(double, de.torrino.trafo.Vector3D)
     */
    public DrawAble3D extrude(double dist, Vector3D axis)
    {
        // Extrusion is not supported for viewports; the call is logged and the viewport returned
        // unchanged.
        Debug.error("extrude() called on Viewport!");
        return this;
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.DrawAble#draw(de.torrino.dxf.model.ViewTraits, de.torrino.dxf.model.standard.spatial.Drawer3D, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, short)
     */
    public void draw(ViewTraits viewTraits, Drawer3D drawer, Transformation3D trafo, DxfLAYER layer, short colorIndex)
    {
        // The whole viewport is skipped if its own bounds, taken untransformed, are clipped away
        // under trafo.
        if(drawer.isClipped(trafo, getBoundingBox(Transformation3D.IDENTITY))) return;
        
        // The model is drawn with the viewport transform first, then the outer trafo.
        Transformation3D t = trafo.mult(transform);
        model.draw(viewTraits, drawer, t, layer, colorIndex);

        // The model is already drawn at this point, so visibility here only decides whether the
        // clipping outline is drawn.
        if(!isVisible(viewTraits.getSelector(), viewTraits, layer)) return;
        colorIndex = getCorrectColorIndex(viewTraits.getSelector(), colorIndex, layer);
        layer = getCorrectLayer(layer);
        // The outline uses the outer trafo, not t, because the clipping is already in the
        // viewport's coordinates.
        drawer.drawShape(clipping, trafo, viewTraits.getColor(colorIndex, layer), false);
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#draw(de.torrino.dxf.model.ViewTraits, de.torrino.dxf.model.standard.spatial.Drawer3D, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, short, int, int)
     */
    public void draw(ViewTraits vt, Drawer3D drawer, Transformation3D trafo, DxfLAYER parent, short inheritedColorIndex, int part, int parts)
    {
        // Same order as the plain draw: clip test, model part, then the outline only if visible.
        if(drawer.isClipped(trafo, getBoundingBox(Transformation3D.IDENTITY))) return;
        
        Transformation3D t = trafo.mult(transform);
        model.draw(vt, drawer, t, parent, inheritedColorIndex, part, parts);

        if(!isVisible(vt.getSelector(), vt, parent)) return;
        short colorIndex = getCorrectColorIndex(vt.getSelector(), inheritedColorIndex, parent);
        DxfLAYER layer = getCorrectLayer(parent);
        drawer.drawShape(clipping, trafo, vt.getColor(colorIndex, layer), false);
    }

	/* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#draw(de.torrino.dxf.model.ViewTraits, de.torrino.dxf.model.standard.spatial.Drawer3D, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, short, de.torrino.gimmicks.ProgressShower)
     */
    public void draw(ViewTraits vt, Drawer3D drawer, Transformation3D trafo, DxfLAYER parent, short inheritedColorIndex, ProgressShower ps)
    {
        // Draws the model with the viewport transform first, then the outer trafo; no clipping outline.
        model.draw(vt, drawer, trafo.mult(transform), parent, inheritedColorIndex, ps);
    }

	/* (non-Javadoc)
     * @see de.torrino.dxf.model.DrawAble#calcBounds(de.torrino.dxf.model.ViewTraits, de.torrino.geom.VariableBounds, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, boolean)
     */
    public int calcBounds(ViewTraits vt, VariableBounds b, Transformation3D trafo, DxfLAYER layer, boolean onlyVisibles)
    {
    	Transformation3D t = trafo == null ? Transformation3D.IDENTITY : trafo;
        // Only the clipping shape, mapped by the planar part of trafo (none for a null trafo), gives
        // the bounds; the model and the visibility flag take no part.
        Rectangle2D bounds = GeometryTool.createTransformedShape(new Matrix3X2(t).toAffineTransform(), clipping).getBounds2D();
        b.add(new Point2D(bounds.getMinX(), bounds.getMinY()));
        b.add(new Point2D(bounds.getMaxX(), bounds.getMaxY()));
        // The viewport always counts as one item.
        return 1;
    }
}
