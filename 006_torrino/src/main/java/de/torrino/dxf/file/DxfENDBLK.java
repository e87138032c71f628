package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Transformation3D;

public class DxfENDBLK extends DxfEntity {


    public static final String ENTITY_TYPE = "ENDBLK";
    public static final String AUTOCAD_CLASS_NAME = "AcDbBlockEnd";

    public DxfENDBLK() {
    }

    public DxfENDBLK(DxfENDBLK pattern) {
        super(pattern);
    }

    /**
     * checks whether this is the last entity
     *
     * @return true if this is a term entity
     */
    public boolean isTerm() {
        // Always true. ENDBLK terminates the entity sequence of a block.
        return true;
    }

    /**
     * returns the core CAD class name
     *
     * @return AcDbBlockEnd
     */

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * write preparation
     *
     * @param file the dxf file model
     * @return the number of lines to write
     */
    public int prepareWrite(DxfFile file) {
        // Adds no lines of its own beyond what the superclass counts.
        return super.prepareWrite(file);
    }

    /**
     * writes the entity into the writer
     *
     * @param writer the target
     * @param file   the model
     * @throws DxfException on any error
     */
    public void write(ExtendedDxfWriter writer, DxfFile file) throws DxfException {
        // Unlike ENDSEC, ENDBLK writes the full entity preamble. There are no own groups apart
        // from EED.
        writePreamble(writer, file, true);
        writeEED(writer, file);
    }

    /**
     * returns a clone of this instance
     *
     * @return a clone instance of this entity
     */
    public DxfHandledObject getClone() {
        return new DxfENDBLK(this);
    }

    /**
     * adds the bounds of the current entity to the given bounds
     *
     * @param rect the container to add to
     */
    public void addBounds(VariableBounds rect, Transformation3D trafo, DxfFile file) {
    }

    /**
     * Returns the name of the entity.
     *
     * @return the entity name
     */
    public String getEntityType() {
        return ENTITY_TYPE;
    }

}
