package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Transformation2D;

/**
 * <p>basic DrawSet specialization to be able to remember its block name. It also implements compile to consider
 * block internal caching.</p>
 *
 */
public class BlockDrawSet2D extends DrawSet2D
{
	//
	// MEMBERS
	//
	
	/** the name of the block refered by this DrawSet2D */
	private final String blockName;

	
	//
	// CONSTRUCTORS
	//
	
	/**
	 * initializes this DrawSet2D to given parameters.
	 * @param blockName the name of the block refered by this DrawSet2D
	 * @param trafo the transformation to draw with
	 * @param maxDrawAbles the maximum count of DrawAbles this set to restrict the reallocation count during growing.
	 */
	public BlockDrawSet2D( String blockName, Transformation2D trafo, int maxDrawAbles )
	{
		super( trafo, maxDrawAbles );
		this.blockName = blockName;
	}
	

	/**
	 * initializes this DrawSet2D with default settings.
	 * @param blockName the name of the block refered by this DrawSet2D
	 */
	public BlockDrawSet2D( String blockName )
	{
		// This uses DrawSet2D's default constructor, so trafo and capacity take their defaults.
		this.blockName = blockName;
	}

	/**
	 * initializes this DrawSet2D to parameters
	 * @param trafo the transformation to draw with
	 * @param blockName the name of the block refered by this DrawSet2D
	 */
	public BlockDrawSet2D( Transformation2D trafo, String blockName )
	{
		super( trafo );
		this.blockName = blockName;
	}
	

	/**
	 * initializes this DrawSet2D to parameters
	 * @param maxDrawAbles the maximum count of DrawAbles this set to restrict the reallocation count during growing.
	 * @param blockName the name of the block refered by this DrawSet2D
	 */
	public BlockDrawSet2D( int maxDrawAbles, String blockName )
	{
		super( maxDrawAbles );
		this.blockName = blockName;
	}
	
	
	//
	// DrawSet2D interface
	//
	
	public String getBlockName()
	{
		return blockName;
	}
	
	
	
	
	public DrawAble2D compile(
		       Transformation2D trafo,
		       LineStyle lineStyleOverride,
		       BlockLinestyleTransformationMapping2D blockMapper )
	{
		// Compiling goes through the mapper cache, so sets with equal block name, line style and
		// trafo share one compiled result. blockMapper must not be null.
		return blockMapper.getSet( this, lineStyleOverride, trafo );
	}

	
	public DrawAble2D compile(
		       Transformation2D trafo,
		       LineStyle lineStyleOverride,
		       BlockLinestyleTransformationMapping2D blockMapper,
		       double minSizeForDrawing )
	{
		return blockMapper.getSet( this, lineStyleOverride, trafo, minSizeForDrawing );
	}
	
	
	/** allows access to direct construction of compiled set */
	public DrawAble2D getCompiledSet(
		       Transformation2D trafo,
		       LineStyle lineStyleOverride,
		       BlockLinestyleTransformationMapping2D blockMapper )
	{
		// The mapper calls this on a cache miss. Calling this class's compile here would go back
		// into the mapper, so the uncached DrawSet2D.compile is used.
		return super.compile( trafo, lineStyleOverride, blockMapper );
	}
	
	
	public DrawAble2D getCompiledSet(
		       Transformation2D trafo,
		       LineStyle lineStyleOverride,
		       BlockLinestyleTransformationMapping2D blockMapper,
		       double minSizeForDrawing )
	{
		return super.compile( trafo, lineStyleOverride, blockMapper, minSizeForDrawing );
	}
	
	
	/**
	 * A block set never uses its own layer, even after setLayer. Its content always gets the layer
	 * handed down from the parent.
	 */
	public DxfLAYER getCorrectLayer( DxfLAYER parentLayer )
	{
		return parentLayer;
	}

	
	//
	// INTERNAL METHODS
	//
	
	protected DrawSet2D getPartialClone(int count)
	{
		// create a block drawset with the same name and transformation holding the first count drawables
		int maxDrawAbles = getNrDrawAbles();
		// Capacity is the full drawable count, not count, and the block name and trafo are kept. A
		// count of 0 or less gives an empty clone that still carries the basic data.
		DrawSet2D clone = new BlockDrawSet2D( blockName, getTrafo(), maxDrawAbles );
		if (count > 0)
		{
			for (int i=0; i<count; ++i)
				clone.addDrawAble( getDrawAble( i ) );
		}
		// This copies layer, color and user data from this set onto the clone.
		clone.setBasicDataFrom( this );
		return clone;
	}
}
