package com.renrotix.model;

import com.renrotix.model.proxy.FileLinkProxy;

import java.io.File;
import java.util.Date;

/**
 * A stored file, attached to an entry of an element (or, with no element, a template file of a
 * type). Older versions of a file point to the first version as their root attachment. A file is
 * locked for editing by a user id since a date.
 */
public class RenrotixAttachment {

    private Long id;
    private String name;
    private String originalFileName;
    private String type;
    private String versionString;
    private File file;
    private Long elementId;
    private Long entryId;
    private RenrotixAttachment rootAttachment;
    private Long lockedBy;
    private Date lockedSince;
    private Date dateCreated;
    private Date validUntil;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    /**
     * The extension of the original file name without the dot, e.g. "pdf"; "" if it has none.
     */
    public String getFileExtension() {
        int dot = originalFileName.lastIndexOf('.');
        return dot < 0 ? "" : originalFileName.substring(dot + 1);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionString() {
        return versionString;
    }

    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    /**
     * The stored file in the attachment directory.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public Long getElementId() {
        return elementId;
    }

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    /**
     * Null for the first version of a file.
     */
    public RenrotixAttachment getRootAttachment() {
        return rootAttachment;
    }

    public void setRootAttachment(RenrotixAttachment rootAttachment) {
        this.rootAttachment = rootAttachment;
    }

    /**
     * The id of the user who locked the file, or null if it is not locked.
     */
    public Long getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(Long lockedBy) {
        this.lockedBy = lockedBy;
    }

    public Date getLockedSince() {
        return lockedSince;
    }

    public void setLockedSince(Date lockedSince) {
        this.lockedSince = lockedSince;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    /**
     * The link to this file as a file entry stores it: attachment id and original file name.
     */
    public FileLinkProxy getAsFileLinkProxy() {
        return new FileLinkProxy(id, originalFileName);
    }

    /**
     * The link for an entry of the given file column type. A file link carries no column type, so
     * it is the same for every type.
     */
    public FileLinkProxy getAsFileLinkProxy(EDatasheetType type) {
        return getAsFileLinkProxy();
    }

    public String getDebugName() {
        return id + ":" + originalFileName;
    }
}
