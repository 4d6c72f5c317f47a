package com.sohu.compass.model;

/**
 * <pre>
 *事件类型
 * </pre>
 */
public enum EventActionType
{
	/**
	 * <code>UndefinedEventActionType = 0;</code>
	 */
	UndefinedEventActionType(0),
	/**
	 * <pre>
	 *开机
	 * </pre>
	 *
	 * <code>setup = 1;</code>
	 */
	setup(1),
	/**
	 * <pre>
	 *会话
	 * </pre>
	 *
	 * <code>session = 2;</code>
	 */
	session(2),
	/**
	 * <pre>
	 *异常
	 * </pre>
	 *
	 * <code>exception = 3;</code>
	 */
	exception(3),
	/**
	 * <pre>
	 *页面
	 * </pre>
	 *
	 * <code>page = 4;</code>
	 */
	page(4),
	/**
	 * <pre>
	 *网络POST
	 * </pre>
	 *
	 * <code>net = 5;</code>
	 */
	net(5),
	/**
	 * <pre>
	 *页面轨迹
	 * </pre>
	 *
	 * <code>routing = 6;</code>
	 */
	routing(6),
	/**
	 * <pre>
	 *业务
	 * </pre>
	 *
	 * <code>event = 7;</code>
	 */
	event(7),
	/**
	 * UNRECOGNIZED is what forNumber returns for any number it does not map. Its -1 is never
	 * exposed by getNumber.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedEventActionType = 0;</code>
	 */
	public static final int UndefinedEventActionType_VALUE = 0;
	/**
	 * <pre>
	 *开机
	 * </pre>
	 *
	 * <code>setup = 1;</code>
	 */
	public static final int setup_VALUE = 1;
	/**
	 * <pre>
	 *会话
	 * </pre>
	 *
	 * <code>session = 2;</code>
	 */
	public static final int session_VALUE = 2;
	/**
	 * <pre>
	 *异常
	 * </pre>
	 *
	 * <code>exception = 3;</code>
	 */
	public static final int exception_VALUE = 3;
	/**
	 * <pre>
	 *页面
	 * </pre>
	 *
	 * <code>page = 4;</code>
	 */
	public static final int page_VALUE = 4;
	/**
	 * <pre>
	 *网络POST
	 * </pre>
	 *
	 * <code>net = 5;</code>
	 */
	public static final int net_VALUE = 5;
	/**
	 * <pre>
	 *页面轨迹
	 * </pre>
	 *
	 * <code>routing = 6;</code>
	 */
	public static final int routing_VALUE = 6;
	/**
	 * <pre>
	 *业务
	 * </pre>
	 *
	 * <code>event = 7;</code>
	 */
	public static final int event_VALUE = 7;


	public final int getNumber() {
		// This throws instead of returning -1, so an unknown action type cannot be written back as
		// a real number.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * This takes the int number, not the constant name that the built-in valueOf(String) uses.
	 */
	public static EventActionType valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * Only 0 to 7 are mapped. For example, 8 gives UNRECOGNIZED, never null. The constants keep
	 * their lower-case names, such as event and exception.
	 */
	public static EventActionType forNumber(int value) {
		switch (value) {
			case 0: return UndefinedEventActionType;
			case 1: return setup;
			case 2: return session;
			case 3: return exception;
			case 4: return page;
			case 5: return net;
			case 6: return routing;
			case 7: return event;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private EventActionType(int value) {
		this.value = value;
	}
}
