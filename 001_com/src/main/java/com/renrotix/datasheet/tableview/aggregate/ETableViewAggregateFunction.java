/*
 * Names each aggregate a table view supports and ties it to three things: the Java aggregate that
 * computes it, the Excel function for a plain range, and an Excel formula that skips rows whose
 * condition cell matches a given value. getTypeFor maps a stored name back to its constant and
 * throws on unknown input.
 */
package com.renrotix.datasheet.tableview.aggregate;

public enum ETableViewAggregateFunction {

    SUM("SUM") {
        public TableViewAggregateFunction createAggregateFunction() {
            return new TableViewSumAggregate();
        }

        public String getExcelFunction() {
            return "SUM";
        }

        // Sums valueRange only where the matching conditionRange cell differs from condition, e.g.
        // SUMIF(A1:A9,"<>x",B1:B9).
        public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange) {
            return "SUMIF(" + conditionRange + ",\"<>" + condition + "\"," + valueRange + ")";
        }
    },
    MIN("MIN") {
        public TableViewAggregateFunction createAggregateFunction() {
            return new TableViewMinAggregate();
        }

        public String getExcelFunction() {
            return "MIN";
        }

        // The condition arguments are ignored, so the minimum covers the whole range.
        public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange) {
            return "MIN(" + valueRange + ")";
        }
    },
    MAX("MAX") {
        public TableViewAggregateFunction createAggregateFunction() {
            return new TableViewMaxAggregate();
        }

        public String getExcelFunction() {
            return "MAX";
        }

        // As with MIN, the condition arguments are unused.
        public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange) {
            return "MAX(" + valueRange + ")";
        }
    },
    AVERAGE("AVERAGE") {
        public TableViewAggregateFunction createAggregateFunction() {
            return new TableViewAverageAggregate();
        }

        public String getExcelFunction() {
            return "AVERAGE";
        }

        public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange) {
            // Removes the excluded rows by hand: the total sum minus the sum of rows whose
            // condition cell equals condition, divided by the count of non-empty values minus the
            // count of matching condition cells.
            return "(SUM(" + valueRange + ")-SUMIF(" + conditionRange + ",\"=" + condition + "\"," + valueRange + "))/(COUNTA(" + valueRange + ")-COUNTIF(" + conditionRange + ",\"=" + condition + "\"))";
        }
    },
    COUNT("COUNT") {
        public TableViewAggregateFunction createAggregateFunction() {
            return new TableViewCountAggregate();
        }

        public String getExcelFunction() {
            return "COUNTA";
        }

        public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange) {
            // The braces mark an array formula: each row contributes 1 when its condition cell
            // differs from condition and its value is non-empty, and these products are summed.
            return "{SUM((" + conditionRange + "<>\"" + condition + "\")*(" + valueRange + "<>\"\"))}";
        }
    };

    private final String name;

    ETableViewAggregateFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    abstract public TableViewAggregateFunction createAggregateFunction();

    abstract public String getExcelFunction();

    abstract public String getConditionalExcelFormula(String conditionRange, String condition, String valueRange);

    public static ETableViewAggregateFunction getTypeFor(String typeString) {
        for (ETableViewAggregateFunction type : values()) {
            if (type.getName().equals(typeString)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown ETableViewAggregateFunction type " + typeString);
    }

}
