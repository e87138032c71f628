/*
 * A predicate MachineInfo uses to narrow network interfaces, where true keeps the interface.
 */
package com.renrotix.license.system;

import java.net.NetworkInterface;
import java.net.SocketException;

public interface IInterfaceFilter {
	/**
	 * @return 如果该网卡满足过滤条件（应被保留），则返回true
	 * @throws SocketException
	 */
	public boolean isValid(NetworkInterface ni) throws SocketException;
}
