package de.torrino.dxf.view.standard;

import de.torrino.dxf.view.BackForthMover;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.dxf.view.ViewConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * The controller for model views.
 */
public interface ModelController extends BackForthMover, ViewConstants {
    /**
     * The default tolerance value for picking
     */
    public final static double          DEFAULT_PICK_RADIUS = 2;

    /**
     * Goes forward in the viewport history.
     */
    public void                         goForward();

    /**
     * Goes backward in the viewport history.
     */
    public void                         goBackward();

    /**
     * Resets the viewport, but will return to the previous settings, if 'back'
     * is called.
     */
    public void                         reset(int resettingFlags);

    /**
     * Takes the same resettingFlags value as reset(int).
     */
    public boolean                      isResetState(int resettingFlags);

    /**
     * Sets all parameters to default and removes the viewport history.
     */
    public void                         reInitialize();

    /**
     * Sets that the component has been resized and the zoom does not change.
     */
    public void                         resized(ViewComponentProvider vc, Dimension dim);

    /**
     * Gets the draw mode used for faster drawing.
     * @return Draw mode. See constants.
     */
    public int                          getReducedDrawMode();

    /**
     * Sets the draw mode used for faster drawing.
     * @param mode Draw mode. See constants.
     */
    public void                         setReducedDrawMode(int mode);

    /**
     * Sets the maximum number of lines that will be displayed without any
     * reduction.
     */
    public void                         setMaxStaticReducedLines(int numLines);

    /**
     * Returns the number of lines, that will be displayed without any
     * reduction.
     */
    public int                          getMaxStaticReducedLines();

    /**
     * Sets the maximum number of objects that will be displayed without any
     * reduction while the view is moving.
     */
    public void                         setMaxDynamicReducedObjects(int numObjects);

    /**
     * Returns the number of objects, that will be displayed without
     * any reduction while the view is moving.
     */
    public int                          getMaxDynamicReducedObjects();

    /**
     * Adds the provided pick listener to the list of currently attached
     * listeners.
     */
    public void                         addPickListener(PickListener pl);

    /**
     * Removes the provided pick listener from the list of currently attached
     * listeners.
     */
    public void                         removePickListener(PickListener ipl);

    /**
     * Picks the entities within the given rectangle.
     */
    public void                         pickAt(Rectangle2D pickRect);

    /**
     * Picks the entities near the given point, using the pick radius.
     */
    public void                         pickAt(Point point);

    /**
     * Sets the pick tolerance to the distance in pixels.<br>
     * Negative values are not allowed and will be interpreted as
     * 'no tolerance'.<br>
     * The default tolerance is {@link #DEFAULT_PICK_RADIUS}.
     */
    public void                         setPickRadius(double pickTolerance);

    /**
     * Retrieve the radius.
     * The radius is a device depending distance (normally in pixels) to search for near elements.
     */
    public double                       getPickRadius();

    /**
     * Sets the wheel direction mode.
     */
    public void                         setWheelDirectionMode(boolean oppositeDirection);

    /**
     * Gets the current wheel direction mode
     */
    public boolean                      getWheelDirectionMode();

    /**
     * Instructs the controller, that properties have been changed and the view
     * needs to be updated.
     */
    public void                         updateView();
}
