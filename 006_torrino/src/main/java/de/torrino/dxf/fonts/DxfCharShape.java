/*
 * Holds one stroke-font character as advance widths plus an open line path, and moves it to and
 * from a binary stream. The stream record is an unsigned-short character, two float advances and
 * an unsigned-short polyline count. Each polyline follows as an unsigned-short point count and
 * then x,y float pairs. write emits exactly the layout the stream constructor reads, so a written
 * shape reads back equal. All Shape queries are answered by the stored path.
 */
package de.torrino.dxf.fonts;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encapsulates the shape information of a character in a DXF font
 */
public class DxfCharShape extends BasicCharShape
{
  private char character;
  private float horizontalAdvance;
  private float verticalAdvance;
  private GeneralPath path;

  /**
   * Create a character shape.
   * @param character the Unicode character for this shape
   * @param horizontalAdvance the horizontal advance of this character
   * @param verticalAdvance the vertical advance of this character
   * @param shape a shape
   * @param transform a transform to be applied to the shape. May be {@code null}.
   */
  public DxfCharShape(char character, double horizontalAdvance, double verticalAdvance, Shape shape, AffineTransform transform)
  {
    this.character = character;
    // Advances are kept as floats because that is the precision the stream format stores.
    this.horizontalAdvance = (float) horizontalAdvance;
    this.verticalAdvance = (float) verticalAdvance;
    // The shape is flattened into a path by getCleanedShape, with the optional transform applied,
    // before it is stored.
    this.path = getCleanedShape(shape, transform);
  }

  public DxfCharShape(InputStream in) throws IOException
  {
    character = (char) DvftFontFile.readUShort(in);
    horizontalAdvance = DvftFontFile.readFloat(in);
    verticalAdvance = DvftFontFile.readFloat(in);

    int nLines = DvftFontFile.readUShort(in);
    path = new GeneralPath();
    for (int i = 0; i < nLines; ++i)
    {
      int nPoints = DvftFontFile.readUShort(in);
      for (int j = 0; j < nPoints; ++j)
      {
        float x = DvftFontFile.readFloat(in);
        float y = DvftFontFile.readFloat(in);
        // The first point of each polyline starts a new subpath, so separate strokes are not
        // joined; a polyline with a single point adds only a move.
        if (j == 0)
        {
          path.moveTo(x, y);
        }
        else
        {
          path.lineTo(x, y);
        }
      }
    }
  }

  public void write(OutputStream out) throws IOException
  {
    DvftFontFile.writeUShort(out, character);
    DvftFontFile.writeFloat(out, horizontalAdvance);
    DvftFontFile.writeFloat(out, verticalAdvance);
    // Indexed as [polyline][point][0 for x, 1 for y].
    final float[][][] lineArray = getLineArray();
    DvftFontFile.writeUShort(out, lineArray.length);
    for (int i = 0; i < lineArray.length; ++i)
    {
      DvftFontFile.writeUShort(out, lineArray[i].length);
      for (int j = 0; j < lineArray[i].length; ++j)
      {
        DvftFontFile.writeFloat(out, lineArray[i][j][0]);
        DvftFontFile.writeFloat(out, lineArray[i][j][1]);
      }
    }
  }

  /**
   * This record starts with the caller's index in place of the character and omits both advances,
   * so the stream constructor cannot read it.
   */
  void writeOld(int index, OutputStream out) throws IOException
  {
    DvftFontFile.writeUShort(out, index);
    final float[][][] lineArray = getLineArray();
    DvftFontFile.writeUShort(out, lineArray.length);
    for (int i = 0; i < lineArray.length; ++i)
    {
      DvftFontFile.writeUShort(out, lineArray[i].length);
      for (int j = 0; j < lineArray[i].length; ++j)
      {
        DvftFontFile.writeFloat(out, lineArray[i][j][0]);
        DvftFontFile.writeFloat(out, lineArray[i][j][1]);
      }
    }
  }

  public char getCharacter()
  {
    return character;
  }

  public float getHorizontalAdvance()
  {
    return horizontalAdvance;
  }

  public float getVerticalAdvance()
  {
    return verticalAdvance;
  }

  /**
   * Glyphs are stroked lines, never filled areas.
   */
  public boolean isFilled()
  {
    return false;
  }

  public PathIterator getPathIterator(AffineTransform at)
  {
    return path.getPathIterator(at);
  }

  public PathIterator getPathIterator(AffineTransform at, double flatness)
  {
    return path.getPathIterator(at, flatness);
  }

  // Implementation of Shape interface

  public boolean contains(double x, double y)
  {
    return path.contains(x, y);
  }

  public boolean contains(double x, double y, double w, double h)
  {
    return path.contains(x, y, w, h);
  }

  public boolean intersects(double x, double y, double w, double h)
  {
    return path.intersects(x, y, w, h);
  }

  public Rectangle getBounds()
  {
    return path.getBounds();
  }

  public boolean contains(Point2D p)
  {
    return path.contains(p);
  }

  public Rectangle2D getBounds2D()
  {
    return path.getBounds2D();
  }

  public boolean contains(Rectangle2D r)
  {
    return path.contains(r);
  }

  public boolean intersects(Rectangle2D r)
  {
    return path.intersects(r);
  }
}
