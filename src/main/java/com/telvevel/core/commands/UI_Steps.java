package com.telvevel.core.commands;

import java.util.Vector;

/**
 * Per-screen UI state: the current step, the step to return to after a problem, read and save
 * flags, communication and device error status, the timeout retry count and the focused sensor and
 * cal table.
 */
public class UI_Steps {
	//keeps track of the current UI step and related status for a screen

	boolean m_had_read_all;
	boolean m_had_read;
	boolean m_had_saved;//use to indicate saved at least once, even there was failure

	//if there was error, m_cmdCommunicationStatus != 0
	int m_cmdCommunicationStatus;

	//error status reported by the device
	//this status is for read command and/or write command
	int m_cmdErrorStatus;

	//step id to indicate what step the UI is in
	int m_UI_step;

	//for problems, it can not ignore problem, it has to go back to step before problem
	int m_UI_step_before_problem;

	int m_timeOutRetryCount;

	//focus related
	//there are only one sensor or channel has focus each time
	//m_focusSensorID: indicate focus sensor on UI
	int m_focusSensorID;

	int m_focusCalTableNum;

	public UI_Steps() {
		init();
	}

	/**
	 * Resets everything except m_UI_step_before_problem, which keeps its last value; on a new
	 * object it is 0, the same as UI_STEP_INIT.
	 */
	public void init() {
		m_had_read_all= false;
		m_had_read= false;
		m_had_saved=false;

		m_cmdErrorStatus=0;
		m_cmdCommunicationStatus = 0;

		m_focusSensorID = 0;
		m_focusCalTableNum = 0;
		m_timeOutRetryCount=0;

		m_UI_step= UI_STEP_INIT;
	}

	public void clearTimeOutRetryCount() {
		m_timeOutRetryCount=0;
	}
	/**
	 * Returns the count before incrementing, so the first call after clearTimeOutRetryCount()
	 * returns 0, the next 1, and so on.
	 */
	public int getAndIncrementTimeOutRetryCount() {
		int cnt = m_timeOutRetryCount;
		m_timeOutRetryCount++;
		return cnt;
	}


	public void setUiStep(int uiStep) {
		 m_UI_step = uiStep;
	}
	public int getUiStep() {
		return m_UI_step;
	}

	public void setUiStepBeforeProblem(int uiStep) {
		m_UI_step_before_problem= uiStep;
	}
	public int getUiStepBeforeProblem() {return m_UI_step_before_problem;}

	public void setCmdCommunicationStatus(int cmdStatus) {m_cmdCommunicationStatus= cmdStatus;}
	public int getCmdCommunicationStatus(){return m_cmdCommunicationStatus;}

	public int getCmdErrorStatus() {return m_cmdErrorStatus;}
	public void setCmdErrorStatus (int status) {m_cmdErrorStatus =status;}

	public void setHadReadAllStatus(boolean b) {m_had_read_all = b;}
	public boolean getHadReadAllStatus() {return m_had_read_all;}
	public void setHadReadStatus(boolean b) {m_had_read = b;}
	public boolean getHadReadStatus() {return m_had_read;}
	public void setHadSavedStatus(boolean b) {m_had_saved = b;}
	public boolean getHadSavedStatus() {return m_had_saved;}

	public int getFocusSensorID() {return m_focusSensorID;}
	public void setFocusSensorID (int sensorID) {
		m_focusSensorID= sensorID;
	}
	public int getFocusCalTableNum() {return m_focusCalTableNum;}
	public void setFocusCalTableNum(int calTableNum) {m_focusCalTableNum= calTableNum;}

	/**
	 * Steps are plain ints compared by value and grouped by range (0-10, 100s, 1000s, 2000, 3000s,
	 * 4000s), so a new step must not reuse an existing number.
	 */
	public final static int UI_STEP_INIT = 0;
	public final static int UI_STEP_INIT_DONE = 1;
	public final static int UI_STEP_IDLE = 2;

	public final static int UI_STEP_READ_ALL = 3;
	public final static int UI_STEP_WRITE_ALL = 4;

	public final static int UI_STEP_READ = 5;
	public final static int UI_STEP_WRITE = 6;

	public final static int UI_STEP_COMMIT = 7;//upload changes
	public final static int UI_STEP_COMMIT_SENT = 8;

	public final static int UI_STEP_SAVE_AND_EXIT = 9;
	public final static int UI_STEP_CANCEL_AND_EXIT = 10;


	//from normal or other screen
	public final static int UI_STEP_ZERO = 100;
	public final static int UI_STEP_TARE = 101;
	public final static int UI_STEP_TOGGLE_NET_GROSS= 102;
	public final static int UI_STEP_CHANGE_UNIT = 103;
	public final static int UI_STEP_CHANGE_CALTABLE= 104;
	public final static int UI_STEP_TOTAL= 105;
	public final static int UI_STEP_ZERO_TOTAL= 106;

	public final static int UI_STEP_VIEW_PROFILE_INIT = 1000;
	public final static int UI_STEP_VIEW_PROFILE_INIT_DONE = 1001;

	//special case
	public final static int UI_STEP_CHANGE_FOCUS= 2000;

	public final static int UI_STEP_UPDATE_CAL_POINTS = 3000;
	public final static int UI_STEP_SAVE_CAL_POINTS_EXIT = 3001;



	//for init failure
	public final static int UI_STEP_INIT_FAILED = 4000;
	public final static int UI_STEP_COMMIT_FAILED = 4007;


	//for generic, generate list combo content
	public static Vector<String> getRangeNumberInListOfString(int minNum, int maxNum){
		Vector<String> listOfCbString = new Vector<String>();
		for (int i= minNum; i<= maxNum; ++i) {
			 listOfCbString.add(Integer.toString(i));
		}
		return listOfCbString;
	}

	/**
	 * "Disabled" sits at index 0 and "Enabled" at index 1, so a list position matches a 0/1 flag.
	 */
	public static Vector<String> getEnableDisableListOfString(){
		Vector<String> listOfCbString = new Vector<String>();
		listOfCbString.addElement("Disabled");
		listOfCbString.addElement("Enabled");
		return listOfCbString;
	}
}
