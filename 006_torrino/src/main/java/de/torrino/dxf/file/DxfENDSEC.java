package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Transformation3D;

public class DxfENDSEC extends DxfEntity {


    public static final String ENTITY_TYPE = "ENDSEC";

    public DxfENDSEC() {
    }

    public DxfENDSEC(DxfENDSEC pattern) {
        super(pattern);
    }

    /**
     * checks whether this is the last entity
     *
     * @return true if this is a term entity
     */
    public boolean isTerm() {
        // Always true. ENDSEC terminates the entity sequence of a section.
        return true;
    }

    /**
     * checks whether this is an ENDSEC entity
     *
     * @return true if this is an ENDSEC entity
     */
    public boolean isENDSEC() {
        return true;
    }

    /**
     * returns the core CAD class name
     *
     * @return <code>null</code>, an ENDSEC has no AutoCAD class
     */

    public String getMainAutocadClassName() {
        // Callers must accept null here.
        return null;
    }

    /**
     * write preparation
     *
     * @param file the dxf file model
     * @return the number of lines to write
     */
    public int prepareWrite(DxfFile file) {
        // Exactly the single group written by write. The superclass is not asked, because no
        // preamble is written.
        return 1;
    }

    /**
     * writes the entity into the writer
     *
     * @param writer the target
     * @param file   the model
     * @throws DxfException on any error
     */
    public void write(ExtendedDxfWriter writer, DxfFile file) throws DxfException {
        // an ENDSEC is not a real entity for itself, so the preamble
        // cannot be written.

        writer.write(0, ENTITY_TYPE);
        // Must match the 1 returned by prepareWrite.
        writer.addWritePoints(+1);
    }

    /**
     * returns a clone of this instance
     *
     * @return a clone instance of this entity
     */
    public DxfHandledObject getClone() {
        return new DxfENDSEC(this);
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
