/*
 * English bundle that inherits the default table unchanged from its superclass.
 */
package de.torrino.dxf.model.standard.spatial;

public class ModelStandardSpatialResourceBundle_en
    extends ModelStandardSpatialResourceBundle
{
}
