package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Transformation2D;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;

/**
 * <p>abstract drawable model for 2D drawings (sector #3)</p>
 *
 */
public abstract class AbstractDrawAble2D extends AbstractDrawAble implements DrawAble2D
{
	//
	// compile stuff
	//

	/**
	 * The base implementation just returns itself.
	 */
	public DrawAble2D compile(
		Transformation2D trafo,
		LineStyle lineStyleOverride,
		BlockLinestyleTransformationMapping2D blockMapper )
	{
		// The base version ignores trafo, line style and mapper and returns this same instance.
		return this;
	}

	public DrawAble2D compile(
		Transformation2D trafo,
		LineStyle lineStyleOverride,
		BlockLinestyleTransformationMapping2D blockMapper,
		double minSizeForDrawing )
	{
		// The size test uses the transformed bounding box. With minSizeForDrawing 2, a 1 x 1 box
		// (diagonal about 1.41) is dropped, and an invalid (empty) box is always dropped.
		DrawAble2D ret = compile( trafo, lineStyleOverride, blockMapper );
		if (ret != null)
		{
			// test size
			BoundingBox bb = ret.getBoundingBox( trafo );
			// bounding box is invalid or too small? Then drop it
			if (!bb.isValid() || bb.getDiagonal().length() < minSizeForDrawing)
				return null;
			else
				return ret;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the bounding box for this drawable. The result may be a not-fix-sized
	 * buffer, so don't depend on getting the same object each time.
	 */
	public BoundingBox getBoundingBox( Transformation2D trafo )
	{
		// we calculate the bounds without clipping
		BoundingBox box = new BoundingBox();
		// All layers count, so bounds do not depend on current layer visibility. A new box is made
		// on each call.
		calcBounds( ALL_LAYERS_ON, box, trafo, null, false );
		return box;
	}
	
	
	/**
	 * checks, if this draw-able is visible at given location. If so it produces a PickResultNode2D
	 * @param location the location in faked drawing coordinates
	 * @param terrainCoordinatesToOrthoPlaneTransformation just to be able to determine the orientation of  client area
	 */
	public PickResultNode2D pickAt( Rectangle2D location,
	                             ViewTraits selector,
	                             Transformation2D terrainCoordinatesToOrthoPlaneTransformation,
	                             DxfLAYER layer )
	{
		// Picking is done by drawing into a PickDrawer2D that only records a hit at location. The
		// root color 7 is passed as parent color.
		PickDrawer2D d = new PickDrawer2D( location );
		draw( selector, d, terrainCoordinatesToOrthoPlaneTransformation, layer, (short)7 );
		if (d.isPicked())
			return new PickResultNode2D( this );
		else
			return null;
	}
	
	
	public void draw( ViewTraits selector,
	                  Drawer2D d,
	                  Transformation2D terrainCoordinatesToOrthoPlaneTransformation,
	                  DxfLAYER layer,
	                  short parentColor,
	                  ProgressShower progressShower )
	{
		// The base implementation ignores progressShower.
		draw( selector, d, terrainCoordinatesToOrthoPlaneTransformation, layer, parentColor );
	}

	
	/**
	 * base implementation just returns trafo
	 */
	public Transformation2D getDrawTransformation( Transformation2D trafo )
	{
		// Sets that carry their own transformation override this to combine it with trafo.
		return trafo;
	}
	
	
	/**
	 * gets the complete bounds with or without given parents; parents are in order from root to target item.
	 * This constrains this item is of a listed parent class
	 */
	public Bounds getBoundsWithParents( AbstractDrawAble[] parents )
	{
		try
		{
			// Parents are applied from root to target, each wrapping the trafo accumulated so far,
			// and an empty array gives the identity. A parent that is not an AbstractDrawAble2D is
			// logged and yields null.
			Transformation2D trafo = Transformation2D.IDENTITY;
			for (int i=0; i<parents.length; ++i)
				trafo = ((AbstractDrawAble2D)parents[i]).getDrawTransformation( trafo );
			
			return getBoundingBox( trafo );
		}
		catch (ClassCastException ex)
		{
			Debug.error( ex );
			return null;
		}
	}

}
