/*
 * Connects a TerminalView to the AppEngine's focused IO stream: on an IO stream change or a device
 * change it hands the stream to the view and starts the view. The lifecycle and model methods do
 * nothing, and the presenter reports status 2 as soon as it is constructed.
 */
package com.telvevel.presenterops;

import com.telvevel.core.device.Device;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;
import com.telvevel.views.TerminalView;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalPresenter implements PresenterInterface<Device, RootView> {

  private static final Logger m_logger = LoggerFactory.getLogger(TerminalPresenter.class);
  private TerminalView m_rootView;
  private int                            m_runModeId;
  private int                            m_status;
  private AppEngine                      mAppEngine;
  public TerminalPresenter(int run_mode_id, AppEngine appEngine) {
    m_runModeId = run_mode_id;
    mAppEngine = appEngine;
    // Status 2 is sent to the app run mode right away, so appEngine must be non-null.
    setStatus(2);
  
  }
  @Override
  public void create() {
    start();
  }

  @Override
  public void start() {
  
   
  }
  @Override
  public void stop() {
 
    
  }
  @Override
  public void destroy() {
    
    
  }
  @Override
  public void bindView(RootView view) {
    // The view must be a TerminalView, or the cast throws ClassCastException.
    m_rootView = (TerminalView) view;
    
  }
  @Override
  public RootView getView() {
    return m_rootView;
  }
  @Override
  public void onIoStreamChanged() {
    m_logger.info("onIoStreamChanged()");
    // Requires bindView first; with no bound view this call throws NullPointerException.
    m_rootView.setIoStream(mAppEngine.getFocusIoStream());
    m_rootView.start();
   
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
  public void nextAction(int action) {
    
  }
  @Override
  public void cancel() {
    
  }
  @Override
  public void finish() {
    
  }
  @Override
  public Vector<String> getModel(int modelID) {
    
    return null;
  }
  @Override
  public void updateFromModelTOView(int modelID) {
   
    
  }
  @Override
  public void updateFromViewToModel(int modelID) {
    
    
  }
  @Override
  public void onChangeDevice() {
    m_logger.info("onChangeDevice()");
    // A device change is handled like a stream change, by binding the current focused stream
    // again.
    onIoStreamChanged();
    
  }

  @Override
  public void updateFromViewToModel(int action, int itemValue) {
    
  }

  @Override
  public boolean isAllowUpdateViewToModel() {
    return false;
  }

  @Override
  public void viewRequestUpdate(int actType, int n) {
    
  }

  @Override
  public void unbindView(RootView view) {
    
  }

  @Override
  public Device getModel() {
    return null;
  }

  @Override
  public void setModel(Device model) {
    
  }
}
