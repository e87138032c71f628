package com.renrotix.staging;

/**
 * Interface for a component executing staging.
 * 
 */
public interface IStagingManager {

   void performStaging();
   
}
