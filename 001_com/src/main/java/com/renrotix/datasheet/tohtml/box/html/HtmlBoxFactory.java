/*
 * Supplies the boxes the renderer asks for. Row and column boxes wrap one box and take its bounds,
 * a group box bounds several boxes, and an entry box carries XHTML "label" and "value" parameters.
 * How a value becomes XHTML depends on its type. File lists become images or file names, and
 * element link lists become links to the readable elements. A boolean becomes an icon when its
 * file exists, and everything else becomes formatted text with line breaks turned into <br/>.
 * Every text placed in a parameter passes through escape, so the filled snippets stay parseable
 * XML.
 */
package com.renrotix.datasheet.tohtml.box.html;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.formatter.EntryValueFormatterFactory;
import com.renrotix.datasheet.tohtml.box.BoxComparatorHorizontal;
import com.renrotix.datasheet.tohtml.box.IBoxFactory;
import com.renrotix.datasheet.tohtml.box.SimpleBox;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.model.proxy.Locator;
import com.renrotix.system.SystemUser;
import com.renrotix.util.HtmlCleaner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds the boxes of one element's datasheet for one user. Entry boxes carry the label and the
 * value as XHTML: images of file links through the attachment resolver, element links (only
 * readable ones) through the locator resolver, booleans as icons where the icon exists, all other
 * values as formatted text.
 */
public class HtmlBoxFactory implements IBoxFactory {

    /**
     * The lowercased text after a file name's last dot is checked against this list. Only files
     * that match get an attachment lookup and an image.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp");

    private final ElementDAOHolder elementDAOs;
    private final IElementRightFilter rightFilter;
    private final RenrotixElement element;
    private final DatasheetLayout layout;
    private final IconFileResolver iconFileResolver;
    private final AttachmentFileResolver attachmentFileResolver;
    private final LocatorResolver locatorResolver;
    private final EntryValueFormatterFactory formatterFactory;

    public HtmlBoxFactory(ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, SystemUser user,
                          IElementRightFilter rightFilter, RenrotixElement element, DatasheetLayout layout,
                          IconFileResolver iconFileResolver, AttachmentFileResolver attachmentFileResolver,
                          LocatorResolver locatorResolver) {
        this.elementDAOs = elementDAOs;
        this.rightFilter = rightFilter;
        this.element = element;
        this.layout = layout;
        this.iconFileResolver = iconFileResolver;
        this.attachmentFileResolver = attachmentFileResolver;
        this.locatorResolver = locatorResolver;
        this.formatterFactory = new EntryValueFormatterFactory(systemDAOs);
    }

    @Override
    public SimpleBox createRowBox(SimpleBox overlappingBox) {
        return wrap("row", overlappingBox);
    }

    @Override
    public SimpleBox createColumnBox(SimpleBox overlappingBox) {
        return wrap("column", overlappingBox);
    }

    /**
     * The bounding box of the given boxes, which become its children from left to right.
     */
    @Override
    public SimpleBox mergeOverlappingBoxes(List<SimpleBox> overlappingBoxes) {
        // Starting from the extreme int values lets the first box set all four edges. For example,
        // boxes (left 0, top 0, width 10, height 5) and (12, 2, 8, 10) merge to left 0, top 0,
        // width 20 and height 12.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (SimpleBox box : overlappingBoxes) {
            left = Math.min(left, box.getLeft());
            top = Math.min(top, box.getTop());
            right = Math.max(right, box.getRight());
            bottom = Math.max(bottom, box.getBottom());
        }
        SimpleBox merged = new SimpleBox("group", left, top, right - left, bottom - top);
        merged.getChildren().addAll(overlappingBoxes);
        // The children are sorted again here, so their order does not depend on the order of the
        // caller's list.
        merged.getChildren().sort(new BoxComparatorHorizontal());
        return merged;
    }

    /**
     * The wrapper copies the bounds so it can be sorted and merged just like the box it holds.
     */
    private SimpleBox wrap(String kind, SimpleBox box) {
        SimpleBox wrapper = new SimpleBox(kind, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        wrapper.getChildren().add(box);
        return wrapper;
    }

    /**
     * The box of one layout entry; value may be null.
     */
    public SimpleBox createEntryBox(DatasheetLayoutEntry layoutEntry, DatasheetEntryValue value) {
        SimpleBox box = new SimpleBox("entry", layoutEntry.getX(), layoutEntry.getY(), layoutEntry.getWidth(),
                layoutEntry.getHeight());
        DatasheetEntry entry = layoutEntry.getEntry();
        box.getParams().put("label", escape(entry.getTitle()));
        // A missing value gives an empty "value" parameter, and the label still renders.
        box.getParams().put("value", value == null ? "" : toHtml(entry, value));
        return box;
    }

    private String toHtml(DatasheetEntry entry, DatasheetEntryValue value) {
        EDatasheetType type = entry.getType();
        Object evaluated = value.getEvaluatedValue();
        // The instanceof checks let a value of an unexpected shape fall through to the formatter
        // instead of failing a cast.
        if (type.hasFiles() && evaluated instanceof List) {
            return fileLinksToHtml(entry, (List<?>) evaluated);
        }
        if (type.isElementLinksType() && evaluated instanceof List) {
            return elementLinksToHtml((List<?>) evaluated);
        }
        // If the icon file does not exist, the boolean falls through to the formatted text below.
        if (type.hasBoolValue() && evaluated instanceof Boolean) {
            String icon = (Boolean) evaluated ? "checked.png" : "unchecked.png";
            if (iconFileResolver.getFile(icon).isFile()) {
                return "<img class=\"icon\" src=\"" + escape(iconFileResolver.getUri(icon).toString()) + "\"/>";
            }
        }
        String text = formatterFactory.create(entry, value).format(entry, value);
        if (text == null) {
            return "";
        }
        // For rich text, <br> tags and </p> first become newlines and the rest goes through
        // HtmlCleaner.removeAllTags. HTML entities are then decoded, and the text is escaped again
        // below. So "b &amp; c" ends up as "b &amp; c" and is not double-escaped.
        if (entry.isHtmlString()) {
            text = StringEscapeUtils.unescapeHtml(HtmlCleaner.removeAllTags(text.replaceAll("(?i)<br\\s*/?>|</p>", "\n"), ""));
        }
        // The line breaks (CRLF, CR or LF) are replaced after escaping, so the inserted <br/> tags
        // stay markup. For example, "a<b" followed by a newline and "c" gives "a&lt;b<br/>c".
        return escape(text).replaceAll("\\r\\n|\\r|\\n", "<br/>");
    }

    private String fileLinksToHtml(DatasheetEntry entry, List<?> fileLinks) {
        StringBuilder html = new StringBuilder();
        for (Object link : fileLinks) {
            FileLinkProxy fileLink = (FileLinkProxy) link;
            String name = fileLink.getFilename() != null ? fileLink.getFilename() : "";
            // A name without a dot makes lastIndexOf return -1, so the whole name counts as the
            // extension. For example, "Plan.PNG" gives "png" and "README" gives "readme".
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            // Even with an image extension, a null from the attachment DAO means only the file
            // name is shown.
            RenrotixAttachment attachment = IMAGE_EXTENSIONS.contains(extension)
                    ? elementDAOs.getAttachmentDAO().get(fileLink.getAttachmentId()) : null;
            if (attachment != null) {
                URI image = attachmentFileResolver.resolve(element, layout, entry, attachment);
                html.append("<div><img class=\"image\" src=\"").append(escape(image.toString())).append("\"/></div>");
            } else {
                html.append("<div>").append(escape(name)).append("</div>");
            }
        }
        return html.toString();
    }

    private String elementLinksToHtml(List<?> locators) {
        List<String> links = new ArrayList<>();
        for (Object object : locators) {
            Locator locator = (Locator) object;
            // A link the user cannot read is left out entirely, name included, and so is a link
            // whose element the DAO does not return.
            if (!rightFilter.isReadable(locator.getId())) {
                continue;
            }
            RenrotixElement linked = elementDAOs.get(locator.getId());
            if (linked == null) {
                continue;
            }
            URI target = locatorResolver.resolve(locator);
            String name = escape(linked.getName());
            // Without a resolved target, the escaped name stands as plain text, and the links are
            // joined with ", ".
            links.add(target == null ? name : "<a href=\"" + escape(target.toString()) + "\">" + name + "</a>");
        }
        return String.join(", ", links);
    }

    /**
     * XML escaping, so the result parses as XHTML.
     */
    public static String escape(String text) {
        return text == null ? "" : StringEscapeUtils.escapeXml(text);
    }
}
