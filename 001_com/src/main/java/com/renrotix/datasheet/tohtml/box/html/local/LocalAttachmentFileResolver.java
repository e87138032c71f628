/*
 * Wraps each attachment's PNG preview, obtained through PreviewRetriever and an AttachmentLocator,
 * in a new temporary file and returns that file's URI to the HTML renderer. Every temporary file
 * is recorded in resizedImages until deleteResizedImages removes them all, so the caller decides
 * when rendered output no longer needs them. Any failure along the way is logged and answered with
 * the fixed noImage URL, so resolve itself fails only if that URL is not a valid URI.
 */
package com.renrotix.datasheet.tohtml.box.html.local;

import com.renrotix.datasheet.tohtml.box.html.AttachmentFileResolver;
import com.renrotix.files.locate.AttachmentLocator;
import com.renrotix.files.utils.ConverterFactory;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves an attachment to a local image: its PNG preview, scaled down to fit the page width
 * into a temporary file. Attachments without a preview show the "no image" picture. The temporary
 * files live until deleteResizedImages.
 */
public class LocalAttachmentFileResolver implements AttachmentFileResolver {

    private static final Logger logger = LoggerFactory.getLogger(LocalAttachmentFileResolver.class);

    /** widest image in px that fits an A4 page with margins */
    private static final int MAX_WIDTH = 600;

    private final URL noImage;
    private final PreviewRetriever previewRetriever;
    /**
     * Every temporary file resolve has created, in order; only deleteResizedImages empties it, so
     * a resolver reused across documents keeps collecting files until then.
     */
    private final List<File> resizedImages = new ArrayList<>();

    public LocalAttachmentFileResolver(URL noImage, PreviewRetriever previewRetriever) {
        this.noImage = noImage;
        this.previewRetriever = previewRetriever;
    }

    @Override
    public URI resolve(RenrotixElement tle, DatasheetLayout layout, DatasheetEntry entry,
                       RenrotixAttachment metaAttachment) {
        try {
            // A null preview skips the image steps and leads straight to the noImage fallback
            // below.
            File preview = previewRetriever.retrieveOrCreatePreview(new AttachmentLocator(metaAttachment),
                    ConverterFactory.PREVIEW_FILE_FORMAT_IMAGE);
            BufferedImage image = preview != null ? ImageIO.read(preview) : null;
            if (image != null) {
                if (image.getWidth() > MAX_WIDTH) {
                    // Height is scaled by the same ratio in integer arithmetic, multiplying before
                    // dividing: 1200x900 becomes 600x(900*600/1200) = 600x450.
                    image = ImageUtils.scaleImage(image, MAX_WIDTH, image.getHeight() * MAX_WIDTH / image.getWidth());
                }
                // Images already 600 px wide or less are still written to a fresh temporary file,
                // so the returned URI never points at the stored preview itself.
                File resized = File.createTempFile("pdf-image-", ".png");
                // Recorded before writing, so a file whose write then fails is still deleted
                // later.
                resizedImages.add(resized);
                ImageIO.write(image, "png", resized);
                return resized.toURI();
            }
        } catch (Exception e) {
            // Catches any exception, including read and write errors, and falls through to the
            // noImage URI below.
            logger.warn("No image for attachment " + metaAttachment.getDebugName(), e);
        }
        try {
            return noImage.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteResizedImages() {
        for (File image : resizedImages) {
            // A failed delete is only logged; the list is cleared anyway, so that file is not
            // tried again.
            if (!image.delete()) {
                logger.warn("Cannot delete " + image.getAbsolutePath());
            }
        }
        resizedImages.clear();
    }
}
