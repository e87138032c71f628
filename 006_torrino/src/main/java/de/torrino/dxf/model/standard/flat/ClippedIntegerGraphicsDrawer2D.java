package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.Bounds;
import de.torrino.geom.Clipping;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * <p>a Drawer that implements integer based clipping. It draw polylines only if at least one position of the final
 * linesegment is inside the clipping rectangle (final client rectangle). Otherwise the polyline is thrown away before
 * drawing. Also shapes can be drawn. Here clipping is only used to throw them away before drawing, what is not
 * completely correct because there may be shapes that do not intersect the clipping rectangle but are in there anywhere.
 * But for TwoDX shapes are outline only, so there may not be a border inside but only a border outside the filled area.
 * For real "not-in-the-shape-visibility" you here need BBox!</p>
 *
 */
public class ClippedIntegerGraphicsDrawer2D extends AbstractBasicGraphicsDrawer2D
{
	//
	// MEMBERS
	//

	/** the client (clip) rect for clipping */
	private final Rectangle clipBounds;


	/**
	 * temporarly allocated integer arrays to put transformed polyline points in for drawing.
	 * Allocated here to avoid fragmentation by constantly reallocation
	 */
	private int[] x = new int[1024];
	/**
	 * x and y are always replaced together and keep the same length.
	 */
	private int[] y = new int[1024];


	/** this is used for creating a line-based polyline */
	private Point2D[] lineArray = new Point2D[2];

	/** this is used to handle shapes */
	private GeneralShape path = GeometryTool.createGeneralShape(0);


	//
	// COUNTERS
	//

	/** drawn items count */
	private int drawnItemCounter;

	/** clipped items count */
	private int clippedAwayItemCounter;


	//
	// MISC FLAGS
	//

	/** reduce factor handling: if 1 there is no reduction */
	private int reduceFactor = 1;

	/** reduce factor handling: the counter for the factor */
	private int reduceCounter;

	//
	// CONSTRUCTOR
	//

	/**
	 * initializes the whole thing; please only grap 2D graphics g of one JComponent at a time and install
	 * ONE renderer on it
	 * @param g where to draw with
	 * @param clipBounds the clipping rectangle
	 * @param renderQuality valid values are RENDER_FAST, RENDER_NICE, RENDER_STANDARD
	 * @param highQualityAntiAliasing wether to use anti aliasing during high quality rendering
	 */
	public ClippedIntegerGraphicsDrawer2D( Graphics2D g, Rectangle clipBounds, RenderQuality renderQuality, boolean highQualityAntiAliasing )
	{
		// The clip rectangle is copied, and the same bounds are set as g's clip so shapes are also
		// cut at the border.
		super( g, renderQuality, highQualityAntiAliasing );

		// copy-to-internal-rect because rectangle may come from other instance
		this.clipBounds = new Rectangle( clipBounds );
		// set the clip also to keep shapes inside
		g.setClip( clipBounds );
	}

	/**
	 * initializes the whole thing; please only grap 2D graphics g of one JComponent at a time and install ONE renderer on it
	 * @param g where to draw with
	 * @param clipBounds the clipping rectangle
	 * @param highQualityAntiAliasing wether to use anti aliasing during high quality rendering
	 */
	public ClippedIntegerGraphicsDrawer2D( Graphics2D g, Rectangle clipBounds, boolean highQualityAntiAliasing )
	{
		// Defaults to RENDER_STANDARD.
		this( g, clipBounds, RENDER_STANDARD, highQualityAntiAliasing );
	}

	//
	// CLIPPED INTEGER GRAPHICS ...
	//

	/**
	 * @param reduceFactor a value which causes polylines to be drawn only every n-th time. This is used during dragging.
	 */
	public void setReduceFactor( int reduceFactor )
	{
		// The factor is used as a modulo divisor, so 0 would throw ArithmeticException on every
		// draw and negative values are refused too.
		if (reduceFactor < 1)
			throw new IllegalArgumentException( "reduceFactor has to be greater than 0!" );
		this.reduceFactor = reduceFactor;
	}

	/** @return reduceFactor current reduce factor */
	public int getReduceFactor()
	{
		return reduceFactor;
	}

	/** return sum of drawn and clipped items */
	public int getCompleteItemCounter()
	{
		// Items skipped by the reduce factor are in neither counter.
		return drawnItemCounter+clippedAwayItemCounter;
	}

	/** return the number of drawn items */
	public int getDrawnItemCounter()
	{
		return drawnItemCounter;
	}

	/** return the number of items that were rejected during clipping */
	public int getClippedAwayItemCounter()
	{
		return clippedAwayItemCounter;
	}

	/** reset all counters */
	public void resetCounters()
	{
		// reduceCounter is not reset, so the reduce phase carries over between frames.
		drawnItemCounter = 0;
		clippedAwayItemCounter = 0;
	}


	//
	// DRAWER INTERFACE
	//

	/**
	 * draw a single line colored with given color.
	 * Implemented using drawPolyline/5
	 * @param a1 where to start
	 * @param e1 where to end
	 * @param trafo what to transform it with
	 * @param color what to draw the line with
	 */
	public void drawLine( Point2D a1, Point2D e1, Transformation2D trafo, Color color )
	{
		// The shared two-element array is overwritten on each call and keeps references to the
		// last line's points.
		lineArray[0] = a1; lineArray[1] = e1;
		this.drawPolyline( lineArray, 2, trafo, color, PolylineDrawType.DRAW_OPEN );
	}

	
	/**
	 * draw a polyline transformed and colored with given color
	 * @param unitFormatPoints the points to transform (if < maxCoordinate) be aware of negative pos on cn!
	 * @param count how much points of unitFormatPoints to take over
	 * @param modelToClientTransformation how to transform the points
	 * @param drawType what 2D layer programmers know as how to draw:<br>
	 *                 PolylineDrawType.DRAW_OPEN is to draw  open polyline (not closing),<br>
	 *                 PolylineDrawType.DRAW_CLOSED is to draw a closed polyline and<br>
	 *                 PolylineDrawType.DRAW_FILLED is to draw a closed and filled polyline.
	 * @param color how to map the colors - if their transformed value is below zero, they may not
	 *              be drawn correctly. Normally the base drawable takes care of this
	 */
	public void drawPolyline( Point2D[] unitFormatPoints, int count,
	                          Transformation2D modelToClientTransformation,
	                          Color color,
	                          PolylineDrawType drawType )
	{
		// Polylines and shapes share one counter. With factor 3, calls 0, 3, 6 ... draw and the
		// others return without counting.
		if (reduceCounter++ % reduceFactor != 0)
			return;
		// we need one more position in integer array if drawType is a sort of closing one
		int pointCount = count;

		// find our if this polyline should get closed, because more than two points count
		boolean closePolyline = (drawType != PolylineDrawType.DRAW_OPEN && count > 2);
		// Only more than two points are closed. A two-point CLOSED or FILLED polyline stays a
		// single segment instead of being traced back.
		if (closePolyline)
			++pointCount;

		// grow the buffers if necessary
		if (pointCount > x.length)
		{
			// The buffers grow to twice their size, or to pointCount if that is larger. From 1024,
			// a need of 1500 gives 2048 and a need of 5000 gives 5000. Old contents are dropped,
			// since they are rewritten below.
			int size = (pointCount >= 2*x.length ? pointCount : 2*x.length);
			x = new int[size];
			y = new int[size];
		}

		// transform the new points
		modelToClientTransformation.transform( unitFormatPoints, x, y, count );

		// Only count points were transformed, so the closing point is copied into slot count.
		if (closePolyline)
		{
			x[count] = x[0];
			y[count] = y[0];
		}

		// This sets the color no matter if we draw...
		g.setColor( color );
		// The color is set before the clip test, so g's color changes even for clipped polylines.
		if (Clipping.drawPolyline( g, x, y, pointCount, clipBounds ))
			drawnItemCounter++;
		else
			clippedAwayItemCounter++;
	}


	/**
	 * draw a shape transformed and colored with given color
	 * @param shape the shape to draw
	 * @param modelToClientTransformation how to transform the shape
	 * @param color the color to draw the shape with
	 * @param filled whether to fill the shape instead of drawing its outline
	 */
	public void drawShape( Shape shape, Transformation2D modelToClientTransformation, Color color, boolean filled )
	{
		// Shapes advance the same reduce counter as polylines.
		if (reduceCounter++ % reduceFactor != 0)
			return;

		// AffineTransform takes m00, m10, m01, m11, m02, m12, so the values are passed column by
		// column: XX, YX, XY, YY, then translation XW, YW.
		AffineTransform trafo = new AffineTransform(
			modelToClientTransformation.getXX(), modelToClientTransformation.getYX(),
			modelToClientTransformation.getXY(), modelToClientTransformation.getYY(),
			modelToClientTransformation.getXW(), modelToClientTransformation.getYW() );

		// The shared path is cleared first so no earlier shape is drawn again.
		path.reset();
		path.append( shape, false );
		path.transform( trafo );

		// The bounds are a quick test. When they are degenerate or miss the clip, the exact
		// path.intersects decides. An empty path always counts as clipped.
		Rectangle2D bb = path.getBounds2D();

		// if the bounding box is degenerated or does not intersect, then ask the path. BBox may be sometimes not
		// correct, esp. when the shape is greater than the bounding box.
		if (path.isEmpty() || ((bb.getWidth() == 0 || bb.getHeight() == 0 || !bb.intersects( clipBounds ))
			&& !path.intersects( clipBounds )))
		{
			clippedAwayItemCounter++;
		}
		else
		{
			// Unlike polylines, the color is only set when the shape is drawn.
			g.setColor( color );
			if (filled)
				g.fill( path );
			else
				g.draw( path );
			drawnItemCounter++;
		}
	}




	/**
	 * says if the given bounds intersect the drawable part of the drawing area.
	 * This may be done to throw away the rendering of some object. So if this method returns true, the item is
	 * out of range: fallen over the edge of view. We use this method to catch the objects for polyline display.
	 * To test the bounds properly, they are transformed with given transformation
	 * @param trafo the transformation to perform on bounds that were (normally) calulated on engineering units
	 * @param bounds the bounds that are told in source units (e.g. meter microns)
	 * @return only if clipRect.bounds have NO intersection
	 */
	public boolean isClipped( Transformation2D trafo, Bounds bounds )
	{
		// True means no intersection at all, so the caller may skip the item.
		return !GeometryTool.intersects( clipBounds, trafo, bounds );
	}


}
