/*
 * Holds the Brazilian Portuguese texts for the font error keys, which ListResourceBundle serves
 * from the contents table.
 */
package de.torrino.dxf.fonts;

import java.util.ListResourceBundle;

public class DxfFontResourceBundle_pt_BR extends ListResourceBundle {
    /**
     * Each row pairs a key with its text, and %0 and %1 mark where arguments go.
     */
    private static final Object[][] contents = {
      { "err!Fonts",     "Não foi possível encontrar fontes..."        },
      { "err!LoadFont",  "Incapaz de carregar fonte %0 devido a "
                         + " exceção de e/s %1"                        },
    };

    protected Object[][] getContents() {
        return contents;
    }
}
