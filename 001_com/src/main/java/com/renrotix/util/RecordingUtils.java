package com.renrotix.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordingUtils
{
	public static Map<String, Object> adjustParams(String controllerName, String actionName, Map inputParams, Map<String, List<Long>> newIds)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// Keys are compared through toString, so any key type works.
		for (Object key : inputParams.keySet())
		{
			String paramName = key.toString();
			// The match is case-sensitive, so "passwordRepeat" counts and "Password" does not.
			if (paramName.startsWith("password"))
			{
				// Erasing takes precedence over masking. Null or empty passwords are always
				// recorded as "".
				if (erasePassword(controllerName, actionName) || inputParams.get(key) == null
					|| inputParams.get(key).toString().length() == 0)
				{
					params.put(paramName, "");
				}
				else if (replacePassword(controllerName, actionName))
				{
					params.put(paramName, "****");
				}
			}
			// The recorder automatically inserts controller and action
			// and we don't want to record this information
			else if (!"controller".equals(paramName) && !"action".equals(paramName))
			{
				params.put(paramName, inputParams.get(key));
			}
		}

		if (newIds != null && newIds.size() > 0)
		{
			// Added only when non-empty. It overwrites any input parameter with the same name.
			params.put("recorderIdMapping", newIds);
		}

		return params;
	}

	/**
	 * Determines whether non-empty password parameters of the given action are
	 * recorded as a mask. Otherwise they are left out of the recording.
	 *
	 * @param controllerName The name of the controller.
	 * @param actionName The name of the action.
	 * @return True, if the password parameters should be replaced.
	 */
	public static boolean replacePassword(String controllerName, String actionName)
	{
		return "signWithCredentials".equals(actionName) &&
			("mobile".equals(controllerName) || "tableView".equals(controllerName));
	}

	/**
	 * Determines whether password parameters of the given action are recorded
	 * as empty values.
	 *
	 * @param controllerName The name of the controller.
	 * @param actionName The name of the action.
	 * @return True, if password should be erased, false otherwise.
	 */
	private static boolean erasePassword(String controllerName, String actionName)
	{
		return ("tools".equals(controllerName) && "updatePreferences".equals(actionName))
			|| ("account".equals(controllerName) && "upsertAccount".equals(actionName));
	}
}
