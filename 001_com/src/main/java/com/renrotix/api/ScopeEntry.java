/*
 * Carries the fixed description of a datasheet entry used as a scope column: id, title, the
 * datasheet type as text, and whether it is a table column.
 */
package com.renrotix.api;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.IScopeEntity;

public class ScopeEntry implements IScopeEntity {
	private final Long id;
	private final String title;
	private final String type;
	private final boolean isTableColumn;
	
	public ScopeEntry(Long id, String title, EDatasheetType type, boolean isTableColumn) {
		this.id = id;
		this.title = title;
		// The type must not be null, because its toString text is stored here and getType hands
		// out that string rather than the enum.
		this.type = type.toString();
		this.isTableColumn = isTableColumn;
	}

	@Override
	public final Long getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final String getType() {
		return type;
	}

	public final boolean getIsTableColumn() {
		return isTableColumn;
	}
}
