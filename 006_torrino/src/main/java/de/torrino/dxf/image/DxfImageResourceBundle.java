package de.torrino.dxf.image;

import java.util.ListResourceBundle;

/**
 * DxfImageResourceBundle
 */
public class DxfImageResourceBundle extends ListResourceBundle
{

    /**
     * These keys must match the messages thrown by DxfImageProvider3D.createModel.
     */
    private static Object[][] content = {
            { "errNoPaperEntities", "Paper space model is empty!" },
            { "errNoModelEntities", "Model is empty!" },
    };

    /**
     * Overwrite this method to provide the content.
     * 
     * @return entries in the resources bundle
     */
    @Override
    protected Object[][] getContents()
    {
        return content;
    }

}
