package com.renrotix.license.system;

import com.renrotix.license.common.GenericCipherParameters;
import com.renrotix.license.common.GenericLicenseParameters;

import de.schlichtherle.license.CipherParam;

import java.io.File;
import java.io.InputStream;

/**
 * Classe de définition des paramètres de la licence.
 */
public class RenrotixLicenseParameters extends GenericLicenseParameters {

	/**
	 * SUBJECT and CIPHER_PARAM are static, so every instance shares the same subject and cipher
	 * parameters.
	 */
	private static final long[] SUBJECT = new long[] { 3789313352799917293L,
			7102186154783233867L };
	// 密钥为占位值
	private static final CipherParam CIPHER_PARAM = new GenericCipherParameters(
			new long[] { 0L, 0L, 0L });

	/**
	 * The constructors differ only in where the keystore is read from, and each one creates its
	 * own RenrotixKeyStoreParameters.
	 */
	public RenrotixLicenseParameters() {
		super(SUBJECT, CIPHER_PARAM, new RenrotixKeyStoreParameters());
	}

	public RenrotixLicenseParameters(File file) {
		super(SUBJECT, CIPHER_PARAM, new RenrotixKeyStoreParameters(file));
	}

	public RenrotixLicenseParameters(InputStream inputStream) {
		super(SUBJECT, CIPHER_PARAM, new RenrotixKeyStoreParameters(inputStream));
	}

}
