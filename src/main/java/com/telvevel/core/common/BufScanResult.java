package com.telvevel.core.common;

/**
 * Result of a scan or peek of a CircularBuffer_Byte.
 */
public class BufScanResult {
	public int status;
	public int length;
	public byte ch;
}
