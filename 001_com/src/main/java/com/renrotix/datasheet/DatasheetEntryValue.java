package com.renrotix.datasheet;

import com.renrotix.formula.replace.FormulaReplacer;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * One value of an entry on an element in one version. The value text is the formula if there is
 * one, otherwise the stored JSON of the evaluated value. The evaluated value is read from that JSON
 * with the entry's type when first asked for.
 */
public class DatasheetEntryValue implements Cloneable {

    private RenrotixElement element;
    private DatasheetEntry entry;
    private String value;
    /**
     * The evaluated value as stored; subclasses may fill it before the entry is known.
     */
    protected String jsonEvaluatedValue;
    private Object evaluatedValue;
    private EntryValueState state;
    private Date timestamp;
    private long authorId;
    private long layoutId;
    /**
     * Cached by the comparators, not stored.
     */
    private Object sortValue;

    public DatasheetEntryValue() {
    }

    /**
     * As read from the database: the formula column is kept as value only if it holds a formula.
     */
    public DatasheetEntryValue(RenrotixElement element, DatasheetEntry entry, String formula, String jsonEvaluatedValue,
            EntryValueState state, long timestamp, long authorId, long layoutId) {
        this.element = element;
        this.entry = entry;
        this.jsonEvaluatedValue = jsonEvaluatedValue;
        this.value = isFormula(formula) ? formula : jsonEvaluatedValue;
        this.state = state;
        this.timestamp = new Date(timestamp);
        this.authorId = authorId;
        this.layoutId = layoutId;
    }

    /**
     * The value of an entry nobody has filled in: the serialized default of the entry's type, in
     * state NOT_SET, for the given version (may be null).
     */
    public static DatasheetEntryValue createTypeDefaultValue(DatasheetEntry entry, RenrotixElement element, Date version) {
        DatasheetEntryValue result = new DatasheetEntryValue();
        result.setElement(element);
        result.setEntry(entry);
        result.setValue(entry.getType().getSerializedDefaultValue());
        result.setState(EntryValueState.NOT_SET);
        result.setTimestamp(version);
        return result;
    }

    /**
     * Clones every value, in iteration order.
     */
    public static List<DatasheetEntryValue> cloneList(Collection<DatasheetEntryValue> values) {
        List<DatasheetEntryValue> result = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            result.add(value.clone());
        }
        return result;
    }

    private static boolean isFormula(String text) {
        return Formula.isFormula(text);
    }

    public RenrotixElement getElement() {
        return element;
    }

    public void setElement(RenrotixElement element) {
        this.element = element;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    public void setEntry(DatasheetEntry entry) {
        this.entry = entry;
        this.evaluatedValue = null;
    }

    public Long getEntryId() {
        return getEntry() == null ? null : getEntry().getId();
    }

    public String getTitle() {
        return getEntry().getTitle();
    }

    public EDatasheetType getType() {
        return getEntry().getType();
    }

    public String getValue() {
        return value;
    }

    /**
     * A text that is no formula is also the new evaluated value.
     */
    public void setValue(String value) {
        this.value = value;
        if (!isFormula(value)) {
            this.jsonEvaluatedValue = value;
            this.evaluatedValue = null;
        }
    }

    public boolean isFormula() {
        return isFormula(getValue());
    }

    /**
     * The formula, or null if the value is no formula.
     */
    public String getFormula() {
        return isFormula() ? getValue() : null;
    }

    public Object getEvaluatedValue() {
        if (evaluatedValue == null && entry != null) {
            evaluatedValue = entry.getType().deserialize(jsonEvaluatedValue);
        }
        return evaluatedValue;
    }

    /**
     * Sets the result of evaluating the formula; the value text (the formula) stays.
     */
    public void setEvaluatedValue(Object evaluatedValue) {
        this.evaluatedValue = evaluatedValue;
        this.jsonEvaluatedValue = getType().serialize(evaluatedValue);
    }

    /**
     * Replaces the names in the formula by ids, for the given element. A value without formula
     * stays as it is.
     */
    public void globalReplaceNamesByIds(FormulaReplacer formulaReplacer, RenrotixElement context) {
        if (isFormula()) {
            this.value = formulaReplacer.globalReplaceNamesByIds(value, context);
        }
    }

    /**
     * This value as the client sees it; the entry must be set.
     */
    public DatasheetValueProxy transformForClient() {
        return DatasheetValueProxy.createFrom(this);
    }

    public String convertEvaluatedValueToJsonString() {
        if (evaluatedValue == null) {
            return jsonEvaluatedValue;
        }
        return getType().serialize(evaluatedValue);
    }

    public boolean isTypeOfEvaluatedValue(Class<?> type) {
        return type.isInstance(getEvaluatedValue());
    }

    /**
     * True if the evaluated value is no collection.
     */
    public boolean isScalar() {
        return !(getEvaluatedValue() instanceof Collection);
    }

    /**
     * The number of items of a collection, 0 for no value and 1 for any other value.
     */
    public int detectEvaluatedValueSize() {
        Object evaluated = getEvaluatedValue();
        if (evaluated == null) {
            return 0;
        }
        return evaluated instanceof Collection ? ((Collection<?>) evaluated).size() : 1;
    }

    /**
     * Empty as the entry's type defines it (null, "", "[]", "{}" and so on).
     */
    public boolean isEmptyValue() {
        Object evaluated = getEvaluatedValue();
        return evaluated == null || getType().isNotSet(getType().serialize(evaluated));
    }

    public EntryValueState getState() {
        return state;
    }

    public void setState(EntryValueState state) {
        this.state = state;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public Object getSortValue() {
        return sortValue;
    }

    public void setSortValue(Object sortValue) {
        this.sortValue = sortValue;
    }

    /**
     * A shallow copy: changing the copy's fields leaves this value unchanged.
     */
    @Override
    public DatasheetEntryValue clone() {
        try {
            return (DatasheetEntryValue) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
