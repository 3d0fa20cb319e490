/*
 * Receives raw bytes from a connection, collects them in a 1024-byte circular buffer and splits
 * them into framed packets, each handed to the subclass's publish as a CommandPacket. A frame runs
 * from '{' to '}', and three hex-scanned fields (source id, destination id, command id) follow the
 * start char. onReceivedData appends the bytes, then runs the lookForAPacket state machine until
 * the buffer is empty or the try limit is passed. m_lookFor persists between calls, so a frame
 * whose end arrives in a later chunk resumes at the end-char scan. Every buffer write and parse
 * step runs under the write lock.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.ConnectionListener;
import com.telvevel.core.common.BufScanResult;
import com.telvevel.core.common.CircularBuffer_Byte;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PacketParserScaleCoreAbstract implements ConnectionListener 
{
	private static final boolean DEBUG = false;
 	
	public static final int STATE_LOOK4_START 	= 0;
	public static final int STATE_LOOK4_END 	= 1;
	public static final int STATE_LOOK4_SRC_ID  = 2;
	public static final int STATE_LOOK4_DEST_ID = 3;
	public static final int STATE_LOOK4_CMD 	= 4;
	public static final int STATE_LOOK4_DONE 	= 5;

	private static final Logger m_logger = LoggerFactory.getLogger(PacketParserScaleCoreAbstract.class); 
	public static final int CIR_BUF_SIZE		= 1024;

	private  CircularBuffer_Byte m_cirBuf;
	
	private BufScanResult m_scanResult = new BufScanResult();
	private int m_lookFor;
	
	/**
	 * Frame delimiters; both are passed to the right-side scan.
	 */
	private byte m_packet_start_char = '{';
	private byte m_packet_end_char  = '}';
	
	private int m_sourceID;
	private int m_destID;
	private int m_cmdID;
	private int m_packetLen;

	protected static final int BUFSIZE = 1024;
	
	/**
	 * One array reused for every packet's bytes and passed to each CommandPacket constructor; it
	 * is the same size as the circular buffer.
	 */
	private byte[] m_packetDataBuf = new byte[BUFSIZE];
	
	/**
	 * Only the write lock is taken in this class.
	 */
	private ReadWriteLock m_lock = new ReentrantReadWriteLock(false);/* a non-fair lock */
	private int m_maxNumOfTry;

	public PacketParserScaleCoreAbstract(){
		m_cirBuf = new CircularBuffer_Byte(CIR_BUF_SIZE, (byte)0);
		// With the default of 20, one onReceivedData call makes at most 21 parse attempts.
		m_maxNumOfTry = 20;
	}
	
    /**
     * No check and no lock: with 0 or a negative value, one attempt runs per call because the
     * counter exceeds it after the first pass.
     */
    public void setMaxNumOfTry(int maxNumTry) {
    	m_maxNumOfTry = maxNumTry;
    }

	@Override 	// from ConnectionListener 
	public void onReceivedData(byte[] data, int length) {		
		// Appending and parsing take the lock separately, so another thread's data can be appended
		// between the two steps.
		m_lock.writeLock().lock();
		m_cirBuf.write_bytes_to_circular_buf(data, length);
        m_lock.writeLock().unlock();
        
        m_lock.writeLock().lock();
        int numOftry=0;
        // The try cap stops the loop when an attempt consumes nothing, such as while waiting for
        // an end char, which would otherwise spin on a non-empty buffer.
        while (!m_cirBuf.isEmpty()) {
        	lookForAPacket();
            numOftry++;
            if(numOftry>m_maxNumOfTry) break;
        }
        
        m_lock.writeLock().unlock();
	}

    @Override
    public void onReceivedData(String data) {
    }

    @Override
    public void onXmitData(String text) {
    }

    @Override
    public void onStateChange(String state) {
    }

    @Override
    public void onErrMsg(String message) {
    }

	/**
	 * Called from onReceivedData while the write lock is held, so the subclass callback runs
	 * inside that lock.
	 */
	public abstract void publish(CommandPacket newPacket); 
	
	/**
	 * The cases fall through on purpose, so a complete frame is parsed in one call from whatever
	 * state it resumes in.
	 */
	private void lookForAPacket() {
		switch (m_lookFor) {
		case STATE_LOOK4_START:
			// If no start char is found, the state stays at START for the next attempt.
			if (m_cirBuf.scan_left_side(m_packet_start_char)) {
				m_lookFor = STATE_LOOK4_END;
			} else {
				return;
			}
			// continue
		case STATE_LOOK4_END:			
			BufScanResult scanResult = m_cirBuf.scan_right_side_byte_circular_buf(m_packet_end_char, m_packet_start_char);
			// Status 1 means no end yet; the state stays END so the next call resumes here.
			if (1 == scanResult.status) {
				// end char not reached yet, wait for more data
				m_lookFor = STATE_LOOK4_END;
				return;
			} else if (scanResult.status != 2) {
				// Any other status besides 1 and 2 waits unless the scanned length has reached the
				// buffer size; then one byte is dropped so the buffer cannot stay full forever.
				if (scanResult.length >= m_cirBuf.getSize()) {
					// buffer is full without a packet end, drop one byte
					m_lookFor = STATE_LOOK4_START;
					m_cirBuf.advance_readindex(1);
				}
				return;
			} else {
				m_packetLen = scanResult.length;
				// Frames shorter than 8 bytes are skipped whole: a length of 6 advances the read
				// index by 6 and restarts the search.
				if (m_packetLen < 8) {
					m_lookFor = STATE_LOOK4_START;
					m_cirBuf.advance_readindex(m_packetLen);
					return;
				} else {
					m_lookFor = STATE_LOOK4_SRC_ID;
				}
			}
			// continue
		case STATE_LOOK4_SRC_ID:
			// Peeking restarts from the read index, so the fields are read without consuming the
			// frame yet.
			m_cirBuf.rewind_peekindex();
			m_cirBuf.peek_a_byte(); // read start char. should be '{'
			if (m_cirBuf.scan_byte_hex(m_scanResult /* out */)) {
				// Masking turns the signed byte into 0 to 255; a byte of -1 becomes 255.
				m_sourceID = m_scanResult.ch & 0xff;
				m_lookFor = STATE_LOOK4_DEST_ID;
			} else {
				m_lookFor = STATE_LOOK4_START;
				// Drops only the start char so that a later '{' in the same data can still be
				// found.
				m_cirBuf.advance_readindex(1);
				return;
			}

			// continue
		case STATE_LOOK4_DEST_ID:
			if (m_cirBuf.scan_byte_hex(m_scanResult /* out */)) {
				m_destID = m_scanResult.ch & 0xff;
				m_lookFor = STATE_LOOK4_CMD;
			} else {
				m_lookFor = STATE_LOOK4_START;
				// A bad destination id drops 3 bytes and restarts the search.
				m_cirBuf.advance_readindex(3);
				return;
			}

			// continue
		case STATE_LOOK4_CMD:
			if (m_cirBuf.scan_byte_hex(m_scanResult /* out */)) {
				m_cmdID = m_scanResult.ch & 0xff;
				m_lookFor = STATE_LOOK4_DONE;

				// Consumes the whole frame, including the bytes already peeked, and copies it into
				// the shared data array.
				m_cirBuf.read_bytes_from_circular_buf( m_packetDataBuf, m_packetLen);

				CommandPacket newPacket =  new CommandPacket( m_cmdID,	m_sourceID, m_destID,	m_packetDataBuf, m_packetLen,null);
				publish(newPacket);
			} else {
				// A bad command id drops 3 bytes; the break then resets the state to START.
				m_cirBuf.advance_readindex(3);
			}
			break;
		// DONE is never the state on entry, because the break after publishing always falls
		// through to the reset below.
		case STATE_LOOK4_DONE:
		default:
			return;
		}
		
		m_lookFor = STATE_LOOK4_START;
	}
	
}
