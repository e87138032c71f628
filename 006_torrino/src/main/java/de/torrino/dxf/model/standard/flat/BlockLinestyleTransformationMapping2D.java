package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Transformation2D;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>helper class for <code>{@link BlockDrawSet2D#compile(de.torrino.trafo.Transformation2D, de.torrino.dxf.file.LineStyle,de.torrino.dxf.model.standard.flat.BlockLinestyleTransformationMapping2D)}</code>.</p>
 *
 */
class BlockLinestyleTransformationMapping2D
{
	//
	// MEMBERS
	//
	
	/** the mapping of block name, linestyle and transformation to the compiled DrawAble2D which may be a DrawSet2D */
	private final Map drawSetMap;
	
	
	//
	// CONSTRUCTION
	//

	public BlockLinestyleTransformationMapping2D()
	{
		drawSetMap = new HashMap();
	}

	
	//
	// INTERFACE
	//
	
	/**
	 * accesses the list of DrawAble2Ds and compiles one if it does not exist.
	 */
	public DrawAble2D getSet(
		  BlockDrawSet2D drawSet, LineStyle lineStyleOverride, Transformation2D trafo )
	{
		Key key = new Key( drawSet.getBlockName(), lineStyleOverride, trafo );
		// get cannot tell a stored null from a missing key, so a compile result of null is
		// recompiled on every call.
		DrawAble2D compiledList = (DrawAble2D)drawSetMap.get( key );
		if (compiledList == null)
		{
			compiledList = drawSet.getCompiledSet( trafo, lineStyleOverride, this );
			drawSetMap.put( key, compiledList );
		}
		return compiledList;
	}
	

	/** used to size-restrict the compile process */
	public DrawAble2D getSet(
		       BlockDrawSet2D drawSet,
		       LineStyle lineStyleOverride,
		       Transformation2D trafo,
		       double minSizeForDrawing )
	{
		// the check for the size remains anyway. So we check, if the item was found for each test. This is also correct
		// if the item is removed, because it is to small to be drawn.
		DrawAble2D ret;
		Key key = new Key( drawSet.getBlockName(), lineStyleOverride, trafo );
		// containsKey also finds a stored null, so a set dropped as too small is not recompiled.
		// minSizeForDrawing is not part of the key. The first stored result is reused for later
		// sizes and by the three-argument getSet.
		if (drawSetMap.containsKey( key ))
			ret = (DrawAble2D)drawSetMap.get( key );
		else
		{
			ret = drawSet.getCompiledSet( trafo, lineStyleOverride, this, minSizeForDrawing );
			drawSetMap.put( key, ret );
		}
		return ret;
	}
	

	//
	// INTERNAL IMPLEMENTATION
	//
	
	private static class Key
	{
		private final String blockName;
		private final String lineStyleName;
		private final Transformation2D transformation;
		private final int hashcode;
		
		/**
		 * make the Key object
		 * @param blockName the block name
		 * @param lineStyle linestyle override to use
		 * @param trafo the transformation
		 */
		public Key( String blockName, LineStyle lineStyle, Transformation2D trafo )
		{
			this.blockName = blockName;
			// A null line style is keyed as "CONTINUOUS", so it shares an entry with a style of
			// that name.
			this.lineStyleName = (lineStyle != null ? lineStyle.getName() : "CONTINUOUS");
			// Equality compares this newly built Matrix2X2, not the caller's trafo object.
			this.transformation = new Matrix2X2(trafo);
			// build own hashcode optimized
			int hc = blockName.hashCode();
			hc = 29*hc+lineStyleName.hashCode();
			hc = 29*hc+trafo.hashCode();
			hashcode = hc;
		}

		public boolean equals( Object o )
		{
			if (this == o) return true;
			// The exact class is compared, so subclasses never equal a Key.
			if (o == null || getClass() != o.getClass()) return false;

			final Key key = (Key)o;

			if (!blockName.equals( key.blockName )) return false;
			if (!lineStyleName.equals( key.lineStyleName )) return false;
			if (!transformation.equals( key.transformation )) return false;

			return true;
		}

		public int hashCode()
		{
			return hashcode;
		}
	}
}
