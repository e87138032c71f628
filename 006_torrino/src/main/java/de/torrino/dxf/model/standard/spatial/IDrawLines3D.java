package de.torrino.dxf.model.standard.spatial;

import de.torrino.trafo.Point3D;

/**
 * Point sequence built up one point at a time, which may be closed.
 */
public interface IDrawLines3D extends DrawAble3D {

  /**
   * Add a point to the lines.
   */
  boolean addPoint(double x, double y, double z);

  boolean addPoint(Point3D pt);

  /**
   * Close the lines.
   */
  void close();
  
}
