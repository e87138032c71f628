/*
 * Rebuilds prev/next formula state unless legacy prev/next is enabled in the config. All records
 * in the prev/next formula DAO are terminated. The reader's current formula values for prev/next
 * are then grouped by element and run through the complete-reevaluation update process at the
 * current clock time.
 */
package com.renrotix.datasheet.prevnext;

import com.renrotix.dao.impl.datasheet.PrevNextFormulaDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.process.DatasheetUpdateProcessWithCompleteReevalution;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;
import com.renrotix.util.RenrotixConfigHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrevNextRecreator {

	public static void recreate(PrevNextFormulaDAO prevNextFormulaDAO, DatasheetEntryValueReader valueReader,
			DatasheetUpdateProcessWithCompleteReevalution datasheetUpdateProcess, SystemUser user,
			LocalWorldChangeList changeList) {
		if (RenrotixConfigHolder.getConfig().isLegacyPrevNextEnabled()) {
			return;
		}
		prevNextFormulaDAO.terminateAll();
		
		List<DatasheetEntryValue> candidates = valueReader.getCurrentFormulaValuesForPrevNext();
		
		Map<RenrotixElement, List<DatasheetEntryValue>> toRewrite = new HashMap<>();
		for (DatasheetEntryValue candidate : candidates) {
			// computeIfAbsent creates each element's list once, so values that share an element
			// land in one list, in reader order.
			toRewrite.computeIfAbsent(candidate.getElement(), k -> new ArrayList<>()).add(candidate);
		}
		datasheetUpdateProcess.executeMassive(changeList, user, toRewrite, Clock.getNOW());
	}

}
