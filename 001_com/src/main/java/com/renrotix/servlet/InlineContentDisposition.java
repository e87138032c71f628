package com.renrotix.servlet;

public class InlineContentDisposition extends AbstractContentDispositionStrategy {
   
   /**
    * Creates a new inline content disposition strategy with the given filename.
    * 
    * @param fileName the filename
    */
   public InlineContentDisposition(String fileName) {
      super(fileName);
   }
   
   /* (non-Javadoc)
    * @see com.renrotix.servlet.AbstractContentDispositionStrategy#getType()
    */
   @Override
   protected String getType() {
      return "inline";
   }
   
   
   
}
