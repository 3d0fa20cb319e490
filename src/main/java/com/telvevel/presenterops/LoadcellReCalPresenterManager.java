/*
 * Picks a calibration presenter to match the focused device and forwards start and stop to it.
 * Product ID 15 gets a TensionReCalPresenter bound to a TensionReCalView, and any other product
 * gets a LoadcellReCalPresenter bound to a LoadcellCalView. Both presenters are created lazily and
 * cached, so moving between devices reuses each instance and its bound view.
 */
package com.telvevel.presenterops;

import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.LoadcellCalView;
import com.telvevel.views.RootView;
import com.telvevel.views.TensionReCalView;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellReCalPresenterManager implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(LoadcellReCalPresenterManager.class);
	/**
	 * Set by the selection in the constructor; start and stop forward to it.
	 */
	private PresenterInterface<Device, RootView> m_focusPresenter;
	private PresenterInterface<Device, RootView> m_loadcellCalPresenter;
	private PresenterInterface<Device, RootView> m_tensionCalPresenter;
	int m_runModeId;
	GenericDevice m_device;
	AppEngine mAppEngine;

	public LoadcellReCalPresenterManager(int runMode, AppEngine appEngine) {
		m_runModeId = runMode;
		mAppEngine = appEngine;
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		preparePresenterAndView();
	}

	@Override
	public void create() {

	}

	@Override
	public void start() {
		if (m_focusPresenter != null) {
			m_focusPresenter.start();
		}
	}

	@Override
	public void stop() {
		if (m_focusPresenter != null) {
			m_focusPresenter.stop();
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void bindView(RootView view) {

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

	@Override
	public RootView getView() {
		// Each call re-selects for the current device so the view returned fits it. The previous
		// presenter is stopped only if the selection changed, and the newly chosen one is not
		// started.
		PresenterInterface<Device, RootView> previous = m_focusPresenter;
		preparePresenterAndView();
		if (previous != null && previous != m_focusPresenter) {
			previous.stop();
		}
		if (m_focusPresenter != null) {
			return m_focusPresenter.getView();
		}
		return null;
	}

	@Override
	public void onIoStreamChanged() {

	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public int getStatus() {
		// No status is kept here; the value is 0 regardless of the focused presenter.
		return 0;
	}

	@Override
	public void cancel() {

	}

	@Override
	public void finish() {

	}

	@Override
	public void nextAction(int action) {

	}

	@Override
	public Vector<String> getModel(int id) {
		return null;
	}

	@Override
	public void updateFromModelTOView(int index) {

	}

	@Override
	public void updateFromViewToModel(int sensorIndex) {

	}

	@Override
	public void updateFromViewToModel(int index, int value) {

	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public void viewRequestUpdate(int actType, int sensorIndex) {

	}

	@Override
	public void onChangeDevice() {
		// Always stops the current presenter, then selects again and republishes the run mode on
		// the engine's event bus. The new selection is left unstarted.
		Log.info(" onChangeDevice()");
		if (m_focusPresenter != null) {
			m_focusPresenter.stop();
		}

		preparePresenterAndView();

		AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
	}

	private void preparePresenterAndView() {
		// Read fresh each time, so the branch below tracks the device in focus at the moment of
		// the call.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		if (m_device.getProductID() == 15) {
			// A presenter gets its view bound once, when it is first constructed.
			if (m_tensionCalPresenter == null) {
				m_tensionCalPresenter = new TensionReCalPresenter(m_runModeId, mAppEngine);
				TensionReCalPresenter.View tCalView = new TensionReCalView(m_tensionCalPresenter);
				m_tensionCalPresenter.bindView((RootView) tCalView);
			}
			m_focusPresenter = m_tensionCalPresenter;
		} else {
			if (m_loadcellCalPresenter == null) {
				m_loadcellCalPresenter = new LoadcellReCalPresenter(m_runModeId, mAppEngine);
				LoadcellCalPresenter.View lfcalView = new LoadcellCalView(m_loadcellCalPresenter);
				m_loadcellCalPresenter.bindView((RootView) lfcalView);
			}
			m_focusPresenter = m_loadcellCalPresenter;
		}
	}

}
