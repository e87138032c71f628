package com.renrotix.servlet;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Wrapper for HttpServletResponse. This wrapper is used to get the {@link CharArrayWriter} which holds output data which are set to
 * the HttpServletResponse.
 *
 */
public class CharacterResponseWrapper extends HttpServletResponseWrapper {
   
   /** The char output buffer. */
   private CharArrayWriter charOutputBuffer;
   
   /**
    * Instantiates a new character response wrapper.
    * 
    * @param response the response
    */
   public CharacterResponseWrapper(HttpServletResponse response) {
      super(response);
   }
   
   /* (non-Javadoc)
    * @see javax.servlet.ServletResponseWrapper#getOutputStream()
    */
   @Override
   public ServletOutputStream getOutputStream() throws IOException {
      throw new IllegalStateException("This response wrapper can not be used for sending binary data!");
   }
   
   /* (non-Javadoc)
    * @see javax.servlet.ServletResponseWrapper#getWriter()
    */
   @Override
   public PrintWriter getWriter() throws IOException {
      
      if (charOutputBuffer == null) {
         charOutputBuffer = new CharArrayWriter();
      }
      return new PrintWriter(charOutputBuffer);
   }
   
   /**
    * Gets the character output buffer.
    *
    * @return the char output buffer
    */
   public CharArrayWriter getCharOutputBuffer() {
      return charOutputBuffer;
   }
   
   /**
    * Sets the the character output buffer.
    *
    * @param charOutputBuffer CharArrayWriter to use as the character output buffer
    */
   public void setCharOutputBuffer(CharArrayWriter charOutputBuffer) {
      this.charOutputBuffer = charOutputBuffer;
   }

}
