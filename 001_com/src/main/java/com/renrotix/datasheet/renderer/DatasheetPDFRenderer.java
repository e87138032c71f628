/*
 * Renders an element's datasheet as a PDF. Each render call builds an HTML DOM document from the
 * layout, using a template engine and local resolvers for icons, attachments and locators.
 * HTMLToPDF then writes that document to the caller's stream. The DAO holders, the user and the
 * bases passed to the constructor are shared by every call, while the resolvers are created fresh
 * for each call.
 */
package com.renrotix.datasheet.renderer;

import com.lowagie.text.DocumentException;
import com.renrotix.BaseService;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.tohtml.DatasheetToHTML;
import com.renrotix.datasheet.tohtml.box.html.AttachmentFileResolver;
import com.renrotix.datasheet.tohtml.box.html.HtmlBoxFactory;
import com.renrotix.datasheet.tohtml.box.html.IconFileResolver;
import com.renrotix.datasheet.tohtml.box.html.LocatorResolver;
import com.renrotix.datasheet.tohtml.box.html.TemplateEngine;
import com.renrotix.datasheet.tohtml.box.html.local.EmptyLocatorResolver;
import com.renrotix.datasheet.tohtml.box.html.local.LocalAttachmentFileResolver;
import com.renrotix.datasheet.tohtml.box.html.local.LocalIconFileResolver;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.HTMLToPDF;

import java.io.File;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Document;

public class DatasheetPDFRenderer implements DatasheetRenderer {

	private static final String SNIPPET_COLLECTION = "pdfdatasheet.xml";
	private DatasheetEntryValueReader datasheetEntryValueReader;
	private ElementDAOHolder elementDAOHolder;
	private SystemDAOHolder systemDAOs;
	private SystemUser currentUser;
	private URL resourceBase;
	private URI imageResourceBase;
	private PreviewRetriever previewRetriever;
	private IElementRightFilter filter;
	private TimeZone timezone;
	
	public DatasheetPDFRenderer(DatasheetEntryValueReader datasheetEntryValueReader,
								BaseService renrotixService,
	                            URL resourceBase, URI imageResourceBase, IElementRightFilter filter,
								PreviewRetriever previewRetriever, TimeZone timezone) {
		this.datasheetEntryValueReader = datasheetEntryValueReader;
		elementDAOHolder = renrotixService.getElementDAOHolder();
		this.systemDAOs = renrotixService.getSystemDAOs();
		// The current user is read from the service only once, here, so every later render call
		// builds its boxes for this same user.
		this.currentUser = renrotixService.getCurrentUser();
		this.resourceBase = resourceBase;
		this.imageResourceBase = imageResourceBase;
		this.filter = filter;
		
		this.timezone = timezone;
		this.previewRetriever = previewRetriever;
	}
	
	private DatasheetToHTML createDatasheetToHtml(RenrotixElement element, DatasheetLayout layout,
			IconFileResolver iconFileResolver, AttachmentFileResolver attachmentFileResolver,
			LocatorResolver locatorResolver) {

		
		// A new box factory and converter are built for each render because they hold that call's
		// resolvers, and the attachment resolver's resized images are deleted once the call ends.
		HtmlBoxFactory boxFactory = new HtmlBoxFactory(elementDAOHolder,
				systemDAOs, currentUser, filter,
				element, layout, iconFileResolver, attachmentFileResolver,
				locatorResolver);
		
		return new DatasheetToHTML(datasheetEntryValueReader, elementDAOHolder, systemDAOs, resourceBase, element, layout, boxFactory);
	}

	@Override
	public void render(RenrotixElement element, DatasheetLayout layout, Date version,
	                   OutputStream outputStream) throws DocumentException, MalformedURLException
	{

		// Only the path part of resourceBase is passed, so the template engine gets no protocol or
		// host.
		TemplateEngine engine = new TemplateEngine(resourceBase.getPath(), SNIPPET_COLLECTION);
		IconFileResolver iconFileResolver = new LocalIconFileResolver(new File(imageResourceBase.getPath()));
		// Relative resolution depends on a trailing slash: a base of file:/img/ gives
		// file:/img/noimage.png, but file:/img gives file:/noimage.png. A malformed base surfaces
		// as the declared MalformedURLException before any output is written.
		LocalAttachmentFileResolver attachmentFileResolver = new LocalAttachmentFileResolver(
			new URL(imageResourceBase.toURL(), "noimage.png"),
			previewRetriever
		);
		LocatorResolver locatorResolver = new EmptyLocatorResolver();
		
		
		// The resolvers are created before the try, so attachmentFileResolver is never null when
		// the finally block runs.
		try {
			DatasheetToHTML datasheetToHTML = createDatasheetToHtml(element, layout,
					iconFileResolver, attachmentFileResolver, locatorResolver);
			// The version and the renderer's fixed timezone go straight to the HTML step. The
			// renderer does nothing else with them.
			Document htmlDoc = datasheetToHTML.renderAsDocument(engine, version, timezone);
			HTMLToPDF.convert(htmlDoc, outputStream, null);
		} finally {
			// Runs whether or not rendering and conversion succeed, so the resized images are
			// always removed from disk.
			attachmentFileResolver.deleteResizedImages();
		}
	}
}
