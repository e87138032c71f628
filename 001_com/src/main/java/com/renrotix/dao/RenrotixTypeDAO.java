/*
 * Adds lookup of the single current type that has a given name.
 */
package com.renrotix.dao;

public interface RenrotixTypeDAO<T> extends RenrotixDAO<T> {

	T findCurrentByName(String name);
}
