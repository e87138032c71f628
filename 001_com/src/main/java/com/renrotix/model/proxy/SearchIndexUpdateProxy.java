package com.renrotix.model.proxy;

/**
 * A notice that the search index has to be updated; RenrotixJson (de)serialises it with its own
 * adapter.
 */
public class SearchIndexUpdateProxy {

}
