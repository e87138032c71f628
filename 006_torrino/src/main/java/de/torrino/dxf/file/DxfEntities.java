package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Transformation3D;

/**
 * The ENTITIES section gives descriptions of all graphical objects (entities) in the drawing
 * except for entities in BLOCK definitions.
 *
 */

public class DxfEntities extends DxfSection implements DxfEntityCollector {


    /**
     * The section name.
     */
    public static final String SECTION_NAME = "ENTITIES";

    /**
     * Rule: while paperEntities is null, modelEntities is the very same set as allEntities. The
     * first paper space entity splits them apart.
     */
    protected DxfEntitySet allEntities = new DxfEntitySet();
    protected DxfEntitySet modelEntities = allEntities;
    protected DxfEntitySet paperEntities = null;

    static DxfEntities createDefaultEntitiesSection() {
        return new DxfEntities();
    }

    /**
     * Creates a new Entities instance.
     */
    public DxfEntities() {
        super(SECTION_NAME);
    }

    /**
     * Creates a copy of the given pattern.
     *
     * @param pattern the pattern to copy
     */
    public DxfEntities(DxfEntities pattern) {
        super(pattern);
        allEntities = DxfObject.copy(pattern.allEntities);
        modelEntities = (pattern.paperEntities == null) ? allEntities
                : DxfObject.copy(pattern.modelEntities);
        paperEntities = DxfObject.copy(pattern.paperEntities);
    }

    /**
     * Adds an entity to the DXF object.
     *
     * @param entity the entity which should be added
     */
    public boolean addEntity(DxfEntity entity) throws DxfException {
        // Every entity goes into allEntities. The result reflects the last add performed.
        boolean added;
        if (entity.getTile() && paperEntities == null) {
            // On the first paper entity, model space gets its own set, seeded with everything
            // added so far. Until now every entity was model space.
            paperEntities = new DxfEntitySet();
            modelEntities = new DxfEntitySet(allEntities.getNrOfEntities());
            modelEntities.addEntitySet(allEntities);
        }
        added = allEntities.addEntity(entity);
        if (entity.getTile()) {
            // Here the return value reflects only the paper set's add.
            added = paperEntities.addEntity(entity);
        } else if (paperEntities != null)
            added = modelEntities.addEntity(entity);
        return added;
    }

    /**
     * Reads the entities section.
     *
     * @param access the group code access object
     * @throws DxfException on error
     */
    public void read(DxfGroupAccess access, DxfReporter reporter) throws DxfException {
        access.readEntities(this);
    }

    /**
     * Returns the model-space-entities.
     *
     * @return the model-space-entities
     */
    public DxfEntitySet getModelSpaceEntitySet() {
        return modelEntities;
    }

    /**
     * Returns the paper-space-entities.
     *
     * @return the paper-space-entities
     */
    public DxfEntitySet getPaperSpaceEntitySet() {
        // Without paper entities this returns a fresh empty set. Adding to it does not change this
        // section.
        return (paperEntities == null) ? new DxfEntitySet() : paperEntities;
    }

    /**
     * Returns the all entities
     *
     * @return the all entities
     */
    public DxfEntitySet getEntitySet() {
        return allEntities;
    }

    /**
     * Returns the number of model-space-entities.
     * Note: This is a convenience function call for
     * <code>getModelSpaceEntitySet().getNrOfEntities()</code>.
     *
     * @return the number of model-space-entities
     * @see #getModelSpaceEntitySet()
     * @see DxfEntitySet#getNrOfEntities
     */
    public int getNrOfModelSpaceEntities() {
        return modelEntities.getNrOfEntities();
    }

    /**
     * Returns the number of paper-space-entities.
     * Note: This is a convenience function call for
     * <code>getPaperSpaceEntitySet().getNrOfEntities()</code>.
     *
     * @return the number of paper-space-entities
     * @see #getPaperSpaceEntitySet
     * @see DxfEntitySet#getNrOfEntities
     */
    public int getNrOfPaperSpaceEntities() {
        return (paperEntities == null) ? 0 : paperEntities.getNrOfEntities();
    }

    /**
     * Returns the number of all entities (model plus paper space entities).
     * Note: This is a convenience function call for
     * <code>getNrOfModelSpaceEntities() + getNrOfPaperSpaceEntities()</code>.
     *
     * @return the number of all entities
     */
    public int getNrOfEntities() {
        // Before the split the paper count is 0 and the model count is the total.
        return getNrOfModelSpaceEntities() + getNrOfPaperSpaceEntities();
    }

    public int prepareWrite(DxfFile file) {
        return super.prepareWrite(file)
                + allEntities.prepareWrite(file);
    }

    public void write(ExtendedDxfWriter writer, DxfFile file) throws DxfException {
        writePreamble(writer);
        // Writes from allEntities, so model and paper entities come out together in insertion
        // order.
        allEntities.write(writer, file);
        writeEndsec(writer);
    }

    public void registerHandledObjects(DxfFile file) {
        allEntities.registerHandledObjects(file);
    }

    public DxfSection getClone() {
        return new DxfEntities(this);
    }

    void finishRead(DxfFile file) {
        super.finishRead(file);
        allEntities.finishRead(file);
    }

    public void addBounds(VariableBounds rect, Transformation3D trafo, DxfFile file) {
        allEntities.addBounds(rect, trafo, file);
    }

    public void addModelBounds(VariableBounds rect,
                               Transformation3D trafo, DxfFile file) {
        modelEntities.addBounds(rect, trafo, file);
    }

    public void addPaperBounds(VariableBounds rect,
                               Transformation3D trafo, DxfFile file) {
        // without paper space entities there is nothing to add
        if (paperEntities != null) {
            paperEntities.addBounds(rect, trafo, file);
        }
    }

    /**
     * Returns the bounding box of all entities in the entity set
     * and the blocks used.
     */
    public BoundingBox getBoundingBox(DxfFile file) {
        BoundingBox result = new BoundingBox();
        addBounds(result, Transformation3D.IDENTITY, file);
        return result;
    }

    /**
     * Returns the bounding box of all model entities in the entity set
     * and the blocks used.
     */
    public BoundingBox getModelBoundingBox(DxfFile file) {
        BoundingBox result = new BoundingBox();
        addModelBounds(result, Transformation3D.IDENTITY, file);
        return result;
    }

    /**
     * Returns the bounding box of all paper entities in the entity set
     * and the blocks used.
     */
    public BoundingBox getPaperBoundingBox(DxfFile file) {
        BoundingBox result = new BoundingBox();
        addPaperBounds(result, Transformation3D.IDENTITY, file);
        return result;
    }

    public void clear() {
        super.clear();
        allEntities.clear();
        // Restores the rule that model and all entities share one set until a paper entity
        // arrives.
        modelEntities = this.allEntities;
        paperEntities = null;
    }

}
