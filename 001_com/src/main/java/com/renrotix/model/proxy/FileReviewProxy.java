/*
 * Holds a file review: the type, layout and entry ids that describe how its issues are stored, a
 * formula string, and the list of issue proxies. Lookups scan that list linearly by element,
 * overlay or proof id. copy duplicates the list issue by issue. getMaxIssueId reports the highest
 * issue id present.
 */
package com.renrotix.model.proxy;

import com.renrotix.util.comparator.FileReviewIssueComparator;

import java.util.ArrayList;
import java.util.List;

public class FileReviewProxy {

    private Long issueDataTypeId;
    private Long issueNodeTypeId;
    private Long issueLayoutId;
    private Long issueFileReviewEntryId;
    private Long issueStatusEntryId;
    private Long mainElementEntryId;
    private Long mainEntryId;
    /**
     * Stays null until setIssues is called. copy and the find methods iterate it without a null
     * check, while getMaxIssueId accepts null.
     */
    private List<FileReviewIssueProxy> issues;
    private String formula;

    public Long getIssueDataTypeId() {
        return issueDataTypeId;
    }

    public void setIssueDataTypeId(final Long issueDataTypeId) {
        this.issueDataTypeId = issueDataTypeId;
    }

    public Long getIssueNodeTypeId() {
        return issueNodeTypeId;
    }

    public void setIssueNodeTypeId(final Long issueNodeTypeId) {
        this.issueNodeTypeId = issueNodeTypeId;
    }

    public Long getIssueLayoutId() {
        return issueLayoutId;
    }

    public void setIssueLayoutId(final Long issueLayoutId) {
        this.issueLayoutId = issueLayoutId;
    }

    public Long getIssueFileReviewEntryId() {
        return issueFileReviewEntryId;
    }

    public void setIssueFileReviewEntryId(final Long issueFileReviewEntryId) {
        this.issueFileReviewEntryId = issueFileReviewEntryId;
    }

    public Long getIssueStatusEntryId() {
        return issueStatusEntryId;
    }

    public void setIssueStatusEntryId(final Long issueStatusEntryId) {
        this.issueStatusEntryId = issueStatusEntryId;
    }

    public Long getMainElementEntryId() {
        return mainElementEntryId;
    }

    public void setMainElementEntryId(final Long mainElementEntryId) {
        this.mainElementEntryId = mainElementEntryId;
    }

    public Long getMainEntryId() {
        return mainEntryId;
    }

    public void setMainEntryId(final Long mainEntryId) {
        this.mainEntryId = mainEntryId;
    }

    public List<FileReviewIssueProxy> getIssues() {
        return issues;
    }

    public void setIssues(final List<FileReviewIssueProxy> issues) {
        this.issues = issues;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(final String formula) {
        this.formula = formula;
    }

    /**
     * Ids and the formula are shared as they are, but the issue list is new and holds issue.copy()
     * of each entry. Adding, removing or changing issues in the copy therefore leaves this proxy
     * unchanged.
     */
    public FileReviewProxy copy() {
        final FileReviewProxy copy = new FileReviewProxy();
        copy.issueDataTypeId = this.issueDataTypeId;
        copy.issueNodeTypeId = this.issueNodeTypeId;
        copy.issueLayoutId = this.issueLayoutId;
        copy.issueFileReviewEntryId = this.issueFileReviewEntryId;
        copy.issueStatusEntryId = this.issueStatusEntryId;
        copy.mainElementEntryId = this.mainElementEntryId;
        copy.mainEntryId = this.mainEntryId;
        copy.issues = new ArrayList<>();
        for (final FileReviewIssueProxy issue : this.issues) {
            copy.issues.add(issue.copy());
        }
        copy.formula = this.formula;
        return copy;
    }

    /**
     * Returns the first issue in list order whose element id equals the argument, or null if none
     * does. Every issue must have a non-null element id, because equals is called on the issue's
     * value.
     */
    public FileReviewIssueProxy findIssueByElementId(final Long elementId) {
        for (final FileReviewIssueProxy issue : this.issues) {
            if (issue.getElementId().equals(elementId)) {
                return issue;
            }
        }
        return null;
    }

    /**
     * Performs the same linear search keyed on overlay id: the first match wins, and the result is
     * null when nothing matches.
     */
    public FileReviewIssueProxy findIssueByOverlayId(final Long overlayId) {
        for (final FileReviewIssueProxy issue : this.issues) {
            if (issue.getOverlayId().equals(overlayId)) {
                return issue;
            }
        }
        return null;
    }

    /**
     * Collects every issue with the given proof id into a new list. The list is then ordered by
     * FileReviewIssueComparator, so the result need not follow the stored order.
     */
    public List<FileReviewIssueProxy> findAllIssuesByProofId(final Long proofId) {
        final List<FileReviewIssueProxy> result = new ArrayList<>();
        for (final FileReviewIssueProxy issue : this.issues) {
            if (issue.getProofId().equals(proofId)) {
                result.add(issue);
            }
        }
        result.sort(new FileReviewIssueComparator());
        return result;
    }

    /**
     * Returns 0 for a null or empty list, and otherwise the largest issue id, floored at 0 because
     * the running maximum starts there. For example, ids 3, 7 and 5 give 7.
     */
    public int getMaxIssueId() {
        if (this.issues == null || this.issues.size() == 0) {
            return 0;
        }

        int maxIssueId = 0;
        for (final FileReviewIssueProxy issue : this.issues) {
            // getId is unboxed for the comparison, so every issue needs a non-null id.
            if (issue.getId() > maxIssueId) {
                maxIssueId = issue.getId().intValue();
            }
        }
        return maxIssueId;
    }
}
