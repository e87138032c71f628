package de.torrino.trafo;

/**
 * Represents a 3D vector. There is no substantial difference between Vector3D
 * and Point3D, they only differ intentionally so that they are semantically
 * different.
 *
 * @see de.torrino.trafo.Point3D
 * @see de.torrino.trafo.CoordTriple
 */
public final class Vector3D extends CoordTriple implements Cloneable
{
	/**
	 * Returns a copy of the given 3D vector. The vector may be null
	 * in which case null will be returned.
	 */
    public static Vector3D copy(Vector3D v)
	{
		// A null argument gives null rather than an exception.
		return (v != null) ? new Vector3D(v) : null;
	}

	/**
	 * Creates a Vector3D
	 * with the same coordinates in the X-Y plane and z=0.
	 */
	public static Vector3D copy(Coordinate2D v)
	{
		// z is set to 0, as the method comment states.
		return (v != null) ? new Vector3D(v) : null;
	}

	/**
	 * Creates a Vector3D
	 * by copying an existing Coordinate3D.
	 */
	public static Vector3D copy(Coordinate3D v)
	{
		return (v != null) ? new Vector3D(v) : null;
	}

	//=====================================================================
	// constructors
	//=====================================================================
	public Vector3D()
	{
		super();
	}

	public Vector3D(CoordTriple v)
	{
		super(v);
	}

	public Vector3D(Coordinate3D v)
	{
		super(v);
	}

	public Vector3D(Coordinate2D v)
	{
		super(v);
	}

	public Vector3D(double xx, double yy, double zz)
	{
		super(xx, yy, zz);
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
		// Example: <2,3,6> has length 7. Very large coordinates overflow to Infinity.
		return Math.sqrt(x * x + y * y + z * z); 
	}

	public double lengthSquared()
	{
		// Avoids the square root: <2,3,6> gives 49.
		return  (x * x + y * y + z * z); 
	}

	/**
	 * Normalizes this vector so that its length is <code>1</code>.
	 * If this vector is the zero vector, this method does nothing.
	 * 
	 * @return <code>true</code> if this vector was normalized,
	 * <code>false</code> if this vector is the zero vector
	 */
	public boolean normalize()
	{
		double l = length(); 
		// Only an exact zero is rejected; any other length, however small, is scaled. This guard
		// is what keeps a zero vector free of NaN.
		if (l == 0) return false;
		scale(1 / l);
		return true; 
	}

	//=====================================================================
	// arithmetics
	//=====================================================================

	//---------------------------------------------------------------------
	// in-place addition
	//---------------------------------------------------------------------
	/**
	 * In-place addition of another 3D vector.
	 */
	public void add(Vector3D v)
	{
		add(v.x, v.y, v.z);
	}

	//---------------------------------------------------------------------
	// addition vector with vector => vector
	//---------------------------------------------------------------------
	/**
	 * Returns this vector + <code>v</code>.
	 */
	public Vector3D plus(Vector3D v)
	{
		Vector3D vectorSum = new Vector3D(this);
		vectorSum.add(v);
		return vectorSum;
	}

	//---------------------------------------------------------------------
	// addition point with vector => point
	//---------------------------------------------------------------------
	/**
	 * Returns <code>p</code> + this vector.
	 */
	public Point3D plus(Point3D p)
	{
		Point3D pointSum = new Point3D(p);
		pointSum.add(this);
		return pointSum;
	}

	//---------------------------------------------------------------------
	// in-place subtraction
	//---------------------------------------------------------------------
	/**
	 * In-place subtraction of another 3D vector.
	 */
	public void sub(Vector3D v)
	{
		sub(v.x, v.y, v.z);
	}

	//---------------------------------------------------------------------
	// subtraction vector - point => point
	// subtraction vector - vector => vector
	//---------------------------------------------------------------------
	/**
	 * Returns this vector - point <code>p</code> as a point.
	 */
	public Point3D minus(Point3D p)
	{
		// The result is a point built from this vector's coordinates, e.g. <5,1,0> - [2,3,0] =
		// [3,-2,0].
		Point3D pointDiff = new Point3D(this);
		pointDiff.sub(p.x, p.y, p.z);
		return pointDiff;
	}

	/**
	 * Returns this vector - vector <code>v</code>.
	 */
	public Vector3D minus(Vector3D v)
	{
		Vector3D vectorDiff = new Vector3D(this);
		vectorDiff.sub(v);
		return vectorDiff;
	}

	//---------------------------------------------------------------------
	// scalar multiplication vector * vector
	//---------------------------------------------------------------------
	/**
	 * @return a scalar, equal to this * <em>v</em>.
	 */
	public double mult(Vector3D v)
	{
		// Dot product; it is 0 for perpendicular vectors.
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * Returns the cross product of this vector with <em>v</em>.
	 * <bR> Formula: v1 x v2 = [y1*z2 - z1*y2, z1*x2 - x1*z2, x1*y2 - y1*x2]
	 */
	public Vector3D cross(Vector3D v)
	{
		// Right-handed: <1,0,0> x <0,1,0> = <0,0,1>. Swapping the operands negates the result, and
		// parallel vectors give the zero vector.
		return new Vector3D(
			y * v.z - z * v.y,
			z * v.x - x * v.z,
			x * v.y - y * v.x
			);
	}

	//---------------------------------------------------------------------
	// scalar multiplication vector * scalar
	//---------------------------------------------------------------------
	/**
	 * @return this vector multiplied by <em>scalar</em>.
	 */
	public Vector3D mult(double scalar)
	{
		// Returns a new vector; this one is not changed.
		return new Vector3D(scalar * x, scalar * y, scalar * z);
	}

	//=====================================================================
	// convenience
	//=====================================================================
	public String toString()
	{
		// Angle brackets mark a vector, while Point3D prints with square brackets.
		StringBuffer sb = new StringBuffer().append('<');
		sb.append(x);
		sb.append(',').append(y);
		sb.append(',').append(z);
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
		// Reached only if super.clone() threw; the checked exception becomes an unchecked error.
		throw new InternalError(); // Thou shalt not get here, neo
	}
}
