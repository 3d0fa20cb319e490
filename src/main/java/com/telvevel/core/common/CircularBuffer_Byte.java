/*
 * A fixed-size byte ring buffer that stores bytes at a write index and consumes them from a read
 * index. A separate peek index lets callers look ahead of the read index without consuming. Bytes
 * are consumed later with advance_readindex or set_readIndex_eq_peekIndex, or dropped with
 * rewind_peekindex. The scan methods move the peek index and can also pull the read index forward,
 * discarding bytes that come before a wanted marker. Statuses and results go back to the caller in
 * a BufScanResult.
 */
package com.telvevel.core.common;

public class CircularBuffer_Byte 
{
	public static final int STATUS_BUF_IS_EMPTY=0;
	public static final int STATUS_BUF_IS_NOT_EMPTY=1;
	public static final int STATUS_HAS_VALID_DATA=2;

	public static final int STATUS_FOUND_NO_MATCH = 0;
	public static final int STATUS_FOUND_A_START=1;
	public static final int STATUS_FOUND_MATCH=2;
	
	private int m_writeIndex;
	private int m_readIndex;
	/**
	 * Runs from the read index toward the write index; reads and rewinds put it back on the read
	 * index.
	 */
	private int m_peekIndex;
	private int m_size;
	/**
	 * Needed because write == read means both empty and full; this flag tells the two apart.
	 */
	private boolean m_isFull;
	private byte[] m_dataBuf;

	/**
	 * The fill value only initialises the storage; reset leaves the buffer empty, so none of it
	 * counts as data.
	 */
	public CircularBuffer_Byte(int size, byte fillValue)
	{
		reset();
		m_size = size;
		m_dataBuf = new byte[size];
		for(int i=0; i<size; ++i)
		{
			m_dataBuf[i] = fillValue;
		}
	}

	public void reset()
	{
		m_peekIndex = 0;
		m_readIndex = 0;
		m_writeIndex = 0;
		m_isFull = false;
	}

	public int getSize()
	{
		return m_size;
	}

	public boolean isEmpty()
	{
		if( m_writeIndex == m_readIndex && !m_isFull)
			return true;
		return false;
	}

	public void set_readIndex_eq_peekIndex()
	{
		m_readIndex = m_peekIndex;
	}

	/**
	 * Wraps only once, so len must be below m_size; for example size 8, read 6, len 3 gives 9 - 8
	 * = 1. Peek moves with read, and the full flag clears because space was freed.
	 */
	public void advance_readindex(int len)
	{
		int newIndex = m_readIndex + len;
		if(newIndex >= m_size)
		{
			newIndex -= m_size;
		}
		m_readIndex = newIndex;
		m_peekIndex = newIndex;
		m_isFull = false;
	}

	/**
	 * Returns whether the buffer is full after the attempt; if it was already full, the byte is
	 * dropped and true is returned.
	 */
	public boolean write_byte(byte data)
	{
		if(!m_isFull)
		{
			m_dataBuf[m_writeIndex] = data;
			m_writeIndex += 1;
			if(m_writeIndex >= m_size) 
			{
				m_writeIndex = 0;
			}
			if(m_writeIndex == m_readIndex)
			{
				m_isFull = true;
			}
		}
		return m_isFull;
	}

	/**
	 * Returns how many bytes were copied, stopping once full; for example size 4, empty, n = 6
	 * writes 4 bytes and returns 4.
	 */
	public int write_bytes_to_circular_buf(byte[] bufSrc, int n)
	{
		int wrn = 0;
		while(wrn < n)
		{
			if(!m_isFull)
			{
				m_dataBuf[m_writeIndex] = bufSrc[wrn];
				m_writeIndex += 1;
				if(m_writeIndex >= m_size) 
				{
					m_writeIndex = 0;
				}
				if(m_writeIndex == m_readIndex)
				{
					m_isFull = true;
					// Counts the byte that just filled the buffer before leaving the loop.
					++wrn;
					break;
				}
			}
			else
			{
				break;
			}
			++wrn;
		}
		return  wrn;
	}


/**
// returns the number of bytes read from buffer
**/
	public int read_bytes_from_circular_buf(byte[] bufDest, int n)
	{
		int rn = 0;
		// The full test lets a full buffer, where write == read, still be drained.
		while(rn < n && ((m_writeIndex != m_readIndex) || m_isFull) )
		{
			bufDest[rn] = m_dataBuf[m_readIndex++];
			if(m_readIndex >= m_size)
			{
				m_readIndex = 0;
			}
			m_isFull = false;
			++rn;
		}
		// Peek follows read, so a later scan starts at the first unread byte.
		m_peekIndex = m_readIndex;
		return rn;
	}


	public void rewind_peekindex()
	{
		m_peekIndex = m_readIndex;
	}

	//
	// returns true if a match is found before the peek index reaches the write index.
	// false if buffer is empty
	public boolean scan_left_side(byte match)
	{
		boolean status = false;
		int peekIndex = m_peekIndex;
		while( !((m_writeIndex == peekIndex) && !m_isFull) )
		{
			byte ch = m_dataBuf[peekIndex];
			++peekIndex;
			if( peekIndex >= m_size )
			{
				peekIndex =0;
			}
			m_peekIndex = peekIndex;
			if(ch == match)
			{
				status = true;
				break;
			}
			// Discards each non-matching byte, so on a match read stays on the matched byte and
			// peek sits one past it.
			m_readIndex = peekIndex;
			m_isFull = false;
		}
		return status;
	}


	
	// properly scanning the circular buffer is tricky.  for now we only scan until we reach the write index.
	public BufScanResult scan_right_side_byte_circular_buf(byte match, byte startCh)
	{
		BufScanResult scanResult = new BufScanResult();
		scanResult.status = STATUS_FOUND_NO_MATCH;
		int peekIndex = m_peekIndex;
		// Stops at a match with read unchanged, at a start byte with read moved onto it, or when
		// peek reaches write.
		while(!((m_writeIndex == peekIndex) && !m_isFull) )
		{
			byte ch = m_dataBuf[peekIndex];
			int readIndex = peekIndex;
			peekIndex += 1;
			if(peekIndex >= m_size)
			{
				peekIndex = 0;
			}
			m_peekIndex = peekIndex;
			if(ch == match)
			{
				scanResult.status = STATUS_FOUND_MATCH;
				break;
			}
			else if(ch == startCh)
			{
				scanResult.status = STATUS_FOUND_A_START;
				m_readIndex = readIndex;  // pull read index up to the start
				m_isFull = false;
				break;
			}

			// Stops a full buffer at the write index, since the loop test keeps going while
			// m_isFull stays set.
			if(m_writeIndex == m_peekIndex)
			{
				break;
			}
		}
		// because of the wrapping of the buffer, the distance from the current read index to the current
		// peek index shouldn't be the simple peek-read.

		int length = m_readIndex;
		// Counts bytes from read up to peek across the wrap; for example size 10, read 8, peek 2
		// gives 10 - (8 - 2) = 4.
		if(peekIndex < length)
		{
			length -= peekIndex;
			length = m_size - length;
		}
		else
		{
			length = peekIndex - length;
		}
		scanResult.length = length;
		return scanResult;
	}


	/**
	 * The read index is untouched, so the byte stays stored until something consumes it.
	 */
	public BufScanResult peek_a_byte()
	{
		BufScanResult result = new BufScanResult();
		result.status = STATUS_BUF_IS_NOT_EMPTY;
		if(m_writeIndex == m_peekIndex && !m_isFull)
		{
			result.status = STATUS_BUF_IS_EMPTY;
		}
		else
		{
			result.ch = m_dataBuf[m_peekIndex];
			m_peekIndex += 1;
			if(m_peekIndex >= m_size)
			{
				m_peekIndex = 0;
			}
		}
		return result;
	}


	
	/**
	 * Takes two characters through peek_a_byte, high nibble first: '3' then 'F' gives 0x3, then
	 * 0x3F. On a non-hex character it returns false, and result.ch holds the nibbles gathered so
	 * far.
	 */
	public boolean scan_byte_hex(BufScanResult result)
	{
		byte bV = 0;
		boolean status = true;
		for(int i=0; i < 2; ++i)
		{
			BufScanResult aResult = peek_a_byte();
			byte ch = hex_char_to_nibble(aResult.ch);
			// Valid nibbles are 0 to 15, so 0xFF cannot clash with a real digit.
			if((byte)0xFF == ch)
			{
				status = false;
				break;
			}
			bV <<= 4;
			bV |= ch;
		}
		result.ch = bV;
		return status;
	}

	public byte hex_char_to_nibble(byte ch)  // returns 0xFF for error
	{
		byte bV = (byte)0xFF;
		// 0x30-39
		if(ch >= 0x30 && ch <= 0x39)
		{
			bV = (byte)(ch - 0x30);
		}
		// 0x41-0x46
		else if(ch >= 0x41 && ch <= 0x46)
		{
			// For example 'A' (0x41) minus 0x37 gives 10.
			bV = (byte)(ch - 0x37);
		}
		// 0x61-x66
		else if(ch >= 0x61 && ch <= 0x66)
		{
			// For example 'a' (0x61) minus 0x57 gives 10.
			bV = (byte)(ch - 0x57);
		}
		return bV;
	}
}
