/*
 * Shows the calibration tables stored on the focused device. start reloads the device, sensors and
 * cal infos from the AppEngine and picks a starting UI step by device type, then runs a background
 * worker that polls the shared UI_Steps value every 20 ms. For device type 1 the worker queries
 * product info, batch-reads eight cal tables and builds the rope name list from tables with status
 * 254. For type 2 it skips all queries and only flags the profile for display. onProgress pushes
 * results to the view, so bindView must come before start; stop cancels the worker and
 * onChangeDevice restarts it.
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
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TensionCalRecordsPresenter implements PresenterInterface<Device, RootView> {

  /**
   * Index of the sensor whose calibrated table id list maps positions in the rope name list to cal
   * table numbers.
   */
  public static final int  MODEL_SENSOR_ID                      = 0;

  private static final Logger Log = LoggerFactory.getLogger(TensionCalRecordsPresenter.class);

  private View m_rootView;
  private int  m_runModeId;
  private int                                           m_status;
  private AppEngine                                     mAppEngine;
  
  GenericDevice                                         m_device;
  ArrayList<Sensor>                                     mSensors;
  ArrayList<SensorCalInfo>                              m_calInfos;
  SensorCalInfo                                         m_calInfo;
  private Vector<String>                                m_listOfRopeName;

  HighLevelCommandsInterface                            m_highLevelCommands;

  /**
   * Null before the first start and after stop; createWorkerThread replaces it.
   */
  AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>                m_WorkerThread;
  /**
   * Step value owned by the device, read by the worker loop and changed by onProgress and
   * nextAction; the loop only acts on steps 0 and 1000.
   */
  UI_Steps                                              mUiStep;
  boolean                                               m_isDeviceChanged = true;
  /**
   * Result code of the last batch query; any nonzero value makes onProgress show an error instead
   * of data.
   */
  int                                                   mCmdCommunicationStatus;
  int                                                   mCmdErrorStatus;
  ProductInfo                                           mProductInfo;
  int                                                   m_NumOfSensor;
  boolean                                               mNeedToShowProfile;
  /**
   * Set by buildCalTableNames on the worker thread and cleared by onProgress once the names reach
   * the view.
   */
  private boolean                                       m_isNeedToUpdateRopeNames = false;

  public interface View {

    // update UI display
    void updateRopeName(Vector<String> ropeNameList);

    void setRopeNameSelectedIndex(int index);

    // sensor ID
    void setSensorID(int id);

    int getSensorID();

    void enabledAllUiItems(boolean on);
    
    void enabledSensorID(boolean on);

    void setText(String msg);

    void showErrorMsg(String msg);

  }

  public TensionCalRecordsPresenter(int run_mode_id, AppEngine appEngine) {
    m_runModeId = run_mode_id;
    mAppEngine = appEngine;
    mNeedToShowProfile = false;
    m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
    mSensors = m_device.getSensors();
    m_calInfos = m_device.getSensorCalInfos();
    mUiStep = m_device.getUIsteps();
    // The device must hold at least one cal info, or get(0) throws IndexOutOfBoundsException.
    m_calInfo = m_calInfos.get(0);
    m_calInfo.setSensorID(mUiStep.getFocusSensorID());
    mProductInfo = m_device.getProductInfo();

    if (m_device.getDeviceType() == 2) {
      mUiStep.setUiStep(1000);

    } else if (m_device.getDeviceType() == 1) {
      m_highLevelCommands = mAppEngine.getHighLevelCommands();
      m_highLevelCommands.setDestID(0xff); // set for connecting to all connected_able
                                           // devices
      mUiStep.setUiStep(0);
    }
    m_WorkerThread = null;
    init();

  }

  protected void init() {
    m_listOfRopeName = new Vector<String>();
  }

  @Override
  public void create() {
  }

  @Override
  public void start() {
    Log.info(" start()");
    mCmdCommunicationStatus = 0;
    mCmdErrorStatus = 0;
    setStatus(1);

    // Reloaded here because the focused device may have changed since construction or the previous
    // start.
    m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
    mSensors = m_device.getSensors();
    m_calInfos = m_device.getSensorCalInfos();
    mUiStep = m_device.getUIsteps();
    m_calInfo = m_calInfos.get(0);
    m_calInfo.setSensorID(mUiStep.getFocusSensorID());
    mProductInfo = m_device.getProductInfo();
    // The UI stays disabled until the worker reports loaded data.
    m_rootView.enabledAllUiItems(false);
    if (m_device.getDeviceType() == 2) {
      mUiStep.setUiStep(1000);
      mNeedToShowProfile = false;
    } else if (m_device.getDeviceType() == 1) {
      m_highLevelCommands = mAppEngine.getHighLevelCommands();
      // Clears the command stream buffer before this run's first batch query.
      m_highLevelCommands.clearIoStreamBuf();
      setStatus(1);
      m_highLevelCommands.setDestID(0xff);
      
      mUiStep.setUiStep(0);
    }
    // createWorkerThread cancels any earlier worker first, so calling start twice does not leave
    // two polling loops.
    createWorkerThread();
    m_WorkerThread.executeTask();
  }

  @Override
  public void stop() {
    Log.info(" stop()");
    if(m_WorkerThread != null) {
      // Blocks the caller, repeating the cancel request until the worker reports it has
      // terminated.
      while (!m_WorkerThread.isTerminated()) {
        m_WorkerThread.cancelTask(true);
      }
      m_WorkerThread=null;
      Log.info( "m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
    }
  
  }

  @Override
  public void destroy() {
  }

  @Override
  public void bindView(RootView view) {
    // The view must implement this class's View interface, or the cast throws ClassCastException.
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
    // Mirrors the status into the app run mode under this presenter's run mode id.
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
    // Lets callers move the worker loop directly, for example back to step 0 to repeat the device
    // queries.
    mUiStep.setUiStep(action);
  }

  @Override
  public Vector<String> getModel(int model_id) {

    return null;
  }

  // to find differences between old model and view, then update model
  @Override
  public void updateFromViewToModel(int id) {
    if (id < mSensors.size()) {
    }
  }

  @Override
  public void updateFromViewToModel(int id, int index) {

  }

  // to compare differences between view and model, and update view
  @Override
  public void updateFromModelTOView(int model_id) {
    int cal_table_num;
    // model_id is a position in the rope name list; it is mapped to a cal table number, which then
    // indexes the cal info list, so table numbers must be valid list indexes.
    cal_table_num = convertSelectedIndexToCalTableNum(model_id);
    ArrayList<SensorCalInfo> cal_info_list;
    cal_info_list = m_device.getSensorCalInfos();
    m_calInfo = cal_info_list.get(cal_table_num);
    showExistingCalInfo(m_calInfo);
  }

  // when one view item 's action changed, view will request model to update
  @Override
  public void viewRequestUpdate(int act_key, int model_id) {

  }

  @Override
  public void onChangeDevice() {
    // stop before start ensures the old worker has ended before state is rebuilt from the new
    // device.
    m_isDeviceChanged = true;
    stop();
    start();
  }

  @Override
  public boolean isAllowUpdateViewToModel() {

    return false;
  }

  @Override
  public void unbindView(RootView view) {

  }

  public void createWorkerThread() {
    if(m_WorkerThread != null) {
      while (!m_WorkerThread.isTerminated()) {
        m_WorkerThread.cancelTask(true);
      }
      m_WorkerThread=null;
      Log.info( "m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
     
    }
    
    m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {
      @Override
      public UI_Steps doBackgroundTask() {
        int cmd_error_status = 0;
        // Runs until cancelled; each pass handles at most one step and then sleeps 20 ms.
        while (!isTaskCancelled()) {
          int ui_step = mUiStep.getUiStep();
          switch (ui_step) {
            case 0:
              m_highLevelCommands.prepareBatchQuery();
              m_highLevelCommands.getProductInfo(mProductInfo);
              cmd_error_status = m_highLevelCommands.waitForBatchQueryCompleted();
              mCmdCommunicationStatus = cmd_error_status;
              // On 2996 the step stays 0, so the same query repeats on the next pass; on 2998 the
              // loop parks at step 4000.
              if (2996 == mCmdCommunicationStatus) {
                mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
              } else if (2998 == mCmdCommunicationStatus) {
                mUiStep.setUiStep(4000);
                Log.info("doBackgroundTask() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                    + " cmd error status= " + cmd_error_status);
              } else {
                // Reached for 0 and for any other code; acquireExistingCalInfo overwrites
                // mCmdCommunicationStatus with the table query's result before step 1 is
                // published.
                mCmdErrorStatus = 0;
                acquireExistingCalInfo();
                buildCalTableNames();
              
              mUiStep.setUiStep(1);
              }
              // Published in every branch so onProgress can report a failure as well as loaded
              // data.
              publishUpdateInfo(mUiStep);
              break;
            // Type 2 path: no device queries, then step 1001, where the loop idles.
            case 1000:
              mUiStep.setUiStep(1001);
              mCmdCommunicationStatus = 0;
              mNeedToShowProfile = true;
              publishUpdateInfo(mUiStep);
              break;
            // Steps 1, 2, 1001 and 4000 leave the loop idle until nextAction or onProgress changes
            // the step.
            default:
              break;
          }
          try {
            Thread.sleep(20);
          } catch (InterruptedException e) {
            // An interrupt is only printed; the loop ends only when isTaskCancelled reports true.
            e.printStackTrace();

          }
        }
        return mUiStep;
      }

      @Override
      public void onProgress(List<UI_Steps> ui) {
        Log.info(" onProgress()");
        if (mCmdCommunicationStatus != 0) {
          // communication with the device failed, tell the user it is not available
          // for Tension cal
          String msg = CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus);
          m_rootView.showErrorMsg(msg);
          m_rootView.enabledAllUiItems(false);

        } else {
          if(m_isNeedToUpdateRopeNames) {
            m_rootView.updateRopeName(m_listOfRopeName);
            m_rootView.setRopeNameSelectedIndex(0);
            m_isNeedToUpdateRopeNames = false;
          }
          // Step 1 means the tables were just loaded; moving to step 2 first stops a later
          // progress call from showing them again.
          if(1 == mUiStep.getUiStep()) {
            mUiStep.setUiStep(2);
            // The view's sensor ID is used as the selected rope name index.
            updateFromModelTOView(m_rootView.getSensorID());
            m_rootView.enabledAllUiItems(true);
        }
          
        setStatus(2);
     
          // Type 2 path: shows the profile once, leaving only the sensor ID control enabled.
          if(mNeedToShowProfile) {
          mNeedToShowProfile = false;
          mUiStep.setUiStep(2);
          updateFromModelTOView(m_rootView.getSensorID());
          m_rootView.enabledAllUiItems(false);
          m_rootView.enabledSensorID(true);
          }
          
        
        }
      }

      @Override
      public void onComplete(UI_Steps uio) {
        setStatus(2);
        // Runs after the loop ends and re-enables the whole UI.
        m_rootView.enabledAllUiItems(true);
      }

      // Queues cal info and rope description reads for tables 0 to 7 in one batch and waits once
      // for the whole batch; results fill the device's cal info list.
      public void acquireExistingCalInfo() { // also get rope description name from CalTable
        Log.info("acquireExistingCalInfo()");
        m_highLevelCommands.prepareBatchQuery();
        int i;
        for (i = 0; i < 8; i++) {
          m_highLevelCommands.getCalTableCalInfo(i, m_calInfos);
          m_highLevelCommands.getCalTableRopeDescription(i, m_device.getSensorCalInfos());
        }
        mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
        mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
      }
    };
  }

  /**
   * Builds the table text for the view. For a calibrated table (status 254), column widths come
   * from the fifth point's lengths, e.g. ADC count 123456 gives width 6; otherwise widths default
   * to 6 and 7. Each point is left-padded to its width and the spaces become underscores, so 42 at
   * width 6 shows as ____42; longer values are not cut.
   */
  public void showExistingCalInfo(SensorCalInfo cal_info) {
    int ii = 0;
    int adc_len = 6, weigh_len = 7;
    String line, tmp_s;

    line = ProductInfo.getProductName(m_device.getProductInfo().getProductID());
    line += ", Product Serial Number: " + m_device.getProductInfo().getProductSerialNumber() + "\n\n";
    line += " Cal Table Number:" + cal_info.getCalTableNum();
    if (cal_info.getStatus() == 254) {
      line += " Calibrated, ";
      tmp_s = "" + cal_info.getAdcCount(4);
      adc_len = tmp_s.length();
      tmp_s = "" + cal_info.getValue(4);
      weigh_len = tmp_s.length();
    } else {
      line += " Not Calibrated, ";
    }
    line += " Capacity: " + cal_info.getCapacity();
    line += " countBy: " + MsiCountby.getNormalizedCountBy(cal_info.getCountby().getCountbyInt(),cal_info.getCountby().getDecimalPoint());
    line += " unit:" + GenericSensor.getUnitName(cal_info.getCountby().getUnit());
    line += "\n";
    if (cal_info.getStatus() == 254) {
      // The constant cal is only computed for calibrated tables.
      line += " CCal: " + SensorCalInfo.compute_constant_cal(cal_info) + "\n\n";
    } else {
      line += "\n\n";
    }
    line += " (ADC count, Weight ) \n";
    for (ii = 0; ii < 5; ii++) {
      line += " (" + String.format("%1$" + adc_len + "s", cal_info.getAdcCount(ii)).replace(' ', '_') + ", " + String
          .format("%1$" + weigh_len + "s", cal_info.getValue(ii)).replace(' ', '_') + ")" + "\n";
    }

    m_rootView.setText(line);
  }

  /**
   * Rebuilds the sensor's calibrated table id list in place, alongside the rope name list, so name
   * i belongs to table cal_table_ids[i]; uncalibrated tables get no entry.
   */
  private void buildCalTableNames() {
    int cal_table_num;
    String rope_name_;
    Sensor sensor;

    sensor = m_device.getSensor(MODEL_SENSOR_ID);
    ArrayList<Integer> cal_table_ids = sensor.getCalibratedTableIds();
    cal_table_ids.clear();
    m_listOfRopeName.clear();

    // set up rope name list from the calibrated tables
    ArrayList<SensorCalInfo> cal_info_list = m_device.getSensorCalInfos();
    for (SensorCalInfo cal_info : cal_info_list) {
      if (cal_info.getStatus() == 254) {
        cal_table_num = cal_info.getCalTableNum();
        rope_name_ = cal_info.getRopeDisplayName(); // go to get from cal table

        m_listOfRopeName.add(rope_name_);
        cal_table_ids.add(cal_table_num);

      }
      
    }
    // Tells onProgress to push the new names to the view on its next call.
    m_isNeedToUpdateRopeNames =true;
  }

  /**
   * Maps a list position to a cal table number, e.g. ids [2, 5] map index 1 to 5, while index 3
   * falls back to table 0.
   */
  private int convertSelectedIndexToCalTableNum(int selected_index) {
    Sensor sensor;

    sensor = m_device.getSensor(MODEL_SENSOR_ID);

    // get cal table ID
    int cal_table_num = 0;
    ArrayList<Integer> cal_table_ids = sensor.getCalibratedTableIds();
    if (selected_index < cal_table_ids.size()) {
      cal_table_num = cal_table_ids.get(selected_index);
    }
    return cal_table_num;
  }

  @Override
  public Device getModel() {
    return null;
  }

  @Override
  public void setModel(Device model) {
   
    
  }

}
