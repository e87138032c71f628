/*
 * Contract for caching, per connection, the user ids that hold a right, changing these grants in
 * memory and writing the changes in one persist call.
 */
package com.renrotix.model.authorization.cache;

import com.renrotix.model.LocalWorldChangeList;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface RightSnapshot {

    void persist(LocalWorldChangeList changeList, Date date);

    Set<Long> findAllGrantedUsers(Long connId);

    Set<Long> removeRights(Long connectionId);

    Long addRights(Long connectionId, Long childId, Set<Long> newUsers);

    boolean hasChanged(Long connectionId);

    public void prefetchHint(List<Long> connectionIds);

}
