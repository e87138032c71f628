package de.torrino.trafo;

/**
 * A generic 3D transformation, implemented as 4x4 matrix.
 *
 * @see HomogeneousCoordinate3D
 */
public interface Transformation3D
{
	/**
	 * Row-major 4x4 layout with rows X, Y, Z, W and columns X, Y, Z, W. A point maps to x' = XX*x
	 * + XY*y + XZ*z + XW. When the W row is (0 0 0 1), hasPerspective() is false.
	 */
	double getXX();

	double getXY();

	double getXZ();

	double getXW();

	double getYX();

	double getYY();

	double getYZ();

	double getYW();

	double getZX();

	double getZY();

	double getZZ();

	double getZW();

	double getWX();

	double getWY();

	double getWZ();

	double getWW();

	/** Identity transformation: (x y z) -> (x y z) */
	public static final Transformation3D IDENTITY = new AbstractBasicTransformation3D()
	{
		//-------------------------------------------------------------------
		// two simple way to receive the decomposed matrix
		//-------------------------------------------------------------------
		public double getXX() { return 1; }
		// The off-diagonal entries are 0 and the diagonal entries are 1.
		public double getXY() { return 0; }
		public double getXZ() { return 0; }
		public double getXW() { return 0; }
		public double getYX() { return 0; }
		public double getYY() { return 1; }
		public double getYZ() { return 0; }
		public double getYW() { return 0; }
		public double getZX() { return 0; }
		public double getZY() { return 0; }
		public double getZZ() { return 1; }
		public double getZW() { return 0; }
		public double getWX() { return 0; }
		public double getWY() { return 0; }
		public double getWZ() { return 0; }
		public double getWW() { return 1; }

		//-------------------------------------------------------------------
		// overridden methods which can be implemented more efficiently
		//-------------------------------------------------------------------
		public Coordinate3D mult(Coordinate3D p2) { return p2.isVector()?new Vector3D(p2):new Point3D(p2); }
		// A 2D input becomes 3D with z = 0, keeping its point or vector kind.
		public Coordinate3D mult(Coordinate2D p2) { return p2.isVector()?new Vector3D(p2):new Point3D(p2); }
		public Vector3D mult(Vector3D v) { return new Vector3D(v); }
		public Vector3D mult(Vector2D v) { return new Vector3D(v); }
		public Point3D  mult(Point3D p) { return new Point3D(p); }
		public Point3D  mult(Point2D p) { return new Point3D(p); }
		// A null factor counts as identity. A non-null t2 is returned as is, not copied, so the
		// result is shared with the caller.
		public Transformation3D mult(Transformation3D t2) { return (t2 == null) ? this : t2; }
		// A copy is returned even though nothing changes, so the argument and the result stay
		// independent.
		public HomogeneousCoordinate3D mult(HomogeneousCoordinate3D v) { return new HomogeneousCoordinate3D(v); }
		public void transform(HomogeneousCoordinate3D v) {}
		public Matrix4X4 mult(Matrix4X4 m) { return new Matrix4X4(m); }
		// Components are row-major, so index 3 is XW and index 15 is WW. A fresh array is built on
		// each call, so callers may modify it.
		public double[] getComponents() { return new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}; }

		public void transform(Vector3D v) {}
		public void transform(Point3D p) {}

		public double getDeterminant () { return 1; }
		// The bottom row is (0 0 0 1).
		public boolean hasPerspective() { return false; }
		public Transformation3D getInverse () { return this; }

		// Only x and y are truncated to int; z is kept as a double. The loop runs from n-1 down to
		// 0, so n must fit all four arrays.
		public void transform(Point3D[] src, int[] dstx, int[] dsty, double[] dstz, int n)
		{
			for (int i=n; --i >= 0;)
			{
				dstx[i] = (int)src[i].x;
				dsty[i] = (int)src[i].y;
				// z is copied without truncation.
				dstz[i] =      src[i].z;
			}
		}

		public boolean isIdentity() { return true; }
	};

	/**
	 * Transforms a 3D vector or point
	 *
	 * @param c
	 * 		transforms a vector as a vector, or a point as point;<br>
	 * 		to get the matrix transformation matrix times the vector, use
	 * 		{@linkplain #mult(HomogeneousCoordinate3D)}
	 *
	 * @return
	 * 	a new vector containing the transformed coordinates
	 *
	 * @post
	 * 		the return value x-coordinate is equal to the dot product of this x coordinate
	 * 		vector (XX, XY, XZ, XW) with a vector (wrapped[0], wrapped[1], wrapped[2], 1).
	 * 		The return value y-coordinate is equal to the dot product of this y coordinate
	 * 		vector (YX, YY, YZ, YW) with a vector (wrapped[0], wrapped[1], wrapped[2], 1).
	 * 		The return value z-coordinate is equal to the dot product of this z coordinate
	 * 		vector (ZX, ZY, ZZ, ZW) with a vector (wrapped[0], wrapped[1], wrapped[2], 1).
	 *
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Coordinate3D mult(Coordinate3D c);

	/**
	 * Transforms a 2D vector or point
	 *
	 * @see #mult(Coordinate3D)
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Coordinate3D mult(Coordinate2D c);

	/**
	 * Transforms a 3D vector
	 *
	 * @param v
	 * 		the vector to transform as a vector. To get the transformation result
	 * 		as perspective point, use {@linkplain #mult(HomogeneousCoordinate3D)}.
	 *
	 * @return
	 * 	a new vector containing the transformed coordinates
	 *
	 * @see #mult(Coordinate3D)
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Vector3D mult(Vector3D v);

	/**
	 * Transforms a 2D vector
	 *
	 * @param v
	 * 		the vector to transform as a vector. To get the transformation result
	 * 		as perspective point, use {@linkplain #mult(HomogeneousCoordinate3D)}.
	 *
	 * @return
	 * 	a new vector containing the transformed coordinates
	 *
	 * @see #mult(Coordinate3D)
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Vector3D mult(Vector2D v);

	/**
	 * Transforms a 3D point
	 *
	 * @param p
	 * 		the point to transform as point.
	 * 		To get the transformation result as perspective point or transformed vector,
	 * 		use {@linkplain #mult(HomogeneousCoordinate3D)} or {@linkplain #mult(Vector3D)}.
	 *
	 * @return
	 * 		a new point containing the transformed coordinates
	 *
	 * @see #mult(Coordinate3D)
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Point3D mult(Point3D p);

	/**
	 * Transforms a 2D point
	 *
	 * @see #mult(Point3D)
	 * @see #mult(Coordinate3D)
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract Point3D mult(Point2D p);

	/**
	 * Multiplies this transformation matrix with a 3D transformation matrix
	 *
	 * @param t2
	 * 		the right hand factor
	 *
	 * @return
	 * 		a new matrix resulting from the multiplication this * t2.
	 */
	public abstract Transformation3D mult(Transformation3D t2);

	/**
	 * Transforms a 3D perspective vector
	 *
	 * @param hc
	 * 		the vector to transform
	 *
	 * @return
	 * 	a new vector containing the transformed coordinates
	 *
	 * @post
	 * 		the return value x-element is equal to the dot product of the x matrix line
	 * 		and the given vector.
	 * 		The return value y-element is equal to the dot product of the y matrix line
	 * 		and the given vector.
	 * 		The return value z-element is equal to the dot product of the z matrix line
	 * 		and the given vector.
	 * 		The return value w-element is equal to the dot product of the w matrix line
	 * 		and the given vector.
	 */
	public abstract HomogeneousCoordinate3D mult(HomogeneousCoordinate3D hc);

	/**
	 * In-place vector transformation.
	 * @see #mult(HomogeneousCoordinate3D)
	 */
	public abstract void transform(HomogeneousCoordinate3D v);

	/**
	 * Returns this * m2 as a matrix.
	 */
	public abstract Matrix4X4 mult(Matrix4X4 m2);

	/**
	 * Transforms an integer coordinate set.
	 */
	public abstract void transform(Point3D[] src, int[] dstx, int[] dsty, double[] dstz, int n);

	/**
	 * Returns 16 entries in row-major order, as IDENTITY.getComponents() shows.
	 */
	public abstract double[] getComponents();

	/**
	 * In-place 3D vector transformation.
	 * @see #mult(Vector3D)
	 */
	public abstract void transform(Vector3D v);

	/**
	 * In-place point transformation.
	 * @see #mult(Point3D)
	 */
	public abstract void transform(Point3D p);

	/**
	 * Returns the determinant of this 4x4 matrix.
	 */
	public abstract double getDeterminant();

	/**
	 * @return
	 *		<b>true</b> if the bottom row of this matrix is other than (0, 0, 0, 1).
	 */
	public boolean hasPerspective();

	/**
	 * Returns the inverse of this transformation. If
	 * this transformation has no inverse, <code>null</code> is returned.
	 */
	public abstract Transformation3D getInverse();

	/**
	 * Returns true if this is the identity transformation.
	 */
	public abstract boolean isIdentity();
}
