/*
 * Holds a machine's hash string and treats two machines as the same when their hashes are equal.
 */
package com.renrotix.license.common;

public class GenericMachineIdentification {
    private String systemHash;

    public GenericMachineIdentification(String systemHash) {
        this();
        this.systemHash = systemHash;
    }

    public GenericMachineIdentification() {
    }

    public boolean isSameMachine(GenericMachineIdentification serverSystem) {
        // A null hash on this side throws NullPointerException, while a null hash on the other
        // side gives false.
        return getSystemHash().equals(serverSystem.getSystemHash());
    }

    public String getSystemHash() {
        return this.systemHash;
    }

    public void setSystemHash(String systemHash) {
        this.systemHash = systemHash;
    }
}
