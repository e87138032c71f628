package com.renrotix.servlet;

/**
 * Interface for content disposition strategies.
 * 
 *
 */
public interface ContentDispositionStrategy {
   
   /**
    * Returns the Content-Disposition header.
    * 
    * @return Content-Disposition header string
    */
   String getContentDispositionHeader();

}
