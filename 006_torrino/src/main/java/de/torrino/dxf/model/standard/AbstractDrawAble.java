package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.DrawAble;
import de.torrino.dxf.model.DrawAbleSelector;
import de.torrino.dxf.model.MarkStateEnum;
import de.torrino.dxf.model.MinimalisticViewTraits;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.Bounds;
import de.torrino.util.debug.Debug;

/**
 * <p>abstract base drawable (sector #3)</p>
 *
 */
public abstract class AbstractDrawAble implements DrawAble
{
	//
	// STATIC MEMBERS
	//
	
	/**
	 * the selection color as color index
	 */
	public static final short SELECTION_COLOR_INDEX = 256;
	
	/**
	 * additional view traits that reveal all layers.
	 * PUBLIC for easy use :-)
	 */
	public static final ViewTraits ALL_LAYERS_ON = new MinimalisticViewTraits()
	{
		// Every layer is reported visible, so bounds computed with these traits include items on
		// layers that are switched off.
		public boolean getLayerVisibility( DxfLAYER layer )
		{
			return true;
		}
	};
	
	
	//
	// MEMBERS
	//
	
	/** the layer of this item */
	private DxfLAYER layer;
	
	/** color index; 0 means ByBlock; 256 means ByLayer */
	private short color;
	
	/**
	 * some place where to put user data. OPTIONAL
	 */
	private Object userData;
	


	//
	// CONSTRUCTOR
	//
	
	/**
	 * initialize drawable to default settings
	 */
	protected AbstractDrawAble()
	{
	}
	
	
	/**
	 * copy constructor
	 */
	protected AbstractDrawAble(AbstractDrawAble copyFrom)
	{
		// Layer and user data are shared with the source, not duplicated, so the copy and the
		// original refer to the same entity.
		layer = copyFrom.layer;
		color = copyFrom.color;
		userData = copyFrom.userData;
	}
	
	
	//
	// DRAWABLE INTERFACE
	//
	
	public void setLayer( DxfLAYER layer )
	{
		this.layer = layer;
	}
	
	public DxfLAYER getLayer()
	{
		return layer;
	}
	
	public void setColorIndex( short color )
	{
		this.color = color;
	}
	
	
	/**
	 * remember this can be 0 for ByBlock or 256 for ByLayer
	 */
	public short getColorIndex()
	{
		return color;
	}

	
	public boolean isVisible( DrawAbleSelector selector, LayerVisibilityInitiate viewTraits, DxfLAYER parentLayer )
	{
		// calc new layer
		parentLayer = getCorrectLayer(parentLayer);
		
		// A marked item ignores the layer visibility in viewTraits; only its mark state decides.
		MarkStateEnum markState = selector.getState( this, parentLayer, getEntityOrNull() );
		if (markState == DrawAbleSelector.STATE_UNMARKED)
			return viewTraits.getLayerVisibility(parentLayer);
		else
			return markState == DrawAbleSelector.STATE_MARKED_VISIBLE;
	}

	
	public short getCorrectColorIndex( DrawAbleSelector selector, short parentColor,  DxfLAYER parentLayer )
	{
		// calc new layer
		parentLayer = getCorrectLayer(parentLayer);
		
		if (selector.getState( this, parentLayer, getEntityOrNull() ) == DrawAbleSelector.STATE_UNMARKED)
		{
			short newColor;
			// Color 0 (ByBlock) takes the parent color, and a resulting 256 (ByLayer) is then
			// resolved by the layer. For example, color 0, parent color 256 and a layer with color
			// 3 give 3.
			if (color == 0)
				newColor = parentColor;
			else
				newColor = color;
			if (newColor == 256)
				return parentLayer.getColor();
			else
				return newColor;
		}
		else
		{
			// no, return highlight color
			return SELECTION_COLOR_INDEX;
		}
	}
	
	
	/**
	 * same as getCorrectColorIndex/3 but without considering the selections.
	 * all paarent stuff has to be already calculated.
	 * @param parentColor the parent color already in final representation (1...255)
	 * @param parentLayer the parent layer already in final form
	 */
	public short getCorrectColorIndex( short parentColor,  DxfLAYER parentLayer )
	{
		short newColor;
		if (color == 0)
			newColor = parentColor;
		else
			newColor = color;
		// Unlike the selector variant, ByLayer prefers this item's own layer. With no own layer
		// (or layer 0) and no parent layer, 256 is returned unchanged.
		if (newColor == 256)
			if (layer == null || layer.isLayer0())
				return ( parentLayer == null ? newColor : parentLayer.getColor() );
			else
				return layer.getColor();
		else
			return newColor;
	}

	
	public DxfLAYER getCorrectLayer( DxfLAYER parentLayer )
	{
		// An item without a layer, or on layer 0, takes the layer handed down from its parent.
		if (layer == null || layer.isLayer0())
			return parentLayer;
		else
			return layer;
	}
	
	public DxfEntity getEntity() throws ClassCastException
	{
		// User data of another type throws ClassCastException, while null user data yields null.
		return (DxfEntity)getUserData();
	}
	
	public DxfEntity getEntityOrNull()
	{
		try
		{
			return getEntity();
		}
		catch (ClassCastException ex)
		{
			// A mismatched user data type is logged and treated as having no entity.
			Debug.warn(ex);
			return null;
		}
	}
	
	
	public void setEntity( DxfEntity entity )
	{
		// The entity shares the user data slot, so a later setUserData replaces it.
		setUserData( entity );
	}
	
	
	public void setUserData( Object userData )
	{
		this.userData = userData;
	}
	
	public Object getUserData()
	{
		return userData;
	}
	
	
	//
	// object method
	//
	
	public void setBasicDataFrom( DrawAble other )
	{
		setLayer( other.getLayer() );
		setColorIndex( other.getColorIndex() );
		setUserData( other.getUserData() );
	}
	
	
	//
	// INTERNAL METHODS
	//
	
	public abstract Bounds getBoundsWithParents( AbstractDrawAble[] parents );
	
}
