/*
 * Static helpers over datasheet values: give them one timestamp, replace names by ids in formulas,
 * trim plain strings, load the current values of stepwise rule condition entries, index entry
 * proxies by server id, and strip HTML tags. The list helpers change the given values in place and
 * return nothing.
 */
package com.renrotix.datasheet;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.StepwiseRuleProxy;
import com.renrotix.formula.replace.FormulaReplacer;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.EndTag;
import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;

public final class DatasheetUtils {
	public static void setSameTimestamp(List<DatasheetEntryValue> values, Date timestampToSet) {
		for (DatasheetEntryValue value : values) {
			value.setTimestamp(timestampToSet);
		}
	}


	public static void replaceNamesByIds(FormulaReplacer formulaReplacer, RenrotixElement renrotixElement,
			List<DatasheetEntryValue> values) {
		for (DatasheetEntryValue value : values) {
			value.globalReplaceNamesByIds(formulaReplacer, renrotixElement);
		}
	}


	public static void trimStringValues(List<DatasheetEntryValue> values) {
		for (DatasheetEntryValue value : values) {
			// Formula values are skipped so their text is left as it is; a non-formula STRING
			// value must have a non-null value, since trim is called on it.
			if (value.getType().equals(EDatasheetType.STRING) && !value.isFormula()) {
				value.setValue(value.getValue().trim());
			}
		}
	}


	public static List<DatasheetEntryValue> getAllStepwiseConditionValues(List<StepwiseRuleProxy> rules,
			RenrotixElement element,
			DatasheetDAOHolder datasheetDAOHolder,
			AbstractSheetFillingRepository sheetFillingRepository) {
		// Ids are kept in rule order; rules that share a condition entry add its id more than
		// once.
		List<Long> conditionEntryIds = new ArrayList<>();
		for (StepwiseRuleProxy rule : rules) {
			conditionEntryIds.add(rule.getConditionEntryId());
		}

		List<DatasheetEntry> conditionEntries = datasheetDAOHolder.getDatasheetEntryDAO().getAll(conditionEntryIds);

		// Reads current values of the condition entries only, for the one element.
		return sheetFillingRepository.getCurrentValuesFor(element, conditionEntries);
	}


	public static Map<Long, DatasheetEntryProxy> entryProxyListToMap(List<DatasheetEntryProxy> entryProxies) {
		Map<Long, DatasheetEntryProxy> entryProxyMap = new HashMap<>();
		for (DatasheetEntryProxy entryProxy : entryProxies) {
			// Duplicate server ids keep the last proxy in the list.
			entryProxyMap.put(entryProxy.getServerId(), entryProxy);
		}

		return entryProxyMap;
	}


	/**
	 * Removes every start and end tag but keeps the text between them, ending each paragraph with
	 * a newline. For example, "<p>a</p><p>b</p>" gives "a\nb\n". Character references are left as
	 * they are.
	 */
	public static String removeTags(String doc) {
		Source source = new Source(doc);
		OutputDocument output = new OutputDocument(source);
		List<Element> elementList = source.getAllElements();
		for (Element element : elementList) {
			StartTag st = element.getStartTag();
			output.remove(st);
			// Tags such as "<br/>" close themselves, so there is nothing more to remove and no
			// newline is added.
			if (element.getStartTag().isSyntacticalEmptyElementTag()) {
				// an empty element tag has no content and no end tag
				continue;
			}
			if ("p".equals(element.getName())) {
				// Inserted at the element's end, after its end tag, so the newline follows the
				// paragraph text.
				output.insert(element.getEnd(), "\n");
			}
			EndTag et = element.getEndTag();
			// Null for elements with no end tag, such as "<br>" or an unclosed tag.
			if (et != null) {
				output.remove(et);
			}
		}

		return output.toString();
	}
}
