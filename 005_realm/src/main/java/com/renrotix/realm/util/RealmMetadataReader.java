/*
 * Reads the realm-meta.json entry of a realm plugin jar and turns it into a RealmMetadata with
 * Gson. readMetadata opens the jar, looks up the entry, and returns null with a warning if it is
 * absent. Otherwise it parses the entry, and closes the reader and jar in finally.
 */
package com.renrotix.realm.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RealmMetadataReader {
    private static final Logger logger = LoggerFactory.getLogger(RealmMetadataReader.class);

    private static final String METADATA_FILENAME = "realm-meta.json";
    private static final String CONFIG_KEY = "config";

    private RealmMetadataReader() {
        throw new AssertionError("Do not instantiate a utility class!");
    }

    /**
     * @param realmJar The JarFile containing the realm which should be read.
     * @return can return null if the JarFile do not contain a realm-meta.json file.
     * @throws IOException in case something bad happens
     */
    public static RealmMetadata readMetadata(final File realmJar) throws IOException {
        // Both start as null so that finally closes only what was opened, the entry reader before
        // the jar it reads from.
        JarFile jarFile = null;
        BufferedReader metaDataStream = null;
        try {
            jarFile = new JarFile(realmJar);
            JarEntry metaDataFile = jarFile.getJarEntry(METADATA_FILENAME);
            if (metaDataFile == null) {
                logger.warn("Found no " + METADATA_FILENAME + " within realm plugin " + realmJar.getAbsolutePath() +
                        ". Returning null");

                return null;
            }

            Gson gson = new Gson();
            // InputStreamReader without a charset decodes the JSON using the platform default
            // charset.
            metaDataStream = new BufferedReader(new InputStreamReader(jarFile.getInputStream(metaDataFile)));
            // Gson fills RealmMetadata's private fields by their names through its no-argument
            // constructor.
            return gson.fromJson(metaDataStream, RealmMetadata.class);
        } finally {
            if (metaDataStream != null)
                metaDataStream.close();
            if (jarFile != null)
                jarFile.close();
        }
    }
}
