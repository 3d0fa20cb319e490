/*
 * Probes IoStreams one after another on the calling thread. It sends one query per attempt and
 * adds a ConnectedDevice to the caller's list for each attempt that answers with status 0. Serial
 * streams are tried at 38400 baud and then 9600, and other stream types are tried once.
 * getNextIoStream() moves three index fields that carry state between loop passes, and it returns
 * null when the list is used up. A single query task, parser and descriptor are built in the
 * constructor and reused for every attempt, so the task is terminated only at the end of
 * tryAutoDiscovery.
 */
package com.telvevel.core.comm;

import com.telvevel.core.commands.CommandPacketListener;
import com.telvevel.core.commands.PacketParserScaleCoreAbstract;
import com.telvevel.core.commands.PacketParserScaleCoreDefault;
import com.telvevel.core.commands.ScaleCoreCommands;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper01;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.query.QueryDescriptorCallback;
import com.telvevel.core.commands.query.QueryDescriptorCallbackDefault;
import com.telvevel.core.commands.query.QueryDescriptorDefault;
import com.telvevel.core.commands.query.QueryTask;
import com.telvevel.core.commands.query.QueryTaskSynchronize;
import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.core.device.GenericDevice;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AutoDiscoverConnectedDevicesSequential implements
		AutoDiscoverConnectedDevices {
	/**
	 * Caller-owned result list. setConnectedDevices can swap it.
	 */
	ArrayList<ConnectedDevice> m_listOfConnectedDevice;
	private ArrayList<IoStream> m_ioStreamList;

	private String m_uri;
	private ScaleCoreCommands m_scaleCoreCommands;
	private QueryTask m_queryTask;
	private PacketParserScaleCoreAbstract m_packetParserScaleCore;
	private QueryDescriptorDefault m_queryDescriptor01;
	private CommandDescriptorMapperAbstract m_cmdDescrMapper01;
	private QueryDescriptorCallback m_queryDescrCallback01;

	/**
	 * Cursor into m_ioStreamList. getNextIoStream advances it, and so does tryAutoDiscovery when a
	 * serial stream answers at 38400.
	 */
	private int m_curIoStreamIndex;
	/**
	 * 0 means the next serial attempt uses 38400 baud, and 1 means it uses 9600 on the same
	 * stream.
	 */
	private int m_curIoStreamSubIndex;
	/**
	 * Set to 0 when 38400 is chosen and incremented when 9600 is chosen. tryAutoDiscovery reads it
	 * to tell which rate just answered.
	 */
	private int m_curBaudrateIndex;

	public AutoDiscoverConnectedDevicesSequential(
			ArrayList<ConnectedDevice> listOfconnectedDevice,
			ArrayList<IoStream> ioStreamList) {
		m_listOfConnectedDevice = listOfconnectedDevice;
		m_ioStreamList = ioStreamList;

		m_scaleCoreCommands = new ScaleCoreCommands();

		m_queryTask = new QueryTaskSynchronize(m_scaleCoreCommands);
		// The parser delivers packets to the query task, so the cast requires QueryTaskSynchronize
		// to implement CommandPacketListener.
		m_packetParserScaleCore = new PacketParserScaleCoreDefault(
				(CommandPacketListener) m_queryTask);

		m_cmdDescrMapper01 = new CommandDescriptorMapper01();

		m_queryDescrCallback01 = new QueryDescriptorCallbackDefault();
		// The callback writes replies through this mapper into whatever model it holds.
		// tryAutoDiscovery sets a fresh model before each attempt.
		m_queryDescrCallback01.setResultMapper(m_cmdDescrMapper01);

		m_queryDescriptor01 = new QueryDescriptorDefault("{30FF01?}");
		m_queryDescriptor01.setCallBack(m_queryDescrCallback01);
		// For serial streams, getNextIoStream overrides this 240 ms with 200 ms.
		m_queryDescriptor01.setTimeout(240, TimeUnit.MILLISECONDS);

		// One attempt per query, with no retries.
		m_queryDescriptor01.setNumberRetry(0);
		m_curIoStreamIndex = 0;
		m_curIoStreamSubIndex = 0;
		m_curBaudrateIndex = 0;

	}

	/**
	 * Devices found after the swap go to the new list. The old list keeps what it already has.
	 */
	public void setConnectedDevices(ArrayList<ConnectedDevice> connectedDevice) {
		m_listOfConnectedDevice = connectedDevice;
	}

	@Override
	public void tryAutoDiscovery() {
		IoStream ioStream = null;

		for (;;) {

			ioStream = getNextIoStream();
			if (ioStream == null) // No more to Search
				break;

			// Doing ioStream dependency stuff here to remove coupling stuff out
			// of ConnectedDevice class
			ioStream.removeAllListener();
			ioStream.addListener(m_packetParserScaleCore);
			// The query task sends through the stream set last, so the stream, its listener and
			// the task must all be switched before submitting.
			m_queryTask.setIoStream(ioStream);

			// 3000: query still pending
			m_queryDescriptor01
					.setCmdCommunicationStatus(3000);

			GenericDevice deviceInfo = new GenericDevice();
			// A fresh device per attempt, so a failed attempt leaves no partial data behind in the
			// list.
			ConnectedDevice connectedDevice = new ConnectedDevice(deviceInfo);

			m_cmdDescrMapper01.setModel(connectedDevice.getProductInfo());
			m_queryTask.submitQuery(m_queryDescriptor01);

			int queryStatus;
			// Busy-waits with no sleep until the status leaves the pending value, which depends on
			// the query task changing it.
			for (;;) // Spin-wait here for queryTask is completed.
			{
				queryStatus = m_queryDescriptor01
						.getCmdCommunicationStatus();
				if (queryStatus != 3000)
					break;
			}

			// Only status 0 records a device. Any other status drops the fresh ConnectedDevice,
			// and the loop asks for the next attempt.
			if (queryStatus == 0) {
				connectedDevice.setIoStream(ioStream);
				connectedDevice.setIoStreamIndex(m_curIoStreamIndex);
				connectedDevice.setConnectionDescription(ioStream
						.getDescription());

				m_listOfConnectedDevice.add(connectedDevice);
				
				// Example: a serial stream answers at 38400, so m_curBaudrateIndex is 0; the
				// cursor advances and the sub-index resets, so 9600 is skipped. At 9600 the cursor
				// was already advanced in getNextIoStream.
				if((ioStream.getStreamType() == IoStream.STREAM_TYPE_SERIAL) && (m_curBaudrateIndex == 0))
				{
				    m_curIoStreamIndex ++;
				    m_curIoStreamSubIndex = 0;
				}
			}
		}
		// Disconnects all streams before the shared query task is terminated.
		cleanUpIoStreams();
		m_queryTask.terminate();
	}

	private IoStream getNextIoStream() {
		IoStream ioStream = null;

		// clean up previous ioStream
		int curStreamIndex = m_curIoStreamIndex - 1;
		// The first call has cursor 0, so the wrap disconnects the last stream. With an empty list
		// the index stays -1, nothing is disconnected, and null is returned.
		if (curStreamIndex < 0) // at first call of this function
			curStreamIndex = m_ioStreamList.size() - 1;

		ioStream = (curStreamIndex >= 0) ? m_ioStreamList.get(curStreamIndex) : null;
		if (ioStream != null)
			ioStream.disconnect();

		ioStream = null;

		// Moved on to Next One
		if (m_curIoStreamIndex < m_ioStreamList.size()) {
			ioStream = m_ioStreamList.get(m_curIoStreamIndex);

			String descr = ioStream.getDescription();
			int idx = descr.indexOf(";");
			// The description must contain ';', and the text before it becomes the base URI.
			// Without a ';', indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException.
			m_uri = descr.substring(0, idx);

			if (ioStream.getStreamType() == IoStream.STREAM_TYPE_SERIAL) {
				if (m_curIoStreamSubIndex == 0) {

					ioStream.setURI(m_uri + ";baudrate=38400");
					// Sub-index 1 makes the next call retry this same stream at 9600 without
					// moving the cursor.
					m_curIoStreamSubIndex++;

					m_curBaudrateIndex = 0;

					m_queryDescriptor01.setTimeout(200,
							TimeUnit.MILLISECONDS);
				} else if (1 == m_curIoStreamSubIndex) {
					ioStream.setURI(m_uri + ";baudrate=9600");
					m_curIoStreamSubIndex = 0;
					// The 9600 attempt is the last one for this stream, so the cursor moves on
					// here before the query is even sent.
					m_curIoStreamIndex++;
					m_curBaudrateIndex++;

					m_queryDescriptor01.setTimeout(200,
							TimeUnit.MILLISECONDS);
				}
			} else {
				// Non-serial streams keep their current URI and get a single attempt.
				m_curIoStreamIndex++;
			}
		}
		return ioStream;
	}

	private void cleanUpIoStreams() {
		// Covers every listed stream, including ones never tried, and detaches the parser from
		// each.
		for (IoStream ioStream : m_ioStreamList) {
			if (ioStream != null)
			{
				ioStream.disconnect();
				ioStream.removeAllListener();
			}
		}
	}

	/**
	 * Discovery here runs entirely on the calling thread, so there is no executor or worker to
	 * stop.
	 */
	@Override
	public void shutdown() {
	}

}
