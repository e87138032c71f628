/*
 * Wraps a layout, its entry values and an optional element so a renderer can lay them out as
 * Bootstrap rows, and passes the type and layout CSS and JavaScript through from that renderer.
 * The rows are built on the first getRows call and then reused. Every query about files, tours,
 * file-tag buttons and writable values walks those cached rows. The map of embedded file-tag
 * buttons is also built lazily from the rows and kept. Neither cache is cleared once it is filled.
 */
package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.button.actionbutton.setfiletags.SetFileTagsConfig;
import com.renrotix.mobile.ValueHelper;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bootstrap datasheet encapsulation.
 */
public class BootstrapDatasheet {

	private final BootstrapLayoutRenderer renderer;
	private final Locale userLocale;
	private RenrotixElement element;
	private final DatasheetLayout layout;
	private final List<DatasheetEntryValue> values;
	/**
	 * Stays null until getEmbeddedFileTagButtons first runs, then maps each file-links id to its
	 * button value.
	 */
	private Map<Long, DatasheetEntryValue> embeddedFileTagButtons = null;
	private final Boolean editable;

	/**
	 * Stays null until the first getRows call, which fills it once from the renderer using the
	 * values and the element.
	 */
	private List<BootstrapRow> rows;

	/**
	 * Set by callers through setRendered; nothing else in this class reads it.
	 */
	private boolean rendered = false;

	public BootstrapDatasheet(
			final BootstrapLayoutRenderer renderer,
			final Locale userLocale,
			final RenrotixElement element,
			final DatasheetLayout layout,
			final List<DatasheetEntryValue> values,
			final Boolean editable) {
		this.renderer = renderer;
		this.userLocale = userLocale;
		this.element = element;
		this.layout = layout;
		this.values = values;
		this.editable = editable;
	}

	public BootstrapDatasheet(
			final BootstrapLayoutRenderer renderer,
			final Locale userLocale,
			final DatasheetLayout layout,
			final List<DatasheetEntryValue> values,
			final Boolean editable) {
		// Passes a null element, so getElement returns null and the renderer receives null as the
		// element.
		this(renderer, userLocale, null, layout, values, editable);
	}

	public Locale getUserLocale() {
		return userLocale;
	}

	public RenrotixElement getElement() {
		return element;
	}

	public DatasheetLayout getLayout() {
		return layout;
	}

	public Long getTypeId() {
		// Walks from the layout to its datasheet to the data type; a null link anywhere in that
		// chain throws NullPointerException.
		return layout.getDatasheet().getRenrotixDataType().getId();
	}

	public Long getLayoutId() {
		return layout.getId();
	}

	public Boolean getEditable() {
		return editable;
	}

	public List<BootstrapRow> getRows() {
		// The first caller triggers rendering; later calls return the same list even if the values
		// have changed since.
		if (rows == null) {
			rows = renderer.renderAsBootstrapLayout(values, element);
		}
		return rows;
	}

	public String getTypeCSS() {
		return renderer.getTypeCSS();
	}

	public String getLayoutCSS() {
		return renderer.getLayoutCSS();
	}

	public String getTypeJS() {
		return renderer.getTypeJS();
	}

	public String getLayoutJS() {
		return renderer.getLayoutJS();
	}

	public String getAuthorName(final SystemUserDAO userDAO) {
		return ValueHelper.getAuthorRealName(values, userDAO);
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(final boolean rendered) {
		this.rendered = rendered;
	}

	public Boolean hasTour() {
		// Builds the rows first if no call has built them yet, because the renderer inspects
		// rendered rows.
		return renderer.hasTour(getRows());
	}

	public Boolean hasValuesWithFiles() {
		// Returns at the first row that reports files; with no rows the result is false.
		for (final BootstrapRow row : getRows()) {
			if (row.hasValuesWithFiles()) {
				return true;
			}
		}
		return false;
	}

	public List<DatasheetEntryValue> getValuesWithFiles() {
		// Builds a new list on each call, joined in row order, and keeps duplicates across rows.
		final List<DatasheetEntryValue> valuesWithFiles = new ArrayList<>();
		for (final BootstrapRow row : getRows()) {
			valuesWithFiles.addAll(row.getValuesWithFiles());
		}
		return valuesWithFiles;
	}

	public Map<Long, DatasheetEntryValue> getEmbeddedFileTagButtons() {
		// On the first call, collects the file-tag buttons from every row, then keeps only VALID
		// ones whose config, built from the stored value, is marked embedded.
		if (embeddedFileTagButtons == null) {
			final List<DatasheetEntryValue> visibleFileTagButtons = new ArrayList<>();
			for (final BootstrapRow row : getRows()) {
				visibleFileTagButtons.addAll(row.getFileTagButtons());
			}
			embeddedFileTagButtons = new HashMap<>();
			for (final DatasheetEntryValue value : visibleFileTagButtons) {
				if (value.getState() == EntryValueState.VALID) {
					final SetFileTagsConfig config = new SetFileTagsConfig(value.getValue());
					if (config.isEmbedded()) {
						// A later button with the same file-links id replaces an earlier one, so
						// the last one in row order wins; for example, two embedded buttons that
						// both point at id 7 leave only the second in the map.
						embeddedFileTagButtons.put(config.getFileLinksId(), value);
					}
				}
			}
		}
		return embeddedFileTagButtons;
	}

	public DatasheetEntryValue findEmbeddedFileTagButtonByFileLinksId(final Long fileLinksId) {
		// Returns null when no embedded button targets that id.
		return getEmbeddedFileTagButtons().get(fileLinksId);
	}

	public Boolean hasWritableValues() {
		// Returns true as soon as any row has a writable value, and false when there are no rows.
		for (final BootstrapRow row : getRows()) {
			if (row.hasWritableValues()) {
				return true;
			}
		}
		return false;
	}
}
