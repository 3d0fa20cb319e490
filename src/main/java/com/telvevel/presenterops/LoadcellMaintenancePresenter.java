/*
 * Runs a load-cell maintenance screen. A background loop polls a shared step number, reads service
 * counters and lift/drop thresholds for sensor indices 0 to 3, writes edited thresholds back and
 * commits them, and hands the results to the view. The worker and onProgress share only the fields
 * mUiStep, mCmdCommunicationStatus and mNeedToShowProfile, while nextAction lets the view change
 * the step from outside. bindView must come before start, because start calls the view at once.
 * Device type 2 sends no commands and shows the stored sensor values with only the sensor selector
 * enabled.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellMaintenancePresenter implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(LoadcellMaintenancePresenter.class);

	/**
	 * The sensor ID is a zero-based index into mSensors: updateFromModelTOView passes the same
	 * index to setSensorID and to mSensors.get.
	 */
	public interface View {
		void setSensorID(int value);

		int getSensorID();

		void setLiftThreshold(int value);

		int getLiftThreshold();

		void setDropThreshold(int value);

		int getDropThreshold();

		void displayLiftCount(int value);

		void displayOverloadCount(int value);

		void setLabelText(String text);

		void enabledAllUiItems(boolean enabled);

		void enabledSensorID(boolean enabled);

		void enabledCommitButton(boolean enabled);

		void showErrorMsg(String message);
	}

	/**
	 * These are the keys for getModel(int); any other key gets null from the map.
	 */
	public static final int MODEL_SENSOR_ID = 0;
	public static final int MODEL_0TO100 = 1;

	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	private View m_rootView;
	/**
	 * Identifies this screen when setStatus forwards a status to the app run mode.
	 */
	private int m_runModeId;

	private AppEngine mAppEngine;

	HighLevelCommandsInterface m_highLevelCommands;

	GenericDevice m_device;
	ArrayList<Sensor> mSensors;

	/**
	 * This is the current step of the worker's state machine. The worker, onProgress and
	 * nextAction all read and write it with no locking.
	 */
	UI_Steps mUiStep;

	int mCmdCommunicationStatus; // store the status of commands sent to remote
									// device
	int mCmdErrorStatus; // to store the provided parameter is correct or
							// something else errors
	int m_NumOfSensor;
	boolean m_isDeviceChanged = true;
	/**
	 * Step 1000 sets this flag, and onProgress clears it once it has shown the stored values.
	 */
	boolean mNeedToShowProfile;
	int mSelectedSensorID;

	AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;

	public LoadcellMaintenancePresenter(int runMode, AppEngine appEngine) {
		m_runModeId = runMode;
		mAppEngine = appEngine;
		mNeedToShowProfile = false;

		// start re-reads the device and its sensors, so these values only matter until the first
		// start.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();

		mUiStep = new UI_Steps();
		// Type 2 starts at step 1000, which needs no device commands, and type 1 starts at step 0,
		// the threshold read. Any other type leaves the step as constructed and
		// m_highLevelCommands unset.
		if (m_device.getDeviceType() == 2) {
			mUiStep.setUiStep(1000);
		} else if (m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}

		m_WorkerThread = null;
		init();
	}

	protected void init() {
		// Builds the selector lists from the bounds 1 to 4 and 0 to 100 and stores them under the
		// MODEL_ keys.
		m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1, 4);
		m_listOf0To100 = UI_Steps.getRangeNumberInListOfString(0, 100);
		m_vectorModelMap.put(new Integer(MODEL_SENSOR_ID), m_listOfSensorID);
		m_vectorModelMap.put(new Integer(MODEL_0TO100), m_listOf0To100);
	}

	private Vector<String> m_listOfSensorID;
	private Vector<String> m_listOf0To100;

	@Override
	public void create() {

	}

	@Override
	public void start() {
		// Resets the per-run fields and reports status 1. It then disables the view until the
		// worker reports back.
		Log.info(" start()");
		mCmdCommunicationStatus = 0;
		mCmdErrorStatus = 0;
		mSelectedSensorID = 0;

		setStatus(1);
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		m_rootView.enabledAllUiItems(false);
		if (m_device.getDeviceType() == 2) {
			mUiStep.setUiStep(1000);
			mNeedToShowProfile = false;
		} else if (m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.clearIoStreamBuf();
			setStatus(1);
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}

		createWorkerThread();
		m_WorkerThread.executeTask(new UI_Steps[] {});
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if (m_WorkerThread != null) {
			// Keeps calling cancelTask until the task reports termination, so no loop is left
			// writing the shared step fields.
			while (m_WorkerThread.isTerminated() == false) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void bindView(RootView view) {
		// The RootView passed in must also implement View, or the cast throws ClassCastException.
		m_rootView = (View) view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public void unbindView(RootView view) {

	}

	@Override
	public void setModel(Device model) {

	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}

	@Override
	public void onIoStreamChanged() {

	}

	private int m_status;

	@Override
	public void setStatus(int status) {
		// Keeps a copy for getStatus and forwards the value to the app run mode. start sets 1, and
		// a finished commit or onComplete sets 2.
		m_status = status;
		mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
	}

	@Override
	public int getStatus() {
		return m_status;
	}

	@Override
	public void cancel() {

	}

	@Override
	public void finish() {

	}

	@Override
	public void nextAction(int action) {
		// Steers the worker from the view. For example, nextAction(7) makes the next poll write
		// and commit the thresholds, while a step with no case, such as 2, leaves the worker idle.
		mUiStep.setUiStep(action);
	}

	@Override
	public Vector<String> getModel(int id) {
		return m_vectorModelMap.get(new Integer(id));
	}

	public void createWorkerThread() {
		if (m_WorkerThread != null) {
			while (m_WorkerThread.isTerminated() == false) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
		m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {
			@Override
			public UI_Steps doBackgroundTask() {
				int cmdErrorStatus;
				// Polls every 20 ms until cancelled. Only steps 0, 7 and 1000 do any work; any
				// other step just sleeps until nextAction or onProgress changes it.
				while (isTaskCancelled() == false) {
					switch (mUiStep.getUiStep()) {
					case 0:

						// Sent request to get threshold
						m_NumOfSensor = 0;

						// Queues both queries for every index in one batch and waits once for the
						// whole batch. m_NumOfSensor goes 0, 1, 2, 3, and the check after the
						// increment stops the loop at 4.
						m_highLevelCommands.prepareBatchQuery();
						while (isTaskCancelled() == false) {
							mCmdCommunicationStatus = m_highLevelCommands.getServiceCunters(m_NumOfSensor, mSensors);
							mCmdCommunicationStatus = m_highLevelCommands.getLiftDropThreshold(m_NumOfSensor,
									mSensors);

							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							m_NumOfSensor++;
							Log.info("doInBackground() UI_STEP_INIT: number of sensor :" + m_NumOfSensor);
							if (m_NumOfSensor >= 4)
								break;
						}

						// Only the batch result counts, because it overwrites the per-query
						// statuses. 2998 gives step 4000, and any other value gives step 1. If
						// that value is a nonzero error, onProgress still shows the error.
						cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
						mCmdCommunicationStatus = cmdErrorStatus;

						if (2998 == mCmdCommunicationStatus) {
							mUiStep.setUiStep(4000);
						} else {
							mUiStep.setUiStep(1);
						}
						publishUpdateInfo(mUiStep);
						break;
					case 7:

						// Sent request to change threshold
						m_highLevelCommands.prepareBatchQuery();
						// Writes thresholds for indices 0 to 3, waiting for each batch to finish.
						// Any nonzero result stops the loop; 2998 also sets step 4007.
						for (int i = 0; i < 4; i++) {
							if (isTaskCancelled() == true)
								break;
							mCmdCommunicationStatus = m_highLevelCommands.setLiftDropThreshold(i, mSensors);

							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// check the timeout
							mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
							if (2998 == mCmdCommunicationStatus) {
								mUiStep.setUiStep(4007);
								break;
							}
							if (mCmdCommunicationStatus != 0) {
								break;
							}
						}
						// Commit runs only when the last write returned 0. If the status is
						// non-zero but not 2998, the step also moves to 4007 and the writes are
						// not repeated.
						if (mCmdCommunicationStatus == 0) {
							// commit the new thresholds on the device
							m_highLevelCommands.commit(mSensors);
							// The commit's result replaces the status. A failed commit still moves
							// to step 8, but onProgress then shows the error instead of reloading
							// the view.
							mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
							mUiStep.setUiStep(8);
						} else if (2998 != mCmdCommunicationStatus) {
							mUiStep.setUiStep(4007);
						}
						publishUpdateInfo(mUiStep);
						break;
					case 1000:
						// Step 1001 has no case, so after this the worker idles.
						mUiStep.setUiStep(1001);
						mNeedToShowProfile = true;
						publishUpdateInfo(mUiStep);
						break;

					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				return mUiStep;
			}

			@Override
			public void onProgress(final List<UI_Steps> chunks) {
				Log.info(" onProgress()");
				// Any nonzero status, whether from a read, a write or a commit, shows the mapped
				// message and disables the whole view, whatever the step.
				if (mCmdCommunicationStatus != 0) {
					m_rootView.showErrorMsg(
							CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
					m_rootView.enabledAllUiItems(false);
				} else { // communication status is OK
					// Step 1 (read done) and step 8 (commit done) both move to step 2 and refresh
					// the view for the index it currently shows.
					if (1 == mUiStep.getUiStep()) {
						mUiStep.setUiStep(2);
						updateFromModelTOView(m_rootView.getSensorID());

						m_rootView.enabledAllUiItems(true);
					} else if (8 == mUiStep.getUiStep()) {
						setStatus(2);
						mUiStep.setUiStep(2);
						updateFromModelTOView(m_rootView.getSensorID());
						m_rootView.enabledAllUiItems(true);
					}

					if (mNeedToShowProfile == true) {
						mNeedToShowProfile = false;
						mUiStep.setUiStep(2);
						updateFromModelTOView(m_rootView.getSensorID());
						m_rootView.enabledAllUiItems(false);
						m_rootView.enabledSensorID(true);
					}
				}
			}

			@Override
			public void onComplete(UI_Steps isDone) {
				setStatus(2);
				m_rootView.enabledAllUiItems(true);
			}
		};
	}

	@Override
	public void updateFromModelTOView(int sensorIndex) {
		// Indices outside 0 to size-1 are ignored. For index 0 the label reads "Load Cell Number:
		// 1".
		if (sensorIndex < (mSensors.size()) && (sensorIndex > -1)) {
			mSelectedSensorID = sensorIndex;
			Sensor sn = mSensors.get(sensorIndex);
			m_rootView.setLabelText("Load Cell Number: " + (sensorIndex + 1));
			m_rootView.displayLiftCount(sn.getLiftCount());
			m_rootView.displayOverloadCount(sn.getOverloadCount());

			m_rootView.setSensorID(sensorIndex);
			m_rootView.setLiftThreshold(sn.getLiftThreshold());
			m_rootView.setDropThreshold(sn.getDropThreshold());
		}
	}

	@Override
	public void updateFromViewToModel(int sensorIndex) {
		if (sensorIndex < (mSensors.size()) && (sensorIndex > -1)) {
			mSelectedSensorID = sensorIndex;
			Sensor sn = mSensors.get(sensorIndex);
			m_rootView.setLabelText("Load Cell Number: " + (sensorIndex + 1));
			// Only the cached Sensor changes here. Step 7 later passes mSensors to
			// setLiftDropThreshold and commit.
			sn.setLiftThreshold(m_rootView.getLiftThreshold());
			sn.setDropThreshold(m_rootView.getDropThreshold());
		}
	}

	@Override
	public void updateFromViewToModel(int index, int value) {

	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public void viewRequestUpdate(int actType, int sensorIndex) {

	}

	@Override
	public void onChangeDevice() {
		// Restarting re-reads the focused device and begins again at step 0 or step 1000,
		// depending on the device type.
		m_isDeviceChanged = true;
		stop();
		start();
	}

}
