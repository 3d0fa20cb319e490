/*
 * Runs a step-by-step load cell calibration on the focused device, splitting the work between
 * UI-side callbacks and one background worker. The shared state is the UI step held in the current
 * calibration info. At each even step the presenter waits for the user, and nextAction(199) reads
 * the view input and moves to the next odd step. The worker loop then sends that odd step's device
 * command and moves on to the next even step, or to -12 on failure. The worker publishes the info
 * back to onProgress, which relabels the view, and onComplete handles the info returned at step 10
 * (save) or 11 (cancel). bindView must be called before start, which creates and launches the
 * worker.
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

public class LoadcellCCalPresenter implements PresenterInterface<Device, RootView>
{
    private final static Logger       Log                  = LoggerFactory.getLogger(LoadcellCCalPresenter.class);


    /**
     * Other private members
     */
    private int                       m_status;
    /**
     * Key under which setStatus mirrors this presenter's status into the app run mode.
     */
    private int                       m_runModeId;
    private Vector<String>            m_listOfSensorID;
    private Vector<String>            m_listOfUnit;
    private Vector<String>            m_listOfCountBy;
    /**
     * Combo-box models returned by getModel, keyed 0 = sensor IDs, 1 = units, 2 = count-bys,
     * filled in init.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap         = new HashMap<Integer, Vector<String>>();
    private LoadcellCalPresenter.View           m_rootView;


    /**
     * When true, the worker skips its periodic ADC reads and no calibration step is accepted,
     * because the UI step is parked at 1000.
     */
    boolean                           m_isAProfile         = false;
    Calibration                       m_calibrator;
    SensorCalInfo                     m_calInfo;
    ArrayList<SensorCalInfo>          m_calInfos;
    UI_Steps                          mUiStep;
    GenericDevice                     m_device;
    ArrayList<Sensor>                 mSensors;
    CalGuiTableModel                  mCalTableModel;
    /**
     * Snapshot of the edited table rows that the worker writes to the device on its next pass
     * after nextAction(3000).
     */
    Vector<CalPoint>                     m_modifiedCalPoints;
    private AppEngine                 mAppEngine;


    /**
     * One-shot flags raised by the worker before a publish and cleared by the UI side. The table
     * flag is cleared in showExistingCalInfo and the UI flag at the end of onProgress, so labels
     * and tables are rebuilt once per step change and not on every ADC refresh.
     */
    private boolean                   m_isOkToUpdateCalTable = false;
    private int                       m_modifiedCalTableNum  = 0;
    /**
     * Requests raised by nextAction on the UI side and consumed, then cleared, by the worker loop,
     * which performs the device write or save.
     */
    private boolean                   m_needToWriteToCalTable = false;
    private boolean                   m_needToSaveCalTable   = false;
    private boolean                   m_needToShowSaveButton = false;
    private boolean                   m_isOkToUpdateUI       = false;
    private boolean                   m_isOkToShowError      = false;
    /**
     * Step handed from the UI side to the worker (10 finish, 11 cancel). The worker takes it with
     * getAndSet(0), so each request is applied once, and 0 means no request.
     */
    private final AtomicInteger m_requestedStep = new AtomicInteger(0);

    AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

    public LoadcellCCalPresenter(int runModeId, AppEngine appEngine)
    {
        m_runModeId = runModeId;
        mAppEngine = appEngine;
        // The focused connected device is cast to GenericDevice, so construction assumes one is
        // connected and of that type; start repeats these lookups to pick up a changed device.
        m_device = (GenericDevice) this.mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        m_calInfos = m_device.getSensorCalInfos();
        mUiStep = m_device.getUIsteps();
        m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());

        // device type 2 is a profile, 1 is a load cell
        if (m_device.getDeviceType() == 2) {
            m_isAProfile = true;
            // Step 1000 matches no worker case, so for a profile the worker only idles.
            m_calInfo.setUiStep(1000);
        }
        else if (m_device.getDeviceType() == 1) {
            m_isAProfile = false;
            m_calInfo.setUiStep(0);
        }

        m_modifiedCalPoints = new Vector<CalPoint>();

        m_WorkerThread = null;

        init();
    }

    /**
     * Fills the fixed choice lists that the view reads through getModel. The count-by list can
     * later be rebuilt by updateListOfCountBy.
     */
    protected void init()
    {

        this.m_listOfSensorID = new Vector<String>();
        this.m_listOfSensorID.addElement("1");
        this.m_listOfSensorID.addElement("2");
        this.m_listOfSensorID.addElement("3");
        this.m_listOfSensorID.addElement("4");

        this.m_listOfUnit = new Vector<String>();
        this.m_listOfUnit.addElement("LB");
        this.m_listOfUnit.addElement("KG");
        this.m_listOfUnit.addElement("TON");
        this.m_listOfUnit.addElement("Metric TON");
        this.m_listOfUnit.addElement("OZ");
        this.m_listOfUnit.addElement("GRAM");
        this.m_listOfUnit.addElement("KNewton");

        this.m_listOfCountBy = new Vector<String>();
        this.m_listOfCountBy.addElement("0.1");
        this.m_listOfCountBy.addElement("0.2");
        this.m_listOfCountBy.addElement("0.5");
        this.m_listOfCountBy.addElement("1.0");
        this.m_listOfCountBy.addElement("2.0");
        this.m_listOfCountBy.addElement("5.0");

        this.m_vectorModelMap.put(0, this.m_listOfSensorID);
        this.m_vectorModelMap.put(1, this.m_listOfUnit);
        this.m_vectorModelMap.put(2, this.m_listOfCountBy);
    }

    @Override
    public void create()
    {
    }

    @Override
    public void start()
    {
        Log.info(" start()");

        // Status 1 while calibrating. onComplete sets 2.
        this.setStatus(1);
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        m_calInfos = m_device.getSensorCalInfos();
        mUiStep = m_device.getUIsteps();
        m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        // A fresh run starts with no calibration points, which also keeps the finish button hidden
        // at step 8.
        m_calInfo.setNumberOfCalPoint(0);
        // Lays out the view for step 0, where the user picks the load cell; m_rootView must
        // already be bound.
        m_rootView.dynamicPresentViewComponents(0);

        if (m_device.getDeviceType() == 2) {
            m_calInfo.setUiStep(1000);
            m_isAProfile = true;
            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");
        }
        else if (m_device.getDeviceType() == 1) {
            m_isAProfile = false;
            m_calInfo.setUiStep(0);
            // The calibrator is created only once and kept across restarts until stop or
            // completion shuts it down.
            if (m_calibrator == null)
                m_calibrator = new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(), 48, m_calInfos,
                        mSensors);
            m_rootView.enabledAllUiItems(true);
            m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableVisible(false);
            m_rootView.setCalTableEnable(false);
        }

        m_isOkToShowError = false;

        // Clears any stale finish or cancel request, so the new worker does not end immediately.
        m_requestedStep.set(0);
        // Replaces any previous worker, waiting for it to terminate first, before launching the
        // new loop.
        createCalibrationWorkerThread();

        m_WorkerThread.executeTask();
    }

    @Override
    public void stop()
    {
        Log.info(" stop()");

        // Cancellation is retried until the worker reports terminated, so the calibrator below is
        // not shut down while the loop may still be using it.
        if (m_WorkerThread != null) {
            // keep cancelling until the background task has terminated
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

    @Override
    public void destroy()
    {
    }

    @Override
    public void bindView(RootView rootView)
    {
        m_rootView = (LoadcellCalPresenter.View) rootView;
    }

    @Override
    public RootView getView()
    {
        return (RootView) m_rootView;
    }

    @Override
    public void onIoStreamChanged()
    {
    }

    @Override
    public void unbindView(RootView rootView)
    {
    }

    @Override
    public void setModel(Device model)
    {
    }

    @Override
    public Device getModel()
    {
        return null;
    }
    
	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		// A device change restarts everything: stop ends the worker and calibrator, and start
		// re-reads the new focused device.
		this.stop();
		this.start();		
	}

    @Override
    public void setStatus(int status)
    {
        m_status = status;
        // Keeps the app-wide run mode in step with this presenter under m_runModeId.
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    @Override
    public int getStatus()
    {
        return m_status;
    }

    @Override
    public void cancel()
    {
        // Both the request and the step are set. The worker reapplies the request at the top of
        // its next pass, so the cancel holds even if the worker overwrote the step in between.
        m_requestedStep.set(11);
        m_calInfo.setUiStep(11);
    }

    @Override
    public void finish()
    {
        m_requestedStep.set(10);
        m_calInfo.setUiStep(10);
    }

    /**
     * Action 199 advances the wizard, 3000 stages the edited calibration table for writing, and
     * 3001 asks for the configuration to be saved. The last two only raise flags that the worker
     * acts on, and other IDs are ignored.
     */
    @Override
    public void nextAction(int actionId)
    {
        switch (actionId) {
        case 199: {
            this.advanceToNextCalStep();
            break;
        }
        case 3000: {
            // Each row is copied into a new CalPoint, so later edits in the table model do not
            // change the points the worker is about to write.
            Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
            Vector<CalPoint> newCalPoints = new Vector<CalPoint>();
            int modPntCnt = 0;
            for (CalPoint calPoint : calPoints) {
                CalPoint cp = new CalPoint();
                cp.setAdcCount(calPoint.getAdcCount());
                cp.setValue(calPoint.getValue());
                newCalPoints.add(cp);
            }
            m_modifiedCalPoints = newCalPoints;
            m_needToWriteToCalTable = true;
            m_needToShowSaveButton = true;
            m_rootView.setSaveButtonVisible(true);
            break;
        }
        case 3001: {
            m_needToSaveCalTable = true;
            break;
        }
        default:
            break;
        }
    }

    /**
     * Turns a user press at an even waiting step into the next odd step the worker performs, after
     * storing the view's input in the calibration info. At any other step, including the odd steps
     * being processed and -12, the press does nothing.
     */
    private void advanceToNextCalStep()
    {
        switch (m_calInfo.getUiStep()) {
        case 0: {
            // The chosen load cell's info replaces m_calInfo, so the worker and later steps act on
            // that sensor instead of the one focused at start.
            int lcID = m_rootView.getLoadcellID();
            SensorCalInfo newCalInfo = m_device.getSensorCalInfo(lcID);
            if (m_calibrator == null)
                m_calibrator = new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(), 48, m_calInfos,
                        mSensors);
            if (m_calibrator != null) {
                m_calibrator.selectSensor(m_rootView.getLoadcellID());
                m_calInfo = newCalInfo;
                // Step 1 makes the worker check legal-for-trade mode and read the existing
                // calibration.
                m_calInfo.setUiStep(1);
            }
            break;
        }
        case 2: {
            m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableEnable(false);
            m_needToShowSaveButton = false;

            // Capacity and unit are stored before step 3, because the worker's setUnitAndCapacity
            // sends them from this info.
            m_calInfo.setCapacity(m_rootView.getCapapcity());
            m_calInfo.setUnit((byte) m_rootView.getUnit());
            m_calInfo.setUiStep(3);
            break;
        }
        case 4: {
            m_calInfo.setUserWantedCBSelection(m_rootView.getCBSelection());
            m_calInfo.setUiStep(5);
            break;
        }
        case 6: {
            // Step 6 needs no input. Step 7 makes the worker set the zero point with the test
            // weight unloaded.
            m_calInfo.setUiStep(7);
            break;
        }
        case 8: {
            // The entered test weight goes to the device at step 9, which also switches constant
            // calibration on and off around it.
            m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
            m_calInfo.setUiStep(9);
            break;
        }
        // Step 13 is set by onComplete. The next press discards the old calibrator and restarts
        // the whole wizard through start.
        case 13: {
            if (m_calibrator != null) {
                m_calibrator.shutdown();
                m_calibrator = null;
            }
            m_calInfo.setNumberOfCalPoint(0);
            start();
        }
        default:
            break;
        }
    }

    @Override
    public void viewRequestUpdate(int actionId, int viewCompId)
    {
    }

    @Override
    public Vector<String> getModel(int modelCompId)
    {
        // Returns null for an ID other than 0, 1 or 2.
        return this.m_vectorModelMap.get(modelCompId);
    }

    @Override
    public void updateFromModelTOView(int viewCompId)
    {
    }

    @Override
    public void updateFromViewToModel(int viewCompId)
    {
    }

    @Override
    public void updateFromViewToModel(int viewCompId, int viewOption)
	{
	}

    @Override
    public boolean isAllowUpdateViewToModel()
    {
        return false;
    }

    /**
     * Builds the worker but does not start it. start calls executeTask afterwards.
     */
    public void createCalibrationWorkerThread()
    {
        if (m_WorkerThread != null) {
            while (!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }

        m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>() {
            @Override
            public SensorCalInfo doBackgroundTask()
            {
                // Counts 100 ms sleeps, so the ADC read happens on the 10th pass; for example,
                // passes 1 to 9 only sleep and pass 10 reads and resets to 0.
                int millSecTickCnt = 0;
                while (!isCancelled()) {
                    // A pending finish or cancel from the UI side overrides whatever step the loop
                    // is on.
                    int requestedStep = m_requestedStep.getAndSet(0);
                    if (requestedStep != 0) {
                        m_calInfo.setUiStep(requestedStep);
                    }
                    switch (m_calInfo.getUiStep()) {
                    case 1: {
                        // Any calibration mode left open on the device is exited before the
                        // legal-for-trade status is read.
                        m_calibrator.cancelAndExit();
                        m_calibrator.getLegalTradeStatus();

                        // A legal-for-trade device is refused here, and onProgress then prompts
                        // the user to press the calibration switch instead of showing an error
                        // code.
                        if (!m_calInfo.isLegalForTradeMode()) {
                            // Error status 31 skips the read, and then also fails the success test
                            // below.
                            if (m_calInfo.getCmdErrorStatus() != 31) {
                                m_calibrator.acquireExistingCalInfo();
                            }
                            // Besides 0, error status 255 is accepted here, but only at this step;
                            // later steps require exactly 0.
                            if ((m_calInfo.getCmdErrorStatus() == 0
                                    || m_calInfo.getCmdErrorStatus() == 255) && m_calInfo.getCmdCommunicationStatus() == 0) {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(2);
                            }
                            else {
                                m_calInfo.setUiStep(-12);
                                // On failure the step before the problem is where onProgress
                                // returns the wizard after showing the error, so the user can
                                // repeat that input; here that means selecting the load cell
                                // again.
                                m_calInfo.setUiStepBeforeProblem(0);
                                m_isOkToShowError = true;
                            }
                        }
                        else {
                            m_isOkToUpdateCalTable = false;
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(0);
                            m_isOkToShowError = true;
                        }
                        m_isOkToUpdateUI = true;
                        publishUpdateInfo(m_calInfo);
                        break;
                    }
                    case 3: {
                        // Sends the capacity and unit stored at step 2, then rereads the
                        // calibration so the view can show it and the count-by suggested for step
                        // 4.
                        m_calibrator.setUnitAndCapacity();
                        if (m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateCalTable = true;
                            m_calInfo.setUiStep(4);
                        }
                        else {
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(2);
                            m_isOkToShowError = true;
                        }
                        m_isOkToUpdateUI = true;
                        publishUpdateInfo(m_calInfo);
                        break;
                    }
                    case 5: {
                        m_calibrator.setWantedCountby();
                        if (m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateCalTable = true;
                            m_calInfo.setUiStep(6);
                        }
                        else {
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(4);
                            m_isOkToShowError = true;
                        }
                        m_isOkToUpdateUI = true;
                        publishUpdateInfo(m_calInfo);
                        break;
                    }
                    case 7: {
                        m_calibrator.setZeroPoint();
                        if (m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateCalTable = true;
                            m_calInfo.setUiStep(8);
                        }
                        else {
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(6);
                            m_isOkToShowError = true;
                        }
                        m_isOkToUpdateUI = true;
                        publishUpdateInfo(m_calInfo);
                        break;
                    }
                    case 9: {
                        // Constant calibration is enabled only for the test-weight command and is
                        // switched back off after a successful one.
                        m_calInfo.setCCalEnabled((byte) 1);
                        m_calibrator.setCCALState();
                        m_calibrator.setTestWeight();
                        if (m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
                            m_isOkToUpdateCalTable = true;
                            m_calInfo.setCCalEnabled((byte) 0);
                            m_calibrator.setCCALState();
                            // The point count is raised only on success. It goes straight to step
                            // 10, so the next pass saves and ends the run.
                            m_calInfo.autoIncrementNumCalPoint();
                            m_calibrator.acquireCurrentCalInfo();
                            m_calInfo.setUiStep(10);
                        }
                        else {
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(8);
                            m_isOkToShowError = true;
                        }
                        m_isOkToUpdateUI = true;
                        publishUpdateInfo(m_calInfo);
                        break;
                    }
                    case 10: {
                        // A failed save is sent back to step 8 and the loop keeps running, so the
                        // user can retry the test weight.
                        m_calibrator.saveAndExit();
                        if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
                            m_calInfo.setUiStep(-12);
                            m_calInfo.setUiStepBeforeProblem(8);
                            m_isOkToShowError = true;
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        try {
                            // Waits 100 ms after the save before rereading the calibration and the
                            // constant calibration that onComplete displays.
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();  // no problem
                        }
                        m_calibrator.acquireCurrentCalInfo();
                        m_isOkToUpdateCalTable = true;
                        m_isOkToUpdateUI = true;
                        m_calibrator.readConstantCal();
                        // Returning ends the loop with step 10 left in place, which onComplete
                        // reads as a successful calibration.
                        return m_calInfo;
                    }
                    case 11: {
                        m_calibrator.cancelAndExit();
                        // Cancel leaves step 11, so onComplete reports the calibration as
                        // cancelled.
                        return m_calInfo;
                    }
                    default:
                        break;
                    }
                    // Staged table edits are written on this pass, whatever the step, and the flag
                    // is cleared first so a new edit made during the write is kept for the next
                    // pass.
                    if (m_needToWriteToCalTable) {
                        m_needToWriteToCalTable = false;
                        m_calibrator.writeCalPoints(m_modifiedCalTableNum, m_modifiedCalPoints);
                    }
                    if (m_needToSaveCalTable) {
                        // After saving, the existing calibration is reread and the save button
                        // hidden on the next onProgress.
                        m_calibrator.saveConfig();
                        m_needToSaveCalTable = false;
                        m_needToShowSaveButton = false;
                        m_calibrator.acquireExistingCalInfo();
                    }

                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();  // no problem
                    }

                    // refresh the ADC reading roughly once a second
                    if (!m_isAProfile && ++millSecTickCnt > 9) {
                        millSecTickCnt = 0;
                        m_calibrator.readAdcCount();
                        publishUpdateInfo(m_calInfo);
                    }

                }
                return m_calInfo;
            }

            // Only the last published chunk is used. Every publish in the loop passes m_calInfo,
            // so it carries the latest state.
            @Override
            public void onProgress(List<SensorCalInfo> chunks)
            {
                Log.info(" process()");
                SensorCalInfo calInfo = chunks.get(chunks.size() - 1);
                switch (calInfo.getUiStep()) {
                case -12: {
                    // The flag makes the error show only once, even if several publishes arrive
                    // while the step is -12.
                    if (m_isOkToShowError) {
                        m_isOkToShowError = false;
                        if (m_calInfo.getCmdCommunicationStatus() != 0) {
                            m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));
                        }
                        else {
                            if (m_calInfo.isLegalForTradeMode())
                                m_rootView.promt_user_press_cal_switch();
                            else
                                m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
                        }
                        m_calInfo.setCmdErrorStatus(0);
                        // Restores the even waiting step recorded by the worker, so the next press
                        // retries the failed step.
                        m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
                    }
                    // Returns early, so the error case leaves the current-value display and the
                    // layout unchanged.
                    return;
                }
                case 2: {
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
                }
                case 4: {
                    if (m_isOkToUpdateCalTable) {
                        showExistingCalInfo(calInfo);
                    }
                    if (m_isOkToUpdateUI) {
                        m_rootView.setCountBy(calInfo.getSuggestedCB());
                        m_rootView.setActionButtonText(" Set Selected Countby ");
                        m_rootView.setCalStepText("Step 3. Set Selected Countby ");
                    }
                    break;
                }
                case 6: {
                    if (m_isOkToUpdateUI) {
                        m_rootView.setActionButtonText(" Unload Test Weight ");
                        m_rootView.setCalStepText("Step 4. Unload Test Weight ");
                    }
                    if (m_isOkToUpdateCalTable) {
                        showExistingCalInfo(calInfo);
                    }
                    break;
                }
                case 8: {
                    if (m_isOkToUpdateUI) {
                        String stepLabel = "Set Constant Cal # ";
                        m_rootView.setTestWeightLabelText(stepLabel);
                        m_rootView.setActionButtonText(stepLabel);
                        m_rootView.setCalStepText("Step 5. " + stepLabel);
                    }

                    // The finish button only appears once at least one constant calibration point
                    // exists.
                    if (m_calInfo.getNumberOfCalPoint() > 0) {
                        m_rootView.setFinishButtonVisible(true);

                        if (m_isOkToUpdateCalTable) {
                            showExistingCalInfo(calInfo);
                        }
                    }
                    break;
                }
                }
                // Later publishes at the same step, such as the periodic ADC refreshes, leave the
                // labels alone.
                m_isOkToUpdateUI = false;
                // Positive steps show live readings. Step 0 shows dashes.
                if (calInfo.getUiStep() > 0) {
                    updateCurrentValue(calInfo);
                }
                else {
                    clearCurrentValue();
                }
                m_rootView.setSaveButtonVisible(m_needToShowSaveButton);

                // Lets the view show or hide its controls for the current step.
                m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
            }

            private void clearCurrentValue()
            {
                String valueStr = "--------";
                String adcStr = "--------";
                m_rootView.displayCurrentValue(valueStr);
                m_rootView.displayCurrentADC(adcStr);
            }

            private void updateCurrentValue(SensorCalInfo calInfo)
            {
                String adcStr = " " + calInfo.getCurrentAdcCount();
                String valueStr;
                // An invalid reading still shows the ADC count but replaces the weight with
                // dashes.
                if (calInfo.isValueValid()) {
                    valueStr = " " + calInfo.getCurrentValue();
                }
                else {
                    valueStr = "--------";
                }
                m_rootView.displayCurrentValue(valueStr);
                m_rootView.displayCurrentADC(adcStr);

            }

            @Override
            public void onComplete(SensorCalInfo calInfo)
            {
                // Runs with the info returned by the loop. Step 10 means success and any other
                // step means cancelled.
                setStatus(2);
                if (calInfo != null) {
                    showExistingCalInfo(calInfo);
                    m_rootView.setActionButtonText("Start a New Calibration");
                    if (calInfo.getUiStep() == 10) {
                        m_rootView.setCalStepText("Load Cell Successfully Calibrated");
                        m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
                    }
                    else {
                        m_rootView.setCalStepText("Load Cell Calibration Cancelled.");
                    }
                    clearCurrentValue();
                    m_rootView.setUpdateButtonVisible(false);
                    m_rootView.setSaveButtonVisible(false);
                    m_rootView.setCalTableEnable(false);
                    // Step 13 makes the next action press restart the wizard through
                    // advanceToNextCalStep.
                    calInfo.setUiStep(13);
                    m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
                }

                // The calibrator is shut down and cleared here, so a restart through step 13 or
                // start creates a new one.
                if (m_calibrator != null)
                    m_calibrator.shutdown();
                m_calibrator = null;
            }

        };
    }

    /**
     * Shows the calibration header and a fresh table model for the given info. The update button
     * and table editing are enabled only while m_calInfo is at step 2 or earlier, and table edits
     * are staged back through nextAction(3000).
     */
    public void showExistingCalInfo(SensorCalInfo calInfo)
    {
        // Sensor IDs are shown one-based; an ID of 0 appears as "sensor ID: 1".
        String calHeaderStr = " sensor ID: " + (calInfo.getSensorID() + 1) + " status: " + calInfo.getStatus() + " Cap: " + calInfo.getCapacity() + " countBy: "
                + MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(), calInfo.getCountby().getDecimalPoint()) + " unit: "
                + GenericSensor.getUnitName(calInfo.getCountby().getUnit()) + "\n";
        m_rootView.setUnit(calInfo.getCountby().getUnit());
        m_rootView.displayCalHeader(calHeaderStr);

        Vector<CalPoint> calPoints = this.getCalPoints(calInfo);

        String[] headingStr = { "ADC Count ", "Weight" };

        // The new model also becomes the source that nextAction(3000) copies rows from.
        mCalTableModel = new CalGuiTableModel(calPoints, headingStr);

        m_rootView.updateCalTable(mCalTableModel);
        if (m_calInfo.getUiStep() <= 2) {
            m_rootView.setUpdateButtonVisible(true);
            m_rootView.setCalTableEnable(true);
        }
        // Clearing the flag means the worker must raise it again before the next rebuild.
        m_isOkToUpdateCalTable = false;
    }

    private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo)
    {
        Vector<CalPoint> calPoints = new Vector<CalPoint>();
        // The table always has exactly five rows, for point indices 0 to 4, whatever the info's
        // point count.
        for (int i = 0; i < 5; ++i) {
            CalPoint calPoint = new CalPoint();
            calPoint.setAdcCount(calInfo.getAdcCount(i));
            calPoint.setValue(calInfo.getValue(i));
            calPoints.add(calPoint);
        }
        return calPoints;
    }

    /**
     * Replaces the count-by choices in place. The same vector is returned by getModel(2), so the
     * view sees normalised values such as 0.5 or 1.0 as strings.
     */
    public void updateListOfCountBy(ArrayList<MsiCountby> listOfSuggestedCB)
    {
        m_listOfCountBy.clear();
        for (MsiCountby cb : listOfSuggestedCB) {
            m_listOfCountBy.addElement(Float.toString(MsiCountby.getNormalizedCountBy(cb.getCountbyInt(), cb.getDecimalPoint())));
        }
    }

    public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB)
    {
        // Empties the shared count-by list and adds nothing to it.
        m_listOfCountBy.clear();
    }

}
