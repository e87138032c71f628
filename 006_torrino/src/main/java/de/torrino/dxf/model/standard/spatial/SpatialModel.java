/*
 * A model whose drawable content is reachable from a single 3D root.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.Model;

public interface SpatialModel extends Model {

  DrawAble3D getDrawAbleRoot();

}
