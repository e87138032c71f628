/*
 * Turns a parsed DXF file into a tree of 2D drawable sets. convert(DxfFile) walks the model-space
 * entities, handing each one this converter and a Collector, and the typed convert overloads
 * append their results to that collector's draw set. Blocks are converted once, cached by name in
 * blockHash, and shared by every INSERT, each of which wraps the block in its own transformed set.
 * Font wrappers live in a static cache shared by all instances. After the walk, the model tree is
 * compiled against a continuous base line style, with a minimal size when one is set.
 */
package de.torrino.dxf.model.standard.flat;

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
import de.torrino.trafo.Matrix2X2;
import de.torrino.trafo.Matrix3X2;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector2D;
import de.torrino.util.debug.Debug;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Converts DXF entities into flat DrawAble2D instances.
 * The transformation is done like that: A structur of objects are created
 * bottom to top. That's means the world will be changed int pixels the things
 * will later be (maybe with scrolling etc.)
 */
public class DrawAble2DConverter extends AbstractExcludingDxfConverter
		implements FontFinder2D {
	/**
	 * Model part of the flat world
	 */
	protected IDrawSet2D modelSpaceTree;

	/**
	 * Paper part of the flat world
	 */
	protected IDrawSet2D paperSpaceTree;

	/**
	 * Cache for blocks
	 */
	protected Map blockHash = new HashMap();

	/**
	 * the factory for new Objects - DrawAble2D
	 */
	protected DrawAble2DFactory factory = new DefaultDrawAble2DFactory();

	/**
	 * Cache for font wrappers
	 */
	protected static Map fontHash;

	/**
	 * Discard paper space entities
	 */
	protected static final boolean DISCARD_PAPER_ENTITIES = true;

	/**
	 * Number of segments for filling up circeles/arcs/ellipses
	 */
	protected final int CIRCLE_SEGMENTS;

	/**
	 * Connector to connect DXF entitites with DrawAbles
	 */
	private EntityDrawAbleConnector entityDrawAbleConnector = new DefaultEntityDrawAbleConnector(false);

	/**
	 * When true, 3DFACE and SOLID outlines are built with createDrawPolygon instead of
	 * createDrawLines.
	 */
	private boolean createPolygons;

	/**
	 * When false, createDrawAbleFromProtoLine forces every line to a continuous style, whatever
	 * the entity's line type.
	 */
	private boolean supportingLineStyle = true;

	/**
	 * Only a value above zero is passed on to compile; the default of zero selects the compile
	 * overload without a size.
	 */
	private double minimalSize = 0;

	static {
		// fontHash is static, so all converter instances share one font cache. The synchronized
		// wrapper makes each single get or put atomic.
		I18n.addAppResourceBase("de.torrino.dxf.model.standard.flat.ModelStandardFlatResourceBundle");
		fontHash = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Constructor reading the number of circle segments from the given preferences
	 */
	public DrawAble2DConverter(Preferences settings) {
		// Without preferences, or without the CONVERT_CIRCLE_SEGMENTS key, arcs and circles are
		// tessellated with 36 segments.
		CIRCLE_SEGMENTS = settings != null
				? settings.getInt("CONVERT_CIRCLE_SEGMENTS", 36)
				: 36;
	}

	public DrawAble2DConverter() {
		this(null);
	}

	public EntityDrawAbleConnector getEntityDrawAbleConnector() {
		return entityDrawAbleConnector;
	}

	public void setEntityDrawAbleConnector(EntityDrawAbleConnector entityDrawAbleConnector) {
		this.entityDrawAbleConnector = entityDrawAbleConnector;
	}

	public DrawAble2DFactory getFactory() {
		return factory;
	}

	public void setFactory(DrawAble2DFactory factory) {
		this.factory = factory;
	}

	public double getMinimalSize() {
		return minimalSize;
	}

	public void setMinimalSize(double minimalSize) {
		this.minimalSize = minimalSize;
	}

	public boolean isCreatePolygons() {
		return createPolygons;
	}

	public void setCreatePolygons(boolean createPolygons) {
		this.createPolygons = createPolygons;
	}

	/**
	 * Converts a DXF file into a flat rep. The rep. consists of
	 * IDrawSets from DrawAble2D based classes. No blocks exist
	 * in the rep (fast accsess to blocks here), just straight forward
	 * nested objects.
	 */
	public void convert(DxfFile dxfFile) {
		// Layer "0" becomes the insertion layer of the top-level collector, so layer-0 entities
		// inside blocks reached from model space resolve against it.
		DxfEntities entities = dxfFile.getEntities();
		DxfLAYER layer0 = dxfFile.getLayer("0");

		// Iterate the ModelSpace and convert entity for entity
		Iterator it = entities.getModelSpaceEntitySet().getEntities().iterator();
		// The draw set is sized by the entity count. When there are no model-space entities it
		// stays null, and getModel then returns null.
		int nrOfModelSpaceEntities = entities.getNrOfModelSpaceEntities();
		int i = 0;
		modelSpaceTree = entities.getNrOfModelSpaceEntities() > 0 ? factory.createDrawSet(Transformation2D.IDENTITY,
				entities.getNrOfModelSpaceEntities()) : null;
		while (it.hasNext()) {
			DxfEntity entity = (DxfEntity) it.next();
			Debug.trace("Converting model space entity %0", entity);
			// Progress is reported as i of n before each entity, and is forced to 1.0 once the
			// loop ends.
			dxfFile.showProgress(i, nrOfModelSpaceEntities);

			// Top-level collectors carry inserted=false, so their non-continuous line types get a
			// static layout rather than a dynamic one.
			entity.convert(this, dxfFile, new Collector(modelSpaceTree, layer0, false));
			i++;
		}
		// compile returns a new tree that replaces the raw one. It is based on CONTINUOUS at scale
		// 1 and a BlockLinestyleTransformationMapping2D.
		if (modelSpaceTree != null) {
			double minSize = getMinimalSize();
			if (minSize > 0) {
				modelSpaceTree = (IDrawSet2D) modelSpaceTree.compile(Transformation2D.IDENTITY, new LineStyle(dxfFile
						.getLtype("CONTINUOUS"), 1), new BlockLinestyleTransformationMapping2D(), minSize);
			} else {
				modelSpaceTree = (IDrawSet2D) modelSpaceTree.compile(Transformation2D.IDENTITY, new LineStyle(dxfFile
						.getLtype("CONTINUOUS"), 1), new BlockLinestyleTransformationMapping2D());
			}
		}
		dxfFile.showProgress(1.0);
	}

	/**
	 * Convert 3DFACE entity
	 */
	public void convert(Dxf3DFACE entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// The edge-hiding flags are used only when SPLFRAME is off or the header is missing. With
		// SPLFRAME on, all four edges are drawn.
		Point3D[] corner = entity.getCorners();
		// invisibility of lines only handled if there is no SPLFRAME in header			
		int missingLines = entity.getInvisibleLines() & 0x0f;
		DxfHeader header = dxfFile.getHeader();
		boolean splFrame = header != null ? header.getSPLFRAME() : false;
		if (missingLines == 0 || splFrame) { // a full rectangle
			// Trailing corners that repeat the previous one in x and y (z is ignored) are dropped.
			// For example, c3 equal to c2 leaves index 2, which gives a closed triangle. Four
			// equal corners leave index 0, a single unclosed point.
			int nrOfCorners = 3; // index of last distinct corner

			// Test for equal corners (3rd equal 4th)
			while (nrOfCorners >= 1 && corner[nrOfCorners].x == corner[nrOfCorners - 1].x
					&& corner[nrOfCorners].y == corner[nrOfCorners - 1].y) {
				nrOfCorners--;
			}
			IDrawLines2D rect = createPolygons ? factory.createDrawPolygon(nrOfCorners + 1) : factory.createDrawLines(
					nrOfCorners + 1);
			for (int i = 0; i <= nrOfCorners; i++) {
				rect.addPoint(corner[i]);
			}
			if (nrOfCorners >= 2) {
				rect.close();
			}
			// The transform flag is false, so the corners are used as given and no arbitrary axis
			// transformation is applied.
			setEntityInfo(rect, entity, dxfFile);
			((ICollector) collector).addDrawable(finalConv(rect, entity, false));
		} else if (missingLines != 15) { // a part which has to be calculated
			// Test on groups of visible lines
			List parts = new LinkedList();
			// Bit i hides the edge from corner i to corner i+1. A set bit ends the current run at
			// corner i, and the open run is closed back to corner 0. Example: 0b0010 yields
			// [c0,c1] and [c2,c3,c0]. At least one bit is clear here, so parts is never empty.
			IDrawLines2D nextLine = null;
			for (int i = 0; i < corner.length; i++) {
				if ((missingLines & 1 << i) != 0) {
					if (nextLine != null) {
						nextLine.addPoint(corner[i]);
						parts.add(nextLine);
						nextLine = null;
					}
				} else {
					if (nextLine == null) {
						nextLine = factory.createDrawLines(0);
					}
					nextLine.addPoint(corner[i]);
				}
			}
			if (nextLine != null) {
				nextLine.addPoint(corner[0]);
				parts.add(nextLine);
				nextLine = null;
			}
			// create the set for it
			if (parts.size() == 1) { // there is just one part
				// The casts require the factory's createDrawLines to return DrawLines2D instances.
				DrawLines2D drawLines = (DrawLines2D) parts.get(0);
				setEntityInfo(drawLines, entity, dxfFile);
				((ICollector) collector).addDrawable(finalConv(drawLines, entity, false));
			} else {
				IDrawSet2D drawSet = factory.createDrawSet(Transformation2D.IDENTITY, parts.size());
				for (Iterator iter = parts.iterator(); iter.hasNext();) {
					DrawLines2D drawLines = (DrawLines2D) iter.next();
					drawSet.addDrawAble(drawLines);
				}
				setEntityInfo(drawSet, entity, dxfFile);
				((ICollector) collector).addDrawable(finalConv(drawSet, entity, false));
			}
		} // else: non visible lines
	}

	/**
	 * Convert ARC entity
	 */
	public void convert(DxfARC entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// The arc is tessellated with CIRCLE_SEGMENTS. The collector's inserted flag decides
		// between a dynamic and a static line layout.
		ProtoLine protoLine = entity.toProtoLine(CIRCLE_SEGMENTS);
		DrawAble2D drawAble = createDrawAbleFromProtoLine(protoLine, entity, dxfFile, ((ICollector) collector).isInserted());
		setEntityInfo(drawAble, entity, dxfFile);
		((ICollector) collector).addDrawable(finalConv(drawAble, entity));
	}

	/**
	 * Convert BLOCK entity
	 */
	public void convert(DxfBLOCK entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// ?: Are we in block cache?
		IDrawSet2D block = (IDrawSet2D) blockHash.get(entity.getBlockName());
		// ?: No .. create block
		if (block == null) {
			// Transformation moving the base point to the origin
			Point3D base = entity.getBasePoint();
			// Example: base point (10,5) gives a translation of (-10,-5), so block point (10,5)
			// lands on (0,0).
			Matrix3X2 mx = new Matrix3X2(1, 0, -base.x, 0, 1, -base.y);
			block = factory.createBlockDrawSet(entity.getBlockName(), mx, 1);
			// An external reference with no entities only produces a warning. The empty set is
			// still cached and added.
			if (entity.getEntities().getNrOfEntities() == 0 && entity.getExternal() != null) {
				dxfFile.showWarningRes("warn!XRefUnsupported", new Object[] {entity.getBlockName(),
						entity.getExternal()});
			} else {
				// The two-argument Collector marks block content as inserted.
				entity.getEntities().convert(this, dxfFile, new Collector(block,
						((ICollector) collector).getInsertionLayer()));
			}
			setEntityInfo(block, entity, dxfFile);
			blockHash.put(entity.getBlockName(), block);
		}

		((ICollector) collector).addDrawable(block);
	}

	/**
	 * Convert Circle entity
	 */
	public void convert(DxfCIRCLE entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		ProtoLine protoLine = entity.toProtoLine(CIRCLE_SEGMENTS);
		// Unlike LINE and 3DFACE, the circle goes through finalConv with its arbitrary axis
		// transformation.
		DrawAble2D drawAble = createDrawAbleFromProtoLine(protoLine, entity, dxfFile, ((ICollector) collector).isInserted());
		setEntityInfo(drawAble, entity, dxfFile);
		((ICollector) collector).addDrawable(finalConv(drawAble, entity, true));
	}

	/**
	 * Convert Dimension entity
	 */
	public void convert(DxfDIMENSION entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// The dimension geometry comes from a named block. If that block is missing, nothing is
		// added and no warning is given.
		DxfEntity dimBlock = dxfFile.getBlock(entity.getBlockName());
		// ?: dimension block available
		if (dimBlock != null) {
			ICollector myCollector = (ICollector) collector;
			Point3D pos = entity.getInsertPoint();
			if (pos == null) {
				pos = new Point3D();
			}
			// The translation to the insert point (the origin when none is given) is built first.
			// The axis matrix is then multiplied in from the left, so it acts after the
			// translation.
			Matrix3X2 mx = new Matrix3X2(1, 0, pos.x, 0, 1, pos.y);
			Transformation3D transformationMatrix = entity.getArbitraryAxisTransformation();
			if (transformationMatrix != null) {
				mx.multLeftBy(new Matrix3X2(transformationMatrix));
			}
			IDrawSet2D drawAble = factory.createDrawSet(mx, 1);
			DxfLAYER target = entity.getLayer();
			// A dimension on layer 0, or without a layer, inherits the insertion layer of the
			// surrounding collector.
			if (target == null || target.isLayer0()) {
				target = myCollector.getInsertionLayer();
			}
			// The parent's inserted flag is passed through here, while an INSERT always marks its
			// content as inserted.
			dimBlock.convert(this, dxfFile, new Collector(drawAble, target, myCollector.isInserted()));
			setEntityInfo(drawAble, entity, dxfFile);
			((ICollector) collector).addDrawable(drawAble);
		}
	}

	/**
	 * Convert Insert entity
	 */
	public void convert(DxfINSERT entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// An INSERT whose block is missing adds nothing.
		DxfEntity insBlock = dxfFile.getBlock(entity.getBlockName());
		if (insBlock != null) {
			// Get the layer for conversion
			DxfLAYER target = entity.getLayer();
			if (target == null || target.isLayer0()) {
				target = ((ICollector) collector).getInsertionLayer();
			}
			// Build the transformation matrix
			Matrix2X2 scale = Matrix2X2.createScaling(entity.getScaleX(), entity.getScaleY());
			Transformation2D rotation = Matrix2X2.createRotation(entity.getRotation());
			Transformation2D transformation = new Matrix2X2(entity.getArbitraryAxisTransformationOrUnity());
			Transformation2D trans = Matrix3X2.createTranslation(new Point2D(entity.getInsertPoint()));
			// ?: array
			if (entity.getRows() <= 1 && entity.getColumns() <= 1) {
				// no array
				Transformation2D mx = transformation.mult(trans.mult(rotation.mult(scale)));
				IDrawSet2D drawAble = factory.createDrawSet(mx, 1);
				insBlock.convert(this, dxfFile, new Collector(drawAble, target));
				setEntityInfo(drawAble, entity, dxfFile);
				((ICollector) collector).addDrawable(drawAble);
				// Attributes are converted through the DxfEntitySet overload into the outer
				// collector, outside the insert's transformation, because they carry their own
				// positions.
				if (entity.attributesFollowing()) {
					DxfEntitySet attributes = entity.getAttributes();
					if (attributes != null) {
						convert(attributes, dxfFile, collector);
					}
				}
			} else {
				DxfEntitySet attributes = entity.getAttributes();
				boolean attributesIncluded = entity.attributesFollowing() && attributes != null;

				// The capacity is doubled when attributes are present, because each cell then adds
				// a block set and an attribute set.
				IDrawSet2D drawSet = factory.createDrawSet(Transformation2D.IDENTITY, entity.getRows()
						* entity.getColumns() * (attributesIncluded ? 2 : 1));
				// Cells are visited from the last row and column down to 0. With 2 rows, 3
				// columns, column distance 4 and row distance 5, the offsets come in the order
				// (8,5),(4,5),(0,5),(8,0),(4,0),(0,0).
				for (int i1 = entity.getRows() - 1; i1 >= 0; i1--) {
					for (int j1 = entity.getColumns() - 1; j1 >= 0; j1--) {
						Vector2D vec = new Vector2D(j1 * entity.getColumnDistance(), i1 * entity.getRowDistance());
						// The cell offset sits between scale and rotation, so the offset is
						// rotated with the block but not scaled by the insert scale.
						Transformation2D mx2 = transformation.mult(trans.mult(rotation.mult(Matrix3X2
								.createTranslation(vec).mult(scale))));
						IDrawSet2D drawAble = factory.createDrawSet(mx2, 1);
						insBlock.convert(this, dxfFile, new Collector(drawAble, target));
						setEntityInfo(drawAble, entity, dxfFile);
						drawSet.addDrawAble(drawAble);

						if (attributesIncluded) {
							// Attribute sets for a cell are only shifted, by the offset after
							// rotation and axis transformation, since their own positions already
							// include the insert placement.
							mx2 = Matrix3X2.createTranslation(transformation.mult(rotation.mult(vec)));
							drawAble = factory.createDrawSet(mx2, 1);
							convert(attributes, dxfFile, new Collector(drawAble, target));
							drawSet.addDrawAble(drawAble);
						}
					}
				}
				((ICollector) collector).addDrawable(drawSet);
			}
		}
	}

	/**
	 * Convert Line entity
	 */
	public void convert(DxfLINE entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// The line goes through finalConv with transform false, so no axis transformation is
		// applied.
		ProtoLine protoLine = entity.toProtoLine();
		DrawAble2D drawAble = createDrawAbleFromProtoLine(protoLine, entity, dxfFile, ((ICollector) collector).isInserted());
		setEntityInfo(drawAble, entity, dxfFile);
		((ICollector) collector).addDrawable(finalConv(drawAble, entity, false));
	}

	/**
	 * Convert Point entity
	 */
	public void convert(DxfPOINT entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// A point becomes a single-point line set without axis transformation.
		IDrawLines2D drawLines2D = factory.createDrawLines(1);
		drawLines2D.addPoint(entity.getPosition());
		setEntityInfo(drawLines2D, entity, dxfFile);
		((ICollector) collector).addDrawable(finalConv(drawLines2D, entity, false));
	}

	/**
	 * Converts a Polyline for a poly net
	 */
	private DrawAble2D convertPolyNet(DxfPOLYLINE entity) {
		// Vertices with flag 0x40 are positions and fill vec2D. The others are faces whose four
		// references fill refs. Both arrays start from the control counts, or 16 and 4 when those
		// are zero, and grow by copying when full.
		int nrU = entity.getNrCtrlU() > 0 ? entity.getNrCtrlU() : 16;
		Point2D[] vec2D = new Point2D[nrU];
		int nrU2 = 0;
		DxfVERTEX v0;
		int nrV = entity.getNrCtrlV() > 0 ? entity.getNrCtrlV() : 4;
		// Each face always occupies four slots. A zero reference stops reading that face and skips
		// its remaining slots, which stay zero.
		int[] refs = new int[4 * nrV];
		int nrV2 = 0;
		int refsOffset = 0;
		boolean continueFace = true;
		for (Iterator it = entity.getVertices().getEntities().iterator(); it.hasNext();) {
			v0 = (DxfVERTEX) it.next();
			if ((v0.getType() & 0x40) != 0) {
				if (nrU2 == nrU) {
					Point2D[] n = new Point2D[2 * nrU];
					System.arraycopy(vec2D, 0, n, 0, nrU);
					nrU *= 2;
					vec2D = n;
				}
				vec2D[nrU2++] = new Point2D(v0.getPosition());
			} else {
				// nrV2 is incremented before the comparison, so the new array has 8*(nrV+1) slots.
				// That covers the 4*2*nrV needed after nrV doubles.
				if (nrV2++ == nrV) {
					int[] n = new int[8 * nrV2];
					System.arraycopy(refs, 0, n, 0, 4 * nrV);
					nrV *= 2;
					refs = n;
				}
				continueFace = true;
				for (int i2 = 0; i2 < 4; i2++) {
					int[] vr = v0.getReferences();
					refs[refsOffset++] = vr[i2];
					if (vr[i2] > 0) {
						if (continueFace) {
							continueFace = false;
						}
					} else if (vr[i2] < 0) {
						continueFace = true;
					} else {
						refsOffset += 4 - i2 - 1;
						break;
					}
				}
			}
		}
		// Shrinks both counts to the numbers actually read. These counts bound the reference range
		// and the face loop below.
		if (nrU2 != nrU) {
			nrU = nrU2;
		}
		if (nrV2 != nrV) {
			nrV = nrV2;
		}
		IDrawSet2D allLines = nrV > 0 ? factory.createDrawSet(Transformation2D.IDENTITY, nrV) : null;
		IDrawLines2D line = factory.createDrawLines(1);
		// References are 1-based. A positive one starts or extends a visible run. A negative one
		// ends the run with that vertex, so the edge leaving it is hidden. Example: (1,-2,3,4)
		// gives [v1,v2] and [v3,v4,v1].
		for (int i = 0, refsOffset2 = 0; i < nrV; i++, refsOffset2 += 4) {
			continueFace = true;
			// Reading a face stops at the first reference outside ±nrU or at a zero.
			for (int j = 0; j < 4 && refs[refsOffset2 + j] >= -nrU && refs[refsOffset2 + j] <= nrU; j++) {
				if (refs[refsOffset2 + j] > 0) {
					if (continueFace) {
						line = factory.createDrawLines(4 - j + 1);
						continueFace = false;
					}
					line.addPoint(vec2D[refs[refsOffset2 + j] - 1]);
				} else if (refs[refsOffset2 + j] < 0) {
					if (!continueFace) {
						continueFace = true;
						line.addPoint(vec2D[-refs[refsOffset2 + j] - 1]);
						allLines.addDrawAble(line);
					}
				} else {
					break;
				}
			}
			// An open run is closed back to the face's first vertex. Example: (1,2,3,0) becomes
			// v1-v2-v3-v1, and (-1,2,3) becomes v2-v3-v1.
			if (!continueFace) {
				if (refs[refsOffset2] < 0) {
					line.addPoint(vec2D[-refs[refsOffset2] - 1]);
				} else if (refs[refsOffset2] > 0) {
					line.addPoint(vec2D[refs[refsOffset2] - 1]);
				}
				allLines.addDrawAble(line);
			}
		}
		return allLines;
	}

	/**
	 * convert Poly line
	 */
	private DrawAble2D convertPolyline(DxfPOLYLINE entity, DxfFile dxfFile, boolean isInserted) {
		// Type bit 1 closes the outline. The 0x80 bit is forwarded unchanged as the fourth
		// argument of the overload below.
		boolean closed = (entity.getType() & 1) != 0;
		boolean ignoreLineType = (entity.getType() & 0x80) != 0;
		Vertex[] vertices = entity.getNonControlVertices();
		return convertPolyline(vertices, entity, closed, ignoreLineType, dxfFile, isInserted);
	}

	protected DrawAble2D convertPolyline(Vertex[] vertices, DxfEntity entity, boolean closed, boolean ignoreLineType,
										 DxfFile dxfFile, boolean isInserted) {
		// Plain polylines get finalConv with their axis transformation. Meshes from convertPolyNet
		// and convertPolyWeb do not.
		return finalConv(createDrawAbleFromProtoLine(ProtoLine.createProtoLine(vertices, closed), entity,
				ignoreLineType, dxfFile, isInserted), entity);
	}

	/**
	 * creates the best fitting draw lines layout from the protoline. It also cares about line widths, line styles
	 * and inserted/not inserted stuff
	 */
	protected DrawAble2D createDrawAbleFromProtoLine(ProtoLine protoLine, DxfEntity entity, DxfFile dxfFile,
			boolean isInserted) {
		return createDrawAbleFromProtoLine(protoLine, entity, true, dxfFile, isInserted);
	}

	/**
	 * creates the best fitting draw lines layout from the protoline. It also cares about line widths, line styles
	 * and inserted/not inserted stuff
	 */
	protected DrawAble2D createDrawAbleFromProtoLine(ProtoLine protoLine, DxfEntity entity, boolean transformIt,
			DxfFile dxfFile, boolean isInserted) {
		// Line style decision: styles off or ltScale 0 gives continuous. An undetermined type with
		// a non-zero scale gives null. Otherwise the resolved type is scaled by the global times
		// the entity scale, for example 2 × 0.5 = 1.0.
		final LineStyle determinedLineType;
		{
			double ltScale = entity.getLtScale();
			boolean needsDynamicLineLayout = false;
			if (!supportingLineStyle) {
				determinedLineType = new LineStyle("CONTINUOUS", null, 0);
			} else if (entity.hasUndeterminedLineType() && ltScale != 0) {
				determinedLineType = null;
			} else {
				if (ltScale == 0) {
					determinedLineType = new LineStyle("CONTINUOUS", null, 0);
				} else {
					determinedLineType = new LineStyle(entity.getDeterminedLineType(dxfFile), dxfFile.getGlobalLtScale()
							* ltScale);
				}
				// A non-continuous style inside inserted content is left to a dynamic layout, as
				// is a null style.
				if (!determinedLineType.isContinuous() && isInserted) {
					needsDynamicLineLayout = true;
				}
			}

			if (determinedLineType == null || needsDynamicLineLayout) {
				return factory.createDynamicDrawLines(protoLine, determinedLineType, ltScale, !transformIt);
			}
		}
		// The static path lays the style onto the proto line in place, then picks the wide variant
		// only when the line has width.
		protoLine.fitLineStyle(determinedLineType, null, !transformIt);
		return protoLine.hasWidth() ? factory.createStaticWideDrawLines(protoLine) : factory
				.createStaticDrawLines(protoLine);
	}

	/**
	 * Converts a Polyline for a poly web
	 */
	private DrawAble2D convertPolyWeb(DxfPOLYLINE entity) {
		IDrawSet2D allLines;
		// ?: Does a poly web exist
		Iterator it = entity.getVertices().getEntities().iterator();
		if (!it.hasNext()) {
			return null;
		}
		// Type bit 1 closes the M direction and 0x20 closes the N direction. Bit 4 selects the
		// approximated counts over the control counts.
		boolean closedM = (entity.getType() & 1) != 0;
		boolean closedN = (entity.getType() & 0x20) != 0;
		int nrM;
		int nrN;
		if ((entity.getType() & 4) != 0) {
			nrM = entity.getNrApproxM();
			nrN = entity.getNrApproxN();
		} else {
			nrM = entity.getNrCtrlU();
			nrN = entity.getNrCtrlV();
		}
		// closed directions need one extra point
		int sizeM = nrM + (closedM ? 1 : 0);
		int sizeN = nrN + (closedN ? 1 : 0);
		IDrawLines2D[] linesM = new IDrawLines2D[sizeN];
		for (int i = 0; i < sizeN; i++) {
			linesM[i] = factory.createDrawLines(sizeM);
		}
		IDrawLines2D[] linesN = new IDrawLines2D[sizeM];
		for (int i = 0; i < sizeM; i++) {
			linesN[i] = factory.createDrawLines(sizeN);
		}
		allLines = factory.createDrawSet(Transformation2D.IDENTITY, sizeM + sizeN);

		// Vertices are consumed row by row, M outer and N inner. Those with flag 0x10 are skipped.
		// The list must hold at least nrM*nrN such vertices, or next() fails.
		for (int i = 0; i < nrM; i++) {
			for (int j = 0; j < nrN; j++) {
				DxfVERTEX v0;
				do {
					v0 = (DxfVERTEX) it.next();
				} while ((v0.getType() & 0x10) != 0);
				linesM[j].addPoint(v0.getPosition());
				linesN[i].addPoint(v0.getPosition());
			}
			if (closedN) {
				linesN[i].close();
			}
			allLines.addDrawAble(linesN[i]);
		}
		for (int j = 0; j < nrN; j++) {
			if (closedM) {
				linesM[j].close();
			}
			allLines.addDrawAble(linesM[j]);
		}
		return allLines;
	}

	/**
	 * Convert Polyline
	 */
	public void convert(DxfPOLYLINE entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		ICollector myCollector = (ICollector) collector;
		short type = entity.getType();
		DrawAble2D drawAble;
		// 0x40 is tested first, so a polyface mesh never reaches the web branch. 0x30 catches
		// either mesh bit.
		if ((type & 0x40) != 0) {
			drawAble = convertPolyNet(entity);
		} else if ((type & 0x30) != 0) {
			drawAble = convertPolyWeb(entity);
		} else {
			drawAble = convertPolyline(entity, dxfFile, myCollector.isInserted());
		}

		setEntityInfo(drawAble, entity, dxfFile);
		myCollector.addDrawable(drawAble);
	}

	/**
	 * Convert Solid
	 */
	public void convert(DxfSOLID entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// Corners are stored crosswise, so the fall-through below draws c2,c3,c1,c0. With c3 equal
		// to c2 it draws c3,c1,c0, which gives a closed triangle.
		Point3D[] corner = entity.getCorners(); // always 4
		int nrOfCorners = 3; // index of last distinct corner

		// Test for equal corners (3rd equal 4th)
		while (nrOfCorners >= 1 && corner[nrOfCorners].x == corner[nrOfCorners - 1].x
				&& corner[nrOfCorners].y == corner[nrOfCorners - 1].y) {
			nrOfCorners--;
		}

		IDrawLines2D drawLines = createPolygons ? factory.createDrawPolygon(nrOfCorners + 1) : factory
				.createDrawLines(nrOfCorners + 1);
		// fall-through adds the corners in drawing order (solid corners are stored crosswise)
		switch (nrOfCorners) {
		case 3:
			drawLines.addPoint(corner[2]);
		case 2:
			drawLines.addPoint(corner[3]);
		case 1:
			drawLines.addPoint(corner[1]);
		case 0:
			drawLines.addPoint(corner[0]);
		}
		if (nrOfCorners >= 2) {
			drawLines.close();
		}
		setEntityInfo(drawLines, entity, dxfFile);
		((ICollector) collector).addDrawable(finalConv(drawLines, entity));
	}

	/**
	 * Convert Text
	 */
	public void convert(DxfTEXT entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		convertText(entity, entity, dxfFile, collector);
	}

	/**
	 * Convert Attribut
	 */
	public void convert(DxfATTRIB entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		convertAttribOrAttdef(entity, dxfFile, collector);
	}

	/**
	 * convert ATTRIB instance
	 */
	protected void convertAttribOrAttdef(DxfATTRIB entity, DxfFile dxfFile, Object collector) {
		DxfHeader header = dxfFile.getHeader();
		// Without a header, mode 1 applies. Mode 1 draws only visible attributes, mode 2 draws
		// all, and any other value draws none.
		int attMode = header != null ? header.getATTMODE() : 1;
		// ?: are only the visible attribs shown?
		if (attMode == 1) {
			if (entity.getVisibility()) {
				convertText(entity, entity, dxfFile, collector);
			}
		}
		// ?: are all attribs shown?
		else if (attMode == 2) {
			convertText(entity, entity, dxfFile, collector);
		}
		// else: don't show anything
	}

	/**
	 * Attribute definitions are just shown if they have the constant flag
	 */
	public void convert(DxfATTDEF entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// Only definitions with flag bit 2 set are drawn, and they then follow the same ATTMODE
		// rules. This call requires DxfATTDEF to be a subtype of DxfATTRIB.
		if ((entity.getAttributeFlags() & 2) != 0) {
			convertAttribOrAttdef(entity, dxfFile, collector);
		}
	}

	/**
	 * Trace is converted like a Solid (see solid)
	 */
	public void convert(DxfTRACE entity, DxfFile dxfFile, Object collector) {
		if (isExcludedFromConversion(entity, collector)) {
			return;
		}
		// The cast to DxfSOLID needs DxfTRACE to be a subtype. The solid overload repeats the
		// exclusion check.
		convert((DxfSOLID) entity, dxfFile, collector);
	}

	/**
	 * Appends converted drawables to one draw set and carries the layer that layer-0 content
	 * resolves to, plus whether the content lies inside an insert.
	 */
	protected static class Collector implements ICollector {
		private final IDrawSet2D drawSet;
		private final DxfLAYER insertionLayer;
		private final boolean inserted;

		public Collector(IDrawSet2D drawSet, DxfLAYER insertionLayer, boolean inserted) {
			this.drawSet = drawSet;
			this.insertionLayer = insertionLayer;
			this.inserted = inserted;
		}

		/**
		 * The two-argument form marks the content as inserted.
		 */
		public Collector(IDrawSet2D drawSet, DxfLAYER insertionLayer) {
			this(drawSet, insertionLayer, true);
		}

		public boolean isInserted() {
			return inserted;
		}

		public DxfLAYER getInsertionLayer() {
			return insertionLayer;
		}

		public void addDrawable(DrawAble2D drawable) {
			// Null results, such as an empty web or a null finalConv input, are dropped silently.
			if (drawable != null) {
				drawSet.addDrawAble(drawable);
			}
		}
	}

	/**
	 * Converts a dxf entity set. A new draw set is created.
	 */
	public void convert(DxfEntitySet entity, DxfFile dxfFile, Object collector) {
		// Members are grouped in a fresh identity set that inherits the layer and inserted flag.
		// The set is added even when it is empty.
		IDrawSet2D drawSet = factory.createDrawSet(Transformation2D.IDENTITY, entity.getNrOfEntities());
		ICollector nextTarget = new Collector(drawSet, ((ICollector) collector).getInsertionLayer(),
				((ICollector) collector).isInserted());

		for (Iterator iter = entity.getEntities().iterator(); iter.hasNext();) {
			DxfEntity element = (DxfEntity) iter.next();
			element.convert(this, dxfFile, nextTarget);
		}
		((ICollector) collector).addDrawable(drawSet);
	}

	// this is a default method for dxf entities which are not implemented .. or which
	// aren't to convert
	public void convert(DxfEntity entity, DxfFile dxfFile, Object collector) {
		// Fallback overload: an entity type without its own overload only produces a warning and
		// adds nothing.
		Debug.warn("Cannot convert unknown entity: " + entity);
	}

	/**
	 * Final conversion applying the arbitrary axis transformation
	 */
	protected DrawAble2D finalConv(DrawAble2D drawAble, DxfEntity entity, boolean transform) {
		// Null passes through, so callers may hand on a missing drawable. The axis matrix is
		// applied in place through transformBy.
		if (drawAble == null) {
			return null;
		}
		if (transform) {
			Transformation3D transformationMatrix = entity.getArbitraryAxisTransformation();
			if (transformationMatrix != null) {
				drawAble.transformBy(new Matrix3X2(transformationMatrix));
			}
		}
		return drawAble;
	}

	/**
	 * Final conversion applying the arbitrary axis transformation
	 */
	protected DrawAble2D finalConv(DrawAble2D drawAble, DxfEntity entity) {
		return finalConv(drawAble, entity, true);
	}

	/**
	 * Set entity info
	 */
	protected void setEntityInfo(DrawAble2D drawAble, DxfEntity dxfEntity, DxfFile dxfFile) {
		// The connector links each drawable to its source entity. The default one is built with
		// false.
		entityDrawAbleConnector.connect(drawAble, dxfEntity, dxfFile);
	}

	/**
	 * get converted model
	 */
	public IDrawSet2D getModel() {
		return modelSpaceTree;
	}

	/**
	 * get converted paper
	 */
	public IDrawSet2D getPaper() {
		return paperSpaceTree;
	}

	/**
	 * @see FontFinder2D#getFont2D(java.lang.String,DxfFile,DxfReporter,DxfFontLoadListener)
	 */
	public DxfFont2D getFont2D(String fontName, DxfFile dxfFile, DxfReporter dxfReporter,
			DxfFontLoadListener fontLoadListener) {
		String canonicalFontName = DxfFontFinder.getCanonicalFontName(fontName);
		// Lookups go by canonical name. On a miss the font is loaded with the file's settings and
		// file name. A substitute is recognised by identity with the listener's substitute font.
		DxfFont2D fontWrapper2D = (DxfFont2D) fontHash.get(canonicalFontName);
		// ?: show warning about font loading
		if (fontWrapper2D == null) {
			DxfFont font = DxfFontFinder.getFont(dxfFile.getSettings(), canonicalFontName, dxfFile.getFilename(),
					fontLoadListener);
			boolean isSubstituteFont =
					fontLoadListener != null && fontLoadListener.getSubstituteFont() == font;
			// ?: Was the font found?
			if (font == null) {
				if (dxfReporter != null) {
					dxfReporter.showWarningRes("warnNoFont", new String[] { fontName });
				}
				// Look just for SHX Font
				fontWrapper2D = (DxfFont2D) fontHash.get("txt.shx");
				fontHash.put(canonicalFontName, fontWrapper2D);
			} else {
				// ?: Substitute font? Then look for this name
				if (isSubstituteFont) {
					// A substitute is cached under its own name, not the requested one, so later
					// requests for the requested name load it again.
					fontWrapper2D = (DxfFont2D) fontHash.get(font.getFontName());
					// ?: Font not found, insert wrapper into font hash
					if (fontWrapper2D == null) {
						fontWrapper2D = new DxfFontWrapper2D(font);
						fontHash.put(font.getFontName(), fontWrapper2D);
					}
				} else {
					fontWrapper2D = new DxfFontWrapper2D(font);
					fontHash.put(canonicalFontName, fontWrapper2D);
				}
			}
		}
		return fontWrapper2D;
	}

	/**
	 * @see FontFinder2D#fontsAvailable(DxfFile)
	 */
	public boolean fontsAvailable(DxfFile dxfFile) {
		// Loading txt.shx without a reporter or listener also fills the cache as a side effect.
		return getFont2D("txt.shx", dxfFile, null, null) != null;
	}

	/**
	 * Converts an text entity.
	 */
	protected void convertText(DxfEntity entity, ComplexTextEntity textEntity, DxfFile dxfFile, Object collector) {
		// No chunks means nothing is added. The set takes the insertion transformation computed
		// from all chunks, and each chunk becomes a text drawable with its own color index.
		ProtoText[] protoText = textEntity.getProtoTextChunks(dxfFile, null);
		if (protoText != null) {
			DrawAble2D[] drawAbles = new DrawAble2D[protoText.length];
			IDrawSet2D drawSet = factory.createDrawSet(Transformation2D.IDENTITY, protoText.length);
			// transform the set to the rotation matrix
			drawSet.transformBy(new Matrix3X2(textEntity.getInsertionTransformation(protoText)));
			// ?: convert all the text stuff from the protoText
			for (int i = 0; i < drawAbles.length; i++) {
				drawAbles[i] = factory.createDrawText(protoText[i]);
				drawAbles[i].setColorIndex(protoText[i].getColorIndex());
				drawSet.addDrawAble(drawAbles[i]);
			}
			// add the draw set
			setEntityInfo(drawSet, entity, dxfFile);
			((ICollector) collector).addDrawable(drawSet);
		}
	}

	/**
	 * Passed to the convert overloads as a plain Object, so every overload casts it back to this
	 * interface.
	 */
	public interface ICollector {
		boolean isInserted();

		void addDrawable(DrawAble2D drawable);

		DxfLAYER getInsertionLayer();
	}

	public boolean isSupportingLineStyle() {
		return supportingLineStyle;
	}

	public void setSupportingLineStyle(boolean supportingLineStyle) {
		this.supportingLineStyle = supportingLineStyle;
	}
}
