/*
 * Holds one serial port's settings and converts parity and flow-control codes to and from the
 * names shown to the user. A parity code is its index in the names array. Each flow-control name
 * is paired with the code at the same index in the codes array. An unknown code or name maps to
 * the first entry, "None", or its code 0, so no conversion throws.
 */
package com.telvevel.model.comm;

/**
 * Settings of one serial port, with the jssc codes for parity and flow control.
 */
public class SerialPortSetting {
	public String comportName;
	public int baudRate;
	public int dataBits;
	public int stopBits;
	public int parity;
	public int flowControl;
	public int status; // 0 - disconnected, 1 - connected

	/**
	 * Names in the order of the jssc parity codes 0, 1, 2.
	 */
	private static final String[] PARITY_NAMES = { "None", "Odd", "Even" };
	private static final String[] FLOW_CONTROL_NAMES = { "None", "RTS-CTS", "Xon-Xoff" };
	private static final int[] FLOW_CONTROL_CODES = { 0, 3, 12 };

	/**
	 * A code outside 0..2, such as -1 or 3, falls back to index 0 and returns "None".
	 */
	public static String parityCodeToString(int parity) {
		return PARITY_NAMES[(parity >= 0 && parity < PARITY_NAMES.length) ? parity : 0];
	}

	public static int parityStringToCode(String name) {
		for (int i = 0; i < PARITY_NAMES.length; i++) {
			if (PARITY_NAMES[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * A linear search of the codes: 3 finds index 1 and returns "RTS-CTS", while an unlisted code
	 * such as 5 returns "None".
	 */
	public static String flowControlCodeToString(int flowControl) {
		for (int i = 0; i < FLOW_CONTROL_CODES.length; i++) {
			if (FLOW_CONTROL_CODES[i] == flowControl) {
				return FLOW_CONTROL_NAMES[i];
			}
		}
		return FLOW_CONTROL_NAMES[0];
	}

	public static int flowControlStringToCode(String name) {
		for (int i = 0; i < FLOW_CONTROL_NAMES.length; i++) {
			if (FLOW_CONTROL_NAMES[i].equals(name)) {
				return FLOW_CONTROL_CODES[i];
			}
		}
		return FLOW_CONTROL_CODES[0];
	}
}
