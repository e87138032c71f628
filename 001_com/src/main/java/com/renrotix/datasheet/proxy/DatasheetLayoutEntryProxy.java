/*
 * Holds one entry's placement and display settings (position, size, visibility, required and
 * editable flags, format and matrix sizing strings) together with the DatasheetEntryProxy it
 * describes, as a serializable object for clients. The layout-based create copies the server id
 * and every setting except children from a DatasheetLayoutEntry. The other create methods wrap an
 * entry with the field defaults and a server id of 0. Children start as an empty list that callers
 * such as DatasheetLayoutProxy fill in. getCopy duplicates the settings for another entry, but its
 * children start empty and its server id stays 0.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Proxy class for exchanging information about DatasheetLayoutEntry with clients
 *
 */
public class DatasheetLayoutEntryProxy implements Serializable {
	
	private static final long serialVersionUID = -4524157324750337943L;

	private long serverId;
	
	private int x=0;
	private int y=0;
	private int width=0;
	private int height=0;
	/**
	 * Starts empty, so getChildren on a new proxy never returns null; only setChildren can replace
	 * the list, and getCopy does not carry it over.
	 */
	private List<DatasheetLayoutEntryProxy> children=new ArrayList<DatasheetLayoutEntryProxy>();
	private boolean visible=false;
	private boolean required=false;
	private boolean editable=true;
	/**
	 * These defaults stay when a proxy is built from an entry alone; the layout-based constructor
	 * overwrites all of them.
	 */
	private String format="{}";
	private String matrixColumnWidths="";
	private String matrixRowHeights="";
	private DatasheetEntryProxy entry;
	
	public DatasheetLayoutEntryProxy () {
		super();
	}
	
	/**
	 * The assert is checked only when the JVM runs with assertions enabled; otherwise a null entry
	 * is stored, and getDebugName and canHaveChildren later throw NullPointerException.
	 */
	public DatasheetLayoutEntryProxy (DatasheetEntryProxy entry) {
		this();
		assert entry!=null;
		this.entry = entry;		
	}
	
	/**
	 * Chains through the entry constructor first so the defaults and entry are set, then
	 * overwrites every field except children from the layout; with assertions off, a null layout
	 * fails at layout.getId() with NullPointerException.
	 */
	private DatasheetLayoutEntryProxy(DatasheetEntryProxy entry, DatasheetLayoutEntry layout) {
		this(entry);
		assert layout!=null;
		this.serverId=layout.getId();
		this.x=layout.getX();
		this.y=layout.getY();
		this.width=layout.getWidth();
		this.height=layout.getHeight();
		this.visible=layout.getVisible();
		this.required=layout.getRequired();
		this.editable=layout.getEditable();
		this.format=layout.getFormat();
		this.matrixColumnWidths=layout.getMatrixColumnWidths();
		this.matrixRowHeights=layout.getMatrixRowHeights();
	}
	
	/**
	 * Creates a new proxy which represents the passed entry and layout information
	 */
	public static DatasheetLayoutEntryProxy create(DatasheetEntryProxy entry, DatasheetLayoutEntry layout) {
		return new DatasheetLayoutEntryProxy(entry, layout);
	}
	
	/**
	 * Creates a new proxy which represents the passed entry
	 * Server ID and layout information are not set
	 */
	public static DatasheetLayoutEntryProxy create(DatasheetEntryProxy entry) {
		return new DatasheetLayoutEntryProxy(entry);
	}
	
	/**
	 * Creates a list of new proxies representing the passed entries
	 * Server ID and layout information are not set
	 */
	public static List<DatasheetLayoutEntryProxy> create(List<DatasheetEntryProxy> entries) {
		List<DatasheetLayoutEntryProxy> proxies=new ArrayList<DatasheetLayoutEntryProxy>();
		for (DatasheetEntryProxy entry : entries) {
			proxies.add(new DatasheetLayoutEntryProxy(entry));
		}
		return proxies;
	}
	
	/**
	 * Creates a copy of this layout entry, but not the sub-layout beyond, referencing a
	 * different entry.
	 * @param entry The new entry which is cloned with this layout entry
	 * @return The new copy
	 */
	public DatasheetLayoutEntryProxy getCopy(DatasheetEntryProxy entry) {
		DatasheetLayoutEntryProxy newLayoutEntry=new DatasheetLayoutEntryProxy();
		newLayoutEntry.x=x;
		newLayoutEntry.y=y;
		newLayoutEntry.width=width;
		newLayoutEntry.height=height;
		newLayoutEntry.visible=visible;
		newLayoutEntry.required=required;
		newLayoutEntry.editable=editable;
		newLayoutEntry.format=format;
		newLayoutEntry.matrixColumnWidths=matrixColumnWidths;
		newLayoutEntry.matrixRowHeights=matrixRowHeights;
		newLayoutEntry.entry=entry;
		return newLayoutEntry;
	}
	
	/**
	 * For example, server id 12 and entry title "Name" give "12:DLE:Name"; throws
	 * NullPointerException if no entry was set.
	 */
	public String getDebugName() {
		return serverId+":DLE:"+entry.getTitle();
	}
	
	/**
	 * Delegates to the wrapped entry, so it throws NullPointerException when entry is null.
	 */
	public Boolean canHaveChildren() {
		return entry.canHaveChildren();
	}
	
	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Returns the live list, so adding to it, as DatasheetLayoutProxy.assignChildProxies does,
	 * changes this proxy directly.
	 */
	public List<DatasheetLayoutEntryProxy> getChildren() {
		return children;
	}

	public void setChildren(List<DatasheetLayoutEntryProxy> children) {
		this.children = children;
	}

	/**
	 * getVisible and isVisible read the same field, as do the paired getters for required and
	 * editable.
	 */
	public boolean getVisible() {
		return visible;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getRequired() {
		return required;
	}
	
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getEditable() {
		return editable;
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	public String getMatrixColumnWidths() {
		return matrixColumnWidths;
	}

	public void setMatrixColumnWidths(String matrixColumnWidths) {
		this.matrixColumnWidths = matrixColumnWidths;
	}

	public String getMatrixRowHeights() {
		return matrixRowHeights;
	}

	public void setMatrixRowHeights(String matrixRowHeights) {
		this.matrixRowHeights = matrixRowHeights;
	}

	public DatasheetEntryProxy getEntry() {
		return entry;
	}

	public void setEntry(DatasheetEntryProxy entry) {
		this.entry = entry;
	}

}
