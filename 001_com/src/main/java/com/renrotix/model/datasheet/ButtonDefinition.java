/*
 * Holds the settings of one button entry as a plain mutable bean, each field read and written
 * through a getter and setter pair. Nothing validates the values or checks that a field suits the
 * entry's button type. Unset references are null, booleans are false and cardinality is 0, while
 * targetLabel starts at LABEL_ELEMENT.
 */
package com.renrotix.model.datasheet;

import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EButtonStrategy;
import com.renrotix.model.EConnectionSource;
import com.renrotix.model.EDirection;
import com.renrotix.model.EPostCopyAction;
import com.renrotix.model.ERight;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.type.RenrotixConnectionType;

/**
 * Settings of a button entry (connection, copy, view, action button or signature). Which fields
 * apply depends on the entry type.
 */
public class ButtonDefinition {

	private Long id;
	/**
	 * Back-reference to the owning entry. DatasheetEntry keeps its own buttonDefinition field, and
	 * setEntry does not touch it, so both sides must be set for the link to hold both ways.
	 */
	private DatasheetEntry entry;
	private EActionButtonType actionButtonType;
	private RenrotixConnectionType connectionType;
	private ERight right;
	/**
	 * Stored next to right, which keeps its own value whatever this flag says; nothing in this
	 * class combines the two.
	 */
	private boolean useConnectionTypeDefaultRight;
	private EDirection direction;
	private EButtonStrategy strategy;
	private boolean hasReferenceOnly;
	private boolean changeAccountGroups;
	private boolean hasInitialValues;
	private EConnectionSource connectionSource;
	private EPostCopyAction postCopyAction;
	/**
	 * A second entry reference, separate from entry. Both are DatasheetEntry objects, whose
	 * equality goes by database id.
	 */
	private DatasheetEntry tableEntry;
	/**
	 * Kept as one raw string and never parsed here. getActiveStates returns it unchanged, or null
	 * when it was never set.
	 */
	private String activeStates;
	/**
	 * Has the same LABEL_ELEMENT default as DatasheetEntry's own targetLabel. The two are separate
	 * fields, so changing one leaves the other as it was.
	 */
	private ETargetLabel targetLabel = ETargetLabel.LABEL_ELEMENT;
	private int cardinality;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The button entry this definition belongs to.
	 */
	public DatasheetEntry getEntry() {
		return entry;
	}

	public void setEntry(DatasheetEntry entry) {
		this.entry = entry;
	}

	/**
	 * Only for action buttons.
	 */
	public EActionButtonType getActionButtonType() {
		return actionButtonType;
	}

	public void setActionButtonType(EActionButtonType actionButtonType) {
		this.actionButtonType = actionButtonType;
	}

	/**
	 * Connection type a connection button creates; null for other buttons.
	 */
	public RenrotixConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(RenrotixConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public ERight getRight() {
		return right;
	}

	public void setRight(ERight right) {
		this.right = right;
	}

	public boolean getUseConnectionTypeDefaultRight() {
		return useConnectionTypeDefaultRight;
	}

	public void setUseConnectionTypeDefaultRight(boolean useConnectionTypeDefaultRight) {
		this.useConnectionTypeDefaultRight = useConnectionTypeDefaultRight;
	}

	public EDirection getDirection() {
		return direction;
	}

	public void setDirection(EDirection direction) {
		this.direction = direction;
	}

	public EButtonStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(EButtonStrategy strategy) {
		this.strategy = strategy;
	}

	public boolean getHasReferenceOnly() {
		return hasReferenceOnly;
	}

	public void setHasReferenceOnly(boolean hasReferenceOnly) {
		this.hasReferenceOnly = hasReferenceOnly;
	}

	public boolean getChangeAccountGroups() {
		return changeAccountGroups;
	}

	public void setChangeAccountGroups(boolean changeAccountGroups) {
		this.changeAccountGroups = changeAccountGroups;
	}

	/**
	 * Only for copy buttons.
	 */
	public boolean getHasInitialValues() {
		return hasInitialValues;
	}

	public void setHasInitialValues(boolean hasInitialValues) {
		this.hasInitialValues = hasInitialValues;
	}

	public EConnectionSource getConnectionSource() {
		return connectionSource;
	}

	public void setConnectionSource(EConnectionSource connectionSource) {
		this.connectionSource = connectionSource;
	}

	public EPostCopyAction getPostCopyAction() {
		return postCopyAction;
	}

	public void setPostCopyAction(EPostCopyAction postCopyAction) {
		this.postCopyAction = postCopyAction;
	}

	/**
	 * Table entry a view button shows, or null.
	 */
	public DatasheetEntry getTableEntry() {
		return tableEntry;
	}

	public void setTableEntry(DatasheetEntry tableEntry) {
		this.tableEntry = tableEntry;
	}

	/**
	 * The element states in which the button can be used.
	 */
	public String getActiveStates() {
		return activeStates;
	}

	public void setActiveStates(String activeStates) {
		this.activeStates = activeStates;
	}

	public ETargetLabel getTargetLabel() {
		return targetLabel;
	}

	/**
	 * Accepts null, which then replaces the LABEL_ELEMENT default.
	 */
	public void setTargetLabel(ETargetLabel targetLabel) {
		this.targetLabel = targetLabel;
	}

	public int getCardinality() {
		return cardinality;
	}

	/**
	 * Any int is accepted, zero and negatives included; a cardinality that was never set reads as
	 * 0.
	 */
	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

}
