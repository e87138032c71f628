/*
 * Turns the text of a referenced string entry, or literal text, into a barcode PNG. It saves the
 * image as an attachment on the current element and entry and returns it as a one-item file-link
 * list. Evaluation resolves the text first and only then parses the format, width and height
 * strings held since construction, so a bad reference is reported before bad parameters. Empty
 * text, or a save that returns no attachment, gives the FILE_LINKS fallback value. Every parse or
 * encoding failure becomes an IllegalArgumentException carrying a message for the user.
 */
package com.renrotix.formula;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.renrotix.datasheet.DatasheetUtils;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.formula.reference.entry.AbstractSingleTargetEntryReference;
import com.renrotix.messaging.FormulaPlaceholderHelper;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EValueType;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.util.AttachmentUploadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Creates a barcode image as attachment based on the content of the referenced field.
 */
public class BarcodeFormula extends AbstractSingleTargetEntryReferenceExpression {

    /**
     * As the format string stores the selected parameter which is referenced by the ENUM.name it is not possible to
     * rename an enum entry!
     */
    private final String formatString;
    /**
     * Width and height are kept as raw strings and parsed again on each evaluation.
     */
    private final String widthString;
    private final String heightString;

    public BarcodeFormula(final IExpression ref,
                          final String format,
                          final String width,
                          final String height) {
        super(ref);
        this.formatString = format;
        this.widthString = width;
        this.heightString = height;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        // The result type is FILE_LINKS whatever the params ask for.
        return EValueType.FILE_LINKS.getAsList();
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The text is resolved before any parameter is parsed, so a missing or non-string
        // reference fails first.
        final String content = BarcodeFormula.getResolvedTextReference(params, ref);

        final BarcodeFormat format;
        try {
            // The name must match an enum constant exactly, for example "QR_CODE". An unknown name
            // produces a message that lists every allowed format.
            format = BarcodeFormat.valueOf(formatString);
        } catch (final IllegalArgumentException ignore) {
            throw new IllegalArgumentException("Please use one of " + Arrays.toString(BarcodeFormat.values()) +
                    " as barcode format");
        }

        final int width;
        try {
            // For example, "300" parses to 300, while text such as "300px" throws
            // NumberFormatException and is reported as an invalid width.
            width = Integer.parseInt(widthString);
        } catch (final NumberFormatException ignore) {
            throw new IllegalArgumentException("Please use a positive integer as width");
        }

        final int height;
        try {
            height = Integer.parseInt(heightString);
        } catch (final NumberFormatException ignore) {
            throw new IllegalArgumentException("Please use a positive integer as height");
        }

        // Null or empty text skips encoding and saving entirely and falls through to the fallback
        // value at the end.
        if (content != null && content.length() > 0) {
            RenrotixAttachment barcodeAttachment = null;
            try {
                // The encoder builds a bit matrix of the requested format and size, which is
                // written as PNG bytes into memory.
                final BitMatrix bitMatrix = new MultiFormatWriter().encode(content, format, width, height);
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                MatrixToImageWriter.writeToStream(bitMatrix, "png", out);

                // Built on each call from the DAOs carried in params.
                final AttachmentUploadUtils attachmentUploadUtils =
                        new AttachmentUploadUtils(params.getSystemDAOs(),
                                                  params.getElementDAOHolder()
                                                        .getAttachmentDAO());
                // The file name embeds the raw format string, for example "Barcode_QR_CODE.png".
                // The attachment is tied to the current user, element, entry and evaluation
                // timestamp.
                barcodeAttachment = attachmentUploadUtils.saveContentAsAttachment(
                        params.getCurrentUser(),
                        "Barcode_" + formatString + ".png",
                        out.toByteArray(),
                        null,
                        params.getElement().getId(),
                        params.getEntry().getId(),
                        params.getTimestamp());
            } catch (final WriterException we) {
                // An encoding failure in the barcode library is turned into an argument error, so
                // callers see a single exception type.
                throw new IllegalArgumentException("Failed to format content for QR code");
            } catch (final IOException ioe) {
                throw new IllegalArgumentException("Failed to write QR code as file");
            }

            // A null result from the save leaves no link to return and leads to the fallback
            // value.
            if (barcodeAttachment != null) {
                // The single attachment is wrapped as an image file link inside a mutable
                // ArrayList.
                return new ScalarValueWithState(
                        new ArrayList<>(
                                Collections.singletonList(
                                        barcodeAttachment.getAsFileLinkProxy(EDatasheetType.IMAGE))));
            }
        }

        return ScalarValueWithState.createFallbackValue(EValueType.FILE_LINKS);
    }

    /**
     * Returns the string representation of the given reference.
     *
     * @param params    the current evaluation parameters.
     * @param reference to resolve to a string representation.
     * @return the resolved string reference or throws an {@link IllegalArgumentException} if there is no string
     * representation available.
     */
    private static String getResolvedTextReference(final EvaluateParams params, final IExpression reference) {
        // Literal text needs no entry lookup: its tags are stripped and deeplink placeholders are
        // resolved against the current element.
        if (reference instanceof UserDefinedValue) {
            return FormulaPlaceholderHelper.setDeeplink(params.getElement(),
                                                        DatasheetUtils.removeTags(((UserDefinedValue) reference).text),
                                                        false);
        }
        // Anything other than literal text must resolve to a single-target entry reference; any
        // other expression yields null here and is rejected.
        final AbsoluteReference bodyEntry = BarcodeFormula.getReferencedEntryIfAny(params, reference);
        if (bodyEntry == null) {
            throw new IllegalArgumentException("Invalid reference within BARCODE parameters!");
        }
        // The value comes from the resolver for the referenced element and entry and is cast to
        // String, which the STRING type check below makes expected.
        final String entryText = (String) params.getResolver()
                                                .getEvaluatedValueFor(bodyEntry.getElement(), bodyEntry.getEntry())
                                                .getValue();
        return FormulaPlaceholderHelper.setDeeplink(params.getElement(),
                                                    DatasheetUtils.removeTags(entryText),
                                                    false);
    }

    /**
     * Returns the referenced entry if any for the given reference.
     *
     * @param params    the current evaluation parameters.
     * @param reference to resolve.
     * @return the reference to an absolute entry or throws an {@link IllegalArgumentException} if the referenced entry
     * within the reference is not of type {@link EDatasheetType#STRING}.
     * If there is no entry at all it returns {@code null}.
     */
    private static AbsoluteReference getReferencedEntryIfAny(final EvaluateParams params,
                                                             final IExpression reference) {
        if (reference instanceof AbstractSingleTargetEntryReference) {
            final AbsoluteReference referencedEntry =
                    ((AbstractSingleTargetEntryReference) reference).getReferencedEntry(params);
            // The check is made on the entry's declared type, not on its current value, so a
            // non-STRING entry is rejected even when it holds text.
            if (!EDatasheetType.STRING.equals(referencedEntry.getEntry().getType())) {
                throw new IllegalArgumentException("Referenced entry of type " +
                        referencedEntry.getEntry().getType().getTitle() +
                        " not allowed within BARCODE parameters. Please use an entry of type String");
            }
            return referencedEntry;
        }
        return null;
    }

}
