/*
 * Loads a license file and returns its content after checking the signature, using
 * LicenseManager's helpers. The file constructor builds RenrotixLicenseParameters from that same
 * file.
 */
package com.renrotix.license.common;

import com.renrotix.license.system.RenrotixLicenseParameters;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;
import de.schlichtherle.xml.GenericCertificate;

import java.io.File;

public class LicenseReader extends LicenseManager {
    public LicenseReader(File licenseFile) {
        this(new RenrotixLicenseParameters(licenseFile));
    }

    public LicenseReader(LicenseParam licenseParam) {
        super(licenseParam);
    }

    public LicenseContent getLicenseContent(File licenseFile) throws Exception {
        byte[] licenseKey = this.loadLicenseKey(licenseFile);
        GenericCertificate certificate = this.getPrivacyGuard().key2cert(licenseKey);
        // verify throws when the certificate does not check out, so setCertificate only ever
        // receives a verified certificate. validate is never called here, so dates, counts and
        // contact data go unchecked.
        this.getLicenseNotary().verify(certificate);
        this.setCertificate(certificate);
        return (LicenseContent) this.getCertificate().getContent();
    }
}
