package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.RotationProvider;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.dxf.view.ViewConstants;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * An overlay painter that displays the coordinate system.
 */
public class CoordinateSystemPainter implements OverlayPainter, BackgroundColorListener, ViewConstants {
    /**
     * Size of coordinate system. This is the diameter in a downscaled system.
     */
    private final static int COORD_SIZE = 80;

    /**
     * Offset of the coordinate system from the border of the display.
     */
    private final static int COORD_OFFSET = 5;

    /**
     * Hysteresis of coordinate letter changes.
     */
    private final static double COORD_NO_SHOW = 0.999;

    /**
     * Percentage of length used for plotting the coordinate lines.
     */
    private final static int COORD_LINE_PERCENT = 70;

    /**
     * The fonts used for drawing the coordinate letters.
     * The index is calculated by depth.
     */
    private final static Font COORD_FONT[] = {
        new Font("SansSerif", Font.PLAIN, 9 ),
        new Font("SansSerif", Font.PLAIN, 10),
        new Font("SansSerif", Font.PLAIN, 11)
    };

    private RotationProvider    rotationProvider;
    private ViewComponentProvider viewProvider;
    private boolean             enabled = true;
    /**
     * Position code: bit 8 set means east and bit 1 set means south. The setter accepts only 5
     * (SW), 6 (NW), 9 (SE) and 10 (NE).
     */
    private int                 csPosition = 5;   // southwest
    private Color               csColor = Color.red;
    /**
     * This color sets the letters and also the disc behind the axes, which is painted in its
     * inverse.
     */
    private Color               letterColor = Color.white;

    public CoordinateSystemPainter(ViewComponentProvider viewProvider, RotationProvider rotationProvider) {
        this.viewProvider = viewProvider;
        this.rotationProvider = rotationProvider;

        // Add background color listener
        ViewTraits        vt = viewProvider.getView();
        // Only views with a background get a listener. The current background state is applied at
        // once, so the colors match from the first paint.
        if (vt instanceof BasicViewWithBackground) {
            BasicViewWithBackground bg = (BasicViewWithBackground) vt;

            bg.addBackgroundColorListener(this);
            this.backgroundColorChanged(bg, bg.getBackgroundColor(), bg.isSwappingBW());
        }
    }

    public CoordinateSystemPainter(ViewComponentProvider viewProvider, RotationProvider rotationProvider, BasicViewWithBackground background) {
        this (viewProvider, rotationProvider);
        // Registers on the given background as well as on any background view found through the
        // provider.
        background.addBackgroundColorListener(this);
    }

    /**
     * Sets the position of the coordinate system.
     */
    public void setCoordinateSystemPosition(int pos) {
        // Any other code throws. Setting the current code again triggers no repaint.
        switch (pos) {
        case 5:   // southwest
        case 6:   // northwest
        case 9:   // southeast
        case 10:  // northeast
            if (pos != csPosition) {
                csPosition = pos;
                // A disabled painter draws nothing, so there is nothing to refresh here. The new
                // position shows once the painter is enabled.
                if (enabled)
                    viewProvider.updateView();
            }
            break;
        default:
            throw new IllegalArgumentException("Wrong argument: pos=" + pos);
        }
    }

    /**
     * Gets the position of the coordinate system.
     */
    public int getCoordinateSystemPosition() {
        return csPosition;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            viewProvider.updateView();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the color for the coordinate system.
     * @param color the color for the coordinate system.
     */
    public void setCoordinateSystemColor(Color color) {
        if (!csColor.equals(color)) {
            csColor = color;
            if (enabled)
                viewProvider.updateView();
        }
    }

    /**
     * Returns the color of the coordinate system.
     */
    public Color getCoordinateSystemColor() {
        return csColor;
    }

    /**
     * Sets the color for the coordinate letter.
     * @param color the color for the coordinate letters.
     */
    public void setCoordinateLetterColor(Color color) {
        if (!letterColor.equals(color)) {
            letterColor = color;
            if (enabled)
                viewProvider.updateView();
        }
    }

    /**
     * Returns the color of the coordinate letters.
     */
    public Color getCoordinateLetterColor() {
        return letterColor;
    }

    /**
     * Draws the coordinate system.
     * @param g the graphics context.
     * @param viewDimension the size of the view.
     */
    public void paintOverlay(Graphics g, Dimension viewDimension, boolean isMovingImage) {
        if (!enabled)
            return;

        // Bit 8 marks the east side, bit 1 the south side
        int                 dx = (csPosition & 8) != 0 ?
            viewDimension.width  - COORD_SIZE/2 - COORD_OFFSET - 1
                : COORD_SIZE/2 + COORD_OFFSET;
        // The disc centre lies one radius (40) plus a 5 px margin from the border. For a view 800
        // px wide, east gives 800 - 40 - 5 - 1 = 754, because the last pixel is at width - 1, and
        // west gives 45. dy follows the same rule using bit 1.
        int                 dy = (csPosition & 1) != 0 ?
            viewDimension.height - COORD_SIZE/2 - COORD_OFFSET - 1
                : COORD_SIZE/2 + COORD_OFFSET;

        // Save graphics context
        g = g.create();

        // Create view, paint background and draw all
        g.translate(dx, dy);
        // Clips to the disc's bounding square, so lines and letters never spill beyond it.
        g.setClip(-COORD_SIZE/2, -COORD_SIZE/2, COORD_SIZE, COORD_SIZE);
        // The disc is the inverse of the letter color at half opacity. For example, white letters
        // give a 50% black disc.
        g.setColor(new Color(1 - letterColor.getRed()   / (float) 255,
                             1 - letterColor.getGreen() / (float) 255,
                             1 - letterColor.getBlue()  / (float) 255,
                             (float) 0.5));
        g.fillOval(-COORD_SIZE/2, -COORD_SIZE/2, COORD_SIZE, COORD_SIZE);

        // These are the basic axis:
        Vector3D          x = new Vector3D (1, 0, 0);
        Vector3D          y = new Vector3D (0, 1, 0);
        Vector3D          z = new Vector3D (0, 0, 1);

        // Get rotation and apply to axis
        Transformation3D    t = rotationProvider.getRotationMatrix();
        // Without a rotation the axes stay as given. z then points straight along depth, so
        // neither its line nor its letter is drawn.
        if (t != null) {
            t.transform(x);
            t.transform(y);
            t.transform(z);
        }

        // Draw the text hidden by the 3D-lines
        g.setColor(letterColor);
        // COORD_NO_SHOW - 1 is -0.001, the exact complement of the test further down. Each letter
        // is therefore drawn once: before the lines when its z is below -0.001, and after them
        // otherwise.
        if (x.z < COORD_NO_SHOW - 1)
            drawCoordLetter(g, 'x', x);
        if (y.z < COORD_NO_SHOW - 1)
            drawCoordLetter(g, 'y', y);
        if (z.z < COORD_NO_SHOW - 1)
            drawCoordLetter(g, 'z', z);

        // Draw X/Y/Z-Lines
        g.setColor(csColor);
        // Drawn between the two letter passes, so the lines cover the letters with negative z and
        // are covered by the others.
        drawCoordLine(g, x);
        drawCoordLine(g, y);
        drawCoordLine(g, z);

        // Draw the text visible before the 3D-lines
        g.setColor(letterColor);
        if (x.z >= -0.001)
            drawCoordLetter(g, 'x', x);
        if (y.z >= -0.001)
            drawCoordLetter(g, 'y', y);
        if (z.z >= -0.001)
            drawCoordLetter(g, 'z', z);

        g.dispose();
    }

    /**
     * Draws a coordinate letter to the graphics context.
     * @param g the graphics context
     * @param c the letter
     * @param d the rotated axis direction
     */
    private static void drawCoordLetter(Graphics g, char c, Vector3D d) {
        // Maps z from about -0.999..0.999 onto font index 0..2, with larger z picking a larger
        // font. For example, z = 0 gives floor(0.999 / 1.998 * 3) = floor(1.5) = 1.
        int                 depth = (int) Math.floor((d.z + COORD_NO_SHOW)/(2*COORD_NO_SHOW)*COORD_FONT.length);
        // Axes pointing almost straight along depth fall outside 0..2 and get no letter. For
        // example, z = 1 gives floor(3.0015) = 3, and z = -1 gives -1.
        if (depth >= 0 && depth < COORD_FONT.length) {
            // Add depth "sorting"
            g.setFont(COORD_FONT[depth]);

            // Calculate coordinate, not dependent on zoom
            int                 px = (int)(d.x*170/2*COORD_SIZE/2)/100;
            // Letters sit at 85% of the 40 px radius, so a unit x gives 1 * 85 * 40 / 100 = 34 px.
            // y is negated because screen y grows downward.
            int                 py = -(int)(d.y*170/2*COORD_SIZE/2)/100;

            // Draw chars
            FontMetrics         fm = g.getFontMetrics();
            int                 charWidth = fm.charWidth(c);
            // drawChars places the baseline, so half the font height minus the descent is added to
            // roughly centre the glyph on (px, py).
            g.drawChars(new char[]{c}, 0, 1,
                        px - charWidth/2,
                        py + fm.getHeight()/2 - fm.getMaxDescent());
        }
    }


    private static void drawCoordLine(Graphics g, Vector3D d) {
        // Not dependent on zoom, only on rotation
        int                 dx = (int) (d.x*COORD_LINE_PERCENT*COORD_SIZE/2)/100;
        // The line runs through the centre to 70% of the radius on both sides. A unit axis gives
        // 70 * 40 / 100 = 28 px, which ends short of its letter at 34 px.
        int                 dy = -(int) (d.y*COORD_LINE_PERCENT*COORD_SIZE/2)/100;
        // An axis seen end-on rounds to zero length and is skipped instead of leaving a single
        // dot.
        if (dx != 0 || dy != 0)
            g.drawLine(-dx, -dy, dx, dy);
    }

    public void backgroundColorChanged(BasicViewWithBackground view, Color newColor, boolean isSwapping) {
        // Only exactly white and exactly black are swapped. newColor is not consulted, and no
        // repaint is requested here.
        if (isSwapping) {
            // Swapping: white becomes black
            if (csColor.equals(Color.white))
                csColor = Color.black;

            if (letterColor.equals(Color.white))
                letterColor = Color.black;
        }
        else {
            // Not swapping: black becomes white
            if (csColor.equals(Color.black))
                csColor = Color.white;

            if (letterColor.equals(Color.black))
                letterColor = Color.white;
        }
    }

    /**
     * Converts a given value of a command line into the corresponding position
     * code for the coordinate system.
     * @param pos  the value from the command line.
     * @return the constant representing the coordinate system position.
    */
    public static int getCoordinatePosition(String pos) {
        // Matching ignores case. null and any other text fall back to 5 (southwest).
        if ("NE".equalsIgnoreCase(pos))
            return 10;
        if ("NW".equalsIgnoreCase(pos))
            return 6;

        // Southwest is fallback
        if ("SE".equalsIgnoreCase(pos))
            return 9;
        return 5;
    }
}
