package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;

/**
 * <p>TreeNode for picked items - maybe just a node for the file containing that items
 *
 */
public class PickResultFileNode extends PickResultNode
{
	/** the dxf file node */
	private DxfFile dxfFile;
	
	/**
	 * constructs picked node using given file and subnodes
	 * @param dxfFile the file containing the picked items
	 * @param subNodes the list of picked items
	 */
	public PickResultFileNode( DxfFile dxfFile, Collection subNodes )
	{
		super(subNodes);
		this.dxfFile = dxfFile;
	}
	
	
	//
	// INTERFACE
	//
	
	/** no drawable for file description */
	public AbstractDrawAble getDrawable()
	{
		// With no drawable, color, layer and bounds pass straight through this node, and getBounds
		// returns null.
		return null;
	}
	

	/** get the dxf file of this node */
	public DxfFile getDxfFile()
	{
		return dxfFile;
	}
	

	/** override Object.toStgring so the debugger users come home with comprehensible informations */
	public String toString()
	{
		return dxfFile.getFilename();
	}
	
	/** overridden so the layer goes down to subnodes; the default layer is 0 */
	public DxfLAYER getLayerFromRoot()
	{
		// The root of a pick tree starts from layer "0" instead of null, so children on layer 0
		// resolve to this file's layer 0.
		return dxfFile.getLayer( "0" );
	}

}
