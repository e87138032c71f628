package com.renrotix.external.rest.utils;

/**
 * Utility class to convert byte[16] to GUID unique identifier.
 */
public final class GUIDConverter {

	/**
	 * Convert byte array to GUID unique identifier.<br>
	 * <br>
	 * Uid is generated using policy to combine byte array.
	 * 
	 * @param objectGUID byte array. Must have 16 bytes.
	 * @return GUID unique identifier. Return 'UNDEFINED' when byte is wrong.
	 */
	public static String convertToString(byte[] objectGUID) { 
		
		// Any length other than 16 yields the "UNDEFINED" marker instead of an exception.
		if(objectGUID == null || objectGUID.length != 16) {
			return "UNDEFINED";
		}

		StringBuilder guidAsString = new StringBuilder();

		// The first three groups are written with their bytes reversed and the last two in array
		// order, so bytes 00 01 02 03 give "03020100". Masking with 0xFF keeps signed bytes in
		// 0..255, so (byte) -1 gives "ff" rather than "ffffffff".
		guidAsString.append(prefixZeros(((int) objectGUID[3]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[2]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[1]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[0]) & 0xFF));
		guidAsString.append("-");
		guidAsString.append(prefixZeros(((int) objectGUID[5]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[4]) & 0xFF));
		guidAsString.append("-");
		guidAsString.append(prefixZeros(((int) objectGUID[7]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[6]) & 0xFF));
		guidAsString.append("-");
		guidAsString.append(prefixZeros(((int) objectGUID[8]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[9]) & 0xFF));
		guidAsString.append("-");
		guidAsString.append(prefixZeros(((int) objectGUID[10]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[11]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[12]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[13]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[14]) & 0xFF));
		guidAsString.append(prefixZeros(((int) objectGUID[15]) & 0xFF));

		return guidAsString.toString();
	}

	/**
	 * Pads to exactly two lowercase hex digits for values 0..255; 10 gives "0a".
	 */
	private static String prefixZeros(int value) {
		if (value <= 0xF) {
			StringBuilder sb = new StringBuilder("0");
			sb.append(Integer.toHexString(value));
			return sb.toString();
		} 
		return Integer.toHexString(value);
	}
}
