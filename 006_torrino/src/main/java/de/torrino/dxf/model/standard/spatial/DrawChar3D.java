package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;

/**
 * The three dimensional representation of a character shape.
 */
public class DrawChar3D
{
    /** point data always lies on z=0 plane */
    private Point3D[][] lines;
    private float hAdvance;
    private float vAdvance;
    private int maxLineLen = 0;
    /** The underlying character shape. */
    private final CharShape charShape;

    public DrawChar3D(CharShape ch)
    {
        charShape = ch;
        float[][][] inlineData = charShape.getLineArray();
        // A null or empty line array leaves lines null. In that case draw paints nothing,
        // calcBounds returns 0 and getNumberLines returns 0.
        if (inlineData != null && inlineData.length > 0)
        {
            lines = new Point3D[inlineData.length][];
            for (int i = 0; i < inlineData.length; ++i)
            {
                lines[i] = new Point3D[inlineData[i].length];
                int j = 0;
                for (; j < inlineData[i].length; ++j)
                {
                    // Each point is an x/y float pair placed on z=0. Example: {1.5, 2} becomes
                    // (1.5, 2, 0).
                    lines[i][j] = new Point3D(inlineData[i][j][0], inlineData[i][j][1], 0);
                }
                // This records the point count of the longest stroke, and stays 0 when there is no
                // line data.
                if (j > maxLineLen)
                {
                    maxLineLen = j;
                }
            }
        }
        hAdvance = ch.getHorizontalAdvance();
        vAdvance = ch.getVerticalAdvance();
    }

    /**
     * Draws the character shape.
     */
    public void draw(Drawer3D d, final Transformation3D trafo, final Color color)
    {
        if (lines != null)
        {
            // Drawing goes through the character shape itself. The converted lines only decide
            // whether anything is drawn.
            d.drawShape(charShape, trafo, color, charShape.isFilled());
        }
    }

    /**
     * Calculates the bounds of the character.
     *
     * @param b  the bounds calculated up to now
     * @param trafo  transformation applied to the points, or <code>null</code> for none
     * @return number of points used for calculation
     */
    public int calcBounds(VariableBounds b, Transformation3D trafo)
    {
        int points = 0;
        if (lines != null)
        {
            // A null transformation adds the raw points. The count is the total number of points,
            // e.g. strokes of 3 and 4 points return 7.
            if (trafo == null)
            {
                for (int i = 0; i < lines.length; i++)
                {
                    points += lines[i].length;
                    for (int j = 0; j < lines[i].length; j++)
                    {
                        b.add(lines[i][j]);
                    }
                }
            }
            else
            {
                for (int i = 0; i < lines.length; i++)
                {
                    points += lines[i].length;
                    for (int j = 0; j < lines[i].length; j++)
                    {
                        b.add(trafo.mult(lines[i][j]));
                    }
                }
            }
        }
        return points;
    }

    /**
     * Gives the horizontal advance for this character.
     *
     * @return The required amount of horizontal advance.
     */
    public float getHorizontalAdvance()
    {
        return hAdvance;
    }

    /**
     * Gives the vertical advance for this character.
     *
     * @return The required amount of vertical advance.
     */
    public float getVerticalAdvance()
    {
        return vAdvance;
    }

    /**
     * This returns the internal array itself, which may be null.
     */
    Point3D[][] getLines()
    {
        return lines;
    }

    int getNumberLines()
    {
        return (lines != null) ? lines.length : 0;
    }
}
