/*
 * Adds no entries of its own, so English lookups get what DxfFontResourceBundle supplies.
 */
package de.torrino.dxf.fonts;

public class DxfFontResourceBundle_en extends DxfFontResourceBundle {
}
