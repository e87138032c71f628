/*
 * Holds the settings of a one-time password as a plain mutable bean: the secret, the hash name,
 * the code length and the code period.
 */
package com.renrotix.usersecurity;

public class OtpInfo {

    private String secret;
    private String codeHash;
    private Integer codeLength;
    private Integer codePeriod;

    public OtpInfo(String secret) {
        // With only a secret, the defaults are the SHA1 hash, six-digit codes and a period of 30.
        this(secret, "SHA1", 6, 30);
    }

    public OtpInfo(String secret, String codeHash, Integer codeLength, Integer codePeriod) {
        this.secret = secret;
        this.codeHash = codeHash;
        this.codeLength = codeLength;
        this.codePeriod = codePeriod;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCodeHash() {
        return codeHash;
    }

    public void setCodeHash(String codeHash) {
        this.codeHash = codeHash;
    }

    public Integer getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public Integer getCodePeriod() {
        return codePeriod;
    }

    public void setCodePeriod(Integer codePeriod) {
        this.codePeriod = codePeriod;
    }
}
