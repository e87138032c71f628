/*
 * Maps the characters of a stroke font to line shapes and derives text metrics from them, leaving
 * glyph lookup and the font-wide advances to subclasses. The font name comes from the file name
 * once, at construction. getBoundingBox and getAdvance walk a string with the same advance rule
 * and fall back to the cached default glyph for characters the font lacks. getDescent scans every
 * glyph once and caches the result, and getLeading builds on it.
 */
package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.StringCharacterIterator;
import java.util.Set;

public abstract class AbstractBasicDxfFont implements DxfFont
{
  /**
   * Candidate placeholder glyphs, tried in this order; the first one the font defines becomes the
   * default glyph.
   */
  protected static final char[] DEFAULT_SHAPE_TRIES = { '?', '_', '$', '°', '&', '%' };
  private CharShape defaultShape;
  private String fontName;

  /**
   * Drops any directory part and the extension, then upper-cases the rest: "fonts/txt.shx" gives
   * "TXT". A leading-dot name like ".shx" keeps its dot, because only a dot past index 0 is cut.
   */
  public static String extractFontName(String fileName)
  {
    int pos = Math.max(
        fileName.lastIndexOf('/'),
        fileName.lastIndexOf(File.separatorChar));
    String result = fileName.substring(pos + 1);
    pos = result.lastIndexOf('.');
    if (pos > 0)
      result = result.substring(0, pos);
    return result.toUpperCase();
  }

  protected AbstractBasicDxfFont(String fontFileName)
  {
    fontName = extractFontName(fontFileName);
  }

  public String getFontName()
  {
    return fontName;
  }

  /**
   * The default glyph is built once at unit height and cached; other heights get a ScaledCharShape
   * wrapper around it instead of a new lookup.
   */
  public CharShape getDefaultChar(double scaleFactor)
  {
    if (defaultShape == null)
    {
      for (int i = 0; i < DEFAULT_SHAPE_TRIES.length; i++)
      {
        defaultShape = getChar(DEFAULT_SHAPE_TRIES[i], 1.0);
        if (defaultShape != null)
          break;
      }
      // Fallback, if none of the above tries succeeded
      if (defaultShape == null)
      {
        // The fallback is a boxed cross filling 80% of the advance cell, so a horizontal advance
        // of 1.0 and a vertical advance of -1.2 give a 0.8 by 0.96 box.
        double shapeWidth = 0.8 * getHorizontalAdvance(1.0);
        double shapeHeight = 0.8 * Math.abs(getVerticalAdvance(1.0));
        GeneralPath defaultPath = new GeneralPath();
        // Rectangle
        defaultPath.append(new Rectangle2D.Double(
            0, 0,
            shapeWidth, shapeHeight), false);
        // Line '\'
        defaultPath.append(new Line2D.Double(
            0, 0,
            shapeWidth, shapeHeight), false);
        // Line '/'
        defaultPath.append(new Line2D.Double(
            shapeWidth, 0,
            0, shapeHeight), false);
        defaultShape = new DxfCharShape('?',
            getHorizontalAdvance(1.0),
            Math.abs(getVerticalAdvance(1.0)),
            defaultPath, null);
      }
    }
    return (scaleFactor == 1.0) ? defaultShape : new ScaledCharShape(defaultShape, scaleFactor);
  }

  public BoundingBox getBoundingBox(String s, double height, double scaleX, double scaleY, boolean vMode)
  {
    StringCharacterIterator it = new StringCharacterIterator(s);
    double x = 0;
    double y = 0;
    BoundingBox box = new BoundingBox();
    for (char c = it.first(); c != StringCharacterIterator.DONE; c = it.next())
    {
      final CharShape shape = getChar(c, height, getDefaultChar(height));
      final Rectangle2D charRect = shape.getBounds2D();
      // Glyphs with empty bounds, such as a space, only move the pen and add nothing to the box.
      if (charRect.getWidth() > 0 || charRect.getHeight() > 0)
      {
        charRect.setRect(
            charRect.getX() * scaleX + x,
            charRect.getY() + y,
            charRect.getWidth() * scaleX,
            charRect.getHeight());
        box.add(new BoundingBox(charRect));
      }
      // The horizontal pen step uses both scale factors, while the vertical step uses scaleY
      // alone; getAdvance uses the same rule, so the two stay consistent.
      if (vMode)
        y += shape.getVerticalAdvance() * scaleY;
      else
        x += shape.getHorizontalAdvance() * scaleY * scaleX;
    }
    return box;
  }

  public double getAdvance(String s, double height, double scaleX, double scaleY, boolean vMode)
  {
    StringCharacterIterator it = new StringCharacterIterator(s);
    double result = 0;
    for (char c = it.first(); c != StringCharacterIterator.DONE; c = it.next())
    {
      final CharShape shape = getChar(c, height, getDefaultChar(height));
      if (vMode)
        result += shape.getVerticalAdvance() *  scaleY;
      else
        result += shape.getHorizontalAdvance() * scaleY * scaleX;
    }
    return result;
  }

  public double getSize()
  {
    return 0;
  }

  public int getFontType()
  {
    return DXF_FONT;
  }

  public double getAscent(double height)
  {
    return height;
  }

  private Double descent;

  /**
   * The descent is the deepest drop below the baseline over all glyphs at unit height, or 0 if
   * none go below it. It is cached after the first call and then scaled by height.
   */
  public double getDescent(double height)
  {
    if (descent == null)
    {
      double d = 0;
      for (Character ch : (Set<Character>) getCharSet())
      {
        final CharShape shape = getChar(ch.charValue(), 1.0);
        final Rectangle2D rect = shape.getBounds2D();
        if (-rect.getMinY() > d)
          d = -rect.getMinY();
      }
      descent = new Double(d);
    }
    return descent.doubleValue() * height;
  }

  public double getLeading(double height)
  {
    // Whatever part of the line step is left after ascent and descent is the leading: a vertical
    // advance of -1.5, ascent 1 and descent 0.2 give 0.3.
    return -getVerticalAdvance(height) - getAscent(height) - getDescent(height);
  }
}
