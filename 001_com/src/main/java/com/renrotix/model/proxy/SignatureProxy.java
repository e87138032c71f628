package com.renrotix.model.proxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The value of a signature entry: the users who signed and, at the same index, when they signed.
 */
public class SignatureProxy {

    private final List<Long> userIds;
    private final List<Date> timestamps;

    /**
     * A signature nobody has signed yet.
     */
    public SignatureProxy() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public SignatureProxy(List<Long> userIds, List<Date> timestamps) {
        this.userIds = userIds;
        this.timestamps = timestamps;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public List<Date> getTimestamps() {
        return timestamps;
    }

    public boolean isEmpty() {
        return userIds.isEmpty();
    }
}
