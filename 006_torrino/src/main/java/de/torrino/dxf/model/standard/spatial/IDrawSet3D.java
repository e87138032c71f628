package de.torrino.dxf.model.standard.spatial;

/**
 * A set of drawables.
 */
public interface IDrawSet3D extends DrawAble3D {
  /**
   * The added drawable is then drawn as a member of this set.
   */
  void addDrawAble(DrawAble3D d3d);
}
