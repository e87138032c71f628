/*
 * Orders file review issues by page and then by element id, so issues on the same page keep a
 * fixed order.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.proxy.FileReviewIssueProxy;

import java.util.Comparator;

public class FileReviewIssueComparator implements Comparator<FileReviewIssueProxy> {

	public FileReviewIssueComparator() {}

	@Override
	public int compare(FileReviewIssueProxy issueA, FileReviewIssueProxy issueB) {
		int result = issueA.getPage().compareTo(issueB.getPage());
		
		if (result == 0) {
			return issueA.getElementId().compareTo(issueB.getElementId());
		}
		return result;
	}
}
