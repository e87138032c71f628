/*
 * Decorates another Drawer3D so that nothing passed through it is filled. Filled polylines are
 * forwarded as closed outlines, and every shape is forwarded with its fill argument set to false.
 * Lines, the high-quality bracketing calls and isClipped pass through untouched, so clipping and
 * quality behaviour remain those of the wrapped drawer.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Shape;

/**
 * Drawer wrapper which draws everything unfilled.
 */
public class NoFillDrawer3DWrapper
    implements Drawer3D
{
  private final Drawer3D wrapped;

  public NoFillDrawer3DWrapper(Drawer3D wrapped) {
    this.wrapped = wrapped;
  }

  public void drawLine(Point3D start, Point3D end,
                       Transformation3D trafo,
                       Color color) {
    wrapped.drawLine(start, end, trafo, color);
  }

  public void drawPolyline(Point3D[] pts, int nrPoints,
                           Transformation3D trafo,
                           Color color,
                           PolylineDrawType drawType) {
    // Only DRAW_FILLED is mapped; open and closed types pass through as given.
    wrapped.drawPolyline(pts, nrPoints, trafo, color,
                         drawType == PolylineDrawType.DRAW_FILLED
                         ? PolylineDrawType.DRAW_CLOSED
                         : drawType);
  }

  public void drawShape(Shape shape,
                        Transformation3D trafo,
                        Color color, boolean isTraced) {
    // The caller's isTraced value is ignored, and false always goes to the wrapped drawer.
    wrapped.drawShape(shape, trafo, color, false);
  }

  public void beginHighQualityRendering() {
    wrapped.beginHighQualityRendering();
  }

  public void endHighQualityRendering() {
    wrapped.endHighQualityRendering();
  }

  public boolean isClipped(Transformation3D t, Bounds b) {
    return wrapped.isClipped(t, b);
  }


}
