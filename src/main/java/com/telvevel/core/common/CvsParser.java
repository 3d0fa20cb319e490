package com.telvevel.core.common;

public class CvsParser {

	/**
	 * True only when every character is a decimal digit.
	 */
	public static boolean isNumeric(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
