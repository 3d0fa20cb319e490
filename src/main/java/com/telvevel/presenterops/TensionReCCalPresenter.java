/*
 * Runs an on-device tension calibration for the focused sensor as a numbered-step workflow shared
 * between caller actions and a background worker. The constructor and start() bind the focused
 * device, its sensors and scratch calibration infos, and use element 0 of those infos as the
 * working record whose UI step selects what the worker does next. Actions such as nextAction,
 * cancel and finish change that step, or queue one through an atomic field, and set flags. The
 * worker loop sends the matching calibrator commands, advances or diverts the step to the error
 * step -12, and publishes the record. onProgress and onComplete turn published records into view
 * updates. start() must run after bindView, since it writes to the view straight away.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.controllers.calibration.CalPoint;
import com.telvevel.core.controllers.calibration.Calibration;
import com.telvevel.core.controllers.calibration.TensionCalibrationRemote;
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

public class TensionReCCalPresenter implements PresenterInterface<Device, RootView> {
    private static final Logger Log = LoggerFactory.getLogger(TensionReCCalPresenter.class);

    private int m_status;
    private Vector<String> m_listOfRopeName;
    private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<>();
    /**
     * Set by the worker after rebuilding rope names; onProgress pushes the names to the view once,
     * selects index 0 and clears it.
     */
    private boolean m_isNeedToUpdateRopeNames = false;

    /**
     * Cal table number used to index m_calInfos for display and to address calibrator commands; it
     * falls back to 0 when the selected rope index is out of range.
     */
    private int m_activeCalTableNum;
    private int m_runModeId;
    private AppEngine mAppEngine;
    private TensionReCalPresenter.View m_rootView;

    /**
     * True for device type 2, which cannot be calibrated; the worker then skips its periodic ADC
     * reads.
     */
    boolean m_isAProfile = false;

    Calibration m_calibrator;
    SensorCalInfo m_calInfo;
    /**
     * Scratch infos from the device: element 0 is the working record driving the steps, and the
     * table views use the element at m_activeCalTableNum.
     */
    ArrayList<SensorCalInfo> m_calInfos;
    UI_Steps mUiStep;
    GenericDevice m_device;
    ArrayList<Sensor> mSensors;
    CalGuiTableModel mCalTableModel;
    /**
     * Independent copy of the edited table points, written to the device by the worker when
     * m_needToWriteToCalTable is set.
     */
    Vector<CalPoint> m_modifiedCalPoints;

    /**
     * Gate for redrawing the cal table: steps set it after fresh data arrives and
     * showExistingCalInfo clears it, so each fetch is shown once.
     */
    private boolean m_isOkToUpdateCalTable = false;
    private int m_modifiedCalTableNum;

    private boolean m_needToWriteToCalTable = false; // a flag to trigger write cal point to MPU
    private boolean m_needToSaveCalTable = false;    // a flag to trigger saving the cal table
    private boolean m_needToShowSaveButton = false;  // a flag to keep show save button till save action is completed.

    /**
     * One-shot guard so each error reaching step -12 is reported to the user just once.
     */
    private boolean m_isOkToShowError = false;
    /**
     * Step requested from outside the worker, taken by the worker with getAndSet(0), so 0 means
     * nothing pending and each request is applied once.
     */
    private final AtomicInteger m_requestedStep = new AtomicInteger(0);

    public TensionReCCalPresenter(int runModeId, AppEngine appEngine) {
        m_runModeId = runModeId;
        mAppEngine = appEngine;

        // Assumes a focused connected device whose device is a GenericDevice; the focus sensor ID
        // indexes mSensors directly.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();
        m_activeCalTableNum = mSensors.get(mUiStep.getFocusSensorID()).getActiveCalTableID();
        mUiStep.setFocusCalTableNum(m_activeCalTableNum);
        m_calInfos = m_device.getSensorScratchCalInfos();
        m_calInfo = m_calInfos.get(0);
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        // Type 2 parks the step at 1000, which no worker case handles; type 1 starts at -4, the
        // header/legal-trade check; any other type leaves the step as it was.
        if (m_device.getDeviceType() == 2) {
            m_isAProfile = true;
            m_calInfo.setUiStep(1000);
        } else if (m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            m_calInfo.setUiStep(-4);
        }

        m_modifiedCalPoints = new Vector<CalPoint>();

        m_WorkerThread = null;

        init();
    }

    protected void init() {
        m_listOfRopeName = new Vector<String>();
    }

    public void create() {

    }

    public void start() {
        Log.info(" start()");
        setStatus(1);

        // References are fetched again because onChangeDevice calls stop() then start(), and the
        // focused device may be a different one by then.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        m_calInfos = m_device.getSensorScratchCalInfos();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();

        m_calInfo = m_calInfos.get(0);
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        // Resets the working record to zero points and step -4 so a restarted run begins with the
        // header check.
        m_calInfo.setNumberOfCalPoint(0);
        m_calInfo.setUiStep(-4);
        m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfo);

        if (m_device.getDeviceType() == 2) {
            m_isAProfile = true;
            m_calInfo.setUiStep(1000);

            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");

        } else if (m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            // An existing calibrator is reused; stop(), step 13 and onComplete discard it so the
            // next start builds a new one for the current stream and device.
            if (m_calibrator == null) // instantiates a Calibrator
            {
                m_calibrator = new TensionCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(), 48,
                        m_calInfos, mSensors);
                m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), mUiStep.getFocusSensorID());
            }

            m_rootView.enabledAllUiItems(true);
            m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableVisible(false);
            m_rootView.setCalTableEnable(false);

        }

        m_isOkToShowError = false;

        // Drops any step requested before this restart so it is not applied to the new run.
        m_requestedStep.set(0);
        createCalibrationWorkerThread();
        m_WorkerThread.executeTask(new SensorCalInfo[0]);
    }

    public void stop() {
        Log.info(" stop()");
        if (m_WorkerThread != null) {
            // Requests cancellation repeatedly and busy-waits until the task reports it has
            // terminated.
            while (!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
        }

        if (m_calibrator != null) {
            m_calibrator.shutdown();
            m_calibrator = null;
        }
    }

    public void destroy() {
    }

    @Override
    public void bindView(RootView view) {
        m_rootView = (TensionReCalPresenter.View) view;
    }

    @Override
    public RootView getView() {
        return (RootView) m_rootView;
    }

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
    public void setModel(Device model) { }
    @Override
    public Device getModel(){
        return null;
    }
    @Override
    public void updateFromModelTOView(int sensorID) {}
    @Override
    public void updateFromViewToModel(int sensorID) {}

    @Override
    public void viewRequestUpdate(int what, int valueUpdate) {}

    @Override
    public void unbindView(RootView view) {}

    public void onChangeDevice() {
        Log.info(" onChangeDevice()");
        stop();
        start();
    }

    public void cancel() {
        // Queued for the worker and also written to the record at once; on its next pass the
        // worker takes the queued value, runs cancelAndExit and ends the task.
        m_requestedStep.set(11);
        m_calInfo.setUiStep(11);
    }

    public void finish() {
        // Step 10 makes the worker save and exit on the device, then read back the constant cal
        // and end the task.
        m_requestedStep.set(10);
        m_calInfo.setUiStep(10);
    }

    /**
     * Codes: -2 picks the rope and returns to step 0, 199 advances the current step, 3000 queues a
     * write of the edited table, 3001 queues a save; other codes do nothing.
     */
    public void nextAction(int what) {
        switch (what) {
            case -2: {
                int ropeNameIndex = m_rootView.getRopeNameSelectedIndex();
                m_activeCalTableNum = convertSelectedIndexToCalTableNum(ropeNameIndex);
                mUiStep.setFocusCalTableNum(m_activeCalTableNum);
                m_calInfo = m_calInfos.get(0);
                m_calInfo.setSensorID(mUiStep.getFocusSensorID());
                m_calInfo.setUiStep(0);
                m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfos.get(m_activeCalTableNum));
            }
            break;

            case 199:
                advanceToNextCalStep();
                break;

            // Copies each point out of the table model so later edits in the table cannot change
            // what the worker writes; the target table is fixed to the active one at this moment.
            case 3000: { // Mark up the cal table value
                Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
                m_modifiedCalTableNum = m_activeCalTableNum;
                Vector<CalPoint> modifiedCalPoints = new Vector<CalPoint>();
                int i = 0;
                for (CalPoint calPoint : calPoints) {
                    CalPoint cp = new CalPoint();
                    cp.setAdcCount(calPoint.getAdcCount());
                    cp.setValue(calPoint.getValue());
                    modifiedCalPoints.add(cp);
                }
                m_modifiedCalPoints = modifiedCalPoints;
                m_needToWriteToCalTable = true;
                // The save button stays visible, and onProgress keeps reapplying that, until the
                // worker completes a save.
                m_needToShowSaveButton = true;
                m_rootView.setSaveButtonVisible(true);
            }
            break;

            // Only sets the flag; the worker performs saveConfig on its next pass and then reloads
            // the existing cal info.
            case 3001: {
                m_needToSaveCalTable = true;
            }
            break;

            default:
                break;
        }
    }

    /**
     * Handles user-confirmed steps (0, 6, 8, 13) by moving to the step the worker acts on (1, 7,
     * 9) or by restarting; in any other step the action is ignored.
     */
    private void advanceToNextCalStep() {
        switch (m_calInfo.getUiStep()) {
            case 0: {
                int ropeNameIndex = m_rootView.getRopeNameSelectedIndex();
                m_activeCalTableNum = convertSelectedIndexToCalTableNum(ropeNameIndex);
                mUiStep.setFocusCalTableNum(m_activeCalTableNum);
                m_calInfo = m_calInfos.get(0);
                m_calInfo.setSensorID(mUiStep.getFocusSensorID());
                // Without a calibrator, as for a profile device, the step stays at 0.
                if (m_calibrator != null) {
                    m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), mUiStep.getFocusSensorID());
                    m_calInfo.setUiStep(1);
                }
            }
            break;
            case 6: {
                m_rootView.setUpdateButtonVisible(false);
                m_rootView.setSaveButtonVisible(false);
                m_needToShowSaveButton = false;
                m_calInfo.setUiStep(7);
            }
            break;
            case 8: {
                // The weight entered in the view is stored before step 9, where the worker sends
                // it with setTestWeight.
                m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
                m_calInfo.setUiStep(9);
            }
            break;
            // Step 13 is set by onComplete; the next action discards the calibrator and calls
            // start(), which builds a fresh one and a new worker.
            case 13: {
                if (m_calibrator != null) {
                    m_calibrator.shutdown();
                    m_calibrator = null;
                }
                m_calInfo.setNumberOfCalPoint(0);
                start();
            }
            break;

            default:
                break;
        }
    }


    /**
     * Maps a rope list index to a cal table number through sensor 0's calibrated IDs, built in the
     * same order as the rope names; for example IDs [2, 5] give table 5 for index 1 and table 0
     * for index -1 or 2.
     */
    private int convertSelectedIndexToCalTableNum(int selectedIndex) {
        Sensor sensor = m_device.getSensor(0);
        ArrayList<Integer> calTableIds = sensor.getCalibratedTableIds();
        int calTableNum = 0;
        if (selectedIndex >= 0 && selectedIndex < calTableIds.size()) {
            calTableNum = calTableIds.get(selectedIndex);
        }
        return calTableNum;
    }

    @Override
    public Vector<String> getModel(int modelID) {
        // Returns null for any ID with no entry.
        return m_vectorModelMap.get(modelID);
    }
    @Override
    public void updateFromViewToModel(int modelID, int arg1) { }

    @Override
    public boolean isAllowUpdateViewToModel(){
        return false;
    }

    AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

    /**
     * Cancels and waits out any previous worker before building a new one, so two loops never
     * drive the calibrator at once.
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
                // Counts 100 ms passes so the live ADC value is read about once a second.
                int millSecTickCnt = 0;
                while (!isTaskCancelled()) {
                    int requestedStep = m_requestedStep.getAndSet(0);
                    if (requestedStep != 0) {
                        // A queued request overrides whatever step the record holds before the
                        // switch below reads it.
                        m_calInfo.setUiStep(requestedStep);
                    }
                    switch (m_calInfo.getUiStep()) {
                        // Leaves any calibration mode, reads the table headers and the
                        // legal-for-trade state; in legal-for-trade mode calibration is blocked
                        // and, after the prompt, the step returns to 0, otherwise rope names are
                        // rebuilt and step 0 waits for a rope choice.
                        case -4: {
                            m_calibrator.cancelAndExit();
                            m_calibrator.acquireHeaderCalInfos();
                            m_calibrator.getLegalTradeStatus();
                            if (m_calInfo.isLegalForTradeMode()) {
                                m_isOkToUpdateCalTable = false;
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(0);
                                m_isOkToShowError = true;
                            } else {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(0);
                                buildCalTableNames();
                            }
                            publishUpdateInfo(m_calInfo);
                        }
                        break;

                        // An error status of 31 skips the device commands and, being neither 0 nor
                        // 255, leads straight to the error step.
                        case 1: {
                            if (m_calInfo.getCmdErrorStatus() != 31) {
                                m_calibrator.setActiveCalTable(m_activeCalTableNum, 0);
                                m_calibrator.setRopeProperties(m_activeCalTableNum, m_calInfos);
                                m_calibrator.acquireExistingCalInfo();
                            }

                            // 255 is accepted alongside 0 as a success code here, while the later
                            // steps accept only 0.
                            if (((m_calInfo.getCmdErrorStatus() == 0) ||
                                    (m_calInfo.getCmdErrorStatus() == 255)
                                ) &&
                                    (m_calInfo.getCmdCommunicationStatus() == 0)) {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(6);
                            } else {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(0);
                                m_isOkToShowError = true;
                            }

                            publishUpdateInfo(m_calInfo);
                        }
                        break;

                        // Zeroes with the test tension removed; on failure the error step returns
                        // the user to step 6 to retry.
                        case 7: {
                            m_calibrator.setZeroPoint();
                            if ((m_calInfo.getCmdErrorStatus() == 0) &&
                                    (m_calInfo.getCmdCommunicationStatus() == 0)) {
                                m_calibrator.acquireCurrentCalInfo();
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(8);
                            } else {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(6);
                                m_isOkToShowError = true;
                            }

                            publishUpdateInfo(m_calInfo);
                        }
                        break;

                        // Turns CCal on, sends the test weight, then turns CCal off and counts one
                        // more cal point; a failure leaves CCal on and goes back to step 8.
                        case 9: {
                            m_calInfo.setCCalEnabled((byte) 1);
                            m_calibrator.setCCALState();
                            m_calibrator.setTestWeight();

                            if ((m_calInfo.getCmdErrorStatus() == 0) &&
                                    (m_calInfo.getCmdCommunicationStatus() == 0)) {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setCCalEnabled((byte) 0);
                                m_calibrator.setCCALState();
                                m_calInfo.autoIncrementNumCalPoint();
                                m_calibrator.acquireCurrentCalInfo();
                                m_calInfo.setUiStep(10);
                            } else {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(8);
                                m_isOkToShowError = true;
                            }
                            publishUpdateInfo(m_calInfo);
                        }
                        break;

                        // Saves and exits on the device; on failure the break leaves the switch
                        // and the loop continues so the error can be shown and step 8 retried.
                        case 10: {
                            m_calibrator.saveAndExit();
                            if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(8);
                                m_isOkToShowError = true;
                                publishUpdateInfo(m_calInfo);
                                break;
                            }
                            // Short pause after the save before reading back the current info and
                            // the constant cal.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateCalTable = true;
                            m_calibrator.readConstantCal();

                            // Returning ends the task with step 10, which onComplete reports as a
                            // successful calibration.
                            return m_calInfo;
                        }

                        case 11: {
                            m_calibrator.cancelAndExit();
                            return m_calInfo;
                        }

                        default:
                            break;
                    }

                    // Pending table writes and saves are done here, between steps, so they never
                    // run concurrently with a step's commands.
                    if (m_needToWriteToCalTable) {
                        m_needToWriteToCalTable = false;
                        m_calibrator.writeCalPoints(m_modifiedCalTableNum, m_modifiedCalPoints);
                    }

                    if (m_needToSaveCalTable) {
                        m_calibrator.saveConfig();
                        m_needToSaveCalTable = false;
                        m_needToShowSaveButton = false;
                        m_calibrator.acquireExistingCalInfo();
                    }

                    // Paces the loop at about ten passes a second; an interrupt is only logged and
                    // the loop goes on until cancelled.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!m_isAProfile) {

                        // For example, passes 1 to 9 only sleep and the 10th reads the ADC and
                        // publishes, then the count restarts.
                        if (++millSecTickCnt > 9) {
                            millSecTickCnt = 0;
                            m_calibrator.readAdcCount();
                            publishUpdateInfo(m_calInfo);
                        }
                    }
                }

                // Reached only when the task is cancelled; a step-driven finish or cancel returns
                // earlier.
                return m_calInfo;
            }

            @Override
            public void onProgress(List<SensorCalInfo> inputData) {
                Log.info(" process()");

                SensorCalInfo calInfo = inputData.get(inputData.size() - 1);

                switch (calInfo.getUiStep()) {
                    case -12:
                        // The error text is chosen by precedence: a communication error first,
                        // then the legal-for-trade prompt, then the command error code; the step
                        // then reverts to the one saved before the problem.
                        if (m_isOkToShowError) {
                            m_isOkToShowError = false;
                            if (m_calInfo.getCmdCommunicationStatus() != 0) {
                                m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));
                            } else if (m_calInfo.isLegalForTradeMode()) {
                                m_rootView.promt_user_press_cal_switch();
                            } else {
                                m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
                            }

                            m_calInfo.setCmdErrorStatus(0);
                            m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
                        }
                        // Returning here skips the rope-name and readout updates below for this
                        // batch.
                        return;

                    // Step 6 waits for the user to remove the test tension before zeroing in step
                    // 7.
                    case 6:
                        if (m_isOkToUpdateCalTable) {
                            showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                        }

                        m_rootView.setActionButtonText(" Remove Test Tension ");
                        m_rootView.setCalStepText("Step 2. Removed Test Tension ");
                        break;

                    case 8: {
                        m_rootView.setCalTableEnable(false);
                        String actionText = "Set Constant Cal #";

                        m_rootView.setTestWeightLabelText(actionText);
                        m_rootView.setActionButtonText(actionText);
                        m_rootView.setCalStepText("Step 3. " + actionText);

                        // Finish is offered once at least one point has been recorded, so a run
                        // with zero points cannot be finished from this step.
                        if (m_calInfo.getNumberOfCalPoint() > 0) {
                            m_rootView.setFinishButtonVisible(true);
                            if (m_isOkToUpdateCalTable) {
                                showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }

                if (m_isNeedToUpdateRopeNames == true) {
                    m_rootView.updateRopeName(m_listOfRopeName);
                    m_rootView.setRopeNameSelectedIndex(0);
                    m_isNeedToUpdateRopeNames = false;
                }

                // Steps above 0 show live readings; setup and error steps show dashes instead.
                if (calInfo.getUiStep() > 0) {
                    updateCurrentValue(calInfo);
                } else {
                    clearCurrentValue();
                }

                m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
                m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum));
            }

            private void clearCurrentValue() {
                String valueStr = "--------";
                m_rootView.displayCurrentValue(valueStr);
                m_rootView.displayCurrentADC(valueStr);
            }


            private void updateCurrentValue(SensorCalInfo calInfo) {
                String adcStr = " " + calInfo.getCurrentAdcCount();
                String valueStr;
                if (calInfo.isValueValid()) {
                    valueStr = " " + calInfo.getCurrentValue();
                } else {
                    valueStr = "--------";
                }
                m_rootView.displayCurrentValue(valueStr);
                m_rootView.displayCurrentADC(adcStr);
            }

            @Override
            public void onComplete(SensorCalInfo calInfo) {
                setStatus(2);

                if (calInfo != null) {
                    showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));

                    m_rootView.setActionButtonText("Start a New Calibration");
                    // Step 10 means a completed save; any other step, such as 11 from cancel, is
                    // reported as cancelled.
                    if (calInfo.getUiStep() == 10) {
                        m_rootView.setCalStepText("Rope Successfully Calibrated");
                        m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
                    } else {
                        m_rootView.setCalStepText("Tension Calibration Cancelled.");
                    }

                    clearCurrentValue();

                    m_rootView.setUpdateButtonVisible(false);
                    m_rootView.setSaveButtonVisible(false);
                    m_rootView.setCalTableEnable(false);
                    // Parks the record at step 13 so the next advance action restarts the
                    // workflow.
                    calInfo.setUiStep(13);
                    m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum));
                }

                if (m_calibrator != null) {
                    m_calibrator.shutdown();
                }
                m_calibrator = null;
            }
        };
    }

    /**
     * Shows the header and point table for one cal table and keeps the table model so nextAction
     * 3000 can read edits back from it.
     */
    public void showExistingCalInfo(SensorCalInfo sensorCalInfo) {
        // The rope number is shown 1-based, for example table 0 appears as rope #: 1.
        String calHeaderStr = " rope #: " + (sensorCalInfo.getCalTableNum() + 1) + " status: " + sensorCalInfo.getStatus() +
                " Cap: " + sensorCalInfo.getCapacity() + " countBy: " + MsiCountby.getNormalizedCountBy(sensorCalInfo.getCountby().getCountbyInt(), sensorCalInfo.getCountby().getDecimalPoint()) +
                " unit: " + GenericSensor.getUnitName(sensorCalInfo.getCountby().getUnit());
        m_rootView.displayCalHeader(calHeaderStr);

        Vector<CalPoint> calPoints = getCalPoints(sensorCalInfo);
        String[] headingStr = {"ADC Count ", "Tension"};
        mCalTableModel = new CalGuiTableModel(calPoints, headingStr);
        m_rootView.updateCalTable(mCalTableModel);

        // Editing is offered only up to step 6, before zeroing begins.
        if (m_calInfo.getUiStep() <= 6) {
            m_rootView.setUpdateButtonVisible(true);
            m_rootView.setCalTableEnable(true);
        }

        m_isOkToUpdateCalTable = false;
    }


    /**
     * Copies exactly five points, indices 0 to 4, from the info into new CalPoint objects.
     */
    private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo) {
        Vector<CalPoint> calPoints = new Vector<CalPoint>();
        for (int i = 0; i < 5; i++) {
            CalPoint calPoint = new CalPoint();
            calPoint.setAdcCount(calInfo.getAdcCount(i));
            calPoint.setValue(calInfo.getValue(i));
            calPoints.add(calPoint);
        }
        return calPoints;
    }

    /**
     * Rebuilds the rope names and sensor 0's calibrated table ID list in step, so each list index
     * maps a shown name to its cal table number.
     */
    private void buildCalTableNames() {
        Sensor sensor = m_device.getSensor(0);
        ArrayList<Integer> calTableIds = sensor.getCalibratedTableIds();
        // The sensor's own list is cleared and refilled in place, so other users of
        // getCalibratedTableIds see the new IDs.
        calTableIds.clear();
        m_listOfRopeName.clear();
        for (SensorCalInfo calInfo : m_device.getSensorScratchCalInfos()) {
            // Only tables with status 254 are listed as selectable ropes.
            if (calInfo.getStatus() == 254) {
                m_listOfRopeName.add(calInfo.getRopeDisplayName());
                calTableIds.add(calInfo.getCalTableNum());
            }
        }
        m_isNeedToUpdateRopeNames = true;
    }
}
