/*
 * Supplies the license cipher's key password as a CipherParam, keeping it as a long array and
 * turning it into a string only when getKeyPwd is called.
 */
package com.renrotix.license.common;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.util.ObfuscatedString;

public class GenericCipherParameters implements CipherParam
{
    private long[] cipherPassword;
    public GenericCipherParameters(long[] cipherPassword)
    {
        this.cipherPassword = cipherPassword; 
    }
    public String getKeyPwd()
    {
        return new ObfuscatedString(cipherPassword).toString();
    }
}
