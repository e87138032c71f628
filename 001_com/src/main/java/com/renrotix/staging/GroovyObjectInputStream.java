package com.renrotix.staging;

import com.renrotix.model.proxy.RenrotixNodeProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Groovy Object Input stream. Supports deserialization of the renrotix node proxy object which is of groovy meta class type and sent over
 * network with action.getPayloadIn().
 * 
 */
public class GroovyObjectInputStream extends ObjectInputStream {

	/**
	 * Instantiates a new groovy object input stream.
	 *
	 * @param inStream
	 *            the in stream
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public GroovyObjectInputStream(InputStream inStream) throws IOException {
		super(inStream);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.io.ObjectInputStream#resolveClass(java.io.ObjectStreamClass)
	 */
	@Override
	protected Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws ClassNotFoundException {
		return Class.forName(objectStreamClass.getName(), true, RenrotixNodeProxy.class.getClassLoader());
	}
}
