/*
 * Represents a wide line as its original points plus a left and a right edge for each fitted
 * strip. Drawing outlines each strip by its two edges joined with cross lines. The constructor
 * splits each fitted strip's interleaved points into the two edges, and transformBy applies one
 * transformation to all three point sets. draw resolves visibility, color index and layer once,
 * then outlines every strip. calcBounds bounds only the edge points and counts the segments that
 * outline drawing produces.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;

/**
 * A set of lines with a static line style (no ENTITY or LINETYPE) and a non-single width.
 */
class StaticWideDrawLines2D extends AbstractDrawAble2D
{
    /**
     * Original points, drawn as a single polyline by the part-based draw.
     */
    private final Point2D[] undashed;
    /**
     * Left edges, one per fitted strip; index i here pairs with index i in dashedRight.
     */
    private final ProtoLine.LineStrip2D[] dashedLeft;
    /**
     * Right edges, built alongside dashedLeft, so the arrays have the same length and each paired
     * strip has the same point count.
     */
    private final ProtoLine.LineStrip2D[] dashedRight;
    /**
     * Closed flag of the whole line; the edges use each strip's own closed flag instead.
     */
    private final boolean closed;

    /**
     * Standard constructor.
     * @param pl the lines to show
     */
    public StaticWideDrawLines2D(ProtoLine pl)
    {
        undashed = pl.getOriginalPoints2D();
        // Unlike the thin variant, strips are built whatever the line style.
        ProtoLine.LineStrip[] ls = pl.getFitStrips();
        dashedLeft = new ProtoLine.LineStrip2D[ls.length];
        dashedRight = new ProtoLine.LineStrip2D[ls.length];
        for (int i = 0; i < ls.length; i++)
        {
            Point3D[] points = ls[i].getPoints();
            // Fitted strips hold left and right points interleaved. For example, 6 points p0..p5
            // give left p0,p2,p4 and right p1,p3,p5. With an odd count the last point is dropped
            // by the integer division.
            Point3D[] pl2 = new Point3D[points.length / 2];
            Point3D[] pr2 = new Point3D[points.length / 2];
            for (int j = points.length/2 - 1; j >= 0; j--)
            {
                pl2[j] = points[2*j];
                pr2[j] = points[2*j+1];
            }
            // Both edges take the strip's closed flag, so drawWideLine closes or opens them
            // together.
            dashedLeft[i] = new ProtoLine.LineStrip2D(pl2, false, ls[i].isClosed());
            dashedRight[i] = new ProtoLine.LineStrip2D(pr2, false, ls[i].isClosed());
        }

        this.closed = pl.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    public void transformBy(Transformation2D trafo)
    {
        for (int i = 0; i < undashed.length; i++)
        {
            trafo.transform(undashed[i]);
        }
        // Both edge arrays get the same trafo, so cross lines between paired points stay aligned.
        for (int i = 0; i < dashedLeft.length; i++)
        {
            dashedLeft[i].transformBy(trafo);
        }
        for (int i = 0; i < dashedRight.length; i++)
        {
            dashedRight[i].transformBy(trafo);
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

        final short theColor = getCorrectColorIndex(traits.getSelector(), parentColor, parentLayer);
        final DxfLAYER theLayer = getCorrectLayer(parentLayer);
        final Color col = traits.getColor(theColor, theLayer);

        //TODO: draw whole thing at once?
        drawer.drawPolyline(undashed, undashed.length, currentTransform, col, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
    }

    /**
     * Draws the dashed complement of a wide line,
     * including connecting lines.
     * The two pointA and pointB arrays are the left and right,
     * respectively, intermediate lines of this strip.
     */
    private static void drawWideLine(Point2D[] pointA, Point2D[] pointB, Drawer2D drawer, Transformation2D currentTransform, Color col, boolean closed)
    {
        // Each edge is drawn as its own polyline, closed when the strip is closed.
        drawer.drawPolyline(pointA, pointA.length, currentTransform, col, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
        drawer.drawPolyline(pointB, pointB.length, currentTransform, col, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
        //TODO: create only one array to join within drawPolyline?
        for (int k = pointA.length-1; k >= 0; k--)
        {
            // One cross line per index joins paired points, which relies on pointB being at least
            // as long as pointA. For n points this gives n cross lines plus 2(n-1) edge segments,
            // the 3n-2 counted in calcBounds.
            drawer.drawLine(pointA[k], pointB[k], currentTransform, col);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D currentTransform, DxfLAYER parentLayer, short parentColor)
    {
        if (undashed == null)
        {
            drawUndashed(traits, drawer, currentTransform, parentLayer, parentColor);
        }
        else
        {
            if (!isVisible(traits.getSelector(), traits, parentLayer))
                return;

            // Color is resolved once and shared by all strips.
            final short theColor = getCorrectColorIndex(traits.getSelector(), parentColor, parentLayer);
            final DxfLAYER theLayer = getCorrectLayer(parentLayer);
            final Color col = traits.getColor(theColor, theLayer);

            // Each strip uses its own closed flag, not the line's.
            for (int i = 0; i < dashedLeft.length; i++)
            {
                drawWideLine(dashedLeft[i].getPoints(), dashedRight[i].getPoints(), drawer, currentTransform, col, dashedLeft[i].isClosed());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void draw(ViewTraits traits, Drawer2D drawer, Transformation2D currentTransform, DxfLAYER parentLayer, short parentColor, int curPart, int numPart)
    {
        // Only part 0 draws, and it draws the original points as one polyline rather than the
        // edges.
        if (curPart == 0)
        {
            if (!isVisible(traits.getSelector(), traits, parentLayer))
                return;

            final short theColor = getCorrectColorIndex(traits.getSelector(), parentColor, parentLayer);
            final DxfLAYER theLayer = getCorrectLayer(parentLayer);
            final Color col = traits.getColor(theColor, theLayer);

            drawer.drawPolyline(undashed, undashed.length, currentTransform, col, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int calcBounds(ViewTraits traits, VariableBounds b, Transformation2D trafo, DxfLAYER parentLayer, boolean onlyVisible)
    {
        if (onlyVisible && !isVisible(traits.getSelector(), traits, parentLayer))
            return 0;

        // Starts at 2 when the whole line is closed, and adds this only once, however many strips
        // there are.
        int count = closed ? 2 : 0;
        if (trafo == null)
        {
            for (int i = 0; i < dashedLeft.length; i++)
            {
                // Only edge points enter the bounds; the original points are not included.
                Point2D[] pointA = dashedLeft[i].getPoints();
                Point2D[] pointB = dashedRight[i].getPoints();
                for (int j = 0; j < pointA.length; j++)
                {
                    b.add(pointA[j]);
                    b.add(pointB[j]);
                }
                // A strip of n points yields n-1 segments per edge plus n cross lines; for
                // example, n=4 gives 3+3+4=10.
                count += 3 * pointA.length - 2;
            }
        }
        else
        {
            for (int i = 0; i < dashedLeft.length; i++)
            {
                Point2D[] pointA = dashedLeft[i].getPoints();
                Point2D[] pointB = dashedRight[i].getPoints();
                for (int j = 0; j < pointA.length; j++)
                {
                    // Each point is mapped through mult without storing the result back.
                    b.add(trafo.mult(pointA[j]));
                    b.add(trafo.mult(pointB[j]));
                }
                count += 3 * pointA.length - 2;
            }
        }
        return count;
    }
}
