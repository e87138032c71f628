/*
 * Embeds a 2D affine transformation into a 4x4 matrix as (xx xy 0 xw / yx yy 0 yw / 0 0 1 0 / 0 0
 * 0 1). All 2D entries are read from the wrapped object on each call. Every operation recomputes x
 * and y from those six entries and passes z and w through, except where multiplying by another
 * matrix, where the other factor's z and w rows carry over unchanged.
 */
package de.torrino.trafo;

/**
 * Wraps a {@linkplain Transformation2D} so it can be used as a {@linkplain Transformation3D}.
 * The z coordinate is left untouched.
 */
public final class Transformation3D2DWrapper extends AbstractBasicTransformation3D
{
	/**
	 * Not copied, so this wrapper follows whatever the wrapped object's getters return at the
	 * moment of each call.
	 */
	private final Transformation2D wrapped;

	public Transformation3D2DWrapper(Transformation2D t)
	{
		this.wrapped = t;
	}

	//
	// implement Transformation3D
	//

	public double getXX()
	{
		return wrapped.getXX();
	}

	public double getXY()
	{
		return wrapped.getXY();
	}

	/**
	 * This entry, the other z and w getters and getXZ/getYZ are fixed at their identity values,
	 * which is why z never mixes with x or y.
	 */
	public double getXZ()
	{
		return 0;
	}

	public double getXW()
	{
		return wrapped.getXW();
	}

	public double getYX()
	{
		return wrapped.getYX();
	}

	public double getYY()
	{
		return wrapped.getYY();
	}

	public double getYZ()
	{
		return 0;
	}

	public double getYW()
	{
		return wrapped.getYW();
	}

	public double getZX()
	{
		return 0;
	}

	public double getZY()
	{
		return 0;
	}

	public double getZZ()
	{
		return 1;
	}

	public double getZW()
	{
		return 0;
	}

	public double getWX()
	{
		return 0;
	}

	public double getWY()
	{
		return 0;
	}

	public double getWZ()
	{
		return 0;
	}

	public double getWW()
	{
		return 1;
	}

	// //////////////////////////////////////////////////////////////////
	// Transformations
	// //////////////////////////////////////////////////////////////////

	public Vector3D mult(Vector3D v) {
		// Vectors ignore the translation column. For example, with xx=0, xy=-1, yx=1, yy=0 and
		// xw=5, the vector (1,2,3) becomes (-2,1,3).
		return new Vector3D(wrapped.getXX() * v.x + wrapped.getXY() * v.y, wrapped.getYX() * v.x + wrapped.getYY() * v.y, v.z);
	}
	public Vector3D mult(Vector2D v) {
		// A 2D vector has no z, so the result lies in the z=0 plane.
		return new Vector3D(wrapped.getXX() * v.x + wrapped.getXY() * v.y, wrapped.getYX() * v.x + wrapped.getYY() * v.y, 0);
	}
	public Point3D  mult(Point3D p) {
		// Points add the translation, so the same matrix sends the point (1,2,3) to (3, 1+yw, 3).
		return new Point3D (wrapped.getXX() * p.x + wrapped.getXY() * p.y + wrapped.getXW(), wrapped.getYX() * p.x + wrapped.getYY() * p.y + wrapped.getYW(), p.z);
	}
	public Point3D  mult(Point2D p) {
		// Uses this object's own getters, which delegate to the wrapped object, so the result
		// matches the wrapped-getter form used by mult(Point3D).
		return new Point3D (getXX() * p.x + getXY() * p.y + getXW(), getYX() * p.x + getYY() * p.y + getYW(), 0);
	}

	public Transformation3D mult(Transformation3D t2)
	{
		// A null factor is treated as the identity, and a fixed snapshot of this matrix is
		// returned.
		if (t2 == null) return new ImmutableTransformation3D(this);
		// this matrix is (xx xy 0 xw / yx yy 0 yw / 0 0 1 0 / 0 0 0 1)
		double xx = wrapped.getXX(), yx = wrapped.getYX();
		double xy = wrapped.getXY(), yy = wrapped.getYY();
		double xw = wrapped.getXW(), yw = wrapped.getYW();
		// The z and w rows of this matrix are unit rows, so the product's z and w rows are exactly
		// t2's. Only the x and y rows need real dot products.
		if (t2.hasPerspective())
		{
			double otherxx = t2.getXX(), otheryx = t2.getYX(), otherzx = t2.getZX(), otherwx = t2.getWX();
			double otherxy = t2.getXY(), otheryy = t2.getYY(), otherzy = t2.getZY(), otherwy = t2.getWY();
			double otherxz = t2.getXZ(), otheryz = t2.getYZ(), otherzz = t2.getZZ(), otherwz = t2.getWZ();
			double otherxw = t2.getXW(), otheryw = t2.getYW(), otherzw = t2.getZW(), otherww = t2.getWW();
			return new ImmutableTransformation3D(xx*otherxx + xy*otheryx + xw*otherwx,
							     xx*otherxy + xy*otheryy + xw*otherwy,
							     xx*otherxz + xy*otheryz + xw*otherwz,
							     xx*otherxw + xy*otheryw + xw*otherww,
							     yx*otherxx + yy*otheryx + yw*otherwx,
							     yx*otherxy + yy*otheryy + yw*otherwy,
							     yx*otherxz + yy*otheryz + yw*otherwz,
							     yx*otherxw + yy*otheryw + yw*otherww,
							     otherzx, otherzy, otherzz, otherzw,
							     otherwx, otherwy, otherwz, otherww);
		}
		else
		{
			// Without perspective, t2's bottom row is (0 0 0 1), so xw and yw contribute only to
			// the last column.
			double otherxx = t2.getXX(), otheryx = t2.getYX(), otherzx = t2.getZX();
			double otherxy = t2.getXY(), otheryy = t2.getYY(), otherzy = t2.getZY();
			double otherxz = t2.getXZ(), otheryz = t2.getYZ(), otherzz = t2.getZZ();
			double otherxw = t2.getXW(), otheryw = t2.getYW(), otherzw = t2.getZW();
			return new ImmutableTransformation3D(xx*otherxx + xy*otheryx,
							     xx*otherxy + xy*otheryy,
							     xx*otherxz + xy*otheryz,
							     xx*otherxw + xy*otheryw + xw,
							     yx*otherxx + yy*otheryx,
							     yx*otherxy + yy*otheryy,
							     yx*otherxz + yy*otheryz,
							     yx*otherxw + yy*otheryw + yw,
							     otherzx, otherzy, otherzz, otherzw,
							     0, 0, 0, 1);
		}
	}

	/** @see Transformation3D#transform(HomogeneousCoordinate3D c) */
	public void transform(HomogeneousCoordinate3D c)
	{
		// The translation is scaled by c.w, so a coordinate with w=0 is moved like a vector. The z
		// and w values stay as they are.
		final double vx = wrapped.getXX() * c.x + wrapped.getXY() * c.y + wrapped.getXW() * c.w;
		final double vy = wrapped.getYX() * c.x + wrapped.getYY() * c.y + wrapped.getYW() * c.w;
		// Both results were computed before either field is written, because vy still needs the
		// original c.x.
		c.x = vx;
		c.y = vy;
	}

	/** @see Transformation3D#mult(Matrix4X4 m2) */
	public Matrix4X4 mult(Matrix4X4 m2)
	{
		double xx = wrapped.getXX(), yx = wrapped.getYX();
		double xy = wrapped.getXY(), yy = wrapped.getYY();
		double xw = wrapped.getXW(), yw = wrapped.getYW();
		// A null m2 yields this matrix itself, as a Matrix4X4.
		if (m2 == null) return new Matrix4X4(xx, xy, 0, xw, yx, yy, 0, yw, 0, 0, 1, 0, 0, 0, 0, 1);
		double otherxx = m2.getXX(), otheryx = m2.getYX(), otherzx = m2.getZX(), otherwx = m2.getWX();
		double otherxy = m2.getXY(), otheryy = m2.getYY(), otherzy = m2.getZY(), otherwy = m2.getWY();
		double otherxz = m2.getXZ(), otheryz = m2.getYZ(), otherzz = m2.getZZ(), otherwz = m2.getWZ();
		double otherxw = m2.getXW(), otheryw = m2.getYW(), otherzw = m2.getZW(), otherww = m2.getWW();
		return new Matrix4X4(xx*otherxx + xy*otheryx + xw*otherwx,
				     xx*otherxy + xy*otheryy + xw*otherwy,
				     xx*otherxz + xy*otheryz + xw*otherwz,
				     xx*otherxw + xy*otheryw + xw*otherww,
				     yx*otherxx + yy*otheryx + yw*otherwx,
				     yx*otherxy + yy*otheryy + yw*otherwy,
				     yx*otherxz + yy*otheryz + yw*otherwz,
				     yx*otherxw + yy*otheryw + yw*otherww,
				     otherzx, otherzy, otherzz, otherzw,
				     otherwx, otherwy, otherwz, otherww);
	}

	/** @see Transformation3D#getComponents() */
	public double[] getComponents()
	{
		// Row-major order, the same layout as the identity's components.
		return new double[] {wrapped.getXX(), wrapped.getXY(), 0, wrapped.getXW(), wrapped.getYX(), wrapped.getYY(), 0, wrapped.getYW(), 0, 0, 1, 0, 0, 0, 0, 1};
	}

	/** @see Transformation3D#transform(Vector3D v) */
	public void transform(Vector3D v)
	{
		// The x result is held in a local, because the y result must still read the unchanged v.x.
		final double vx = wrapped.getXX() * v.x + wrapped.getXY() * v.y;
		final double vy = wrapped.getYX() * v.x + wrapped.getYY() * v.y;
		v.x = vx;
		v.y = vy;
		// v.z is untouched
	}

	/** @see Transformation3D#transform(Point3D p) */
	public void transform(Point3D p)
	{
		final double px = wrapped.getXX() * p.x + wrapped.getXY() * p.y + wrapped.getXW();
		final double py = wrapped.getYX() * p.x + wrapped.getYY() * p.y + wrapped.getYW();
		p.x = px;
		p.y = py;
		// p.z is untouched
	}

	public boolean hasPerspective()
	{
		// The bottom row is always (0 0 0 1).
		return false;
	}

	/**
	 * @see Transformation3D#getDeterminant() 
	 */
	public double getDeterminant()
	{
		// The z row and column are those of the identity, so the 4x4 determinant equals that of
		// the 2D matrix extended by a (0 0 1) row.
		return wrapped.getDeterminant();
	}

	public Transformation3D getInverse() {
		// Inverting the embedded matrix amounts to embedding the 2D inverse. A non-invertible
		// wrapped transformation gives null here too.
		Transformation2D inv = wrapped.getInverse();
		return inv == null ? null : new Transformation3D2DWrapper(inv);
	}

	/**
	 * Decided entirely by the wrapped object, since every other entry here already has its
	 * identity value.
	 */
	public boolean isIdentity() { return wrapped.isIdentity(); }
}
