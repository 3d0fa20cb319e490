/*
 * Picks one of two calibration-records presenters from the focused connected device's product ID:
 * a tension presenter for ID 15, a load-cell presenter for any other ID. Each presenter is built
 * lazily, together with its view, and cached for reuse. m_focusPresenter holds the active one, and
 * start, stop and getView forward to it. The other interface methods are empty or return fixed
 * values.
 */
package com.telvevel.presenterops;

import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.LoadcellCalRecordsView;
import com.telvevel.views.RootView;
import com.telvevel.views.TensionCalRecordsView;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellCalRecordsPresenterManager implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(LoadcellCalRecordsPresenterManager.class);

	/**
	 * After construction m_focusPresenter always refers to one of the two cached presenters; a
	 * cached one stays null until a device needing it has been seen.
	 */
	private PresenterInterface<Device, RootView> m_focusPresenter, m_loadcellCalRecordsPresenter, m_tensionCalRecordsPresenter;
	GenericDevice m_device;
	int m_runModeId;
	AppEngine mAppEngine;

	public LoadcellCalRecordsPresenterManager(int appRunMode, AppEngine appEngine) {
		this.m_runModeId = appRunMode;
		this.mAppEngine = appEngine;
		// The constructor needs a focused connected device whose device object is a GenericDevice,
		// otherwise this cast fails.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();

		preparePresenterAndView();
	}

	@Override
	public void create() {

	}

	@Override
	public void start() {
		if (m_focusPresenter != null)
			m_focusPresenter.start();
	}

	@Override
	public void stop() {
		if (m_focusPresenter != null)
			m_focusPresenter.stop();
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
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public RootView getView() {
		PresenterInterface<Device, RootView> previousFocus = m_focusPresenter;
		// The device is checked again on each call, so a device change switches presenters here.
		// The old presenter is stopped only when focus really moved, for example from load-cell to
		// tension; a presenter that stays focused keeps running.
		preparePresenterAndView();
		if (previousFocus != null && previousFocus != m_focusPresenter)
			previousFocus.stop();
		if (m_focusPresenter != null)
			return m_focusPresenter.getView();
		else
			return null;
	}

	@Override
	public void onIoStreamChanged() {

	}

	@Override
	public void setStatus(int s) {

	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public void nextAction(int action) {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void finish() {

	}

	@Override
	public void setModel(Device model) {

	}

	@Override
	public Device getModel() {

		return null;
	}

	@Override
	public Vector<String> getModel(int actionkey) {
		return null;
	}

	@Override
	public void updateFromModelTOView(int viewk) {

	}

	@Override
	public void updateFromViewToModel(int viewk) {

	}

	@Override
	public void updateFromViewToModel(int viewk, int typev) {

	}

	@Override
	public void viewRequestUpdate(int actType, int viewKey) {

	}

	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		// The old presenter is stopped before selection, even if the same one is chosen again.
		if (m_focusPresenter != null)
			m_focusPresenter.stop();
		preparePresenterAndView();

		// The current run mode is republished through the engine singleton rather than the stored
		// mAppEngine.
		AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());

	}

	private void preparePresenterAndView() {
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();

		// Find out which presenter should be assigned: TensionCalRecordsPresenter or
		// LoadcellCalRecordsPresenter
		if (m_device.getProductID() == 15) {
			// A presenter is created and bound to a fresh view only once; later switches reuse the
			// same pair.
			if (m_tensionCalRecordsPresenter == null) {
				m_tensionCalRecordsPresenter = new TensionCalRecordsPresenter(m_runModeId, mAppEngine);
				TensionCalRecordsPresenter.View lcrView = new TensionCalRecordsView(m_tensionCalRecordsPresenter);
				m_tensionCalRecordsPresenter.bindView((RootView) lcrView);
			}

			m_focusPresenter = m_tensionCalRecordsPresenter;
		} else {
			if (m_loadcellCalRecordsPresenter == null) {
				m_loadcellCalRecordsPresenter = new LoadcellCalRecordsPresenter(m_runModeId, mAppEngine);
				LoadcellCalRecordsPresenter.View lcrView = new LoadcellCalRecordsView(m_loadcellCalRecordsPresenter);
				m_loadcellCalRecordsPresenter.bindView((RootView) lcrView);
			}

			m_focusPresenter = m_loadcellCalRecordsPresenter;
		}

	}
}
