package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.geom.Bounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>TreeNode for objects that were picked. </p>
 * <p>Such a node has a list of subnodes
 * with a pickresult for each pick; it may have even another list of subnodes</p>
 *
 */
public abstract class PickResultNode
{
	/** list of subnodes; a collection of PickResult */
	private List subNodes;
	
	/** every PickResultNode may have a parent */
	private PickResultNode parent;
	
	
	/**
	 * constructs One Picked Entry Node for connecting picked items up a tree
	 * @param subNodes the list of picked items
	 */
	protected PickResultNode( Collection subNodes )
	{
		// The collection is copied, and every element must be a PickResultNode. Each child's
		// parent is pointed at this node, so a child placed in two nodes keeps only the last one.
		this.subNodes = new ArrayList( subNodes );
		for (Iterator ite=subNodes.iterator(); ite.hasNext(); )
			((PickResultNode)ite.next()).parent = this;
	}
	
	/**
	 * subNodes stays null here, so the node counts as a leaf and getSubNodes returns the empty
	 * list.
	 */
	protected PickResultNode()
	{
	}
	
	
	//
	// INTERFACE
	//

	/** get the parent node of this Node */
	public PickResultNode getParentNode()
	{
		return this.parent;
	}
	
	/** get the picked items as a list of PickResultNodes */
	public List getSubNodes()
	{
		if (subNodes != null)
			return Collections.unmodifiableList( subNodes );
		else
			return Collections.EMPTY_LIST;
	}
	
	
	/** get the modified (transformed) item that was picked in here */
	public abstract AbstractDrawAble getDrawable();
	
	
	/** useful for tree model */
	public boolean isLeaf()
	{
		return subNodes == null || subNodes.isEmpty();
	}
	
	
	protected void addSubNode( final AbstractDrawAble item )
	{
		PickResultNode node = new PickResultNode()
		{
			public AbstractDrawAble getDrawable()
			{
				return item;
			}
		};
		node.parent = this;
		if (subNodes == null)
			subNodes = new ArrayList();
		subNodes.add( node );
	}

	
	/** 
	 * gets an array of the items from sector #3 (models)      concerning this pick result.
	 * This includes all parents up to the root and has a size of largest level depth + 1
	 */
	public PickResultNode[] getNodesFromRoot()
	{
		List l = new LinkedList();
		l.add(this);
		for (PickResultNode parent = getParentNode(); parent != null; parent = parent.getParentNode())
			l.add( parent );
		// Nodes are collected from this node upward and then reversed, so index 0 is the root and
		// the last entry is this node. For example, file, set, line gives [file, set, line].
		Collections.reverse( l );
		return (PickResultNode[])l.toArray(new PickResultNode[l.size()]);
	}
	

	/**
	 * gets the color for item from sector #4 (handles) that finally will be used by viewer (because of default transformations, ...)
	 * all colors for parents have to be calculated before.
	 */
	public short getColorFromRoot()
	{
		PickResultNode parentNode = getParentNode();
		short parentColor;
		// The root starts from color index 7. Each call recurses up the whole parent chain, so the
		// cost grows with depth.
		if (parentNode == null)
			parentColor = 7;
		else
			parentColor = parentNode.getColorFromRoot();
	
		final AbstractDrawAble s3 = getDrawable();
		if (s3 != null)
			return s3.getCorrectColorIndex( parentColor, getLayerFromRoot() );
		else
			return parentColor;
	}
	
	
	
	/**
	 * gets the layer for item from sector #4 that finally will be used by viewer (because of default transformations, ...)
	 * all layers for parents for parents have to be calculated before.
	 */
	public DxfLAYER getLayerFromRoot()
	{
		PickResultNode parentNode = getParentNode();
		DxfLAYER parentLayer;
		// The root has no layer, so a chain where no drawable sets a layer yields null.
		if (parentNode == null)
			parentLayer = null;
		else
			parentLayer = parentNode.getLayerFromRoot();
	
		final AbstractDrawAble s3 = getDrawable();
		if (s3 != null)
			return s3.getCorrectLayer( parentLayer );
		else
			return parentLayer;
	}
	
	
	/**
	 * calculates the complete bounds of a pick result. This recalculates all client rects from root
	 */
	public Bounds getBounds()
	{
		AbstractDrawAble s3 = getDrawable();
		if (s3 != null)
		{
			// get all parents in forward direction
			PickResultNode[] nodes = getNodesFromRoot();
			// transform all parents
			List listToRoot = new ArrayList(nodes.length-1);
			// The last entry is this node itself and is left out, so only ancestors contribute
			// transformations. Ancestors without a drawable are skipped.
			for (int i=0; i<nodes.length-1; ++i)
			{
				AbstractDrawAble thrw = nodes[i].getDrawable();
				if (thrw != null)
					listToRoot.add( thrw );
			}
			return s3.getBoundsWithParents((AbstractDrawAble[])listToRoot.toArray(new AbstractDrawAble[listToRoot.size()]));
		}
		else
			return null;
	}

	
	/**
	 * gets the dxf file object this pick result item originates from;
	 * only to implement tree model
	 */
	public DxfFile getDxfFile()
	{
		PickResultNode parentNode = getParentNode();
		// This walks up to the root. PickResultFileNode overrides it to end the walk with its
		// file, and a chain without one yields null.
		return (parentNode != null ? parentNode.getDxfFile() : null);
	}
	
}
