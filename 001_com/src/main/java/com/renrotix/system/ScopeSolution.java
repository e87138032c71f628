package com.renrotix.system;

import java.util.Date;

/**
 * An imported solution: its row id, the solution id and the import date.
 */
public class ScopeSolution {

    private final long id;
    private final String solutionId;
    private final Date importDate;

    public ScopeSolution(long id, String solutionId, Date importDate) {
        this.id = id;
        this.solutionId = solutionId;
        this.importDate = importDate;
    }

    public long getId() {
        return id;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public Date getImportDate() {
        return importDate;
    }
}
