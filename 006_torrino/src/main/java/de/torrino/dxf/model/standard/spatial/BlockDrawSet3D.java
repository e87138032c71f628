package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.trafo.Transformation3D;

/**
 * A simple set of 3D AbstractDrawAble instances which have equal attributes regarding
 * color, LAYER and transformation.
 * Additionally, this set has already a name assigned.
 */
public class BlockDrawSet3D extends DrawSet3D
{
    /**
     * The name of the block.
     */
    private final String blockName;

    /**
     * Standard constructor.
     * @param blockName the name of the block
     * @param trafo the transformation of the set
     * @param nrElements the initial number of elements
     */
    public BlockDrawSet3D(String blockName, de.torrino.trafo.Transformation3D trafo, int nrElements)
    {
        super(trafo, nrElements);
        this.blockName = blockName;
    }

    /**
     * Standard constructor.
     * @param blockName the name of the block
     */
    public BlockDrawSet3D(String blockName)
    {
        // Uses the superclass's no-argument constructor.
        this.blockName = blockName;
    }

    /**
     * Standard constructor.
     * @param trafo the transformation of the set
     * @param blockName the name of the block
     */
    public BlockDrawSet3D(de.torrino.trafo.Transformation3D trafo, String blockName)
    {
        super(trafo);
        this.blockName = blockName;
    }

    /**
     * Standard constructor.
     * @param nrElements the number of initial nrElements
     * @param blockName the name of the block
     */
    public BlockDrawSet3D(int nrElements, String blockName)
    {
        super(nrElements);
        this.blockName = blockName;
    }

    /**
     * Retrieves the name of the generating block.
     * @return the block's name
     */
    public String getBlockName()
    {
        return blockName;
    }

    /**
     * Follows up with a mapped compilation.
     * @param c the composed transformation
     * @param ls the (local) linestyle of the top-most object
     * @param blockMapping a mapping object which maintains the mapping between blocks and linestyles
     * @return the compiled drawable or <code>null</code> if it is not put within this model...
     */
    public DrawAble3D compile(de.torrino.trafo.Transformation3D c, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping)
    {
        // Compiling goes through the mapping, so equal block, line style and transformation
        // combinations share one compiled result; on a miss the mapping calls back getCompiledSet.
        return blockMapping.getSet(this, ls, c);
    }

    /**
     * Follows up with a mapped compilation.
     * @param c the composed transformation
     * @param ls the (local) linestyle of the top-most object
     * @param blockMapping a mapping object which maintains the mapping between blocks and linestyles
     * @param tolerance the tolerance value
     * @return the compiled drawable or <code>null</code> if it is not put within this model...
     * @see #compile(de.torrino.trafo.Transformation3D, LineStyle, BlockLinestyleTransformationMapping3D)
     */
    public DrawAble3D compile(de.torrino.trafo.Transformation3D c, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping, double tolerance)
    {
        // Same as above; the mapping passes the tolerance on to getCompiledSet.
        return blockMapping.getSet(this, ls, c, tolerance);
    }

    /**
     * Delegates the compilation to the superclass.
     * @param c the composed transformation
     * @param ls the (local) linestyle of the top-most object
     * @param blockMapping a mapping object which maintains the mapping between blocks and linestyles
     * @return superclass's response
     */
    public DrawAble3D getCompiledSet(de.torrino.trafo.Transformation3D c, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping)
    {
        // Must use super.compile: calling this class's compile would go back into the mapping,
        // which calls this method again before storing anything, and recurse without end.
        return super.compile(c, ls, blockMapping);
    }

    /**
     * Delegates the compilation to the superclass.
     * @param c the composed transformation
     * @param ls the (local) linestyle of the top-most object
     * @param blockMapping a mapping object which maintains the mapping between blocks and linestyles
     * @param tolerance the tolerance value
     * @return superclass's response
     * @see #compile(de.torrino.trafo.Transformation3D, LineStyle, BlockLinestyleTransformationMapping3D)
     */
    public DrawAble3D getCompiledSet(de.torrino.trafo.Transformation3D c, LineStyle ls, BlockLinestyleTransformationMapping3D blockMapping, double tolerance)
    {
        // Uses super.compile for the same reason as the three-argument version.
        return super.compile(c, ls, blockMapping, tolerance);
    }

    /**
     * {@inheritDoc}
     */
    public DxfLAYER getCorrectLayer(DxfLAYER parentLayer)
    {
        //TODO: delegate? or return constant?
        return parentLayer;
    }

    /**
     * {@inheritDoc}
     */
    protected DrawSet3D getPartialClone(int indexOfFirstNotToBeCopied)
    {
        int count = getNrDrawAbles();
        // Capacity is the full element count even when only a prefix is copied.
        BlockDrawSet3D bs = new BlockDrawSet3D(blockName, getTrafo(), count);
        // An index of 0 or below copies no elements.
        if (indexOfFirstNotToBeCopied > 0)
        {
            for (int i = 0; i < indexOfFirstNotToBeCopied; i++)
            {
                bs.addDrawAble(getDrawAble(i));
            }
        }
        // Basic data is copied after the elements have been added.
        bs.setBasicDataFrom(this);
        return bs;
    }
}
