package com.sohu.compass.model;

/**
 * <pre>
 *APP前后台类型
 * </pre>
 */
public enum SessionTypeEnum
{
	/**
	 * <code>UndefinedSessionType = 0;</code>
	 */
	UndefinedSessionType(0),
	/**
	 * <pre>
	 *前台
	 * </pre>
	 *
	 * <code>ef = 1;</code>
	 */
	ef(1),
	/**
	 * <pre>
	 * 后台
	 * </pre>
	 *
	 * <code>bg = 2;</code>
	 */
	bg(2),
	/**
	 * <pre>
	 *主动关闭  走事件上报
	 * </pre>
	 *
	 * <code>ff = 3;</code>
	 */
	ff(3),
	/**
	 * UNRECOGNIZED is returned by forNumber for any number it does not map. Its -1 is never
	 * exposed.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedSessionType = 0;</code>
	 */
	public static final int UndefinedSessionType_VALUE = 0;
	/**
	 * <pre>
	 *前台
	 * </pre>
	 *
	 * <code>ef = 1;</code>
	 */
	public static final int ef_VALUE = 1;
	/**
	 * <pre>
	 * 后台
	 * </pre>
	 *
	 * <code>bg = 2;</code>
	 */
	public static final int bg_VALUE = 2;
	/**
	 * <pre>
	 *主动关闭  走事件上报
	 * </pre>
	 *
	 * <code>ff = 3;</code>
	 */
	public static final int ff_VALUE = 3;


	public final int getNumber() {
		// This throws so that an unknown session type cannot be written back as a valid number.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	public static SessionTypeEnum valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * Only 0 to 3 are mapped. For example, 4 gives UNRECOGNIZED, never null.
	 */
	public static SessionTypeEnum forNumber(int value) {
		switch (value) {
			case 0: return UndefinedSessionType;
			case 1: return ef;
			case 2: return bg;
			case 3: return ff;
			default: return UNRECOGNIZED;
		}
	}


	private final int value;

	private SessionTypeEnum(int value) {
		this.value = value;
	}
}
