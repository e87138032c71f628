/*
 * Holds one line taken from a ProtoLine as fixed geometry: its original points as a single
 * polyline and, for non-continuous line types, the dash strips the ProtoLine already fitted.
 * Drawing uses the dash strips when they are present and the single polyline otherwise, while
 * bounds and segment counts always come from the original points. transformBy changes these points
 * in place, and extrude builds a DrawSet3D that holds this object twice, once shifted, plus
 * linking segments.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.PolylineDrawType;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.awt.Color;
import java.util.Collection;

class StaticDrawLines3D extends AbstractDrawAble3D {

  private final Point3D[] undashed;
  private final ProtoLine.LineStrip[] dashed;
  private final boolean closed;

  public StaticDrawLines3D(final ProtoLine protoLine) {
    final Collection points = protoLine.getOriginalPoints();
    // The array holds the collection's own Point3D objects, so the in-place changes made by
    // transformBy also show through that collection.
    undashed = (Point3D[]) points.toArray(new Point3D[points.size()]);
    // dashed stays null for continuous lines, and that null selects the undashed branch in draw
    // and extrude.
    dashed = protoLine.isNonContinouus() ? protoLine.getFitStrips() : null;
    closed = protoLine.isClosed();
  }

  public void transformBy(Transformation3D trafo) {
    for (int i = 0; i < undashed.length; i++) {
      trafo.transform(undashed[i]);
    }
    if (dashed != null)
      for (int i = 0; i < dashed.length; i++) {
        dashed[i].transformBy(trafo);
      }
  }

  /**
   * Example: dir (0,0,1) and height 5 give a shift of (0,0,5), and a four-point undashed line then
   * yields this line, its copy raised by 5, and four two-point links joining matching points.
   */
  public DrawAble3D extrude(final double height, final Vector3D dir) {
    final Vector3D translationVector = dir.mult(height);

    final DrawSet3D set = new DrawSet3D();
    final DrawSet3D trlSet = new DrawSet3D(Matrix4X3.createTranslation(translationVector), 1);

    set.setBasicDataFrom(this);
    
    // two full sets of lines; they do not create a correct closed solid, but whatever...
    set.addDrawAble(this);
    // The same instance goes into both sets, so a later transformBy on it moves the base and the
    // shifted copy alike.
    trlSet.addDrawAble(this);
    set.addDrawAble(trlSet);

    // linking lines
    if (dashed != null)
      for (int i = 0; i < dashed.length; i++) {
        // With dashes, a link starts at every dash strip point instead of at each original point.
        final Point3D[] dashedPoints = dashed[i].getPoints();

        for (int j = 0; j < dashedPoints.length; ++j) {
          final DrawLines3D dl3d = new DrawLines3D(2);
          
          dl3d.addPoint(dashedPoints[j]);
          dl3d.addPoint(dashedPoints[j].plus(translationVector));
          dl3d.setBasicDataFrom(this);
          set.addDrawAble(dl3d);
        }
      }
    else
      for (int i = 0; i < undashed.length; ++i) {
        final DrawLines3D dl3d = new DrawLines3D(2);

        dl3d.addPoint(undashed[i]);
        dl3d.addPoint(undashed[i].plus(translationVector));
        dl3d.setBasicDataFrom(this);
        set.addDrawAble(dl3d);
      }
    return set;
  }

  private void drawUndashed(final ViewTraits viewTraits,
                    final Drawer3D drawer,
                    final Transformation3D trafo,
                    final DxfLAYER layer,
                    short col) {
    if (!isVisible(viewTraits.getSelector(), viewTraits, layer)) return;

    col = getCorrectColorIndex(viewTraits.getSelector(), col, layer);
    final DxfLAYER correctLayer = getCorrectLayer(layer);
    final Color color = viewTraits.getColor(col, correctLayer);

    // A closed line is passed as DRAW_CLOSED so that the drawer adds the edge back to the first
    // point.
    drawer.drawPolyline(undashed, undashed.length, trafo,
                        color,
                        closed ? PolylineDrawType.DRAW_CLOSED
                               : PolylineDrawType.DRAW_OPEN);
  }

  public void draw(final ViewTraits viewTraits,
                   final Drawer3D drawer,
                   final Transformation3D trafo,
                   DxfLAYER layer,
                   short col) {
    if (dashed == null)
      drawUndashed(viewTraits, drawer, trafo, layer, col);
    else {
      if (!isVisible(viewTraits.getSelector(), viewTraits, layer)) return;

      col = getCorrectColorIndex(viewTraits.getSelector(), col, layer);
      layer = getCorrectLayer(layer);
      final Color color = viewTraits.getColor(col, layer);
      // Each dash strip is drawn open on its own; the closed flag is not used on this path.
      for (int i = 0; i < dashed.length; ++i) {
        final Point3D[] points = dashed[i].getPoints();
        
        drawer.drawPolyline(points, points.length, trafo, color, 
                            PolylineDrawType.DRAW_OPEN);
      }
    }
  }

  public void draw(final ViewTraits viewTraits,
                   final Drawer3D treeDrawer,
                   final Transformation3D trafo,
                   final DxfLAYER layer, short col, final int ownLinestyle, final int createAlgorithm) {
    // Draws only when ownLinestyle is 0; otherwise this call draws nothing.
    if (ownLinestyle == 0)
      draw(viewTraits, treeDrawer, trafo, layer, col);
  }

  public int calcBounds (final ViewTraits viewTraits, final VariableBounds b, final Transformation3D t, final DxfLAYER layer,
                         final boolean doCheck) {
    if (doCheck)
      if (!isVisible(viewTraits.getSelector(), viewTraits, layer)) return 0;

    if (t == null)
      for (int i = 0; i < undashed.length; ++i) b.add(undashed[i]);
    else
      for (int i = 0; i < undashed.length; ++i) b.add(t.mult(undashed[i]));

    // Returns the segment count of the original points: 4 points give 3 when open and 4 when
    // closed, a single point gives 1 and none gives 0. A hidden line under doCheck returns 0
    // earlier and adds no bounds.
    return  (undashed.length > 1)
            ? undashed.length - (closed ? 0 : 1)
            : undashed.length;
  }

  public DrawAble3D compile(final Transformation3D trfrm, final LineStyle linestyleDefaults, final BlockLinestyleTransformationMapping3D trafoMapping) {
    // A line without points compiles to null instead of to a compiled drawable.
    if (undashed.length == 0) return null;
    return super.compile(trfrm, linestyleDefaults, trafoMapping);
  }
}
