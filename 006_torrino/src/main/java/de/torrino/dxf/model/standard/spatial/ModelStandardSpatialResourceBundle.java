/*
 * Default message table for this package, looked up by key through ListResourceBundle; the caller
 * fills the placeholders %0 and %1.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.ListResourceBundle;

public class ModelStandardSpatialResourceBundle
    extends ListResourceBundle
{
  private static final Object[][] contents = {
      /*
       * messages
       */
      {"warn!XRefUnsupported", "BLOCK '%0' referencing external file '%1' is not converted!"},
  };


  public Object[][] getContents() {
    return contents;
  }


}
