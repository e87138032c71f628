/*
 * Wraps an attachment and its file link for display, deriving lock state, CSS icon classes, names
 * and localized descriptions from the attachment, the current user and the name cache. Every
 * constructor ends in the ten-argument one; the template and sync variants additionally set typeId
 * or syncInfo afterwards. Names are looked up through the cache on each getter call, and the date
 * format is created once on first use.
 */
package com.renrotix.model.dto;

import com.renrotix.locale.I18n;
import com.renrotix.model.AttachmentSyncInfo;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.RenrotixConfigHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Attachment plus additional information for the view
 * 
 */
public class FileLinkDTO {

	/**
	 * Public fields read directly by the view; editType is "none" for plain local files, and
	 * "webdav" marks WebDAV files.
	 */
	public String editType, editUrl, name;
	
	public FileLinkProxy fileLink;
	
	private final SystemUser currentUser;
	private final RenrotixAttachment attachment;
	private final NameCache nameCache;

	private SimpleDateFormat dateFormat;
	private AttachmentSyncInfo syncInfo;
	private final Date datasheetVersion;
	private final RenrotixElement element;
	private final DatasheetEntry entry;
	/**
	 * Set only by the template constructor; a non-null value together with a missing element id
	 * makes isTemplateFile true.
	 */
	private Long typeId;

	/**
	 * DTO for a local attachment
	 */
	public FileLinkDTO(RenrotixAttachment attachment, FileLinkProxy fileLink, SystemUser currentUser, NameCache nameCache, String name) {
		// editType "none" makes getLockType return an empty string while the file is unlocked.
		this(attachment, fileLink, currentUser, nameCache, name, "none", "");
	}

	/**
	 * DTO for a local template attachment
	 */
	public FileLinkDTO(RenrotixAttachment attachment, FileLinkProxy fileLink, SystemUser currentUser, NameCache nameCache, String name, String editType, Long typeId) {
		// Chains with an empty edit URL, then stores typeId, which the chained constructors leave
		// null.
		this(attachment, fileLink, currentUser, nameCache, name, editType, "");
		this.typeId = typeId;
	}

	/**
	 * DTO for a local WebDAV attachment
	 */
	public FileLinkDTO(RenrotixAttachment attachment, FileLinkProxy fileLink, SystemUser currentUser, NameCache nameCache, String name, String editType, String editUrl) {
		// Uses the attachment creation date as datasheet version and leaves element and entry
		// null.
		this(attachment, fileLink, currentUser, nameCache, name, editType, editUrl, attachment.getDateCreated(), null, null);
	}

	/**
	 * DTO for a local WebDAV attachment with synchronization info
	 */
	public FileLinkDTO(RenrotixAttachment attachment, FileLinkProxy fileLink, SystemUser currentUser, NameCache nameCache, String name, String editType, String editUrl, AttachmentSyncInfo syncInfo) {
		this(attachment, fileLink, currentUser, nameCache, name, editType, editUrl, attachment.getDateCreated(), null, null);
		this.syncInfo = syncInfo;
	}

	public FileLinkDTO(RenrotixAttachment attachment, FileLinkProxy fileLink, SystemUser currentUser, NameCache nameCache, String name, String editType, String editUrl, Date datasheetVersion, RenrotixElement element, DatasheetEntry entry) {
		this.attachment = attachment;
		this.fileLink = fileLink;
		this.currentUser = currentUser;
		this.nameCache = nameCache;
		this.editType = editType;
		this.editUrl = editUrl;
		this.name = name;
		this.datasheetVersion = datasheetVersion;
		this.element = element;
		this.entry = entry;
	}

	public Long getId() {
		return attachment.getId();
	}
	
	public boolean getLocked() {
		return attachment.getLockedBy() != null;
	}

	public String getLockType() {
		// Unlocked: locking is offered unless editType is "none". Locked: the lock holder or a
		// user allowed to create top-level elements may unlock; anyone else gets an empty string.
		if (attachment.getLockedBy() == null) {
			return "none".equals(editType) ? "" : "canLock";
		} else {
			if (currentUser.getId().equals(attachment.getLockedBy()) || Boolean.TRUE.equals(currentUser.getCanCreateTopLevelElements())) {
				return "canUnlock";
			} else {
				return "";
			}
		}
	}

	public String getLockCssClass() {
		// "d-none" hides the icon when unlocked; otherwise green for the lock holder, yellow for a
		// non-holder who can create top-level elements, red for everyone else.
		if (attachment.getLockedBy() == null) {
			return "d-none";
		} else {
			if (currentUser.getId().equals(attachment.getLockedBy())) {
				return "bi-check-circle-fill icon-green";
			} else if (Boolean.TRUE.equals(currentUser.getCanCreateTopLevelElements())) {
				return "bi-exclamation-circle-fill icon-yellow";
			} else {
				return "bi-x-circle-fill icon-red";
			}
		}
	}

	public String getType() {
		return attachment.getType();
	}

	public String getVersion() {
		return attachment.getVersionString();
	}

	public Long getDate() {
		return attachment.getDateCreated().getTime();
	}

	public List<Long> getTagIds() {
		List<Long> tagIds = fileLink.getTagIds();
		return tagIds != null ? tagIds : Collections.emptyList();
	}

	public boolean isWebDAV() {
		return "webdav".equals(editType);
	}
	
	public boolean hasHistory() {
		return attachment.getRootAttachment() != null;
	}

	public boolean isTemplateFile() {
		// Only instances built with a non-null typeId whose attachment lacks an element id count
		// as templates.
		return attachment.getElementId() == null && typeId != null;
	}

	public Long getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		// Each name getter returns an empty string when its id is null instead of querying the
		// cache.
		return typeId != null ? nameCache.fetchTypeName(typeId) : "";
	}

	public Long getElementId() {
		return attachment.getElementId();
	}

	public String getElementName() {
		return attachment.getElementId() != null ? nameCache.fetchElementName(attachment.getElementId()) : "";
	}

	public Long getEntryId() {
		return attachment.getEntryId();
	}

	public String getEntryTitle() {
		return attachment.getEntryId() != null ? nameCache.fetchEntryTitle(attachment.getEntryId()) : "";
	}

	/**
	 * For attached versions this contains the datasheet version when the attachment was created
	 */
	public Date getDatasheetVersion() {
		return datasheetVersion;
	}

	/**
	 * For attached versions this contains the element when the attachment was created
	 */
	public RenrotixElement getElement() {
		return element;
	}

	/**
	 * For attached versions this contains the entry the attachment was created
	 */
	public DatasheetEntry getEntry() {
		return entry;
	}

	public String getLockDescription() {
		if (attachment.getLockedBy() == null) {
			return "";
		}
		String date = getDateFormat().format(attachment.getLockedSince());
		List<String> args = new ArrayList<>();
		args.add(date);
		// With version authors visible, the lock holder's real name becomes the second message
		// argument and the long message is used; otherwise only the date goes to the short
		// message.
		if (RenrotixConfigHolder.getConfig().isVersionAuthorVisible()) {
			SystemUser user = nameCache.getSystemDAOs().getUser().get(attachment.getLockedBy());
			args.add(user.getRealName());
			return I18n.message("datasheet.file.lock.description.long", args);
		} else {
			return I18n.message("datasheet.file.lock.description.short", args);
		}
	}

	public boolean isSynchronized() {
		return syncInfo != null;
	}

	public String getSyncCssClass() {
		if (syncInfo == null) {
			return "bi-dash-circle-fill icon-grey";
		} else {
			return "bi-check-circle-fill icon-green";
		}
	}

	public String getSyncDescription() {
		// Without sync info the file is reported as waiting; otherwise the message receives the
		// formatted sync date.
		if (syncInfo == null) {
			return I18n.message("datasheet.file.sync.waiting");
		}
		String date = getDateFormat().format(syncInfo.getDate());
		List<String> args = new ArrayList<>();
		args.add(date);
		return I18n.message("datasheet.file.sync.finished", args);
	}

	private SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			// The pattern text comes from the localized messages while formatting symbols use
			// Locale.ROOT; the instance is built once per DTO and reused by both description
			// getters.
			dateFormat = new SimpleDateFormat(I18n.message("datasheet.readableDateTimeFormat"), Locale.ROOT);
		}
		return dateFormat;
	}

}
