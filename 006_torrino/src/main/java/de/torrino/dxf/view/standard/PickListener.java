package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.standard.PickResultFileNode;

import java.awt.geom.Rectangle2D;

/**
 * A listener that waits for pick points.
 */
public interface PickListener {
    /**
     * Called, if the viewport has been picked at the provided rectangle.
     * @param rect the picked Rectangle
     * @param pickEntities The entities within or near the specified rect.
     */
    public void                         pickedAt(final Rectangle2D rect, final PickResultFileNode[] pickEntities);
}
