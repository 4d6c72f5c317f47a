package com.sohu.compass.model;

/**
 * <pre>
 *电池状态
 * </pre>
 */
public enum BatteryStatusType
{
	/**
	 * <code>UndefinedBatteryStatusType = 0;</code>
	 */
	UndefinedBatteryStatusType(0),
	/**
	 * <pre>
	 *充电
	 * </pre>
	 *
	 * <code>BatteryStatusCharging = 1;</code>
	 */
	BatteryStatusCharging(1),
	/**
	 * <pre>
	 * 放电
	 * </pre>
	 *
	 * <code>BatteryStatusDisCharging = 2;</code>
	 */
	BatteryStatusDisCharging(2),
	/**
	 * <pre>
	 *未充电
	 * </pre>
	 *
	 * <code>BatteryStatusNotCharging = 3;</code>
	 */
	BatteryStatusNotCharging(3),
	/**
	 * <pre>
	 * 电池満格
	 * </pre>
	 *
	 * <code>BatteryStatusFull = 4;</code>
	 */
	BatteryStatusFull(4),
	/**
	 * UNRECOGNIZED is returned by forNumber for any number it does not map. Its -1 is never
	 * readable through getNumber.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedBatteryStatusType = 0;</code>
	 */
	public static final int UndefinedBatteryStatusType_VALUE = 0;
	/**
	 * <pre>
	 *充电
	 * </pre>
	 *
	 * <code>BatteryStatusCharging = 1;</code>
	 */
	public static final int BatteryStatusCharging_VALUE = 1;
	/**
	 * <pre>
	 * 放电
	 * </pre>
	 *
	 * <code>BatteryStatusDisCharging = 2;</code>
	 */
	public static final int BatteryStatusDisCharging_VALUE = 2;
	/**
	 * <pre>
	 *未充电
	 * </pre>
	 *
	 * <code>BatteryStatusNotCharging = 3;</code>
	 */
	public static final int BatteryStatusNotCharging_VALUE = 3;
	/**
	 * <pre>
	 * 电池満格
	 * </pre>
	 *
	 * <code>BatteryStatusFull = 4;</code>
	 */
	public static final int BatteryStatusFull_VALUE = 4;


	public final int getNumber() {
		// Asking UNRECOGNIZED for its number throws, so callers must check for it before writing
		// the value out.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * This int overload is separate from the built-in valueOf(String), which matches constant
	 * names.
	 */
	public static BatteryStatusType valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * Only 0 to 4 are mapped. Anything else, such as 9, gives UNRECOGNIZED instead of null or an
	 * exception.
	 */
	public static BatteryStatusType forNumber(int value) {
		switch (value) {
			case 0: return UndefinedBatteryStatusType;
			case 1: return BatteryStatusCharging;
			case 2: return BatteryStatusDisCharging;
			case 3: return BatteryStatusNotCharging;
			case 4: return BatteryStatusFull;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private BatteryStatusType(int value) {
		this.value = value;
	}
}
