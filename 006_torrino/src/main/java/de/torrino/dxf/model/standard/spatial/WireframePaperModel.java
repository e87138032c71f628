package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.DefaultEntityDrawAbleConnector;
import de.torrino.geom.BoundingBox;

import java.util.Collection;
import java.util.Iterator;

/**
 * A model showing the wireframe images of the paper space for the {@link DxfFile}.
 *
 */
public class WireframePaperModel extends DrawAble3DModel
{
    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     */
    public WireframePaperModel( DxfFile dxf )
    {
        // Defaults along the chain: no discards, line styles on, connectors off, no minimal size.
        this(dxf, null);
    }

    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     * @param discards types to discard
     */
    public WireframePaperModel( DxfFile dxf, Collection discards )
    {
        this(dxf, discards, true);
    }

    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     * @param discards types to discard
     * @param broadlines support line styles?
     */
    public WireframePaperModel( DxfFile dxf, Collection discards, boolean broadlines )
    {
        this(dxf, discards, broadlines, false);
    }

    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     * @param discards types to discard
     * @param broadlines support line styles?
     * @param useConnectors control the connection between entities and draw-ables
     */
    public WireframePaperModel( DxfFile dxf, Collection discards, boolean broadlines, boolean useConnectors )
    {
        this(dxf, discards, broadlines, useConnectors, 0.0);
    }
    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     * @param discards types to discard
     * @param broadlines support line styles?
     * @param useConnectors control the connection between entities and draw-ables
     * @param minFactor the factor for the minimal size of valid entites, relative to the dxf bounding box diagonal
     */
    public WireframePaperModel( DxfFile dxf, Collection discards, boolean broadlines, boolean useConnectors, double minFactor )
    {
        super(dxf);

        DrawAble3D14Converter converter = new DrawAble3D14Converter();
        // Each listed type is switched off in the converter; null keeps its defaults. Elements
        // must be DxfConverter.EntityTypeEnum.
        if(discards != null)
        {
            Iterator dIt = discards.iterator();
            while(dIt.hasNext())
            {
                converter.setConvertedType((DxfConverter.EntityTypeEnum) dIt.next(), false);
            }
        }
        // A factor of zero or below sets no minimal size; otherwise the size is the factor times
        // the bounding box diagonal.
        if(minFactor > 0) {
            BoundingBox bb = dxf.getEntities().getBoundingBox(dxf);
            if(bb.isValid()) {
                converter.setMinimalSize(minFactor * bb.getDiagonal().length());
            }
        }
        // All settings must be made before convert() runs.
        converter.setSupportingLineStyle(broadlines);
        converter.setEntityDrawAbleConnector(new DefaultEntityDrawAbleConnector(useConnectors));
        converter.convert(dxf);
        // Unlike WireframeModel, this model always shows the paper space, whatever dxf.model.paper
        // says.
        setDrawableRootNode(converter.getPaper());
	}

}
