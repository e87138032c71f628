/*
 * Declares the open, close and commit steps shared by index writers and result finders.
 */
package com.renrotix.search;

import java.io.IOException;

public interface IIndexAccessor {

    void openIndex() throws IOException;

    void closeIndex() throws IOException;

    void commit() throws IOException;
}
