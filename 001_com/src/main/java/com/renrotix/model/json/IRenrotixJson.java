/*
 * Contract for turning objects into JSON text and back by class.
 */
package com.renrotix.model.json;

public interface IRenrotixJson {
    String toJson(Object obj);
    <T> T fromJson(String json, Class<T> classOfT);
}
