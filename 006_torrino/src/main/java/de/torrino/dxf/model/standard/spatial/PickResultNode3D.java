/*
 * A pick result node that holds a 3D drawable and can redraw it as it appears in the full model.
 * drawFromRoot walks the node path from the root, folds each node's draw transformation into the
 * given one, and then draws with the layer and colour resolved through the parent chain.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.dxf.model.standard.PickResultNode;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

/**
 * A node in the 3D pick result set.
 *
 **/
public class PickResultNode3D
    extends PickResultNode
{
  private AbstractDrawAble3D drawable;

  public PickResultNode3D(AbstractDrawAble3D drawable, Collection picks) {
    super(picks);
    this.drawable = drawable;
  }

  public PickResultNode3D(AbstractDrawAble3D drawable) {
    this.drawable = drawable;
  }

  public AbstractDrawAble3D getDrawable3D() {
    return drawable;
  }

  public AbstractDrawAble getDrawable() {
    return getDrawable3D();
  }

  public void draw(ViewTraits state, Drawer3D drawer, Transformation3D tp, DxfLAYER layer, short color) {
    drawable.draw(state, drawer, tp, layer, color);
  }

  public void drawFromRoot(ViewTraits traits,
                           Drawer3D drawer,
                           Transformation3D trafo) {

    PickResultNode[] nodes = getNodesFromRoot();

    // apply the draw transformations of all nodes but the last one (i == nodes.length - 1)
    for (int i = 0; i < nodes.length - 1; ++i) {
      // Each step wraps the accumulated transformation, so nodes nearer the root are applied
      // first, and nodes whose drawable is null add nothing. A node holding a drawable that is not
      // an AbstractDrawAble3D makes this cast throw ClassCastException.
      AbstractDrawAble3D nodeDrawable = (AbstractDrawAble3D) nodes[i].getDrawable();
      if (nodeDrawable != null)
        trafo = nodeDrawable.getDrawTransformation(trafo);
    }

    // draw with correct traits, transformation, layer & color
    draw(traits, drawer, trafo, getParentNode().getLayerFromRoot(), getParentNode().getColorFromRoot());
  }

}
