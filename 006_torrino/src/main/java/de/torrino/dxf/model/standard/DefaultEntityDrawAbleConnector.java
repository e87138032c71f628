package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.DrawAble;

/**
 * basic EntityDrawAblleConnector.
 * Needs a flag during construction that states, if the DrawAbles should keep the DxfEntities as UserData
 *
 */
public class DefaultEntityDrawAbleConnector implements EntityDrawAbleConnector
{
	/**
	 * whether attache the entity to the draw-able
	 */
	private final boolean attachingEntities;
	
	/**
	 * construct a EntityDrawAbleConnector.
	 * @param attachingEntities if set to true the entities are attached as user data of the DrawAbles
	 */
	public DefaultEntityDrawAbleConnector( boolean attachingEntities )
	{
		this.attachingEntities = attachingEntities;
	}
	
	/**
	 * used to find out, if the DrawAble keeps the Entity or not
	 * @return true if the entity is kept
	 */
	public boolean isAttachingEntities()
	{
		return attachingEntities;
	}
	
	
	//
	// CONNECTOR INTERFACE
	//
	
	public void connect( DrawAble destination, DxfEntity dxfEntity, DxfFile dxfFile )
	{
		// A null destination is ignored. Otherwise dxfEntity must not be null.
		if (destination != null)
		{
			destination.setLayer( dxfEntity.getLayer() );
			destination.setColorIndex( dxfEntity.getColor() );
			// When entities are not attached, the destination's earlier user data is left in
			// place.
			if (attachingEntities)
			{
				destination.setUserData( dxfEntity );
			}
		}
	}
}
