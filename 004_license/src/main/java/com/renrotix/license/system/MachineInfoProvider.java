/*
 * Supplies the two inputs that ActualMachineIdentification hashes into the machine code.
 */
package com.renrotix.license.system;

public interface MachineInfoProvider {
	String getMACAddress();

	String getJdbcUrl();
}
