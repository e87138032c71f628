package de.torrino.trafo;

/**
 * Represents a 2D vector. There is no substantial difference between Vector2D
 * and Point2D, they only differ intentionally so that they are semantically
 * different.
 *
 * @see de.torrino.trafo.Point2D
 * @see de.torrino.trafo.CoordPair
 */
public final class Vector2D extends CoordPair implements Cloneable
{
	/**
	 * Returns a copy of the given 2D vector. The vector may be null
	 * in which case null will be returned.
	 */
	public static Vector2D copy(Vector2D v)
	{
		return (v != null) ? new Vector2D(v) : null;
	}

	/**
	 * Copies a 3D vector. The vector may be null
	 * in which case null will be returned.
	 */
	public static Vector2D copy(Vector3D v)
	{
		// z is dropped.
		return (v != null) ? new Vector2D(v.x, v.y) : null;
	}

	/**
	 * Copies a 2D point. The point may be null
	 * in which case null will be returned.
	 */
	public static Vector2D copy(Point2D v)
	{
		// Only the coordinates are copied; the result is a vector even though p is a point.
		return (v != null) ? new Vector2D(v.x, v.y) : null;
	}

	//=====================================================================
	// constructors
	//=====================================================================
	public Vector2D()
	{
		super();
	}

	public Vector2D(CoordPair v)
	{
		super(v);
	}

	public Vector2D(Coordinate2D v)
	{
		super(v);
	}

	public Vector2D(double xx, double yy)
	{
		super(xx, yy);
	}

	//=====================================================================
	// getters
	//=====================================================================
	public boolean isVector()
	{
		return true;
	}

	public double length()
	{
		// Example: <3,4> has length 5. Very large coordinates overflow x * x to Infinity.
		return Math.sqrt(x * x + y * y); 
	}

	public double lengthSquared()
	{
		// This avoids the square root, e.g. when comparing lengths: <3,4> gives 25.
		return  (x * x + y * y); 
	}

	/**
	 * Normalizes this vector so that its length is <code>1</code>.
	 * For the zero vector all coordinates become NaN.
	 */
	public void normalize()
	{
		// For the zero vector, 1 / 0 is Infinity and 0 * Infinity is NaN, so coordinates become
		// NaN. Vector3D.normalize() instead leaves a zero vector alone and returns false.
		scale(1 / length());
	}

	//=====================================================================
	// arithmetics
	//=====================================================================

	//---------------------------------------------------------------------
	// in-place addition
	//---------------------------------------------------------------------
	/**
	 * In-place addition of another 2D vector.
	 */
	public void add(Vector2D v)
	{
		add(v.x, v.y);
	}

	//---------------------------------------------------------------------
	// addition/subtraction vector with vector => vector
	//---------------------------------------------------------------------
	/**
	 * Returns this + vector.
	 */
	public Vector2D plus(Vector2D v)
	{
		Vector2D vectorSum = new Vector2D(this);
		vectorSum.add(v);
		return vectorSum;
	}

	//---------------------------------------------------------------------
	// addition point with vector => point
	//---------------------------------------------------------------------
	/**
	 * Returns point + this vector.
	 */
	public Point2D plus(Point2D p)
	{
		Point2D pointSum = new Point2D(p);
		pointSum.add(this);
		return pointSum;
	}

	//---------------------------------------------------------------------
	// subtraction vector - point => point
	//---------------------------------------------------------------------
	/**
	 * Returns this vector - <em>p</em> as a point.
	 */
	public Point2D minus(Point2D p)
	{
		// This computes -(p - this) = this - p. Example: <5,1> minus [2,3] is [-3,2] * -1 =
		// [3,-2].
		Point2D pointDiff = new Point2D(p);
		pointDiff.sub(this);
		pointDiff.scale(-1);
		return pointDiff;
	}

	/**
	 * Returns this vector - <em>v</em>.
	 */
	public Vector2D minus(Vector2D v)
	{
		Vector2D vectorDiff = new Vector2D(this);
		vectorDiff.sub(v);
		return vectorDiff;
	}

	//---------------------------------------------------------------------
	// scalar multiplication vector * vector
	//---------------------------------------------------------------------
	/**
	 * @return a scalar, equal to this * <em>v</em>.
	 */
	public double mult(Vector2D v)
	{
		// Dot product, e.g. <1,2> * <3,4> = 11.
		return x * v.x + y * v.y;
	}

	//---------------------------------------------------------------------
	// scalar multiplication vector * scalar
	//---------------------------------------------------------------------
	/**
	 * @return this vector multiplied by <em>scalar</em>.
	 */
	public Vector2D mult(double scalar)
	{
		return new Vector2D(scalar * x, scalar * y);
	}

	//---------------------------------------------------------------------
	// cross product
	//---------------------------------------------------------------------
	/**
	 * Returns the cross product of this vector with <em>v</em>.
	 * <bR> Formula: v1 x v2 = [x1*y2 - y1*x2]
	 */
	public double cross(Vector2D v)
	{
		// This is the z component of the 3D cross product. <1,0> x <0,1> = 1, swapping the order
		// flips the sign, and parallel vectors give 0.
		return x * v.y - y * v.x;
	}

	//=====================================================================
	// convenience
	//=====================================================================
	public String toString()
	{
		// Angle brackets mark a vector, while points print with square brackets.
		StringBuffer sb = new StringBuffer().append('<');
		sb.append(x);
		sb.append(',').append(y);
		sb.append('>');
		return sb.toString();
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		throw new InternalError(); // Thou shalt not get here, neo
	}
}
