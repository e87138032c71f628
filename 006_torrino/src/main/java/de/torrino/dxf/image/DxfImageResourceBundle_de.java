package de.torrino.dxf.image;

import java.util.ListResourceBundle;

/**
 * DxfImageResourceBundle_de: Resource Bundle for ImageProvider, german.
 */
public class DxfImageResourceBundle_de extends ListResourceBundle
{

    /**
     * Same keys as the base bundle. A key missing here falls back to the parent bundle's English
     * text.
     */
    private static Object[][] content = {
            { "errNoPaperEntities", "Papierbereichsmodell ist leer!" },
            { "errNoModelEntities", "Modell ist leer!" },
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
