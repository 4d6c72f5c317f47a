package com.sohu.compass.model;

/**
 * <pre>
 * APP页面跳转类型
 * </pre>
 */
public enum AppPageJumpType
{
	/**
	 * <code>UndefinedJumpType = 0;</code>
	 */
	UndefinedJumpType(0),
	/**
	 * <pre>
	 *APP内部页面跳转
	 * </pre>
	 *
	 * <code>InnerPageJumpType = 1;</code>
	 */
	InnerPageJumpType(1),
	/**
	 * <pre>
	 *扣屏跳转
	 * </pre>
	 *
	 * <code>BackstageJumpType = 2;</code>
	 */
	BackstageJumpType(2),
	/**
	 * <pre>
	 *锁屏跳转
	 * </pre>
	 *
	 * <code>LockScreenJumpType = 3;</code>
	 */
	LockScreenJumpType(3),
	/**
	 * <pre>
	 *其他APP页面跳转到本APP
	 * </pre>
	 *
	 * <code>OtherAppJumpType = 4;</code>
	 */
	OtherAppJumpType(4),
	/**
	 * UNRECOGNIZED covers every number forNumber does not map, so an unknown jump type decodes
	 * without failing. Its -1 is never exposed.
	 */
	UNRECOGNIZED(-1),
	;

	/**
	 * <code>UndefinedJumpType = 0;</code>
	 */
	public static final int UndefinedJumpType_VALUE = 0;
	/**
	 * <pre>
	 *APP内部页面跳转
	 * </pre>
	 *
	 * <code>InnerPageJumpType = 1;</code>
	 */
	public static final int InnerPageJumpType_VALUE = 1;
	/**
	 * <pre>
	 *扣屏跳转
	 * </pre>
	 *
	 * <code>BackstageJumpType = 2;</code>
	 */
	public static final int BackstageJumpType_VALUE = 2;
	/**
	 * <pre>
	 *锁屏跳转
	 * </pre>
	 *
	 * <code>LockScreenJumpType = 3;</code>
	 */
	public static final int LockScreenJumpType_VALUE = 3;
	/**
	 * <pre>
	 *其他APP页面跳转到本APP
	 * </pre>
	 *
	 * <code>OtherAppJumpType = 4;</code>
	 */
	public static final int OtherAppJumpType_VALUE = 4;


	public final int getNumber() {
		// This throws rather than returning -1, so an unknown value cannot be written back as a
		// valid number.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * This takes the int number, not the constant name that the built-in valueOf(String) expects.
	 */
	public static AppPageJumpType valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * Only 0 to 4 are mapped. For example, 5 or -1 both give UNRECOGNIZED, never null.
	 */
	public static AppPageJumpType forNumber(int value) {
		switch (value) {
			case 0: return UndefinedJumpType;
			case 1: return InnerPageJumpType;
			case 2: return BackstageJumpType;
			case 3: return LockScreenJumpType;
			case 4: return OtherAppJumpType;
			default: return UNRECOGNIZED;
		}
	}

	private final int value;

	private AppPageJumpType(int value) {
		this.value = value;
	}
}
