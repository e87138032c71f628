/*
 * Holds, for one type and entry, the unused formula text and a count of elements, all given at
 * construction. No logic lies between the plain getters and setters, so each value reads back just
 * as it was stored.
 */
package com.renrotix.datasheet.checks;

/**
 * POJO to describe the unused formula of an entry
 */
public class UnusedFormulaDescription {

    private String typeName;
    private String entryName;
    private String formula;
    /**
     * Boxed Long, so the count can be null, and unboxing it into a long would then throw.
     */
    private Long numberOfElements;

    public UnusedFormulaDescription(String typeName, String entryName, String formula, Long numberOfElements) {
        this.typeName = typeName;
        this.entryName = entryName;
        this.formula = formula;
        this.numberOfElements = numberOfElements;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Long getNumberOfElements() {
        return numberOfElements;
    }

    public void setNumberOfElements(Long numberOfElements) {
        this.numberOfElements = numberOfElements;
    }
}
