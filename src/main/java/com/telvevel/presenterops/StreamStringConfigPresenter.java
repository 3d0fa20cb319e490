/*
 * Loads the stream-listener, print-string and print-string-formatter settings of the focused
 * device into a bound view, lets the user edit them, and writes them back. A background worker
 * task loops on a UI step value held by the device. Step 0 reads three listeners and print strings
 * and then seven formatters in two batch queries, step 7 writes them and commits, and step 1000
 * only raises a flag to show the profile. The task's progress callback reports communication or
 * command errors, or otherwise copies the model into the view and parks the step at 2. The view
 * drives later work through nextAction, and start and stop create and cancel the worker.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.io.PrintString;
import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.core.io.StreamListener;
import com.telvevel.core.sensors.GenericSensor;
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

/**
 * bindView casts the RootView it receives to the nested View, so any view bound here must
 * implement both types.
 */
public class StreamStringConfigPresenter implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(StreamStringConfigPresenter.class);

	/**
	 * Each getter and setter pair mirrors one listener, print string or formatter field;
	 * updateFromModelTOView fills the view through the setters and updateFromViewToModel reads it
	 * back through the getters.
	 */
	public interface View {
		public void setDestinationID(int id);
		public int getDestinationID();
		public void setSensorID(int id);
		public int getSensorID();
		public void setStreamType(int id);
		public int getStreamType();
		public void setControlModeLSN(int id);
		public int getControlModeLSN();
		public void setIntervalLSN(int interval);
		public int getIntervalLSN();
		public void setCompositFormats(int formatters);
		public int getCompositFormats();
		public String getCompositFormatters();
		public void setListenerNumLSN(int value);
		public int getListenerNumLSN();
		public void setListenerNum(int num);
		public int getListenerNum();
		public void setPrintStringControlMode(int control);
		public int getPrintStringControlMode();
		public void setInterval(int interval);
		public int getInterval();
		public void setFormatterNumber(int num);
		public int getFormatterNumber();
		
		public void setFormatEditorSimulatedPrintString(String simulatedStr);
		public void setFormatter(String formatter);
		public String getFormatter();
		public void setSimulatedPrintString(String simulatedStr);
		public int getSelectedFormatterListIndex();
		public void addFormatterToList(String formatter);
		public void clearFormatterList();
		public void enabledAllUiItems(boolean flag);
		public void enabledListenerNum(boolean flag);
		public void enabledFormatEditor(boolean flag);
		public void enabledCommitButton(boolean flag);
		public void moveToTab(int tabNum);
		public void showErrorMsg(String msg);
	}
	/**
	 * actType codes that viewRequestUpdate tests to choose which simulated output to build.
	 */
	public static final int GUI_PRINTSTRING_VIEW_SELECTED_FORMATTER = 0;
	public static final int GUI_PRINTSTRING_VIEW_COMBINED_FORMATTERS = 1;
	public static final int GUI_PRINTSTRING_VIEW_FORMAT_EDITOR_FORMATTER = 2;
	/**
	 * Keys for getModel(int); init registers one list of choice labels under each key from 0 to
	 * 12.
	 */
	public static final int MODEL_LISTENER_NUM 		=0;
	public static final int MODEL_STREAM_TYPE 		=1;
	public static final int MODEL_SENSOR_ID			=2;
	public static final int MODEL_LISTENER_CONTROL_MODE =3;
	public static final int MODEL_PRINT_STRING_CONTROL_MODE =4;
	public static final int MODEL_0TO255 			=5;
	public static final int MODEL_FORMATTER_NUM 	=6;
	public static final int MODEL_SENSOR_ID_DEFAULT =7;
	public static final int MODEL_TEXTWIDTH			=8;
	public static final int MODEL_VALUE_TYPE		=9;
	public static final int MODEL_VALUE_FORMAT		=10;
	public static final int MODEL_DATE_FORMAT		=11;
	public static final int MODEL_TIME_FORMAT		=12;
	
	/*********************  model ***********************************/
	private int m_status;
	private Vector<String> m_listOfFormatterNum;
	private Vector<String> m_listOfListenerNum;
	private Vector<String> m_listOfSensorID;
	private Vector<String> m_listOfSensorID_default;
	private Vector<String> m_listOfStreamType;
	private Vector<String> m_listOfListenerCtrlMode;
	private Vector<String> m_listOfPrintStringCtrlMode;
	private Vector<String> m_listOfTextWidth;
	private Vector<String> m_listOfValueType;
	private Vector<String> m_listOf0To255;
	private Vector<String> m_listOfValueFormats;
	private Vector<String> m_listOfDateFormats;
	private Vector<String> m_listOfTimeFormats;
	/**
	 * Filled once in init; getModel hands out the stored Vector itself, so a caller that edits it
	 * edits the presenter's list, and an unknown key yields null.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	
	private View m_rootView;
	private int m_runModeId;
	private AppEngine mAppEngine;
	/**
	 * Assigned only when the device type is 1; the worker's read and write steps call through it.
	 */
	HighLevelCommandsInterface m_highLevelCommands;
	GenericDevice m_device;
	ArrayList<Sensor> mSensors;
	UI_Steps mUiStep;
	/**
	 * 0 means the last batch query succeeded; any other value makes onProgress show a
	 * communication error and disable the view.
	 */
	int mCmdCommunicationStatus;
	/**
	 * 0 and 1 both count as no error in onProgress; any other value is shown as a command error.
	 */
	int mCmdErrorStatus;
	/**
	 * Loop counters shared with the worker; after a full pass they stand at 3 and 7.
	 */
	int m_numOfListener;
	int m_numOfFormatter;
	boolean m_isDeviceChanged = true;
	int mSelectedSensorID;
	/**
	 * Set by the worker on step 1000 and cleared by onProgress after it has shown the profile
	 * once.
	 */
	boolean mNeedToShowProfile;
	
	/**
	 * The device is read here and again in start, so a later start picks up whatever device has
	 * focus by then. Type 2 begins at step 1000, type 1 at step 0 with destination ID 255, and any
	 * other type leaves the step as the device holds it.
	 */
	public StreamStringConfigPresenter(int runModeId, AppEngine appEngine) {
		super();
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		mNeedToShowProfile = false;
		m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();
		if(m_device.getDeviceType() == 2)
		{
			mUiStep.setUiStep(1000);
		}else if(m_device.getDeviceType() == 1)
		{
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}
			
		m_WorkerThread = null;
		init();
	}
	
	/**
	 * List positions follow insertion order, so inserting or reordering labels changes which
	 * position each label sits at.
	 */
	protected void init() {
		m_listOfListenerNum = UI_Steps.getRangeNumberInListOfString(0, 2);
		m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1, 5);
		// A separate list is built so that appending Default does not alter m_listOfSensorID.
		m_listOfSensorID_default = UI_Steps.getRangeNumberInListOfString(1, 5);
		m_listOfSensorID_default.add("Default");
		m_listOfTextWidth = UI_Steps.getRangeNumberInListOfString(1, 18);
		// Inserting at index 0 pushes every numbered width one position down, leaving Variable
		// first.
		m_listOfTextWidth.add(0, "Variable");
		m_listOfStreamType = new Vector<String>();
		m_listOfStreamType.addElement("UART0");
		m_listOfStreamType.addElement("UART1");
		m_listOfStreamType.addElement("UART2");
		m_listOfStreamType.addElement("RF");
		m_listOfStreamType.addElement("SPI");
		m_listOfPrintStringCtrlMode = new Vector<String>();
		m_listOfPrintStringCtrlMode.addElement("Disabled");
		m_listOfPrintStringCtrlMode.addElement("Command");
		m_listOfPrintStringCtrlMode.addElement("Stable Load");
		m_listOfPrintStringCtrlMode.addElement("Continuous");
		m_listOfListenerCtrlMode = new Vector<String>();
		m_listOfListenerCtrlMode.addElement("Disabled");
		m_listOfListenerCtrlMode.addElement("Command");
		m_listOfListenerCtrlMode.addElement("Interval");
		m_listOfListenerCtrlMode.addElement("ADC Test");
		m_listOfListenerCtrlMode.addElement("ADC Test Cmd Packet");
		m_listOfListenerCtrlMode.addElement("ADC Test Interval Packet");
		m_listOfListenerCtrlMode.addElement("ADC Test Filtered Input");
		m_listOfListenerCtrlMode.addElement("Customer Special");
		m_listOfListenerCtrlMode.addElement("ADC Test Unfiltered Input");
		m_listOfListenerCtrlMode.addElement("Print String");
		m_listOf0To255 = UI_Steps.getRangeNumberInListOfString(0, 255);
		m_listOfFormatterNum = UI_Steps.getRangeNumberInListOfString(1, 7);
		m_listOfValueType = new Vector<String>();
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[0]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[1]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[2]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[3]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[4]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[5]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[6]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[7]);
		m_listOfValueType.addElement(GenericSensor.VALUE_TYPE_NAMES[8]);
		m_listOfValueFormats = new Vector<String>();
		m_listOfValueFormats.addElement("Normal");
		m_listOfValueFormats.addElement("Integer");
		m_listOfValueFormats.addElement("Absolute");
		m_listOfDateFormats = new Vector<String>();
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(0));
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(1));
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(2));
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(3));
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(4));
		m_listOfDateFormats.addElement(PrintStringFormatter.codeToDateFormatString(5));
		m_listOfTimeFormats = new Vector<String>();
		m_listOfTimeFormats.addElement(PrintStringFormatter.codeToTimeFormatString(0));
		m_listOfTimeFormats.addElement(PrintStringFormatter.codeToTimeFormatString(1));
		m_listOfTimeFormats.addElement(PrintStringFormatter.codeToTimeFormatString(2));
		m_listOfTimeFormats.addElement(PrintStringFormatter.codeToTimeFormatString(3));
		m_listOfTimeFormats.addElement(PrintStringFormatter.codeToTimeFormatString(4));
		// Every list above is registered so getModel can reach it by its key.
		m_vectorModelMap.put(MODEL_LISTENER_NUM, m_listOfListenerNum);
		m_vectorModelMap.put(MODEL_STREAM_TYPE, m_listOfStreamType);
		m_vectorModelMap.put(MODEL_SENSOR_ID, m_listOfSensorID);
		m_vectorModelMap.put(MODEL_LISTENER_CONTROL_MODE, m_listOfListenerCtrlMode);
		m_vectorModelMap.put(MODEL_PRINT_STRING_CONTROL_MODE, m_listOfPrintStringCtrlMode);
		m_vectorModelMap.put(MODEL_0TO255, m_listOf0To255);
		m_vectorModelMap.put(MODEL_FORMATTER_NUM, m_listOfFormatterNum);
		m_vectorModelMap.put(MODEL_SENSOR_ID_DEFAULT, m_listOfSensorID_default);
		m_vectorModelMap.put(MODEL_TEXTWIDTH, m_listOfTextWidth);
		m_vectorModelMap.put(MODEL_VALUE_TYPE, m_listOfValueType);
		m_vectorModelMap.put(MODEL_VALUE_FORMAT, m_listOfValueFormats);
		m_vectorModelMap.put(MODEL_DATE_FORMAT, m_listOfDateFormats);
		m_vectorModelMap.put(MODEL_TIME_FORMAT, m_listOfTimeFormats);
	}


	@Override
	public void create() {
	}

	
	/**
	 * Null until createSetPointWorkerThread runs, and set back to null by stop.
	 */
	AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps> m_WorkerThread;
	@Override
	public void start() {
		Log.info(" start()");
		mCmdCommunicationStatus = 0;
		mCmdErrorStatus = 0;
		mSelectedSensorID = 0;
		
		m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();
		if(m_device.getDeviceType() == 2)
		{
			mUiStep.setUiStep(1000);
			mNeedToShowProfile = false;
		}else if(m_device.getDeviceType() == 1)
		{
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			// Emptied before the worker queues its first queries; status 1 is then published to
			// the run mode.
			m_highLevelCommands.clearIoStreamBuf();
			setStatus(1);
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}
		createSetPointWorkerThread();
	    // createSetPointWorkerThread only builds the task; it does not run until this call.
	    m_WorkerThread.executeTask();
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if (m_WorkerThread != null) {
			while(!m_WorkerThread.isTerminated()) {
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
		m_rootView = (View)view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public RootView getView() {
		return (RootView)m_rootView;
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
	public void nextAction(int action) {
		mUiStep.setUiStep(action);
		
	}


	@Override
	public Vector<String> getModel(int id) {
		return m_vectorModelMap.get(id);
	}
	
	/**
	 * Any running worker is cancelled first so that only one task ever polls mUiStep.
	 */
	public void createSetPointWorkerThread() {
		if (m_WorkerThread != null) {
			while(!m_WorkerThread.isTerminated()) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
		m_WorkerThread = new AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps>() {

			@Override
			public UI_Steps doBackgroundTask() {
				while (true) {
					if (this.isTaskCancelled() == true) { 
						return mUiStep;
					}else {
						switch(mUiStep.getUiStep()) 
						{
							case 1000:
								mUiStep.setUiStep(1001);
								mNeedToShowProfile = true;
								publishUpdateInfo(mUiStep);
								break;
							case 0:
								getDataFromDevice();
								mUiStep.setUiStep(1);
								publishUpdateInfo(mUiStep);
								break;
							// Only the status of the last batch run by sendDataToDevice, the
							// formatter batch, decides whether commit is sent.
							case 7:
								sendDataToDevice();
								if(mCmdCommunicationStatus == 0)
								{
									m_highLevelCommands.commit(mSensors);
									// The commit result replaces the status, so a failed commit is
									// reported by onProgress even though the step is already 8.
									mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
									mUiStep.setUiStep(8);
								}else {
									mUiStep.setUiStep(4007);
								}
								publishUpdateInfo(mUiStep);
								break;
							default:
								break;
						}
					}
				}
			}
			
			@Override
			public void onProgress(List<UI_Steps> chunks) {
				Log.info(" onProgress()");
				if (mCmdCommunicationStatus != 0)
				{
					m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
					m_rootView.enabledAllUiItems(false);
				}else if(1 != mCmdErrorStatus && mCmdErrorStatus != 0) {
					m_rootView.showErrorMsg(CommandRespondCodes.getCommandErrorCodeMsg(mCmdErrorStatus));
					m_rootView.enabledAllUiItems(false);
				}else {
					Log.info(" else NeedToShowProfile = {}", mNeedToShowProfile);
					// Step 1 follows a read and step 8 follows a commit; both end at step 2 with
					// the view enabled, and only the commit path also publishes status 2.
					if(1 == mUiStep.getUiStep()) {
						updateFromModelTOView(0);
						mUiStep.setUiStep(2);
						m_rootView.enabledAllUiItems(true);
					}else if(8 == mUiStep.getUiStep()) {
						updateFromModelTOView(0);
						setStatus(2);
						mUiStep.setUiStep(2);
						m_rootView.enabledAllUiItems(true);
					}
					
					// On the step-1000 path only the listener number stays enabled and the view
					// jumps to tab 0.
					if(mNeedToShowProfile)
					{
						mNeedToShowProfile = false;
						mUiStep.setUiStep(2);
						updateFromModelTOView(0);
						m_rootView.enabledAllUiItems(false);
						m_rootView.enabledListenerNum(true);
						m_rootView.moveToTab(0);
					}
				}
				
			}
			
			@Override
			public void onComplete(UI_Steps result) {
				setStatus(2);
				m_rootView.enabledAllUiItems(true);
			}
			
			// Two batches are queued and each is awaited once: listener indices 0, 1 and 2, then
			// formatter indices 0 to 6, with a 10 ms pause between queued commands. Each query's
			// own return value is overwritten, so only the waitForBatchQueryCompleted result is
			// kept. A cancel stops queuing early, but the wait still runs for whatever was queued.
			private void getDataFromDevice() {
				int cmdErrorStatus;
				
				m_numOfListener = 0;
				m_highLevelCommands.prepareBatchQuery();
				while(true) {
					if (isTaskCancelled()) break;
					mCmdCommunicationStatus = m_highLevelCommands.getStreamListener(m_numOfListener, m_device.getStreamListeners());
					mCmdCommunicationStatus = m_highLevelCommands.getPrintString(m_numOfListener, m_device.getPrintStrings());
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_numOfListener++;
					if(m_numOfListener >= 3) break;
				} //end of while
				cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
				mCmdCommunicationStatus = cmdErrorStatus;
				mCmdErrorStatus = cmdErrorStatus;
				// On 2996 the command error code is fetched and replaces mCmdErrorStatus; on 2998
				// the step becomes 4000 and the counts are logged.
				if(2996 == mCmdCommunicationStatus) {
					mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
				}else if(2998 == mCmdCommunicationStatus) {
					mUiStep.setUiStep(4000);
					Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus 
							+ " cmd error status= "+cmdErrorStatus 
							+ " Num of listener = "+m_numOfListener);
				}
				// The counter is reset here because the second batch reuses the shared field.
				m_numOfFormatter = 0;
				m_highLevelCommands.prepareBatchQuery();
				while(true) {
					if (isTaskCancelled()) break;
					mCmdCommunicationStatus = m_highLevelCommands.getPrintStringFormatter(m_numOfFormatter, m_device.getPrintStringFormatters());
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_numOfFormatter++;
					if(m_numOfFormatter >= 7) break;
				} //end of while
				cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
				mCmdCommunicationStatus = cmdErrorStatus;
				mCmdErrorStatus = cmdErrorStatus;
				if(2996 == mCmdCommunicationStatus) {
					mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
				}else if(2998 == mCmdCommunicationStatus) {
					mUiStep.setUiStep(4000);
					Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus 
							+ " cmd error status= "+cmdErrorStatus 
							+ " Num of formatter = "+m_numOfFormatter);
				}
			}
			
			// Same two-batch pattern as the read, using the set calls, so three listeners with
			// their print strings and then seven formatters are sent from the device's in-memory
			// objects.
			private void sendDataToDevice() {
				int cmdErrorStatus;
				
				m_numOfListener = 0;
				m_highLevelCommands.prepareBatchQuery();
				while(true) {
					if (isTaskCancelled()) break;
					mCmdCommunicationStatus = m_highLevelCommands.setStreamListener(m_numOfListener, m_device.getStreamListeners());
					mCmdCommunicationStatus = m_highLevelCommands.setPrintString(m_numOfListener, m_device.getPrintStrings());
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_numOfListener++;
					if(m_numOfListener >= 3) break;
				} //end of while
				
				cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
				mCmdCommunicationStatus = cmdErrorStatus;
				mCmdErrorStatus = cmdErrorStatus;
					
				// Status handling matches the read path: 2996 fetches the command error, and 2998
				// moves the step to 4000.
				if(2996 == mCmdCommunicationStatus) {
					mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
				}else if(2998 == mCmdCommunicationStatus) {
					mUiStep.setUiStep(4000);
					Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus 
							+ " cmd error status= "+cmdErrorStatus 
							+ " Num of listener = "+m_numOfListener);
				}
				m_numOfFormatter = 0;
				m_highLevelCommands.prepareBatchQuery();
				while(true) {
					if (isTaskCancelled()) break;
					
					mCmdCommunicationStatus = m_highLevelCommands.setPrintStringFormatter(m_numOfFormatter, m_device.getPrintStringFormatters());
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_numOfFormatter++;
					if(m_numOfFormatter >= 7) break;
				} //end of while
				cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
				mCmdCommunicationStatus = cmdErrorStatus;
				mCmdErrorStatus = cmdErrorStatus;
				if(2996 == mCmdCommunicationStatus) {
					mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
				}else if(2998 == mCmdCommunicationStatus) {
					mUiStep.setUiStep(4000);
					Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus 
							+ " cmd error status= "+cmdErrorStatus 
							+ " Num of formatter = "+m_numOfFormatter);
				}
			}
		};
	}
	
	@Override
	public void updateFromModelTOView(int listenerIndex) {
		int listenerNum = m_rootView.getListenerNum();
		int formatterNum = m_rootView.getFormatterNumber();
		PrintString printString = m_device.getPrintString(listenerNum);
		StreamListener streamListener = m_device.getStreamListener(listenerNum);
		PrintStringFormatter psFormatter = m_device.getPrintStringFormatter(formatterNum);
		m_rootView.setFormatter(psFormatter.getFormatter());
		m_rootView.setDestinationID(streamListener.getDestID());
		m_rootView.setStreamType(streamListener.getStreamType());
		m_rootView.setSensorID(streamListener.getSensorID());
		m_rootView.setControlModeLSN(streamListener.getOutputMode());
		m_rootView.setIntervalLSN(streamListener.getInterval());
		m_rootView.setCompositFormats(printString.getCompositeOfFormatters());
		m_rootView.setPrintStringControlMode(printString.getControlMode());
		m_rootView.setInterval(printString.getInterval());
		ArrayList<PrintStringFormatter> psFormatters = m_device.getPrintStringFormatters();
		int i = 1;
		m_rootView.clearFormatterList();
		for(PrintStringFormatter psf: psFormatters) {
			m_rootView.addFormatterToList("["+i+"]: "+psf.getFormatter());
			i++;
		}
		m_rootView.addFormatterToList("[8]: Carriage Return and New Line");
	}


	@Override
	public void updateFromViewToModel(int listenerIndex) {
		int listenerNum = m_rootView.getListenerNum();
		int formatterNum = m_rootView.getFormatterNumber();
		PrintString printString = m_device.getPrintString(listenerNum);
		StreamListener streamListener = m_device.getStreamListener(listenerNum);
		PrintStringFormatter psFormatter = m_device.getPrintStringFormatter(formatterNum);
		psFormatter.setFormatter(m_rootView.getFormatter());
		streamListener.setDestID(m_rootView.getDestinationID());
		streamListener.setStreamType(m_rootView.getStreamType());
		streamListener.setSensorID(m_rootView.getSensorID());
		streamListener.setOutputMode(m_rootView.getControlModeLSN());
		streamListener.setInterval(m_rootView.getIntervalLSN());
		printString.setCompositeOfFormatters(m_rootView.getCompositFormats());
		printString.setControlMode(m_rootView.getPrintStringControlMode());
		printString.setInterval(m_rootView.getInterval());
	}

	@Override
	public void onChangeDevice() {
		m_isDeviceChanged = true;
		stop();
		start();
	}

	@Override
	public void updateFromViewToModel(int listenerIndex, int formatterIndex) {
		PrintString printString = m_device.getPrintString(listenerIndex);
		StreamListener streamListener = m_device.getStreamListener(listenerIndex);
		PrintStringFormatter psFormatter = m_device.getPrintStringFormatter(formatterIndex);
		psFormatter.setFormatter(m_rootView.getFormatter());
		streamListener.setDestID(m_rootView.getDestinationID());
		streamListener.setStreamType(m_rootView.getStreamType());
		streamListener.setSensorID(m_rootView.getSensorID());
		streamListener.setOutputMode(m_rootView.getControlModeLSN());
		streamListener.setInterval(m_rootView.getIntervalLSN());
		printString.setCompositeOfFormatters(m_rootView.getCompositFormats());
		printString.setControlMode(m_rootView.getPrintStringControlMode());
		printString.setInterval(m_rootView.getInterval());
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		boolean flag = false;
		
	
		return flag;
	}

	@Override
	public void viewRequestUpdate(int actType, int formatterIndex) {
		PrintStringFormatter psFormatter = null;
		String outputStr = "";
		char ch;
		int fmtNum; 
		if(actType == GUI_PRINTSTRING_VIEW_SELECTED_FORMATTER) {
			if(formatterIndex<7) {
				psFormatter = m_device.getPrintStringFormatter(formatterIndex);
				outputStr = PrintStringFormatter.getSimulatedOutput(psFormatter.getFormatter());
			}else {
				outputStr = "\r\n";
			}
			m_rootView.setSimulatedPrintString(outputStr);
		}else if(GUI_PRINTSTRING_VIEW_COMBINED_FORMATTERS == actType) {
			String combinedFormatters = m_rootView.getCompositFormatters();
			// Example: the composite "128" yields formatter 0's output, then formatter 1's output,
			// then "\r\n".
			for(int i=0; i<combinedFormatters.length(); i++) {
				ch = combinedFormatters.charAt(i);
				// digits '1'..'7' pick a formatter, higher ones stand for CR/LF
				fmtNum = ch - '0' - 1;
				// The character '0' and any character below it give a negative number and add
				// nothing.
				if(fmtNum<0) continue;
				if(fmtNum<7) {
					psFormatter = m_device.getPrintStringFormatter(fmtNum);
					outputStr = outputStr + PrintStringFormatter.getSimulatedOutput(psFormatter.getFormatter());
				}else {
					outputStr = outputStr + "\r\n";
				}
			}
			m_rootView.setSimulatedPrintString(outputStr);
		}else if(GUI_PRINTSTRING_VIEW_FORMAT_EDITOR_FORMATTER == actType) {
			// The editor text is simulated directly, so unsaved edits can be previewed without
			// touching the device formatter.
			outputStr = PrintStringFormatter.getSimulatedOutput(m_rootView.getFormatter());
			m_rootView.setFormatEditorSimulatedPrintString(outputStr);
		}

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
}
