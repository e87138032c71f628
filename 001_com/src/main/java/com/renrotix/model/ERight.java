/*
 * Models access rights whose declaration order is their rank, from NONE through PAST, READ and
 * WRITE to ADMIN; comparisons use ordinals, while the capability checks cascade downward from
 * admin to write to read.
 */
package com.renrotix.model;

import java.util.List;

/**
 * Different access rights, ordered from lowest to highest.
 */
public enum ERight {
	/**
	 * Moving or inserting a constant changes every comparison and max result.
	 */
	NONE("0", "NONE", false, false, false),

	/**
	 * Readable, ranked below READ.
	 */
	PAST("P", "PAST", true, false, false),

	/**
	 * Can read.
	 */
	READ("R", "READ", true, false, false),

	/**
	 * Can read and write.
	 */
	WRITE("W", "WRITE", true, true, false),

	/**
	 * Can read, write and administer.
	 */
	ADMIN("A", "ADMIN", true, true, true);

	public static final List<ERight> WA = List.of(WRITE, ADMIN);
	public static final List<ERight> RWA = List.of(READ, WRITE, ADMIN);
	/**
	 * Omits PAST.
	 */
	public static final List<ERight> NRWA = List.of(NONE, READ, WRITE, ADMIN);

	public static final ERight DEFAULT_LOGIN_RIGHT = WRITE;
	public static final ERight GROUP_LOGIN_RIGHT = READ;

	private final boolean selfRead;
	private final boolean selfWrite;
	private final boolean selfAdmin;
	private final String shortName;
	private final String longName;

	ERight(String shortName, String longName, boolean selfRead, boolean selfWrite, boolean selfAdmin) {
		this.shortName = shortName;
		this.longName = longName;
		this.selfRead = selfRead;
		this.selfWrite = selfWrite;
		this.selfAdmin = selfAdmin;
	}

	/**
	 * Accepts either form, so "W" and "WRITE" both give WRITE; null or unknown names give NONE
	 * instead of throwing.
	 */
	public static ERight getRightFor(String name) {
		for (ERight right : ERight.values()) {
			if (right.shortName.equals(name) || right.longName.equals(name)) {
				return right;
			}
		}
		return NONE;
	}

	/**
	 * On equal ranks returns another.
	 */
	public static ERight max(ERight one, ERight another) {
		if (one.isHigherThan(another)) {
			return one;
		} else {
			return another;
		}
	}

	public String getShortName() {
		return shortName;
	}

	public String getLongName() {
		return longName;
	}

	/**
	 * True for every right but NONE.
	 */
	public boolean isReadable() {
		return selfRead || this.isWriteable();
	}

	public boolean isWriteable() {
		return selfWrite || this.isAdmin();
	}

	public boolean isAdmin() {
		return selfAdmin;
	}

	/**
	 * PAST ranks above NONE and below READ, so PAST.isHigherThan(NONE) is true.
	 */
	public boolean isHigherThan(ERight otherRight) {
		return this.ordinal() > otherRight.ordinal();
	}

	public boolean isHigherOrEqualThan(ERight otherRight) {
		return this.ordinal() >= otherRight.ordinal();
	}

	/**
	 * E.g. PAST.isLowerThan(READ) is true, since ordinal 1 < 2.
	 */
	public boolean isLowerThan(ERight otherRight) {
		return !this.isHigherOrEqualThan(otherRight);
	}
}
