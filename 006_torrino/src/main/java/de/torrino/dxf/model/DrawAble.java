package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfLAYER;

/**
 * An element that can be drawn.
 */
public interface DrawAble
{

    /**
     * Set the layer where this element is drawn.
     * @param layer the layer
     */
    public void setLayer(DxfLAYER layer);

    /**
     * Get the layer where this element is drawn.
     * @return the layer
     */
    public DxfLAYER getLayer();

    /**
     * Get the correct layer of this element. If the data of this element
     * does not specify a layer explicitly, the layer of the surrounding is used.
     *
     * @param surroundingLayer the layer of the surrounding
     * @return the layer to be used for drawing.
     */
    public DxfLAYER getCorrectLayer(DxfLAYER surroundingLayer);

    /**
     * Set the AutoCAD color.
     * @param colorIndex the index of the color.
     *        It should be inside de.torrino.dxf.file.DxfColor
     */
    public void setColorIndex(short colorIndex);

    /**
     * Get the AutoCAD color index for drawing.
     * @return the color index
     */
    public short getColorIndex();

    /**
     * Get the correct AutoCAD color index of this element. If the data
     * of this element does not specify an AutoCAD color explicitly,
     * the color of the surrounding is used.
     * 
     * @param modelSelector a rule-based decision about selected model elements
     * @param surroundingColor the color of the surrounding
     * @param surroundingLayer the layer of the surrounding
     * @return the color to be used for drawing.
     */
    public short getCorrectColorIndex(DrawAbleSelector modelSelector, short surroundingColor, DxfLAYER surroundingLayer);
    
    /**
     * Set user data.
     * @param userData the user data
     */
    public void setUserData(Object userData);
    
    /**
     * Get user data.
     * @return the user data
     */
    public Object getUserData();

    /**
     * Copy the basic data of another <code>DrawAble</code> object
     * to this object.
     * @param other another <code>DrawAble</code>
     */
    public void setBasicDataFrom(DrawAble other);
}
