/*
 * Adapts a Connection to the IoStream interface by forwarding every method, unchanged in arguments
 * and return value, to the Connection given at construction. It holds no state of its own: link
 * state, listeners and URI settings all live in the wrapped Connection and are shared with any
 * other holder of it.
 */
package com.telvevel.core.comm;

/*
 * This is to wrap around the Connection. That will make it full compatiable with old framework.
 */

public class IoStreamImp implements IoStream
{
	/**
	 * Assigned only in the constructor. A null here makes the first forwarded call throw
	 * NullPointerException.
	 */
	private Connection m_connection;
	
	public IoStreamImp(Connection connection)
	{
		m_connection = connection;
	}

	@Override
	public int connect() {
		return m_connection.connect();
	}

	@Override
	public void disconnect() {
		m_connection.disconnect();
	}

	@Override
	public boolean isConnected() {

		return m_connection.isConnected();
	}

	@Override
	public void sendChar(char c) {
		m_connection.sendChar(c);
	}

	@Override
	public void sendBytes(byte[] bytes) {
		m_connection.sendBytes(bytes);
	}

	@Override
	public void sendString(String stringValue) {
		m_connection.sendString(stringValue);
	}

	@Override
	public void addListener(ConnectionListener connListener) {
		// Listeners are registered on the Connection itself, so removeAllListener here also clears
		// listeners added directly on it.
		m_connection.addListener(connListener);
	}

	@Override
	public void removeListener(ConnectionListener connListener) {
		m_connection.removeListener(connListener);
	}

	@Override
	public int getStreamType() {
		// Returns the Connection's value, which callers compare with the IoStream.STREAM_TYPE_*
		// constants.
		return m_connection.getStreamType();
	}


	@Override
	public void removeAllListener() {
		m_connection.removeAllListener();
	}

	@Override
	public String getDescription() {
		return m_connection.getDescription();
	}

	@Override
	public int setURI(String uri) {
		// Returns the Connection's error code unchanged, and discovery ends its search on anything
		// other than ERROR_NO_ERROR.
		return m_connection.setURI(uri);
	}

	@Override
	public int getErrorStatus() {
		return m_connection.getErrorStatus();
	}
	
	@Override
	public int getComSpeedGrade() {
		return m_connection.getComSpeedGrade();
	}

	@Override
	public void setComSpeedGrade(int speedGrade) {
		m_connection.setComSpeedGrade(speedGrade);
	}

	@Override
	public int reconnect() {
		return m_connection.reconnect();
	}

	@Override
	public void setAutoReconnectEnabled(boolean enabled) {
		m_connection.setAutoReconnectEnabled(enabled);
	}

	@Override
	public boolean getAutoReconnectEnabled() {
		return m_connection.getAutoReconnectEnabled();
	}

	@Override
	public int autoReconnect() {
		return m_connection.autoReconnect();
	}

}
