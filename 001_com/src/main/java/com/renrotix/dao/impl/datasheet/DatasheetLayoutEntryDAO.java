package com.renrotix.dao.impl.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.dao.util.TypeDAOHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout entries (table datasheet_layout_entry), read from the layouts of the datasheets as the
 * data types load them.
 */
public class DatasheetLayoutEntryDAO {

	private final TypeDAOHolder typeDAOs;
	private final DatasheetLayoutDAO layoutDAO;

	public DatasheetLayoutEntryDAO(TypeDAOHolder typeDAOs, DatasheetLayoutDAO layoutDAO) {
		this.typeDAOs = typeDAOs;
		this.layoutDAO = layoutDAO;
	}

	/**
	 * @return the layout entries of all layouts of the datasheet that place an entry of the type
	 */
	public List<DatasheetLayoutEntry> findAllByDatasheetAndEntryType(Long datasheetId, EDatasheetType type) {
		List<DatasheetLayoutEntry> result = new ArrayList<>();
		RenrotixDataType dataType = typeDAOs.findByDatasheetId(datasheetId);
		if (dataType != null) {
			for (DatasheetLayout layout : dataType.getDatasheet().getLayouts()) {
				for (DatasheetLayoutEntry layoutEntry : layout.getLayoutEntries()) {
					if (layoutEntry.getEntry() != null && layoutEntry.getEntry().getType() == type) {
						result.add(layoutEntry);
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return the layout entries of the stored layout that are visible and required
	 */
	public List<DatasheetLayoutEntry> findAllVisibleAndMandatoryByLayout(DatasheetLayout layout) {
		List<DatasheetLayoutEntry> result = new ArrayList<>();
		DatasheetLayout stored = layoutDAO.get(layout.getId());
		if (stored != null) {
			for (DatasheetLayoutEntry layoutEntry : stored.getLayoutEntries()) {
				if (layoutEntry.isVisible() && layoutEntry.isRequired()) {
					result.add(layoutEntry);
				}
			}
		}
		return result;
	}
}
