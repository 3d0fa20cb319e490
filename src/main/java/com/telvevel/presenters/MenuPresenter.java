package com.telvevel.presenters;

import com.telvevel.model.comm.SerialConnection;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.AboutDialog;
import com.telvevel.views.AcquireProfileDialog;
import com.telvevel.views.CommunicationSetupDialog;
import com.telvevel.views.FrameView;
import com.telvevel.views.IoStreamSelectionDialog;
import com.telvevel.views.MainView;
import com.telvevel.views.ProgramAppCodeDialog;
import com.telvevel.views.SerialPortSetupDialog;
import com.telvevel.views.UserPrivilegDialog;

import java.util.ArrayList;

public class MenuPresenter {
	/**
	 * All four running flags start false (the last two by Java's default), so each guarded dialog
	 * can open once at startup.
	 */
	private boolean m_isComSetupDialogRunning;
	private boolean m_isSerialPortSetupDialogRunning;
	private boolean m_isProgramAppCodeDialogRunning;
	private boolean m_isAcquireProfileDialogRunning;
	/**
	 * Holds the index of the stream being configured. It stays 0 until
	 * setSelectedIoStreamIDForConfig is called, so getConfigSerialConnection reads stream 0 by
	 * default.
	 */
	private int m_configIoStreamId = 0;
	private MainView m_mainView;
	private AppEngine mAppEngine;

	public MenuPresenter(MainView mainView, AppEngine appEngine) {
		m_mainView = mainView;
		mAppEngine = appEngine;
		m_isComSetupDialogRunning = false;
		m_isSerialPortSetupDialogRunning = false;
	}

	public void executedHelp() {
        }

	public void executeComSetupDialog() {
		if (!m_isComSetupDialogRunning) {
			m_isComSetupDialogRunning = true;
			CommunicationSetupDialog setupDialog = new CommunicationSetupDialog(this);
			setupDialog.setVisible(true);
		}
	}

	public void setComSetupDialogIsRunningStatus(boolean running) {
		m_isComSetupDialogRunning = running;
	}

	public void executeSerialPortSetupDialog() {
		if (!m_isSerialPortSetupDialogRunning) {
			m_isSerialPortSetupDialogRunning = true;
			SerialPortSetupDialog setupDialog = new SerialPortSetupDialog(this);
			setupDialog.setVisible(true);
		}
	}

	public void setSerialPortDialogIsRunningStatus(boolean running) {
		m_isSerialPortSetupDialogRunning = running;
	}

	public void executeIoStreamSelectionDialog() {
		// Stream selection opens only while neither communication setup nor app-code programming
		// is open. It sets no flag of its own, so several copies may open.
		if (!m_isComSetupDialogRunning && !m_isProgramAppCodeDialogRunning) {
			IoStreamSelectionDialog setupDialog = new IoStreamSelectionDialog(this);
			setupDialog.setVisible(true);			
		}
	}

	public ArrayList<String> getComStreamNames() {
		ArrayList<String> streamNames = mAppEngine.getComStreamNames();
		return streamNames;
	}

	public int getFocusIoStreamIndex() {
            return mAppEngine.getFocusIoStreamIndex();
	}	

	public int getStreamType(int selectedStreamID) {
            return mAppEngine.getIoStream(selectedStreamID).getStreamType();
	}

	public void setSelectedIoStreamIDForConfig(int id) {
		m_configIoStreamId = id;
	}

	public SerialConnection getConfigSerialConnection() {
            return mAppEngine.getSerialConnection(m_configIoStreamId);
	}

	public void executeProgramAppCodesDialog() {
		if (!m_isProgramAppCodeDialogRunning) {
			m_isProgramAppCodeDialogRunning = true;
			ProgramAppCodeDialog setupDialog = new ProgramAppCodeDialog(this);
			setupDialog.setVisible(true);
		}
	}

	public void setSelectedProgramAppCodeDialogStatus(boolean running) {
		m_isProgramAppCodeDialogRunning = running;
	}

	public void getDeviceProfileFromFile() {
		// A fresh loader is made for each request. It shows the file dialog on the main frame and
		// adds a profiled device only if the file passes its checks.
		GetDeviceProfileFromFilePresenter getProfileObj = new GetDeviceProfileFromFilePresenter(getFrameView(), mAppEngine);
		getProfileObj.loadDeviceProfile();
	}

	public void executeAboutDialog() {
		AboutDialog aboutDialog = new AboutDialog(this);
		aboutDialog.setModal(true);
		aboutDialog.setVisible(true);
	}

	public void executeAcquireProfileFromDeviceDialog() {
		if (!m_isAcquireProfileDialogRunning) {
			m_isAcquireProfileDialogRunning = true;
			AcquireProfileDialog setupDialog = new AcquireProfileDialog(this);
			setupDialog.setModal(true);
			setupDialog.setVisible(true);
		}
	}

	public void executeCloneProfileToDeviceDialog()
	{
		// Cloning is refused while the acquire-profile dialog is open. The presenter's constructor
		// opens the clone dialog itself, so the instance is not stored here.
		if (!m_isAcquireProfileDialogRunning) {
			new CloneProfileToDevicePresenter(this, mAppEngine);
		}
	}

	
	public void setSelectedAcquireProfileDialogStatus(boolean running) {
		m_isAcquireProfileDialogRunning = running;
	}

	public void executeUserPrivilegeDialog() {
		UserPrivilegDialog userPrivilegeDialog = new UserPrivilegDialog( this );
		userPrivilegeDialog.setVisible( true );
	}
	
	public void ioStreamSend(String data) {
			mAppEngine.getFocusIoStream().sendString(data);
	}

	public void setRunMode( int runMode ) {
            mAppEngine.getAppRunMode().setRunMode(runMode);
            // The shared run-mode object is updated first and then published with publish, not the
            // publishAsync call used for profile loads.
            mAppEngine.getAppRunModeEventBus().publish(mAppEngine.getAppRunMode());
	}

	public FrameView getFrameView() {
		return m_mainView.getFrameView();
	}

	public void setFocusIoStream(int index) {
            // This goes through the static AppEnginePresenter, which acts on
            // AppEngine.getInstance() rather than on the mAppEngine passed to this presenter.
            AppEnginePresenter.setFocusIoStream(index);
	}

	public AppEngine getAppEngine() {
		return mAppEngine;
	}
}
