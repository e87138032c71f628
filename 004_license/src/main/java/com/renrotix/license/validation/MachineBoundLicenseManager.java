/*
 * Adds a machine-binding check to the RenrotixLicenseManager base class's license verification.
 * The override of performAdditionalValidation requires the license's recorded machine
 * identification to be present. It also requires that identification to match one built from the
 * injected MachineInfoProvider, and throws LicenseContentException otherwise. verifyLicense
 * returns the base verify result typed as RenrotixLicense.
 */
package com.renrotix.license.validation;

import com.renrotix.license.common.GenericLicenseParameters;
import com.renrotix.license.common.GenericMachineIdentification;
import com.renrotix.license.common.RenrotixLicense;
import com.renrotix.license.common.RenrotixLicenseManager;
import com.renrotix.license.system.ActualMachineIdentification;
import com.renrotix.license.system.MachineInfoProvider;

import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.util.ObfuscatedString;

public class MachineBoundLicenseManager extends RenrotixLicenseManager {

    /**
     * Exception message for license content that carries no machine identification; it is built
     * once when the class loads.
     */
    private static final String MISSING_MACHINE_INFO = new ObfuscatedString(
            new long[]{7284336847040745332L, 3956305772102851334L, -3656011930315239553L, -998864529667444326L, 4117801517609131558L, -2237389680470304835L}).toString();

    /**
     * Exception message for license content whose machine identification does not match this
     * machine.
     */
    private static final String INVALID_MACHINE_INFO = new ObfuscatedString(
            new long[]{6795479433176880066L, 7056675713321952374L, -949407123930939915L, 2693329272932348301L, -4277864009350288159L, -926004229621660328L}).toString();


    /**
     * Source of this machine's data; a new ActualMachineIdentification wraps it on every check.
     */
    private MachineInfoProvider machineInfo;

    public MachineBoundLicenseManager(GenericLicenseParameters params, MachineInfoProvider machineInfo) {
        super(params);
        this.machineInfo = machineInfo;
    }

    @Override
    protected void performAdditionalValidation(RenrotixLicense content) throws LicenseContentException {
        checkMachineParameters(content);
    }

    private void checkMachineParameters(RenrotixLicense content) throws LicenseContentException {
        // The null check must run first, because checkLicensedMachine dereferences the machine
        // info and would otherwise fail with a NullPointerException instead of a
        // LicenseContentException.
        assertMachineInfoExists(content);
        checkLicensedMachine(content.getMachineInfo());
    }

    private void assertMachineInfoExists(RenrotixLicense content) throws LicenseContentException {
        if (content.getMachineInfo() == null) {
            throw new LicenseContentException(MISSING_MACHINE_INFO);
        }
    }

    private void checkLicensedMachine(GenericMachineIdentification licensedMachineInfo) throws LicenseContentException {
        // The call goes from the licensed identification to the local one, so the license's
        // isSameMachine implementation decides what counts as a match.
        if (!licensedMachineInfo.isSameMachine(getMachineId())) {
            throw new LicenseContentException(INVALID_MACHINE_INFO);
        }
    }

    private GenericMachineIdentification getMachineId() {
        return new ActualMachineIdentification(machineInfo);
    }

    /**
     * Casts the base result, so it relies on the stored content being a RenrotixLicense.
     */
    public RenrotixLicense verifyLicense() throws Exception {
        return (RenrotixLicense) super.verify();
    }
}
