/*
 * Converts stored datasheet values for HTML pages: rich text in TLF markup becomes HTML, and a
 * list of values yields the real name of its latest author. tlfToHtml parses the markup into a DOM
 * and walks it with appendNode, which maps each TLF element to an HTML tag and sends attributes
 * through appendElement (styles) or safeHref (link targets); appendChildren recurses back into
 * appendNode. Any text that leaves the walk as content or attribute value is HTML-escaped on the
 * way. getAuthorRealName is independent and only needs the DAO passed in.
 */
package com.renrotix.mobile;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.system.SystemUser;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Helpers for showing datasheet values in HTML pages.
 */
public class ValueHelper {

    /**
     * TLF style attributes and the CSS properties they become.
     */
    private static final Map<String, String> STYLE_ATTRIBUTES = Map.of(
            "fontWeight", "font-weight",
            "fontStyle", "font-style",
            "textDecoration", "text-decoration",
            "color", "color",
            "fontFamily", "font-family",
            "fontSize", "font-size",
            "textAlign", "text-align",
            "backgroundColor", "background-color");

    /**
     * Converts rich text stored as TLF markup (a TextFlow of p, span, a, br, tab, list and li
     * elements) to HTML with inline styles. Text that is no markup is escaped, with line breaks
     * becoming br tags; markup that cannot be parsed is escaped in the same way.
     */
    public static String tlfToHtml(String tlf) {
        if (tlf == null || tlf.isEmpty()) {
            return "";
        }
        String trimmed = tlf.trim();
        // Only text whose trimmed form opens with "<" is treated as markup; the untrimmed original
        // is what gets escaped, so leading blank lines still become br tags.
        if (!trimmed.startsWith("<")) {
            return StringEscapeUtils.escapeHtml(tlf).replaceAll("\r\n|\r|\n", "<br/>");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            // With doctype declarations disallowed, input carrying a DOCTYPE throws during parsing
            // and ends in the catch below as escaped plain text.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(trimmed))).getDocumentElement();
            StringBuilder html = new StringBuilder();
            appendNode(root, html);
            return html.toString();
        } catch (Exception e) {
            return StringEscapeUtils.escapeHtml(tlf).replaceAll("\r\n|\r|\n", "<br/>");
        }
    }

    private static void appendNode(Node node, StringBuilder html) {
        if (node.getNodeType() == Node.TEXT_NODE) {
            html.append(StringEscapeUtils.escapeHtml(node.getNodeValue()));
            return;
        }
        // Comments and processing instructions produce no output.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        Element element = (Element) node;
        // The factory is not namespace aware, so getLocalName can be null and the tag name may
        // carry a prefix such as "flow:p"; the next line strips it to "p".
        String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        name = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
        switch (name) {
            case "br":
                html.append("<br/>");
                return;
            case "tab":
                html.append("&#9;");
                return;
            case "TextFlow":
            case "div":
                appendElement("div", element, html);
                return;
            case "p":
            case "span":
            case "li":
                appendElement(name, element, html);
                return;
            case "list":
                // Only the exact value "ordered" yields ol; any other or missing listStyleType
                // yields ul.
                appendElement("ordered".equals(element.getAttribute("listStyleType")) ? "ol" : "ul", element, html);
                return;
            case "a":
                html.append("<a href=\"").append(StringEscapeUtils.escapeHtml(safeHref(element.getAttribute("href")))).append("\"");
                if (!element.getAttribute("target").isEmpty()) {
                    html.append(" target=\"").append(StringEscapeUtils.escapeHtml(element.getAttribute("target"))).append("\"");
                }
                html.append(">");
                appendChildren(element, html);
                html.append("</a>");
                return;
            // Elements with no mapping add no tag of their own, but their text and children are
            // still written.
            default:
                appendChildren(element, html);
        }
    }

    private static String safeHref(String href) {
        // Control characters and spaces are removed only for the check, so "java script:x"
        // compacts to "javascript:x" and returns ""; any other href is returned unchanged.
        String compact = href.replaceAll("[\\x00-\\x20]", "");
        return compact.matches("(?i)(javascript|vbscript|data):.*") ? "" : href;
    }

    private static void appendElement(String tag, Element element, StringBuilder html) {
        html.append("<").append(tag);
        StringBuilder style = new StringBuilder();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String property = STYLE_ATTRIBUTES.get(attribute.getNodeName());
            if (property != null) {
                String value = attribute.getNodeValue();
                // TLF font sizes are plain numbers of pixels.
                if ("font-size".equals(property) && value.matches("\\d+(\\.\\d+)?")) {
                    value = value + "px";
                }
                style.append(property).append(":").append(value).append(";");
            }
        }
        if (style.length() > 0) {
            // The whole style string is escaped once, so a quote inside a font-family value cannot
            // end the attribute.
            html.append(" style=\"").append(StringEscapeUtils.escapeHtml(style.toString())).append("\"");
        }
        html.append(">");
        appendChildren(element, html);
        html.append("</").append(tag).append(">");
    }

    private static void appendChildren(Element element, StringBuilder html) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            appendNode(children.item(i), html);
        }
    }

    /**
     * The real name of whoever wrote the most recent of the values; "" if there is no value or the
     * author no longer exists.
     */
    public static String getAuthorRealName(List<DatasheetEntryValue> values, SystemUserDAO userDAO) {
        DatasheetEntryValue latest = null;
        for (DatasheetEntryValue value : values) {
            // Values without timestamp are skipped; because after() is strict, of equal timestamps
            // the first one in the list wins.
            if (value.getTimestamp() != null && (latest == null || value.getTimestamp().after(latest.getTimestamp()))) {
                latest = value;
            }
        }
        if (latest == null) {
            return "";
        }
        SystemUser author = userDAO.get(latest.getAuthorId());
        return author == null ? "" : author.getRealName();
    }
}
