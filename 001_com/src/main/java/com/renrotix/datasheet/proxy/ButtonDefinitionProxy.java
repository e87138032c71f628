/*
 * Flat, string-typed form of a ButtonDefinition. The no-arg constructor keeps every default. The
 * converting constructor copies the active states, the id, the target label and the cardinality.
 * It copies the connection-type fields only when a connection type is set, and then only the group
 * of fields that belongs to the given datasheet type. Fields of the other groups keep their
 * defaults. Enum values are stored as strings, through getName() or toString() depending on the
 * field.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EConnectionButtonStrategy;
import com.renrotix.model.EConnectionSource;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EDirection;
import com.renrotix.model.EPostCopyAction;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.datasheet.ButtonDefinition;

public class ButtonDefinitionProxy
{
	/**
	 * Id of the ButtonDefinition this was built from; 0 when built with the no-arg constructor.
	 */
	private long serverId;
	private String activeStates = "";

	/**
	 * Set only for connection buttons: true when the connection type has no valid-until value.
	 */
	private boolean isActive = false;

	// Connection only:

	// ConnectionType
	private long connectionTypeId = 0L;
	/**
	 * Short name of the button's right; "" when no connection type is set.
	 */
	private String right = "";
	private boolean useConnectionTypeDefaultRight = false;
	private String direction = EDirection.OUTGOING.getName();

	// ButtonDefinition
	private String targetLabel = ETargetLabel.LABEL_ELEMENT.getName();
	private int cardinality = 0;
	private String strategy = EConnectionButtonStrategy.CONNECT_MANUALLY.toString();
	private boolean hasReferenceOnly = false;
	private boolean changeAccountGroups = false;

	// Copy only:

	// ButtonDefinition
	private boolean hasInitialValues = false;
	private String connectionSource = EConnectionSource.ELEMENT.getName();
	private String postCopyAction = EPostCopyAction.STAY.toString();

	// View only:

	// Table entry
	private long tableEntryId = -1;

	// Action only:

	// ButtonDefinition
	private String actionButtonType = EActionButtonType.NO_OP.getName();

	public ButtonDefinitionProxy()
	{
	}

	/**
	 * button and type must not be null. When a connection type is set, getRight() and
	 * getDirection() must not be null either, since both are dereferenced. getTargetLabel() is
	 * always dereferenced.
	 */
	public ButtonDefinitionProxy(ButtonDefinition button, EDatasheetType type)
	{
		this.serverId = button.getId();
		this.activeStates = button.getActiveStates();

		if (button.getConnectionType() != null)
		{
			this.connectionTypeId = button.getConnectionType().getId();
			this.right = button.getRight().getShortName();
			this.useConnectionTypeDefaultRight = button.getUseConnectionTypeDefaultRight();
			this.direction = button.getDirection().getName();
		}

		this.targetLabel = button.getTargetLabel().toString();
		this.cardinality = button.getCardinality();

		// For CONNECTION_BUTTON the connection type must not be null, because its valid-until
		// value is read below.
		if (type.equals(EDatasheetType.CONNECTION_BUTTON))
		{
			this.strategy = button.getStrategy().toString();
			this.hasReferenceOnly = button.getHasReferenceOnly();
			this.changeAccountGroups = button.getChangeAccountGroups();
			this.isActive = button.getConnectionType().getValidUntil() == null;
		}
		else if (type.equals(EDatasheetType.COPY_BUTTON))
		{
			this.hasInitialValues = button.getHasInitialValues();
			this.connectionSource = button.getConnectionSource().getName();
			this.postCopyAction = button.getPostCopyAction().toString();
		}
		else if (type.equals(EDatasheetType.VIEW_BUTTON))
		{
			// A missing table entry keeps the -1 marker instead of throwing.
			this.tableEntryId = button.getTableEntry() != null ? button.getTableEntry().getId() : -1;
		}
		else if (type.equals(EDatasheetType.ACTION_BUTTON))
		{
			this.actionButtonType = button.getActionButtonType().getName();
		}
	}

	/**
	 * Depends only on the type argument; true only for CONNECTION_BUTTON.
	 */
	public boolean requiresConnectionType(EDatasheetType type)
	{
		return type.equals(EDatasheetType.CONNECTION_BUTTON);
	}

	public long getServerId()
	{
		return serverId;
	}

	public void setServerId(long serverId)
	{
		this.serverId = serverId;
	}

	public String getActiveStates()
	{
		return activeStates;
	}

	public void setActiveStates(String activeStates)
	{
		this.activeStates = activeStates;
	}

	public long getConnectionTypeId()
	{
		return connectionTypeId;
	}

	public void setConnectionTypeId(long connectionTypeId)
	{
		this.connectionTypeId = connectionTypeId;
	}

	public String getRight()
	{
		return right;
	}

	public void setRight(String right)
	{
		this.right = right;
	}

	public boolean getUseConnectionTypeDefaultRight()
	{
		return useConnectionTypeDefaultRight;
	}

	/**
	 * Returns the same flag as getUseConnectionTypeDefaultRight.
	 */
	public boolean isUseConnectionTypeDefaultRight()
	{
		return useConnectionTypeDefaultRight;
	}

	public void setUseConnectionTypeDefaultRight(boolean useConnectionTypeDefaultRight)
	{
		this.useConnectionTypeDefaultRight = useConnectionTypeDefaultRight;
	}

	public String getDirection()
	{
		return direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public String getTargetLabel()
	{
		return targetLabel;
	}

	public void setTargetLabel(String targetLabel)
	{
		this.targetLabel = targetLabel;
	}

	public int getCardinality()
	{
		return cardinality;
	}

	public void setCardinality(int cardinality)
	{
		this.cardinality = cardinality;
	}

	public String getStrategy()
	{
		return strategy;
	}

	public void setStrategy(String strategy)
	{
		this.strategy = strategy;
	}

	public boolean isHasReferenceOnly()
	{
		return hasReferenceOnly;
	}

	public void setHasReferenceOnly(boolean hasReferenceOnly)
	{
		this.hasReferenceOnly = hasReferenceOnly;
	}

	public boolean isChangeAccountGroups()
	{
		return changeAccountGroups;
	}

	public void setChangeAccountGroups(boolean changeAccountGroups)
	{
		this.changeAccountGroups = changeAccountGroups;
	}

	public boolean getIsActive()
	{
		return isActive;
	}

	/**
	 * Returns the same flag as getIsActive.
	 */
	public boolean isIsActive()
	{
		return isActive;
	}

	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	public boolean getHasInitialValues()
	{
		return hasInitialValues;
	}

	/**
	 * Returns the same flag as getHasInitialValues.
	 */
	public boolean isHasInitialValues()
	{
		return hasInitialValues;
	}

	public void setHasInitialValues(boolean hasInitialValues)
	{
		this.hasInitialValues = hasInitialValues;
	}

	public String getConnectionSource()
	{
		return connectionSource;
	}

	public void setConnectionSource(String connectionSource)
	{
		this.connectionSource = connectionSource;
	}

	public String getPostCopyAction()
	{
		return postCopyAction;
	}

	public void setPostCopyAction(String postCopyAction)
	{
		this.postCopyAction = postCopyAction;
	}

	public long getTableEntryId()
	{
		return tableEntryId;
	}

	public void setTableEntryId(long tableEntryId)
	{
		this.tableEntryId = tableEntryId;
	}

	public String getActionButtonType()
	{
		return actionButtonType;
	}

	public void setActionButtonType(String actionButtonType)
	{
		this.actionButtonType = actionButtonType;
	}
}
