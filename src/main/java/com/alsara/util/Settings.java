/*
 * Holds the default flash-screen credit cost that PropUtil returns when its key is absent.
 */
package com.alsara.util;

public class Settings {

	/**
	 * 默认情况下要扣除的积分，闪屏信
	 */
	public static final int FLASH_SCREEN_NEED_CREDITS = 1000;
	
}
