/*
 * Passes the fixed ALIAS and KEYSTORE_PASSWORD arrays to GenericKeyStoreParameters. The three
 * constructors differ only in where the keystore comes from: nothing extra, a File, or an
 * InputStream.
 */
package com.renrotix.license.system;

import com.renrotix.license.common.GenericKeyStoreParameters;

import java.io.File;
import java.io.InputStream;

/**
 * Classe de paramètres pour utiliser le KeyStore.
 */
public class RenrotixKeyStoreParameters extends
		GenericKeyStoreParameters {

	private static final long[] ALIAS = new long[] { -5569954590838178158L,
			-6449763732369347166L };
	// 占位值
	private static final long[] KEYSTORE_PASSWORD = new long[] {
			0L, 0L, 0L };

	public RenrotixKeyStoreParameters() {
		super(ALIAS, KEYSTORE_PASSWORD);
		
	}

	public RenrotixKeyStoreParameters(File file) {
		super(ALIAS, file, KEYSTORE_PASSWORD);
	}

	public RenrotixKeyStoreParameters(InputStream inputStream) {
		super(ALIAS, inputStream, KEYSTORE_PASSWORD);
	}

}
