package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

/**
 * Interface for deciding the mark state of drawable elements.
 */
public interface DrawAbleSelector
{

    /**
     * The state as a decent enumeration element
     */
    public final static MarkStateEnum STATE_MARKED_VISIBLE = new MarkStateEnum("MARKED_VISIBLE");
    /**
     * The state as a decent enumeration element
     */
    public final static MarkStateEnum STATE_MARKED_INVISIBLE = new MarkStateEnum("MARKED_INVISIBLE");
    /**
     * The state as a decent enumeration element
     */
    public final static MarkStateEnum STATE_UNMARKED = new MarkStateEnum("UNMARKED");

    /**
     * The dummy selector.
     */
    public final static DrawAbleSelector DUMMY = new DrawAbleSelector()
    {

        // This ignores all arguments and always reports unmarked, so it can be used wherever no
        // selection is wanted.
        public MarkStateEnum getState(DrawAble drawAble,
                DxfLAYER currentLayer, DxfEntity entity)
        {
            return STATE_UNMARKED;
        }
        
    };

    /**
     * Get the MarkState of an element. The {@link #STATE_UNMARKED unmarked state}
     * is the default value, which can be returned, if we have nothing
     * to say about the element to be analyzed.
     *
     * @param drawAble the drawable object
     * @param currentLayer the current layer
     * @param entity the current DxfEntity
     * @return the interpretation as a state value
     */
    public MarkStateEnum getState(DrawAble drawAble, DxfLAYER currentLayer, DxfEntity entity);
}
