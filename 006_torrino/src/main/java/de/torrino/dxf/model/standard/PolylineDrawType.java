package de.torrino.dxf.model.standard;

/**
 * Enumeration of predefined ways for drawing a polyline:
 * DRAW_OPEN, DRAW_CLOSED or DRAW_FILLED
 *
 */
public class PolylineDrawType
{
	//
	// STATIC MEMBERS
	//

	/** enum type for an open line */
	public static final PolylineDrawType DRAW_OPEN = new PolylineDrawType( "OPEN", false, false );

	/** enum type for a closed line */
	public static final PolylineDrawType DRAW_CLOSED = new PolylineDrawType( "CLOSED", true, false );

	/** enum type for a closed and filled polyline */
	public static final PolylineDrawType DRAW_FILLED = new PolylineDrawType( "FILLED", true, true );


	//
	// INTERNAL STATIC STUFF
	//

	/** the attributes describing this mode */
	private final String name;
	private final boolean closed;
	/**
	 * FILLED implies closed, and no constant is filled but open.
	 */
	private final boolean filled;

	/**
	 * The constructor is private, so the three constants are the only instances and may be
	 * compared with ==, as drawPolyline does.
	 */
	private PolylineDrawType( String name, boolean closed, boolean filled )
	{
		// The prefix is only used by toString.
		this.name = ("PolylineDrawType: "+name);
		this.closed = closed;
		this.filled = filled;
	}


	//
	// PUBLIC ACCESS
	//

	/** to get a boolean for decisions: whether to close the polyline */
	public boolean isClosed() { return closed; }

	/** to get a boolean for decisions: whether to fill the polyline */
	public boolean isFilled() { return filled; }


	//
	// STANDARD OBJECT METHODS
	//

	/** for easy debugging */
	public String toString()
	{
		return name;
	}
}
