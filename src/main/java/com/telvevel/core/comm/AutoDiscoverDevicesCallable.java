/*
 * Probes a single IoStream for a device and runs as a Callable in the parallel discoverer's pool.
 * call() returns null for streams that already report an error. Otherwise tryAutoDiscovery() sends
 * one query per attempt and waits for its status, sleeping 1 ms per tick. Serial streams are tried
 * at 38400, 9600 and then 19200 baud through a counting-down index, and other streams once. The
 * first attempt with status 0 yields the ConnectedDevice, and null means nothing answered. An
 * instance is single-use: the baud index is never reset and the query task is cleared at the end.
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

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoDiscoverDevicesCallable implements Callable<ConnectedDevice>
{
	private static final Logger m_logger = LoggerFactory
			.getLogger(AutoDiscoverDevicesCallable.class);

	private IoStream m_ioStream;

	private String m_uri;
	private ScaleCoreCommands m_scaleCoreCommands;
	private QueryTask m_queryTask;
	private PacketParserScaleCoreAbstract m_packetParserScaleCore;
	private QueryDescriptorDefault m_queryDescriptor01;
	private CommandDescriptorMapperAbstract m_cmdDescrMapper01;
	private QueryDescriptorCallback m_queryDescrCallback01;

	/**
	 * Copied into the found device so the caller can map it back to its stream list.
	 */
	private int m_ioStreamIndex;
	/**
	 * Counts down from 3: value 3 selects 38400, 2 selects 9600, 1 selects 19200, and 0 ends the
	 * search. For non-serial streams, any value above 0 allows exactly one attempt.
	 */
	private int m_curBaudrateIndex;

	/**
	 * Counts 1 ms sleep ticks across all attempts of this instance and is never reset. The limit
	 * of about 2000 ticks therefore applies to the whole search, not to each baud rate.
	 */
	private int m_timeoutCnt = 0;
	/**
	 * Set when the tick limit runs out or a baud rate cannot be applied. It ends the search and
	 * skips terminating the query task.
	 */
	private boolean m_isForceExit;

	public AutoDiscoverDevicesCallable(IoStream ioStream, int ioStreamIndex) {
		m_ioStream = ioStream;
		m_ioStreamIndex = ioStreamIndex;

		m_scaleCoreCommands = new ScaleCoreCommands();

		m_queryTask = new QueryTaskSynchronize(m_scaleCoreCommands);
		m_packetParserScaleCore = new PacketParserScaleCoreDefault(
				(CommandPacketListener) m_queryTask);

		m_cmdDescrMapper01 = new CommandDescriptorMapper01();

		m_queryDescrCallback01 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback01.setResultMapper(m_cmdDescrMapper01);

		m_queryDescriptor01 = new QueryDescriptorDefault("{30FF01?}");
		m_queryDescriptor01.setCallBack(m_queryDescrCallback01);
		m_queryDescriptor01.setTimeout(250, TimeUnit.MILLISECONDS);
		// One 250 ms query per attempt, with no retries.
		m_queryDescriptor01.setNumberRetry(0);

		m_curBaudrateIndex = 3; // Start from index 3, which 38400;

		String descr = m_ioStream.getDescription();
		int idx = descr.indexOf(";");
		// The description must contain ';'. Otherwise substring throws here, in the constructor,
		// before the task is ever submitted.
		m_uri = descr.substring(0, idx);

		m_logger.info(
				"Constructor() -- {}  number Active Thread= {}",
				m_uri, Thread.activeCount());

	}

	@Override
	public ConnectedDevice call() throws Exception {
			m_logger.info("{} tryAutoDiscoery() ", Thread.currentThread().getName());
			// A stream that already reports an error is skipped and yields null, which the
			// parallel collector ignores.
			if (m_ioStream.getErrorStatus() == Connection.ERROR_NO_ERROR) {

				ConnectedDevice retConnectedDevice = tryAutoDiscovery();

				return retConnectedDevice;
			} else {
				m_logger.info("{} tryAutoDiscoery(), Connection error. ", Thread.currentThread().getName());
			}

		return null;
	}
	

	public ConnectedDevice tryAutoDiscovery() {

		// Cleared on entry, so only a limit or setURI failure in this run can end the search
		// early.
		m_isForceExit = false;


		ConnectedDevice retConnectedDevice = null;
		IoStream ioStream = null;

		for (;;) {

			ioStream = getNextIoStream();
			if (ioStream == null) // No more to Search
				break;

			// Doing ioStream dependency stuff here to remove coupling stuff out
			// of ConnectedDevice class
			ioStream.removeAllListener();
			// Only this instance's parser should receive the stream's packets, so old listeners
			// are cleared first.
			ioStream.addListener(m_packetParserScaleCore);
			m_queryTask.setIoStream(ioStream);

			// 3000: query still pending
			m_queryDescriptor01
					.setCmdCommunicationStatus(3000);

			GenericDevice deviceInfo = new GenericDevice();
			ConnectedDevice connectedDevice = new ConnectedDevice(deviceInfo);
			// The mapper fills the new device's product info from the reply.
			m_cmdDescrMapper01.setModel(connectedDevice.getProductInfo());
			m_queryTask.submitQuery(m_queryDescriptor01);

			int queryStatus = 3000;

			for (;;) // Spin-wait here for queryTask is completed.
			{
				queryStatus = m_queryDescriptor01.getCmdCommunicationStatus();
				if (queryStatus != 3000)
					break;

				try {
					Thread.sleep(1);

					// Timeout after about 2s if QueryTask never gives a result back
					m_timeoutCnt ++;
				} catch (InterruptedException ie) {
					// Restores the interrupt flag so the checks below and the outer loop see it
					// and stop.
					Thread.currentThread().interrupt();
					break;
				}

				if (Thread.currentThread().isInterrupted())
					break;

				// The 2001st tick forces an exit, whichever baud rate is being tried at that
				// moment.
				if (m_timeoutCnt > 2000) {
				    m_logger.info("tryAutoDiscoery() while loop -- {}. tickCnt = {} ", ioStream.getDescription(), m_timeoutCnt);
					m_isForceExit = true;
					break;
				}
			}

			// An interrupt, such as one from cancel(true) or shutdownNow() in the parallel
			// discoverer, ends the search without recording a device.
			if (Thread.currentThread().isInterrupted()) {
				break;
			}

			if (queryStatus == 0) {
				connectedDevice.setIoStream(ioStream);
				connectedDevice.setIoStreamIndex(m_ioStreamIndex);
				connectedDevice.setConnectionDescription(ioStream
						.getDescription());
				retConnectedDevice = connectedDevice;

				m_logger.info("tryAutoDiscoery() -- {}. number Active Thread = {}",
						ioStream.getDescription(), Thread.activeCount());

				// Stops at the first baud rate that answers, so lower-priority rates are not
				// tried.
				break;
			} else {
				retConnectedDevice = null;
			}

			try {

				Thread.sleep(1);
			} catch (InterruptedException ie) {
				break;
			}

			// A timeout ends the search instead of moving on to the next baud rate.
			if (m_isForceExit) {
				break;
			}

		}

		cleanUpIoStreams();
		// terminate() is skipped after a forced exit, but the reference is dropped in both cases.
		if(!m_isForceExit)
		    m_queryTask.terminate();
		
		m_queryTask = null;

		m_logger.info("*#*#*#!!!tryAutoDiscoery() -- Returned: {}. number Active Thread = {}",
				m_uri, Thread.activeCount());
		return retConnectedDevice;

	}

	/**
	 * Hands back the same stream on every call until the baud index is used up, disconnecting it
	 * before each reconfiguration.
	 */
	private IoStream getNextIoStream() {
		IoStream ioStream = null;

		if (m_ioStream != null) {
			m_ioStream.disconnect();
		} else {
			// With no stream, the first call returns null, and tryAutoDiscovery returns null right
			// away.
			return null;
		}

		ioStream = m_ioStream;

		if (ioStream.getStreamType() == IoStream.STREAM_TYPE_SERIAL) {
			// Serial streams are tried at 38400, then 9600, then 19200 baud
			switch (m_curBaudrateIndex) {
			case 1:
				m_logger.info(
						"tryAutoDiscoery() -- try 19200 baud. number Active Thread = {}",
						Thread.activeCount());
				// A setURI failure sets the force-exit flag, which ends the search rather than
				// trying the next rate.
				if (ioStream.setURI(m_uri + ";baudrate=19200") == Connection.ERROR_NO_ERROR) {
					m_curBaudrateIndex--;
				} else {
					ioStream = null;
					m_isForceExit = true;
					m_logger.info("getNextIoStream() connection error.");
				}
				break;
			case 2:
				m_logger.info(
						"tryAutoDiscoery() -- try 9600 baud. number Active Thread = {}",
						Thread.activeCount());
				if (ioStream.setURI(m_uri + ";baudrate=9600") == Connection.ERROR_NO_ERROR) {
					m_curBaudrateIndex--;
				} else {
					ioStream = null;
					m_isForceExit = true;
					m_logger.info("getNextIoStream() connection error.");
				}
				break;
			case 3:
				m_logger.info(
						"getNextIoStream() -- try 38400 baud. number Active Thread = {}",
						Thread.activeCount());
				if (ioStream.setURI(m_uri + ";baudrate=38400") == Connection.ERROR_NO_ERROR) {
					m_curBaudrateIndex--;
				} else {
					ioStream = null;
					m_isForceExit = true;
					m_logger.info("getNextIoStream() connection error.");
				}
				break;
			// Index 0 is reached after 19200 has been attempted, which ends the search.
			default:
				ioStream = null;
				break;
			}
		} else // Non serial: tried only once.
		{
			// The index starts at 3, so the first call sets it to 0 and returns the stream, and
			// the second returns null: one attempt only.
			if (m_curBaudrateIndex > 0) {
				m_curBaudrateIndex = 0;
			} else {
				ioStream = null;
			}
		}
		return ioStream;
	}

	/**
	 * Disconnects and detaches the parser whether or not a device was found, so the found device's
	 * stream is left disconnected.
	 */
	private void cleanUpIoStreams() {

		if (m_ioStream != null)
		{
			m_logger.info("cleanUpIoStreams() {}, number Active Thread= {}",
					m_uri, Thread.activeCount());
			m_ioStream.disconnect();
			m_ioStream.removeAllListener();
			m_logger.info("cleanUpIoStreams() Done for {}.",
					m_uri);
		}
	}

}
