/*
 * License content that adds contact data and per-role user counts to LicenseContent's issuer,
 * holder, dates and consumer fields. The standard user count is the inherited consumer amount, and
 * machine information lives in the inherited extra slot. getInformation, toString and
 * getPreferenceKey each fill a fixed template with successive replaceFirst calls, so every call
 * consumes the first remaining placeholder of its pattern. Only the serial setter fires a property
 * change.
 */
package com.renrotix.license.common;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.util.ObfuscatedString;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class RenrotixLicense extends LicenseContent {
    private static final long serialVersionUID = 16458376;

    private static final String LICENSE_TYPE = new ObfuscatedString(new long[]{3557231862720781374L, -251639050835255854L}).toString();
    private static final String SERIAL_PROPERTY = new ObfuscatedString(new long[]{8983932839314536158L, -7584416764800742698L}).toString();
    private static final String LICENSE_INFO = new ObfuscatedString(new long[]{-6303909300443518978L, 3008824664705637914L, -2587349663840680790L, 8318248463548831037L, -314085936184483205L, 7849480068907023019L, 7049321787009738555L, -5727179096466601993L, -478775616624575547L, 7033610921910682509L, 4959484976281650303L, -7406058871329302615L, 3021226738532613603L, -3534842885052850984L, -1122547894182535591L, 6052965447273743194L, -532346366385070111L, 8593720428434934308L, -6720004690542801693L, 3013805195672418105L, -2497375701496035715L, -1841737282309950924L, 5142269158150311998L, 3176909050514623812L}).toString();
    private static final String DATE_FORMAT = new ObfuscatedString(new long[]{8281715701424529874L, -3282081062237155956L, -7602199186106488639L}).toString();
    private static final String LICENSE_STRING = new ObfuscatedString(new long[]{8711556290860170507L, -7036366864016062083L, 6525355797601437417L, 3945852389067383488L}).toString();
    private static final String PLACE_HOLDER = new ObfuscatedString(new long[]{4043254174592642665L, 1311433592588736960L}).toString();
    private static final String PREFERENCE_KEY = new ObfuscatedString(new long[]{4845007345807872084L, -1501404569261264239L, 7851662107844109134L, 3620624193470927507L}).toString();
    private static final String YEAR_FORMAT = new ObfuscatedString(new long[]{5160227795310319213L, -5235178347215805831L}).toString();
    private static final String PLACE_HOLDER2 = new ObfuscatedString(new long[]{8507906314741316989L, 614903487646457953L}).toString();
    /**
     * RenrotixLicenseManager rejects a license whose phone is null or shorter than 8 characters,
     * or whose email does not contain its AT_SIGN constant.
     */
    private String serial;
    private String email;
    private String phone;
    /**
     * Counts default to 0; the manager rejects any negative count and a total of 0 or less.
     */
    private int externalUserCount;
    private int etlUserCount;
    private int adminUserCount;
    private int powerUserCount;
    private int concurrentUserCount;

    public RenrotixLicense() {
        // RenrotixLicenseManager.checkConsumerType compares this value with its own CONSUMER_TYPE
        // constant.
        this.setConsumerType(LICENSE_TYPE);
    }

    public RenrotixLicense(X500Principal licensor, X500Principal licensee) {
        this();
        this.setIssuer(licensor);
        this.setHolder(licensee);
        // issue date is set to one day before now
        Calendar issuedTime = Calendar.getInstance();
        // Field 5 is Calendar.DATE, so the add moves the date back one calendar day and rolls
        // month and year as needed.
        issuedTime.add(5, -1);
        this.setIssued(issuedTime.getTime());
    }

    public String getSerial() {
        return this.serial;
    }

    public void setSerial(String serial) {
        // The old value is read first so the event carries both values. The other setters change
        // their fields without notifying listeners.
        String oldSerial = this.serial;
        this.serial = serial;
        this.firePropertyChange(SERIAL_PROPERTY, oldSerial, this.serial);
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String mobile) {
        this.phone = mobile;
    }

    public GenericMachineIdentification getMachineInfo() {
        // A null extra returns null; any object other than a GenericMachineIdentification in that
        // slot makes the cast throw ClassCastException.
        return (GenericMachineIdentification) this.getExtra();
    }

    public void setMachineInfo(GenericMachineIdentification machineInfo) {
        this.setExtra(machineInfo);
    }

    public int getAdminUserCount() {
        return adminUserCount;
    }

    public void setAdminUserCount(int adminUserAmount) {
        this.adminUserCount = adminUserAmount;
    }

    public int getEtlUserCount() {
        return etlUserCount;
    }

    public void setEtlUserCount(int etlUserAmount) {
        this.etlUserCount = etlUserAmount;
    }

    public int getPowerUserCount() {
        return powerUserCount;
    }

    public void setPowerUserCount(int powerUserAmount) {
        this.powerUserCount = powerUserAmount;
    }

    public int getConcurrentUserCount() {
        return concurrentUserCount;
    }

    public void setConcurrentUserCount(int concurrentUserAmount) {
        this.concurrentUserCount = concurrentUserAmount;
    }

    public int getStandardUserCount() {
        // Standard users have no field of their own: they map to LicenseContent's consumer amount,
        // so setting one sets the other.
        return this.getConsumerAmount();
    }

    public void setStandardUserCount(int standardUserCount) {
        this.setConsumerAmount(standardUserCount);
    }

    public int getExternalUserCount() {
        return externalUserCount;
    }

    public void setExternalUserCount(int externalUserAmount) {
        this.externalUserCount = externalUserAmount;
    }

    public String getInformation() {
        // Two placeholder patterns are filled alternately, and each replaceFirst replaces only the
        // first remaining match of its own pattern. The call order must therefore follow the order
        // of placeholders in LICENSE_INFO. Holder, issue date and notAfter must be non-null, or
        // toString and SimpleDateFormat.format throw. replaceFirst treats a $ or backslash in the
        // replacement text specially, which affects holder names that contain them.
        return LICENSE_INFO.replaceFirst(PLACE_HOLDER, this.getHolder().toString()).replaceFirst(PLACE_HOLDER, new SimpleDateFormat(DATE_FORMAT).format(this.getIssued())).replaceFirst(PLACE_HOLDER2, new SimpleDateFormat(DATE_FORMAT).format(this.getNotAfter())).replaceFirst(PLACE_HOLDER2, String.valueOf(this.getAdminUserCount())).replaceFirst(PLACE_HOLDER, String.valueOf(this.getEtlUserCount())).replaceFirst(PLACE_HOLDER2, String.valueOf(this.getPowerUserCount())).replaceFirst(PLACE_HOLDER, String.valueOf(this.getConcurrentUserCount())).replaceFirst(PLACE_HOLDER, String.valueOf(this.getStandardUserCount())).replaceFirst(PLACE_HOLDER2, String.valueOf(this.getExternalUserCount()));
    }

    public String toString() {
        // A null serial makes replaceFirst throw NullPointerException.
        return LICENSE_STRING.replaceFirst(PLACE_HOLDER, this.getSerial());
    }

    public String getPreferenceKey() {
        // The issue year, formatted with YEAR_FORMAT, and the serial go into the template, so both
        // the issue date and the serial must be non-null.
        return PREFERENCE_KEY.replaceFirst(PLACE_HOLDER2, new SimpleDateFormat(YEAR_FORMAT).format(this.getIssued())).replaceFirst(PLACE_HOLDER, this.getSerial());
    }
}
