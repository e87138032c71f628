package com.renrotix.model.type;

import com.renrotix.model.INamedEntity;

import java.util.Date;

/**
 * Base of the element types. The is*Type() flags follow the kind; each subclass switches on its
 * own flag.
 */
public abstract class RenrotixType implements INamedEntity {

	private Long id;
	private String name;
	private Date validUntil;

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
	 * For example, type 7 named "Task" gives "7:T:Task".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":T:" + getName();
	}

	/**
	 * Null while the type is current.
	 */
	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	/**
	 * True for the types that hold a datasheet.
	 */
	public boolean isDataType() {
		return false;
	}

	public boolean isObjectType() {
		return false;
	}

	public boolean isProcessType() {
		return false;
	}

	public boolean isAspectType() {
		return false;
	}

	public boolean isNodeType() {
		return false;
	}

	public boolean isConnectionType() {
		return false;
	}

}
