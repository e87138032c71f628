package com.renrotix.external.rest.model;

import java.util.Date;

/**
 * A value whose content is missing or could not be parsed. It keeps no state and no formula flag.
 */
public class NullScopeValue extends ScopeValue {

    public NullScopeValue(Long entryId, Date timestamp) {
        super(entryId, null, null, null, timestamp);
    }

}
