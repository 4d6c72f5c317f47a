/*
 * Maps the ringer mode numbers 0 to 3 to constants and back, and forNumber returns UNRECOGNIZED
 * for any other number.
 */
package com.sohu.compass.model;

/**
 * <pre>
 * 响铃模式
 * </pre>
 */
public enum RingerModeType
{
	/**
	 * <code>UndefinedRingerModeType = 0;</code>
	 */
	UndefinedRingerModeType(0),
	/**
	 * <code>RingerModeNormal = 1;</code>
	 */
	RingerModeNormal(1),
	/**
	 * <code>RingerModeVibrate = 2;</code>
	 */
	RingerModeVibrate(2),
	/**
	 * <code>RingerModeSilent = 3;</code>
	 */
	RingerModeSilent(3),
	/**
	 * The -1 is never matched by forNumber, and getNumber refuses to return it.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedRingerModeType = 0;</code>
	 */
	public static final int UndefinedRingerModeType_VALUE = 0;
	/**
	 * <code>RingerModeNormal = 1;</code>
	 */
	public static final int RingerModeNormal_VALUE = 1;
	/**
	 * <code>RingerModeVibrate = 2;</code>
	 */
	public static final int RingerModeVibrate_VALUE = 2;
	/**
	 * <code>RingerModeSilent = 3;</code>
	 */
	public static final int RingerModeSilent_VALUE = 3;


	public final int getNumber() {
		// Throws for UNRECOGNIZED, so check for that constant before calling this on a forNumber
		// result.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * Overloads the built-in name-based valueOf(String) and only delegates to forNumber.
	 */
	public static RingerModeType valueOf(int value) {
		return forNumber(value);
	}

	public static RingerModeType forNumber(int value) {
		switch (value) {
			case 0: return UndefinedRingerModeType;
			case 1: return RingerModeNormal;
			case 2: return RingerModeVibrate;
			case 3: return RingerModeSilent;
			// Unknown numbers, for example 7 or -1, map to UNRECOGNIZED instead of throwing.
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private RingerModeType(int value) {
		this.value = value;
	}
}
