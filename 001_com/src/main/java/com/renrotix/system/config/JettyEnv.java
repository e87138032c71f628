package com.renrotix.system.config;

import java.nio.file.Path;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The WEB-INF/jetty-env.xml of a Grails 2 instance, which declares the JNDI data source. The
 * database password is the text of its first &lt;Set name="password"&gt;. The DOCTYPE of the
 * file is not fetched.
 */
public class JettyEnv {

  private static final Logger logger = LoggerFactory.getLogger("ServerController");

  private String databasePassword;

  public JettyEnv(Path file) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      NodeList sets = factory.newDocumentBuilder().parse(file.toFile()).getElementsByTagName("Set");
      for (int i = 0; i < sets.getLength() && databasePassword == null; i++) {
        Element set = (Element) sets.item(i);
        if ("password".equals(set.getAttribute("name"))) {
          databasePassword = set.getTextContent().trim();
        }
      }
    } catch (Exception e) {
      logger.error("Failed to read " + file, e);
    }
  }

  public String getDatabasePassword() {
    return databasePassword;
  }

  /**
   * Nothing is changed in memory, so there is never anything to write.
   */
  public boolean flush() {
    return true;
  }
}
