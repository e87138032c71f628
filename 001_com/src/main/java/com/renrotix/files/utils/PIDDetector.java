/*
 * Declares one method, findPID, returning a String.
 */
package com.renrotix.files.utils;

public interface PIDDetector {
    String findPID();
}
