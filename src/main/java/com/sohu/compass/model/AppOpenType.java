package com.sohu.compass.model;

/**
 * <pre>
 * APP开启类型
 * </pre>
 */
public enum AppOpenType
{
	/**
	 * <code>UndefinedAppOpenType = 0;</code>
	 */
	UndefinedAppOpenType(0),
	/**
	 * <pre>
	 *推送启动
	 * </pre>
	 *
	 * <code>PushStartType = 1;</code>
	 */
	PushStartType(1),
	/**
	 * <pre>
	 *App启动
	 * </pre>
	 *
	 * <code>AppStartType = 2;</code>
	 */
	AppStartType(2),
	/**
	 * <pre>
	 *第三方应用启动
	 * </pre>
	 *
	 * <code>ThirdPartyAppStartType = 3;</code>
	 */
	ThirdPartyAppStartType(3),
	/**
	 * UNRECOGNIZED stands for every number that forNumber does not map. Its -1 is only a
	 * placeholder and is never returned by getNumber.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedAppOpenType = 0;</code>
	 */
	public static final int UndefinedAppOpenType_VALUE = 0;
	/**
	 * <pre>
	 *推送启动
	 * </pre>
	 *
	 * <code>PushStartType = 1;</code>
	 */
	public static final int PushStartType_VALUE = 1;
	/**
	 * <pre>
	 *App启动
	 * </pre>
	 *
	 * <code>AppStartType = 2;</code>
	 */
	public static final int AppStartType_VALUE = 2;
	/**
	 * <pre>
	 *第三方应用启动
	 * </pre>
	 *
	 * <code>ThirdPartyAppStartType = 3;</code>
	 */
	public static final int ThirdPartyAppStartType_VALUE = 3;


	public final int getNumber() {
		// Throwing here keeps an unknown value from being written back out as if it were a real
		// number.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * This int overload sits beside the built-in valueOf(String), which looks up by constant name
	 * instead.
	 */
	public static AppOpenType valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * A number outside 0 to 3, such as 7, gives UNRECOGNIZED rather than null or an exception.
	 */
	public static AppOpenType forNumber(int value) {
		switch (value) {
			case 0: return UndefinedAppOpenType;
			case 1: return PushStartType;
			case 2: return AppStartType;
			case 3: return ThirdPartyAppStartType;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private AppOpenType(int value) {
		this.value = value;
	}
}
