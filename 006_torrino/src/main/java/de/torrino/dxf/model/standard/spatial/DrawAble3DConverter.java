package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.ComplexTextEntity;
import de.torrino.dxf.file.Dxf3DFACE;
import de.torrino.dxf.file.DxfARC;
import de.torrino.dxf.file.DxfATTDEF;
import de.torrino.dxf.file.DxfATTRIB;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfCIRCLE;
import de.torrino.dxf.file.DxfDIMENSION;
import de.torrino.dxf.file.DxfEntities;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfEntitySet;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHeader;
import de.torrino.dxf.file.DxfINSERT;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLINE;
import de.torrino.dxf.file.DxfPOINT;
import de.torrino.dxf.file.DxfPOLYLINE;
import de.torrino.dxf.file.DxfReporter;
import de.torrino.dxf.file.DxfSOLID;
import de.torrino.dxf.file.DxfTEXT;
import de.torrino.dxf.file.DxfTRACE;
import de.torrino.dxf.file.DxfVERTEX;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.ProtoLine;
import de.torrino.dxf.file.ProtoText;
import de.torrino.dxf.file.Vertex;
import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontFinder;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.model.AbstractExcludingDxfConverter;
import de.torrino.dxf.model.standard.DefaultEntityDrawAbleConnector;
import de.torrino.dxf.model.standard.EntityDrawAbleConnector;
import de.torrino.i18n.I18n;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.Utility;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * This is a converter from DXF data model to three-dimensional drawable entity.
 */
public class DrawAble3DConverter extends AbstractExcludingDxfConverter implements FontFinder3D {

  // =========================================================================
  // Constant definitions
  // =========================================================================

  /**
   * The number of segments to produce in the conversion of a circle.
   */
  protected final int CIRCLE_SEGMENTS;
  private static final Vector3D UP = new Vector3D(0, 0, 1);

  // =========================================================================
  // Instance variables
  // =========================================================================

  /**
   * Block hash mapping block names to their converted draw sets.
   */
  protected Map blockHash = new HashMap(89);

  /**
   * The drawSet tree for the current model space.
   */
  protected IDrawSet3D modelSpaceTree;

  /**
   * {@code true} if line styles are supported and implemented,
   * {@code false} if they should be ignored.
   */
  private boolean supportingLineStyle = true;

  /**
   * The minimal size used when compiling the model space tree.
   */
  private double minimalSize = 0.0;

  private boolean pointsAreDots;

  private Shape pointShape;

  /**
   * Cache of three dimensional fonts by canonical font name.
   */
  private static Map fontHash = new HashMap(89);

  static {
    I18n.addAppResourceBase("de.torrino.dxf.model.standard.spatial.ModelStandardSpatialResourceBundle");
  }

  // =========================================================================
  // Member methods
  // =========================================================================

  /**
   * Creates a new {@code DrawAble3DConverter}.
   */
  public DrawAble3DConverter() {
    this(null);
  }

  /**
   * Creates a new {@code DrawAble3DConverter}.
   *
   * @param prefs preferences to be used
   */
  public DrawAble3DConverter(Preferences prefs) {
    super();
    CIRCLE_SEGMENTS = prefs != null ?
            prefs.getInt("CONVERT_CIRCLE_SEGMENTS", 36) :
            36;
  }

  /**
   * Gives the current minimum size value.
   *
   * @return the current minimum size value.
   */
  public double getMinimalSize() {
    return minimalSize;
  }

  /**
   * Sets the minimum size value.
   *
   * @param value the new minimum size value.
   */
  public void setMinimalSize(double value) {
    minimalSize = value;
  }

  // =========================================================================
  // Connecting DrawAble3D with DXF entities
  // =========================================================================

  /**
   * Returns the connector used to link drawables with their entities.
   *
   * @return the connector.
   */
  public EntityDrawAbleConnector getEntityDrawAbleConnector() {
    return entityDrawAbleConnector;
  }

  /**
   * Sets the connector used to link drawables with their entities.
   *
   * @param connector the new connector.
   */
  public void setEntityDrawAbleConnector(EntityDrawAbleConnector connector) {
    entityDrawAbleConnector = connector;
  }

  /**
   * Connector linking drawables with their entities.
   */
  private EntityDrawAbleConnector entityDrawAbleConnector = new DefaultEntityDrawAbleConnector(false);

  // =========================================================================
  // For DrawAble3D creation, we may replace the factory
  // =========================================================================

  /**
   * Gives the current {@code DrawAble3D} producing factory.
   *
   * @return the factory used in this converter.
   */
  public DrawAble3DFactory getFactory() {
    return factory;
  }

  /**
   * Sets or resets the {@code DrawAble3D} producing factory.
   *
   * @param factory the new factory to use.
   */
  public void setFactory(DrawAble3DFactory factory) {
    this.factory = factory;
  }

  protected DrawAble3DFactory factory = new DefaultDrawAble3DFactory();

  // =========================================================================
  // Conversion methods
  // =========================================================================

  /**
   * Converts the file.
   *
   * @param dxf <code>DxfFile</code> to convert.
   */
  public void convert(DxfFile dxf) {
    initPointSettings(dxf);
    // top level entities use layer 0 as insertion layer
    DxfLAYER currentLayer = dxf.getLayer("0");

    DxfEntities entities = dxf.getEntities();
    int nrOfEntities = entities.getNrOfEntities();
    int entityNr = 0;

    modelSpaceTree = entities.getNrOfModelSpaceEntities() > 0
            ? factory.createDrawSet(Transformation3D.IDENTITY, entities.getNrOfModelSpaceEntities())
            : null;
    BlockLinestyleTransformationMapping3D blockCompiled = new BlockLinestyleTransformationMapping3D();
    for (DxfEntity representant : (Collection<DxfEntity>) entities.getModelSpaceEntitySet().getEntities()) {
      Debug.trace("Converting model space entity %0", representant);
      dxf.showProgress(entityNr, nrOfEntities);
      representant.convert(this, dxf, createCollector(modelSpaceTree, currentLayer, null, false));
      entityNr++;
    }
    if (modelSpaceTree != null) {
      double mSize = getMinimalSize();
      if (mSize > 0.0) {
        modelSpaceTree = (IDrawSet3D) modelSpaceTree.compile(
                Transformation3D.IDENTITY,
                new LineStyle(dxf.getLtype("CONTINUOUS"), 1.0),
                blockCompiled,
                mSize);
      } else {
        modelSpaceTree = (IDrawSet3D) modelSpaceTree.compile(
                Transformation3D.IDENTITY,
                new LineStyle(dxf.getLtype("CONTINUOUS"), 1.0),
                blockCompiled);
      }
    }
    dxf.showProgress(1.0);
  }

  protected void initPointSettings(DxfFile dxf) {
    DxfHeader header = dxf.getHeader();
    if (header != null) {
      short mode = header.getPDMODE();
      double size = header.getPDSIZE();
      if (mode == 0
              || mode != 1 && size == 0.0) {
        pointsAreDots = true;
      }
      pointShape = DxfPOINT.getPointShape(mode, size);
    } else {
      pointsAreDots = true;
    }
  }

  /**
   * Convert a 3DFACE
   */
  public void convert(Dxf3DFACE dxf3DFACE, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(dxf3DFACE, collector)) return;
    Point3D[] corners = dxf3DFACE.getCorners();

    int ihInv = dxf3DFACE.getInvisibleLines() & 0x0F;
    DxfHeader header = dxf.getHeader();
    boolean visibleFrame = header != null && header.getSPLFRAME();

    if (ihInv == 0 || visibleFrame) {
      // all edges are visible
      // => define a closed polygon, dropping trailing corners
      // which are identical with their predecessor

      int maxp = 3;
      while (maxp >= 1
              && (corners[maxp].x == corners[maxp - 1].x)
              && (corners[maxp].y == corners[maxp - 1].y)
              && (corners[maxp].z == corners[maxp - 1].z))
        --maxp;

      IDrawLines3D dx = factory.createDrawPolygon(maxp + 1);
      for (int i = 0; i <= maxp; i++) {
        dx.addPoint(corners[i]);
      }
      setEntityInfo(dx, dxf3DFACE, dxf);
      ((ICollector) collector).addDrawable(finalConv(dx, dxf3DFACE, false));
    } else if (ihInv != 0x0F) {
      // List for collecting the visible edge chains as DrawLines3D objects
      List lls = new LinkedList();
      {
        // Look, where we start.
        IDrawLines3D currentLine = null;
        for (int i = 0; i < corners.length; i++) {
          if ((ihInv & (1 << i)) != 0) {
            // Invisible. Finish the current line at this corner.
            if (currentLine != null) {
              currentLine.addPoint(corners[i]);
              lls.add(currentLine);
              currentLine = null;
            }
          } else {
            // Process current line
            if (currentLine == null) {
              currentLine = factory.createDrawLines(0);
            }
            currentLine.addPoint(corners[i]);
          }
	      }
        // Last point?
        if (currentLine != null) {
		      currentLine.addPoint(corners[0]);
          lls.add(currentLine);
		      currentLine = null;
		    }
      }
      if (lls.size() == 1) {
        IDrawLines3D dx = (IDrawLines3D) lls.get(0);
        setEntityInfo(dx, dxf3DFACE, dxf);
        ((ICollector) collector).addDrawable(finalConv(dx, dxf3DFACE, false));
      } else {

        var set = factory.createDrawSet(Transformation3D.IDENTITY, lls.size());
        for (DrawAble3D drawable : (List<DrawAble3D>) lls) {
          set.addDrawAble(drawable);
        }
        setEntityInfo(set, dxf3DFACE, dxf);
        ((ICollector) collector).addDrawable(finalConv(set, dxf3DFACE, false));
      }
    }
  }

  /**
   * Convert an ARC
   */
  public void convert(DxfARC entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    ICollector col = (ICollector) collector;
    DrawAble3D dx = createDrawAbleFromProtoLine(entity.toProtoLine(CIRCLE_SEGMENTS), entity, dxf, col.isInserted());
    setEntityInfo(dx, entity, dxf);
    col.addDrawable(finalConv(dx, entity, true));
  }

  /**
   * Convert a BLOCK (store it in the {@link #blockHash block hash}).
   * External references (XREF'd data) are not supported.
   */
  public void convert(DxfBLOCK entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;

    IDrawSet3D blockDXs = (IDrawSet3D) blockHash.get(entity.getBlockName());
    if (blockDXs == null) {
      Matrix4X3 matr = Matrix4X3.createInverseTranslation(entity.getBasePoint());
      blockDXs = factory.createBlockDrawSet(entity.getBlockName(), matr, 1);

      if (entity.getEntities().getNrOfEntities() == 0
              && entity.getExternal() != null) {
        dxf.showWarningRes(
                "warn!XRefUnsupported",
                new Object[]{entity.getBlockName(), entity.getExternal()});
      } else {
        ICollector blockCollector = createCollector(blockDXs, ((ICollector) collector).getInsertionLayer(), null, true);
        entity.getEntities().convert(this, dxf, blockCollector);
      }
      setEntityInfo(blockDXs, entity, dxf);
      blockHash.put(entity.getBlockName(), blockDXs);
    }
    ((ICollector) collector).addDrawable(blockDXs);
  }

  /**
   * Convert a CIRCLE
   */
  public void convert(DxfCIRCLE entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    ICollector col = (ICollector) collector;
    DrawAble3D dx = createDrawAbleFromProtoLine(entity.toProtoLine(CIRCLE_SEGMENTS), entity, dxf, col.isInserted());
    setEntityInfo(dx, entity, dxf);
    col.addDrawable(finalConv(dx, entity, true));
  }

  /**
   * Handle a DIMENSION: Convert it by using its internal block.
   */
  public void convert(DxfDIMENSION entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    DxfEntity dim = dxf.getBlock(entity.getBlockName());
    if (dim != null) {
      ICollector c = (ICollector) collector;
      Point3D insPt = entity.getInsertPoint();
      if (insPt == null) insPt = new Point3D();

      Matrix4X4 transform = Matrix4X4.createTranslation(insPt);
      Transformation3D aat = entity.getArbitraryAxisTransformation();
      if (aat != null) {
        transform.multLeftBy(aat);
      }

      IDrawSet3D dx = factory.createDrawSet(transform, 1);
      DxfLAYER layer = entity.getLayer();
      layer = layer.isLayer0() ? (layer = c.getInsertionLayer()) : layer;
      dim.convert(this, dxf, createCollector(dx, layer, c));
      setEntityInfo(dx, entity, dxf);
      c.addDrawable(dx);
    }
  }

  /**
   * Convert an INSERT. Visible Attributes following the insert are also
   * given out here, although this is not the entity's responsibility.
   */
  public void convert(DxfINSERT entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    DxfEntity blockToInsert = dxf.getBlock(entity.getBlockName());

    if (blockToInsert != null) {

      ICollector c = (ICollector) collector;

      DxfLAYER layer = entity.getLayer();
      layer = layer.isLayer0() ? (layer = c.getInsertionLayer()) : layer;

      Matrix4X3 scale = Matrix4X3.createScaling(
              entity.getScaleX(),
              entity.getScaleY(),
              entity.getScaleZ());

      Transformation3D rot = Matrix4X3.createZRotation(entity.getRotation());
      Transformation3D arbitraryAxisTransformation = entity.getArbitraryAxisTransformationOrUnity();
      Transformation3D trans = Matrix4X3.createTranslation(entity.getInsertPoint());

      if (entity.getRows() <= 1 && entity.getColumns() <= 1) {

        Transformation3D totalTransformation = arbitraryAxisTransformation.mult(trans.mult(rot.mult(scale)));
        IDrawSet3D dx = factory.createDrawSet(totalTransformation, 1);
        blockToInsert.convert(this, dxf, createCollector(dx, layer, c));
        setEntityInfo(dx, entity, dxf);
        ((ICollector) collector).addDrawable(dx);

        // See if some following ATTRIBs exist, do display them
        if (entity.attributesFollowing()) {
          DxfEntitySet attributes = entity.getAttributes();
          if (attributes != null) {
            convert(attributes, dxf, collector);
          }
        }
      } else {
        DxfEntitySet attributes = entity.getAttributes();
        boolean hasAttributes = entity.attributesFollowing() && attributes != null;
        var set = factory.createDrawSet(Transformation3D.IDENTITY,
                entity.getRows() * entity.getColumns() * (hasAttributes ? 2 : 1));
        for (int currentRow = entity.getRows() - 1; currentRow >= 0; currentRow--) {
          for (int currentColumn = entity.getColumns() - 1; currentColumn >= 0; currentColumn--) {

            Vector3D disp = new Vector3D(
                    currentColumn * entity.getColumnDistance(),
                    currentRow * entity.getRowDistance(),
                    0);
            Transformation3D totalTransformation =
                    arbitraryAxisTransformation.mult(trans.mult(rot.mult(Matrix4X3.createTranslation(disp).mult(scale))));
            IDrawSet3D grdx = factory.createDrawSet(totalTransformation, 1);

            blockToInsert.convert(this, dxf, createCollector(grdx, layer, c));
            setEntityInfo(grdx, entity, dxf);
            set.addDrawAble(grdx);

            if (hasAttributes) {
              Matrix4X3 transformation = Matrix4X3.createTranslation(arbitraryAxisTransformation.mult(rot.mult(disp)));
              IDrawSet3D adx = factory.createDrawSet(transformation, 1);
              convert(attributes, dxf, createCollector(adx, layer, c));
              set.addDrawAble(adx);
            }
          }
        }
        ((ICollector) collector).addDrawable(set);
      }
    }
  }

  /**
   * Convert a LINE
   */
  public void convert(DxfLINE entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    ICollector col = (ICollector) collector;
    DrawAble3D dx = createDrawAbleFromProtoLine(entity.toProtoLine(), entity, dxf, col.isInserted());
    setEntityInfo(dx, entity, dxf);
    col.addDrawable(finalConv(dx, entity, false));
  }

  private boolean usingPointShapes = Utility.getBooleanParameter("conv.use.point.shapes", false);

  /**
   * Convert a POINT entity
   */
  public void convert(DxfPOINT entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    if (!usingPointShapes || pointsAreDots) {
      IDrawLines3D drawDot = factory.createDrawLines(1);
      drawDot.addPoint(entity.getPosition());
      setEntityInfo(drawDot, entity, dxf);
      ((ICollector) collector).addDrawable(finalConv(drawDot, entity, false));
    } else if (pointShape != null) {
      var converted = factory.createDrawShape(pointShape, false);
      converted.transformBy(Matrix3X3.createZRotation(entity.getXDirection()));
      Transformation3D aat = entity.getArbitraryAxisTransformation();
      if (aat != null) {
        converted.transformBy(aat);
      }
      converted.transformBy(Matrix4X3.createTranslation(entity.getPosition()));
      setEntityInfo(converted, entity, dxf);
      ((ICollector) collector).addDrawable(finalConv(converted, entity, false));
    }
  }

  private DrawAble3D convertPolyNet(DxfPOLYLINE entity) {
    Collection<DxfVERTEX> vertices = (Collection<DxfVERTEX>) entity.getVertices().getEntities();
    // the declared counts are only initial capacities, the arrays grow as needed
    int initialCapacity = Math.max(vertices.size(), 1);

    int nrStart = entity.getNrCtrlU();
    if (nrStart <= 0) nrStart = 16;
    nrStart = Math.min(nrStart, initialCapacity);
    int nr = 0;
    Point3D[] corners = new Point3D[nrStart];

    int maxFaces = entity.getNrCtrlV();
    if (maxFaces <= 0) maxFaces = 4;
    maxFaces = Math.min(maxFaces, initialCapacity);
    int nrFaces = 0;
    int[] faces = new int[4 * maxFaces];

    int faceNr = 0;

    for (DxfVERTEX v : vertices) {
      if ((v.getType() & 0x40) != 0) {
        // Vertex
        if (nr == nrStart) {
          Point3D[] corners2 = new Point3D[2 * nrStart];
          System.arraycopy(corners, 0, corners2, 0, nrStart);
          nrStart *= 2;
	        corners = corners2;
        }
        corners[nr++] = v.getPosition();

      } else {
        // Face
        if (nrFaces++ == maxFaces) {
          int[] faces2 = new int[8 * nrFaces];
          System.arraycopy(faces, 0, faces2, 0, 4 * maxFaces);
          maxFaces *= 2;
          faces = faces2;
        }
        boolean active = true;
        for (int i = 0; i < 4; i++) {
          int[] refs = v.getReferences();
          faces[faceNr++] = refs[i];
          if (refs[i] > 0) {
            // Enter this one
            if (active) {
              active = false;
            }
          } else {
            if (refs[i] >= 0) {
              faceNr += 4 - i - 1;
              break;
            } else {
              // Leave this one
              active = true;
            }
          }
        }
      }
    }
    // Use the actual counts from here on
  	if (nr != nrStart) nrStart = nr;
  	if (nrFaces != maxFaces) maxFaces = nrFaces;

    IDrawSet3D set = maxFaces > 0 ? factory.createDrawSet(Transformation3D.IDENTITY, maxFaces) : null;
    IDrawLines3D currentLine = factory.createDrawLines(1);

    for (int i = 0, faceOffset = 0; i < maxFaces; i++, faceOffset += 4) {

      // trace the visible edges of one face, stopping at references outside the corner range
      boolean skip = true;
      for (int j = 0; j < 4 && faces[faceOffset + j] >= -nr && faces[faceOffset + j] <= nr; j++) {
        if (faces[faceOffset + j] > 0) {
          if (skip) {
            skip = false;
            currentLine = factory.createDrawLines(4 - j + 1);
          }
          currentLine.addPoint(corners[faces[faceOffset + j] - 1]);
        } else if (faces[faceOffset + j] < 0) {
          if (!skip) {
            skip = true;
            currentLine.addPoint(corners[-faces[faceOffset + j] - 1]);
            set.addDrawAble(currentLine);
          }
        } else {
          // faces[faceOffset+j] == 0, so we are finished.
          break;
        }
      }
      if (!skip) {
        if (faces[faceOffset] < 0)
          currentLine.addPoint(corners[-faces[faceOffset] - 1]);
        else if (faces[faceOffset] > 0)
          currentLine.addPoint(corners[faces[faceOffset] - 1]);

        set.addDrawAble(currentLine);
      }
    }

    return set;
  }

  private DrawAble3D convertPolyline(DxfPOLYLINE entity, DxfFile dxf, boolean inserted) {
    // Convert a POLYLINE
    boolean closed = (entity.getType() & 1) != 0;
    boolean canLineStyles = (entity.getType() & 0x80) != 0;

    // Extract the vertex without control points
    Vertex[] vertexes = entity.getNonControlVertices();
    return convertPolyline(vertexes, entity, closed, canLineStyles, dxf, inserted);
  }

  /**
   * Converts a polyline.
   */
  protected DrawAble3D convertPolyline(
          Vertex[] vertexes,
          DxfEntity entity,
          boolean closed,
          boolean canLineStyles,
          DxfFile dxf,
          boolean inserted) {

    ProtoLine pl = ProtoLine.createProtoLine(vertexes, closed);
    return finalConv(
            createDrawAbleFromProtoLine(pl, entity, canLineStyles, dxf, inserted),
            entity, true);
  }

  protected DrawAble3D createDrawAbleFromProtoLine(
          ProtoLine protoLine,
          DxfEntity entity,
          DxfFile dxf,
          boolean inserted) {
    return createDrawAbleFromProtoLine(protoLine, entity, true, dxf, inserted);
  }

  protected DrawAble3D createDrawAbleFromProtoLine(
          ProtoLine pl,
          DxfEntity entity,
          boolean canLineStyles,
          DxfFile dxf,
          boolean inserted) {
    double vLens = entity.getLtScale();
    boolean asDynamic = false;

    LineStyle ls;

    if (!supportingLineStyle) {
      ls = new LineStyle("CONTINUOUS", null, 0);
    } else if (entity.hasUndeterminedLineType() && vLens != 0.0) {
      // The line type can only be determined when drawing,
      // so dynamic lines are needed.
      ls = null;
    } else {
      // A zero line type scale means continuous lines.
      ls = (vLens == 0.0)
              ?
              new LineStyle("CONTINUOUS", null, 0)
              :
              new LineStyle(entity.getDeterminedLineType(dxf), dxf.getGlobalLtScale() * vLens);
      if (!ls.isContinuous() && inserted) {
        // Non-continuous styles of inserted entities are resolved when drawing
        asDynamic = true;
      }
    }

    if (ls == null
            || asDynamic) {
      return factory.createDynamicDrawLines(pl, ls, vLens, !canLineStyles);
    }
    // Otherwise the line style is applied once, statically.
    pl.fitLineStyle(ls, null, !canLineStyles);

    return pl.hasWidth()
            ? factory.createStaticWideDrawLines(pl)
            : factory.createStaticDrawLines(pl);
  }

  /**
   * Convert a polygon mesh.
   */
  private DrawAble3D convertPolyWeb(DxfPOLYLINE polyline) {
    var vIter = polyline.getVertices().getEntities().iterator();
    if (!vIter.hasNext()) {
      return null;
    }

    // True, if connected in U/V direction.
    boolean connectedU = (polyline.getType() & 1) != 0;
    boolean connectedV = (polyline.getType() & 0x20) != 0;

    // Number of points
    int cntU;
    int cntV;
    if ((polyline.getType() & 4) != 0) {
      cntU = polyline.getNrApproxM();
      cntV = polyline.getNrApproxN();
    } else {
      cntU = polyline.getNrCtrlU();
      cntV = polyline.getNrCtrlV();
    }
    int sizeU = cntU + (connectedU ? 1 : 0);
    int sizeV = cntV + (connectedV ? 1 : 0);

    IDrawLines3D[] linesV = new IDrawLines3D[sizeV];
    for (int v = 0; v < sizeV; v++)
      linesV[v] = factory.createDrawLines(sizeU);
    IDrawLines3D[] linesU = new IDrawLines3D[sizeU];
    for (int u = 0; u < sizeU; u++)
      linesU[u] = factory.createDrawLines(sizeV);

    IDrawSet3D set = factory.createDrawSet(Transformation3D.IDENTITY, sizeU + sizeV);

    for (int u = 0; u < cntU; u++) {
      for (int v = 0; v < cntV; v++) {
        // get the vertex, skipping control points
        DxfVERTEX vertex;
        do {
          vertex = (DxfVERTEX) vIter.next();
        } while ((vertex.getType() & 0x10) != 0);
        linesV[v].addPoint(vertex.getPosition());
        linesU[u].addPoint(vertex.getPosition());
      }
      // Are we connected in V direction ?
      if (connectedV) {
        linesU[u].close();
      }
      set.addDrawAble(linesU[u]);
    }
    for (int v = 0; v < cntV; v++) {
      // Are we connected in U direction ?
      if (connectedU) {
        linesV[v].close();
      }
      set.addDrawAble(linesV[v]);
    }
    return set;
  }

  /**
   * Converts the polyline.
   *
   * @param entity      polyline entity
   * @param dxf         dxf-file (for ltype and other values)
   * @param collector   collector receiving the result
   */
  public void convert(DxfPOLYLINE entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    ICollector col = (ICollector) collector;
    DrawAble3D dx;
    short type = entity.getType();
    if ((type & 0x40) != 0) {
      // polyface mesh
      dx = convertPolyNet(entity);
    } else if ((type & 0x30) != 0) {
      // polygon mesh
      dx = convertPolyWeb(entity);
    } else {
      // generic polyline
      dx = convertPolyline(entity, dxf, col.isInserted());
    }
    setEntityInfo(dx, entity, dxf);
    col.addDrawable(dx);
  }

  /**
   * Convert a SOLID into a filled polygon representation.
   */
  public void convert(DxfSOLID entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;

    Point3D[] corners = entity.getCorners();

    int maxp = 3;
    // check for triangle
    while (maxp >= 1
            && (corners[maxp].x == corners[maxp - 1].x)
            && (corners[maxp].y == corners[maxp - 1].y)
            && (corners[maxp].z == corners[maxp - 1].z))
      --maxp;

    IDrawLines3D r = factory.createDrawPolygon(maxp + 1);
    switch (maxp) {
      case 3:
        r.addPoint(corners[2]);
      case 2:
        r.addPoint(corners[3]);
      case 1:
        r.addPoint(corners[1]);
      case 0:
        r.addPoint(corners[0]);
    }
    setEntityInfo(r, entity, dxf);
    ((ICollector) collector).addDrawable(finalConv(r, entity));
  }

  /**
   * Convert a TEXT. This is the ancestor of all other text entities that
   * have to be rendered.
   */
  public void convert(DxfTEXT entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;

    convertText(entity, entity, dxf, (ICollector) collector);
  }

  protected void convertText(DxfEntity entity, ComplexTextEntity cte, DxfFile dxf, ICollector collector) {
    // split the complex text into chunks
    ProtoText[] protoTextChunks = cte.getProtoTextChunks(dxf, null);

    if (protoTextChunks != null && protoTextChunks.length > 0) {
      IDrawSet3D sinThis = factory.createDrawSet(
              cte.getInsertionTransformation(protoTextChunks),
              protoTextChunks.length);

      double thickness = entity.getThickness();

      for (int i = 0; i < protoTextChunks.length; i++) {
        // create the three-dimensional text
        DrawAble3D textChunk = factory.createDrawText(protoTextChunks[i]);
        textChunk.setColorIndex(protoTextChunks[i].getColorIndex());

        // thickness.
        sinThis.addDrawAble(thickness != 0.0 ? textChunk.extrude(thickness, UP) : textChunk);
      }
      setEntityInfo(sinThis, entity, dxf);
      collector.addDrawable(sinThis);
    }
  }

  /**
   * Convert an ATTRIB. How to handle attributes is undefined in the ATTRIB
   * definition, it depends on $ATTMODE (header field).<br>
   * <code>attdef</code> is treated the same way as ATTRIB in the base class.
   */
  public void convert(DxfATTRIB entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    convertAttribOrAttdef(entity, dxf, collector);
  }

  /**
   * Convert code shared with ATTDEF and ATTRIB.
   */
  protected void convertAttribOrAttdef(DxfATTRIB entity, DxfFile dxf, Object collector) {
    DxfHeader header = dxf.getHeader();
    switch (header != null ? header.getATTMODE() : 1) {
      case 1:
        // only display visible attributes
        if (!entity.getVisibility()) return;
      // no break;
      case 2:
        // display visible and hidden
        convertText(entity, entity, dxf, (ICollector) collector);
        break;

      case 0:
        // display neither
    }
  }

  /**
   * Convert an ATTDEF.
   */
  public void convert(DxfATTDEF entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    // check constant flag
    if ((entity.getAttributeFlags() & 2) != 0)
      convertAttribOrAttdef(entity, dxf, collector);
  }

  /**
   * Convert a TRACE. Uses the conversion of SOLID.
   */
  public void convert(DxfTRACE entity, DxfFile dxf, Object collector) {
    if (isExcludedFromConversion(entity, collector)) return;
    // don't differentiate with SOLID
    convert((DxfSOLID) entity, dxf, collector);
  }

  /**
   * Convert a set of entities.
   *
   * @param set {@code DxfEntitySet} to convert.
   */
  public void convert(DxfEntitySet set, DxfFile dxf, Object collector) {

    IDrawSet3D dx = factory.createDrawSet(Transformation3D.IDENTITY, set.getNrOfEntities());
    ICollector col = (ICollector) collector;
    ICollector newCol = createCollector(dx, col.getInsertionLayer(), col);

    for (DxfEntity representant : (Collection<DxfEntity>) set.getEntities()) {
      representant.convert(this, dxf, newCol);
    }
    col.addDrawable(dx);
  }

  /**
   * Report something when having an {@code DxfEntity} for which we don't
   * know the conversion.
   */
  public void convert(DxfEntity representant, DxfFile dxf, Object collector) {
    Debug.warn("Cannot convert unknown entity: " + representant);
  }

  /**
   * Gives extruded object dx if the thickness differs from zero.
   */
  protected static DrawAble3D finalConv(DrawAble3D dx, DxfEntity representant, boolean useAAT) {
    if (dx == null) return null;

    DrawAble3D result;
    if (useAAT) {
      result = representant.getThickness() != 0.0
              ? dx.extrude(representant.getThickness(), UP)
              : dx;

      Transformation3D aat = representant.getArbitraryAxisTransformation();
      if (aat != null) {
        result.transformBy(aat);
      }
    } else {
      // without the arbitrary axis transformation, extrude along the entity's upward direction
      result = representant.getThickness() != 0.0
              ? dx.extrude(representant.getThickness(), representant.getUpwardDirection())
              : dx;
    }
    return result;
  }

  /**
   * Gives extruded object dx if the thickness differs from zero.
   */
  protected static DrawAble3D finalConv(IDrawLines3D dx, DxfEntity representant) {
    return finalConv(dx, representant, true);
  }

  /**
   * Try to connect entity info with the drawable.
   */
  protected void setEntityInfo(DrawAble3D drawable3D, DxfEntity representant, DxfFile dxf) {
    entityDrawAbleConnector.connect(drawable3D, representant, dxf);
  }

  /**
   * Gives the {@code IDrawSet3D} containing all model space entries.
   *
   * @return a three dimensional drawable
   */
  public DrawAble3D getModel() {
    return modelSpaceTree;
  }

  /**
   * Gives the three dimensional font. The local font hash is checked
   * first, otherwise the font is loaded via <code>DxfFontFinder</code>
   * and wrapped as three dimensional font. If it cannot be loaded,
   * the cached standard font is used.<br>
   * Yet, the method returns <code>null</code> if no font could be found.
   *
   * @param name    font name.
   * @param dxf     <code>DxfFile</code> including for example the filename.
   * @param errRep  reporter to report errors/warnings.
   *
   * @return three dimensional font
   */
  public DxfFont3D getFont3D(String name, DxfFile dxf, DxfReporter errRep) {
    String canonicalName = DxfFontFinder.getCanonicalFontName(name);
    DxfFont3D result = (DxfFont3D) fontHash.get(canonicalName);
    if (result == null) {
      DxfFont font = DxfFontFinder.getFont(dxf.getSettings(), canonicalName, dxf.getFilename(), (DxfFontLoadListener) null);
      if (font == null) {
        if (errRep != null) {
          errRep.showWarningRes("warnNoFont", new String[] { name });
        }
        // fall back to standard font
        result = (DxfFont3D) fontHash.get("txt.shx");
      } else {
	      result = new DxfFontWrapper3D(font);
      }
      // store result
       if (result != null) {
        fontHash.put(canonicalName, result);
      }
    }
    return result;
  }

  /**
   * Gives <code>true</code> if at least the standard font is available.
   *
   * @param dxf containing search paths for fonts.
   * @return true if at least a single font exists.
   */
  public boolean fontsAvailable(DxfFile dxf) {
	  return getFont3D("txt.shx", dxf, null) != null;
  }

  /**
   * Gives whether line styles are supported and implemented,
   * or whether they are ignored.
   */
  public boolean isSupportingLineStyle() {
    return supportingLineStyle;
  }

  /**
   * Sets whether line styles are supported and implemented,
   * or whether they are ignored. The setting affects
   * subsequent conversions.
   */
  public void setSupportingLineStyle(boolean newLineStyleSetting) {
    supportingLineStyle = newLineStyleSetting;
  }

  /**
   * Creates a collector for the entities.
   */
  protected ICollector createCollector(IDrawSet3D drawSet,
          DxfLAYER layer,
          ICollector parentCollector) {
    return createCollector(drawSet,
            layer,
            parentCollector,
            parentCollector != null && parentCollector.isInserted());
  }

  protected ICollector createCollector(IDrawSet3D drawSet,
          DxfLAYER layer,
          ICollector parentCollector,
          boolean insertedState) {
    return new Collector(drawSet, layer, insertedState);
  }

  public interface ICollector {
    /**
     * Returns {@code true} if the drawable is inserted, or
     * {@code false} if it is for the top level entity only.
     *
     * @return {@code true} if the drawable is inserted.
     */
    boolean isInserted();

    /**
     * Adds a drawable.
     *
     * @param drawable the drawable.
     */
    void addDrawable(DrawAble3D drawable);

    /**
     * Gives the insertion layer, used for entities on layer 0.
     *
     * @return the insertion layer.
     */
    DxfLAYER getInsertionLayer();
  }

  protected static class Collector implements ICollector {
    public Collector(IDrawSet3D target, DxfLAYER insertionLayer, boolean init) {
      this.drawSet = target;
      this.insertionLayer = insertionLayer;
      this.inserted = init;
    }

    public Collector(IDrawSet3D target, DxfLAYER insertionLayer) {
      this(target, insertionLayer, true);
    }

    public boolean isInserted() {
      return inserted;
    }

    public void addDrawable(DrawAble3D drawable) {
      drawSet.addDrawAble(drawable);
    }

    /**
     * Tells the collector that it is inserted.
     */
    public void setInserted() {
      inserted = true;
    }

    public DxfLAYER getInsertionLayer() {
      return insertionLayer;
    }

    private final IDrawSet3D drawSet;
    private final DxfLAYER insertionLayer;
    private boolean inserted;
  }

  public boolean isUsingPointShapes() {
    return usingPointShapes;
  }

  public void setUsingPointShapes(boolean usingPointShapes) {
    this.usingPointShapes = usingPointShapes;
  }
}
