/*
 * A mutable bean filled through its setters after the no-arg constructor, so any field may be null
 * until it is set. copy() gives an independent duplicate that callers can change without touching
 * the original.
 */
package com.renrotix.model.proxy;

import java.util.Date;

/**
 * One issue of a file review: an overlay drawn by an author on a page of a proof, linked to the
 * element that tracks the issue.
 */
public class FileReviewIssueProxy {

    /**
     * The id of the issue itself; the element that tracks it is held separately in elementId.
     */
    private Long id;
    private Long elementId;
    private Long proofId;
    private Long page;
    private Long overlayId;
    private Long authorId;
    private Date dateCreated;
    private String color;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(final Long elementId) {
        this.elementId = elementId;
    }

    public Long getProofId() {
        return proofId;
    }

    public void setProofId(final Long proofId) {
        this.proofId = proofId;
    }

    public Long getPage() {
        return page;
    }

    public void setPage(final Long page) {
        this.page = page;
    }

    public Long getOverlayId() {
        return overlayId;
    }

    public void setOverlayId(final Long overlayId) {
        this.overlayId = overlayId;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(final Long authorId) {
        this.authorId = authorId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(final Date dateCreated) {
        // The given Date reference is stored as is, and getDateCreated returns that same object,
        // so changing it from outside changes this proxy.
        this.dateCreated = dateCreated;
    }

    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    /**
     * The copy gets its own date object; all other fields are immutable values.
     */
    public FileReviewIssueProxy copy() {
        // The copy starts from the no-arg constructor, and its fields are assigned directly rather
        // than through the setters.
        final FileReviewIssueProxy copy = new FileReviewIssueProxy();
        copy.id = this.id;
        copy.elementId = this.elementId;
        copy.proofId = this.proofId;
        copy.page = this.page;
        copy.overlayId = this.overlayId;
        copy.authorId = this.authorId;
        // A null date stays null. Otherwise a new Date with the same millisecond value is made, so
        // calling setTime on the copy's date leaves the original unchanged.
        copy.dateCreated = this.dateCreated != null ? new Date(this.dateCreated.getTime()) : null;
        copy.color = this.color;
        return copy;
    }
}
