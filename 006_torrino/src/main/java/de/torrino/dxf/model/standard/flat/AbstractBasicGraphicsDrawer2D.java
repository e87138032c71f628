package de.torrino.dxf.model.standard.flat;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * <p>Basic Graphics2D drawer. This class does some basic configuration of given Graphics2D drawing context.
 * It also retrieves two normal antialias rendering settings to be able to handle antialiasing during high quality drawing.</p>
 *
 */
public abstract class AbstractBasicGraphicsDrawer2D implements Drawer2D
{
	//
	// STATIC MEMBERS
	//

	/** static object to describe rendering quality during drawing */
	public static final class RenderQuality
	{
		/**
		 * The tag is used only by toString. Modes are compared by identity, so any other instance
		 * falls into the standard branch of the drawer constructor.
		 */
		private final String tag;

		RenderQuality( String tag )
		{
			this.tag = tag;
		}

		/** just for simplified debugging */
		public String toString()
		{
			return ("RenderQuality: "+tag);
		}
	}

	/** render quality mode: fast rendering */
	public static RenderQuality RENDER_FAST = new RenderQuality( "RENDER_FAST" );

	/** render quality mode: normal or standard rendering */
	public static RenderQuality RENDER_STANDARD = new RenderQuality( "RENDER_STANDARD" );

	/** render quality mode: nice rendering - this is slowest */
	public static RenderQuality RENDER_NICE = new RenderQuality( "RENDER_NICE" );


	//
	// MEMBERS
	//

	/** the drawing context */
	protected final Graphics2D g;

	/** the rendering hint for antialias when high quality rendering is done */
	private final Object highAntiAlias;

	/** the rendering hint for antialias when normal rendering is done */
	private final Object normalAntiAlias;

	/**
	 * this stores wether the drawer toggles the rendering hint for anti aliasing  when beginHighQualityRendering()
	 * or endHighQualityRendering is called...
	 */
	private final boolean toggleAADuringHQR;


	//
	// CONSTRUCTOR
	//

	/**
	 * construct basic drawer
	 * @param g the graphics to use for rendering
	 * @param qualityLevel RENDER_FAST produces more ugly pictures, RENDER_NICE takes the time.
	 *                     Default is RENDER_STANDARD.
	 * @param highQualityAntiAliasing whether to antialias during high quality rendering
	 */
	protected AbstractBasicGraphicsDrawer2D( Graphics2D g, RenderQuality qualityLevel, boolean highQualityAntiAliasing )
	{
		this.g = g;

		// These hints are set on the caller's context for every quality level and stay set on it
		// after the drawer is discarded.
		g.setRenderingHint(
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON );

		g.setRenderingHint(
			RenderingHints.KEY_ALPHA_INTERPOLATION,
			RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED );

		// RENDER_STANDARD, and any unknown mode, leaves the rendering and antialiasing hints as
		// they already are on g.
		if (qualityLevel == RENDER_FAST)
		{
			g.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED );

			g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF );
		}
		else if (qualityLevel == RENDER_NICE)
		{
			g.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY );

			g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON );
		}

		// get the current antialias setting for further uses -
		// so we can toggle it
		this.normalAntiAlias = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );

		// precalculate the high quality rendering mode to toggle
		if (normalAntiAlias.equals( RenderingHints.VALUE_ANTIALIAS_ON ))
			highAntiAlias = normalAntiAlias;
		else if (highQualityAntiAliasing)
			highAntiAlias = RenderingHints.VALUE_ANTIALIAS_ON;
		else
			highAntiAlias = RenderingHints.VALUE_ANTIALIAS_OFF;

		// Toggling happens only when the two values differ. If g already antialiases, or
		// high-quality antialiasing was not requested and g has it off, begin and end do nothing.
		// A context left at VALUE_ANTIALIAS_DEFAULT with the flag false toggles between DEFAULT
		// and OFF.
		this.toggleAADuringHQR = !highAntiAlias.equals( normalAntiAlias );
	}


	//
	// DRAWER INTERFACE
	//

	public void beginHighQualityRendering()
	{
		// Calls must be paired. end restores the hint read at construction, not whatever was set
		// in between.
		if (toggleAADuringHQR)
			g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				highAntiAlias );
	}

	public void endHighQualityRendering()
	{
		if (toggleAADuringHQR)
			g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				normalAntiAlias );
	}

	/**
	 * get the 2D graphics context this drawer is drawing to.
	 * Good for e.g. adding color or clip to the rendering settings
	 */
	public Graphics2D getG()
	{
		return g;
	}

}
