/*
 * Turns a proto line into a drawable whose fitted strips are split into left and right boundaries,
 * with the original points kept as a plain outline. The constructor builds all three point sets,
 * and transformBy applies a transformation to each of them. The five-argument draw renders every
 * strip pair as two boundary polylines joined by cross segments, while the part-based draw renders
 * only the outline on part zero. extrude, calcBounds and compile build on the same boundary
 * arrays, so they must stay aligned index by index.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.util.Collection;

/**
 * A {@link de.torrino.dxf.model.DrawAble} showing some single lines as "wide"
 * lines.
 */
class StaticWideDrawLines3D extends AbstractDrawAble3D
{
    /**
     * The points to draw undashed
     */
    private final Point3D[] undashed;

    /**
     * The left boundary
     */
    private final ProtoLine.LineStrip[] dashedLeft;
    /**
     * The right boundary
     */
    private final ProtoLine.LineStrip[] dashedRight;

    /**
     * Flag if the polyline is closed
     */
    private final boolean closed;

    /**
     * Init this {@link StaticWideDrawLines3D}.
     *
     * @param	protoLine
     *			the proto line to fill this draw able with
     */
    public StaticWideDrawLines3D(ProtoLine protoLine)
    {
        Collection originalPoints = protoLine.getOriginalPoints();
        // The typed array receives the same Point3D references held by the collection, so its
        // length equals the number of original points.
        undashed = (Point3D[])originalPoints.toArray(new Point3D[originalPoints.size()]);

        ProtoLine.LineStrip[] strips = protoLine.getFitStrips();
        dashedLeft = new ProtoLine.LineStrip[strips.length];
        dashedRight = new ProtoLine.LineStrip[strips.length];
        for(int i = 0; i < strips.length; ++i)
        {
            Point3D[] points = strips[i].getPoints();
            // Strip points alternate left and right, with even indices on the left and odd ones on
            // the right. For example, six points give left {0,2,4} and right {1,3,5}. With an odd
            // count, integer division drops the last point: seven points give three per side and
            // index 6 is ignored.
            Point3D[] pLeft = new Point3D[points.length / 2];
            Point3D[] pRight = new Point3D[points.length / 2];
            for(int p = (points.length / 2) - 1; p >= 0; --p)
            {
                pLeft[p] = points[2 * p];
                pRight[p] = points[(2 * p) + 1];
            }
            // Both sides copy the closed flag of their source strip, so left and right always
            // agree on closing and have equal lengths.
            dashedLeft[i] = new ProtoLine.LineStrip(pLeft, false, strips[i].isClosed());
            dashedRight[i] = new ProtoLine.LineStrip(pRight, false, strips[i].isClosed());
        }

        // This flag covers only the undashed outline; each strip keeps its own closed flag.
        this.closed = protoLine.isClosed();
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#transformBy(de.torrino.trafo.Transformation3D)
     */
    public void transformBy(Transformation3D trafo)
    {
        for(int i = 0; i < undashed.length; ++i)
        {
            trafo.transform(undashed[i]);
        }
        for(int i = 0; i < dashedLeft.length; ++i)
        {
            dashedLeft[i].transformBy(trafo);
        }
        for(int i = 0; i < dashedRight.length; ++i)
        {
            dashedRight[i].transformBy(trafo);
        }
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#extrude(double, de.torrino.trafo.Vector3D)
     */
    public DrawAble3D extrude(double dist, Vector3D axis)
    {
        Vector3D v = axis.mult(dist);

        DrawSet3D ready = new DrawSet3D();
        // The same instance goes into both sets, so the shifted copy is this drawable drawn under
        // a translation by v, not a duplicate of its points.
        DrawSet3D other = new DrawSet3D(Matrix4X3.createTranslation(v), 1);

        ready.setBasicDataFrom(this);
        ready.addDrawAble(this);
        other.addDrawAble(this);
        // Nesting the translated set inside ready lets one draw call render the original at its
        // place and the copy at the offset.
        ready.addDrawAble(other);

        for(int dl = 0; dl < dashedLeft.length; ++dl)
        {
            Point3D[] left = dashedLeft[dl].getPoints();
            for(int l = 0; l < left.length; ++l)
            {
                // Each boundary point gets a two-point segment from itself to itself plus v,
                // forming the side edges that join the original and the shifted copy.
                DrawLines3D line = new DrawLines3D(2);
                line.addPoint(left[l]);
                line.addPoint(left[l].plus(v));
                line.setBasicDataFrom(this);
                ready.addDrawAble(line);
            }
        }
        for(int dl = 0; dl < dashedRight.length; ++dl)
        {
            Point3D[] right = dashedRight[dl].getPoints();
            for(int r = 0; r < right.length; ++r)
            {
                DrawLines3D line = new DrawLines3D(2);
                line.addPoint(right[r]);
                line.addPoint(right[r].plus(v));
                line.setBasicDataFrom(this);
                ready.addDrawAble(line);
            }
        }

        return ready;
    }

    private void drawUndashed(ViewTraits vt, Drawer3D drawer, Transformation3D trafo, DxfLAYER parent, short inheritedColorIndex)
    {
        if (!isVisible(vt.getSelector(), vt, parent))
        {
            return;
        }
        short colorIndex = getCorrectColorIndex(vt.getSelector(), inheritedColorIndex, parent);
        DxfLAYER layer = getCorrectLayer(parent);
        drawer.drawPolyline(
            undashed, undashed.length, 
            trafo,
            vt.getColor(colorIndex, layer), 
            closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN
        );
    }

    /**
     * Both boundaries use the same closed flag. The cross segments index right by left's length,
     * which works because the constructor gives both sides equal lengths.
     */
    private static void drawWideLine(Point3D[] left, Point3D[] right, Drawer3D drawer, Transformation3D trafo, java.awt.Color color, boolean closed)
    {
        drawer.drawPolyline(left,  left.length,  trafo, color, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);
        drawer.drawPolyline(right, right.length, trafo, color, closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN);

        // connect the corresponding points of both sides
        for(int points = left.length - 1; points >= 0; --points) {
            drawer.drawLine(left[points], right[points], trafo, color);
        }
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.model.DrawAble#draw(de.torrino.dxf.model.ViewTraits, de.torrino.dxf.model.standard.spatial.Drawer3D, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, short)
     */
    public void draw(ViewTraits vt, Drawer3D drawer, Transformation3D trafo, DxfLAYER parent, short inheritedColorIndex)
    {
        if (undashed == null) {
            drawUndashed(vt, drawer, trafo, parent, inheritedColorIndex);
            return;
        }
        // In wide mode only the strip pairs are drawn, and the undashed outline is left out.
        if (!isVisible(vt.getSelector(), vt, parent))
        {
            return;
        }

        Color color = vt.getColor(
            getCorrectColorIndex(vt.getSelector(), inheritedColorIndex, parent),
            getCorrectLayer(parent)
        );
        // The left strip's closed flag is used for both sides; this is sound because the
        // constructor copied the same flag into each of them.
        for(int dl = 0; dl < dashedLeft.length; ++dl)
        {
            drawWideLine(
                dashedLeft[dl].getPoints(), 
                dashedRight[dl].getPoints(),
                drawer,
                trafo,
                color, 
                dashedLeft[dl].isClosed()
            );
        }
    }

	/* (non-Javadoc)
	 * @see de.torrino.dxf.model.standard.spatial.AbstractDrawAble3D#draw(de.torrino.dxf.model.ViewTraits, de.torrino.dxf.model.standard.spatial.Drawer3D, de.torrino.trafo.Transformation3D, de.torrino.dxf.file.DxfLAYER, short, int, int)
	 */
	public void draw(ViewTraits vt, Drawer3D drawer, Transformation3D trafo, DxfLAYER parent, short inheritedColorIndex, int part, int parts)
	{
		// Parts other than zero draw nothing, so the outline appears once however many parts are
		// requested.
		if (part == 0) {
			// only the first part draws the undashed outline
	        if (!isVisible(vt.getSelector(), vt, parent))
	        {
	            return;
	        }
	        short colorIndex = getCorrectColorIndex(vt.getSelector(), inheritedColorIndex, parent);
	        DxfLAYER layer = getCorrectLayer(parent);
	        drawer.drawPolyline(
	            undashed, undashed.length, 
	            trafo,
	            vt.getColor(colorIndex, layer), 
	            closed ? PolylineDrawType.DRAW_CLOSED : PolylineDrawType.DRAW_OPEN
	        );
		}
	}

	/**
     * Calculates the bounding box from the line polygons by adding all points
     * of both sides.
     * 
     * @param vt the current view traits
     * @param bb the bounding box
     * 
     * @return the count of lines
     */
    public int calcBounds(ViewTraits vt, VariableBounds bb, Transformation3D trafo, DxfLAYER parent, boolean onlyVisibles)
    {
        // When onlyVisibles is false, an invisible line still adds its points and is counted.
        if (onlyVisibles && !isVisible(vt.getSelector(), vt, parent))
        {
            return 0;
        }

        // A closed line adds 2 to the count for its closing segments. Each strip of n points then
        // adds 3n-2: n-1 segments per side plus n cross segments. For example, n=4 gives 3+3+4=10.
        int points = closed ? 2 : 0;
        // A null trafo adds the points unchanged; otherwise each point is first mapped through
        // trafo.mult.
        if (trafo == null) {
            for(int p = 0; p < dashedLeft.length; ++p)
            {
                Point3D[] left = dashedLeft[p].getPoints();
                Point3D[] right = dashedRight[p].getPoints();
                for(int pl = 0; pl < left.length; ++pl)
                {
                    bb.add(left[pl]);
                    bb.add(right[pl]);
                }
                points += 3 * left.length - 2; // including sides/corners
            }
        } else {
            for(int p = 0; p < dashedLeft.length; ++p)
            {
                Point3D[] left = dashedLeft[p].getPoints();
                Point3D[] right = dashedRight[p].getPoints();
                for(int pl = 0; pl < left.length; ++pl)
                {
                    bb.add(trafo.mult(left[pl]));
                    bb.add(trafo.mult(right[pl]));
                }
                points += 3 * left.length - 2; // including sides/corners
            }
        }
        return points;
    }

    /**
     * Compile this wdl into a series of lines and strips.
     * 
     * @param trafo the transformation to be applied
     * @param linestyle the linestyle to be applied
     * @param mapping the active block mapping
     * @return the compiled wdl as a draw able
     */
    public DrawAble3D compile(Transformation3D trafo, LineStyle linestyle, BlockLinestyleTransformationMapping3D mapping)
    {
        // An outline with zero or one original point yields null instead of a compiled drawable.
        if (undashed.length <= 1) {
            return null;
        }
        return super.compile(trafo, linestyle, mapping);
    }
}
