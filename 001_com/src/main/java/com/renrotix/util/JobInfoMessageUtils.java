/*
 * Extracts the text of each job info message into a list sized to the collection, in iteration
 * order with duplicates kept.
 */
package com.renrotix.util;

import com.renrotix.system.JobInfoMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JobInfoMessageUtils {

	public static List<String> getMessages(Collection<JobInfoMessage> messages) {
		List<String> result = new ArrayList<>(messages.size());
		for(JobInfoMessage message : messages)
			result.add(message.getMessage());
		return result;
	}

}
