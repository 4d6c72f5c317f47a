package com.sohu.compass.model;

/**
 * <pre>
 * Socket请求错误
 * </pre>
 */
public enum SocketErrorCode
{
	/**
	 * <code>UndefinedSocketType = 0;</code>
	 */
	UndefinedSocketType(0),
	/**
	 * <pre>
	 *用户取消
	 * </pre>
	 *
	 * <code>UserCancelErrorType = 1001;</code>
	 */
	UserCancelErrorType(1001),
	/**
	 * <pre>
	 *DNS解析失败
	 * </pre>
	 *
	 * <code>DNSErrorType = 1002;</code>
	 */
	DNSErrorType(1002),
	/**
	 * <pre>
	 *Socket连接失败
	 * </pre>
	 *
	 * <code>SocketConnectErrorType = 1003;</code>
	 */
	SocketConnectErrorType(1003),
	/**
	 * <code>SocketSSLErrorType = 1004;</code>
	 */
	SocketSSLErrorType(1004),
	/**
	 * <code>RWStreamError = 1005;</code>
	 */
	RWStreamError(1005),
	/**
	 * UNRECOGNIZED covers every number forNumber does not map. Its -1 is never returned by
	 * getNumber.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedSocketType = 0;</code>
	 */
	public static final int UndefinedSocketType_VALUE = 0;
	/**
	 * <pre>
	 *用户取消
	 * </pre>
	 *
	 * <code>UserCancelErrorType = 1001;</code>
	 */
	public static final int UserCancelErrorType_VALUE = 1001;
	/**
	 * <pre>
	 *DNS解析失败
	 * </pre>
	 *
	 * <code>DNSErrorType = 1002;</code>
	 */
	public static final int DNSErrorType_VALUE = 1002;
	/**
	 * <pre>
	 *Socket连接失败
	 * </pre>
	 *
	 * <code>SocketConnectErrorType = 1003;</code>
	 */
	public static final int SocketConnectErrorType_VALUE = 1003;
	/**
	 * <code>SocketSSLErrorType = 1004;</code>
	 */
	public static final int SocketSSLErrorType_VALUE = 1004;
	/**
	 * <code>RWStreamError = 1005;</code>
	 */
	public static final int RWStreamError_VALUE = 1005;


	public final int getNumber() {
		// This throws rather than returning -1, so callers must check for UNRECOGNIZED before
		// writing a code out.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * This takes the numeric code, not the constant name that the built-in valueOf(String)
	 * expects.
	 */
	public static SocketErrorCode valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * The numbers are not contiguous: only 0 and 1001 to 1005 are mapped. Values such as 1, 1000
	 * or 1006 all give UNRECOGNIZED, never null.
	 */
	public static SocketErrorCode forNumber(int value) {
		switch (value) {
			case 0: return UndefinedSocketType;
			case 1001: return UserCancelErrorType;
			case 1002: return DNSErrorType;
			case 1003: return SocketConnectErrorType;
			case 1004: return SocketSSLErrorType;
			case 1005: return RWStreamError;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private SocketErrorCode(int value) {
		this.value = value;
	}
}
