/*
 * Manages several installed licenses that share one GenericLicenseParameters object, each stored
 * under its own preference key. installLicense reads the file to learn its key, points the shared
 * parameters at that key, then installs through a MachineBoundLicenseManager. getValidLicenses
 * walks every stored key, verifies each one, deletes entries that fail and drops repeated serials.
 * The count getters sum one user category over that list. Since the current key lives in the
 * shared parameters, setting it and using a manager belong together.
 */
package com.renrotix.license.validation;

import com.renrotix.license.common.GenericLicenseParameters;
import com.renrotix.license.common.LicenseReader;
import com.renrotix.license.common.RenrotixLicense;
import com.renrotix.license.system.MachineInfoProvider;

import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class MultipleLicenseChecker {

    private final GenericLicenseParameters licenseParameters;
    private final MachineInfoProvider machineInfo;
    private final static Logger logger = Logger.getLogger(MultipleLicenseChecker.class);

    private final static String INVALID_LICENSE_FILE = new ObfuscatedString(
            new long[]{-1867526704541043697L, -1842638482669965358L, 2141216020219294254L, 2602560981689434278L}).toString();

    private final static String INVALID_LICENSE = new ObfuscatedString(
            new long[]{6065335500718913069L, 3391179343266927790L, -5666607123892436325L}).toString();

    private final static String INVALID_LICENSE_REMOVE = new ObfuscatedString(
            new long[]{-8211750503785331021L, -4108019380866048827L, 8008171737729683752L, 672638159926222951L}).toString();

    /**
     * Token in INVALID_LICENSE_REMOVE that is replaced with the removed key; replaceFirst treats
     * it as a regular expression.
     */
    private final static String PLACE_HOLDER = new ObfuscatedString(
            new long[]{-3017664828984753489L, 5161501521452890522L}).toString();


    public MultipleLicenseChecker(GenericLicenseParameters params, MachineInfoProvider machineInfo) {
        this.licenseParameters = params;
        this.machineInfo = machineInfo;
    }

    public void installLicense(File licenseFile) throws Exception {
        // The lock on the shared parameters keeps the key set by prepareLicense in place until
        // install has used it, against other code that locks the same object.
        synchronized (licenseParameters) {
            prepareLicense(licenseFile);
            try {
                LicenseManager licenseManager = new MachineBoundLicenseManager(licenseParameters, machineInfo);
                licenseManager.install(licenseFile);
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(INVALID_LICENSE, e);
                }
                // Any install failure is rethrown under one generic message with the original
                // cause attached.
                throw new Exception(INVALID_LICENSE, e);
            }
        }
    }

    private void prepareLicense(File licenseFile) throws Exception {
        try {
            LicenseReader reader = new LicenseReader(licenseParameters);
            // The file is decoded here only to learn its preference key. A failed cast lands in
            // the catch below like any other read error.
            RenrotixLicense content = (RenrotixLicense) reader.getLicenseContent(licenseFile);
            // This decides which stored entry the following install writes.
            licenseParameters.setPreferenceKey(content.getPreferenceKey());
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(INVALID_LICENSE_FILE, e);
            }
            throw new Exception(INVALID_LICENSE_FILE, e);
        }
    }

    private RenrotixLicense getValidLicense(String prefKey) throws Exception {
        try {
            // The key must be set before the manager is built so that verifyLicense reads the
            // entry stored under prefKey.
            licenseParameters.setPreferenceKey(prefKey);
            MachineBoundLicenseManager checker = new MachineBoundLicenseManager(licenseParameters, machineInfo);
            return checker.verifyLicense();
        } catch (Exception e) {
            // drop the stored license that no longer verifies
            licenseParameters.getPreferences().remove(prefKey);
            if (logger.isDebugEnabled()) {
                logger.debug(INVALID_LICENSE_REMOVE.replaceFirst(PLACE_HOLDER, prefKey), e);
            }
            throw e;
        }
    }

    /**
     * Duplicates are judged by serial alone, so the same license stored under two keys counts
     * once.
     */
    private boolean containsLicense(List<RenrotixLicense> licenses, RenrotixLicense newLic) {
        for (RenrotixLicense lic : licenses) {
            if (newLic.getSerial().equals(lic.getSerial())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call runs a full verification, with possible deletion, for every key. Failures are
     * logged and skipped, so an empty list means no key verified.
     */
    public List<RenrotixLicense> getValidLicenses() {
        List<RenrotixLicense> licList = new LinkedList<RenrotixLicense>();
        for (String key : licenseParameters.getPreferenceKeys()) {
            try {
                RenrotixLicense license = getValidLicense(key);
                // The first license seen for each serial is kept, in the order the keys are
                // returned.
                if (!containsLicense(licList, license)) {
                    licList.add(license);
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(INVALID_LICENSE, e);
                }
            }
        }
        return licList;
    }

    /**
     * Sums admin seats over the distinct valid licenses: licenses with 5 and 3 give 8, and no
     * valid license gives 0.
     */
    public int getAdminUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getAdminUserCount();
        }

        return counter;
    }

    public int getEtlUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getEtlUserCount();
        }

        return counter;
    }

    public int getPowerUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getPowerUserCount();
        }

        return counter;
    }

    public int getConcurrentUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getConcurrentUserCount();
        }

        return counter;
    }

    public int getStandardUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getStandardUserCount();
        }

        return counter;
    }

    /**
     * Like the other counters, this re-runs getValidLicenses, so asking for a count also removes
     * stored licenses that no longer verify.
     */
    public int getExternalUserCount() {
        List<RenrotixLicense> licList = getValidLicenses();
        int counter = 0;
        for (RenrotixLicense lic : licList) {
            counter += lic.getExternalUserCount();
        }

        return counter;
    }
}
