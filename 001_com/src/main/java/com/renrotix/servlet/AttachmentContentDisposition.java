package com.renrotix.servlet;

public class AttachmentContentDisposition extends AbstractContentDispositionStrategy {
   
   /**
    * Creates a new attachment content disposition strategy with the given filename.
    * 
    * @param fileName the filename
    */
   public AttachmentContentDisposition(String fileName) {
      super(fileName);
   }
   
   /* (non-Javadoc)
    * @see com.renrotix.servlet.AbstractContentDispositionStrategy#getType()
    */
   @Override
   protected String getType() {
      return "attachment";
   }

}
