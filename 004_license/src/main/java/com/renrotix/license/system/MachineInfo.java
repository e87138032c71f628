/*
 * Supplies the MAC address and JDBC URL used to identify the machine. getMACAddress lists all
 * network interfaces and narrows them with an ordered chain of filters. It then formats the chosen
 * interface's hardware address as two-digit hex bytes joined by MAC_SEPARATOR. Only jdbcUrl is
 * stored, so every getMACAddress or toString call enumerates the interfaces again.
 */
package com.renrotix.license.system;

import de.schlichtherle.util.ObfuscatedString;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class MachineInfo implements MachineInfoProvider {

	/**
	 * Fixed at construction; getJdbcUrl returns it unchanged and toString embeds it.
	 */
	private final String jdbcUrl;
	private static final String INTERFACE_ERROR = new ObfuscatedString(
			new long[] { 1815073295357843261L, -1207117714140574041L,
					-6339496345525993981L, -6746628371856328271L,
					570802408087815566L, -5663674319583584154L, -41930451256481834L })
			.toString();

	private static final String MAC_SEPARATOR = new ObfuscatedString(
			new long[] { 6314384176634619339L, 2638676679296804273L }).toString();

	private static final ObfuscatedString MACHINE_INFO = new ObfuscatedString(
			new long[] { -3262909202326359698L, -2384166522926361887L,
					1370955996159738933L, 4237366617818131694L,
					-4046246846476799997L });

	private static final String PLACE_HOLDER = new ObfuscatedString(new long[] {
			-1429264759561082724L, 1466503142021992051L }).toString();

	private static final String ZERO = new ObfuscatedString(new long[] {
			7013970726896252580L, -28826289115300851L }).toString();

	public MachineInfo(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	private List<NetworkInterface> getInterfaces() {
		List<NetworkInterface> interfaces = new ArrayList<NetworkInterface>();

		try {
			Enumeration<NetworkInterface> inetInterfaces = NetworkInterface
					.getNetworkInterfaces();
			List<NetworkInterface> nicList = Collections
					.list(inetInterfaces);
			for (NetworkInterface ni : nicList) {
				interfaces.add(ni);
			}

		} catch (SocketException e) {
			// A SocketException here is logged and an empty list is returned, which later makes
			// getMACAddress return "".
			Logger.getLogger(getClass()).error(
					INTERFACE_ERROR, e);
		}
		return interfaces;
	}

	private List<NetworkInterface> filterInterfaces(
			List<NetworkInterface> nicList, IInterfaceFilter filter) {
		List<NetworkInterface> result = new ArrayList<NetworkInterface>(
				nicList.size());
		for (NetworkInterface ni : nicList) {
			try {
				if (filter.isValid(ni)) {
					result.add(ni);
				}
			} catch (SocketException e) {
				Logger.getLogger(getClass())
						.error(INTERFACE_ERROR, e);
			}
		}
		return result;
	}

	private NetworkInterface findInterfacesByFilters(
			List<NetworkInterface> nicList, List<IInterfaceFilter> filters) {
		// An empty result leaves the list unchanged, so a filter that matches nothing is ignored.
		// Example: filter 1 keeps A and B out of A, B, C; filter 2 keeps neither, so the list
		// stays A, B; filter 3 keeps only B, which is returned at once.
		for (IInterfaceFilter filter : filters) {
			List<NetworkInterface> interfacesByMac = filterInterfaces(nicList,
					filter);
			if (interfacesByMac.size() == 1) {
				return interfacesByMac.get(0);
			}
			if (!interfacesByMac.isEmpty()) {
				nicList = interfacesByMac;
			}
		}
		// No filter left exactly one interface, so the first entry of the last non-empty list is
		// used. An empty input list gives null.
		if (nicList.isEmpty()) {
			return null;
		}
		return nicList.get(0);
	}

	private byte[] getMacAdderess(NetworkInterface networkInterface) {
		networkInterface.getInetAddresses();
		try {
			// Returns null when the hardware address cannot be read, and the SocketException case
			// also returns null after logging.
			return networkInterface.getHardwareAddress();

		} catch (SocketException e1) {
			Logger.getLogger(getClass()).error(
					INTERFACE_ERROR, e1);
			return null;
		}
	}

	private boolean isLocalMac(byte[] macAddress) {
		if (macAddress == null || macAddress.length <= 0) {
			return false;
		}
		// Tests bit 0x02 of the first octet, the IEEE 802 locally administered bit: a first byte
		// of 0x02 gives true, and 0x00 gives false. A null or empty address gives false, so such
		// interfaces pass the MAC filter.
		if ((macAddress[0] & 0x2) > 0) {
			return true;
		}
		return false;
	}

	/*
	 * 依次排除没有绑定ip地址的网卡、loopback网卡、点对点网卡、down掉的网卡以及MAC地址为本地管理地址的网卡。
	 * 过滤之后如果只剩下一个网卡，则直接使用该网卡；
	 * 否则用剩余的网卡继续过滤（某个过滤器排除了全部网卡时忽略该过滤器），最后使用剩余网卡中的第一个。
	 */
	private NetworkInterface filterInterfaces(
			List<NetworkInterface> nicList) {
		// Order matters, because each filter only narrows the list left by the filters before it.
		List<IInterfaceFilter> filters = new ArrayList<IInterfaceFilter>();
		filters.add(new IInterfaceFilter() {
			@Override
			public boolean isValid(NetworkInterface networkInterface)
					throws SocketException {
				return networkInterface.getInetAddresses().hasMoreElements();
			}
		});
		filters.add(new IInterfaceFilter() {
			@Override
			public boolean isValid(NetworkInterface networkInterface)
					throws SocketException {
				return !networkInterface.isLoopback();
			}
		});
		filters.add(new IInterfaceFilter() {
			@Override
			public boolean isValid(NetworkInterface networkInterface)
					throws SocketException {
				return !networkInterface.isPointToPoint();
			}
		});
		filters.add(new IInterfaceFilter() {
			@Override
			public boolean isValid(NetworkInterface networkInterface)
					throws SocketException {
				return networkInterface.isUp();
			}
		});
		filters.add(new IInterfaceFilter() {
			@Override
			public boolean isValid(NetworkInterface networkInterface)
					throws SocketException {
				return !isLocalMac(getMacAdderess(networkInterface));
			}
		});
		return findInterfacesByFilters(nicList, filters);
	}

	@Override
	public String getMACAddress() {
		List<NetworkInterface> interfaces = getInterfaces();
		NetworkInterface filteredInterface = filterInterfaces(interfaces);
		// An empty string stands in for no usable interface, and ActualMachineIdentification then
		// hashes the JDBC URL alone.
		if (filteredInterface == null) {
			return "";
		}
		return buildMACAddressString(getMacAdderess(filteredInterface));
	}

	/**
	 * Example: {0x0A, 0xFF} gives "a" padded with ZERO, then MAC_SEPARATOR, then "ff". A null
	 * address yields "".
	 */
	String buildMACAddressString(byte[] mac) {
		if (mac == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			sb.append(getHexStringFor(mac[i]));
			appendSeparator(sb, mac, i);
		}
		return sb.toString();
	}

	private void appendSeparator(StringBuilder sb, byte[] mac, int i) {
		// Skipping the last index means n bytes get n-1 separators.
		if (i >= mac.length - 1) {
			return;
		}
		sb.append(MAC_SEPARATOR);
	}

	private String getHexStringFor(byte active) {
		// Masking with 0xFF treats the byte as unsigned, so -1 becomes 255 and gives "ff" instead
		// of "ffffffff".
		String buffer = Integer.toHexString(active & 0xFF);
		if (buffer.length() == 1) {
			return ZERO + buffer;
		}
		return buffer;
	}

	@Override
	public String getJdbcUrl() {
		return this.jdbcUrl;
	}

	@Override
	public String toString() {
		// The first PLACE_HOLDER match takes the JDBC URL and the next takes the MAC address.
		// replaceFirst reads PLACE_HOLDER as a regular expression and treats $ and backslash in
		// the inserted text as special.
		return MACHINE_INFO.toString().replaceFirst(PLACE_HOLDER, jdbcUrl)
				.replaceFirst(PLACE_HOLDER, getMACAddress());
	}
}
