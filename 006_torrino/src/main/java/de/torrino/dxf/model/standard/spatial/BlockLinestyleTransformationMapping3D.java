package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Matrix3X3;
import de.torrino.trafo.Transformation3D;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to map sets of block and linestyle to a certain drawable set.
 */
public class BlockLinestyleTransformationMapping3D
{
    /**
     * Maps Key to compiled DrawAble3D; null results are stored as well.
     */
    private final Map drawSetMap = new HashMap();

    /**
     * Standard constructor.
     */
    public BlockLinestyleTransformationMapping3D()
    {
        // empty
    }

    /**
     * A class for a key in the map.
     */
    private static class Key
    {
        private final String blockName;
        private final String lineStyleName;
        private final Transformation3D transformation;

        /**
         * The precalculated hash code.
         */
        private final int hashcode;

        /**
         * Standard constructor.
         * @param blockName the block name (must not be <code>null</code>)
         * @param linestyle the line style (may be <code>null</code>)
         * @param transformation the transformation (must not be <code>null</code>)
         */
        public Key(String blockName, LineStyle linestyle, Transformation3D transformation)
        {
            this.blockName = blockName;
            // A null line style shares its entry with a style named CONTINUOUS.
            this.lineStyleName = linestyle != null ? linestyle.getName() : "CONTINUOUS";
            // Keeps a new Matrix3X3 built from the argument instead of the passed object.
            this.transformation = new Matrix3X3(transformation);

            // All key fields are final, so the hash is computed once here.
            this.hashcode = 29 * (29 * blockName.hashCode() + lineStyleName.hashCode()) + transformation.hashCode();
        }

        /**
         * Returns true, if and only if all members of <code>obj</code> equal those of <code>this</code>.
         */
        public boolean equals(Object obj)
        {
            if (this == obj) return true;
            // Exact class comparison, so only Key instances can be equal.
            if ((obj == null) || (getClass() != obj.getClass())) return false;

            final Key key = (Key) obj;

            if (!blockName.equals(key.blockName)) return false;
            if (!lineStyleName.equals(key.lineStyleName)) return false;
            return transformation.equals(key.transformation);
        }

        /**
         * Returns the precalculated hashcode.
         */
        public int hashCode()
        {
            return hashcode;
        }
    }

    /**
     * Retrieves the compiled set for the given block, linestyle and transformation.
     * If the different compiled set version does not already exist, the compiled version is created.
     * @param set the set which shall be compiled
     * @param ls the line style
     * @param trafo the transformation
     * @return the compiled set
     */
    public DrawAble3D getSet(BlockDrawSet3D set, LineStyle ls, Transformation3D trafo)
    {
        final Key mapKey = new Key(set.getBlockName(), ls, trafo);
        final DrawAble3D ds;
        // containsKey instead of a null check on get, so a cached null result is returned, not
        // compiled again.
        if (drawSetMap.containsKey(mapKey))
        {
            ds = (DrawAble3D) drawSetMap.get(mapKey);
        }
        else
        {
            ds = set.getCompiledSet(trafo, ls, this);
            // The entry is stored only after compiling finishes, so nested lookups during
            // compilation do not see it.
            drawSetMap.put(mapKey, ds);
        }
        return ds;
    }

    /**
     * Retrieves the compiled set for the given block, linestyle and transformation.
     * If the different compiled version does not already exist, the compiled version is created.
     * @param set the set which shall be compiled
     * @param ls the line style
     * @param trafo the transformation
     * @param tolerance the tolerance value
     * @return the compiled set
     */
    public DrawAble3D getSet(BlockDrawSet3D set, LineStyle ls, Transformation3D trafo, double tolerance)
    {
        // The tolerance is not part of the key, so whichever variant first compiles a combination
        // fixes the cached result for both.
        final Key mapKey = new Key(set.getBlockName(), ls, trafo);
        final DrawAble3D ds;
        if (drawSetMap.containsKey(mapKey))
        {
            ds = (DrawAble3D) drawSetMap.get(mapKey);
        }
        else
        {
            ds = set.getCompiledSet(trafo, ls, this, tolerance);
            drawSetMap.put(mapKey, ds);
        }
        return ds;
    }
}
