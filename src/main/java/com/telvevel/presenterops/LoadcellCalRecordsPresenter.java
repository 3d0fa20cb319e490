/*
 * Shows the stored calibration records of the focused device's load cells as text, one load cell
 * at a time. start refreshes the device references, disables the view, sets a starting UI step by
 * device type, and launches a worker whose loop acts on that step. For type 1 the worker queries
 * product info and then reads four calibration records in one batch. For type 2 it skips
 * communication and only flags that a record should be shown. onProgress reads the fields the
 * worker sets (mCmdCommunicationStatus, mUiStep, mNeedToShowProfile) and either shows an error or
 * renders the chosen record. bindView must come before start, because start uses m_rootView.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.MsiCountby;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellCalRecordsPresenter implements PresenterInterface<Device, RootView> {

	private final static Logger Log = LoggerFactory.getLogger(LoadcellCalRecordsPresenter.class);

	/**
	 * Key under which init stores the sensor ID list, so getModel(0) returns it.
	 */
	public static final int MODEL_SENSOR_ID = 0;

	private int m_status;
	private int m_runModeId;

	/**
	 * Holds only the entry put in init.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	private Vector<String> m_listOfSensorID;

	private View m_rootView;

	private AppEngine mAppEngine;
	GenericDevice m_device;

	ArrayList<Sensor> mSensors;
	ArrayList<SensorCalInfo> m_calInfos;
	SensorCalInfo m_calInfo;
	HighLevelCommandsInterface m_highLevelCommands;
	UI_Steps mUiStep;
	ProductInfo mProductInfo;
	int mCmdCommunicationStatus;
	int mCmdErrorStatus;
	int m_NumOfSensor;
	boolean m_isDeviceChanged = true;
	boolean mNeedToShowProfile;
	int mSelectedSensorID;
	AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;

	public LoadcellCalRecordsPresenter(int runModeId, AppEngine appEngine) {
		this.m_runModeId = runModeId;
		mAppEngine = appEngine;
		mNeedToShowProfile = false;
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		m_calInfos = m_device.getSensorCalInfos();
		mUiStep = m_device.getUIsteps();

		// Tags the record with the focus sensor ID. showExistingCalInfo prints getSensorID() + 1
		// as the load cell number.
		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		mProductInfo = m_device.getProductInfo();

		// Type 2 goes straight to step 1000 without commands. Type 1 gets the command interface
		// with destination 255 and step 0. Other types leave the step and m_highLevelCommands as
		// they were.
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
		m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1, 4);
		m_vectorModelMap.put(MODEL_SENSOR_ID, m_listOfSensorID);

	}

	@Override
	public void create() {
	}

	@Override
	public void start() {
		Log.info(" start()");
		mCmdCommunicationStatus = 0;
		mCmdErrorStatus = 0;
		mSelectedSensorID = 0;
		// Besides the local field, setStatus also writes the status into the app run mode under
		// m_runModeId.
		setStatus(1);

		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();

		mSensors = m_device.getSensors();
		m_calInfos = m_device.getSensorCalInfos();
		mUiStep = m_device.getUIsteps();

		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		mProductInfo = m_device.getProductInfo();

		// Controls stay disabled until onProgress sees a successful read.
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
		// createWorkerThread first cancels any previous worker, so calling start again replaces
		// the old worker instead of adding a second one.
		createWorkerThread();
		m_WorkerThread.executeTask();
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if (m_WorkerThread != null) {
			// Calls cancelTask(true) repeatedly until the worker reports it has terminated, so
			// stop returns only after that.
			while (!m_WorkerThread.isTerminated()) {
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
		// The bound view must implement the nested View interface, or this cast throws.
		m_rootView = (View) view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public RootView getView() {

		return (RootView) m_rootView;
	}

	@Override
	public void onIoStreamChanged() {

	}

	@Override
	public void setStatus(int status) {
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
	public void nextAction(int an) {
		// Sets the step directly. The worker acts only on steps 0 and 1000, and every other step
		// makes it idle.
		mUiStep.setUiStep(an);
	}

	@Override
	public Vector<String> getModel(int sensorID) {
		// Returns null for any key other than MODEL_SENSOR_ID.
		return m_vectorModelMap.get(sensorID);
	}

	public void createWorkerThread() {

		if (m_WorkerThread != null) {
			while (!m_WorkerThread.isTerminated()) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
		m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {

			@Override
			public UI_Steps doBackgroundTask() {

				int code = 0;

				// Polls the step every 20 ms until cancelled. Cases 0 and 1000 each move to a step
				// that falls through to default (1, 4000 or 1001), so each runs once per start
				// unless nextAction resets the step.
				while (!isTaskCancelled()) {

					switch (mUiStep.getUiStep()) {
					case 0:
						m_highLevelCommands.prepareBatchQuery();
						m_highLevelCommands.getProductInfo(mProductInfo);
						code = m_highLevelCommands.waitForBatchQueryCompleted();

						mCmdCommunicationStatus = code;
						// 2996 keeps the device's error status. 2996 and 2998 move to step 4000, where
						// the worker idles. Any other code, including 0, reads all four records and
						// moves to step 1.
						if (2996 == mCmdCommunicationStatus) {
							mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
							mUiStep.setUiStep(4000);
						} else if (2998 == mCmdCommunicationStatus) {
							mUiStep.setUiStep(4000);
							Log.info(
									"doBackgroundTask() UI_STEP_INIT: cmd comm status= {} cmd error status= {}",
									mCmdCommunicationStatus, code);

						} else {
							// normal situation
							mCmdErrorStatus = 0;
							// This overwrites mCmdCommunicationStatus with the records query's
							// code, so a failure here is what onProgress reports.
							acquireExistingCalInfo();
							mUiStep.setUiStep(1);
						}
						publishUpdateInfo(mUiStep);
						break;
					case 1000:
						mUiStep.setUiStep(1001);
						mCmdCommunicationStatus = 0;
						// The flag makes onProgress render a record with only the sensor selector
						// enabled.
						mNeedToShowProfile = true;
						publishUpdateInfo(mUiStep);
						break;

					default:
						break;

					}
					try {
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return mUiStep;
			}

			@Override
			public void onProgress(List<UI_Steps> progressStatus) {
				Log.info(" onProgress()");

				// Any nonzero code, for example 2998, shows the matching message and keeps every
				// control disabled.
				if (mCmdCommunicationStatus != 0) {
					m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
					m_rootView.enabledAllUiItems(false);
				} else {

					// After step 1 comes step 2, so this first render and enabling happen once.
					if (1 == mUiStep.getUiStep()) {
						mUiStep.setUiStep(2);

						int initID = m_rootView.getSensorID();
						updateFromModelTOView(initID);
						m_rootView.enabledAllUiItems(true);
					}

					setStatus(2);
					
					// Type 2 path: all items are disabled and then the sensor selector is enabled
					// again, so the user can only switch load cells.
					if (mNeedToShowProfile) {
						
						mNeedToShowProfile = false;
						mUiStep.setUiStep(2);
						int initID = m_rootView.getSensorID();
						updateFromModelTOView(initID);
						m_rootView.enabledAllUiItems(false);
						m_rootView.enabledSensorID(true);
					}

				}
			}

			@Override
			public void onComplete(UI_Steps result) {
				setStatus(2);
				// Once the loop ends, all controls are enabled again.
				m_rootView.enabledAllUiItems(true);
			}

			public void acquireExistingCalInfo() {
				Log.info("acquireExistingCalInfo()");
				int code = 0;

				m_highLevelCommands.prepareBatchQuery();
				// Queues reads for sensors 0 to 3 into m_calInfos, then waits once for the whole
				// batch.
				for (int i = 0; i < 4; i++) {
					m_highLevelCommands.getSensorCalInfo(i, m_calInfos);
				}
				code = m_highLevelCommands.waitForBatchQueryCompleted();
				mCmdCommunicationStatus = code;
				mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			}
		};
	}

	public void showExistingCalInfo(SensorCalInfo calInfo) {
		final int DEFAULT_ADC_STR_LEN = 6;
		final int DEFAULT_WG_STR_LEN = 7;

		String calString = ProductInfo.getProductName(m_device.getProductInfo().getProductID());
		calString += ", Product Serial Number: " + m_device.getProductInfo().getProductSerialNumber() + "\n\n";
		calString += " Load Cell Number:" + (calInfo.getSensorID() + 1);

		// adjusted_w_len sets the width of the ADC column and adjusted_adc_len the width of the
		// value column. They start at 6 and 7, and for a calibrated cell they become the string
		// lengths of point 4's ADC count and value.
		int adjusted_w_len = DEFAULT_ADC_STR_LEN;
		int adjusted_adc_len = DEFAULT_WG_STR_LEN;
		// status 254 marks a calibrated load cell
		if (calInfo.getStatus() != 254) {
			calString += " Not Calibrated, ";
		} else {
			calString += " Calibrated, ";
			// Example: an ADC count of 123456 at point 4 gives width 6, so a count of 42 is padded
			// to "    42" and printed as "____42".
			String tmpStr = calInfo.getAdcCount(4) + "";
			adjusted_w_len = tmpStr.length();
			tmpStr = calInfo.getValue(4) + "";
			adjusted_adc_len = tmpStr.length();
		}
		calString += " Capacity: " + calInfo.getCapacity();

		MsiCountby cb = calInfo.getCountby();
		calString += " countBy: " + MsiCountby.getNormalizedCountBy(cb.getCountbyInt(), cb.getDecimalPoint());
		calString += " unit:" + GenericSensor.getUnitName(calInfo.getCountby().getUnit()) + "\n";

		if (calInfo.getStatus() != 254) {
			calString += "\n\n";
		} else {
			// The CCal figure is appended only when status is 254.
			calString += " CCal: " + SensorCalInfo.compute_constant_cal(calInfo) + "\n\n";
		}
		calString += " (ADC count, Weight ) \n";
		for (int i = 0; i < 5; i++) {
			// Left-pads each field with spaces to the column width and turns those spaces into
			// underscores. Longer values are not cut.
			calString += " (" + String.format("%1$" + adjusted_w_len + "s", calInfo.getAdcCount(i)).replace(' ', '_')
					+ ", " + String.format("%1$" + adjusted_adc_len + "s", calInfo.getValue(i)).replace(' ', '_') + ")"
					+ "\n";
		}

		m_rootView.setText(calString);
	}

	@Override
	public void updateFromModelTOView(int sensorID) {

		// Accepts only 0 to 3, the four records that acquireExistingCalInfo fetches. Other IDs
		// leave the view unchanged.
		if ((sensorID < 4) && (sensorID > -1)) {
			mSelectedSensorID = sensorID;
			m_calInfo = m_device.getSensorCalInfo(sensorID);
			showExistingCalInfo(m_calInfo);
		}
	}

	@Override
	public void updateFromViewToModel(int sensorID) {
		// Bounded by the number of sensors rather than by 4. It only records the selection and
		// does not refresh the view.
		if ((sensorID < mSensors.size()) && (sensorID > -1)) {
			mSelectedSensorID = sensorID;
		}

	}

	@Override
	public void onChangeDevice() {
		// Restarting re-reads the focused device and runs the worker again from the first step for
		// its type.
		m_isDeviceChanged = true;
		stop();
		start();

	}

	// interface View for
	// Load cell records
	public interface View {
		public void setSensorID(int sensorID);

		public int getSensorID();

		public void enabledAllUiItems(boolean isEnabled);

		public void enabledSensorID(boolean isEnabled);

		public void setText(String str);

		public void showErrorMsg(String errorMessage);
	};

	@Override
	public void unbindView(RootView rootView) {

	}

	@Override
	public void setModel(Device model) {

	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public void updateFromViewToModel(int index, int sensID) {

	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public void viewRequestUpdate(int sensorID, int value) {

	}	 
}
