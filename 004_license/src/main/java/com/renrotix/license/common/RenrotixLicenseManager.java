/*
 * Plugs product-specific checks into LicenseManager. validate runs a fixed chain of checks, and
 * each throws LicenseContentException with its own message at the first failure, so later checks
 * never run for that license. getLicenseKey and setLicenseKey read and write the raw key bytes
 * through the Preferences node and key name that GenericLicenseParameters supplies. Because the
 * constructor accepts only that type, the casts in those two methods hold for instances built
 * here.
 */
package com.renrotix.license.common;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.util.Date;
import java.util.prefs.Preferences;

/**
 * Validates RenrotixLicense content and keeps the license key bytes in the GenericLicenseParameters
 * preferences under its preference key.
 */
public class RenrotixLicenseManager extends LicenseManager {
    /**
     * Message texts are built once at class load. INVALID_USER_AMOUNT is a template whose
     * PLACE_HOLDER is replaced by one of the role-name constants before it is thrown.
     */
    private static final String INVALID_LICENSE = new ObfuscatedString(new long[]{-620823764163972226L, -4593635969858741809L, 2931942573651459065L, 9221994760989534509L}).toString();
    private static final String INVALID_USER_AMOUNT = new ObfuscatedString(new long[]{-3657563624872308328L, -7100909060778278581L, 2275934851737142485L, -6106989583925979845L, -2697933688259676105L, 8826709055348812200L, 7574922164431210969L, 8525824240150579261L}).toString();
    private static final String ADMIN_USER = new ObfuscatedString(new long[]{1781117328422707470L, -3887454629620224033L, -9057436236485879239L}).toString();
    private static final String ETL_USER = new ObfuscatedString(new long[]{2974448551793378859L, -2329344547633437433L}).toString();
    private static final String POWER_USER = new ObfuscatedString(new long[]{1653827408621317919L, -2044149700371837501L, 1165142739128291734L}).toString();
    private static final String CONCURRENT_USER = new ObfuscatedString(new long[]{8817500691267842016L, 1292785526846433111L, 8823423570043413769L}).toString();
    private static final String STANDARD_USER = new ObfuscatedString(new long[]{-8176153761748686421L, 2514814023335793959L, 3206566854230760186L}).toString();
    private static final String EXTERNAL_USER = new ObfuscatedString(new long[]{-5388938630291674855L, -5954718532491752881L, -329511961455122785L}).toString();
    private static final String INVALID_TOTAL_USER_AMOUNT = new ObfuscatedString(new long[]{8576149610433288527L, -860082887161399192L, -4830006131560284409L, 7492057099599485716L, -8555278773647663625L, -3820828852922713523L}).toString();
    private static final String INVALID_CONSUMER = new ObfuscatedString(new long[]{2253888844601219483L, -9007067372422492303L, 2268941368644738026L, -350703644707768339L}).toString();
    private static final String INVALID_DATE_BEFORE = new ObfuscatedString(new long[]{1729562936450304582L, 4800895276905022617L, 441376947531636543L}).toString();
    private static final String INVALID_DATE_AFTER = new ObfuscatedString(new long[]{-9080241957250822490L, -3530691161704739217L, -804561954225745221L}).toString();
    private static final String MISSING_DATE = new ObfuscatedString(new long[]{4060268834488346275L, 4461678781472797919L, 7264799271606285632L, -2445527387144500875L}).toString();
    private static final String MISSING_ISSUER = new ObfuscatedString(new long[]{-188841072205095962L, 5043208336041326410L, 5923002983789963811L}).toString();
    private static final String MISSING_HOLDER = new ObfuscatedString(new long[]{307597474588549370L, 1965325507683044198L, -4150582905950423457L}).toString();
    private static final String INVALID_SUBJECT = new ObfuscatedString(new long[]{4745080214032070382L, 395393984704863524L, 1194040802345151324L}).toString();
    private static final String INVALID_PHONE = new ObfuscatedString(new long[]{-6898776707917995190L, 3664799950771457636L, 7725688125007654258L, -3930104263344575101L}).toString();
    private static final String INVALID_EMAIL = new ObfuscatedString(new long[]{5894778556812025866L, -178576161449537445L, 935231897666853326L, -3360949317802893960L}).toString();
    private static final String AT_SIGN = new ObfuscatedString(new long[]{101129266278689815L, 1278440846329925589L}).toString();
    private static final String CONSUMER_TYPE = new ObfuscatedString(new long[]{-497779210102487036L, -4353609519600443394L}).toString();
    private static final String PLACE_HOLDER = new ObfuscatedString(new long[]{2092509644621448601L, 483711877104380843L}).toString();

    public RenrotixLicenseManager(GenericLicenseParameters preferenceLicenseParam) {
        super(preferenceLicenseParam);
    }

    /**
     * The type check must come first because every later step relies on the RenrotixLicense cast.
     * Because the method is final, subclasses can add rules only through
     * performAdditionalValidation, which runs last and only when every built-in check has passed.
     */
    protected final void validate(LicenseContent content) throws LicenseContentException {
        this.assertRenrotixLicense(content);
        RenrotixLicense renrotixLicense = (RenrotixLicense) content;
        // The license's subject is compared with the one from this manager's own parameters; a
        // license whose subject is null fails the equals and is rejected.
        this.checkLicensingSubject(renrotixLicense, this.getLicenseParam());
        this.assertHolderExists(renrotixLicense);
        this.assertIssuerExists(renrotixLicense);
        this.assertIssueDateExists(renrotixLicense);
        this.checkLicenseDates(renrotixLicense);
        this.checkConsumerType(renrotixLicense);
        this.assertPositiveUserCount(renrotixLicense);
        this.checkPhone(renrotixLicense);
        this.checkEmail(renrotixLicense);
        this.performAdditionalValidation(renrotixLicense);
    }

    /**
     * Empty hook for subclasses; anything it throws rejects the license just as the built-in
     * checks do.
     */
    protected void performAdditionalValidation(RenrotixLicense licenseContent) throws LicenseContentException {
    }

    private void assertRenrotixLicense(LicenseContent licenseContent) throws LicenseContentException {
        if (!(licenseContent instanceof RenrotixLicense)) {
            throw new LicenseContentException(INVALID_LICENSE);
        }
    }

    private void assertPositiveUserCount(RenrotixLicense renrotixLicense) throws LicenseContentException {
        // The sum is computed up front but tested only after the per-role checks, so a negative
        // count is reported by its role rather than as a bad total. Example: admin 2, standard 3
        // and all others 0 gives 5 and passes; all six at 0 gives 0 and fails the total check. The
        // sum is plain int addition, so very large counts can wrap around.
        int totalUserAmount = renrotixLicense.getAdminUserCount() + renrotixLicense.getEtlUserCount() + renrotixLicense.getPowerUserCount() + renrotixLicense.getConcurrentUserCount() + renrotixLicense.getStandardUserCount() + renrotixLicense.getExternalUserCount();
        if (renrotixLicense.getAdminUserCount() < 0) {
            // replaceFirst fills the template's first placeholder with the role name, giving a
            // message specific to that role.
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, ADMIN_USER));
        }
        if (renrotixLicense.getEtlUserCount() < 0) {
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, ETL_USER));
        }
        if (renrotixLicense.getPowerUserCount() < 0) {
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, POWER_USER));
        }
        if (renrotixLicense.getConcurrentUserCount() < 0) {
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, CONCURRENT_USER));
        }
        if (renrotixLicense.getStandardUserCount() < 0) {
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, STANDARD_USER));
        }
        if (renrotixLicense.getExternalUserCount() < 0) {
            throw new LicenseContentException(INVALID_USER_AMOUNT.replaceFirst(PLACE_HOLDER, EXTERNAL_USER));
        }
        if (totalUserAmount <= 0) {
            throw new LicenseContentException(INVALID_TOTAL_USER_AMOUNT);
        }
    }

    private void checkConsumerType(RenrotixLicense renrotixLicense) throws LicenseContentException {
        // With the constant on the left, a null consumer type fails the check instead of throwing
        // NullPointerException.
        if (!CONSUMER_TYPE.equals(renrotixLicense.getConsumerType())) {
            throw new LicenseContentException(INVALID_CONSUMER);
        }
    }

    private void checkLicenseDates(RenrotixLicense renrotixLicense) throws LicenseContentException {
        // Each call reads the current clock. A null notBefore or notAfter leaves that side open,
        // and because before and after are strict, a time exactly equal to either bound still
        // passes.
        Date validTime = new Date();
        Date dateFrom = renrotixLicense.getNotBefore();
        if (dateFrom != null && validTime.before(dateFrom)) {
            throw new LicenseContentException(INVALID_DATE_BEFORE);
        }
        Date dateTo = renrotixLicense.getNotAfter();
        if (dateTo != null && validTime.after(dateTo)) {
            throw new LicenseContentException(INVALID_DATE_AFTER);
        }
    }

    private void assertIssueDateExists(RenrotixLicense renrotixLicense) throws LicenseContentException {
        // Only presence is required; the issue date is never compared with the current time.
        if (renrotixLicense.getIssued() == null) {
            throw new LicenseContentException(MISSING_DATE);
        }
    }

    private void assertIssuerExists(RenrotixLicense renrotixLicense) throws LicenseContentException {
        if (renrotixLicense.getIssuer() == null) {
            throw new LicenseContentException(MISSING_ISSUER);
        }
    }

    private void assertHolderExists(RenrotixLicense renrotixLicense) throws LicenseContentException {
        if (renrotixLicense.getHolder() == null) {
            throw new LicenseContentException(MISSING_HOLDER);
        }
    }

    private void checkLicensingSubject(RenrotixLicense renrotixLicense, LicenseParam licenseParam) throws LicenseContentException {
        if (!licenseParam.getSubject().equals(renrotixLicense.getSubject())) {
            throw new LicenseContentException(INVALID_SUBJECT);
        }
    }

    private void checkPhone(RenrotixLicense renrotixLicense) throws LicenseContentException {
        String mobile = renrotixLicense.getPhone();
        // Only the length is checked. Null fails, "1234567" (7 characters) fails and "12345678"
        // passes; the characters themselves are not inspected.
        if (!(mobile != null && mobile.length() >= 8)) {
            throw new LicenseContentException(INVALID_PHONE);
        }
    }

    private void checkEmail(RenrotixLicense renrotixLicense) throws LicenseContentException {
        String email = renrotixLicense.getEmail();
        // The only requirement is that AT_SIGN appears somewhere in the text; no other address
        // syntax is checked, and null fails.
        if (!(email != null && email.contains(AT_SIGN))) {
            throw new LicenseContentException(INVALID_EMAIL);
        }
    }

    protected byte[] getLicenseKey() {
        GenericLicenseParameters preferenceLicenseParam = (GenericLicenseParameters) this.getLicenseParam();
        // null is passed as the default, so this returns null when no entry exists under the
        // current preference key or when the stored value cannot be read as a byte array. Changing
        // the preference key between calls points reads and writes at a different entry.
        return preferenceLicenseParam.getPreferences().getByteArray(preferenceLicenseParam.getPreferenceKey(), null);
    }

    /**
     * Synchronized on this manager so that two writes through it do not overlap; getLicenseKey
     * itself is not synchronized.
     */
    protected synchronized void setLicenseKey(byte[] serialLicenseKey) {
        GenericLicenseParameters preferenceLicenseParam = (GenericLicenseParameters) this.getLicenseParam();
        Preferences userPrefs = preferenceLicenseParam.getPreferences();
        if (serialLicenseKey != null) {
            // A non-null key replaces any value already stored under the current preference key.
            userPrefs.putByteArray(preferenceLicenseParam.getPreferenceKey(), serialLicenseKey);
        } else {
            // A null key deletes the entry, so a following getLicenseKey returns null.
            userPrefs.remove(preferenceLicenseParam.getPreferenceKey());
        }
    }
}
