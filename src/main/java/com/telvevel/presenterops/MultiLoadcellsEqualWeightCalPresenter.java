/*
 * Runs a calibration of several selected load cells against one shared test weight, split between
 * UI-thread handlers and a polling background task. The UI-thread handlers are nextAction, cancel
 * and finish. Each view action reads user input into a shared SensorCalInfo and moves its UI step
 * forward; the task built by createCalibrationWorkerThread and launched by start sends the
 * matching calibrator command and moves the step on again. Results reach the view through
 * onProgress, which rewrites texts, reports errors and restores the step to retry from. onComplete
 * reports the outcome and sets step 13, so the next action restarts through start.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.controllers.calibration.Calibration;
import com.telvevel.core.controllers.calibration.MultiLoadcellsEqWeightCalibrationRemote;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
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
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter whose model slot is unused: getModel() returns null and setModel ignores its argument,
 * while the device, sensors and calibration infos come from the app engine's focused connected
 * device in the constructor and again in start().
 */
public class MultiLoadcellsEqualWeightCalPresenter implements PresenterInterface<Device, RootView> {
    private static final Logger Log = LoggerFactory.getLogger(MultiLoadcellsEqualWeightCalPresenter.class);
    /**
     * Last status passed to setStatus; start sets 1 and onComplete sets 2, and getStatus reports
     * it.
     */
    private int m_status;
    /**
     * Keys into m_vectorModelMap filled by init; getModel(MODEL_UNITS) returns the unit names and
     * getModel(MODEL_COUNTBY) the count-by list.
     */
    public static final int MODEL_UNITS = 0;   //Creates a variable in the Presenter class named MODEL_UNITS and sets its value to 0
    public static final int MODEL_COUNTBY = 1;

    @Override
    public void start(){
        Log.info( " start()");
        setStatus(1);

        m_device =  (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();

        mSensors = m_device.getSensors();
        m_calInfos =  m_device.getSensorCalInfos();
        mUiStep = m_device.getUIsteps();

        m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());
        m_calInfo.setNumberOfCalPoint(0);
        m_rootView.dynamicPresentViewComponents(0);
        m_isAProfile = false;
        if ( m_device.getDeviceType() == 2 ) {
            m_isAProfile = true;
            //reset to don't care state
            m_calInfo.setUiStep(1000);
            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText( " Cannot Calibrate a Profile !!" );
        }else if (m_device.getProductID() == 15 ) {
            m_calInfo.setUiStep(1000);
            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText( " DynaClamp Does Not Support This Feature !!" );
        }else if ( m_device.getDeviceType() == 1 ) {
            m_highLevelCommands =  mAppEngine.getHighLevelCommands() ;
            m_highLevelCommands.clearIoStreamBuf();
            m_calInfo.setUiStep(0);

            if ( m_calibrator == null) {
                m_calibrator = new MultiLoadcellsEqWeightCalibrationRemote( m_calInfos, mSensors, m_highLevelCommands);
            }
            m_rootView.enabledAllUiItems(true);
        }

        m_isOkToShowError=false;
        // Drops any cancel or finish request left from a previous run, so the new worker does not
        // act on it in its first pass.
        m_requestedStep.set(0);
        // Replaces any running worker before the new one is executed; the worker is created even
        // at step 1000, where it only polls.
        createCalibrationWorkerThread();
        m_WorkerThread.executeTask( );  //no arguments
    }


    @Override
    public void stop(){
        Log.info( " stop()");

        if ( m_WorkerThread != null ) {
            while ( m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
        }
        if ( m_calibrator != null ) {
            m_calibrator.shutdown();
            m_calibrator = null;
        }
    }

    @Override
    public void onIoStreamChanged() {
        Log.info( " onIoStreamChanged()");
    }

    @Override
    public void setStatus(int status) {
        m_status=status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    @Override
    public void cancel() {
        // Cancelling changes the step and records the request. The worker sees it within about
        // 100 ms, cancels on the device and ends the task.
        m_requestedStep.set(11);
        m_calInfo.setUiStep(11);
    }

    @Override
    public void finish() {
        m_requestedStep.set(10);
        m_calInfo.setUiStep(10);
    }

    @Override
    public void nextAction(int action){
        switch ( m_calInfo.getUiStep() ){
            case 0:
                if ( m_calibrator ==null) {
                    m_calibrator =  new MultiLoadcellsEqWeightCalibrationRemote( m_calInfos, mSensors, m_highLevelCommands);
                }
                if ( m_calibrator !=null) {
                    // The chosen load cell IDs are kept for the whole run; the first is the lead
                    // whose stored settings copyLeadCalInfoToAllCalInfos copies, and their count
                    // splits the test weight at step 8.
                    m_calLcIDs = m_rootView.getSelectedLoadcellIDs();
                    // m_calInfo is replaced by the info selectSensors returns, so the step and all
                    // later settings are written to that object, which the worker then reads.
                    m_calInfo = m_calibrator.selectSensors(m_calLcIDs );        //This will be used as a lead sensor to make sure new countby and capacity is in the same range
                    m_calInfo.setUiStep(1);
                }
                break;
            case 2:
                // Capacity and unit come from the view; the copy then spreads the first selected
                // cell's stored settings to the other selected cells before the worker sends them
                // at step 3.
                m_calInfo.setCapacity( m_rootView.getCapapcity() );
                m_calInfo.setUnit( (byte)m_rootView.getUnit());
                copyLeadCalInfoToAllCalInfos();
                m_calInfo.setUiStep(3);    //set unit and capacity
                break;
            case 4:
                m_calInfo.setUserWantedCBSelection( m_rootView.getCBSelection());
                copyLeadCalInfoToAllCalInfos();
                m_calInfo.setUiStep(5);    //set the new countby
                break;
            case 6:
                m_calInfo.setUiStep(7);    //set zero point
                break;
            case 8:
                // The entered weight is the total over all selected cells and is split equally:
                // 300 with three cells gives 100 per cell. With an empty selection the divisor is
                // forced to 1, so the whole weight is used instead of dividing by zero.
                float tW = m_rootView.getTestWeight();
                int numOfLc = m_calLcIDs.size();
                if ( numOfLc ==0) numOfLc = 1;
                float avgTestWeight = tW/numOfLc;
                m_calInfo.setUserEnterWeight( avgTestWeight);
                copyLeadCalInfoToAllCalInfos();                  //make all the calibration infos have the same weight
                m_calInfo.setUiStep(9);    //set user enter test weight value
                break;

            // Step 13 is set by onComplete; the next press shuts down any remaining calibrator,
            // zeroes the cal-point count and calls start() to begin a new run with a fresh worker.
            case 13:
                if ( m_calibrator != null) {
                    m_calibrator.shutdown();
                    m_calibrator = null;
                }
                m_calInfo.setNumberOfCalPoint(0);
                start();
                break;
        }
    }
    @Override
    public Vector<String> getModel(int id) {
        return m_vectorModelMap.get(id);
    }


    /**
     * Set for device type 2; while true the worker skips the periodic ADC reads.
     */
    boolean m_isAProfile = false;
    /**
     * Load cell IDs selected in the view at step 0; index 0 is the lead for copying settings.
     */
    Vector <Integer> m_calLcIDs;

    /**
     * Shut down and set to null by stop, onComplete and the step-13 restart, and built again in
     * start for type 1 devices or in nextAction at step 0.
     */
    Calibration  m_calibrator  ;          //use on Connected Remote Indicator device
    /**
     * Calibration info shared by the UI thread and the worker; its UI step is the state both sides
     * switch on.
     */
    SensorCalInfo  m_calInfo;
    /**
     * All of the device's calibration infos, indexed by SensorCalInfo.getDefaultCalTableNumber of
     * a load cell ID.
     */
    ArrayList<SensorCalInfo> m_calInfos;
    UI_Steps mUiStep;
    GenericDevice m_device;
    ArrayList<Sensor> mSensors;

    private boolean m_isOkToUpdateCalTable = false;
    private boolean m_needToWriteToCalTable = false;
    /**
     * Set by the worker before publishing a step result and cleared at the end of onProgress, so
     * only step changes rewrite button and step texts, not the periodic ADC publishes.
     */
    private boolean m_isOkToUpdateUI = false;
    /**
     * Lets the -12 branch of onProgress show its message once, even if several publishes arrive
     * while the step is still -12.
     */
    private boolean m_isOkToShowError = false;
    /**
     * Carries cancel and finish requests from the UI thread to the worker; the worker takes it
     * with getAndSet(0), so each request is applied once and 0 means none pending.
     */
    private final AtomicInteger m_requestedStep = new AtomicInteger(0);

    /**
     * Option lists handed to the view through getModel(int), filled by init.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap = new  HashMap<Integer, Vector<String>>();
    private  Vector<String> m_listOfUnit;
    private  Vector<String> m_listOfCountBy;

    @Override
    public Device getModel() {
        return null;
    }

    /**
     * Methods the bound view must provide; bindView casts the RootView it receives to this type
     * and getView casts back, so the view has to implement both.
     */
    public interface View {

        void setText(String text);

        void setCapapcity(float capapcity);

        float getCapapcity();

        void setTestWeight(float capapcity);

        float getTestWeight();

        void setTestWeightLabelText(String text);

        void setActionButtonText(String text);

        void setCalStepText(String text);

        void setUnit(int unit);

        int  getUnit();

        Vector<Integer> getSelectedLoadcellIDs();

        void setCBSelection(int selection);

        int getCBSelection();

        void setCountBy(Vector<String> data);

        void promt_user_press_cal_switch();

        void dynamicPresentViewComponents( int action );

        void setFinishButtonVisible(boolean show);

        void enabledAllUiItems( boolean enabled );//enable the presenter view to show the MultiCalInfo

        void showErrorMsg(String message);

        void displayCCal(String currentCCal);

        void displayCurrentADC(String currentADC);

        void displayCurrentValue(String currentCalValue);


    }
    private int m_runModeId ;
    private AppEngine mAppEngine;
    HighLevelCommandsInterface m_highLevelCommands;
    private  View m_rootView;

    /**
     * The single background task running the step machine; replaced by
     * createCalibrationWorkerThread and cleared by stop.
     */
    AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

    /**
     * Reads the focused device as start() does but creates neither calibrator nor worker; those
     * wait for start(). For type 1 the command layer's destination ID is set here, and init then
     * fills the option lists.
     */
    public MultiLoadcellsEqualWeightCalPresenter (int runModeId, AppEngine appEngine ){
        m_runModeId = runModeId;
        mAppEngine = appEngine;
        m_device =  (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        mUiStep =  m_device.getUIsteps() ;
        m_calInfos = m_device.getSensorCalInfos();

        mUiStep = m_device.getUIsteps();
        m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
        m_calInfo.setSensorID( mUiStep.getFocusSensorID());         //reset from the original focus ID set by UI

        if ( m_device.getDeviceType() == 2 ){
            m_calInfo.setUiStep(1000);
            m_isAProfile = true;
        }else if ( m_device.getDeviceType() == 1 ){
            m_highLevelCommands =  mAppEngine.getHighLevelCommands() ;
            m_highLevelCommands.setDestID(255);
            m_calInfo.setUiStep(0);
            m_isAProfile = false;
        }
        m_WorkerThread = null;
        init();
    }


    /**
     * Builds the unit names and a default count-by list and registers both vectors in
     * m_vectorModelMap, so getModel(int) works before any calibration starts.
     */
    protected void init(){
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
        m_listOfCountBy.addElement("0.2");     //place holder, can be replaced by updateListOfCountBy
        m_listOfCountBy.addElement("0.5");
        m_listOfCountBy.addElement("1.0");
        m_listOfCountBy.addElement("2.0");
        m_listOfCountBy.addElement("5.0");

        m_vectorModelMap.put(MODEL_UNITS, m_listOfUnit);  //store each vector in the m_vectorModelMap hash map
        m_vectorModelMap.put(MODEL_COUNTBY, m_listOfCountBy);
    }

    @Override
    public int getStatus()
    {
        return m_status;
    }

    @Override
    public void create() {    }

    @Override
    public void destroy() {   }

    @Override
    public void bindView(RootView view) {
        // Throws ClassCastException if the given view does not implement View.
        m_rootView=(View) view;
    }

    @Override
    public RootView getView() {
        return (RootView) m_rootView;
    }

    @Override
    public void unbindView(RootView view) {
    }


    @Override
    public void setModel(Device model) {

    }

    @Override
    public boolean isAllowUpdateViewToModel() {
        return false;
    }

    @Override
    public void onChangeDevice() {
        Log.info( " onChangeDevice()");
        stop();
        start();
    }
    @Override
    public void updateFromModelTOView(int i)  {

    }

    @Override
    public void updateFromViewToModel(int i)  {

    }

    @Override
    public void updateFromViewToModel(int i, int i1) {

    }

    @Override
    public void viewRequestUpdate(int i, int i1) {

    }

    /**
     * Reads capacity, unit, wanted count-by and entered weight from the info of the first selected
     * load cell and writes them to the infos of the others, each found through its default cal
     * table number. The loop starts at 1 so the lead is not copied onto itself; with one selected
     * cell nothing is copied.
     */
    private void copyLeadCalInfoToAllCalInfos(  ) {

        SensorCalInfo calInfo0 =  m_calInfos.get(SensorCalInfo.getDefaultCalTableNumber(m_calLcIDs.get(0)));
        for ( int i=1; i< m_calLcIDs.size(); i++) {
            SensorCalInfo calInfo = m_calInfos.get(SensorCalInfo.getDefaultCalTableNumber(m_calLcIDs.get(i)));
            calInfo.setCapacity( calInfo0 .getCapacity() );
            calInfo.setUnit(calInfo0 .getUnit() );
            calInfo.setUserWantedCBSelection(calInfo0 .getUserWantedCBSelection() );
            calInfo.setUserEnterWeight( calInfo0 .getUserEnterWeight() );
        }
    }

    public  void createCalibrationWorkerThread(){

        if ( m_WorkerThread != null ) {
            while ( m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", java.lang.Thread.activeCount());
        }

        m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>() {

            @Override
            public SensorCalInfo doBackgroundTask() {

                // Counts 100 ms sleeps between ADC reads.
                int millSecTickCnt = 0;

                // The worker only acts on odd steps. nextAction on the UI side moves an even step
                // to the next odd one, and the worker then moves it to the next even step, or to
                // -12 on error. Step 11 ends the task, as does step 10 once saved. Any other value,
                // such as 1000, leaves the worker just polling.
                while ( isTaskCancelled()==false){
                    // A pending cancel or finish request overrides the current step at the top of
                    // a pass; a cancel while waiting at step 8 turns it into 11, which ends the
                    // task in this same pass.
                    int requestedStep = m_requestedStep.getAndSet(0);
                    if ( requestedStep != 0 ) {
                        m_calInfo.setUiStep(requestedStep);
                    }
                    switch ( m_calInfo.getUiStep() ) {
                        case 1:
                            // Cancels any earlier calibration on the device before checking
                            // status; command error status 31 after this leads to -12 with step 0
                            // as the return point.
                            m_calibrator.cancelAndExit();
                            if ( m_calInfo.getCmdErrorStatus() == 31 ) {
                                m_calInfo.setUiStep(  -12  );
                                m_calInfo.setUiStepBeforeProblem( 0);
                                m_isOkToShowError = true;
                            }else {
                                // Existing calibration is read only when the device is not in
                                // legal-for-trade mode; otherwise the run goes to -12, where
                                // onProgress prompts for the cal switch if the communication
                                // status is 0.
                                m_calibrator.getLegalTradeStatus();
                                if (m_calInfo.isLegalForTradeMode() == false ) {
                                    m_calibrator.acquireExistingCalInfo();
                                    // Command error status 0 or 255 with communication status 0
                                    // both count as success here.
                                    if (( m_calInfo.getCmdErrorStatus() == 0 || m_calInfo.getCmdErrorStatus()==255 ) && m_calInfo.getCmdCommunicationStatus() == 0) {
                                        m_calInfo.setUiStep(2);
                                    } else {
                                        m_calInfo.setUiStep( -12  );
                                        m_calInfo.setUiStepBeforeProblem( 0);
                                        m_isOkToShowError = true;
                                    }
                                } else {
                                    m_calInfo.setUiStep( -12  );
                                    m_calInfo.setUiStepBeforeProblem( 0);
                                    m_isOkToShowError = true;
                                }
                            }
                            // The step result is published with m_isOkToUpdateUI set, so
                            // onProgress rewrites the step texts.
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                            break;
                        case 3:           //after user select capacity and unit
                            m_calibrator.setUnitAndCapacity();
                            // Each odd step sends one calibrator command. On success it refreshes
                            // the current info and moves to the next even step; on failure it goes
                            // to -12, recording the even step to return to so the user can retry.
                            // A failure here returns to step 2.
                            if ( m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0 ) {
                                m_calibrator.acquireCurrentCalInfo();
                                m_calInfo.setUiStep(4);
                            } else {
                                m_calInfo.setUiStep( -12  );
                                m_calInfo.setUiStepBeforeProblem( 2);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                            break;
                        case 5:              //after user select countby
                            m_calibrator.setWantedCountby();
                            if ( m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0) {
                                m_calibrator.acquireCurrentCalInfo();
                                m_calInfo.setUiStep(6);
                            } else {
                                m_calInfo.setUiStep( -12  );
                                m_calInfo.setUiStepBeforeProblem( 4);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                            break;
                        case 7:        //after user unloaded the test weight
                            m_calibrator.setZeroPoint();
                            if ( m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0) {
                                m_calibrator.acquireCurrentCalInfo();
                                m_calInfo.setUiStep(8);  //wait for user to press next button
                            } else {
                                m_calInfo.setUiStep( -12  );
                                m_calInfo.setUiStepBeforeProblem( 6);
                                m_isOkToShowError = true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                            break;
                        case 9:     //after user set the test weight
                            m_calibrator.setTestWeight();
                            if ( m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0) {
                                m_calInfo.autoIncrementNumCalPoint();
                                m_calibrator.acquireCurrentCalInfo();

                                // The count is incremented before this check, so the first three
                                // points return to step 8 for another weight and the fourth moves
                                // to step 10, which saves on the next pass.
                                if (m_calInfo.getNumberOfCalPoint()>3) {
                                    m_calInfo.setUiStep(10);
                                } else {
                                    m_calInfo.setUiStep(8);
                                }
                            } else {
                                m_calInfo.setUiStep( -12  );
                                m_calInfo.setUiStepBeforeProblem( 8);
                                m_isOkToShowError=true;
                            }
                            m_isOkToUpdateUI = true;
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                            break;     //keep repeating this step
                        case 10:
                            m_calibrator.saveAndExit();
                            // A failed save goes to -12 with step 8 as the return point; the break
                            // leaves only the switch, so the loop keeps running.
                            if ( m_calInfo.getCmdErrorStatus() != 0  || m_calInfo.getCmdCommunicationStatus() != 0) {
                                m_calInfo.setUiStep( -12  );
                                m_calInfo.setUiStepBeforeProblem( 8);
                                m_isOkToShowError = true;
                                m_isOkToUpdateUI = true;
                                publishUpdateInfo ( m_calInfo );
                                break;
                            }
                            // Waits 100 ms after saving before reading the constant cal that
                            // onComplete displays.
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            m_calibrator.readConstantCal();
                            m_calibrator.acquireCurrentCalInfo();
                            m_isOkToUpdateUI = true;
                            // Returning while the step is still 10 lets onComplete report success.
                            return m_calInfo;
                        case 11:
                            // Returning with step 11 makes onComplete report the calibration as
                            // cancelled, since only step 10 counts as success.
                            m_calibrator.cancelAndExit();
                            return m_calInfo;
                        // Steps 1000, -12 and the even steps fall here and only wait for the UI
                        // side.
                        default:
                            break;
                    }
                    try {                                                               //poll every 100 milliseconds
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // ADC counts are read on every tenth pass that reaches this point, about once
                    // a second, and published without m_isOkToUpdateUI so only live values and
                    // info text refresh.
                    if ( m_isAProfile == false && m_calibrator != null) {                 //if the device is not a profile
                        if (++millSecTickCnt > 9 ) {              //read the ADC count about once a second
                            millSecTickCnt = 0;
                            m_calibrator.readAdcCount();
                            publishUpdateInfo ( m_calInfo );      //let the process deal with showing the error, press cal switch, etc..
                        }
                    }
                }//end while

                // Reached when the task is cancelled from outside, for example by stop().
                return m_calInfo;
            }
            @Override
            public void onProgress(List<SensorCalInfo> chunks) {
                Log.info( " process()");
                SensorCalInfo calInfo = chunks.get(chunks.size() -1 );
                switch (calInfo.getUiStep()) {
                    // Shows one message per failure. With a nonzero communication status the
                    // message code is that status if it is 2998, otherwise the command error
                    // status. With communication status 0 it prompts for the cal switch in
                    // legal-for-trade mode, else shows the command error. The error status is then
                    // set to 0 and the step restored, so a failed step 3 goes back to 2 for
                    // resubmission. The early return leaves the component layout unchanged.
                    case -12:
                        if ( m_isOkToShowError==true ) {
                            m_isOkToShowError = false;
                            if (   m_calInfo.getCmdCommunicationStatus() != 0 ){
                                int errorCode = m_calInfo.getCmdCommunicationStatus();
                                if ( errorCode != 2998 ){
                                    errorCode = m_calInfo.getCmdErrorStatus() ;
                                }
                                m_rootView.showErrorMsg( CommandRespondCodes.getCommandErrorCodeMsg(errorCode));
                            } else {
                                if ( m_calInfo.isLegalForTradeMode()) {
                                    m_rootView.promt_user_press_cal_switch();
                                } else {
                                    m_rootView.showErrorMsg( SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()  ) );
                                }
                            }
                            m_calInfo.setCmdErrorStatus(0);
                            m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
                        }
                        return;
                    case 2: //Unit and Capacity
                        showExistingCalInfo(calInfo);
                        if (m_isOkToUpdateUI) {
                            m_rootView.setActionButtonText(" Set Unit And Capacity");
                            m_rootView.setCalStepText("Step 2. Set Unit And Capacity");
                            m_rootView.setCapapcity(calInfo.getCapacity());
                            m_rootView.setUnit(calInfo.getCountby().getUnit());
                        }
                        break;
                    case 4:  //Countby
                        showExistingCalInfo(calInfo);
                        if (m_isOkToUpdateUI) {
                            m_rootView.setCountBy(calInfo.getSuggestedCB());
                            m_rootView.setActionButtonText(" Set Selected Countby ");
                            m_rootView.setCalStepText("Step 3. Set Selected Countby ");
                        }
                        break;
                    case 6: //Zero
                        if (m_isOkToUpdateUI) {
                            m_rootView.setActionButtonText(" Unload Test Weight ");
                            m_rootView.setCalStepText("Step 4. Unload Test Weight ");
                        }
                        showExistingCalInfo(calInfo);
                        break;
                    case 8: //Weight
                        if (m_isOkToUpdateUI) {
                            String str = "Test Weight # " + (m_calInfo.getNumberOfCalPoint() + 1);
                            m_rootView.setTestWeightLabelText(str);
                            m_rootView.setActionButtonText("Set " + str);
                            m_rootView.setCalStepText("Step 5. Load " + str);
                        }
                        if (m_calInfo.getNumberOfCalPoint()>0) {           // once at least one test weight is set, a result can be displayed
                            m_rootView.setFinishButtonVisible(true);
                            showExistingCalInfo(calInfo);
                        }
                        break;
                }
                // Cleared after every non-error publish so the next ADC-only publish leaves button
                // and step texts alone.
                m_isOkToUpdateUI = false;
                // Steps 1 to 10 show the live ADC count and value; other steps, including 13 after
                // completion, show dashes.
                if (calInfo.getUiStep() > 0 && calInfo.getUiStep() <= 10)      //show current value when calibration was initiated
                {
                    updateCurrentValue(calInfo);
                } else {
                    clearCurrentValue();
                }
                // The view lays out its components for the current step, such as showing the
                // inputs for step 2 or 8.
                m_rootView.dynamicPresentViewComponents( calInfo.getUiStep() );
            }

            private void clearCurrentValue() {
                String clearStr = "--------";
                m_rootView.displayCurrentValue( clearStr  );
                m_rootView.displayCurrentADC( clearStr );
            }
            private void updateCurrentValue(SensorCalInfo calInfo) {
                // The calibrated value is shown only when the info marks it valid; the ADC count
                // is shown either way.
                String currentValueStr = " " + calInfo.getCurrentAdcCount();
                String currentCalValue ;
                if ( calInfo.isValueValid()) {
                    currentCalValue = " " + calInfo.getCurrentValue();
                } else {
                    currentCalValue = "--------";
                }
                m_rootView.displayCurrentValue(  currentCalValue );
                m_rootView.displayCurrentADC( currentValueStr);
            }

            @Override
            public void onComplete(SensorCalInfo calInfo) {
                setStatus(2);
                if ( calInfo!=null) {
                    showExistingCalInfo(calInfo);
                    m_rootView.setActionButtonText("Start a New Calibration");  //say start a new calibration
                    if (calInfo.getUiStep() == 10) {
                        m_rootView.setCalStepText("Load Cell Successfully Calibrated");
                        m_rootView.displayCCal( Integer.toString( calInfo.getConstantCal())  );
                    } else {
                        m_rootView.setCalStepText("Load Cell Calibration Cancelled.");
                    }
                    calInfo.setUiStep(13);
                    clearCurrentValue();
                    m_rootView.dynamicPresentViewComponents( calInfo.getUiStep() );
                }
                if ( m_calibrator != null) {
                    m_calibrator.shutdown();
                }
                m_calibrator = null;
            }
        };
    }

    /**
     * Builds a text block with sensor ID, status, capacity, normalized count-by and unit name on
     * one line, then five (ADC count, value) pairs one per line. It also sets the view's unit to
     * the info's count-by unit.
     */
    public void showExistingCalInfo(SensorCalInfo calInfo) {
        String calString = "sensor ID: " +  calInfo.getSensorID() + " status:" + calInfo.getStatus() +
                " Cap:" + calInfo.getCapacity() +
                " countBy:" +  MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(), calInfo.getCountby().getDecimalPoint())  +
                " unit:" + GenericSensor.getUnitName(calInfo.getCountby().getUnit())  +
                "\n"  ;

        for (int i=0; i<5; i++) {
            calString += " (" + calInfo.getAdcCount(i) + ", " + calInfo.getValue(i) + ")"+"\n";
        }
        m_rootView.setUnit(calInfo.getCountby().getUnit());      //set unit
        m_rootView.setText(calString);
    }

    /**
     * Refills the same vector registered under MODEL_COUNTBY, so callers already holding it from
     * getModel see the new values. Each count-by is normalized from its integer and decimal point
     * before being turned into text.
     */
    public void updateListOfCountBy( ArrayList<MsiCountby> listOfSuggestedCB ){
        m_listOfCountBy.clear();

        for (MsiCountby cb: listOfSuggestedCB) {
            m_listOfCountBy.addElement(Float.toString( MsiCountby.getNormalizedCountBy(cb.getCountbyInt(), cb.getDecimalPoint())));
        }
    }

    public void updateListOfCountBy( HashMap<Integer, MsiCountby> suggestedCB){
        m_listOfCountBy.clear();
    }

}
