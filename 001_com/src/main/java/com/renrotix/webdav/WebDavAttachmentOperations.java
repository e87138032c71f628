/*
 * Tracks attachment changes made through WebDav in three separate operation lists: attachments to
 * add, attachments being replaced, and attachments to remove. The recording methods tag each
 * change with a fingerprint of the current request and user. The find methods let later code
 * select pending changes by user, by request or by element entry. The *Successfully methods drop a
 * handled change using the request id stored in it, while the removeAttachmentTo* methods drop one
 * using the current request's fingerprint. clear() empties all three lists.
 */
package com.renrotix.webdav;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

public final class WebDavAttachmentOperations {

    /**
     * Pending additions; an entry may carry the predecessor it replaces.
     */
    private AttachmentOperationList toAdd;
    private AttachmentOperationList toReplace;
    private AttachmentOperationList toRemove;

    public WebDavAttachmentOperations() {
        toAdd = new AttachmentOperationList();
        toReplace = new AttachmentOperationList();
        toRemove = new AttachmentOperationList();
    }

    public void addAttachment(long elementId, long entryId,
            FileLinkProxy fileLinkProxy, FileLinkProxy predecessor, HttpServletRequest request, SystemUser user) {
        // The fingerprint is computed now, so a later forget by request only matches a call that
        // yields an equal fingerprint.
        toAdd.rememberNew(elementId, entryId, fileLinkProxy, predecessor,
                WebDavRequestHelper.getRequestFingerprint(request, user), user);
    }



    public void removeAttachmentAtRequestEnd(long elementId, long entryId,
            FileLinkProxy removedAttachment, HttpServletRequest request, SystemUser user) {
        toRemove.rememberNew(elementId, entryId, removedAttachment, WebDavRequestHelper.getRequestFingerprint(request, user), user);
    }

    public void replaceAttachment(long elementId, long entryId,
            FileLinkProxy removedAttachment, HttpServletRequest request, SystemUser user) {
        // Recorded without a predecessor; the attachment being replaced is itself the stored
        // attachment.
        toReplace.rememberNew(elementId, entryId, removedAttachment, WebDavRequestHelper.getRequestFingerprint(request, user), user);
    }

    public List<ChangedWebDavAttachment> findAllAddedAttachmentsForUser(SystemUser user) {
        // Scans all element entries for additions made by this user.
        return toAdd.findAllForUser(user);
    }

    public List<ChangedWebDavAttachment> findRemovedAttachmentsForRequest(HttpServletRequest request, SystemUser user) {
        // Finds only removals recorded under an equal fingerprint, meaning the same request string
        // and the same user id.
        return toRemove.findAllFor(WebDavRequestHelper.getRequestFingerprint(request, user));
    }

    public List<ChangedWebDavAttachment> findAttachmentsToReplace(
            long elementId, long entryId, SystemUser user) {
        return toReplace.findAllForUser(elementId, entryId, user);
    }

    public void addedSuccessfully(ChangedWebDavAttachment attachment) {
        // Uses the request id stored in the change, so it matches no matter which request reports
        // the success.
        toAdd.forgetExisting(attachment.getElementId(), attachment.getEntryId(),
                attachment.getAttachment(), attachment.getRequestId());
    }

    public void removeAttachmentToAdd(long elementId, long entryId,
                                      FileLinkProxy newAttachment, HttpServletRequest request, SystemUser user) {
        // Matches against the current request's fingerprint; an addition recorded under a
        // different fingerprint is not removed.
        toAdd.forgetExisting(elementId, entryId, newAttachment, WebDavRequestHelper.getRequestFingerprint(request, user));
    }

    public void removedSuccessfully(ChangedWebDavAttachment attachment) {
        toRemove.forgetExisting(attachment.getElementId(), attachment.getEntryId(),
                attachment.getAttachment(), attachment.getRequestId());
    }

    public void removeAttachmentToRemove(long elementId, long entryId,
                                         FileLinkProxy removedAttachment, HttpServletRequest request, SystemUser user) {
        toRemove.forgetExisting(elementId, entryId, removedAttachment, WebDavRequestHelper.getRequestFingerprint(request, user));
    }

    public void replacedSuccessfully(ChangedWebDavAttachment attachment) {
        toReplace.forgetExisting(attachment.getElementId(), attachment.getEntryId(),
                attachment.getAttachment(), attachment.getRequestId());
    }

    List<FileLinkProxy> findAllAddedAttachmentsFor(Long elementId, Long entryId) {
        return toAdd.findAllFor(elementId, entryId).parallelStream()
                .map(ChangedWebDavAttachment::getAttachment)
                .collect(Collectors.toList());
    }

    List<FileLinkProxy> findAllRemovedAttachmentsFor(Long elementId, Long entryId) {
        // Replaced attachments count as removed as well
        List<FileLinkProxy> removed = toReplace.findAllFor(elementId, entryId).parallelStream()
                .map(ChangedWebDavAttachment::getAttachment)
                .collect(Collectors.toList());
        // Removals are appended after replacements; an attachment recorded in both lists appears
        // twice.
        removed.addAll(toRemove.findAllFor(elementId,entryId).parallelStream()
                .map(ChangedWebDavAttachment::getAttachment)
                .collect(Collectors.toList()));
        return removed;
    }

    /**
     * Clears list contents only; the per-entry keys stay in each list's map.
     */
    public void clear() {
        toReplace.clear();
        toAdd.clear();
        toRemove.clear();
    }

    /**
     * Does one DAO lookup per change, keeps the input order and builds a new list instead of
     * modifying the given one.
     */
    public static List<ChangedWebDavAttachment> filterEmptyFiles(List<ChangedWebDavAttachment> toClear, RenrotixAttachmentDAO attachmentDAO) {
        List<ChangedWebDavAttachment> filtered = new ArrayList<>();
        // Keeps only attachments whose stored file is not empty
        for (ChangedWebDavAttachment webDavAttachment : toClear) {
            RenrotixAttachment attachment = attachmentDAO.get(webDavAttachment.getAttachmentId().longValue());
            if(attachment.getFile().length() > 0) {
                filtered.add(webDavAttachment);
            }
        }
        return filtered;
    }
}
