/*
 * Builds a Base64 maintenance token by signing a scope instance and a timestamp with an RSA
 * private key, and locates the key file in the keys directory. The token bytes are the UTF-8
 * signed text, then the raw SHA256withRSA signature, then one newline.
 */
package com.renrotix.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.lang.ArrayUtils;

public class MaintenanceSignatureUtils
{

    public static File getMaintenanceKeyFile()
    {
        return new File(RenrotixStorageDirManager.getKeysDir(), "maintenance_key.der");
    }

    public static boolean checkKeyFile()
    {
        final File keyFile = getMaintenanceKeyFile();
        // An existing but empty file counts as absent.
        return keyFile.exists() && keyFile.length() > 0;
    }

    public static String createBase64Token(final String scopeInstance, final Date at, final byte[] rawPrivateKey)
        throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, InvalidKeySpecException
    {
        final PrivateKey privateKey = getPrivateKeyFor(rawPrivateKey);

        final Signature signature = Signature.getInstance("SHA256withRSA");

        signature.initSign(privateKey);

        // The timestamp is written as epoch milliseconds; for scope abc and time 1000 the signed
        // text is abc, a newline, 1000 and a newline.
        String dataToSign = scopeInstance + "\n" + at.getTime() + "\n";
        signature.update(dataToSign.getBytes(StandardCharsets.UTF_8));

        // The token starts with the same UTF-8 bytes that were fed to the signature, so it carries
        // exactly the text the signature covers.
        byte[] allData = dataToSign.getBytes(StandardCharsets.UTF_8);
        allData = ArrayUtils.addAll(allData, signature.sign());
        allData = ArrayUtils.addAll(allData, "\n".getBytes(StandardCharsets.UTF_8));

        return Base64.getEncoder().encodeToString(allData);
    }

    private static PrivateKey getPrivateKeyFor(final byte[] privateKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        // The bytes must be a PKCS#8 DER encoding of an RSA key; anything else makes
        // generatePrivate throw InvalidKeySpecException.
        final PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey);
        final KeyFactory          keyFactory     = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(privateKeySpec);
    }
}
