/*
 * Enum of server return codes: forNumber turns 0 and 1 into UndefinedErrorCode and OK, and any
 * other number into UNRECOGNIZED, whose getNumber throws rather than returning -1.
 */
package com.sohu.compass.model;

/**
 * <pre>
 * 服务端返回码
 * </pre>
 */
public enum ErrorCode
{
	/**
	 * <code>UndefinedErrorCode = 0;</code>
	 */
	UndefinedErrorCode(0),
	/**
	 * <code>OK = 1;</code>
	 */
	OK(1),
	UNRECOGNIZED(-1),
	;

	public final int getNumber() {
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	public static ErrorCode valueOf(int value) {
		return forNumber(value);
	}

	public static ErrorCode forNumber(int value) {
		switch (value) {
			case 0: return UndefinedErrorCode;
			case 1: return OK;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private ErrorCode(int value) {
		this.value = value;
	}
}
