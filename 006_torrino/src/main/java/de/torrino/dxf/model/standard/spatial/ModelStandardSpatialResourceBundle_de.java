/*
 * German message table with the same key as the default bundle; ListResourceBundle selects it for
 * German locales through its _de name suffix.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.ListResourceBundle;

public class ModelStandardSpatialResourceBundle_de
    extends ListResourceBundle
{
  private static final Object[][] contents = {
      /*
       * messages
       */
      {"warn!XRefUnsupported", "Der BLOCK '%0', der die externe Datei "
                               + "'%1' referenziert, wird nicht konvertiert!"},
  };


  public Object[][] getContents() {
    return contents;
  }


}
