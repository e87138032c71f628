/*
 * convertFile wraps the input in a throwaway attachment so MailReaderFactory picks the reader,
 * builds a jsoup document from the mail, converts it to a W3C DOM and has HTMLToPDF write it into
 * the target file. The setters for input and output files only feed the no-argument convertFile.
 * Each conversion cleans up its own mail reader, so the converter keeps no state between runs and
 * most lifecycle methods do nothing.
 */
package com.renrotix.files.converter.mailToPDF;

import com.lowagie.text.DocumentException;
import com.renrotix.files.converter.IConverter;
import com.renrotix.files.locate.PreviewLocator;
import com.renrotix.files.utils.ConverterFactory;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.util.HTMLToPDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a mail (.eml or .msg) into a PDF in process: a table of its subject, sender, recipients
 * and date above its body as HTML, laid out by HTMLToPDF. Inline images (cid:) come from the
 * mail's attachments.
 */
public class MailToPDFConverter implements IConverter
{
	private static final Logger logger = LoggerFactory.getLogger(MailToPDFConverter.class);

	private File inputFile;
	private File outputFile;
	private boolean inPipe;

	@Override
	public boolean convertFile(File inputFile, File targetFile)
	{
		RenrotixAttachment attachment = new RenrotixAttachment();
		attachment.setOriginalFileName(inputFile.getName());
		attachment.setFile(inputFile);
		IMail mail = MailReaderFactory.createMailReader(attachment);
		if (mail == null)
		{
			// No reader for this file: fails without creating the target.
			return false;
		}
		// The target is opened before rendering, so a failed render still leaves a file behind.
		try (OutputStream out = new FileOutputStream(targetFile))
		{
			HTMLToPDF.convert(W3CDom.convert(toHtml(mail)), out, null);
			return true;
		}
		catch (IOException | DocumentException e)
		{
			logger.error("Cannot convert mail " + inputFile.getAbsolutePath() + " to PDF", e);
			return false;
		}
		finally
		{
			// Runs after rendering because the rewritten cid links point at the attachment files
			// the reader wrote, which cleanUp deletes.
			mail.cleanUp();
		}
	}

	private static Document toHtml(IMail mail)
	{
		// HTML bodies are repaired in order: VML comments first, then styles moved into the head,
		// then zero font sizes removed. Without HTML the plain text is escaped and its line breaks
		// turned into br tags; with neither body the mail gets an empty body.
		String body = mail.getHtmlBody() != null
				? HTMLSanitiser.removeFontsizeZero(HTMLSanitiser.moveStyleToHead(HTMLSanitiser.fixVmlComments(mail.getHtmlBody())))
				: HtmlMailHelper.createBodyFromHtml(HTMLSanitiser.convertPlainTextMailToHtml(
						mail.getTextBody() != null ? mail.getTextBody() : ""));
		Document html = Jsoup.parse(body);
		// Only images whose src starts with cid: are rewritten; a cid without a matching
		// attachment keeps its src.
		for (Element image : html.select("img[src^=cid:]"))
		{
			String link = mail.getAttachmentLinkByCID(image.attr("src"));
			if (link != null)
			{
				image.attr("src", link);
			}
		}
		// The header table is placed before all body content, so it appears at the top of the PDF.
		Element header = html.body().prependElement("table");
		addRow(header, "Subject", mail.getSubject());
		addRow(header, "From", mail.getDisplayFrom());
		addRow(header, "To", mail.getDisplayTo());
		addRow(header, "Cc", mail.getDisplayCC());
		// The date uses the default locale's date-time format; a missing date gives an empty cell.
		addRow(header, "Date", mail.getDate() != null ? DateFormat.getDateTimeInstance().format(mail.getDate()) : "");
		return html;
	}

	private static void addRow(Element table, String label, String value)
	{
		Element row = table.appendElement("tr");
		row.appendElement("th").text(label);
		// text() escapes the value as plain text, and null becomes an empty cell.
		row.appendElement("td").text(value != null ? value : "");
	}

	@Override
	public boolean convertFile(File inputFile, File targetFile, int conversionType)
	{
		return convertFile(inputFile, targetFile);
	}

	@Override
	public boolean convertable(File inputFile, String targetFileExtension)
	{
		// Requires both a mail file name accepted by InboxValidator and a target extension in
		// getAcceptedOutputFormats.
		return InboxValidator.isValidFile(inputFile.getName()) && getAcceptedOutputFormats().contains(targetFileExtension);
	}

	@Override
	public File getInputFile()
	{
		return inputFile;
	}

	@Override
	public void setInputFile(File inputFile)
	{
		this.inputFile = inputFile;
	}

	@Override
	public File getOutputFile()
	{
		return outputFile;
	}

	@Override
	public void setOutputFile(File outputFile)
	{
		this.outputFile = outputFile;
	}

	@Override
	public boolean convertFile()
	{
		return convertFile(inputFile, outputFile);
	}

	@Override
	public boolean isInPipe()
	{
		return inPipe;
	}

	@Override
	public void setInPipe(boolean inPipe)
	{
		this.inPipe = inPipe;
	}

	/**
	 * No rules apply to mails.
	 */
	@Override
	public void setConversionRule(String rule, String value)
	{
	}

	/**
	 * Each conversion removes the mail's written attachments itself.
	 */
	@Override
	public void cleanUp()
	{
	}

	@Override
	public List<String> getAcceptedOutputFormats()
	{
		return List.of(ConverterFactory.PREVIEW_FILE_FORMAT_DOC);
	}

	@Override
	public List<String> getAcceptedSourceFormats()
	{
		return List.of("eml", "msg");
	}

	@Override
	public int getCost()
	{
		return 1;
	}

	@Override
	public void setPreviewLocator(PreviewLocator previewLocator)
	{
	}

	/**
	 * Runs in process: nothing to start.
	 */
	@Override
	public void initialize()
	{
	}

	@Override
	public void reinitialize()
	{
	}

	@Override
	public boolean isRunning()
	{
		return false;
	}
}
