package com.telvevel.core.comm;

/**
 * Receives what a Connection reads, writes and reports.
 */
public interface ConnectionListener {

	public void onReceivedData(byte[] data, int length);

	public void onReceivedData(String text);

	public void onXmitData(String text);

	public void onStateChange(String state);

	public void onErrMsg(String message);
}
