/*
 * The contract for formula conditions that can turn themselves into a view filter proxy.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.ViewFilterProxy;

public interface ViewFilterProxyConverter {

	ViewFilterProxy getFilter(EvaluateParams evaluateParams);
}
