/*
 * Lets text-layout code look up stroke glyphs by character and size, measure strings and read line
 * metrics. The same calls work for a single font or a wrapper that combines two fonts.
 */
package de.torrino.dxf.fonts;

import de.torrino.geom.BoundingBox;

import java.util.Set;

/**
 * The DXF font interface.
 */
public interface DxfFont extends DxfFontConstants
{
  public static final double STANDARD_FLATNESS = 0.01;
  /**
   * Values for getFontType: AbstractBasicDxfFont reports DXF_FONT, and BigFontWrapper passes
   * through its big font's value.
   */
  public static final int DXF_FONT = 1;
  public static final int TTF_FONT = 2;

  public String getFontName();

  public CharShape getDefaultChar(double height);
  public CharShape getChar(char ch, double heightFactor);
  /**
   * Both implementations here return defaultShape when the character has no glyph.
   */
  public CharShape getChar(char ch, double heightFactor, CharShape defaultShape);
  public double getHorizontalAdvance(double heightFactor);
  public double getVerticalAdvance(double heightFactor);
  public double getLeading(double heightFactor);
  public double getAscent(double heightFactor);
  public double getDescent(double heightFactor);

  public BoundingBox getBoundingBox(
      String s,
      double height,
      double scaleX,
      double scaleY,
      boolean vMode);

  public double getAdvance(String s,
                           double height,
                           double scaleX,
                           double scaleY,
                           boolean vMode);

  public Set getCharSet();
  public int getFontType();
  public double getSize();
}
