/*
 * Generic lookup, listing, persistence and termination contract for a model type.
 */
package com.renrotix.dao;

import java.util.Date;
import java.util.List;

public interface RenrotixDAO<T> {

	T get(long id);


	List<T> findAll();


	List<T> findAllCurrent();


	boolean persist(T object);


	boolean terminate(T object, Date date);
}
