/*
 * Presents another Transformation2D through the AbstractBasicTransformation2D base by reading each
 * of its six matrix entries from the wrapped object on every call. isIdentity compares those
 * entries itself rather than asking the wrapped object.
 */
package de.torrino.trafo;

/**
 * Wraps a {@linkplain Transformation2D} as an {@linkplain AbstractBasicTransformation2D}.
 */
public final class Transformation2D3DWrapper extends AbstractBasicTransformation2D
{
	private final Transformation2D wrapped;

	/**
	 * t must not be null, because every getter dereferences it without a check.
	 */
	public Transformation2D3DWrapper(Transformation2D t)
	{
		this.wrapped = t;
	}

	//
	// implement Transformation2D
	//

	public double getXX()
	{
		return wrapped.getXX();
	}

	public double getXY()
	{
		return wrapped.getXY();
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

	public double getYW()
	{
		return wrapped.getYW();
	}

	public boolean isIdentity()
	{
		// Uses exact floating-point equality, so an entry such as 1e-17 where 0 is expected makes
		// this false.
		return (wrapped.getXX() == 1) &&
			(wrapped.getXY() == 0) &&
			(wrapped.getXW() == 0) &&
			(wrapped.getYX() == 0) &&
			(wrapped.getYY() == 1) &&
			(wrapped.getYW() == 0);
	}
}
