/*
 * Adapts an attachment to FileLocator: the source file and extension come straight from the
 * attachment. Each preview locator combines the attachment id with a size and a lower-cased format
 * to name a file in the preview directory. The preview class is an inner, not static, class, so
 * every instance reads the enclosing attachment.
 */
package com.renrotix.files.locate;

import com.renrotix.files.utils.EPreviewSize;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;

/**
 * Locates an attachment file and its previews. Previews lie in the preview directory of the
 * storage dir, named after the attachment id and size, e.g. "42.pdf", "42_thumb.png",
 * "42_full.png"; a failed conversion leaves "42.pdf.failed".
 */
public class AttachmentLocator implements FileLocator {

	private final RenrotixAttachment attachment;

	public AttachmentLocator(RenrotixAttachment attachment) {
		this.attachment = attachment;
	}

	@Override
	public String getFileExtension() {
		return attachment.getFileExtension();
	}

	@Override
	public String getDebugName() {
		return attachment.getDebugName();
	}

	@Override
	public File createFilePath() {
		return attachment.getFile();
	}

	@Override
	public PreviewLocator createPreviewLocator(String targetFormat) {
		return new AttachmentPreviewLocator(EPreviewSize.STANDARD, targetFormat);
	}

	@Override
	public PreviewLocator createThumbPreviewLocator(String targetFormat) {
		return new AttachmentPreviewLocator(EPreviewSize.THUMB, targetFormat);
	}

	@Override
	public PreviewLocator createFullSizePreviewLocator(String targetFormat) {
		return new AttachmentPreviewLocator(EPreviewSize.FULL, targetFormat);
	}

	private class AttachmentPreviewLocator implements PreviewLocator {
		private final EPreviewSize size;
		private final String extension;

		AttachmentPreviewLocator(EPreviewSize size, String extension) {
			this.size = size;
			// Lower-cased so "PNG" and "png" name the same preview file.
			this.extension = extension.toLowerCase();
		}

		@Override
		public String getDebugName() {
			return attachment.getDebugName() + " (" + size + " " + extension + " preview)";
		}

		@Override
		public EPreviewSize getPreviewSize() {
			return size;
		}

		@Override
		public File createFilePath() {
			return new File(RenrotixStorageDirManager.getPreviewDir(), createFileName());
		}

		@Override
		public String createFileName() {
			// Example: id 42, THUMB size and format "png" give "42_thumb.png"; the STANDARD size
			// adds no suffix.
			String suffix = size == EPreviewSize.THUMB ? "_thumb" : size == EPreviewSize.FULL ? "_full" : "";
			return attachment.getId() + suffix + "." + extension;
		}

		@Override
		public File createFileFailedPath() {
			// The failure marker lies next to the preview it stands for, with ".failed" appended
			// to the full name.
			return new File(RenrotixStorageDirManager.getPreviewDir(), createFileName() + ".failed");
		}

		/**
		 * Only a standard preview in the source's own format is a plain copy.
		 */
		@Override
		public Boolean canCopy(String from, String to) {
			// A pdf attachment asking for a STANDARD "PDF" preview is copied; thumbnails and
			// full-size previews are always converted.
			return size == EPreviewSize.STANDARD && from.equalsIgnoreCase(to);
		}

		@Override
		public PreviewLocator getCopyWithOtherPreviewExtension(String extension) {
			// Keeps the size and swaps only the format, which the constructor lower-cases again.
			return new AttachmentPreviewLocator(size, extension);
		}
	}
}
