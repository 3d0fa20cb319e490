/*
 * Drives a step-by-step load cell calibration between a view and a remote calibrator, using a
 * numbered UI step stored in the focused sensor's SensorCalInfo as a shared state machine. The GUI
 * thread handles user actions in nextAction and moves each even step to the next odd step. A
 * background worker loop runs the odd steps against the device, sets the next even step (or -12 on
 * failure) and publishes the info. onProgress then redraws the view for that step. start must run
 * after bindView, because it drives the view and launches the worker, and stop cancels the worker
 * and shuts the calibrator down.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.controllers.calibration.CalPoint;
import com.telvevel.core.controllers.calibration.Calibration;
import com.telvevel.core.controllers.calibration.LoadcellCalibrationRemote;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.MsiCountby;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.CalGuiTableModel;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellCalPresenter implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(LoadcellCalPresenter.class);
	private int m_status;
	private Vector<String> m_listOfCountBy;
	private Vector<String> m_listOfSensorID;
	private Vector<String> m_listOfUnit;
	/**
	 * Keyed 0 for sensor IDs, 1 for units and 2 for count-bys; it holds the vectors themselves, so
	 * later changes to those vectors are seen through getModel.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	private int m_runModeId;
	private AppEngine mAppEngine;
	private View m_rootView;
	boolean m_isAProfile = false;
	Calibration m_calibrator;
	SensorCalInfo m_calInfo;
	ArrayList<SensorCalInfo> m_calInfos;
	UI_Steps mUiStep;
	GenericDevice m_device;
	ArrayList<Sensor> mSensors;
	CalGuiTableModel mCalTableModel;
	/**
	 * Copies of edited table rows, filled on the GUI thread and read by the worker; every access
	 * locks this vector.
	 */
	Vector<CalPoint> m_modifiedCalPoints;
	/**
	 * Set by the worker when the device returned fresh calibration data, and cleared by
	 * showExistingCalInfo, so the table is rebuilt once for each such read.
	 */
	private boolean m_isOkToUpdateCalTable = false;
	private int m_modifiedCalTableNum = 0; // cal # to modify
	/**
	 * Written by the GUI thread and read by the worker loop, so it is volatile; the worker only
	 * clears it while holding the m_modifiedCalPoints lock.
	 */
	private volatile boolean m_needToWriteToCalTable = false;
	private boolean m_needToSaveCalTable = false;
	private boolean m_needToShowSaveButton = false;
	/**
	 * Set by the worker just before it publishes a step change, and cleared after onProgress
	 * handles it, so that the periodic ADC publishes do not reset the view's fields.
	 */
	private boolean m_isOkToUpdateUI = false;
	/**
	 * Makes sure one failure produces at most one error message, even if several -12 publishes
	 * arrive.
	 */
	private boolean m_isOkToShowError = false;
	/**
	 * Lets cancel or finish hand a step to the worker; the worker reads it with getAndSet(0), so
	 * each request is applied once and 0 means none.
	 */
	private final AtomicInteger m_requestedStep = new AtomicInteger(0);
	AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

	/**
	 * Operations the presenter calls on the bound view; bindView casts the RootView to this type,
	 * so the view class must implement it.
	 */
	public interface View {
		void setCapapcity(float capacity);

		float getCapapcity();

		void setTestWeight(float testWeight);

		float getTestWeight();

		void setTestWeightLabelText(String testWeightLabel);

		void setActionButtonText(String buttonText);

		void setCalStepText(String string);

		void setUnit(int unitID);

		int getUnit();

		int getLoadcellID();

		void setCBSelection(int indexOfCB);

		int getCBSelection();

		void setCountBy(Vector<String> countBy);

		void promt_user_press_cal_switch();

		void dynamicPresentViewComponents(int uiStepID);

		void setFinishButtonVisible(boolean visible);

		void enabledAllUiItems(boolean visible);

		void showErrorMsg(String errorMsg);

		void displayCCal(String constantCal);

		void displayCurrentADC(String currentAdcStr);

		void displayCurrentValue(String currentValueStr);

		void displayCalHeader(String headerStr);

		void updateCalTable(CalGuiTableModel newTableModel);

		void setUpdateButtonVisible(boolean b);

		void setSaveButtonVisible(boolean b);

		void setCalTableVisible(boolean b);

		void setCalTableEnable(boolean b);

	}

	/**
	 * Needs a focused connected device that is a GenericDevice and has cal info for the focused
	 * sensor; any other device type leaves m_isAProfile false and the UI step untouched.
	 */
	public LoadcellCalPresenter(int runModeId, AppEngine appEngine) {
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();
		m_calInfos = m_device.getSensorCalInfos();
		mUiStep = m_device.getUIsteps();
		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		// Type 2 parks the step at 1000, a value no branch handles, so nothing is ever sent for
		// it; type 1 begins at step 0.
		if (m_device.getDeviceType() == 2) {
			m_isAProfile = true;
			m_calInfo.setUiStep(1000); // avoid really calibrate a Profile
		} else if (m_device.getDeviceType() == 1) {
			m_isAProfile = false;
			m_calInfo.setUiStep(0);
		}

		m_modifiedCalPoints = new Vector<CalPoint>();
		m_WorkerThread = null;
		init();
	}

	/**
	 * Fills fixed choice lists; the count-by list can later be replaced in place by
	 * updateListOfCountBy.
	 */
	protected void init() {

		m_listOfSensorID = new Vector<String>();
		m_listOfSensorID.addElement("1");
		m_listOfSensorID.addElement("2");
		m_listOfSensorID.addElement("3");
		m_listOfSensorID.addElement("4");

		m_listOfUnit = new Vector<String>();
		m_listOfUnit.addElement("LB");
		m_listOfUnit.addElement("KG");
		m_listOfUnit.addElement("TON");
		m_listOfUnit.addElement("Metric TON");
		m_listOfUnit.addElement("OZ");
		m_listOfUnit.addElement("GRAM");
		m_listOfUnit.addElement("KNewton");

		m_listOfCountBy = new Vector<String>();
		m_listOfCountBy.addElement("0.1");
		m_listOfCountBy.addElement("0.2");
		m_listOfCountBy.addElement("0.5");
		m_listOfCountBy.addElement("1.0");
		m_listOfCountBy.addElement("2.0");
		m_listOfCountBy.addElement("5.0");

		m_vectorModelMap.put(0, m_listOfSensorID);
		m_vectorModelMap.put(1, m_listOfUnit);
		m_vectorModelMap.put(2, m_listOfCountBy);
	}

	@Override
	public void create() {
		
	}

	@Override
	public void start() {
		Log.info(" start()");
		// Status 1 marks the run as active; onComplete sets 2.
		setStatus(1);
		// The device and its cal info are read again because the focused device may have changed
		// since construction, which is what onChangeDevice relies on.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		m_calInfos = m_device.getSensorCalInfos();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();
		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		// Resets the count that step 9 uses to decide when to go to step 10.
		m_calInfo.setNumberOfCalPoint(0);
		m_rootView.dynamicPresentViewComponents(0);
		if (m_device.getDeviceType() == 2) {
			m_isAProfile = true;
			m_calInfo.setUiStep(1000); // avoid really calibrate a Profile
			m_rootView.enabledAllUiItems(false);
			m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");
		} else if (m_device.getDeviceType() == 1) {
			// proceed as normal calibration
			m_isAProfile = false;
			m_calInfo.setUiStep(0);

			// The calibrator is reused if it still exists; onComplete and stop set it to null, so
			// after a finished run it is created again here.
			if (m_calibrator == null) {
				m_calibrator = new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(),
						48, m_calInfos, mSensors);
			}
			m_rootView.enabledAllUiItems(true);
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			m_rootView.setCalTableVisible(false);
			m_rootView.setCalTableEnable(false);
		}
		m_isOkToShowError = false;
		// Clears any cancel or finish left from an earlier run, so the new worker does not act on
		// it.
		m_requestedStep.set(0);
		// Any previous worker is cancelled inside createCalibrationWorkerThread before the new one
		// is started.
		createCalibrationWorkerThread();
		m_WorkerThread.executeTask();

	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if (m_WorkerThread != null) {
			// Busy-waits, calling cancelTask again until the task reports it is terminated; the
			// worker checks the cancel flag on each pass of its loop, which it does about every
			// 100 ms.
			while (!m_WorkerThread.isTerminated()) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
		}
		// Shut down after the worker has ended, so the loop does not use a calibrator that is
		// already shut down.
		if (m_calibrator != null) {
			m_calibrator.shutdown();
			m_calibrator = null;
		}
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void bindView(RootView view) {
		m_rootView = (View) view;

	}

	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}

	@Override
	public void setModel(Device model) {

	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public void updateFromModelTOView(int modelId) {

	}

	@Override
	public void updateFromViewToModel(int actionCmd) {

	}

	@Override
	public void onIoStreamChanged() {
		Log.info(" onIoStreamChanged()");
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
	public void unbindView(RootView view) {
		
	}

	@Override
	public void updateFromViewToModel(int modelId, int viewID) {

	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public void viewRequestUpdate(int actionCmd, int viewId) {

	}

	@Override
	public void cancel() {
		// Step 11 is set both on the cal info and through m_requestedStep, so the worker applies
		// it at the top of its next pass even if the step was overwritten in the meantime.
		m_requestedStep.set(11);
		m_calInfo.setUiStep(11);
	}

	@Override
	public void finish() {
		// Step 10 makes the worker call saveAndExit and end the task, so this also works after
		// only one test weight.
		m_requestedStep.set(10);
		m_calInfo.setUiStep(10);
	}

	@Override
	public void nextAction(int actType) {
		// 199 advances the calibration, 3000 queues the edited table for writing and 3001 asks for
		// a save; other codes are ignored.
		switch (actType) {
		case 199:
			advanceToNextCalStep();
			break;
		case 3000:
			// mCalTableModel is only set by showExistingCalInfo, so this case needs a table to
			// have been shown first.
			Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
			// Only the ADC count and value are copied, so later edits in the table model do not
			// change what the worker writes.
			synchronized (m_modifiedCalPoints) {
				m_modifiedCalPoints.clear();
				int i = 0;
				for (CalPoint calPoint : calPoints) {
					CalPoint cp = new CalPoint();
					cp.setAdcCount(calPoint.getAdcCount());
					cp.setValue(calPoint.getValue());
					m_modifiedCalPoints.add(cp);
				}

				m_needToWriteToCalTable = true;
			}
			m_needToShowSaveButton = true;
			m_rootView.setSaveButtonVisible(true);
			break;

		case 3001:
			m_needToSaveCalTable = true; // the real saving will be done in task thread
			break;
		default:

			break;
		}
	}

	private void advanceToNextCalStep() {
		// Only even steps act here: each one reads the user's input for that step into the cal
		// info and sets the next odd step, which the worker then runs. Odd steps are ignored, so
		// clicking again while a step is running does nothing.
		switch (m_calInfo.getUiStep()) {
		case 0: // start of a new GUI calibration
			// Step 1. read in the Loadcell ID the user selected
			int lcID = m_rootView.getLoadcellID();
			SensorCalInfo newCalInfo = m_device.getSensorCalInfo(lcID);
			if (m_calibrator == null) {
				m_calibrator = new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(),
						48, m_calInfos, mSensors);
			}
			if (m_calibrator != null) {
				m_calibrator.selectSensor(m_rootView.getLoadcellID());// set the current selected sensor ID
				// m_calInfo is replaced by the chosen sensor's info, so from now on the worker and
				// onProgress work on that object.
				m_calInfo = newCalInfo;
				m_calInfo.setUiStep(1);
			}
			break;
		case 2:
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			m_rootView.setCalTableEnable(false);
			m_needToShowSaveButton = false;
			// Capacity and unit are stored before step 3, because setUnitAndCapacity in the worker
			// sends what is stored.
			m_calInfo.setCapacity(m_rootView.getCapapcity());
			m_calInfo.setUnit((byte) (m_rootView.getUnit()));
			m_calInfo.setUiStep(3);
			break;
		case 4:
			m_calInfo.setUserWantedCBSelection(m_rootView.getCBSelection());
			m_calInfo.setUiStep(5);
			break;
		case 6:
			m_calInfo.setUiStep(7);
			break;
		case 8:
			m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
			m_calInfo.setUiStep(9);
			break;
		// Step 13 is set by onComplete; this shuts down the finished calibrator and starts a new
		// run from step 0.
		case 13:
			if (m_calibrator != null) {
				m_calibrator.shutdown();
				m_calibrator = null;
			}
			m_calInfo.setNumberOfCalPoint(0);
			start();
			break;
		default:
			break;
		}
	}

	@Override
	public Vector<String> getModel(int modelId) {
		// Unknown keys give null, because HashMap.get returns null for absent keys.
		return m_vectorModelMap.get(modelId);
	}


	/**
	 * Replaces any earlier worker. The new worker loops until it is cancelled: it applies a
	 * requested step, runs the current odd step, handles queued table writes and saves, sleeps,
	 * and sometimes reads the ADC. It returns a result only for step 10, step 11 or cancellation,
	 * and onComplete then resets the view and drops the calibrator.
	 */
	public void createCalibrationWorkerThread() {
		if (m_WorkerThread != null) {
			while (!m_WorkerThread.isTerminated()) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
		m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>() {

			@Override
			public SensorCalInfo doBackgroundTask() {
				int millSecTickCnt = 0;
				while (!isTaskCancelled()) {

					int requestedStep = m_requestedStep.getAndSet(0);
					if (requestedStep != 0) {
						m_calInfo.setUiStep(requestedStep);
					}
					switch (m_calInfo.getUiStep()) {
					case 1: // one time to get for this current loadcell ID selected

						// A cancel is sent before the legal-for-trade query, so a session left
						// over on the device is ended first.
						m_calibrator.cancelAndExit();
						m_calibrator.getLegalTradeStatus();
						if (!m_calInfo.isLegalForTradeMode()) {
							// With error status 31 the existing cal info is not read; the check
							// below still decides whether to continue.
							if (m_calInfo.getCmdErrorStatus() != 31) {
								m_calibrator.acquireExistingCalInfo();
							}
							// Error status 0 and 255 are both accepted here; steps 3 to 9 accept
							// only 0.
							if (((m_calInfo.getCmdErrorStatus() == 0)
									|| (m_calInfo.getCmdErrorStatus() == 255))
									&& (m_calInfo.getCmdCommunicationStatus() == 0)) {
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(2);
							} else {
								// On any failure the step becomes -12, and the step to return to
								// is saved, so onProgress can show the error and go back to step
								// 0.
								m_calInfo.setUiStep(-12);
								m_calInfo.setUiStepBeforeProblem(0);
								m_isOkToShowError = true;
							}
						} else {

							m_isOkToUpdateCalTable = false;
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(0);
							m_isOkToShowError = true;

						}

						m_isOkToUpdateUI = true;
						publishUpdateInfo(m_calInfo);
						break;
					// Steps 3, 5 and 7 follow the same pattern: send one setting, read back the
					// current cal info on success, and go to the next even step; on failure save
					// the even step before it and go to -12.
					case 3:
						m_calibrator.setUnitAndCapacity(); // config calibrator our selected unit and capacity
						if ((m_calInfo.getCmdErrorStatus() == 0)
								&& (m_calInfo.getCmdCommunicationStatus() == 0)) {

							m_calibrator.acquireCurrentCalInfo();
							m_isOkToUpdateCalTable = true;
							m_calInfo.setUiStep(4);
						} else {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(2);
							m_isOkToShowError = true;
						}

						m_isOkToUpdateUI = true;
						publishUpdateInfo(m_calInfo);
						break;
					case 5:
						m_calibrator.setWantedCountby();
						if ((m_calInfo.getCmdErrorStatus() == 0)
								&& (m_calInfo.getCmdCommunicationStatus() == 0)) {

							m_calibrator.acquireCurrentCalInfo();
							m_isOkToUpdateCalTable = true;
							m_calInfo.setUiStep(6);
						} else {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(4);
							m_isOkToShowError = true;
						}
						m_isOkToUpdateUI = true;
						publishUpdateInfo(m_calInfo);
						break;
					case 7:
						m_calibrator.setZeroPoint(); // ask the device to remember the zero weight
						if ((m_calInfo.getCmdErrorStatus() == 0)
								&& (m_calInfo.getCmdCommunicationStatus() == 0)) {
							m_calibrator.acquireCurrentCalInfo();
							m_isOkToUpdateCalTable = true;
							m_calInfo.setUiStep(8);
						} else {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(6);
							m_isOkToShowError = true;
						}
						m_isOkToUpdateUI = true;
						publishUpdateInfo(m_calInfo);
						break;

					case 9:
						m_calibrator.setTestWeight();
						if ((m_calInfo.getCmdErrorStatus() == 0)
								&& (m_calInfo.getCmdCommunicationStatus() == 0)) {
							// The count goes up only after the device accepted the weight, so a
							// failed point is not counted.
							m_calInfo.autoIncrementNumCalPoint();
							m_calibrator.acquireCurrentCalInfo();
							m_isOkToUpdateCalTable = true;
							// From 0 points, weights one to three each go back to step 8, and the
							// fourth (count 4 > 3) goes on to step 10.
							if (m_calInfo.getNumberOfCalPoint() > 3) {
								m_calInfo.setUiStep(10);
							} else {
								m_calInfo.setUiStep(8);
							}

						} else {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(8);
							m_isOkToShowError = true;
						}

						m_isOkToUpdateUI = true;
						publishUpdateInfo(m_calInfo);
						break;
					case 10:
						// ask the device to calculate the cal points
						m_calibrator.saveAndExit();
						// If saving fails, the flow goes back to step 8, so the user can add a
						// weight or try finishing again.
						if ((m_calInfo.getCmdErrorStatus() != 0)
								|| (m_calInfo.getCmdCommunicationStatus() != 0)) {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(8);
							m_isOkToShowError = true;
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);
							break;
						}
						// short pause before reading back the cal info
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_calibrator.acquireCurrentCalInfo();
						m_isOkToUpdateCalTable = true;
						m_isOkToUpdateUI = true;
						m_calibrator.readConstantCal();
						// Returning ends the loop; onComplete receives this info with step 10 and
						// reports success.
						return m_calInfo;
					case 11:
						m_calibrator.cancelAndExit();
						// Returns with step 11, so onComplete shows the cancelled message.
						return m_calInfo;
					default:
						break;
					}
					// Table edits and saves are handled after the step switch on every pass, so
					// they run at any step that does not return.
					if (m_needToWriteToCalTable) {
						Vector<CalPoint> calPointsToWrite;
						synchronized (m_modifiedCalPoints) {
							// Flag and snapshot are taken under the same lock as nextAction, so
							// edits made during the device write raise the flag again and are not
							// lost.
							m_needToWriteToCalTable = false;
							calPointsToWrite = new Vector<CalPoint>(m_modifiedCalPoints);
						}
						m_calibrator.writeCalPoints(m_modifiedCalTableNum, calPointsToWrite);
					}
					// After saving, the stored table is read again, so the next displayed data
					// matches the device.
					if (m_needToSaveCalTable) {
						m_calibrator.saveConfig();
						m_needToSaveCalTable = false;
						m_needToShowSaveButton = false;
						// reload the cal table after saving
						m_calibrator.acquireExistingCalInfo();
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// With the 100 ms sleep, the counter reaches 10 every tenth pass, when it is
					// reset and the ADC is read and published; profiles are never read.
					if (!m_isAProfile) {
						millSecTickCnt++;
						if (millSecTickCnt > 9) {// every 1 sec
							millSecTickCnt = 0;
							m_calibrator.readAdcCount();
							publishUpdateInfo(m_calInfo);
						}
					}
				}
				return m_calInfo;
			}

			@Override
			public void onProgress(List<SensorCalInfo> chunks) {

				Log.info(" process()");
				// only the latest published info is shown
				SensorCalInfo calInfo = chunks.get(chunks.size() - 1);
				switch (calInfo.getUiStep()) {
				case -12:
					// The error text comes from the communication status if it is set; otherwise a
					// legal-for-trade sensor asks for the cal switch, and any other case shows the
					// command error.
					if (m_isOkToShowError) {
						m_isOkToShowError = false;
						if (m_calInfo.getCmdCommunicationStatus() != 0) {

							m_rootView.showErrorMsg(CommandRespondCodes
									.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));
						} else {
							if (m_calInfo.isLegalForTradeMode()) {
								m_rootView.promt_user_press_cal_switch();
							} else {
								m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
							}
						}

						// Clearing the error and restoring the saved even step lets the user retry
						// that step with the action button.
						m_calInfo.setCmdErrorStatus(0);
						m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());// restore
					}
					return;

				case 2:

					if (m_isOkToUpdateCalTable) {
						showExistingCalInfo(calInfo);

					}

					if (m_isOkToUpdateUI) {
						m_rootView.setActionButtonText(" Set Unit And Capacity");
						m_rootView.setCalStepText("Step 2. Set Unit And Capacity");
						m_rootView.setCapapcity(calInfo.getCapacity());
						m_rootView.setUnit(calInfo.getCountby().getUnit());
					}

					break;
				case 4:

					// in this step, we display the existing CB to user
					if (m_isOkToUpdateCalTable) {
						showExistingCalInfo(calInfo);
					}

					if (m_isOkToUpdateUI) {
						m_rootView.setCountBy(calInfo.getSuggestedCB());
						m_rootView.setActionButtonText(" Set Selected Countby ");
						m_rootView.setCalStepText("Step 3. Set Selected Countby ");
					}

					break;
				case 6:

					if (m_isOkToUpdateUI) {
						m_rootView.setActionButtonText(" Unload Test Weight ");
						m_rootView.setCalStepText("Step 4. Unload Test Weight ");
					}
					if (m_isOkToUpdateCalTable) {
						showExistingCalInfo(calInfo);
					}
					break;
				case 8:

					if (m_isOkToUpdateUI) {
						String weightLabel = "Test Weight # " + (m_calInfo.getNumberOfCalPoint()+1);
						m_rootView.setTestWeightLabelText(weightLabel);
						m_rootView.setActionButtonText("Set " + weightLabel);
						m_rootView.setCalStepText("Step 5. Load " + weightLabel);
						
					}
					// The finish button and the table refresh appear only after at least one test
					// weight was accepted.
					if (m_calInfo.getNumberOfCalPoint() > 0) {
						m_rootView.setFinishButtonVisible(true);
						if (m_isOkToUpdateCalTable) {
							showExistingCalInfo(calInfo);
						}
					}
					break;
				default:
					break;
				}

				m_isOkToUpdateUI = false;// this flag is to avoid the user modification may be overwritten....
				// Steps at or below 0, such as step 0, show dashes instead of live readings.
				if (calInfo.getUiStep() > 0) {
					updateCurrentValue(calInfo);
				} else {
					clearCurrentValue();
				}

				// The save button follows the flag that nextAction sets after an update and that a
				// save clears.
				m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
				m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
			}

			private void clearCurrentValue() {
				String currentValStr = "--------";
				m_rootView.displayCurrentValue(currentValStr);
				m_rootView.displayCurrentADC(currentValStr);
			}

			private void updateCurrentValue(SensorCalInfo calInfo) {
				String currentADCStr, currentValStr;
				currentADCStr = " " + calInfo.getCurrentAdcCount();
				// The ADC count is always shown, but the weight is shown only when the cal info
				// marks it valid.
				if (calInfo.isValueValid()) {
					currentValStr = " " + calInfo.getCurrentValue();
				} else {
					currentValStr = "--------";
				}
				m_rootView.displayCurrentValue(currentValStr);
				m_rootView.displayCurrentADC(currentADCStr);
			}

			@Override
			public void onComplete(SensorCalInfo calInfo) {
				// Status 2 tells the run mode this run has ended, whether it finished or was
				// cancelled.
				setStatus(2);
				if (calInfo != null) {

					showExistingCalInfo(calInfo);
					m_rootView.setActionButtonText("Start a New Calibration");

					// Only step 10 counts as success; step 11, or any other step left when the
					// task was cancelled, is reported as cancelled.
					if (calInfo.getUiStep() == 10) {
						m_rootView.setCalStepText("Load Cell Successfully Calibrated");
						m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
					} else {
						// the calibration was cancelled, so we just finish the UI
						m_rootView.setCalStepText("Load Cell Calibration Cancelled.");
					}
					clearCurrentValue();

					m_rootView.setUpdateButtonVisible(false);
					m_rootView.setSaveButtonVisible(false);
					m_rootView.setCalTableEnable(false);
					// Step 13 makes the next action button press restart the calibration through
					// advanceToNextCalStep.
					calInfo.setUiStep(13);
					m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
				}
				// The calibrator is dropped here, so start or step 13 must create a new one before
				// more device calls.
				if (m_calibrator != null) {
					m_calibrator.shutdown();
				}
				m_calibrator = null;
			}
		};
	}

	/**
	 * Show the sensor ID, status, capacity, countby and unit, and also update [ADC Count, Weight] pairs from the
	 * calibration table
	 */
	public void showExistingCalInfo(SensorCalInfo calInfo) {
		// Sensor IDs are shown one-based, so ID 0 appears as 1.
		String calHeaderStr = " sensor ID: " + (calInfo.getSensorID()+1) + " status: " + calInfo.getStatus()
				+ " Cap: " + calInfo.getCapacity() + " countBy: "
				+ MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(),
						calInfo.getCountby().getDecimalPoint())
				+ " unit: " + GenericSensor.getUnitName(calInfo.getCountby().getUnit()) + "\n";
		m_rootView.setUnit(calInfo.getCountby().getUnit());
		m_rootView.displayCalHeader(calHeaderStr);
		Vector<CalPoint> calPoints = getCalPoints(calInfo);
		String[] headingStr = { "ADC Count ", "Weight" };
		mCalTableModel = new CalGuiTableModel(calPoints, headingStr);
		m_rootView.updateCalTable(mCalTableModel);
		// The table can be edited, and the update button is shown, only up to step 2, before the
		// unit and capacity are sent.
		if (m_calInfo.getUiStep() <= 2) {
			m_rootView.setUpdateButtonVisible(true);
			m_rootView.setCalTableEnable(true);
		}
		// Clearing the flag here means the table is rebuilt only once for each read the worker
		// reports.
		m_isOkToUpdateCalTable = false;
	}

	private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo) {
		Vector<CalPoint> calPoints = new Vector<CalPoint>();
		// The table always has five rows, indices 0 to 4, whatever the number of calibration
		// points taken.
		for (int i = 0; i < 5; i++) {
			CalPoint calPoint = new CalPoint();
			calPoint.setAdcCount(calInfo.getAdcCount(i));
			calPoint.setValue(calInfo.getValue(i));
			calPoints.add(calPoint);
		}
		return calPoints;
	}

	public void updateListOfCountBy(ArrayList<MsiCountby> listOfSuggestedCB) {
		// The vector is refilled in place, so the count-by model that getModel(2) returns shows
		// the new entries, such as a count-by of 5 with 1 decimal shown as "0.5" if normalization
		// divides by ten per decimal.
		m_listOfCountBy.clear();
		for (MsiCountby cb : listOfSuggestedCB) {
			m_listOfCountBy.addElement(Float.toString(MsiCountby.getNormalizedCountBy(cb.getCountbyInt(),
					cb.getDecimalPoint())));
		}
	}

	public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB) {
		m_listOfCountBy.clear();
	}

	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		// Stopping first ends the old worker and calibrator before start reads the newly focused
		// device.
		stop();
		start();
	}

}
