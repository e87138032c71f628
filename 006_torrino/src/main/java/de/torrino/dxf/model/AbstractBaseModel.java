package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.HashSet;
import java.util.Set;

/**
 * A model of a DXF file.
 */
public class AbstractBaseModel implements Model
{

    private DxfFile dxfFile;
    private final String dxfFileName;
    private DxfLAYER[] layers;
    /**
     * Adding a listener twice keeps one entry. Notification order is not defined.
     */
    private Set modelChangeListeners = new HashSet();
    private final DxfLAYER defaultLayer;

    /**
     * Constructor setting <code>keepDxfFile</code> to <code>false</code>.
     *
     * @param dxfFile the DxfFile to use for model creation
     */
    public AbstractBaseModel(final DxfFile dxfFile)
    {
        this(dxfFile, false);
    }

    /**
     * Default constructor.
     *
     * @param dxfFile        the DxfFile to use for model creation
     * @param keepDxfFile TRUE, if the DxfFile should be hold by this model.
     */
    public AbstractBaseModel(final DxfFile dxfFile, final boolean keepDxfFile)
    {
        // Without keepDxfFile the file is not referenced, and getDxfFile() returns null until
        // setDxfFile is called.
        this.dxfFile = keepDxfFile ? dxfFile : null;
        // The array is sized from getLayerTableLength(). If elements() yields more entries the
        // loop throws ArrayIndexOutOfBoundsException, and if it yields fewer the last slots stay
        // null.
        this.layers = new DxfLAYER[dxfFile.getLayerTableLength()];
        int i = 0;
        for(Object layer: dxfFile.getLayerTable().elements())
        {
            this.layers[i++] = (DxfLAYER) layer;
        }
        this.dxfFileName = dxfFile.getFilename();
        this.defaultLayer = dxfFile.getLayer("0");
    }

    /**
     * @return all layers in an array
     */
    public DxfLAYER[] getLayers()
    {
        // This is the internal array itself, so changes by the caller show up in the model.
        return this.layers;
    }

    /**
     * @return the filename of the loaded DXF file.
     */
    public String getDxfFileName()
    {
        return this.dxfFileName;
    }

    /**
     * @see de.torrino.dxf.model.Model#addModelChangeListener(de.torrino.dxf.model.ModelChangeListener)
     */
    public void addModelChangeListener(ModelChangeListener modelChangeListener)
    {
        this.modelChangeListeners.add(modelChangeListener);
    }

    /**
     * @see de.torrino.dxf.model.Model#removeModelChangeListener(de.torrino.dxf.model.ModelChangeListener)
     */
    public boolean removeModelChangeListener(ModelChangeListener modelChangeListener)
    {
        return this.modelChangeListeners.remove(modelChangeListener);
    }

    /**
     * Notify interested parties that the model has changed.
     */
    protected void fireModelChanged()
    {
        // A listener that adds or removes listeners during this loop makes the HashSet iteration
        // throw ConcurrentModificationException.
        for(ModelChangeListener listener: (Set<ModelChangeListener>)this.modelChangeListeners)
        {
            listener.modelChanged(this);
        }
    }

    /**
     * @return The layer #0 (the default layer) in the model.
     */
    public DxfLAYER getDefaultLayer()
    {
        return this.defaultLayer;
    }

    /**
     * @return the <code>DxfFile</code> from which the model was constructed,
     *          or <code>null</code> if the model was not requested to keep it.
     */
    public DxfFile getDxfFile()
    {
        return this.dxfFile;
    }

    /**
     * @param dxfFile the dxfFile the model was constructed from.
     */
    public void setDxfFile(DxfFile dxfFile)
    {
        this.dxfFile = dxfFile;
    }

}
