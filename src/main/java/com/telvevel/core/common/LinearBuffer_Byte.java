package com.telvevel.core.common;

/**
 * A fixed-capacity byte buffer filled once from the start.
 */
public class LinearBuffer_Byte {
	private byte[] m_dataBuf;
	private int m_size;

	public LinearBuffer_Byte(int capacity) {
		m_dataBuf = new byte[capacity];
		m_size = 0;
	}

	/**
	 * Copies n bytes of src, never more than the capacity or src's length.
	 */
	public void write(byte[] src, int n) {
		m_size = Math.min(n, Math.min(m_dataBuf.length, src.length));
		System.arraycopy(src, 0, m_dataBuf, 0, m_size);
	}

	public byte[] getBuffer() {
		return m_dataBuf;
	}

	public int size() {
		return m_size;
	}
}
