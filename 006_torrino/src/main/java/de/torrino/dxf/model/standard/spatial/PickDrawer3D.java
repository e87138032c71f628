/*
 * Hit-tests geometry against a rectangle instead of rendering it. Each draw call transforms its
 * points with the given Transformation3D and sets the picked flag when the result intersects the
 * pick rectangle. Colours and fill flags are ignored, and each call creates its own working
 * objects. The flag is never cleared in this class, so isPicked reports whether any geometry drawn
 * through this instance so far was hit; isClipped lets callers skip subtrees whose transformed
 * bounds miss the rectangle.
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
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Pick mode:
 * - pick is in coordinate system of the drawing
 *
 **/

public class PickDrawer3D
    implements Drawer3D
{
  Rectangle2D pick;
  /**
   * Set by any draw method on a hit and never reset here, so testing again needs a new instance.
   */
  boolean picked = false;

  public PickDrawer3D(Rectangle2D pick_) {
    pick = pick_;
  }

  public void drawLine(Point3D start, Point3D end, Transformation3D trafo, Color col) {
    // Unlike drawShape, this makes no z test, so points behind the viewer still take part in the
    // hit test.
    start = trafo.mult(start);
    end = trafo.mult(end);

    Line2D line = new Line2D.Double(start.x, start.y, end.x, end.y);

    if (line.intersects(pick))
      picked = true;
  }

  public void drawPolyline(Point3D[] pts, int nrPoints, Transformation3D trafo, Color color, PolylineDrawType drawType) {
    Point3D b = new Point3D();
    PolylineShape poly = GeometryTool.createPolyline(nrPoints);

    // transform points
    for (int i = 0; i < nrPoints; ++i) {
      b.setFrom(pts[i]);
      trafo.transform(b);

      poly.addVertex(b);
    }

    // A closed type adds the closing edge to the tested outline; whether drawType is filled plays
    // no role.
    if (drawType.isClosed())
      poly.setClosed(true);

    if (poly.intersects(pick))
      picked = true;
  }

  public void drawShape(Shape shape, Transformation3D trafo, Color col, boolean fill) {
    Point3D b = new Point3D();

    // Six slots for the up to three coordinate pairs of a cubic segment.
    double[] coords = new double[6];

    final GeneralShape path = GeometryTool.createGeneralShape(0);

    PathIterator it = shape.getPathIterator(null);
    while (!it.isDone()) {
      switch (it.currentSegment(coords)) {
        case PathIterator.SEG_CLOSE:
          path.closePath();
          break;
        case PathIterator.SEG_MOVETO:
          b.x = coords[0];
          b.y = coords[1];
          b.z = 0;
          trafo.transform(b);
          // A point behind the viewer ends the test with no hit, whatever the rest of the shape
          // would give.
          if (b.z < 0) return;
          path.moveTo(b);
          break;
        case PathIterator.SEG_LINETO:
          b.x = coords[0];
          b.y = coords[1];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          path.lineTo(b);
          break;
        case PathIterator.SEG_QUADTO: {
          b.x = coords[0];
          b.y = coords[1];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          final double x1 = b.x;
          final double y1 = b.y;
          b.x = coords[2];
          b.y = coords[3];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          path.quadTo(x1, y1, b.x, b.y);
          break;
        }
        case PathIterator.SEG_CUBICTO: {
          b.x = coords[0];
          b.y = coords[1];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          final double x1 = b.x;
          final double y1 = b.y;
          b.x = coords[2];
          b.y = coords[3];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          final double x2 = b.x;
          final double y2 = b.y;
          b.x = coords[4];
          b.y = coords[5];
          b.z = 0;
          trafo.transform(b);
          if (b.z < 0) return;
          path.curveTo(x1, y1, x2, y2, b.x, b.y);
          break;
        }
      }
      it.next();
    }

    // The fill argument does not change the test.
    if (path.intersects(pick))
      picked = true;
  }

  public void beginHighQualityRendering() {
    // pick has no support for high quality
  }

  public void endHighQualityRendering() {
    // pick has no support for high quality
  }

  public boolean isClipped(Transformation3D t, Bounds b) {
    // True when the transformed bounds miss the pick rectangle, so nothing inside them can be hit.
    return !GeometryTool.intersects(pick, t, b);
  }

  public boolean isPicked() {
    return picked;
  }

}
