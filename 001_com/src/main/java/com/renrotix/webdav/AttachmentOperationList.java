/*
 * Records pending attachment changes per element entry. They can be looked up by request
 * fingerprint, by user, or by element and entry, and removed once handled. Changes are held in a
 * concurrent map from an "elementId-entryId" key to a list. Every read and write of a list
 * synchronizes on that list, which keeps concurrent add, filter and remove on one entry
 * consistent. Lookups return new lists, so callers can iterate over them without holding the lock.
 */
package com.renrotix.webdav;

import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.ConcurrentCollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * This class defines a thread safe list of attachment operations that are performed on an
 * element entry.
 *
 */

class AttachmentOperationList {

    /**
     * Keys come from createKey, e.g. element 7 and entry 3 give "7-3". clear() empties the value
     * lists but leaves the keys in place.
     */
    private ConcurrentHashMap<String, List<ChangedWebDavAttachment>> allChangedAttachments;

    AttachmentOperationList() {
        allChangedAttachments = new ConcurrentHashMap<>();
    }

    void rememberNew(long elementId, long entryId,
            FileLinkProxy attachment, String requestId,
            SystemUser user) {
        // Plain addition: the predecessor is recorded as null.
        rememberNew(elementId, entryId, attachment, null, requestId, user);
    }

    void rememberNew(long elementId, long entryId,
            FileLinkProxy attachment, FileLinkProxy predecessor, String requestId,
            SystemUser user) {
        ChangedWebDavAttachment toAdd = new ChangedWebDavAttachment(elementId,
                entryId, attachment, requestId, user);
        // A non-null predecessor marks the new attachment as replacing that older one.
        toAdd.isReplacementFor(predecessor);
        List<ChangedWebDavAttachment> changedAttachments = ConcurrentCollectionUtils
                .getOrCreateList(allChangedAttachments,
                        createKey(elementId, entryId));
        // Lock on the list itself; every other method that reads or changes a list takes the same
        // lock.
        synchronized (changedAttachments) {
            changedAttachments.add(toAdd);
        }
    }

    List<ChangedWebDavAttachment> findAllFor(String requestId) {
        List<ChangedWebDavAttachment> hits = new ArrayList<>();
        // Scans every entry's list, because the request id is not part of the map key.
        for (List<ChangedWebDavAttachment> changedAttachments : allChangedAttachments
                .values()) {
            synchronized (changedAttachments) {
                hits.addAll(changedAttachments.parallelStream()
                        .filter(changedAttachment -> changedAttachment
                                .getRequestId().equals(requestId))
                        .collect(Collectors.toList()));
            }
        }
        return hits;
    }

    List<ChangedWebDavAttachment> findAllFor(long elementId,
            long entryId) {
        List<ChangedWebDavAttachment> changedAttachments = ConcurrentCollectionUtils
                .getOrCreateList(allChangedAttachments,
                        createKey(elementId, entryId));
        synchronized (changedAttachments) {
            // Copied under the lock, so later changes to this entry do not show up in the returned
            // list.
            return new ArrayList<>(changedAttachments);
        }
    }

    List<ChangedWebDavAttachment> findAllForUser(long elementId, long entryId,
            SystemUser user) {
        List<ChangedWebDavAttachment> changedAttachments = ConcurrentCollectionUtils
                .getOrCreateList(allChangedAttachments, createKey(elementId, entryId));
        synchronized (changedAttachments) {
            // Keeps only changes whose user id equals the given user's id.
            return changedAttachments.parallelStream()
                    .filter(changedAttachment -> changedAttachment.getElementId() == elementId)
                    .filter(changedAttachment -> changedAttachment.getEntryId() == entryId)
                    .filter(changedAttachment -> changedAttachment.getUserId() == user.getId().longValue())
                    .collect(Collectors.toList());
        }
    }

    List<ChangedWebDavAttachment> findAllForUser(SystemUser user) {
        List<ChangedWebDavAttachment> allForUser = new ArrayList<>();
        for (List<ChangedWebDavAttachment> changesPerElementEntry : allChangedAttachments
                .values()) {
            synchronized (changesPerElementEntry) {
                allForUser.addAll(changesPerElementEntry.parallelStream()
                        .filter(changedAttachment -> changedAttachment.getUserId() == user.getId().longValue())
                        .collect(Collectors.toList()));
            }
        }
        return allForUser;
    }

    /**
     * Removes at most one change with the same attachment id and request id; if several match,
     * findAny picks an arbitrary one, and if none matches the list is left unchanged.
     */
    void forgetExisting(long elementId, long entryId,
            FileLinkProxy linked, String requestId) {
        List<ChangedWebDavAttachment> tempAttachmentsForEntry;
        tempAttachmentsForEntry = ConcurrentCollectionUtils
                .getOrCreateList(allChangedAttachments,
                        createKey(elementId, entryId));
        synchronized (tempAttachmentsForEntry) {
            ChangedWebDavAttachment toRemove = tempAttachmentsForEntry
                    .parallelStream()
                    .filter(tmpAttachment -> tmpAttachment.getAttachmentId().longValue() == linked
                            .getAttachmentId())
                    .filter(tmpAttachment -> tmpAttachment.getRequestId()
                            .equals(requestId))
                    .findAny().orElse(null);
            if (toRemove != null) {
                tempAttachmentsForEntry.remove(toRemove);
            }
        }
    }

    /**
     * Empties each list under its own lock but keeps the keys, so later lookups for the same entry
     * see an empty list.
     */
    public void clear() {
        for (List<ChangedWebDavAttachment> attachments : allChangedAttachments
                .values()) {
            synchronized (attachments) {
                attachments.clear();
            }
        }
    }

    /**
     * The hyphen keeps ids apart: element 1 with entry 23 gives "1-23", while element 12 with
     * entry 3 gives "12-3".
     */
    private static String createKey(long elementId, long entryId) {
        return elementId + "-" + entryId;
    }
}
