package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfConverter;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.standard.DefaultEntityDrawAbleConnector;
import de.torrino.geom.BoundingBox;
import de.torrino.util.Utility;

import java.util.Collection;
import java.util.Iterator;

/**
 * A wireframe model for the given data.
 *
 */
public class WireframeModel extends DrawAble3DModel
{
    /**
     * Init this wireframe model with the given data.
     * 
     * @param dxf the data to portray
     */
    public WireframeModel( DxfFile dxf )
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
    public WireframeModel( DxfFile dxf, Collection discards )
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
    public WireframeModel( DxfFile dxf, Collection discards, boolean broadlines )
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
    public WireframeModel( DxfFile dxf, Collection discards, boolean broadlines, boolean useConnectors )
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
    public WireframeModel( DxfFile dxf, Collection discards, boolean broadlines, boolean useConnectors, double minFactor )
    {
        super(dxf);

        DrawAble3D14Converter converter = new DrawAble3D14Converter();
        // Each listed type is switched off in the converter; null keeps its defaults. Elements
        // that are not DxfConverter.EntityTypeEnum raise a ClassCastException.
        if(discards != null)
        {
            Iterator dIt = discards.iterator();
            while(dIt.hasNext())
            {
                converter.setConvertedType((DxfConverter.EntityTypeEnum) dIt.next(), false);
            }
        }
        // A factor of zero or below sets no minimal size. Otherwise it scales the diagonal, e.g.
        // 0.001 with a diagonal of 5000 gives a minimal size of 5.
        if(minFactor > 0) {
            BoundingBox bb = dxf.getEntities().getBoundingBox(dxf);
            // An invalid bounding box gives no usable diagonal, so no minimal size is set.
            if(bb.isValid()) {
                converter.setMinimalSize(minFactor * bb.getDiagonal().length());
            }
        }
        // All settings must be made before convert() runs.
        converter.setSupportingLineStyle(broadlines);
        converter.setEntityDrawAbleConnector(new DefaultEntityDrawAbleConnector(useConnectors));
        converter.convert(dxf);
        // The boolean parameter dxf.model.paper, false by default, chooses the paper space root
        // instead of the model space root.
        if(Utility.getBooleanParameter("dxf.model.paper", false))
        {
            setDrawableRootNode(converter.getPaper());
        }
        else
        {
            setDrawableRootNode(converter.getModel());
        }
    }

}
