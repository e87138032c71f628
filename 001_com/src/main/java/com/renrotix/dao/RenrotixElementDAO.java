/*
 * Adds lookups of current elements by name, split by whether they are imaginary.
 */
package com.renrotix.dao;

import java.util.List;

public interface RenrotixElementDAO<T> extends RenrotixDAO<T> {

	List<T> findAllCurrentImaginaryByName(String name);


	List<T> findAllCurrentNonImaginaryByName(String name);
}
