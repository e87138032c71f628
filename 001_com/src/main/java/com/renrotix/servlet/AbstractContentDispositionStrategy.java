package com.renrotix.servlet;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the Content-Disposition header from the type of the subclass and a file name, following
 * RFC 6266: a plain filename for old clients (non-ASCII characters, quotes and backslashes replaced
 * by '_') and filename* with the UTF-8 percent-encoded name, e.g.
 * <code>attachment; filename="B_ro.pdf"; filename*=UTF-8''B%C3%BCro.pdf</code>.
 */
public abstract class AbstractContentDispositionStrategy implements ContentDispositionStrategy {

   private final String fileName;

   /**
    * @param fileName the file name the client should use
    */
   protected AbstractContentDispositionStrategy(String fileName) {
      this.fileName = fileName;
   }

   /**
    * @return the disposition type, e.g. "inline" or "attachment"
    */
   protected abstract String getType();

   @Override
   public String getContentDispositionHeader() {
      String asciiName = fileName.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
      String encodedName = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A");
      return getType() + "; filename=\"" + asciiName + "\"; filename*=UTF-8''" + encodedName;
   }
}
