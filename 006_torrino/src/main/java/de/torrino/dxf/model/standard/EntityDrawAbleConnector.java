package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.DrawAble;

/**
 * interface for a connection provider between DrawAble and Entity
 *
 */
public interface EntityDrawAbleConnector
{
	/**
	 * take some information out of entity container and fill the destination with it.
	 * For example the color info.
	 * @param destination where to write attributes from container to
	 * @param dxfEntity the information source as a representation of the plain text entity from dxf file
	 * @param dxfFile the file the entity is serialized from. Can be used to handle block references
	 */
	void connect( DrawAble destination, DxfEntity dxfEntity, DxfFile dxfFile );
}
