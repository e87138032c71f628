/*
 * Brazilian Portuguese message table keyed like the default bundle; Unicode escapes keep the
 * accented characters independent of the source file encoding.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.ListResourceBundle;

public class ModelStandardSpatialResourceBundle_pt_BR
    extends ListResourceBundle
{
  private static final Object[][] contents = {
      /*
       * messages
       */
      {"warn!XRefUnsupported", "BLOCO ' %0 ' referenciando arquivo externo ' %1 ' n\u00e3o \u00e9 convertido!"},
  };


  public Object[][] getContents() {
    return contents;
  }


}
