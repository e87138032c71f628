package de.torrino.dxf.image;

/**
 * DxfImageResourceBundle_en: Resource Bundle for ImageProvider, english.
 */
public class DxfImageResourceBundle_en extends DxfImageResourceBundle
{

}
