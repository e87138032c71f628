package com.renrotix.datasheet.proxy;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.IScopeEntityProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Proxy class for exchanging information about DatasheetEntry with clients. The type is kept as
 * the title of its EDatasheetType (e.g. "Date"), which is what the client and the proxy utils
 * compare with.
 */
public class DatasheetEntryProxy implements IScopeEntityProxy {

	private Long serverId;
	private String title;
	private String type;
	private boolean obsolete;
	private Map<String, Object> formatOptions = new HashMap<String, Object>();

	public DatasheetEntryProxy() {
		super();
	}

	/**
	 * Copies id, title, type, obsolete flag and format options of the entry; the format option map
	 * is copied, so later changes to it do not show in the entry.
	 */
	public DatasheetEntryProxy(DatasheetEntry entry) {
		this.serverId = entry.getId();
		this.title = entry.getTitle();
		this.type = entry.getType().getTitle();
		this.obsolete = entry.getObsolete();
		if (entry.getFormatOptions() != null) {
			this.formatOptions.putAll(entry.getFormatOptions());
		}
	}

	/**
	 * A new, not yet persisted entry (server id null) with the given title and everything else
	 * copied from this one.
	 */
	public DatasheetEntryProxy getCopy(String title) {
		DatasheetEntryProxy copy = new DatasheetEntryProxy();
		copy.title = title;
		copy.type = type;
		copy.obsolete = obsolete;
		copy.formatOptions.putAll(formatOptions);
		return copy;
	}

	/**
	 * Only container types (matrix, table, user selected links, file review) hold child entries.
	 */
	public Boolean canHaveChildren() {
		return EDatasheetType.getTypeFor(type).isContainer();
	}

	/**
	 * Custom date pattern in client syntax from the format option "dateFormat"; empty if not set.
	 */
	public String getDateFormat() {
		Object format = formatOptions.get("dateFormat");
		return format != null ? format.toString() : "";
	}

	/**
	 * "date" or "dateTime" from the format option "dateType"; null if not set.
	 */
	public String getDateType() {
		Object dateType = formatOptions.get("dateType");
		return dateType != null ? dateType.toString() : null;
	}

	public String getDebugName() {
		return serverId + ":DEP:" + title;
	}

	@Override
	public Long getServerId() {
		return serverId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public boolean isObsolete() {
		return obsolete;
	}

	public Map<String, Object> getFormatOptions() {
		return formatOptions;
	}

	/**
	 * Proxies with a server id are equal when the ids are; a proxy without one only equals itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		return serverId != null && other instanceof DatasheetEntryProxy && serverId.equals(((DatasheetEntryProxy) other).serverId);
	}

	@Override
	public int hashCode() {
		return serverId != null ? serverId.hashCode() : System.identityHashCode(this);
	}
}
