package com.renrotix.datasheet.tohtml.box.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Named XHTML snippets with ${name} parameters, read from a snippet collection such as
 * pdfdatasheet.xml: &lt;snippets&gt;&lt;snippet name="entry"&gt;&lt;![CDATA[...]]&gt;&lt;/snippet&gt;...&lt;/snippets&gt;.
 */
public class TemplateEngine {

    private static final Pattern PARAM = Pattern.compile("\\$\\{([\\w.]+)\\}");

    private final Map<String, String> snippets = new HashMap<>();

    /**
     * Reads the collection from the directory path; if it is not there, from the classpath root.
     *
     * @throws IllegalArgumentException if the collection is found nowhere or is not valid XML
     */
    public TemplateEngine(String path, String collectionName) {
        File file = new File(path, collectionName);
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : TemplateEngine.class.getResourceAsStream("/" + collectionName)) {
            if (in == null) {
                throw new IllegalArgumentException("Snippet collection " + collectionName + " not found");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList list = factory.newDocumentBuilder().parse(in).getElementsByTagName("snippet");
            for (int i = 0; i < list.getLength(); i++) {
                Element snippet = (Element) list.item(i);
                snippets.put(snippet.getAttribute("name"), snippet.getTextContent().trim());
            }
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new IllegalArgumentException("Cannot read snippet collection " + collectionName, e);
        }
    }

    /**
     * The snippet with each ${name} replaced by its parameter; parameters not given become "".
     *
     * @throws IllegalArgumentException for an unknown snippet
     */
    public String fill(String snippetName, Map<String, String> params) {
        String snippet = snippets.get(snippetName);
        if (snippet == null) {
            throw new IllegalArgumentException("Unknown snippet " + snippetName);
        }
        Matcher matcher = PARAM.matcher(snippet);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = params.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : ""));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
