/*
 * Renders 3D model geometry onto a Graphics2D by pushing each point through a Transformation3D and
 * drawing the resulting x/y values with AWT lines, polylines or general paths. Points whose
 * transformed z is negative count as invalid: lines, shapes and filled polylines that contain one
 * are dropped, while open or closed outlines are split at them. One set of scratch objects is
 * overwritten by every draw call, so concurrent calls on one instance would corrupt each other.
 * isClipped lets callers skip geometry whose transformed bounds miss the current clip before any
 * draw call is made.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolylineShape;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * A Draw3D layer that uses the JAVA/AWT drawing mechanisms of
 * the Graphics2D interface.
 */
public class GraphicsDrawer3D
    extends AbstractBasicGraphicsDrawer3D
{
  /**
   * Indikator, ob vor dem Zeichnen geklippt werden soll.
   */
  private final boolean doPreClipping;

  /**
   * Defaults to high quality, with pre-clipping enabled.
   */
  public GraphicsDrawer3D(final Graphics2D g) {
    this(g, true);
  }

  public GraphicsDrawer3D(final Graphics2D g, final boolean doHighQuality) {
    this(g, doHighQuality, true);
  }

  /**
   * preClip only affects isClipped; the draw methods never read it.
   */
  public GraphicsDrawer3D(final Graphics2D g, final boolean doHighQuality, final boolean preClip) {
    super(g, doHighQuality);
    doPreClipping = preClip;
  }

  // some working objects
  private final Line2D.Double line = new Line2D.Double();
  /**
   * Reused by every drawPolyline call and reset at its start.
   */
  private final PolylineShape polyline = GeometryTool.createPolyline(1024);
  /**
   * Single scratch point shared by all draw methods; each transform overwrites it, so coordinates
   * needed later are first copied into locals.
   */
  private final Point3D transformed = new Point3D();

  // for drawShape
  private final double[] coords = new double[6];
  private final GeneralShape path = GeometryTool.createGeneralShape(0);

  /**
   * Zeichnet eine Linie von
   * <code>start</code> nach <code>end</code>.
   * Die Start- und Endpunkte sind hierbei im Koordinatensystem des DXF-Modells
   * angegeben.<br>
   * <code>trafo</code> gibt die Transformation aufs Ausgabefenster an<br>
   * Liegt ein Punkt hinter dem Betrachter, wird nichts gezeichnet.
   */
  public void drawLine(final Point3D start, final Point3D end,
                       final Transformation3D trafo,
                       final Color col) {
    transformed.setFrom(start);
    trafo.transform(transformed);
    if (transformed.z < 0) return;
    // Copied out because transforming the end point below overwrites transformed.
    double sx = transformed.x;
    double sy = transformed.y;

    transformed.setFrom(end);
    trafo.transform(transformed);
    if (transformed.z < 0) return;

    line.setLine(sx, sy, transformed.x, transformed.y);

    g.setColor(col);
    g.draw(line);
  }

  public void drawPolyline(final Point3D[] pts, final int nrPoints,
                           final Transformation3D trafo,
                           final Color col,
                           final PolylineDrawType t) {
    polyline.reset();
    polyline.adjustCapacity(nrPoints);
    // The closed flag is provisional: the first point behind the viewer turns it off, so the split
    // pieces are drawn as open strips.
    polyline.setClosed(t.isClosed());

    g.setColor(col);

    int i = 0;
    for (; i < nrPoints; ++i) {
      transformed.setFrom(pts[i]);
      trafo.transform(transformed);

      // Example for an open type with five points where only point 2 is behind: points 0 and 1 are
      // drawn as one strip when point 2 is reached, and points 3 and 4 form the strip drawn after
      // the loop.
      if (transformed.z < 0) {
        // filled polylines are dropped, open ones are split at invalid points
        if (t.isFilled()) return;
        polyline.setClosed(false);
        // A run of invalid points, or an invalid point at index 0, finds no collected vertices and
        // draws nothing.
        if (polyline.getNumberVertices() > 0) {
          g.draw(polyline);
          polyline.reset();
        }
      } else {
        polyline.addVertex(transformed.x, transformed.y);
      }
    }
    if (polyline.getNumberVertices() > 0) {
      // This case only arises after a split in a closed polyline; appending the first point again
      // lets the last piece reach pts[0]. For a closed square A,B,C,D with C behind, A-B is drawn
      // in the loop and D-A here, while B-C and C-D are lost.
      if (t.isClosed() && !polyline.isClosed()) {
        transformed.setFrom(pts[0]);
        trafo.transform(transformed);
        // If pts[0] is itself behind the viewer, the last piece stays unclosed.
        if (transformed.z >= 0)
          polyline.addVertex(transformed.x, transformed.y);
      }
      // A fill here implies no point was behind the viewer, since filled types return at the first
      // such point.
      if (t.isFilled())
        g.fill(polyline);
      else
        g.draw(polyline);
    }
  }

  /**
   * Zeichnet eine Shape.
   * <code>trafo</code> gibt die Transformation aufs Ausgabefenster an<br>
   * Sobald ein Punkt ungueltig ist, wird die Zeichenoperation abgebrochen.
   */
  public void drawShape(final Shape shape,
                        final Transformation3D trafo,
                        final Color col, final boolean fill) {
    path.reset();

    // A null transform yields the shape's own coordinates, and curves arrive as quad and cubic
    // segments rather than being flattened.
    PathIterator it = shape.getPathIterator(null);
    while (!it.isDone()) {
      switch (it.currentSegment(coords)) {
        case PathIterator.SEG_CLOSE:
          path.closePath();
          break;
        case PathIterator.SEG_MOVETO:
          // Shape coordinates are 2D, so each point is placed at z = 0 before the 3D
          // transformation.
          transformed.x = coords[0];
          transformed.y = coords[1];
          transformed.z = 0;
          trafo.transform(transformed);
          // Any point behind the viewer abandons the whole shape before the colour is set, leaving
          // g unchanged.
          if (transformed.z < 0) return;
          path.moveTo(transformed);
          break;
        case PathIterator.SEG_LINETO:
          transformed.x = coords[0];
          transformed.y = coords[1];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          path.lineTo(transformed);
          break;
        case PathIterator.SEG_QUADTO: {
          transformed.x = coords[0];
          transformed.y = coords[1];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          // The control point is kept in locals because transforming the end point reuses
          // transformed.
          final double x1 = transformed.x;
          final double y1 = transformed.y;
          transformed.x = coords[2];
          transformed.y = coords[3];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          path.quadTo(x1, y1, transformed.x, transformed.y);
          break;
        }
        case PathIterator.SEG_CUBICTO: {
          transformed.x = coords[0];
          transformed.y = coords[1];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          final double x1 = transformed.x;
          final double y1 = transformed.y;
          transformed.x = coords[2];
          transformed.y = coords[3];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          final double x2 = transformed.x;
          final double y2 = transformed.y;
          transformed.x = coords[4];
          transformed.y = coords[5];
          transformed.z = 0;
          trafo.transform(transformed);
          if (transformed.z < 0) return;
          path.curveTo(x1, y1, x2, y2, transformed.x, transformed.y);
          break;
        }
      }
      it.next();
    }
    g.setColor(col);
    if (fill)
      g.fill(path);
    else
      g.draw(path);
  }

  /**
   * Ermittelt, ob ein mit dem 3D Rahmen versehenes, transformiertes Objekt
   * vollstaendig ausserhalb des Clip Bereiches liegt.
   */
  public boolean isClipped(final Transformation3D t, final Bounds b) {
    // With pre-clipping off, nothing is reported clipped, so every object reaches the draw methods
    // and AWT does the clipping.
    return doPreClipping && !GeometryTool.intersects(g.getClip(), t, b);
  }

}
