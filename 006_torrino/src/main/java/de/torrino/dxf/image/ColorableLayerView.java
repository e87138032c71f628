package de.torrino.dxf.image;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.DrawAbleSelector;
import de.torrino.dxf.model.LineStyleManager;
import de.torrino.dxf.view.BasicViewTraits;
import de.torrino.dxf.view.SimpleLayerVisibilityManager;
import de.torrino.dxf.view.standard.ViewWithBackground;
import de.torrino.util.Utility;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Small extension of {@link BasicViewTraits} that allows a user-defined background color
 * and user-defined layer colors.
 */
class ColorableLayerView extends BasicViewTraits {

    // === MEMBERS ==========================================================
    private Color backgroundColor = DEFAULT_BACKGROUND;
    private final Map layerColorMapping = new HashMap();
    private final SimpleLayerVisibilityManager layerVisibilityManager;

    /**
     * Static, so it is set before any instance is created, even though it is declared after the
     * field that uses it.
     */
    private static final Color DEFAULT_BACKGROUND = Color.black;

    // === CTOR(S) ==========================================================
    public ColorableLayerView(SimpleLayerVisibilityManager layerVisibilityManager) {
        // Used both to resolve layer names for color overrides and to answer visibility queries,
        // so visibility stays shared with the provider.
        this.layerVisibilityManager = layerVisibilityManager;
    }

    /**
     * Starts false to match the black default background; setBackgroundColor keeps it in step
     * afterwards.
     */
    private boolean swapBW = false;       // The default background is black
    private LineStyleManager lineStyleManager;

    // === METHODS ==========================================================
    public void setLineStyleManager(LineStyleManager lineStyleManager) {
        this.lineStyleManager = lineStyleManager;
    }

    /** Get background color */
    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /** Set background color, null means default.
        The changes take place immediately! */
    public void setBackgroundColor(Color backgroundColor) {
        if (backgroundColor == null) backgroundColor = DEFAULT_BACKGROUND;
        this.backgroundColor = backgroundColor;
        // Light backgrounds (brightness above 0.5) switch to the inverted color table so index
        // colors stay visible. White sets swapBW and black clears it.
        swapBW = Utility.getPhysiologicalBrightness(backgroundColor) > 0.5f;
    }

    @Override
    public Color getColor(short dxfColorIndex, DxfLAYER layerColor) {
        // A per-layer override wins over the index color. The map only holds non-null colors, so a
        // null lookup means no override.
        Color layerColorValue = (Color) layerColorMapping.get(layerColor);
        if (layerColorValue == null) return getColor(dxfColorIndex);
        else return layerColorValue;
    }

    protected Color getColor(short dxfColorIndex) {
        if (swapBW) {
            return ViewWithBackground.INVERT_COLORS.getColor(dxfColorIndex);
        } else {
            return ViewWithBackground.NORMAL_COLORS.getColor(dxfColorIndex);
        }
    }

    /** Selectors are always dummies */
    @Override
    public DrawAbleSelector getSelector() {
        return DrawAbleSelector.DUMMY;
    }

    /** Evaluate line styles */
    public LineStyle getLineStyle(String lineType, LineStyle defaultLineStyle, DxfLAYER layer) {
        // Without a LineStyleManager every line type resolves to null.
        return lineStyleManager != null ? lineStyleManager.getLineStyle(lineType, defaultLineStyle, layer) : null;
    }

    /** Delegate to our layer visibility manager */
    @Override
    public boolean getLayerVisibility(DxfLAYER layer) {
        return layerVisibilityManager.getLayerVisibility(layer);
    }

    /**
     * Set the new color of layer "layerName".
     *
     * @param layerName the name of the layer
     * @param color the new color
     * @return <code>true</code> if the layer was found
     */
    public boolean setLayerColor(String layerName, Color color) {
        DxfLAYER layer = layerVisibilityManager.getLayer(layerName);
        if (layer == null) return false;                // No such layer
        if (color == null) {
            // A null color drops the override, and the layer goes back to its index color.
            layerColorMapping.remove(layer);
        } else {
            layerColorMapping.put(layer, color);
        }
        return true;
    }

    public Color getLayerColor(String layerName) {
        DxfLAYER layer = layerVisibilityManager.getLayer(layerName);
        Color c = null;
        if (layer != null) {
            c = (Color) layerColorMapping.get(layer);
        }
        return c;
    }


}
