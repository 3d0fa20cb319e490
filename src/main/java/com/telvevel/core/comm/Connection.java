/*
 * Contract for a device link. It covers connecting and reconnection, sending characters, bytes or
 * strings, registering listeners, and URI-based configuration. The int constants give link states
 * and error codes; discovery compares setURI and getErrorStatus results against ERROR_NO_ERROR.
 */
package com.telvevel.core.comm;

public interface Connection {

	/**
	 * DISCONNECTED and ERROR_NO_ERROR are both 0, so state values and error codes must not be
	 * mixed up.
	 */
	public final static int DISCONNECTED = 0;
	public final static int LISTENING = 1;
	public final static int CONNECTING = 2;
	public final static int CONNECTED = 3;

	public final static int ERROR_NO_ERROR = 0;
	public final static int ERROR_PORT_IN_USE = 1;
	public final static int ERROR_UNSUPPORT_OPTION = 2;
	public final static int ERROR_SET_RECEIVED_THRESHOLD = 3;
	public final static int ERROR_ON_GET_INPUT_STREAM = 4;
	public final static int ERROR_ON_GET_OUTPUT_STREAM = 5;

	// Auto Reconnection
	public void setAutoReconnectEnabled(boolean enabled);

	public boolean getAutoReconnectEnabled();

	public int autoReconnect();

	public int connect();

	public void disconnect();

	public boolean isConnected();

	public int reconnect();

	public void sendChar(char c);

	public void sendBytes(byte[] bytes);

	public void sendString(String stringValue);

	public void addListener(ConnectionListener connListener);

	public void removeListener(ConnectionListener connListener);

	public void removeAllListener();

	/**
	 * IoStreamImp passes this value through, and discovery compares it with IoStream.STREAM_TYPE_*
	 * constants.
	 */
	public int getStreamType();

	/**
	 * Discovery treats the text before the first ';' as the base URI, so descriptions need one.
	 */
	public String getDescription();

	/*
	 * URI name contains Mac address (ID), and Baudrate (com only) ------------------------------- URI:
	 * com=COM3;baudrate=38400;mac=AA.BB.CC.DD.EE.FF where baudrate option exists only if com=COMx
	 */
	public int setURI(String uri);

	/**
	 * Discovery skips a stream unless this returns ERROR_NO_ERROR.
	 */
	public int getErrorStatus();

	public int getComSpeedGrade();

	public void setComSpeedGrade(int speedGrade);

}
