/*
 * Combines a big font with a standard font, looking each glyph up in the big font first and
 * falling back to the standard font. Font name, type, size and all line metrics come from the big
 * font alone, while the default glyph comes from the standard font. String measurement walks the
 * text with the combined lookup.
 */
package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Point2D;

import java.awt.geom.Rectangle2D;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

public class BigFontWrapper implements DxfFont
{
  private final DxfFont standardFont;
  private final DxfFont bigFont;

  public BigFontWrapper(DxfFont standardFont, DxfFont bigFont)
  {
    this.standardFont = standardFont;
    this.bigFont = bigFont;
  }

  public String getFontName()
  {
    return bigFont.getFontName();
  }

  public CharShape getDefaultChar(double height)
  {
    return standardFont.getDefaultChar(height);
  }

  public CharShape getChar(char ch, double height)
  {
    // A null from the big font means the character is not defined there, so the standard font is
    // asked next.
    CharShape charShape = bigFont.getChar(ch, height);
    return charShape == null ? standardFont.getChar(ch, height) : charShape;
  }

  public CharShape getChar(char ch, double height, CharShape defaultShape)
  {
    // Both fonts are consulted before the caller's default glyph is used.
    final CharShape result = getChar(ch, height);
    return result == null ? defaultShape : result;
  }

  public double getHorizontalAdvance(double height)
  {
    return bigFont.getHorizontalAdvance(height);
  }

  public double getVerticalAdvance(double height)
  {
    return bigFont.getVerticalAdvance(height);
  }

  public double getLeading(double height)
  {
    return bigFont.getLeading(height);
  }

  public double getAscent(double height)
  {
    return bigFont.getAscent(height);
  }

  public double getDescent(double height)
  {
    return bigFont.getDescent(height);
  }

  public BoundingBox getBoundingBox(String text, double height, double scaleX, double scaleY, boolean vMode)
  {
    BoundingBox result = new BoundingBox();
    double x = 0, y = 0;
    for (final StringCharacterIterator it = new StringCharacterIterator(text); it.current() != StringCharacterIterator.DONE; it.next())
    {
      CharShape charShape = getChar(it.current(), height);
      if (charShape == null)
        charShape = getDefaultChar(height);
      final Rectangle2D bounds2D = charShape.getBounds2D();
      // Each character adds its two bounding corners to the box, even when its bounds are empty.
      // Only x is scaled by scaleX; y is the unscaled glyph offset plus the pen position.
      result.add(new de.torrino.trafo.Point2D(scaleX * (x + bounds2D.getX()), y + bounds2D.getY()));
      result.add(new de.torrino.trafo.Point2D(
          scaleX * (x + bounds2D.getX() + bounds2D.getWidth()),
          y + bounds2D.getY() + bounds2D.getHeight()));
      if (vMode)
        y += scaleY * charShape.getVerticalAdvance();
      else
        x += scaleY * charShape.getHorizontalAdvance();
    }
    return result;
  }

  public double getAdvance(String text, double height, double scaleX, double scaleY, boolean vMode)
  {
    double result = 0;
    for (final StringCharacterIterator it = new StringCharacterIterator(text); it.current() != StringCharacterIterator.DONE; it.next())
    {
      CharShape charShape = getChar(it.current(), height);
      if (charShape == null)
        charShape = getDefaultChar(height);
      if (vMode)
        result += scaleY * charShape.getVerticalAdvance();
      else
        result += scaleX * scaleY * charShape.getHorizontalAdvance();
    }
    return result;
  }

  public Set getCharSet()
  {
    // The copy keeps the big font's set unchanged, and characters present in both fonts appear
    // once.
    final Set result = new HashSet(bigFont.getCharSet());
    result.addAll(standardFont.getCharSet());
    return result;
  }

  public int getFontType()
  {
    return bigFont.getFontType();
  }

  public double getSize()
  {
    return bigFont.getSize();
  }

}
