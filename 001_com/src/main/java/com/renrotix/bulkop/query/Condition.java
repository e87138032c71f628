/*
 * Query conditions; each subclass appends its SQL fragment to the shared builder.
 */
package com.renrotix.bulkop.query;

public abstract class Condition {

	public abstract void buildQuery(BulkOpQueryBuilder builder);
}
