package de.torrino.geom;

/**
 *
 * Interface of a class that is able to draw lines.<br>
 * Useful to replace (Graphics) if only line drawing
 * functionality is needed.
 *
 */
public interface LineDrawer {
    /**
     * Draws an open polyline
     *
     * @param xPoints the x coordinates
     * @param yPoints the y coordinates
     * @param nPoints the number of points
     */
    public void drawPolyline(final int[] xPoints, final int[] yPoints, final int nPoints);

    /**
     * Draws a closed polygon
     *
     * @param xPoints the x coordinates
     * @param yPoints the y coordinates
     * @param nPoints the number of points
     */
    public void drawPolygon(final int[] xPoints, final int[] yPoints, final int nPoints);

    /**
     * Draws a single line
     *
     * @param x1 start x coordinate
     * @param y1 start y coordinate
     * @param x2 end x coordinate
     * @param y2 end y coordinate
     */
    public void drawLine(int x1, int y1, int x2, int y2);
}
