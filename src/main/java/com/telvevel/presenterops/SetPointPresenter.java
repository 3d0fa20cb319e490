/*
 * Loads the set point settings of the focused device into a View and writes edited values back,
 * using a background worker that loops on the step number held in the device's UI_Steps object.
 * start() picks the first step by device type (1000 for type 2, 0 for type 1), builds a fresh
 * worker and runs it. In step 0 the worker reads up to eight set points, in step 7 it sends them,
 * and after each step it publishes progress so onProgress can fill or lock the view. The worker
 * and onProgress share mUiStep, m_availableNumSetPoint, mCmdCommunicationStatus and
 * mNeedToShowProfile. nextAction changes the step from outside, and stop() cancels the worker
 * before start() can run again.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2C;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.io.SetPoint;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetPointPresenter implements PresenterInterface<Device,RootView> {

    private final static Logger Log = LoggerFactory.getLogger(SetPointPresenter.class);
    /**
     * Mirrored into the app run mode under m_runModeId by setStatus; start sets 1 and a finished
     * read, write or worker sets 2.
     */
    private int m_status;
    /**
     * The seven choice lists below are built in init and handed to the view through getModel via
     * m_vectorModelMap.
     */
    private Vector<String> m_listOfSetpointNumber;
    private Vector<String> m_listOfSensorID;
    private Vector<String> m_listOfValueType;
    private Vector<String> m_listOfCmpLogic;
    private Vector<String> m_listOfHysteresis;
    private Vector<String> m_listOfStatus;
    private Vector<String> m_listOfRelayOutputMode;
    /**
     * Keys 0 to 6 follow the order of put calls in init; getModel returns null for any other key
     * because HashMap.get does.
     */
    private Map<Integer,Vector<String>> m_vectorModelMap = new HashMap<Integer,Vector<String>>();
    private View m_rootView;
    private int m_runModeId;
    private AppEngine mAppEngine;
    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    UI_Steps mUiStep;
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    /**
     * Number of set points found, at most 8: counted by the read loop in step 0 or by the
     * defined-entry count on the stored path. It bounds the number list shown in the view and how
     * many entries sendSetPointsCnfgToDevice writes.
     */
    int m_availableNumSetPoint;
    boolean m_isDeviceChanged = true;
    /**
     * Raised by step 1000 and cleared by the first onProgress call that sees it, so the
     * stored-profile view setup runs once per pass.
     */
    boolean mNeedToShowProfile;

    /**
     * Null until start or createSetPointWorkerThread builds it; stop sets it back to null after
     * termination.
     */
    AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;

    /**
     * Selections are passed as list indexes; getSetPointNumber and setSetPointNumber use a
     * zero-based set point index, which is why labels add 1.
     */
    public interface View {
        void updateSetPointNumber(Vector<String> setPointNumber );
        void setSetPointNumber(int setPointNumber);
        int getSetPointNumber();
        void setSensorID(int sensorID);
        int getSensorID();
        void setHysteresis(int hysteresis);
        int getHysteresis();
        void setCmpLogic(int cmpLogic);
        int getCmpLogic();
        void setCmpValue(float cmpValue);
        float getCmpValue();
        void setValueType(int valueType);
        int getValueType();
        void setStatus(int status);
        int getStatus();
        void setRelayOutputMode(int relayOutputMode);
        int getRelayOutputMode();
        void setLabelText(String message);
        void enabledAllUiItems(boolean enabled);
        void enabledCommitButton(boolean enabled);
        void enabledSetPointNumber(boolean enabled);
        void enabledAllUiItemsOfProfile(boolean enabled);
        void showErrorMsg(String error);
        void setText(String status);
    }

    /**
     * Reads the focused device once here; for device types other than 1 and 2 the step is left
     * unchanged and m_highLevelCommands stays null.
     */
    public SetPointPresenter(int runModeId, AppEngine appEngine)
    {
        m_runModeId = runModeId;
        mAppEngine = appEngine;
        m_availableNumSetPoint = 0;
        mNeedToShowProfile = false;
        m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep = m_device.getUIsteps();
        // device type 2 shows the stored set points, type 1 reads them from the device
        if(m_device.getDeviceType() == 2) {
            mUiStep.setUiStep(1000);
        }else if (m_device.getDeviceType() == 1){
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep (0);
        }

        m_WorkerThread =  null;
        init();
    }
    /**
     * View selections are indexes into these lists, so their order carries meaning: compare logic
     * 0 is Undefined, 1 Greater Than, 2 Less Than, and status index 1 is Enabled, matching the
     * check in updateFromViewToModel.
     */
    protected void init() {
        m_listOfSetpointNumber = new Vector<String>();
        m_listOfSetpointNumber.addElement("1");
        m_listOfSetpointNumber.addElement("2");
        m_listOfSetpointNumber.addElement("3");

        // Sensor IDs span 1 to 5 and hysteresis 0 to 99 as built by getRangeNumberInListOfString.
        m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1, 5);
        m_listOfValueType = new Vector<String>();
        m_listOfValueType.addElement(SetPoint.valueTypeToString(0));
        m_listOfValueType.addElement(SetPoint.valueTypeToString(1));
        m_listOfValueType.addElement(SetPoint.valueTypeToString(2));
        m_listOfValueType.addElement(SetPoint.valueTypeToString(3));
        m_listOfValueType.addElement(SetPoint.valueTypeToString(4));

        m_listOfCmpLogic = new Vector<String>();
        m_listOfCmpLogic.addElement("Undefined");
        m_listOfCmpLogic.addElement("Greater Than");
        m_listOfCmpLogic.addElement("Less Than");

        m_listOfHysteresis = UI_Steps.getRangeNumberInListOfString(0, 99);
        m_listOfStatus = new Vector<String>();
        m_listOfStatus.addElement("Disabled");
        m_listOfStatus.addElement("Enabled");

        m_listOfRelayOutputMode = new Vector<String>();
        m_listOfRelayOutputMode.addElement(SetPoint.relayOutputModeToString(0));
        m_listOfRelayOutputMode.addElement(SetPoint.relayOutputModeToString(1));

        m_vectorModelMap.put(0,m_listOfSetpointNumber);
        m_vectorModelMap.put(1,m_listOfSensorID);
        m_vectorModelMap.put(2,m_listOfValueType);
        m_vectorModelMap.put(3,m_listOfCmpLogic);
        m_vectorModelMap.put(4,m_listOfHysteresis);
        m_vectorModelMap.put(5,m_listOfStatus);
        m_vectorModelMap.put(6,m_listOfRelayOutputMode);

    }
    @Override
    public void create() {

    }

    /**
     * Re-reads the focused device so that a restart from onChangeDevice works on the newly focused
     * one rather than the one seen by the constructor.
     */
    @Override
    public void start() {
        Log.info (" start()");
        setStatus(1);
        m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();

        mUiStep = m_device.getUIsteps();

        if(m_device.getDeviceType() == 2) {
            mNeedToShowProfile = false;
            mUiStep.setUiStep (1000);
        }else if (m_device.getDeviceType() == 1){
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            // The I/O buffer is cleared before the destination ID is set, so replies from a
            // previous session do not feed the new read loop.
            m_highLevelCommands.clearIoStreamBuf ();
            setStatus (1);
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep (0);
        }

        createSetPointWorkerThread ();
        // Reset before the task runs so an error left from an earlier run is not reported by
        // onProgress.
        mCmdCommunicationStatus = 0;
        m_WorkerThread.executeTask ();
    }

    /**
     * Calls cancelTask repeatedly until isTerminated reports true, so the caller waits here until
     * the worker has actually ended.
     */
    @Override
    public void stop() {
        Log.info (" stop()");
        if (null != m_WorkerThread) {
            while(!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info ("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount ());
        }
    }
    @Override
    public void destroy() {

    }

    @Override
    public void bindView(RootView view) {
        // The view passed in must also implement SetPointPresenter.View or the cast throws;
        // everything stays disabled until the worker publishes data.
        m_rootView = (View)view;
        m_rootView.enabledAllUiItems (false);
    }

    @Override
    public void unbindView(RootView view) {

    }

    @Override
    public RootView getView() {
        return (RootView)m_rootView;
    }

    @Override
    public Vector<String> getModel(int type)
    {
        return m_vectorModelMap.get(type);
    }

    @Override
    public void setModel(Device data)
    {
    }

    @Override
    public Device getModel()
    {
        return null;
    }
    @Override
    public void onIoStreamChanged()
    {

    }

    @Override
    public void viewRequestUpdate(int actType, int index) {

    }

    @Override
    public boolean isAllowUpdateViewToModel() {
        return false;
    }

    /**
     * Keeps the local copy and the app run mode entry for this presenter in step.
     */
    @Override
    public void setStatus(int status)
    {
        m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    @Override
    public int getStatus()
    {
        return m_status;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void finish() {

    }

    /**
     * The worker's switch picks the new step on its next pass; for example 7 triggers a write,
     * while any step other than 0, 7 and 1000 falls to default and the loop just spins.
     */
    @Override
    public void nextAction(int action)
    {
        mUiStep.setUiStep(action);
    }

    /**
     * Any running worker is cancelled and awaited first, so at most one worker from this presenter
     * touches the device and the shared fields at a time.
     */
    public void createSetPointWorkerThread ()
    {
        if (null !=  m_WorkerThread) {
            while(!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info ("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount ());
        }
        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> () {
            GenericDevice device;
            @Override
            public UI_Steps doBackgroundTask() {
                int cmdStatus;

                // The loop never leaves by itself: it ends only when the task is cancelled or, in
                // step 0, when the sleep is interrupted; otherwise idle steps fall through and the
                // loop repeats at once.
                while (true) {
                    if (isTaskCancelled ()) {
                        return mUiStep;
                    }

                    switch (mUiStep.getUiStep ()) {
                        case 0:
                            // read the set points from the device one by one
                            m_availableNumSetPoint = 0;
                            do {
                                if (isCancelled ()) {
                                    break;
                                }
                                m_highLevelCommands.prepareBatchQuery ();
                                device = m_device;
                                m_highLevelCommands.getSetPoint (m_availableNumSetPoint, device.getSetPoints ());
                                try {
                                    Thread.sleep (10);
                                } catch (InterruptedException e) {
                                    Thread.currentThread ().interrupt ();
                                    return mUiStep;
                                }
                                cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted ();
                                mCmdCommunicationStatus = cmdStatus;
                                // For 2996 the device error status from getCmdErrorStatus replaces
                                // cmdStatus, so the check below tests that value instead of the
                                // communication status.
                                if (2996 == mCmdCommunicationStatus) {
                                    cmdStatus = m_highLevelCommands.getCmdErrorStatus ();
                                } else if (2998 == mCmdCommunicationStatus) {
                                    mUiStep.setUiStep (4000);
                                    Log.info ("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                            + " cmd error status= " + cmdStatus + " Num setpoint = " + m_availableNumSetPoint);
                                    break;
                                }

                                // A failure after at least one good read only ends the list, and
                                // clearing the communication status lets onProgress show what was
                                // read; with a count of 0 the status stays non-zero and onProgress
                                // shows the error instead.
                                if (0 != cmdStatus) {
                                    if (m_availableNumSetPoint > 0) {
                                        Log.info ("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                                + " cmd error status= " + cmdStatus + " Number of setpoint = " + m_availableNumSetPoint);
                                        mCmdCommunicationStatus = 0;
                                    }
                                    mUiStep.setUiStep (1);
                                    break;
                                }
                                Log.info ("doInBackground() UI_STEP_INIT: setpoint num= " + m_availableNumSetPoint + ": "
                                        + CommandDescriptorMapper2C.buildCmdString (device.getSetPoint (m_availableNumSetPoint)));
                                m_availableNumSetPoint++;
                            } while (0 == cmdStatus && m_availableNumSetPoint < 8);

                            mUiStep.setUiStep (1);
                            publishUpdateInfo (mUiStep);
                            break;
                        // Only the set point currently selected in the view is copied into the
                        // model before sending; the others go out with their model values. Commit
                        // runs only when every send returned 0, after which the step becomes 8.
                        case 7:
                            // write the set points to the device
                            updateFromViewToModel (m_rootView.getSetPointNumber ());
                            m_highLevelCommands.prepareBatchQuery ();
                            sendSetPointsCnfgToDevice ();
                            if (0 == mCmdCommunicationStatus) {
                                m_highLevelCommands.commit(mUiStep);
                                mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted ();
                                mUiStep.setUiStep (8);
                            } else {
                                mUiStep.setUiStep (4007);
                            }
                            publishUpdateInfo (mUiStep);
                            break;
                        // No device traffic on this path; onProgress fills the view from the set
                        // points already held by the device object.
                        case 1000:
                            // show the stored set points
                            mUiStep.setUiStep (1001);
                            mNeedToShowProfile = true;
                            publishUpdateInfo (mUiStep);
                            break;
                        default:
                            break;
                    }
                }
            }

            // A non-zero communication status always wins: the error text is shown and the whole
            // view is disabled without looking at the step.
            @Override
            public void onProgress(List<UI_Steps> chunks) {
                Log.info (" onProgress()");
                if (0 != mCmdCommunicationStatus) {
                    m_rootView.showErrorMsg (CommandRespondCodes.getCommunicationErrorCodeMsg (mCmdCommunicationStatus));
                    m_rootView.enabledAllUiItems (false);
                }
                else {
                    // Step 1 follows a read and step 8 follows a commit; both move the step to 2,
                    // which the worker treats as idle.
                    if (1 == mUiStep.getUiStep ()) {
                        updateFromModelTOView (m_rootView.getSetPointNumber());
                        m_rootView.updateSetPointNumber (UI_Steps.getRangeNumberInListOfString (1, m_availableNumSetPoint));
                        mUiStep.setUiStep (2);
                        m_rootView.enabledAllUiItems (true);
                    } else if (8 == mUiStep.getUiStep ()) {
                        updateFromModelTOView (m_rootView.getSetPointNumber());
                        setStatus (2);
                        mUiStep.setUiStep (2);
                        m_rootView.enabledAllUiItems (true);
                    }
                    // Counts defined set points, so a device holding two defined entries shows the
                    // number list 1 to 2. The profile fields are then locked and only the number
                    // selector stays usable, leaving the stored profile read-only.
                    if (mNeedToShowProfile) {
                        mNeedToShowProfile = false;
                        //for OFFLINE setpoint handling
                        ArrayList<SetPoint> setPoints = m_device.getSetPoints ();
                        m_availableNumSetPoint = 0;
                        for (SetPoint sp : setPoints) {
                            if (sp.isDefined ()) {
                                m_availableNumSetPoint++;
                            }
                        }
                        updateFromModelTOView (m_rootView.getSetPointNumber());
                        mUiStep.setUiStep (2);
                        m_rootView.enabledAllUiItemsOfProfile (false);
                        m_rootView.enabledSetPointNumber (true);
                    }
                }
            }

            // Runs once the background loop returns, which only happens after cancellation or
            // interruption.
            @Override
            public void onComplete(UI_Steps result) {
                setStatus (2);
                m_rootView.enabledAllUiItems (true);
            }


            // Sends each set point in turn and leaves the last status in mCmdCommunicationStatus
            // for step 7 to test. The count is clamped to the list size, so a count of 8 with five
            // stored entries sends five. It stops early on thread interruption, on 2998 (step
            // 4000) or when the device error status is 3. With 2996, mCmdCommunicationStatus stays
            // 2996 while the device error goes into mCmdErrorStatus, so step 7 moves to 4007.
            private void sendSetPointsCnfgToDevice() {
                ArrayList<SetPoint> setPoints = m_device.getSetPoints ();

                int availableNumSetpoint = m_availableNumSetPoint;
                if (availableNumSetpoint > setPoints.size ()) {
                    availableNumSetpoint = setPoints.size ();
                }

                for(int setPointIndex  = 0; setPointIndex < availableNumSetpoint; setPointIndex++){

                    if (Thread.interrupted ()) {
                        return;
                    }

                    mCmdCommunicationStatus = m_highLevelCommands.setSetPoint (setPointIndex, setPoints);
                    try
                    {
                        Thread.sleep (10);
                    }
                    catch(InterruptedException e)
                    {
                        return;
                    }
                    int cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted ();
                    mCmdErrorStatus = mCmdCommunicationStatus = cmdStatus;

                    if (2996 == mCmdCommunicationStatus) {
                        mCmdErrorStatus = cmdStatus = m_highLevelCommands.getCmdErrorStatus ();
                    } else if (2998 == mCmdCommunicationStatus) {
                        mUiStep.setUiStep (4000);
                        Log.info ("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus + " cmd error status= "
                                + cmdStatus + " setpoint number = " + setPointIndex);
                        return;
                    }

                    if (3 == mCmdErrorStatus) {
                        Log.info ("doInBackground() Committ: Done: cmd comm status= " + mCmdCommunicationStatus + " cmd error status= " + mCmdErrorStatus);
                        return;
                    }
                }
            }

        };
    }

    /**
     * An index outside the device's set point list is ignored, leaving the view unchanged;
     * otherwise every field, the number list 1 to m_availableNumSetPoint and the selection are
     * refreshed.
     */
    @Override
    public void updateFromModelTOView(int setpointIdx)
    {
        ArrayList<SetPoint> SetPointList = m_device.getSetPoints();
        if ((setpointIdx < SetPointList.size()) && (setpointIdx > -1)) {

            SetPoint sp_data = SetPointList.get (setpointIdx);
            m_rootView.setLabelText ("Setpoint Number: " + (setpointIdx + 1));

            m_rootView.setHysteresis (sp_data.getHysteresisCB ());
            m_rootView.setCmpLogic (sp_data.getCmpLogic ());
            m_rootView.setCmpValue (sp_data.getCmpValue ());
            m_rootView.setValueType (sp_data.getValueType ());
            m_rootView.setSensorID (sp_data.getSensorID ());
            m_rootView.setRelayOutputMode (sp_data.getRelayOutputMode ());
            // Maps the enabled flag onto the status list, where index 1 is Enabled.
            int enable = sp_data.getEnabled () ? 1 : 0;
            m_rootView.setStatus (enable);
            m_rootView.updateSetPointNumber (UI_Steps.getRangeNumberInListOfString (1, m_availableNumSetPoint));
            m_rootView.setSetPointNumber (setpointIdx);
        }
    }

    /**
     * Writes only the one set point at the given index back into the device's list; indexes out of
     * range are ignored.
     */
    @Override
    public void updateFromViewToModel(int setpointIdx)
    {
        ArrayList<SetPoint> SetPointList = m_device.getSetPoints();
        if ((setpointIdx < SetPointList.size()) && (setpointIdx > -1)){

            SetPoint sp_data = SetPointList.get (setpointIdx);
            m_rootView.setLabelText ("Setpoint Number: "+ (setpointIdx + 1));

            sp_data.setHysteresisCB (m_rootView.getHysteresis());
            sp_data.setCmpLogic (m_rootView.getCmpLogic ());
            sp_data.setCmpValue (m_rootView.getCmpValue ());
            sp_data.setValueType (m_rootView.getValueType ());
            sp_data.setSensorID (m_rootView.getSensorID ());
            sp_data.setRelayOutputMode (m_rootView.getRelayOutputMode ());
            // Any status index other than 1 disables the set point.
            if (m_rootView.getStatus() == 1) {
                sp_data.setEnabled(true);
            } else {
                sp_data.setEnabled(false);
            }
        }
    }

    @Override
    public void updateFromViewToModel(int index, int actType) {

    }

    /**
     * Stopping then starting rebuilds the worker against the newly focused device, with its step
     * chosen again by device type.
     */
    @Override
    public void onChangeDevice()
    {
       this.m_isDeviceChanged = true;
       this.stop();
       this.start();
    }
}
