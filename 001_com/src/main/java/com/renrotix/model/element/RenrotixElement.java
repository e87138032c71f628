package com.renrotix.model.element;

import com.renrotix.model.EState;
import com.renrotix.model.INamedEntity;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.Date;
import java.util.Objects;

/**
 * Base of the element tree: top-level elements (objects, processes), aspects, nodes and
 * connections. The getIs* flags follow the element kind; subclasses switch on their own flag.
 * Equality is by database id, so the same element loaded twice is one map key.
 */
public abstract class RenrotixElement implements INamedEntity {

	private Long id;
	private String name;
	private EState state;
	private Date dateCreated;
	private Date validUntil;
	private DatasheetLayout layout;
	private DatasheetEntry titleEntry;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For example, element 42 named "Pump" gives "42:E:Pump".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":E:" + getName();
	}

	public EState getState() {
		return state;
	}

	public void setState(EState state) {
		this.state = state;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * Null while the element is current; set when it is terminated.
	 */
	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public DatasheetLayout getLayout() {
		return layout;
	}

	public void setLayout(DatasheetLayout layout) {
		this.layout = layout;
	}

	/**
	 * The entry whose value gives the element its name, or null if the name is set by hand.
	 */
	public DatasheetEntry getTitleEntry() {
		return titleEntry;
	}

	public void setTitleEntry(DatasheetEntry titleEntry) {
		this.titleEntry = titleEntry;
	}

	public abstract RenrotixType getRenrotixType();

	/**
	 * The type that holds the datasheet of this element.
	 */
	public abstract RenrotixDataType getDataType();

	public long getTypeId() {
		return getRenrotixType().getId();
	}

	public Datasheet getDatasheet() {
		return getDataType().getDatasheet();
	}

	public Boolean getIsImaginary() {
		return getState() == EState.IMAGINARY;
	}

	public boolean getIsTopLevel() {
		return false;
	}

	public boolean getIsObject() {
		return false;
	}

	public boolean getIsProcess() {
		return false;
	}

	public boolean getIsAspect() {
		return false;
	}

	public boolean getIsNode() {
		return false;
	}

	public boolean getIsConnection() {
		return false;
	}

	/**
	 * False if either id is null.
	 */
	public boolean hasSameDatabaseId(RenrotixElement other) {
		return other != null && getId() != null && getId().equals(other.getId());
	}

	public int databaseIdHashCode() {
		return Objects.hashCode(getId());
	}

	/**
	 * By database id. An unsaved object (id null or the marker -1) is only equal to itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		return isSaved() && other instanceof RenrotixElement && hasSameDatabaseId((RenrotixElement) other);
	}

	@Override
	public int hashCode() {
		return isSaved() ? databaseIdHashCode() : System.identityHashCode(this);
	}

	private boolean isSaved() {
		return getId() != null && getId() >= 0;
	}

}
