/*
 * Turns a parsed DXF file into trees of 3D drawables, one for model space and one for paper space.
 * convert(DxfFile) fills each space in a separate pass, giving every entity this converter and a
 * collector that wraps the draw set for that space. The type-specific convert overloads receive
 * that collector as their Object argument, build drawables through the shared factory and add them
 * to it. After each pass the draw set is compiled with a continuous line style and, when positive,
 * a minimal size. The convertingPaperSpace flag is true only during the second pass, and getPaper
 * returns the paper space result once convert(DxfFile) has run.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Dxf14Converter;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfELLIPSE;
import de.torrino.dxf.file.DxfEntities;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfEntitySet;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHATCH;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLEADER;
import de.torrino.dxf.file.DxfLWPOLYLINE;
import de.torrino.dxf.file.DxfMTEXT;
import de.torrino.dxf.file.DxfSPLINE;
import de.torrino.dxf.file.DxfVIEWPORT;
import de.torrino.dxf.file.ExtendedDimStyleSettings;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.Utility;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;

/**
 * A Converter which is able to convert all entities compatible
 * with DXF 14 to 3D Objects.
 */
public class DrawAble3D14Converter extends DrawAble3DConverter implements Dxf14Converter
{
    /** Use property "spatial.showHatchBorders = true" to show hatch borders. */
    private static final boolean SHOW_HATCH_BORDERS = Utility.getBooleanParameter("spatial.showHatchBorders", false);

    /** Set while the paper space entities are converted. */
    private boolean convertingPaperSpace = false;
    /** Inner field for collecting paper space entities */
    private IDrawSet3D paperSpaceTree;
    /** Converted view port for paper space entities. */
    private Viewport3D paperSpaceViewport;

    /**
     * Converter for entities of model and paper space.
     *
     * @param file    This operation converts the whole
     *                file at once.
     */
    public void convert(DxfFile file)
    {
        // Point settings are read from the file before any entity is converted, because the
        // per-entity overloads run inside the loops below.
        initPointSettings(file);

        // When the "conv.lines.only" parameter is true, every type in this list is switched off,
        // so only entity types absent from the list are still converted.
        if (Utility.getBooleanParameter("conv.lines.only", false))
        {
            setConvertedType(ENTITY_TYPE_3DFACE, false);
            setConvertedType(ENTITY_TYPE_ARC, false);
            setConvertedType(ENTITY_TYPE_ATTDEF, false);
            setConvertedType(ENTITY_TYPE_ATTRIB, false);
            setConvertedType(ENTITY_TYPE_CIRCLE, false);
            setConvertedType(ENTITY_TYPE_DIMENSION, false);
            setConvertedType(ENTITY_TYPE_ELLIPSE, false);
            setConvertedType(ENTITY_TYPE_HATCH, false);
            setConvertedType(ENTITY_TYPE_LEADER, false);
            setConvertedType(ENTITY_TYPE_LWPOLYLINE, false);
            setConvertedType(ENTITY_TYPE_MTEXT, false);
            setConvertedType(ENTITY_TYPE_POINT, false);
            setConvertedType(ENTITY_TYPE_POLYLINE, false);
            setConvertedType(ENTITY_TYPE_SOLID, false);
            setConvertedType(ENTITY_TYPE_SPLINE, false);
            setConvertedType(ENTITY_TYPE_TEXT, false);
            setConvertedType(ENTITY_TYPE_TRACE, false);
            setConvertedType(ENTITY_TYPE_VIEWPORT, false);
        }

        // iterate on entities
        int counter = 0;
        DxfEntities entities = file.getEntities();
        // Layer 0 is given to every top-level collector; leader arrow blocks on layer 0 later fall
        // back to the collector's insertion layer.
        DxfLAYER layer0 = file.getLayer("0");
        // counter is not reset between the two passes, so paper space progress continues from
        // where model space stopped; with 30 model entities the first paper entity reports 30
        // against totalEntities.
        int totalEntities = entities.getNrOfEntities();

        // Model space conversion
        this.modelSpaceTree = entities.getNrOfModelSpaceEntities() > 0 ?
                factory.createDrawSet(Transformation3D.IDENTITY, entities.getNrOfModelSpaceEntities()) : null;
        // A space without entities gets no draw set and stays null, so its loop has nothing to
        // convert and its compile step is skipped.
        this.paperSpaceTree = entities.getNrOfPaperSpaceEntities() > 0 ?
                factory.createDrawSet(Transformation3D.IDENTITY, entities.getNrOfPaperSpaceEntities()) : null;
        // Reset on every conversion; while it is null, getPaper returns the paper space tree.
        this.paperSpaceViewport = null;

        // The same mapping object is passed to the model space compile and to the paper space
        // compile.
        BlockLinestyleTransformationMapping3D blockLinestyleTransformationMapping =
                new BlockLinestyleTransformationMapping3D();

        // The unchecked cast lets the loop treat the set's members as DxfEntity.
        for (DxfEntity entity : (Collection<DxfEntity>) entities.getModelSpaceEntitySet().getEntities())
        {
            Debug.trace("Converting model space entity %0", entity);
            file.showProgress(counter, totalEntities);
            // Each entity gets its own collector over the model space tree with no parent
            // collector.
            entity.convert(this, file,
                    createCollector(this.modelSpaceTree, layer0, null, false));
            ++counter;
        }

        // A positive minimal size selects the four-argument compile; zero or a negative value
        // selects the three-argument form. Either way the compiled result replaces the tree.
        if (this.modelSpaceTree != null)
        {
            double minimalSize = getMinimalSize();
            if (minimalSize > 0)
            {
                // The compiled result must be a DrawSet3D, since this cast throws otherwise.
                this.modelSpaceTree = (DrawSet3D) this.modelSpaceTree.compile(Transformation3D.IDENTITY,
                        new LineStyle(file.getLtype("CONTINUOUS"), 1),
                        blockLinestyleTransformationMapping, minimalSize);
            }
            else
            {
                this.modelSpaceTree = (DrawSet3D) this.modelSpaceTree.compile(Transformation3D.IDENTITY,
                        new LineStyle(file.getLtype("CONTINUOUS"), 1),
                        blockLinestyleTransformationMapping);
            }
        }

        // Paper space conversion
        this.convertingPaperSpace = true;
        // The flag is set just before this try and cleared in finally, so an exception from any
        // paper space entity still leaves the converter out of paper space mode.
        try
        {
            // Same loop as for model space, but the collectors wrap the paper space tree and
            // convert(DxfVIEWPORT) sees convertingPaperSpace as true.
            for (DxfEntity entity : (Collection<DxfEntity>) entities.getPaperSpaceEntitySet().getEntities())
            {
                Debug.trace("Converting paper space entity %0", entity);
                file.showProgress(counter, totalEntities);
                entity.convert(this, file,
                        createCollector(this.paperSpaceTree, layer0, null, false));
                ++counter;
            }

            if (this.paperSpaceTree != null)
            {
                double minimalSize = getMinimalSize();
                if (minimalSize > 0)
                {
                    // Same minimal size rule as for model space; the result is cast back to
                    // IDrawSet3D.
                    this.paperSpaceTree = (IDrawSet3D) this.paperSpaceTree.compile(Transformation3D.IDENTITY,
                            new LineStyle(file.getLtype("CONTINUOUS"), 1),
                            blockLinestyleTransformationMapping, minimalSize);
                }
                else
                {
                    this.paperSpaceTree = (IDrawSet3D) this.paperSpaceTree.compile(Transformation3D.IDENTITY,
                            new LineStyle(file.getLtype("CONTINUOUS"), 1),
                            blockLinestyleTransformationMapping);
                }
            }
        }
        finally
        {
            this.convertingPaperSpace = false;
        }

        // A final progress report of 1.0 after both passes, since counter never reaches
        // totalEntities itself.
        file.showProgress(1.0);
    }

    /**
     * Checks if the conversion of the given object should be
     * exluded from conversion, that means, that none of its
     * conversion results are even checked.
     * Invisible entities are excluded, too.
     */
    protected boolean isExcludedFromConversion(DxfEntity entity, Object param)
    {
        // Every overload here except the entity set one checks this first, so an excluded or
        // invisible entity adds nothing to the collector.
        return super.isExcludedFromConversion(entity, param)
                || entity.isInvisible();
    }

    /**
     * Converts the given lwpolyline element into 3D representation.
     * If the converting object is an entity collector the
     * resulting 3D representation will be added to that set.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfLWPOLYLINE, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfLWPOLYLINE polyline, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(polyline, object))
        {
            return;
        }
        // The Object argument must be a collector from createCollector; any other type fails this
        // cast.
        final DrawAble3DConverter.ICollector ec = (DrawAble3DConverter.ICollector) object;
        // type flag 1: closed, flag 0x80: continuous linetype generation
        final boolean closed = (polyline.getType() & 1) != 0;
        // For example, a type of 0x81 makes closed and customOrientationFlag both true, while 0x80
        // sets only the second. Both flags and the collector's insertion state go to the shared
        // convertPolyline.
        final boolean customOrientationFlag = (polyline.getType() & 0x80) != 0;
        final DrawAble3D paf = convertPolyline(polyline.getVertices(), polyline, closed, customOrientationFlag, file,
                ec.isInserted());
        // Entity info is set before the drawable is added, so it arrives in the collector already
        // carrying it.
        setEntityInfo(paf, polyline, file);
        ec.addDrawable(paf);
    }

    /**
     * Converts the given ellipse into a three-dimensional
     * drawAble represantation.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfELLIPSE, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfELLIPSE ell, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(ell, object))
        {
            return;
        }
        final DrawAble3DConverter.ICollector ec = (DrawAble3DConverter.ICollector) object;
        // The ellipse is flattened with CIRCLE_SEGMENTS, the same segment constant used for
        // circles. Unlike the spline and hatch results, this drawable is added without finalConv.
        final ProtoLine vertices = ell.toProtoLine(CIRCLE_SEGMENTS);
        final DrawAble3D paf = createDrawAbleFromProtoLine(vertices, ell, file, ec.isInserted());
        setEntityInfo(paf, ell, file);
        ec.addDrawable(paf);
    }

    /**
     * Converts the given spline into the corresponding drawable
     * entity and adds it to the collector.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfSPLINE, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfSPLINE spline, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(spline, object))
        {
            return;
        }
        final DrawAble3DConverter.ICollector ec = (DrawAble3DConverter.ICollector) object;

        final ProtoLine poly = spline.toProtoLine();
        // toProtoLine may return null, and then the spline contributes nothing. Otherwise the
        // drawable passes through finalConv with false before it is added.
        if (poly != null)
        {
            final DrawAble3D paf = createDrawAbleFromProtoLine(poly, spline, file, ec.isInserted());
            setEntityInfo(paf, spline, file);
            ec.addDrawable(finalConv(paf, spline, false));
        }
    }

    /**
     * Converts the given text to a draw able text.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfMTEXT, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfMTEXT mtext, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(mtext, object))
        {
            return;
        }
        // The MTEXT is passed twice, once as the entity and once as the text source, to the shared
        // convertText.
        convertText(mtext, mtext, file, (ICollector) object);
    }

    /**
     * Converts the hatch into a drawable shape.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfHATCH, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfHATCH hatch, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(hatch, object))
        {
            return;
        }
        DrawAble3D paf = null;
        // A solid fill becomes a filled shape of the boundary. Otherwise the hatch lines become an
        // unfilled shape, and if getHatchLines returns null no fill drawable is produced.
        if (hatch.isSolidFill())
        {
            final Shape shape = hatch.getBoundaryShape();
            paf = factory.createDrawShape(shape, true);
        }
        else
        {
            final Shape hatchShape = hatch.getHatchLines();

            if (hatchShape != null)
            {
                paf = factory.createDrawShape(hatchShape, false);
            }
        }
        if (paf != null)
        {
            // Hatches pass true to finalConv, whereas the other entities here pass false.
            setEntityInfo(paf, hatch, file);
            ((DrawAble3DConverter.ICollector) object).addDrawable(finalConv(paf, hatch, true));
        }
        // With spatial.showHatchBorders set, the boundary is added again as an unfilled outline in
        // color index 7, whether or not a fill or pattern drawable was produced.
        if (SHOW_HATCH_BORDERS)
        {
            final DrawAble3D border = factory
                    .createDrawShape(hatch.getBoundaryShape(), false);
            border.setColorIndex((short) 7);
            ((DrawAble3DConverter.ICollector) object).addDrawable(finalConv(border, hatch, true));
        }
    }

    /**
     * Converts the leader to drawable representation.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfLEADER, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfLEADER leader, DxfFile file, Object object)
    {
        if (isExcludedFromConversion(leader, object))
        {
            return;
        }        
        final DrawAble3DConverter.ICollector ec = (DrawAble3DConverter.ICollector) object;
        // calc the leader lines
        final Point3D[] locs = leader.getVertices();
        Point3D loc;
        // A leader with no vertices produces nothing, and neither does a spline path leader,
        // because only the non-spline branch builds drawables.
        if (locs.length > 0)
        {
            final ExtendedDimStyleSettings dimStyle = leader.getDimStyleSettings(file);
            if (!leader.isSplinePath())
            {
                // Room for one extra point is reserved when a hook line may be appended.
                final IDrawLines3D paf = factory.createDrawLines(locs.length + (leader.hasHookline() ? 1 : 0));
                loc = null;
                // After this loop loc holds the last vertex, which is where the hook line starts.
                for (int i = 0; i < locs.length; i++)
                {
                    loc = locs[i];
                    paf.addPoint(loc);
                }
                // handling for annotation hook line
                if (leader.hasHookline() && loc != null)
                {
                    // get the annotation entity from its handle reference
                    try
                    {
                        // The annotation is looked up by its handle. If the handled object is not
                        // a DxfEntity, the ClassCastException below is swallowed and the hook line
                        // is left out, but the leader lines are still added.
                        final DxfEntity dim = (DxfEntity) file.getHandledObject(leader.getAnnotationHandle());
                        // only if an entity is available
                        if (dim != null)
                        {
                            final Vector3D horizontalDirection = leader.getHorizontalDirection();
                            // Normalizing makes the dot products below lengths along the
                            // horizontal direction.
                            horizontalDirection.normalize();
                            final BoundingBox dimBB = dim.getBoundingBox(file);
                            // test if bb of dim is valid
                            if (dimBB.isValid())
                            {
                                // A nonzero DIMTAD places the text above the line. With DIMTAD at
                                // zero and DIMTVP within plus or minus 0.7, the text counts as
                                // beside the line.
                                final boolean isDIMTAD = dimStyle.getShortValue("DIMTAD") != 0;
                                // get the value of dimtvp
                                final double dimtvp = dimStyle.getDoubleValue("DIMTVP");
                                Vector3D hookLinePoint;
                                if (!isDIMTAD && (dimtvp >= -0.7 && dimtvp <= 0.7))
                                {
                                    // next to text
                                    if (loc.minus(dimBB.getSphereCenter()).mult(horizontalDirection) > 0)
                                    {
                                        hookLinePoint = dimBB.getMaximalCorner().minus(loc);
                                    }
                                    else
                                    {
                                        hookLinePoint = dimBB.getMinimalCorner().minus(loc);
                                    }
                                }
                                else
                                {
                                    // rest of text alignments
                                    if (!leader.isHooklineDirHorizontal())
                                    {
                                        hookLinePoint = dimBB.getMaximalCorner().minus(loc);
                                    }
                                    else
                                    {
                                        hookLinePoint = dimBB.getMinimalCorner().minus(loc);
                                    }
                                }
                                // add hookline point
                                final Vector3D hookLineVector = horizontalDirection.mult(horizontalDirection.mult(hookLinePoint));
                                // Only the component of hookLinePoint along the direction is kept.
                                // For example, with direction (1,0,0), loc at the origin and a
                                // corner at (5,2,0), the projection is 5 and the hook ends at
                                // (5,0,0), so the hook stays horizontal.
                                paf.addPoint(loc.plus(hookLineVector));
                            }
                        }
                    }
                    catch (ClassCastException e)
                    {
                        // do nothing
                    }
                }
                setEntityInfo(paf, leader, file);
                ec.addDrawable(finalConv(paf, leader, false));

                // An arrow head needs at least two vertices, so a single-point leader gets lines
                // only.
                if (leader.hasArrowHead() && locs.length >= 2)
                {
                    // handle block for display:
                    final DxfBLOCK arrowHeadBlock = dimStyle.getArrowHeadBlock(file);
                    // Without an arrow head block, the standard arrow shape is drawn filled and
                    // moved by the arrow head transformation. If either the shape or the
                    // transformation is null, no arrow is drawn.
                    if (arrowHeadBlock == null)
                    {
                        // no block identifier set:
                        final Shape shape = leader.getStandardArrowHead(dimStyle);
                        final Transformation3D trafo = leader.getArrowHeadTransformation();
                        if (shape != null && trafo != null)
                        {
                            final DrawAble3D p3d = factory.createDrawShape(shape, true);
                            p3d.transformBy(trafo);
                            setEntityInfo(p3d, leader, file);
                            ec.addDrawable(finalConv(p3d, leader, false));
                        }
                    }
                    else
                    {
                        // a block name is present:
                        DxfLAYER layer = leader.getLayer();
                        // An arrow block on layer 0 takes the insertion layer of the enclosing
                        // collector instead.
                        if (layer.isLayer0())
                        {
                            layer = ec.getInsertionLayer();
                        }
                        // The block is converted into a one-entry draw set placed by the dim style
                        // arrow head transformation. Its collector is chained to ec, so the
                        // block's entities see ec as their parent.
                        final IDrawSet3D ds = factory.createDrawSet(leader.getArrowHeadTransformation(dimStyle), 1);
                        arrowHeadBlock.convert(this, file,
                                createCollector(ds, layer, ec));
                        setEntityInfo(ds, leader, file);
                        ec.addDrawable(finalConv(ds, leader, false));
                    }
                }
            }
        }
    }

    /**
     * Handles a viewport. Viewports are only considered while
     * converting paper space; currently no drawable is created for them.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfVIEWPORT, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfVIEWPORT vport, DxfFile file, Object object)
    {                
    	// Both checks end in return and no drawable is created, so a viewport adds nothing to
    	// either space.
    	if (isExcludedFromConversion(vport, object))
        {
            return;
        }
        
        if (!convertingPaperSpace)
        {
            return;
        }
    }    

    /**
     * Converts all entities of the given set into a new draw set
     * which is added to the given collector.
     *
     * @see de.torrino.dxf.file.Dxf14Converter#convert(de.torrino.dxf.file.DxfEntitySet, de.torrino.dxf.file.DxfFile, java.lang.Object)
     */
    public void convert(DxfEntitySet set, DxfFile file, Object object)
    {
    	// The nested draw set is preallocated with the set's size, and the child collector
    	// inherits the parent's insertion layer. There is no exclusion check here, so the set is
    	// added even when all of its members are skipped.
    	IDrawSet3D ds = factory.createDrawSet(Transformation3D.IDENTITY, set.getNrOfEntities());
        ICollector cc = createCollector(ds,
                ((DrawAble3DConverter.ICollector) object).getInsertionLayer(),
                (DrawAble3DConverter.ICollector) object);
        for (DxfEntity entity : (Collection<DxfEntity>) set.getEntities())
        {
            entity.convert(this, file, cc);
        }
        ((DrawAble3DConverter.ICollector) object).addDrawable(ds);
    }

    public DrawAble3D getPaper()
    {
        // Returns the paper space viewport when one is set, otherwise the paper space tree. The
        // result is null before convert(DxfFile) has run or when the file has no paper space
        // entities.
        return (paperSpaceViewport == null) ? paperSpaceTree : paperSpaceViewport;
    }
}
