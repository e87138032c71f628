/*
 * Builds a client-side view of a DatasheetLayout: a named flat list of layout entry proxies, one
 * per supplied entry proxy, with parent-child links rebuilt from the domain layout. createFrom
 * first looks up each entry proxy's layout entry by entry id and wraps the pair. It then indexes
 * the result by layout entry id and records the non-empty child lists of entries that can have
 * children. assignChildProxies links children in a second pass, once every proxy exists. Child
 * proxies stay in the flat layoutEntries list as well as in their parent's children.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.proxy.INamedEntityProxy;
import com.renrotix.util.DatasheetLayoutEntryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Proxy class for exchanging information about DatasheetLayout with clients
 */
public class DatasheetLayoutProxy implements INamedEntityProxy {

	private Long serverId;
	private String name;
	
	private List<DatasheetLayoutEntryProxy> layoutEntries=new ArrayList<DatasheetLayoutEntryProxy>();

	/**
	 * This is a single shared instance with server id -1; its setters and its entry list are
	 * mutable, so a change made through them is seen by every user of FALLBACK.
	 */
	public static final DatasheetLayoutProxy FALLBACK=new DatasheetLayoutProxy(-1);
	
	public DatasheetLayoutProxy() {
		super();
	}

	public DatasheetLayoutProxy(long serverId) {
		this.serverId=serverId;
	}
	
	/**
	 * Creates proxies from a list containing the domain objects
	 * @param entryProxies A list containing DatasheetEntryProxy instances for the entries part of these proxies
	 */
	public static List<DatasheetLayoutProxy> createFrom(List<DatasheetLayout> layouts, List<DatasheetEntryProxy> entryProxies) {
		List<DatasheetLayoutProxy> proxies=new ArrayList<DatasheetLayoutProxy>();
		for (DatasheetLayout layout : layouts) {
			proxies.add(createFrom(layout, entryProxies));
		}
		return proxies;
	}
	
	/**
	 * Creates a proxy from the domain object
	 * @param entryProxies A list containing DatasheetEntryProxy instances for the entries part of this proxy
	 */
	public static DatasheetLayoutProxy createFrom(DatasheetLayout layout, List<DatasheetEntryProxy> entryProxies) {
				
		DatasheetLayoutProxy result=new DatasheetLayoutProxy();
		result.serverId=layout.getId();
		result.name=layout.getName();
		// Looked up below by each entry proxy's server id, while the two maps that follow are
		// keyed by layout entry id.
		Map<Long, DatasheetLayoutEntry> entryIdToLayoutEntry=DatasheetLayoutEntryUtils.toEntryIdMap(layout.getLayoutEntries());
		Map<Long, DatasheetLayoutEntryProxy> idToLayoutEntryProxy=new HashMap<Long, DatasheetLayoutEntryProxy>();
		Map<Long, List<DatasheetLayoutEntry>> idToLayoutEntryChildren=new HashMap<Long, List<DatasheetLayoutEntry>>();
		for (DatasheetEntryProxy entryProxy : entryProxies) {
			// Every entry proxy needs a layout entry in this layout; a missing one gives null here
			// and makes the proxy constructor fail.
			DatasheetLayoutEntry layoutEntry=entryIdToLayoutEntry.get(entryProxy.getServerId());
			DatasheetLayoutEntryProxy layoutEntryProxy=DatasheetLayoutEntryProxy.create(entryProxy, layoutEntry);
			idToLayoutEntryProxy.put(layoutEntry.getId(), layoutEntryProxy);
			// Child lists are kept only for entries that allow children. Null or empty lists are
			// skipped, so the second pass can treat a missing key as no children.
			if (entryProxy.canHaveChildren()) {
				if ((layoutEntry.getChildren()!=null) && (layoutEntry.getChildren().size()>0)) {
					idToLayoutEntryChildren.put(layoutEntry.getId(), layoutEntry.getChildren());
				}
			}
			//initially add all layout entries to the proxy
			result.layoutEntries.add(layoutEntryProxy);
		}
		// Must run after the loop, because a child can come later in entryProxies than its parent
		// and only then has a proxy in idToLayoutEntryProxy.
		assignChildProxies(result, idToLayoutEntryChildren, idToLayoutEntryProxy);
		return result;
	}

	private static void assignChildProxies(DatasheetLayoutProxy result,
			Map<Long, List<DatasheetLayoutEntry>> idToLayoutEntryChildren,
			Map<Long, DatasheetLayoutEntryProxy> idToLayoutEntryProxy) {
		// getServerId returns the layout entry id set by the layout-based create, which matches
		// the child map's keys. For example, parent 5 with children [7, 9], where only 7 has a
		// proxy, ends up with a single child, the proxy for 7.
		for (DatasheetLayoutEntryProxy layoutEntryProxy : result.layoutEntries) {
			List<DatasheetLayoutEntry> children=idToLayoutEntryChildren.get(layoutEntryProxy.getServerId());
			if (children==null)
				continue;
			for (DatasheetLayoutEntry layoutEntry : children) {
				DatasheetLayoutEntryProxy childLayoutEntryProxy=idToLayoutEntryProxy.get(layoutEntry.getId());
				// Children whose entry was not among the supplied entry proxies are skipped.
				if (childLayoutEntryProxy!=null) {
					layoutEntryProxy.getChildren().add(childLayoutEntryProxy);
				}
			}
		}
	}
	
	public String getDebugName() {
		return serverId+":DL:"+name;
	}
	
	@Override
	public Long getServerId() {
		return serverId;
	}

	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DatasheetLayoutEntryProxy> getLayoutEntries() {
		return layoutEntries;
	}

	public void setLayoutEntries(List<DatasheetLayoutEntryProxy> layoutEntries) {
		this.layoutEntries = layoutEntries;
	}
	
	/**
	 * Returns the first layout entry whose entry has the given title, or null if there is none.
	 */
	public DatasheetLayoutEntryProxy findLayoutEntryByEntryTitle(String title) {
		// Calls equals on each entry's title, so a null title throws NullPointerException; when
		// titles repeat, the earliest match in list order wins.
		for (DatasheetLayoutEntryProxy layoutEntry : layoutEntries) {
			if (layoutEntry.getEntry().getTitle().equals(title)) {
				return layoutEntry;
			}
		}
		return null;
	}
	
}
