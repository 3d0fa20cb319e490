/*
 * Runs a step-by-step tension calibration of the focused sensor on the connected device, linking a
 * bound View, a Calibration remote and a cancellable async task. The integer uiStep in the working
 * SensorCalInfo is the shared state machine. View-side calls (nextAction, cancel, finish) move it
 * to the steps the task loop acts on. The loop sends the matching commands, then sets the next
 * waiting step or the error step -12, and publishes so onProgress can update the view. bindView
 * must run before start, which builds the calibrator and launches the loop; stop cancels the loop
 * and shuts the calibrator down.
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

/**
 * Implements the presenter contract for the tension calibration screen. Several of the generic
 * model and view update hooks are left empty; the work happens in nextAction and in the task built
 * by createCalibrationWorkerThread.
 */
public class TensionCalPresenter implements PresenterInterface<Device, RootView>
{
    private static final Logger Log = LoggerFactory.getLogger(TensionCalPresenter.class);

    /**
     * Keys for getModel(int); each one selects an option list that init places in
     * m_vectorModelMap.
     */
    public static final int MODEL_CALTABLE_NUM = 0;
    public static final int MODEL_UNIT = 1;
    public static final int MODEL_COUNTBY = 2;
    public static final int MODEL_NUMERICAL_SYS = 3;

    /**
     * Calls the presenter makes on its bound screen. Setters fill fields, buttons and the cal
     * table, and getters read the user's current entries when the user advances a step. The view
     * handed to bindView must implement this interface, because bindView casts it.
     */
    public interface View
    {

        void setCapapcity(float value);

        float getCapapcity();

        void setTestWeight(float value);

        float getTestWeight();

        void setTestWeightLabelText(String text);

        void setActionButtonText(String text);

        void setCalStepText(String text);

        void setUnit(int unit);

        int getUnit();

        int getCalTableNumber();

        void setCBSelection(int index);

        int getCBSelection();

        void promt_user_press_cal_switch();

        void dynamicPresentViewComponents(SensorCalInfo activeCalInfo, SensorCalInfo focusCalInfo,  boolean isOkToUpdateView);

        void setFinishButtonVisible(boolean visible);

        void enabledAllUiItems(boolean enable);

        void showErrorMsg(String msg);

        void displayCCal(String cal);

        int getRopeNumericalSystem();

        String getRopeName(int ropeNumericalSystem);

        void displayCurrentADC(String s);

        void displayCurrentValue(String s);

        void setCountBy(Vector<String> list);

        void displayCalHeader(String passStr);

        void updateCalTable(CalGuiTableModel model);

        void setUpdateButtonVisible(boolean visible);

        void setSaveButtonVisible(boolean visible);

        void setCalTableVisible(boolean visible);

        void setCalTableEnable(boolean enable);
    }

    /**
     * Option lists keyed by the MODEL_ constants. The map holds the same Vector objects as the
     * m_listOf fields, so refilling a list in place also changes what getModel returns.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap;

    private Vector<String> m_listOfCountBy;
    private Vector<String> m_listOfCalTableNum;
    private Vector<String> m_listOfUnit;
    private Vector<String> m_listOfNumSystem;

    /**
     * Last status passed to setStatus; start sets 1 and onComplete sets 2.
     */
    private int m_status;
    /**
     * Index into m_calInfos of the table being calibrated or edited. It is read from the view when
     * a table is selected and on the first step.
     */
    private int m_activeCalTableNum;
    private int m_runModeId;
    private View m_rootView;

    /**
     * True when the device type is 2; the UI is then disabled and the loop skips the periodic ADC
     * read.
     */
    boolean m_isAProfile = false;
    /**
     * Remote command interface. It is created lazily for device type 1, and it is shut down and
     * set to null by stop, onComplete and the restart from step 13.
     */
    Calibration m_calibrator;
    /**
     * Working calibration record, always element 0 of m_calInfos. Its uiStep is the state read by
     * both the UI callbacks and the task loop.
     */
    SensorCalInfo m_calInfo;
    /**
     * Per-sensor scratch infos from the device. Index 0 is the working record, and index
     * m_activeCalTableNum holds the focused table's header, rope data and points; when the active
     * table is 0 both are the same object.
     */
    ArrayList<SensorCalInfo> m_calInfos;
    UI_Steps mUiStep;
    GenericDevice m_device;

    ArrayList<Sensor> mSensors;
    /**
     * Table model last handed to the view by showExistingCalInfo; action 3000 reads the user's
     * edits back from it.
     */
    CalGuiTableModel mCalTableModel;
    /**
     * Detached copies of the edited points, waiting for the loop to write them to
     * m_modifiedCalTableNum.
     */
    Vector<CalPoint> m_modifiedCalPoints;

    /**
     * Set by the loop on each step change and cleared by showExistingCalInfo. The cal table is
     * therefore rebuilt once per change rather than on every periodic update, which would discard
     * the user's edits.
     */
    private boolean m_isOkToUpdateCalTable;
    /**
     * Table the pending edit belongs to, captured when the edit is queued so that a later table
     * switch cannot redirect the write.
     */
    private int m_modifiedCalTableNum;
    /**
     * Handshake flags between nextAction and the loop: action 3000 raises the write flag and
     * action 3001 raises the save flag, and the loop clears each one after running its command.
     */
    private boolean m_needToWriteToCalTable;
    private boolean m_needToSaveCalTable;
    /**
     * Whether onProgress should show the save button. It is set when edits are queued and cleared
     * on entering step 3 and after a save.
     */
    private boolean m_needToShowSaveButton;

    /**
     * Raised by the loop whenever it changes step and cleared at the end of onProgress. While it
     * is false, periodic ADC updates leave the step texts, capacity and unit fields alone, so
     * values the user is typing are not overwritten.
     */
    private boolean m_isOkToUpdateUI;
    /**
     * Lets onProgress show a failure message once per failure; the loop sets it when entering -12,
     * and onProgress clears it before showing the message.
     */
    private boolean m_isOkToShowError;
    /**
     * Step requested by cancel or finish for the loop. The loop's getAndSet(0) takes each request
     * once, and 0 means none is pending.
     */
    private final AtomicInteger m_requestedStep = new AtomicInteger(0);
    private AppEngine mAppEngine;

    /**
     * Current calibration task; createCalibrationWorkerThread replaces it and stop sets it to
     * null.
     */
    AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;
    /***************************************************************************
     * Constructor
     **************************************************************************/
    public TensionCalPresenter(int runModeId, AppEngine appEngine)
    {
        // Builds the same device, sensor and working-info links that start rebuilds, so the focus
        // table number and the option lists are set before a view is bound.
        m_vectorModelMap = new HashMap<Integer, Vector<String>>();
        m_isOkToUpdateCalTable = false;
        m_needToWriteToCalTable = false;
        m_needToSaveCalTable = false;
        m_needToShowSaveButton = false;
        m_isOkToUpdateUI = false;
        m_isOkToShowError = false;

        m_runModeId = runModeId;
        mAppEngine = appEngine;
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();
        // The focused sensor's active table becomes the initial table to calibrate and is pushed
        // back into the device's UI steps.
        m_activeCalTableNum = mSensors.get(mUiStep.getFocusSensorID()).getActiveCalTableID();
        mUiStep.setFocusCalTableNum(m_activeCalTableNum);
        // by default calInfo uses Table#0 for calibration
        m_calInfos = m_device.getSensorScratchCalInfos();
        m_calInfo = m_calInfos.get(0);
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        // Device type 2 parks the working step at 1000, a value no branch of the loop or
        // onProgress switch handles. Type 1 starts at -4 so the loop's first pass reads the device
        // configuration, and any other type leaves the step unchanged.
        if(m_device.getDeviceType() == 2)
        {
            m_isAProfile = true;
            m_calInfo.setUiStep(1000);
        }
        else if(m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            m_calInfo.setUiStep(-4);
        }
        m_modifiedCalPoints = new Vector<CalPoint>();
        m_WorkerThread = null;
        // Fills the option lists, which needs m_vectorModelMap created above.
        init();
    }

    /***************************************************************************
     * init()
     **************************************************************************/
    protected void init()
    {
        // These lists stay fixed, except the countby list, which updateListOfCountBy refills in
        // place.
        m_listOfCalTableNum = new Vector<String>();
        m_listOfCalTableNum.addElement("1");
        m_listOfCalTableNum.addElement("2");
        m_listOfCalTableNum.addElement("3");
        m_listOfCalTableNum.addElement("4");
        m_listOfCalTableNum.addElement("5");
        m_listOfCalTableNum.addElement("6");
        m_listOfCalTableNum.addElement("7");
        m_listOfCalTableNum.addElement("8");

        m_listOfUnit = new Vector<String>();
        m_listOfUnit.addElement("LBF");
        m_listOfUnit.addElement("KGF");
        m_listOfUnit.addElement("KNewton");

        m_listOfCountBy = new Vector<String>();
        m_listOfCountBy.addElement("0.1");
        m_listOfCountBy.addElement("0.2");
        m_listOfCountBy.addElement("0.5");
        m_listOfCountBy.addElement("1.0");
        m_listOfCountBy.addElement("2.0");
        m_listOfCountBy.addElement("5.0");

        m_listOfNumSystem = new Vector<String>();
        m_listOfNumSystem.addElement("Imperial");
        m_listOfNumSystem.addElement("Metric");
        m_listOfNumSystem.addElement("Undefined");

        m_vectorModelMap.put(MODEL_CALTABLE_NUM, m_listOfCalTableNum);
        m_vectorModelMap.put(MODEL_UNIT, m_listOfUnit);
        m_vectorModelMap.put(MODEL_COUNTBY, m_listOfCountBy);
        m_vectorModelMap.put(MODEL_NUMERICAL_SYS, m_listOfNumSystem);
    }

    /***************************************************************************
     * create()
     **************************************************************************/
    @Override
    public void create()
    {  }
    /***************************************************************************
     * start()
     **************************************************************************/
    @Override
    public void start()
    {
        // Resets to a fresh calibration. bindView must have run first, since m_rootView is used
        // directly below.
        Log.info(" start()");
        setStatus(1);
        // Device, infos, sensors and UI steps are fetched again because onChangeDevice calls stop
        // and then start after the focused device changes.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        m_calInfos = m_device.getSensorScratchCalInfos();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();
        // by default calInfo uses Table#0 for calibration
        m_calInfo = m_calInfos.get(0);
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        // The point count is zeroed and the step set to -4, so the new task first reads headers
        // and legal-for-trade status.
        m_calInfo.setNumberOfCalPoint(0);
        m_calInfo.setUiStep(-4);
        m_rootView.dynamicPresentViewComponents(m_calInfo,m_calInfo, true);
        // For type 2 the step is moved to 1000, which the loop ignores, and all inputs are
        // disabled.
        if(m_device.getDeviceType() == 2)
        {
            m_isAProfile = true;
            m_calInfo.setUiStep(1000);
            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");
        }
        else if(m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            // An existing calibrator is reused. Otherwise a new one is bound to the focused IO
            // stream, the device ID and the shared infos and sensors, then pointed at the focused
            // table.
            if (m_calibrator == null)
            {
                m_calibrator = new TensionCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(),
                            48, m_calInfos, mSensors);
                m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(),mUiStep.getFocusSensorID());
            }
            // Edit, save and table controls stay hidden until a table is read in step 2.
            m_rootView.enabledAllUiItems(true);
            m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableVisible(false);
            m_rootView.setCalTableEnable(false);
        }
        // Clears any pending error display and step request before the new task starts, so nothing
        // from a previous run affects its first pass.
        m_isOkToShowError = false;
        m_requestedStep.set(0);
        // createCalibrationWorkerThread cancels any previous task before this one is executed.
        createCalibrationWorkerThread();
        m_WorkerThread.executeTask();
    }

    /***************************************************************************
     * stop()
     **************************************************************************/
    @Override
    public void stop()
    {
        // Keeps requesting cancellation until the task reports it has terminated, then drops it.
        // Only after that is the calibrator shut down, so the loop is no longer issuing commands
        // through it.
        Log.info(" stop()");
        if (m_WorkerThread != null)
        {
            while (!m_WorkerThread.isTerminated())
            {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
        }
        if (m_calibrator != null)
        {
            m_calibrator.shutdown();
            m_calibrator = null;
        }
    }
    /***************************************************************************
     * destroy()
     **************************************************************************/
    @Override
    public void destroy()
    {    }
    /***************************************************************************
     * bindView()
     **************************************************************************/
    @Override
    public void bindView(RootView view)
    {
        // Casts to View; a RootView that does not implement View raises ClassCastException here.
        m_rootView = (View) view;
    }
    /***************************************************************************
     * getView()
     **************************************************************************/
    @Override
    public RootView getView()
    {
        return (RootView) m_rootView;
    }

    @Override
    public void updateFromModelTOView(int id)
    {
    }

    @Override
    public void updateFromViewToModel(int action)
    {
    }

    @Override
    public void updateFromViewToModel(int n, int m)
    {
    }

    @Override
    public boolean isAllowUpdateViewToModel()
    {
        return false;
    }

    /***************************************************************************
     * viewRequestUpdate()
     **************************************************************************/
    @Override
    public void viewRequestUpdate(int id, int control)
    {
    }

    @Override
    public void unbindView(RootView view)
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


    /***************************************************************************
     * onChangeDevice()
     **************************************************************************/
    @Override
    public void onChangeDevice()
    {
        Log.info(" onChangeDevice()");
        // Full restart: the old task and calibrator are torn down, then start rebuilds everything
        // from the newly focused device.
        this.stop();
        this.start();
    }
    /***************************************************************************
     * onIoStreamChanged()
     **************************************************************************/
    @Override
    public void onIoStreamChanged()
    {
        Log.info(" onIoStreamChanged()");
    }
    /***************************************************************************
     * setStatus()
     **************************************************************************/
    @Override
    public void setStatus(int status)
    {
        // Also forwards the status to the app run mode under this presenter's run-mode ID.
        m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    /***************************************************************************
     * getStatus()
     **************************************************************************/
    @Override
    public int getStatus()
    {
        return m_status;
    }

    /***************************************************************************
     * cancel()
     **************************************************************************/
    @Override
    public void cancel()
    {
       // Sets the step both directly and through m_requestedStep. The loop applies the request at
       // the top of its next pass, so a step the loop writes during a running command cannot
       // overwrite the cancel. Case 11 then sends cancelAndExit and ends the task.
       m_requestedStep.set(11);
       m_calInfo.setUiStep(11);
    }

    /***************************************************************************
     * finish()
     **************************************************************************/
    @Override
    public void finish()
    {
        // Same handoff as cancel but with step 10, so the loop saves and exits. onComplete then
        // reports success because the step is 10.
        m_requestedStep.set(10);
        m_calInfo.setUiStep(10);
    }

    /***************************************************************************
     * nextAction()
     **************************************************************************/
    @Override
    public void nextAction(int action)
    {
        // Action codes from the view: 199 advances the current step, -2 switches table, 3000
        // queues the edited table for writing and 3001 requests a save. Any other code is ignored.
        switch (action)
        {
            case 199: // Go to next cal step
            {
                advanceToNextCalStep(); // handle a sub case
                break;
            }
            case -2: // select a table number
            {
                // Selecting a table resets the working step to 0 and presents the working info
                // alongside the newly focused table's info.
                m_activeCalTableNum = m_rootView.getCalTableNumber();
                mUiStep.setFocusCalTableNum(m_activeCalTableNum);
                // use space #0 as focus calInfo
                m_calInfo = m_calInfos.get(0);
                m_calInfo.setSensorID(mUiStep.getFocusSensorID());
                m_calInfo.setUiStep(0);
                m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfos.get(m_activeCalTableNum), true);
                break;
            }
            // Requires mCalTableModel, which exists only after showExistingCalInfo has run.
            case 3000:
            {
                // get modified CalTableItem
                Vector<CalPoint> modifiedPoints = mCalTableModel.getCalPoints();
                m_modifiedCalTableNum = m_activeCalTableNum;
                Vector<CalPoint> newCalPoints = new Vector<CalPoint>();
                int index = 0;
                // Each point is copied into a new CalPoint holding only ADC count and value, so
                // later edits in the table do not change what is queued.
                for (CalPoint modifiedCalPoint : modifiedPoints)
                {
                    CalPoint calPointRef = new CalPoint();
                    calPointRef.setAdcCount(modifiedCalPoint.getAdcCount());
                    calPointRef.setValue(modifiedCalPoint.getValue());
                    newCalPoints.add(calPointRef);
                }
                m_modifiedCalPoints = newCalPoints;
                // The loop writes the points on its next pass. The save button appears so the user
                // can then send 3001.
                m_needToWriteToCalTable = true;
                m_needToShowSaveButton = true;
                m_rootView.setSaveButtonVisible(true);
                break;
            }
            case 3001:
            {
                // Picked up by the loop, which in the same pass writes any queued points first,
                // then saves and re-reads the table.
                m_needToSaveCalTable = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the 199 "next" action. In each waiting step it reads the view's input into the infos
     * and moves to the odd step the loop acts on (0 or 1 to 1, 2 to 3, 4 to 5, 6 to 7, 8 to 9),
     * and from step 13 it restarts. Steps the loop is processing fall to default, so a press there
     * is ignored.
     */
    private void advanceToNextCalStep()
    {
        switch (m_calInfo.getUiStep())
        {
            case 0:
            case 1: // enter rope name and numeral system
            {
                // The table chosen in the view becomes active. Its rope numerical system, and the
                // rope name the view gives for that system, are stored in that table's info before
                // the loop sends them.
                m_activeCalTableNum = m_rootView.getCalTableNumber();
                mUiStep.setFocusCalTableNum(m_activeCalTableNum);
                m_calInfo = m_calInfos.get(0); //get calInfo from space #0
                m_calInfo.setSensorID(mUiStep.getFocusSensorID());
                SensorCalInfo calInfo = m_calInfos.get(m_activeCalTableNum);
                calInfo.setRopeNumberSystem(m_rootView.getRopeNumericalSystem());
                String passStr = m_rootView.getRopeName(calInfo.getRopeNumberSystem());
                calInfo.setRopeName(passStr);
                // The calibrator may be null after onComplete or stop; it is recreated here and
                // re-pointed at the focused table.
                if(m_calibrator == null)
                {
                    m_calibrator = new TensionCalibrationRemote(mAppEngine.getFocusIoStream(),
                            m_device.getDeviceID(), 48,m_calInfos, mSensors);
                }
                m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(),mUiStep.getFocusSensorID());
                m_calInfo.setUiStep(1);
                break;
            }
            // Hides the edit and save controls and drops any pending save-button display, then
            // stores capacity and unit for the loop's setUnitAndCapacity.
            case 2: // user entered unit and capacity
            {
                m_rootView.setUpdateButtonVisible(false);
                m_rootView.setSaveButtonVisible(false);
                m_rootView.setCalTableEnable(false);
                m_needToShowSaveButton = false;
                m_calInfo.setCapacity(m_rootView.getCapapcity());
                m_calInfo.setUnit((byte)m_rootView.getUnit());
                m_calInfo.setUiStep(3);
                break;
            }
            case 4: // "next" from show suggested countby
            {
                // The loop sends the index chosen in the countby list in step 5.
                m_calInfo.setUserWantedCBSelection(m_rootView.getCBSelection());
                m_calInfo.setUiStep(5);
                break;
            }
            case 6:
            {
                // Confirms the tension is removed; step 7 makes the loop set the zero point.
                m_calInfo.setUiStep(7);
                break;
            }
            case 8:
            {
                // Step 9 sends the entered test weight as the next point.
                m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
                m_calInfo.setUiStep(9);
                break;
            }
            // onComplete sets step 13. The next press discards any calibrator, zeroes the point
            // count and calls start for a new run.
            case 13:
            {
                if(m_calibrator != null)
                {
                    m_calibrator.shutdown();
                    m_calibrator = null;
                }
                m_calInfo.setNumberOfCalPoint(0);
                start();
                break;
            }
            default: // nothing to do
                break;
        }
    }

    /***************************************************************************
     * getModel()
     **************************************************************************/
    @Override
    public Vector<String> getModel(int Id)
    {
        // Returns the list for one of the MODEL_ keys; any other key gives null.
        return m_vectorModelMap.get(Id);
    }

    /**
     * Builds the task but does not execute it; start calls executeTask afterwards. Any previous
     * task is cancelled and awaited first, so the old loop has ended before the new one exists.
     */
    public void createCalibrationWorkerThread()
    {
        if (m_WorkerThread != null)
        { //stop the worker thread from the last run
            while (!m_WorkerThread.isTerminated())
            {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
                        Thread.activeCount());
        }
        m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>()
        {
            @Override
            public SensorCalInfo doBackgroundTask()
            {
                // Counts 100 ms passes. Every tenth pass reads the ADC, so readings refresh at
                // most about once per second.
                int millSecTickCnt = 0;
                while (!isTaskCancelled())
                {
                    // A pending cancel or finish request overrides whatever step is current.
                    int requestedStep = m_requestedStep.getAndSet(0);
                    if (requestedStep != 0) {
                        m_calInfo.setUiStep(requestedStep);
                    }
                    // Only the processing steps -4, 1, 3, 5, 7, 9, 10 and 11 send commands.
                    // Waiting steps such as 0, 2, 4, 6, 8, 13 and -12 fall through to the
                    // queued-edit handling and the periodic ADC read.
                    switch (m_calInfo.getUiStep())
                    {
                        // Exits any calibration mode already open on the device, then reads table
                        // headers and the legal-for-trade status. In legal-for-trade mode the step
                        // goes to -12 with return step 0, so onProgress prompts for the cal switch
                        // and the user starts again at step 0.
                        case -4: // During initializing, read config from chosen device.
                        {
                            m_calibrator.cancelAndExit();
                            m_calibrator.acquireHeaderCalInfos();
                            m_calibrator.getLegalTradeStatus();

                            if (m_calInfo.isLegalForTradeMode())
                            {
                                m_isOkToUpdateCalTable = false;
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(0);
                                m_isOkToShowError = true;
                            }
                            else
                            {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(0);
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 1:
                        {
                            // When the previous command status is 31, the three table commands are
                            // skipped. Since 31 is neither 0 nor 255, the check below then sends
                            // the step to -12 with return step 0.
                            if (m_calInfo.getCmdErrorStatus() != 31)
                            {
                                m_calibrator.setActiveCalTable(m_activeCalTableNum,0);
                                m_calibrator.setRopeProperties(m_activeCalTableNum,m_calInfos);
                                m_calibrator.acquireExistingCalInfo();
                            }
                            // Here 255 counts as success as well as 0, unlike the later steps,
                            // which accept only 0.
                            if ((m_calInfo.getCmdErrorStatus() == 0 || m_calInfo.getCmdErrorStatus() == 255) &&
                                        m_calInfo.getCmdCommunicationStatus() == 0)
                            {
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(2);
                            }
                            else
                            {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(0);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 3:
                        {
                            // Each command step follows the same pattern. On zero error and
                            // communication status it re-reads the current info, marks the table
                            // for refresh and moves to the next waiting step. Otherwise it goes to
                            // -12 with the waiting step to return to (2 here, so the user can
                            // re-enter unit and capacity).
                            m_calibrator.setUnitAndCapacity();
                            if (m_calInfo.getCmdErrorStatus() == 0 &&
                                        m_calInfo.getCmdCommunicationStatus() == 0)
                            {
                                m_calibrator.acquireCurrentCalInfo();
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(4);
                            }
                            else
                            {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(2);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 5: // send countby value to device
                        {
                            // On failure, return step 4 lets the user pick a countby again.
                            m_calibrator.setWantedCountby();
                            if (m_calInfo.getCmdErrorStatus() == 0 &&
                                        m_calInfo.getCmdCommunicationStatus() == 0)
                            {
                                m_calibrator.acquireCurrentCalInfo();
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(6);
                            }
                            else
                            {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(4);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 7:
                        {
                            // A failed zero point returns to step 6 so the user can confirm again.
                            m_calibrator.setZeroPoint();
                            if (m_calInfo.getCmdErrorStatus() == 0  &&
                                        m_calInfo.getCmdCommunicationStatus() == 0)
                            {
                                m_calibrator.acquireCurrentCalInfo();
                                m_isOkToUpdateCalTable = true;
                                m_calInfo.setUiStep(8);
                            }
                            else
                            {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(6);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 9:
                        {
                            m_calibrator.setTestWeight();
                            if (m_calInfo.getCmdErrorStatus() == 0
                                        && m_calInfo.getCmdCommunicationStatus() == 0)
                            {
                                // Counts the accepted point before deciding. Counts 1, 2 and 3
                                // return to step 8 for another weight, and the fourth success (4 >
                                // 3) goes straight to save.
                                m_calInfo.autoIncrementNumCalPoint();
                                m_calibrator.acquireCurrentCalInfo();
                                m_isOkToUpdateCalTable = true;

                                if (m_calInfo.getNumberOfCalPoint() > 3)
                                {
                                    // enough points, save and exit
                                    m_calInfo.setUiStep(10);
                                }
                                else
                                {
                                    m_calInfo.setUiStep(8);
                                }
                            }
                            else
                            {
                                // A rejected point returns to step 8 without being counted.
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(8);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo(m_calInfo);
                            break;
                        }
                        case 10: // save & exit cal
                        {
                            m_calibrator.saveAndExit();
                            // A failed save returns to step 8, publishes and keeps looping, so the
                            // user can add a point or finish again.
                            if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
                                m_calInfo.setUiStep(-12);
                                m_calInfo.setUiStepBeforeProblem(8);
                                m_isOkToShowError = true;
                                m_isOkToUpdateUI = true;
                                publishUpdateInfo(m_calInfo);
                                break;
                            }
                            // After a 100 ms pause the final info and constant cal are read.
                            // Returning m_calInfo ends the loop and hands the info to onComplete.
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateCalTable = true;
                            m_isOkToUpdateUI = true;
                            m_calibrator.readConstantCal();
                            return m_calInfo;
                        }
                        case 11: // user cancelled the calibration
                        {
                            // Leaves calibration mode on the device and ends the task; onComplete
                            // reports cancellation because the step is not 10.
                            m_calibrator.cancelAndExit();
                            return m_calInfo;
                        }
                        default: // nothing to do
                            break;
                    }
                    // Queued edits are handled after the step switch on every pass, waiting steps
                    // included. The write comes before the save, so when both are pending the
                    // points are written before saveConfig runs.
                    if (m_needToWriteToCalTable)
                    {
                        m_needToWriteToCalTable = false;
                        m_calibrator.writeCalPoints(m_modifiedCalTableNum, m_modifiedCalPoints);
                    }
                    if (m_needToSaveCalTable)
                    {
                        // After saving, the save button is no longer shown and the table is
                        // re-read from the device.
                        m_calibrator.saveConfig();
                        m_needToSaveCalTable = false;
                        m_needToShowSaveButton = false;
                        m_calibrator.acquireExistingCalInfo();
                    }

                    try
                    {
                        // Paces the loop at 100 ms per pass. An interruption only prints its
                        // trace, and the loop goes on to its cancellation check.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    if (!m_isAProfile) // not a profile: read working ADC count from Tension device
                    {
                        // The pre-increment fires the read when the counter reaches 10, after
                        // which it restarts at 0.
                        if (++millSecTickCnt > 9)
                        { // every 10th loop
                            millSecTickCnt = 0;
                            m_calibrator.readAdcCount();
                            publishUpdateInfo(m_calInfo);
                        }
                    }

                }
                // Reached only once the task is cancelled; the current working info is returned.
                return m_calInfo;
            }

            /***************************** onProgress() ************************************/
            @Override
            public void onProgress(List<SensorCalInfo> chunks)
            {
                Log.info(" process()");
                // Only the newest published info is used; earlier ones in the batch are dropped.
                SensorCalInfo calInfo = chunks.get(chunks.size() - 1);
                switch (calInfo.getUiStep())
                {
                    case -12: //  show error of the failed cal cmd
                    {
                        // Chooses the message: a communication failure first, then the
                        // legal-for-trade cal-switch prompt, otherwise the command error text. The
                        // error status is cleared and the step set back to the recorded return
                        // step, so the user retries from there.
                        if (m_isOkToShowError)
                        {
                            m_isOkToShowError = false;

                            if(m_calInfo.getCmdCommunicationStatus() != 0)
                            {
                                m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));
                            }
                            else if(m_calInfo.isLegalForTradeMode())
                            {
                                m_rootView.promt_user_press_cal_switch();
                            }
                            else
                            {
                                m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
                            }
                            m_calInfo.setCmdErrorStatus(0);
                            m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
                        }
                        // Returns without refreshing live values, the save button or the view
                        // components.
                        return;
                    }

                    case 2: // existing cal read, ask for unit and capacity
                    {
                        // The table and header are shown once per step change. The inputs are
                        // filled from the device's capacity and unit only when the step has just
                        // changed.
                        if (m_isOkToUpdateCalTable)
                        {
                            showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                        }
                        if (m_isOkToUpdateUI)
                        {
                            m_rootView.setActionButtonText(" Set Unit And Capacity");
                            m_rootView.setCalStepText("Step 2. Set Unit And Capacity");
                            m_rootView.setCapapcity(calInfo.getCapacity());
                            m_rootView.setUnit(calInfo.getCountby().getUnit());
                        }
                        break;
                    }

                    case 4: // capacity done, try to fill out Countby dropbox
                    {
                        if (m_isOkToUpdateCalTable)
                        {
                            showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                        }
                        if (m_isOkToUpdateUI)
                        {
                            // Fills the countby choices from the info's suggested countbys once
                            // unit and capacity were accepted.
                            m_rootView.setCountBy(calInfo.getSuggestedCB());
                            m_rootView.setActionButtonText(" Set Selected Countby ");
                            m_rootView.setCalStepText("Step 3. Set Selected Countby ");
                        }
                        break;
                    }

                    case 6: // set countby done, remove tension
                    {
                        if (m_isOkToUpdateUI)
                        {
                            m_rootView.setActionButtonText(" Remove Test Tension ");
                            m_rootView.setCalStepText("Step 4. Removed Test Tension ");
                        }
                        if (m_isOkToUpdateCalTable)
                        {
                            showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                        }
                        break;
                    }

                    case 8:
                    {
                        if (m_isOkToUpdateUI)
                        {
                            // Point numbers are shown 1-based: with 0 accepted points the label
                            // reads "Test Tension # 1", and with 2 it reads "# 3".
                            String testStr = "Test Tension # " + (m_calInfo.getNumberOfCalPoint() + 1);
                            m_rootView.setTestWeightLabelText(testStr);
                            m_rootView.setActionButtonText("Set " + testStr);
                            m_rootView.setCalStepText("Step 5. Load " + testStr);
                        }
                        // Finishing is offered only once a point exists, and only then is the
                        // table refreshed in this step.
                        if (m_calInfo.getNumberOfCalPoint() > 0)
                        {
                            // at least one point set, allow finishing
                            m_rootView.setFinishButtonVisible(true);
                            if (m_isOkToUpdateCalTable)
                            {
                                showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Positive steps show the live ADC count and value; step 0 and below show dashes.
                if (calInfo.getUiStep() > 0)
                {
                    updateCurrentValue(calInfo);
                }
                else
                {
                    clearCurrentValue();
                }

                // The save button follows m_needToShowSaveButton. The view components get the
                // update flag, which is then cleared so later periodic updates do not refresh the
                // inputs.
                m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
                m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum),m_isOkToUpdateUI);
                m_isOkToUpdateUI = false;
            }

            private void clearCurrentValue()
            {
                final String noValue = "--------";
                m_rootView.displayCurrentValue(noValue);
                m_rootView.displayCurrentADC(noValue);
            }

            private void updateCurrentValue(SensorCalInfo calInfo)
            {
                // The ADC count is always shown; the value is shown only when the info reports it
                // valid, otherwise dashes.
                String currentAdcCount = " " + calInfo.getCurrentAdcCount();
                String currentValue = "--------";
                if (calInfo.isValueValid())
                {
                    currentValue = " " + calInfo.getCurrentValue();
                }
                m_rootView.displayCurrentValue(currentValue);
                m_rootView.displayCurrentADC(currentAdcCount);
            }

            /***************************** onComplete() ************************************/
            @Override
            public void onComplete(SensorCalInfo calInfo)
            {
                // Runs once the loop returns, and reports status 2 to the run mode.
                setStatus(2);
                if (calInfo != null)
                {
                    showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));
                    m_rootView.setActionButtonText("Start a New Calibration");

                    // Step 10 is the save path; any other returned step, such as 11, shows the
                    // cancelled text.
                    if (calInfo.getUiStep() == 10) // a valid CAL
                    {
                        m_rootView.setCalStepText("Rope Successfully Calibrated");
                        m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
                    }
                    else
                    {
                        m_rootView.setCalStepText("Tension Calibration Cancelled.");
                    }

                    clearCurrentValue();
                    m_rootView.setUpdateButtonVisible(false);
                    m_rootView.setSaveButtonVisible(false);
                    m_rootView.setCalTableEnable(false);
                    // Step 13 makes the next 199 press restart through start.
                    calInfo.setUiStep(13);
                    m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum), false);
                }
                // The calibrator is shut down and cleared whether or not an info was returned.
                if (m_calibrator != null)
                {
                    m_calibrator.shutdown();
                }
                m_calibrator = null;
            }
        };
    }

    public void showExistingCalInfo(SensorCalInfo calInfo)
    {
        // The header shows the table number 1-based (table 0 appears as "rope #: 1"), then its
        // status, capacity, normalized countby and unit name.
        String passStr = " rope #: " + (calInfo.getCalTableNum() + 1)
                + " status: " + calInfo.getStatus() + " Cap: "
                + calInfo.getCapacity() + " countBy: "
                + MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(),calInfo.getCountby().getDecimalPoint())
                + " unit: " + GenericSensor.getUnitName(calInfo.getCountby().getUnit());

        m_rootView.setUnit(calInfo.getCountby().getUnit());
        m_rootView.displayCalHeader(passStr);
        // build the table rows from the cal points
        Vector<CalPoint> points = getCalPoints(calInfo);
        String[] title = {"ADC Count ", "Tension"};
        mCalTableModel = new CalGuiTableModel(points, title);
        m_rootView.updateCalTable(mCalTableModel);
        // Editing is enabled only while the working step is 2 or below, before unit and capacity
        // are sent. The check uses the working info, not the info being shown.
        if (m_calInfo.getUiStep() <= 2)
        { // allow user to edit read calibration
            m_rootView.setUpdateButtonVisible(true);
            m_rootView.setCalTableEnable(true);
        }
        // Clears the refresh flag, so the loop must raise it again before the next rebuild.
        m_isOkToUpdateCalTable = false;
    }
    /***************************************************************************
     * getCalPoints()
     **************************************************************************/
    private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo)
    {
        Vector<CalPoint> calPoints = new Vector<CalPoint>();
        // Reads slots 0 to 4, whatever number of points the info holds.
        for (int index = 0; index < 5; ++index)
        {
            CalPoint calPoint = new CalPoint();
            calPoint.setAdcCount(calInfo.getAdcCount(index));
            calPoint.setValue(calInfo.getValue(index));
            calPoints.add(calPoint);
        }
        return calPoints;
    }

    public void updateListOfCountBy(ArrayList<MsiCountby> listOfSuggestedCB)
    {
        // Clears and refills the same Vector held in m_vectorModelMap, adding each suggestion's
        // normalized countby as text in list order.
        m_listOfCountBy.clear();
        for (MsiCountby cb : listOfSuggestedCB)
        {
            m_listOfCountBy.addElement(Float.toString(MsiCountby.getNormalizedCountBy(cb.getCountbyInt(),cb.getDecimalPoint())));
        }
    }

    public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB)
    {
        // Empties the shared countby list.
        m_listOfCountBy.clear();
    }

}
