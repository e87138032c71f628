/*
 * Stores a PNG attachment under a temporary storage directory and asks PreviewRetriever for its
 * image preview twice. The first call copies the source into the preview directory as the
 * attachment id plus .png. Before the second call the preview is overwritten and dated later than
 * its source, and that call must return the same file with its content unchanged.
 */
package com.renrotix.files.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.files.locate.AttachmentLocator;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.util.AttachmentUploadUtils;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreviewRetrieverTest {

	/**
	 * Without converters only sources already in a preview format (PDF,
	 * PNG) are previewable: their standard preview is a copy.
	 */
	@Test
	void createsThePreviewOnceAndReusesIt(@TempDir Path storage) throws Exception {
		// The storage directory is static state. It is set before the attachment is saved so that
		// both the attachment file and the preview land under the temporary directory.
		RenrotixStorageDirManager.setStorageDir(storage.toFile());
		ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), new TypeDAOHolder(TestDatabase.get()));
		byte[] png = "png bytes".getBytes(StandardCharsets.UTF_8);
		RenrotixAttachment attachment = new AttachmentUploadUtils(new SystemDAOHolder(TestDatabase.get(), elementDAOs),
				elementDAOs.getAttachmentDAO()).saveContentAsAttachment(null, "photo.png", png, "image/png", null, null, new Date());
		PreviewRetriever retriever = new PreviewRetriever();
		retriever.setConverterFactory(new DefaultConverterFactory(List.of()));

		File preview = retriever.retrieveOrCreatePreview(new AttachmentLocator(attachment), ConverterFactory.PREVIEW_FILE_FORMAT_IMAGE);

		assertEquals(new File(RenrotixStorageDirManager.getPreviewDir(), attachment.getId() + ".png"), preview);
		assertArrayEquals(png, Files.readAllBytes(preview.toPath()));
		// a preview newer than its source is not made again
		Files.writeString(preview.toPath(), "kept");
		// Dating the preview 1000 ms after the source file makes it newer than its source, which
		// is the case in which the preview is reused.
		preview.setLastModified(attachment.getFile().lastModified() + 1000);
		// The attachment is loaded again through the DAO, so the second lookup starts from stored
		// data rather than the object used in the first call.
		File again = retriever.retrieveOrCreatePreview(new AttachmentLocator(elementDAOs.getAttachmentDAO().get(attachment.getId())),
				ConverterFactory.PREVIEW_FILE_FORMAT_IMAGE);
		// assertSame passes only if the second call hands back the same File instance as the
		// first.
		assertSame(preview, again);
		assertEquals("kept", Files.readString(again.toPath()));
	}
}
