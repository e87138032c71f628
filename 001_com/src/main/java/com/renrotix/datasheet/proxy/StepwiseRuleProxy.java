package com.renrotix.datasheet.proxy;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A rule of a stepwise guide: when the condition entry of a datasheet in the source layout holds,
 * the datasheet moves on to the target layout. Stored as a JSON array of such objects.
 */
public class StepwiseRuleProxy {

	private long sourceLayoutId;
	private long targetLayoutId;
	private long conditionEntryId;

	public StepwiseRuleProxy() {
		super();
	}

	public StepwiseRuleProxy(long sourceLayoutId, long targetLayoutId, long conditionEntryId) {
		this.sourceLayoutId = sourceLayoutId;
		this.targetLayoutId = targetLayoutId;
		this.conditionEntryId = conditionEntryId;
	}

	/**
	 * Parses the stored JSON array; null or empty JSON gives an empty, modifiable list.
	 */
	public static List<StepwiseRuleProxy> createFrom(String json) {
		if (json == null || json.trim().isEmpty()) {
			return new ArrayList<StepwiseRuleProxy>();
		}
		return new ArrayList<StepwiseRuleProxy>(Arrays.asList(new Gson().fromJson(json, StepwiseRuleProxy[].class)));
	}

	/**
	 * Source and target must be valid layouts of the stepwise guide.
	 */
	public void validate(Collection<Long> validLayoutIds) throws Exception {
		if (!validLayoutIds.contains(sourceLayoutId) || !validLayoutIds.contains(targetLayoutId)) {
			throw new Exception("Stepwise rule refers to an unknown layout");
		}
	}

	public Long getSourceLayoutId() {
		return sourceLayoutId;
	}

	public Long getTargetLayoutId() {
		return targetLayoutId;
	}

	public Long getConditionEntryId() {
		return conditionEntryId;
	}
}
