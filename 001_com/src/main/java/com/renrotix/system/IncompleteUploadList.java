package com.renrotix.system;

import com.renrotix.util.Clock;
import com.renrotix.util.ConcurrentCollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A multi-threaded list of attachments that are uploaded. Remove ids from this list when they are uploaded.
 * 
 *
 */
public class IncompleteUploadList
{

    /**
     * Each user's list is also the monitor that guards it; every access below locks that list
     * object before reading or changing it.
     */
    private ConcurrentMap<Long, List<IncompleteUpload>> userIdToIncompleteUpload;

    public IncompleteUploadList()
    {
        userIdToIncompleteUpload = new ConcurrentHashMap<>();
    }

    /**
     * Adds an {@link IncompleteUpload incomplete upload} for a user for a specific attachment.
     *
     * @param userId
     * @param attachmentId
     * @return the number of incomplete uploads currently added for the given user.
     */
    public int addIncompleteUpload(Long userId, Long attachmentId)
    {
        List<IncompleteUpload> incompleteUploads = ConcurrentCollectionUtils.getOrCreateList(userIdToIncompleteUpload,
                userId);
        synchronized (incompleteUploads)
        {
            // If an equal entry already exists it is kept, so its original timestamp, not this
            // one, decides when it expires.
            IncompleteUpload toFind = new IncompleteUpload(attachmentId, Clock.getNOW());
            if (!incompleteUploads.contains(toFind))
            {
                incompleteUploads.add(toFind);
            }
            return incompleteUploads.size();
        }
    }

    /**
     * Clears incomplete uploads for a user that are older than 'maximumLifetime'.
     *
     * @param userId
     * @param maximumLifetimeInMS
     * @return the number of deletions. These deletions are necessary because there is no way to know whether a CRUD
     *         call still will be sent for an upload that failed. Therefore we need to clean the cache.
     */
    public int clearOutdatedUploadsFor(Long userId, long maximumLifetimeInMS)
    {
        // Taken once before locking, so all entries are aged against the same instant however long
        // the lock wait takes.
        Date referenceDate = Clock.getNOW();
        List<IncompleteUpload> incompleteUploads = ConcurrentCollectionUtils.getOrCreateList(userIdToIncompleteUpload,
                userId);
        synchronized (incompleteUploads)
        {
            List<IncompleteUpload> toRemove = new ArrayList<>();
            for (IncompleteUpload incompleteUpload : incompleteUploads)
            {
                // Only entries strictly older than the lifetime are removed: with 60000 ms, an
                // entry exactly 60000 ms old is kept.
                if (referenceDate.getTime() - incompleteUpload.getTimestamp().getTime() > maximumLifetimeInMS)
                {
                    toRemove.add(incompleteUpload);
                }
            }
            // Removal happens after the loop because removing inside a for-each over the list
            // would throw ConcurrentModificationException.
            incompleteUploads.removeAll(toRemove);

            return toRemove.size();
        }
    }

    /**
     * The upload finished for the given user and attachment.
     *
     * @param userId
     * @param attachmentId
     * @return the number of incomplete uploads currently added for the given user.
     */
    public int uploadCompleted(Long userId, Long attachmentId)
    {
        List<IncompleteUpload> incompleteAttachments = ConcurrentCollectionUtils.getOrCreateList(
                userIdToIncompleteUpload, userId);
        synchronized (incompleteAttachments)
        {
            // The probe entry has no timestamp; whether it matches depends on how IncompleteUpload
            // defines equality.
            IncompleteUpload toFind = new IncompleteUpload(attachmentId, null);
            if (incompleteAttachments.contains(toFind))
            {
                incompleteAttachments.remove(toFind);
            }
            return incompleteAttachments.size();
        }
    }

    /**
     * Is the given attachment for the given user an incomplete uploaded attachment.
     *
     * @param userId
     * @param attachmentId
     * @return
     */
    public boolean isIncompleteUpload(Long userId, Long attachmentId)
    {
        List<IncompleteUpload> incompleteAttachments = ConcurrentCollectionUtils.getOrCreateList(
                userIdToIncompleteUpload, userId);
        synchronized (incompleteAttachments)
        {
            return incompleteAttachments.contains(new IncompleteUpload(attachmentId, null));
        }
    }

}
