/*
 * Produces one XHTML DOM for an element on a layout, reading either the current values of the
 * visible entries or those of a given version. The box factory makes one entry box per layout
 * entry. layoutRows groups the boxes into rows, and render fills the template engine's snippets
 * depth-first down each row's box tree. The "page" snippet then receives the escaped title, layout
 * name, print date and resource base together with the rendered rows, and its text is parsed into
 * a Document. Every snippet named by a box kind must exist in the engine, because fill throws on
 * an unknown name.
 */
package com.renrotix.datasheet.tohtml;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.tohtml.box.BoxComparatorHorizontal;
import com.renrotix.datasheet.tohtml.box.BoxComparatorHorizontalVertical;
import com.renrotix.datasheet.tohtml.box.SimpleBox;
import com.renrotix.datasheet.tohtml.box.html.HtmlBoxFactory;
import com.renrotix.datasheet.tohtml.box.html.TemplateEngine;
import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.Clock;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.context.i18n.LocaleContextHolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Renders an element's datasheet, as placed on a layout, into an XHTML document. The visible
 * layout entries become boxes; boxes whose vertical extents overlap share a row, laid out left to
 * right, and rows follow top to bottom. Each box renders through its snippet of the template
 * engine ("page", "row", "group", "column", "entry").
 */
public class DatasheetToHTML {

	private final DatasheetEntryValueReader reader;
	private final URL resourceBase;
	private final RenrotixElement element;
	private final DatasheetLayout layout;
	private final HtmlBoxFactory boxFactory;

	public DatasheetToHTML(DatasheetEntryValueReader reader, ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs,
			URL resourceBase, RenrotixElement element, DatasheetLayout layout, HtmlBoxFactory boxFactory) {
		this.reader = reader;
		this.resourceBase = resourceBase;
		this.element = element;
		this.layout = layout;
		this.boxFactory = boxFactory;
	}

	/**
	 * @param version the values of that version, or the current ones for null
	 * @param timezone the zone in which the date of the document is printed
	 */
	public Document renderAsDocument(TemplateEngine engine, Date version, TimeZone timezone) {
		List<DatasheetLayoutEntry> layoutEntries = layout.getVisibleLayoutEntries();
		List<DatasheetEntry> entries = new ArrayList<>();
		for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
			entries.add(layoutEntry.getEntry());
		}
		List<DatasheetEntryValue> values = version == null
				? reader.getAllCurrentValuesFor(element, entries)
				: reader.getValuesOfVersionWithLabels(element, entries, version);
		// The map lets each layout entry find its value with one lookup. An entry without a value
		// gets null, which the factory turns into an empty value, and if two values share an entry
		// id the later one wins.
		Map<Long, DatasheetEntryValue> valueByEntry = new HashMap<>();
		for (DatasheetEntryValue value : values) {
			valueByEntry.put(value.getEntryId(), value);
		}

		List<SimpleBox> boxes = new ArrayList<>();
		for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
			boxes.add(boxFactory.createEntryBox(layoutEntry, valueByEntry.get(layoutEntry.getEntry().getId())));
		}

		StringBuilder rows = new StringBuilder();
		for (SimpleBox row : layoutRows(boxes)) {
			rows.append(render(engine, row));
		}

		// The pattern comes from the message bundle for the current locale, and the caller's zone
		// is applied. Without a version, the clock's current time is printed.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				I18n.message("datasheet.dateFormat", LocaleContextHolder.getLocale()));
		dateFormat.setTimeZone(timezone);
		Map<String, String> page = new HashMap<>();
		page.put("title", HtmlBoxFactory.escape(element.getName()));
		page.put("layout", HtmlBoxFactory.escape(layout.getName()));
		page.put("date", HtmlBoxFactory.escape(dateFormat.format(version != null ? version : Clock.getNOW())));
		page.put("base", HtmlBoxFactory.escape(resourceBase != null ? resourceBase.toString() : ""));
		page.put("content", rows.toString());
		// Parsing fails with IllegalStateException unless the filled snippets form well-formed
		// XML, which is why every inserted text is escaped beforehand.
		return parse(engine.fill("page", page));
	}

	/**
	 * Walks the boxes in the comparator's order and tracks the lowest bottom of the current row. A
	 * box whose top is at or below that bottom closes the row and starts a new one. For example,
	 * boxes spanning 0–10, 5–20 and 20–30 give the rows {0–10, 5–20} and {20–30}, because 20 >=
	 * max(10, 20).
	 */
	private List<SimpleBox> layoutRows(List<SimpleBox> boxes) {
		List<SimpleBox> sorted = new ArrayList<>(boxes);
		sorted.sort(new BoxComparatorHorizontalVertical());
		List<SimpleBox> rows = new ArrayList<>();
		List<SimpleBox> current = new ArrayList<>();
		int bottom = Integer.MIN_VALUE;
		for (SimpleBox box : sorted) {
			if (!current.isEmpty() && box.getTop() >= bottom) {
				rows.add(createRow(current));
				current = new ArrayList<>();
			}
			current.add(box);
			// The first box of a row resets the bottom, so the previous row's extent, or the
			// initial MIN_VALUE, no longer counts.
			bottom = current.size() == 1 ? box.getBottom() : Math.max(bottom, box.getBottom());
		}
		if (!current.isEmpty()) {
			rows.add(createRow(current));
		}
		return rows;
	}

	/**
	 * Sorts the row left to right, wraps each box in a column box, merges the columns into one
	 * bounding group, and wraps that group in a row box. The resulting tree runs row > group >
	 * column > entry.
	 */
	private SimpleBox createRow(List<SimpleBox> overlapping) {
		overlapping.sort(new BoxComparatorHorizontal());
		List<SimpleBox> columns = new ArrayList<>();
		for (SimpleBox box : overlapping) {
			columns.add(boxFactory.createColumnBox(box));
		}
		return boxFactory.createRowBox(boxFactory.mergeOverlappingBoxes(columns));
	}

	/**
	 * Renders children first and puts their joined XHTML into the "children" parameter. The
	 * parameters are copied, so the box's own map stays unchanged.
	 */
	private String render(TemplateEngine engine, SimpleBox box) {
		StringBuilder children = new StringBuilder();
		for (SimpleBox child : box.getChildren()) {
			children.append(render(engine, child));
		}
		Map<String, String> params = new HashMap<>(box.getParams());
		params.put("children", children.toString());
		return engine.fill(box.getKind(), params);
	}

	private static Document parse(String xhtml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations refused, any rendered page that contains one fails to
			// parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xhtml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalStateException("Rendered datasheet is not valid XHTML", e);
		}
	}
}
