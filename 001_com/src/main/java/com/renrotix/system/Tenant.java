/*
 * Mutable tenant record with its IScopeEntity id, a short and a long name, three account quotas
 * and a storage limit. Every value is boxed and nullable, with plain accessors.
 */
package com.renrotix.system;

import com.renrotix.model.IScopeEntity;

/**
 * A tenant with its account quotas and its file storage limit in bytes (null: no limit set).
 */
public class Tenant implements IScopeEntity {

    private Long id;
    private String name;
    private String longName;
    /**
     * The quotas per account kind are boxed Longs, so null is possible and differs from zero.
     * Callers must test for null before unboxing.
     */
    private Long standardAccounts;
    private Long concurrentAccounts;
    private Long groupAccounts;
    /**
     * Counted in bytes. A caller comparing usage against it must handle null first, or unboxing
     * throws a NullPointerException.
     */
    private Long fileStorageLimit;

    /**
     * The only override in this class; it stays null until setId is called.
     */
    @Override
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

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public Long getStandardAccounts() {
        return standardAccounts;
    }

    public void setStandardAccounts(Long standardAccounts) {
        this.standardAccounts = standardAccounts;
    }

    public Long getConcurrentAccounts() {
        return concurrentAccounts;
    }

    public void setConcurrentAccounts(Long concurrentAccounts) {
        this.concurrentAccounts = concurrentAccounts;
    }

    public Long getGroupAccounts() {
        return groupAccounts;
    }

    public void setGroupAccounts(Long groupAccounts) {
        this.groupAccounts = groupAccounts;
    }

    public Long getFileStorageLimit() {
        return fileStorageLimit;
    }

    public void setFileStorageLimit(Long fileStorageLimit) {
        this.fileStorageLimit = fileStorageLimit;
    }
}
