/*
 * Tracks, per session id, which element/entry pairs a session observes and the latest change time
 * recorded for each observed pair. observeEntry registers a pair. entryChanged records a change
 * only for observed pairs, and hasChanges asks whether one came after a given time.
 * cancelObservation drops a session's data from both maps. The maps are concurrent, while each
 * per-session set or list is guarded by synchronizing on the collection itself.
 */
package com.renrotix.listeners;

import com.renrotix.util.ConcurrentCollectionUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryChangeListener {

    /**
     * Maps a session id to its observed pairs. The presence of a key is what entryChanged checks
     * to decide whether a session is still active.
     */
    private final ConcurrentHashMap<String, Set<ObserveSettings>> sessionsToObserve = new ConcurrentHashMap<>();
    /**
     * Maps a session id to its recorded changes. There is at most one change per pair, because
     * EntryChange equality ignores the timestamp.
     */
    private final ConcurrentHashMap<String, List<EntryChange>> latestChangesPerSession = new ConcurrentHashMap<>();

    public void observeEntry(String sessionId, Long elementId, Long entryId) {
	// Each access to the set synchronizes on the set itself, since the same instance is shared
	// between threads.
	Set<ObserveSettings> settings = ConcurrentCollectionUtils.getOrCreateSet(sessionsToObserve, sessionId);
	synchronized (settings) {
	    settings.add(new ObserveSettings(elementId, entryId));
	}
    }

    public void entryChanged(String sessionId, Long elementId, Long entryId, Date timestamp) {
	// changes are only recorded for entries the session observes
	if (!isEntryObserved(sessionId, elementId, entryId)) {
	    return;
	}

	List<EntryChange> changeList = ConcurrentCollectionUtils.getOrCreateList(latestChangesPerSession, sessionId);
	synchronized (changeList) {
	    // make sure there is only one change
	    changeList.remove(new EntryChange(elementId, entryId));
	    changeList.add(new EntryChange(elementId, entryId, timestamp));
	}
	// the session may have been cancelled meanwhile; do not keep its list
	if (!sessionsToObserve.containsKey(sessionId)) {
	    // The two-argument remove drops the entry only while it still maps to this same list
	    // instance.
	    latestChangesPerSession.remove(sessionId, changeList);
	}
    }

    public boolean hasChanges(String sessionId, Long elementId, Long entryId, Date since) {
	if (!isEntryObserved(sessionId, elementId, entryId)) {
	    return false;
	}

	List<EntryChange> changeList = ConcurrentCollectionUtils.getOrCreateList(latestChangesPerSession, sessionId);
	synchronized (changeList) {
	    // Only changes strictly after since count. With since at 10:00 and a change stamped 10:00,
	    // the result is false.
	    return changeList.parallelStream().anyMatch(
		    change -> elementId.equals(change.elementId) && entryId.equals(change.entryId) && since.before(change.timestamp));
	}
    }

    public boolean isEntryObserved(String sessionId, Long elementId, Long entryId) {
	// This method only reads, so asking about an unknown session adds no entry.
	Set<ObserveSettings> settings = sessionsToObserve.get(sessionId);
	if (settings == null) {
	    return false;

	}
	synchronized (settings) {
	    return settings.parallelStream().anyMatch(setting -> setting.elementId.equals(elementId) && setting.entryId.equals(entryId));
	}
    }

    public void cancelObservation(String sessionId) {
	// Changes are cleared only when the session was actually being observed.
	Set<ObserveSettings> removed = sessionsToObserve.remove(sessionId);
	if (removed != null) {
	    latestChangesPerSession.remove(sessionId);
	}
    }

    /**
     * Identity of one observed pair. Equality and hash use both ids, which must be non-null or
     * equals and hashCode throw NullPointerException.
     */
    final class ObserveSettings {
	private final Long elementId;
	private final Long entryId;

	ObserveSettings(Long elementId, Long entryId) {
	    this.elementId = elementId;
	    this.entryId = entryId;
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) {
		return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
		return false;
	    }

	    ObserveSettings that = (ObserveSettings) o;

	    if (!elementId.equals(that.elementId)) {
		return false;
	    }
	    return entryId.equals(that.entryId);
	}

	@Override
	public int hashCode() {
	    int result = elementId.hashCode();
	    result = 31 * result + entryId.hashCode();
	    return result;
	}
    }

    /**
     * One recorded change. The timestamp is left out of equals and hashCode, so a list holds one
     * change per pair.
     */
    final class EntryChange {
	private final Long elementId;
	private final Long entryId;
	private final Date timestamp;

	EntryChange(Long elementId, Long entryId) {
	    this(elementId, entryId, null);
	}

	EntryChange(Long elementId, Long entryId, Date timestamp) {
	    this.elementId = elementId;
	    this.entryId = entryId;
	    this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) {
		return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
		return false;
	    }

	    EntryChange that = (EntryChange) o;

	    if (!elementId.equals(that.elementId)) {
		return false;
	    }
	    return entryId.equals(that.entryId);
	}

	@Override
	public int hashCode() {
	    int result = elementId.hashCode();
	    result = 31 * result + entryId.hashCode();
	    return result;
	}
    }
}
