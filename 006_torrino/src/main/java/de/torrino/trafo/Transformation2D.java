package de.torrino.trafo;

/**
 * A 2D transformation.
 *
 * @see Transformation3D
 * @see HomogeneousCoordinate2D
 */
public interface Transformation2D
{
	/**
	 * Row-major layout: the first row is (XX XY XW), the second is (YX YY YW), and an implied last
	 * row is (0 0 1). A point maps to x' = XX*x + XY*y + XW, while a vector leaves out the XW/YW
	 * translation.
	 */
	double getXX();

	double getXY();

	double getXW();

	double getYX();

	double getYY();

	double getYW();

	/** Identity transformation: (x y) -> (x y) */
	Transformation2D IDENTITY = new AbstractBasicTransformation2D()
	{
		//-------------------------------------------------------------------
		// two simple way to receive the decomposed matrix
		//-------------------------------------------------------------------
		public double getXX() { return 1; }
		public double getXY() { return 0; }
		public double getXW() { return 0; }
		public double getYX() { return 0; }
		public double getYY() { return 1; }
		public double getYW() { return 0; }

		//-------------------------------------------------------------------
		// methods which can be overridden due to symmetry of this matrix
		//-------------------------------------------------------------------
		public Coordinate2D  mult(Coordinate2D p) { return p.isVector()?new Vector2D(p):new Point2D(p); }
		public Vector2D mult(Vector2D v) { return new Vector2D(v); }
		// This in-place transform is deliberately a no-op.
		public void transform(Vector2D v) {}
		public Point2D  mult(Point2D p) { return new Point2D(p); }
		public void transform(Point2D p) {}
		public HomogeneousCoordinate2D mult(HomogeneousCoordinate2D hc) { return new HomogeneousCoordinate2D(hc); }
		public void transform(HomogeneousCoordinate2D hc) {}
		public Matrix3X2 mult(Matrix3X2 m) { return new Matrix3X2(m); }
		// A null factor counts as identity. A non-null t2 is returned itself, not a copy, so the
		// caller then shares t2.
		public Transformation2D mult(Transformation2D t2) { return (t2 == null) ? this : t2; }

		public double getDeterminant () { return 1; }
		// The identity is its own inverse, so this is never null.
		public Transformation2D getInverse () { return this; }

		// XW and YW are 0, so there is no translation part.
		public boolean hasTranslation() { return false; }

		//-------------------------------------------------------------------
		/**
		 * Transforms an integer coordinate set.
		 */
		public void transform(Point2D[] src, int[] dstx, int[] dsty, int n)
		{
			// The loop runs from n-1 down to 0, so n must not exceed the length of any of the
			// three arrays. n <= 0 does nothing.
			for (int i=n; --i >= 0;)
			{
				// The (int) cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
				dstx[i] = (int)src[i].x;
				dsty[i] = (int)src[i].y;
			}
		}

		public boolean isIdentity() { return true; }
	};

	/**
	 * Transforms a 2D point or vector
	 *
	 * @param c
	 * 		transforms a vector as a vector, or a point as point;
	 * 		to get the matrix transformation matrix times the vector, use
	 * 		{@linkplain #mult(HomogeneousCoordinate2D)}
	 *
	 * @return
	 * 		the transformed vector or point
	 *
	 * @post
	 * 		the return value x-coordinate is equal to the dot product of this x coordinate
	 * 		vector (XX, XY, XW) with a vector (wrapped[0], wrapped[1], 1);
	 * 		<bR>
	 * 		the return value y-coordinate is equal to the dot product of this y coordinate
	 * 		vector (YX, YY, YW) with a vector (wrapped[0], wrapped[1], 1);
	 *
	 * @see #mult(HomogeneousCoordinate2D)
	 */
	public Coordinate2D mult(Coordinate2D c);

	/**
	 * Transforms a vector
	 *
	 * @param v
	 * 		the vector to transform
	 *
	 * @return new vector with coordinates resulting from {@linkplain #transform(Vector2D)}.
	 */
	public Vector2D mult(Vector2D v);

	/**
	 * In-place vector transformation.
	 */
	public void transform(Vector2D v);

	/**
	 * Transforms a point.
	 *
	 * @return new point with coordinates resulting from {@linkplain #transform(Point2D)}.
	 */
	public Point2D mult(Point2D p);

	/**
	 * In-place point transformation.
	 */
	public void transform(Point2D p);

	/**
	 * Transforms a 2D perspective vector
	 *
	 * @param v
	 * 		the vector to transform
	 *
	 * @return the transformed vector
	 *
	 * @post
	 * 		the return value x-element is equal to the dot product of the x matrix line
	 * 		and the given vector
	 * 		<br>
	 * 		the return value y-element is equal to the dot product of the y matrix line
	 * 		and the given vector
	 * 		<br>
	 * 		the return value z-element is equal to the dot product of the z matrix line
	 * 		and the given vector
	 */
	public HomogeneousCoordinate2D mult(HomogeneousCoordinate2D v);
	
	/**
	 * In-place perspective vector transformation.
	 */
	public void transform(HomogeneousCoordinate2D c);

	/**
	 * Transforms a 3 X 2 matrix
	 *
	 * @param m
	 * 		the matrix to transform
	 *
	 * @return
	 * 		a new transformed matrix;
	 * 		the return matrix will be expanded to 3 X 3 with a last line of (0 0 1)
	 *
	 * @post
	 * 		the element (0,0) of the result matrix is equal to a dot product of this x matrix line
	 * 		with the x matrix column of the given matrix m;
	 * 		<br>
	 * 		the element (1,0) of the result matrix is equal to a dot product of this y matrix line
	 * 		with the x matrix column of the given matrix m;
	 * 		<br>
	 * 		the element (2,0) of the result matrix is equal to a dot product of this z matrix line
	 * 		with the x matrix column of the given matrix m;
	 * 		<br>
	 * 		the element (0,1) of the result matrix is equal to a dot product of this x matrix line
	 * 		with the y matrix column of the given matrix m;
	 * 		<br>
	 * 		the element (1,1) of the result matrix is equal to a dot product of this y matrix line
	 * 		with the y matrix column of the given matrix m;
	 * 		<br>
	 * 		the element (2,1) of the result matrix is equal to a dot product of this z matrix line
	 * 		with the y matrix column of the given matrix m;
	 * 		<br>
	 * 		the return value x-coordinate is equal to the dot product of this x coordinate vector
	 * 		(XX, XY, XW) with a vector (wrapped[0], wrapped[1], 1)
	 * 		<br>
	 * 		the return value y-coordinate is equal to the dot product of this y coordinate vector
	 * 		(YX, YY, YW) with a vector (wrapped[0], wrapped[1], 1)
	 * 		<br>
	 * 		the return value z-coordinate is equal to the dot product of this z coordinate vector
	 * 		(ZX, ZY, ZW) with a vector (wrapped[0], wrapped[1], 1)
	 */
	public Matrix3X2 mult(Matrix3X2 m);

	/**
	 * Matrix multiplication
	 *
	 * @param t2
	 * 		the right hand matrix factor
	 *
	 * @return
	 * 		this * t2
	 */
	public Transformation2D mult(Transformation2D t2);

	/**
	 * Returns the determinant of this matrix.
	 */
	public double getDeterminant();

	/**
	 * Returns the inverse of this transformation. If
	 * this transformation has no inverse, <code>null</code> is returned
	 */
	public Transformation2D getInverse();

	/**
	 * Returns whether this transformation also has a translation element.
	 */
	public boolean hasTranslation();

	/**
	 * Transforms an integer coordinate set.
	 * @param src
	 * 		2D points to be transformed
	 * @param dstx
	 * 		receives the integer x coordinates of the results
	 * @param dsty
	 * 		receives the integer y coordinates of the results
	 * @param num
	 * 		number of points to transform
	 */
	public void transform(Point2D[] src, int[] dstx, int[] dsty, int num);

	/**
	 * @return <b>true</b> if this is the identity transformation.
	 */
	public boolean isIdentity();
}
