package com.renrotix.staging;

import java.util.Date;

/**
 * Value object holding all context-specific information contained within one change set.
 * 
 */
public class ChangeContext {
   private final String externalContext;
   private final Date timestamp;
   
   /**
    * Constructor for DTO. 
    * @param context context identifier
    * @param timestamp date the change occurred
    */
   public ChangeContext(String context, Date timestamp) {
      super();
      this.externalContext = context;
      this.timestamp = timestamp;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      return "context=" + externalContext + ", timestamp=" + timestamp.getTime();
   }
   
   /**
    * @return the timestamp
    */
   public Date getTimestamp() {
      return timestamp;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode() {
      return externalContext != null ? externalContext.hashCode() : 0;
   }

   /**
    * {@inheritDoc}
    */
   @SuppressWarnings("PMD")
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
         return false;
      }
      ChangeContext that = (ChangeContext)obj;
      if (externalContext != null ? !externalContext.equals(that.externalContext) : that.externalContext != null) {
         return false;
      }
      return true;
   }

   /**
    * @return the externalContext
    */
   public String getExternalContext() {
      return externalContext;
   }

}
