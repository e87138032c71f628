/*
 * Indexes datasheet versions by element id. When several versions share an element id, the last
 * one in the list wins.
 */
package com.renrotix.util;

import com.renrotix.datasheet.DatasheetVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatasheetVersionUtils {

	public static Map<Long, DatasheetVersion> toElementIdMap(List<DatasheetVersion> versions) {
		Map<Long, DatasheetVersion> versionMap = new HashMap<>(versions.size());
		for(DatasheetVersion version : versions)
			versionMap.put(version.getElementId(), version);
		return versionMap;
	}

}
