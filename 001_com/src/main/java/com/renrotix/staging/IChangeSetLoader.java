package com.renrotix.staging;

import java.text.ParseException;

import org.apache.commons.collections.MultiMap;

/**
 * Interface for a component loading change set.
 * 
 *
 */
public interface IChangeSetLoader {

   MultiMap buildChangeContextMap() throws ParseException;
   
}
