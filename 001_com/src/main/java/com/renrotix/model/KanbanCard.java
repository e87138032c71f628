/*
 * Mutable holder for one card on a kanban board: a RenrotixNode, an ERight value, the column name
 * it sits in, and datasheet entry values keyed by Long id.
 */
package com.renrotix.model;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.element.RenrotixNode;

import java.util.Map;

public class KanbanCard {

    private RenrotixNode node;
    private ERight right;
    private String column;
    /**
     * Stored as the caller's map reference, not copied, so later changes to that map show through
     * getValues.
     */
    private Map<Long, DatasheetEntryValue> values;

    public KanbanCard(RenrotixNode node, ERight right, String column, Map<Long, DatasheetEntryValue> values) {
        this.node = node;
        this.right = right;
        this.column = column;
        this.values = values;
    }

    public RenrotixNode getNode() {
        return node;
    }

    public void setNode(RenrotixNode node) {
        this.node = node;
    }

    public ERight getRight() {
        return right;
    }

    public void setRight(ERight right) {
        this.right = right;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Map<Long, DatasheetEntryValue> getValues() {
        return values;
    }

    public void setValues(Map<Long, DatasheetEntryValue> values) {
        this.values = values;
    }
}
