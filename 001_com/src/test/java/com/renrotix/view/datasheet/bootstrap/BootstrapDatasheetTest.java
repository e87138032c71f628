/*
 * Builds BootstrapDatasheet instances over hand-made values with a recording renderer and checks
 * what they find in the rendered rows. The datasheet finds the file-link values, finds the
 * embedded set-file-tags button by its file links id, and tells whether any value is writable. The
 * renderer gives each value its own row with an editable layout entry and nests the action button
 * one row deeper, so finding the button shows the datasheet looks inside nested rows. A second
 * datasheet holding only the condition value reports no files and no writable value.
 */
package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BootstrapDatasheetTest {

	@Test
	void findsTheFilesTheEmbeddedFileTagButtonsAndTheWritableValuesOfItsRows() {
		RenrotixObject element = element(3, "e");
		DatasheetEntry files = entry(1, EDatasheetType.FILE_LINK);
		DatasheetEntry condition = entry(2, EDatasheetType.CONDITION);
		DatasheetEntry button = entry(3, EDatasheetType.ACTION_BUTTON);
		// The button gets a SET_FILE_TAGS definition, the kind the file-tag button lookup below is
		// asked to find.
		ButtonDefinition definition = new ButtonDefinition();
		definition.setActionButtonType(EActionButtonType.SET_FILE_TAGS);
		button.setButtonDefinition(definition);
		DatasheetEntryValue fileValue = value(element, files, "[]", 0);
		// The button's JSON value marks it embedded with fileLinksId 1, the id the lookup below
		// searches for.
		DatasheetEntryValue buttonValue = value(element, button, "{\"embedded\": true, \"fileLinksId\": 1}", 0);
		List<DatasheetEntryValue> values = List.of(fileValue, value(element, condition, "true", 0), buttonValue);
		// One row per value, in a nested row for the button; every layout entry is editable.
		Renderer renderer = new Renderer();

		// The element is passed here and should reach the renderer; the test expects exactly one
		// render call.
		BootstrapDatasheet datasheet = new BootstrapDatasheet(renderer, Locale.ENGLISH, element, null, values, true);

		assertEquals(List.of(fileValue), datasheet.getValuesWithFiles());
		assertTrue(datasheet.hasValuesWithFiles());
		// assertSame requires the lookup to return the stored value object itself, not a copy of
		// it.
		assertSame(buttonValue, datasheet.findEmbeddedFileTagButtonByFileLinksId(1L));
		assertTrue(datasheet.hasWritableValues());
		assertSame(element, renderer.element);
		assertEquals(1, renderer.calls);

		// Without the file links value only the condition, a formula-only type, and the button remain.
		BootstrapDatasheet withoutFiles = new BootstrapDatasheet(new Renderer(), Locale.ENGLISH, null, values.subList(1, 2), true);
		assertFalse(withoutFiles.hasValuesWithFiles());
		assertFalse(withoutFiles.hasWritableValues());
	}

	/**
	 * Records the element of the last render call and how many calls were made. Only
	 * renderAsBootstrapLayout builds rows; the other methods return empty results.
	 */
	private static class Renderer implements BootstrapLayoutRenderer {
		private RenrotixElement element;
		private int calls;

		@Override
		public List<BootstrapRow> renderAsBootstrapLayout(Collection<DatasheetEntryValue> values, RenrotixElement element) {
			this.element = element;
			calls++;
			List<BootstrapRow> rows = new ArrayList<>();
			for (DatasheetEntryValue value : values) {
				DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
				layoutEntry.setEntry(value.getEntry());
				layoutEntry.setEditable(true);
				// The column carries the editable layout entry and the value; every other argument
				// is null.
				BootstrapColumn column = new BootstrapColumn(null, null, layoutEntry, value, null, null);
				if (value.getEntry().getType() == EDatasheetType.ACTION_BUTTON) {
					// The button's column is wrapped in a column holding one row, so the button
					// sits one level below the top row.
					column = new BootstrapColumn(null, null, null, null, List.of(new BootstrapRow(null, null, List.of(column), null)), null);
				}
				rows.add(new BootstrapRow(null, null, List.of(column), null));
			}
			return rows;
		}

		@Override
		public List<BootstrapRow> renderAsBootstrapLayout(Collection<DatasheetEntryValue> values) {
			return renderAsBootstrapLayout(values, null);
		}

		@Override
		public List<BootstrapColumn> getBootstrapColumnsForValues(Collection<DatasheetEntryValue> values, RenrotixElement element) {
			return List.of();
		}

		@Override
		public String getTypeCSS() {
			return "";
		}

		@Override
		public String getLayoutCSS() {
			return "";
		}

		@Override
		public String getTypeJS() {
			return "";
		}

		@Override
		public String getLayoutJS() {
			return "";
		}

		@Override
		public Boolean hasTour(List<BootstrapRow> rows) {
			return false;
		}

		@Override
		public Collection<DatasheetLayoutEntry> getLayoutEntries() {
			return List.of();
		}
	}
}
