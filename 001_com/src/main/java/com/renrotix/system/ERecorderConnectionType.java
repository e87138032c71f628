package com.renrotix.system;

/**
 * Enum defining how the recording is transferred between the Recording Client and the server.
 * 
 *
 */
public enum ERecorderConnectionType {

    PUSH,
    PULL;

}
