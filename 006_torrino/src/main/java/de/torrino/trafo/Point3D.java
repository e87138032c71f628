package de.torrino.trafo;

/**
 * Represents a 3D point. There is no substantial difference between Vector3D
 * and Point3D, they only differ intentionally so that they are semantically
 * different.
 *
 * @see de.torrino.trafo.Vector3D
 * @see de.torrino.trafo.CoordTriple
 */
public class Point3D extends CoordTriple implements Cloneable
{
	/**
	 * Returns a copy of the given 3D point. The point may be null
	 * in which case null will be returned.
	 */
	public static Point3D copy(Point3D p)
	{
		// A null argument gives null rather than an exception, so callers may pass optional points
		// straight through.
		return (p != null) ? new Point3D(p) : null;
	}

	/**
	 * Creates a Point3D
	 * with the same coordinates in the X-Y plane and z=0.
	 */
	public static Point3D copy(Coordinate2D p)
	{
		return (p != null) ? new Point3D(p) : null;
	}

	/**
	 * Creates a Point3D
	 * with the same coordinates.
	 */
	public static Point3D copy(Coordinate3D p)
	{
		// The coordinates are read through the getters, so any Coordinate3D implementation can be
		// copied, not just a CoordTriple.
		return (p != null) ? new Point3D(p.getX(), p.getY(), p.getZ()) : null;
	}

	//=====================================================================
	// constructors
	//=====================================================================
	public Point3D()
	{
		super();
	}

	public Point3D(CoordTriple ct)
	{
		super(ct);
	}

	public Point3D(Coordinate3D c)
	{
		super(c);
	}

	public Point3D(Coordinate2D c)
	{
		super(c);
	}

	public Point3D(double xx, double yy, double zz)
	{
		super(xx, yy, zz);
	}

	//=====================================================================
	// getters
	//=====================================================================
	public boolean isVector()
	{
		// IDENTITY.mult(Coordinate3D) checks this flag to decide whether its copy is a Point3D or
		// a Vector3D.
		return false;
	}

	//=====================================================================
	// addition with vector
	//=====================================================================

	/**
	 * In-place addition of a 3D vector.
	 */
	public void add(Vector3D v)
	{
		add(v.x, v.y, v.z);
	}

	/**
	 * Adds a 3D vector.
	 * @return point + vector
	 */
	public Point3D plus(Vector3D v)
	{
		// This works on a copy, so this point is left unchanged; add(Vector3D) is the in-place
		// form.
		Point3D p = new Point3D(this);
		p.add(v);
		return p;
	}

	//=====================================================================
	// subtraction
	//=====================================================================

	/**
	 * In-place subtraction of a 3D vector.
	 */
	public void sub(Vector3D v)
	{
		sub(v.x, v.y, v.z);
	}

	/**
	 * Subtracts a 3D vector.
	 * @return point - vector
	 */
	public Point3D minus(Vector3D v)
	{
		Point3D p = new Point3D(this);
		p.sub(v);
		return p;
	}

	/**
	 * Subtracts a 3D point from another 3D point.
	 * @return this point - subtracted point
	 */
	public Vector3D minus(Point3D p)
	{
		// The difference of two points is a vector, e.g. [5,5,5] - [1,2,3] = <4,3,2>.
		Vector3D v = new Vector3D(this);
		v.sub(p.x, p.y, p.z);
		return v;
	}

	//=====================================================================
	// convenience
	//=====================================================================
	public String toString()
	{
		StringBuffer sb = new StringBuffer().append('[');
		sb.append(x);
		sb.append(',').append(y);
		sb.append(',').append(z);
		sb.append(']');
		return sb.toString();
	}

	public Object clone()
	{
		try
		{
			// Any CloneNotSupportedException is swallowed here and replaced by the unchecked
			// InternalError below, so callers need no try block.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		throw new InternalError(); // Thou shalt not get here, neo
	}
}
