/*
 * Pairs each supported digest with the algorithm name passed to commons-codec DigestUtils, and
 * computes hex checksums of strings or file contents. Any failure is printed and yields an empty
 * string instead of an exception.
 */
package com.renrotix.files.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Enumeration of the supported hash algorithms
 */
public enum Hash {

    MD2("MD2"), MD5("MD5"), SHA1("SHA1"), SHA224("SHA-224"), SHA256("SHA-256"), SHA384("SHA-384"), SHA512("SHA-512"), SHA3_224("SHA3-224"), SHA3_256("SHA3-256"), SHA3_384("SHA3-384"), SHA3_512("SHA3-512");

    /**
     * Holds the enum constant names, such as SHA3_224, not the algorithm names, such as SHA3-224,
     * that getName returns.
     */
    public static final List<String> VALID_ALGORITHMS = Arrays.asList(MD2.toString(), MD5.toString(), SHA1.toString(), SHA224.toString(), SHA256.toString(), SHA384.toString(), SHA512.toString(), SHA3_224.toString(), SHA3_256.toString(), SHA3_384.toString(), SHA3_512.toString());
    private final String name;

    private Hash(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public String checksum(final String input) {
        try {
            return new DigestUtils(name).digestAsHex(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Digests the file's bytes; a missing or unreadable file ends in the empty result.
     */
    public String checksum(final File input) {
        try {
            return new DigestUtils(name).digestAsHex(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
