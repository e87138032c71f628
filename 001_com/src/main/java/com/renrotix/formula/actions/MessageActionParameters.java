/*
 * Holds a message action's category, body expression and condition params, and resolves the body
 * to text at evaluation time. A literal body has its tags removed. A body that references a single
 * entry must point to a string or rich-text entry, whose evaluated value is used, in HTML form for
 * HTML entries. Both kinds pass through the deeplink placeholder helper with the current element.
 * Any other body, including none, resolves to an empty string. The static factories cover common
 * combinations and leave unset parts null.
 */
package com.renrotix.formula.actions;

import com.renrotix.datasheet.DatasheetUtils;
import com.renrotix.files.converter.mailToPDF.HtmlMailHelper;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.formula.UserDefinedValue;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.formula.reference.entry.AbstractSingleTargetEntryReference;
import com.renrotix.messaging.FormulaPlaceholderHelper;
import com.renrotix.model.EDatasheetType;

import java.util.Objects;

public class MessageActionParameters {
	private String category;
	private final IExpression body;
	private ActionConditionParams conditionMessageParams;

	public MessageActionParameters(final String category, final IExpression body, final ActionConditionParams conditionMessageParams) {
		this.category = category;
		this.body = body;
		this.conditionMessageParams = conditionMessageParams;
	}

	public static MessageActionParameters createWithBody(final IExpression body) {
		return new MessageActionParameters(null, body, null);
	}

	public static MessageActionParameters createWithCategory(final String category) {
		return new MessageActionParameters(category, null, null);
	}

	public static MessageActionParameters createWithCategoryAndBody(final String category, final IExpression body) {
		return new MessageActionParameters(category, body, null);
	}

	public static MessageActionParameters createWithConditionMessageParams(final ActionConditionParams conditionMessageParams) {
		return new MessageActionParameters(null, null, conditionMessageParams);
	}

	public static MessageActionParameters create(final String category, final IExpression body, final ActionConditionParams conditionMessageParams) {
		return new MessageActionParameters(category, body, conditionMessageParams);
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public String getResolvedBody(final EvaluateParams params) {
		return getResolvedTextReference(params, this.body);
	}

	public ActionConditionParams getConditionMessageParams() {
		return conditionMessageParams;
	}

	public void setConditionMessageParams(final ActionConditionParams conditionMessageParams) {
		this.conditionMessageParams = conditionMessageParams;
	}

	/**
	 * The boolean passed to setDeeplink is true only on the HTML entry path; literal text and
	 * plain entries go through removeTags first and pass false.
	 */
	private static String getResolvedTextReference(final EvaluateParams params, final IExpression reference) {
		String mailBodyText;
		if (reference instanceof UserDefinedValue) {
			mailBodyText = FormulaPlaceholderHelper.setDeeplink(params.getElement(), DatasheetUtils.removeTags(((UserDefinedValue) reference).text), false);
			return mailBodyText;
		}
		final AbsoluteReference bodyEntry = getReferencedEntryIfAny(params, reference);
		// Null and non-entry bodies end here; instanceof is false for null, so a missing body
		// yields an empty string instead of throwing.
		if (bodyEntry == null) {
			return "";
		}
		// The entry's value comes from the params' resolver and is turned into text with toString.
		final String entryText = params.getResolver().getEvaluatedValueFor(bodyEntry.getElement(), bodyEntry.getEntry()).getValue().toString();
		if (bodyEntry.getEntry().isHtmlString()) {
			mailBodyText = FormulaPlaceholderHelper.setDeeplink(params.getElement(), HtmlMailHelper.createBodyFromHtml(entryText), true);
		} else {
			mailBodyText = FormulaPlaceholderHelper.setDeeplink(params.getElement(), DatasheetUtils.removeTags(entryText), false);
		}
		return mailBodyText;
	}

	private static AbsoluteReference getReferencedEntryIfAny(final EvaluateParams params, final IExpression reference) {
		if (reference instanceof AbstractSingleTargetEntryReference) {
			final AbsoluteReference referencedEntry = ((AbstractSingleTargetEntryReference) reference).getReferencedEntry(params);
			// Only text entries may be used as message body
			if (!EDatasheetType.STRING.equals(referencedEntry.getEntry().getType()) && !EDatasheetType.RICHTEXT.equals(referencedEntry.getEntry().getType())) {
				throw new IllegalArgumentException("Referencing entry of type " + referencedEntry.getEntry().getType().getTitle() + " not allowed within EMail parameter");
			}
			return referencedEntry;
		}
		return null;
	}

	@Override
	public String toString() {
		String text;
		// The text here is the literal's raw text with its tags kept, or an entry reference shown
		// by its id; anything else, including a null body, shows as empty.
		if (this.body instanceof UserDefinedValue) {
			text = ((UserDefinedValue) this.body).text;
		} else if (this.body instanceof AbstractSingleTargetEntryReference) {
			text = "entry " + ((AbstractSingleTargetEntryReference) this.body).getEntryId();
		} else {
			text = "empty";
		}
		return "Category: " + this.category + " Body: " + text;
	}

	@Override
	public boolean equals(final Object o) {
		// Equality compares all three fields with null-safe checks, so instances built by
		// different factories with the same values and nulls compare equal.
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final MessageActionParameters that = (MessageActionParameters) o;

		if (!Objects.equals(category, that.category)) {
			return false;
		}
		if (!Objects.equals(body, that.body)) {
			return false;
		}
		return Objects.equals(conditionMessageParams, that.conditionMessageParams);
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination with 0 for null fields, over the same fields equals
		// compares.
		int result = category != null ? category.hashCode() : 0;
		result = 31 * result + (body != null ? body.hashCode() : 0);
		result = 31 * result + (conditionMessageParams != null ? conditionMessageParams.hashCode() : 0);
		return result;
	}
}
