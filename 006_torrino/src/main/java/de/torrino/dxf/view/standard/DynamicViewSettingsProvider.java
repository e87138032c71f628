/*
 * Holds the settings of a model view: background color, whether and where the coordinate system is
 * shown, the reduced draw mode and its limits, antialiasing, skip sizes, linestyles, picking,
 * wheel inversion and the maximum animation duration. Every constructor ends in the full-argument
 * constructor, which checks the enumerated values and clamps negatives, so no events fire while
 * the object is built. Each setter compares the new value with the stored one and fires a
 * "View_..." property change only when they differ. Listeners are kept either directly or through
 * a weak proxy that removes itself once its target has been garbage collected.
 */
package de.torrino.dxf.view.standard;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * This is a setting provider that supports notifications for property changes.
 */
public class DynamicViewSettingsProvider implements ViewSettingsProvider {
    /**
     * Created with this provider as the event source; the inner proxy class also uses it to
     * unregister itself.
     */
    private final PropertyChangeSupport         propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Never null: both the constructor and the setter replace null with black.
     */
    private Color                               backgroundColor;
    private boolean                             displayingCoordinatesSystem;
    /**
     * Holds only 5, 6, 9 or 10; any other value is rejected with an IllegalArgumentException by
     * both the constructor and the setter.
     */
    private int                                 coordinatesSystemPosition;
    /**
     * Holds only 0, 1 or 2; both the constructor and the setter reject other values.
     */
    private int                                 reducedDrawMode;
    /**
     * The constructor clamps a negative value to 0, so -5 is stored as 0.
     */
    private int                                 maxStaticallyReducedLines;
    private int                                 maxDynamicallyReducedObjects;
    private boolean                             drawHighQualityAntialiased;
    private double                              skipDrawSize;
    private double                              skipTextHeight;
    private boolean                             usingLinestyles;
    private boolean                             pickingEnabled;
    private boolean                             invertedWheel;
    /**
     * Never negative, because both the constructor and the setter clamp to 0; it defaults to 500
     * ms.
     */
    private long                                maxAnimationDuration;

    /**
     * Fills every other setting with the defaults listed below; a null color still ends up as
     * black.
     */
    public DynamicViewSettingsProvider(final Color backgroundColor) {
        this (backgroundColor,
                true,                   // show coordinate system: yes
                5,                      // position: SW
                2,                      // reduced draw mode
                20000,                  // max. number of statically reduced lines
                2000,                   // max. number of dynamically reduced objects
                true,                   // draw high quality antialiased
                0.0,                    // skip draw size
                2.0,                    // skip text height
                true,                   // use linestyles, if provided
                false,                  // picking disabled
                false,                  // no wheel inversion
                500);                   // max. animation duration in ms
    }

    /**
     * Copies a snapshot of another provider's values through its getters, but not its listeners.
     * The values run through the same checks again, so an out-of-range position or draw mode in p
     * throws IllegalArgumentException. A null p fails on the first getter call.
     */
    public DynamicViewSettingsProvider(final ViewSettingsProvider p) {
        this (p.getBackgroundColor(),
                p.isDisplayingCoordinatesSystem(),
                p.getCoordinatesSystemPosition(),
                p.getReducedDrawMode(),
                p.getMaxStaticReducedLines(),
                p.getMaxDynamicReducedObjects(),
                p.isDrawHighQualityAntialiased(),
                p.getSkipDrawSize(),
                p.getSkipTextHeight(),
                p.isUsingLinestyles(),
                p.isPickingEnabled(),
                p.isInvertingMouseWheel(),
                p.getMaxAnimationDuration());
    }

    public DynamicViewSettingsProvider(
                Color    backgroundColor,
                boolean bDisplayingCoordinatesSystem,
                int     coordinatesSystemPosition,
                int     reducedDrawMode,
                int     maxStaticallyReducedLines,
                int     maxDynamicallyReducedObjects,
                boolean drawHighQualityAntialiased,
                double  skipDrawSize,
                double  skipTextHeight,
                boolean bUsingLinestyles,
                boolean bPickingEnabled,
                boolean bInvertingMouseWheel,
                long    maxAnimationDuration) {
        // The same null-to-black rule as setBackgroundColor, so the getter never returns null.
        this.backgroundColor = backgroundColor == null ?
                Color.black : backgroundColor;
        displayingCoordinatesSystem = bDisplayingCoordinatesSystem;
        // The position is checked before the draw mode, so when both are invalid the exception
        // names the position.
        switch (coordinatesSystemPosition) {
        case 10:
        case 6:
        case 9:
        case 5:
            this.coordinatesSystemPosition = coordinatesSystemPosition;
            break;
        default:
            throw new IllegalArgumentException("Value " + coordinatesSystemPosition + " is not valid for argument coordinatesSystemPosition");
        }
        switch (reducedDrawMode) {
        case 0:
        case 1:
        case 2:
            this.reducedDrawMode = reducedDrawMode;
            break;
        default:
            throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
        }
        // Clamping happens only here, so -1 becomes 0 while 30000 is stored as given.
        this.maxStaticallyReducedLines = maxStaticallyReducedLines < 0 ? 0 : maxStaticallyReducedLines;
        this.maxDynamicallyReducedObjects = maxDynamicallyReducedObjects < 0 ? 0 : maxDynamicallyReducedObjects;
        this.drawHighQualityAntialiased = drawHighQualityAntialiased;
        this.skipDrawSize = skipDrawSize < 0 ? 0 : skipDrawSize;
        this.skipTextHeight = skipTextHeight < 0 ? 0 : skipTextHeight;
        this.usingLinestyles = bUsingLinestyles;
        pickingEnabled = bPickingEnabled;
        invertedWheel = bInvertingMouseWheel;
        this.maxAnimationDuration = maxAnimationDuration < 0 ? 0 : maxAnimationDuration;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        // Null is mapped before the comparison, so calling setBackgroundColor(null) when the color
        // is already black fires nothing.
        if (color == null)
            color = Color.black;
        if (!color.equals(backgroundColor)) {
            Color oldValue = backgroundColor;
            backgroundColor = color;
            // Listeners receive the old and new Color objects under the name
            // "View_BackgroundColor".
            propertyChangeSupport.firePropertyChange("View_BackgroundColor", oldValue, backgroundColor);
        }
    }

    public boolean isDisplayingCoordinatesSystem() {
        return displayingCoordinatesSystem;
    }

    public void setDisplayingCoordinatesSystem(boolean display) {
        if (display != displayingCoordinatesSystem) {
            displayingCoordinatesSystem = display;
            // The old value can be given as !display because this branch runs only when the value
            // actually flips; both booleans are boxed for the event.
            propertyChangeSupport.firePropertyChange("View_DisplayingCoordinatesSystem", !display, display);
        }
    }

    public int getCoordinatesSystemPosition() {
        return coordinatesSystemPosition;
    }

    public void setCoordinatesSystemPosition(int position) {
        // Validation comes before the equality test, so an invalid value throws even though the
        // stored value stays unchanged.
        switch (position) {
        case 10:
        case 6:
        case 9:
        case 5:
            if (position != coordinatesSystemPosition) {
                int oldValue = coordinatesSystemPosition;
                coordinatesSystemPosition = position;
                propertyChangeSupport.firePropertyChange("View_CoordinatesSystemPosition", oldValue, position);
            }
            break;
        default:
            throw new IllegalArgumentException("Value " + position + " is not valid for argument coordinatesSystemPosition");
        }
    }

    public int getReducedDrawMode() {
        return reducedDrawMode;
    }

    public void setReducedDrawMode(final int mode) {
        // Same pattern as the position setter: first the range check 0..2, then an event only if
        // the mode really changes.
        switch (mode) {
        case 0:
        case 1:
        case 2:
            if (mode != reducedDrawMode) {
                int oldValue = reducedDrawMode;
                reducedDrawMode = mode;
                propertyChangeSupport.firePropertyChange("View_ReducedDrawMode", oldValue, mode);
            }
            break;
        default:
            throw new IllegalArgumentException("Value " + mode + " is not valid for argument reducedDrawMode");
        }
    }

    public int getMaxStaticReducedLines() {
        return maxStaticallyReducedLines;
    }

    public void setMaxStaticallyReducedLines(final int maxStaticallyReducedLines) {
        if (maxStaticallyReducedLines != this.maxStaticallyReducedLines) {
            int oldValue = this.maxStaticallyReducedLines;
            this.maxStaticallyReducedLines = maxStaticallyReducedLines;
            // The event name uses "Static" while the setter uses "Statically"; listeners have to
            // subscribe with the string shown here.
            propertyChangeSupport.firePropertyChange("View_MaxStaticReducedLines", oldValue, maxStaticallyReducedLines);
        }
    }

    public int getMaxDynamicReducedObjects() {
        return maxDynamicallyReducedObjects;
    }

    public void setMaxDynamicallyReducedObjects(final int maxDynamicallyReducedObjects) {
        if (maxDynamicallyReducedObjects != this.maxDynamicallyReducedObjects) {
            int oldValue = this.maxDynamicallyReducedObjects;
            this.maxDynamicallyReducedObjects = maxDynamicallyReducedObjects;
            propertyChangeSupport.firePropertyChange("View_MaxDynamicReducedObjects", oldValue, maxDynamicallyReducedObjects);
        }
    }

    public boolean isDrawHighQualityAntialiased() {
        return drawHighQualityAntialiased;
    }

    public void setDrawHighQualityAntialiased(final boolean drawHighQualityAntialiased) {
        if (drawHighQualityAntialiased != this.drawHighQualityAntialiased) {
            final boolean oldValue = this.drawHighQualityAntialiased;
            this.drawHighQualityAntialiased = drawHighQualityAntialiased;
            propertyChangeSupport.firePropertyChange("View_DrawHighQualityAntialiased", oldValue, drawHighQualityAntialiased);
        }
    }

    public double getSkipDrawSize() {
        return skipDrawSize;
    }

    public void setSkipDrawSize(final double skipDrawSize) {
        // An exact double comparison: 2.0 followed by 2.0000001 counts as a change and fires an
        // event.
        if (skipDrawSize != this.skipDrawSize) {
            final double oldValue = this.skipDrawSize;
            this.skipDrawSize = skipDrawSize;
            // The doubles are boxed explicitly because firePropertyChange has no double overload.
            propertyChangeSupport.firePropertyChange("View_SkipDrawSize", new Double(oldValue), new Double(skipDrawSize));
        }
    }

    public double getSkipTextHeight() {
        return skipTextHeight;
    }

    public void setSkipTextHeight(final double skipTextHeight) {
        if (skipTextHeight != this.skipTextHeight) {
            final double oldValue = this.skipTextHeight;
            this.skipTextHeight = skipTextHeight;
            propertyChangeSupport.firePropertyChange("View_SkipTextHeight", new Double(oldValue), new Double(skipTextHeight));
        }
    }

    public boolean isPickingEnabled() {
        return pickingEnabled;
    }

    public void setPickingEnabled(final boolean pickingEnabled) {
        if (pickingEnabled != this.pickingEnabled) {
            final boolean oldValue = this.pickingEnabled;
            this.pickingEnabled = pickingEnabled;
            propertyChangeSupport.firePropertyChange("View_PickingEnabled", oldValue, pickingEnabled);
        }
    }

    public boolean isUsingLinestyles() {
        return usingLinestyles;
    }

    public void setUsingLinestyles(final boolean usingLinestyles) {
        if (usingLinestyles != this.usingLinestyles) {
            final boolean oldValue = this.usingLinestyles;
            this.usingLinestyles = usingLinestyles;
            propertyChangeSupport.firePropertyChange("View_UsingLinestyles", oldValue, usingLinestyles);
        }
    }

    public boolean isInvertingMouseWheel() {
        return invertedWheel;
    }

    public void setInvertedWheel(final boolean invertedWheel) {
        if (invertedWheel != this.invertedWheel) {
            final boolean oldValue = this.invertedWheel;
            this.invertedWheel = invertedWheel;
            // Listeners must use "View_InvertWheel", which matches neither the getter nor the
            // setter name.
            propertyChangeSupport.firePropertyChange("View_InvertWheel", oldValue, invertedWheel);
        }
    }

    public long getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public void setMaxAnimationDuration(final long maxAnimationDuration) {
        // Clamps before comparing, so setting -100 when the value is already 0 fires no event.
        // Setting -100 when it is 500 stores 0 and reports 500 to 0.
        long adjustedValue = maxAnimationDuration;
        if (adjustedValue < 0)
            adjustedValue = 0;
        if (adjustedValue != this.maxAnimationDuration) {
            final long oldValue = this.maxAnimationDuration;
            this.maxAnimationDuration = adjustedValue;
            // The event name says "Time" rather than "Duration".
            propertyChangeSupport.firePropertyChange("View_MaxAnimationTime", new Long(oldValue), new Long(adjustedValue));
        }
    }

    /**
     * With weak=true the support list holds a new proxy instead of pcl, so the listener can only
     * be removed with weak=true. Calling this twice registers two proxies.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl, boolean weak) {
        propertyChangeSupport.addPropertyChangeListener(weak ? new WeakPropertyChangeListenerProxy(pcl) : pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl, boolean weak) {
        if (weak) {
            // The unnamed lookup returns named registrations wrapped in
            // PropertyChangeListenerProxy, so the instanceof test below matches only weak proxies
            // added without a property name.
            PropertyChangeListener[] ls = propertyChangeSupport.getPropertyChangeListeners();
            // Walks the snapshot array from the end, which lets every matching proxy be removed,
            // including duplicates from repeated weak adds.
            for (int i = ls.length - 1; i >= 0; i--)
                if (ls[i] instanceof WeakPropertyChangeListenerProxy) {
                    WeakPropertyChangeListenerProxy wpcl = (WeakPropertyChangeListenerProxy) ls[i];
                    PropertyChangeListener l = wpcl.getWrapped();
                    // A null target means the listener was collected, so dead proxies are purged
                    // here along with the matching one.
                    if (l == null || pcl.equals(l))
                        propertyChangeSupport.removePropertyChangeListener(wpcl);
                }
        }
        else
            propertyChangeSupport.removePropertyChangeListener(pcl);
    }

    /**
     * Same wrapping rule as the unnamed variant; the listener only receives events whose property
     * name equals property.
     */
    public void addPropertyChangeListener(String property, PropertyChangeListener pcl, boolean weak) {
        propertyChangeSupport.addPropertyChangeListener(property, weak ? new WeakPropertyChangeListenerProxy(pcl) : pcl);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener pcl, boolean weak) {
        if (weak) {
            // Only proxies registered under this exact property name are examined; unnamed weak
            // registrations of the same listener stay in place.
            PropertyChangeListener[] ls = propertyChangeSupport.getPropertyChangeListeners(property);
            for (int i = ls.length - 1; i >= 0; i--)
                if (ls[i] instanceof WeakPropertyChangeListenerProxy) {
                    WeakPropertyChangeListenerProxy wpcl = (WeakPropertyChangeListenerProxy) ls[i];
                    PropertyChangeListener l = wpcl.getWrapped();
                    if (l == null || pcl.equals(l))
                        propertyChangeSupport.removePropertyChangeListener(property, wpcl);
                }
        }
        else
            propertyChangeSupport.removePropertyChangeListener(property, pcl);
    }

    /**
     * A listener proxy which only keeps a weak reference to the wrapped listener
     * and removes itself once that listener has been collected.
     */
    private class WeakPropertyChangeListenerProxy implements PropertyChangeListener {
        /**
         * Only a weak reference is held, so the proxy does not keep its listener alive; some other
         * strong reference must do that.
         */
        private final WeakReference wrapped;

        WeakPropertyChangeListenerProxy(PropertyChangeListener pcl) {
            wrapped = new WeakReference(pcl);
        }

        public void propertyChange(PropertyChangeEvent event) {
            PropertyChangeListener pcl = (PropertyChangeListener) wrapped.get();
            // After collection, the next event removes this proxy from the listener list that has
            // no property name and from the list of the event's property. PropertyChangeSupport
            // fires over a snapshot, so removal during delivery does not disturb the current event.
            if (pcl != null)
                pcl.propertyChange(event);
            else {
                // The proxy does not record whether it was added with or without a property name,
                // so it removes itself from both lists; removing a listener that is not present
                // does nothing.
                propertyChangeSupport.removePropertyChangeListener(this);
                propertyChangeSupport.removePropertyChangeListener(event.getPropertyName(), this);
            }
        }

        PropertyChangeListener getWrapped() {
            // Returns null once the target has been collected; both remove methods rely on this to
            // drop dead proxies.
            return (PropertyChangeListener) wrapped.get();
        }

    }

}
