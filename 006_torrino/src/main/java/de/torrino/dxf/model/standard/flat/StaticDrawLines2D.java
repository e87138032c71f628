/*
 * Holds a line in two forms: the original 2D points and, for non-continuous line styles, the
 * fitted strips converted to 2D. draw uses the strips when they exist and the plain polyline
 * otherwise. Both paths resolve visibility, color index and layer the same way before passing
 * points to the Drawer2D. transformBy changes the stored geometry, while calcBounds maps points on
 * the fly and only ever reads the original points.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;

/**
 * A set of lines with a static line style (no ENTITY or LINETYPE).
 */
class StaticDrawLines2D extends AbstractDrawAble2D
{
    /**
     * Original points, used for plain drawing and always for bounds, even when dashed strips
     * exist.
     */
    private final Point2D[] undashed;
    /**
     * Null for continuous lines; draw tests this null to choose the plain path.
     */
    private final ProtoLine.LineStrip2D[] dashed;
    /**
     * Applies only to the plain polyline, since dashed strips are always drawn open.
     */
    private final boolean closed;

    /**
     * Standard constructor.
     * @param pl the lines to show
     */
    public StaticDrawLines2D(ProtoLine pl)
    {
        undashed = pl.getOriginalPoints2D();
        // Strips are built only for non-continuous styles, one 2D strip per fitted strip, in the
        // same order.
        if (pl.isNonContinouus())
        {
            ProtoLine.LineStrip[] ls = pl.getFitStrips();
            dashed = new ProtoLine.LineStrip2D[ls.length];
            for (int i = 0; i < dashed.length; i++)
            {
                dashed[i] = new ProtoLine.LineStrip2D(ls[i]);
            }
        }
        else
            dashed = null;

        this.closed = pl.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    public void transformBy(Transformation2D trafo)
    {
        for (int i = 0; i < undashed.length; i++)
        {
            // Transforms the stored points here, whereas calcBounds maps them through mult without
            // storing the result back.
            trafo.transform(undashed[i]);
        }
        // Continuous lines have no strips to transform.
        if (dashed != null)
        {
            for (int i = 0; i < dashed.length; i++)
            {
                dashed[i].transformBy(trafo);
            }
        }
    }

    /**
     * Simple case: draw the straight lines.
     * @param traits the view traits
     * @param drawer the drawer
     * @param currentTransform the current transformation
     * @param parentLayer the parent's layer
     * @param parentColor the parent's color
     */
    private void drawUndashed(ViewTraits traits, Drawer2D drawer, Transformation2D currentTransform, DxfLAYER parentLayer, short parentColor)
    {
        if (!isVisible(traits.getSelector(), traits, parentLayer))
            return;

        // The color index is resolved against the parent color and layer, then turned into a Color
        // by the view traits together with the resolved layer.
        final short theColor = getCorrectColorIndex(traits.getSelector(), parentColor, parentLayer);
        final DxfLAYER theLayer = getCorrectLayer(parentLayer);
        final Color col = traits.getColor(theColor, theLayer);

        //TODO: draw whole thing at once?
        drawer.drawPolyline(undashed, undashed.length, currentTransform, col, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
    }

    /**
     * {@inheritDoc}
     */
    public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D currentTransform, DxfLAYER parentLayer, short parentColor)
    {
        if (dashed == null)
        {
            drawUndashed(traits, drawer, currentTransform, parentLayer, parentColor);
        }
        else
        {
            if (!isVisible(traits.getSelector(), traits, parentLayer))
                return;

            final short theColor = getCorrectColorIndex(traits.getSelector(), parentColor, parentLayer);
            final DxfLAYER theLayer = getCorrectLayer(parentLayer);
            final Color col = traits.getColor(theColor, theLayer);

            for (int i = 0; i < dashed.length; i++)
            {
                Point2D[] points = dashed[i].getPoints();
                // Each strip is a separate open polyline regardless of the closed flag.
                drawer.drawPolyline(points, points.length, currentTransform, col, PolylineDrawType.DRAW_OPEN);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void draw(ViewTraits traits, Drawer2D drawer, de.torrino.trafo.Transformation2D currentTransform, DxfLAYER parentLayer, short parentColor, int curPart, int numPart)
    {
        // Only part 0 draws, so the whole line is output once in a multi-part pass and all other
        // parts do nothing.
        if (curPart == 0)
        {
            draw(traits, drawer, currentTransform, parentLayer, parentColor);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int calcBounds(ViewTraits traits, VariableBounds b, Transformation2D trafo, DxfLAYER parentLayer, boolean onlyVisible)
    {
        if (onlyVisible && !isVisible(traits.getSelector(), traits, parentLayer))
            return 0;

        // With no trafo the stored points go into the bounds directly; otherwise each point is
        // mapped through mult first.
        if (trafo == null)
        {
            for (int i = 0; i < undashed.length; i++)
            {
                b.add(undashed[i]);
            }
        }
        else
        {
            for (int i = 0; i < undashed.length; i++)
            {
                b.add(trafo.mult(undashed[i]));
            }
        }
        // Counts segments of the plain polyline: n-1 when open, n when closed, so 5 points give 4
        // or 5. With 0 or 1 point the point count itself is returned. Dashed strips are neither
        // bounded nor counted.
        return undashed.length > 1 ? undashed.length - (closed ? 0 : 1) : undashed.length;
    }
}
