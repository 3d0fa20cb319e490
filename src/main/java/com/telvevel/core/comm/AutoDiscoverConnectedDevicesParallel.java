/*
 * Probes every IoStream at the same time by submitting one AutoDiscoverDevicesCallable per stream
 * to a fixed pool of eight threads, then blocks while collecting each future's result in
 * submission order. Each non-null device is appended to the caller-supplied list, so the caller
 * sees the results once tryAutoDiscovery returns. The executor is kept in a field so that
 * shutdown() can stop it later. Before the first discovery, shutdown() does nothing.
 */
package com.telvevel.core.comm;

import com.telvevel.core.device.ConnectedDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoDiscoverConnectedDevicesParallel implements
		AutoDiscoverConnectedDevices {

	static final long SHUTDOWN_TIME = 5000;

	private static final Logger m_logger = LoggerFactory
			.getLogger(AutoDiscoverConnectedDevicesParallel.class);

	/**
	 * Caller-owned list. Found devices are appended to it, and nothing is cleared first.
	 */
	ArrayList<ConnectedDevice> m_listOfConnectedDevice;
	private ArrayList<IoStream> m_ioStreamList;
	/**
	 * Stays null until tryAutoDiscovery has run, which is why shutdown() checks it.
	 */
	ExecutorService m_executor = null; // null-check necessary during shutdown

	public AutoDiscoverConnectedDevicesParallel(
			ArrayList<ConnectedDevice> listOfconnectedDevice,
			ArrayList<IoStream> ioStreamList) {
		m_listOfConnectedDevice = listOfconnectedDevice;
		m_ioStreamList = ioStreamList;
	}

	@Override
	public void tryAutoDiscovery() {

		// A new pool is built on every call and replaces any earlier one held in the field.
		m_executor = Executors.newFixedThreadPool(8);

		Callable<ConnectedDevice> callable;
		List<Future<ConnectedDevice>> listOfFuture = new ArrayList<Future<ConnectedDevice>>();

		m_logger.info("tryAutoDiscovery(). submiting AutoDiscoverDevicesCallable. ");

		for (int i = 0; i < m_ioStreamList.size(); i++) {
			// The index i travels into the found ConnectedDevice as its stream index, tying it
			// back to its position in m_ioStreamList.
			callable = new AutoDiscoverDevicesCallable(
					m_ioStreamList.get(i), i);

			m_logger.info(
					"tryAutoDiscovery(). submited: callable: {}.",
					m_ioStreamList.get(i).getDescription());
			Future<ConnectedDevice> future = m_executor
					.submit(callable);
			listOfFuture.add(future);
		}

		m_logger.info("###!!! tryAutoDiscovery(). Completed submited callables. Now Just Waiting for result. ");
		
		for(Future<ConnectedDevice> futureResult : listOfFuture)
		{
	        try
            {
                // get() blocks until that callable finishes. A slow stream delays collecting later
                // results, but those tasks keep running in the pool meanwhile.
                ConnectedDevice dev = futureResult.get();
                if(dev != null)
                {
                    m_listOfConnectedDevice.add(dev);
                    m_logger.info(" **** !!! Got result {} ", dev.getConnectionDescription());
                }
            } catch (ExecutionException ex)
            {
            	// A failed callable is logged; the remaining results are still collected.
            	m_logger.error("tryAutoDiscovery(). discovery callable failed.", ex);
            } catch (InterruptedException ex)
            {
            	// After an interruption, the remaining results are not collected.
            	ex.printStackTrace();
                break;
            }
		}

		// shutdown

		m_logger.info("before Executor shutdown(). number Active Thread= {}",
				Thread.activeCount());
		// No new tasks are accepted after this, and tasks already running continue.
		m_executor.shutdown();
		m_logger.info("After Executor shutdown(). number Active Thread= {}",
				Thread.activeCount());
		for(Future<ConnectedDevice> futureResult : listOfFuture)
		{
			// Only futures still running are affected, which happens when the loop above broke on
			// an interrupt. Cancelling a finished future has no effect.
			futureResult.cancel(true);
			futureResult = null;
		}
		listOfFuture.removeAll(listOfFuture);
		m_logger.info("After delet listOfFuture. number Active Thread= {}",
				Thread.activeCount());
	}

	@Override
	public void shutdown() {
		// Null if tryAutoDiscovery never ran, so there is nothing to stop.
		if (m_executor != null) {
			m_executor.shutdown();
			try {
				// Wait a while for existing tasks to terminate
				if (!m_executor.awaitTermination(1000,
						TimeUnit.MILLISECONDS)) {
					m_logger.info(
							"shutdown() still waiting after 1 second. number Active Thread= {}",
							Thread.activeCount());
					m_executor.shutdownNow(); // Cancel currently executing
												// tasks
				}
			} catch (InterruptedException ie) {
			}
		}
	}
}
