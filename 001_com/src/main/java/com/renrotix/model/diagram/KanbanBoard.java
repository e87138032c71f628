/*
 * Holds a kanban board's database id, its name and the aspect type whose nodes it shows, as plain
 * fields read and written through getters and setters with no checks.
 */
package com.renrotix.model.diagram;

import com.renrotix.model.type.RenrotixAspectType;

/**
 * A kanban board over the nodes of an aspect type.
 */
public class KanbanBoard {

	private Long id;
	private String name;
	private RenrotixAspectType aspectType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RenrotixAspectType getAspectType() {
		return aspectType;
	}

	public void setAspectType(RenrotixAspectType aspectType) {
		this.aspectType = aspectType;
	}

}
