/*
 * Stream-side view of a device link with the same operations as Connection. It adds stream-type
 * codes, which discovery uses to decide whether to cycle baud rates, and speed-grade codes.
 * IoStreamImp implements it by forwarding to a Connection.
 */
package com.telvevel.core.comm;

public interface IoStream {
	/**
	 * Only SERIAL makes discovery cycle baud rates. Every other type gets a single attempt.
	 */
	public final static int STREAM_TYPE_SERIAL = 0;
	public final static int STREAM_TYPE_XBEE = 1;
	public final static int STREAM_TYPE_BLUETOOTH = 2;
	public final static int STREAM_TYPE_WIFI = 3;

	public static final int COM_SPEED_GRADE_SLOW = 0;
	public static final int COM_SPEED_GRADE_FAST = 1;
	public static final int COM_SPEED_GRADE_UNKNOW = 10;

	public void setAutoReconnectEnabled(boolean enabled);

	public boolean getAutoReconnectEnabled();

	public int autoReconnect();

	public int connect();

	public int reconnect();

	public void disconnect();

	public boolean isConnected();

	public void sendChar(char c);

	public void sendBytes(byte[] bytes);

	public void sendString(String stringValue);

	public void addListener(ConnectionListener connListener);

	public void removeListener(ConnectionListener connListener);

	public void removeAllListener();

	public int getStreamType();

	public String getDescription();

	/*
	 * URI name contains Mac address (ID), and Baudrate (com only) ------------------------------- URI:
	 * com=COM3;baudrate=38400;mac=AA.BB.CC.DD.EE.FF where baudrate option exists only if com=COMx
	 */
	public int setURI(String uri);

	/**
	 * Discovery skips the stream unless this equals Connection.ERROR_NO_ERROR.
	 */
	public int getErrorStatus();

	public int getComSpeedGrade();

	public void setComSpeedGrade(int speedGrade);

}
