/*
 * Routes calibration work to a tension or a load cell presenter, chosen from the product ID of the
 * focused connected device, and forwards start, stop and getView to it. preparePresenterAndView is
 * the one place that re-reads the device and sets m_focusPresenter, and the constructor, getView
 * and onChangeDevice each call it. Presenters and their views are built on first selection and
 * kept in fields afterwards. A device change stops the current presenter, selects again, and
 * publishes the run mode through the engine's event bus.
 */
package com.telvevel.presenterops;

import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.LoadcellCalView;
import com.telvevel.views.RootView;
import com.telvevel.views.TensionCalView;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellCalPresenterManager implements PresenterInterface<Device, RootView>{
    private final static  Logger Log = LoggerFactory.getLogger(LoadcellCalPresenterManager.class);
    
    
    int m_runModeId;
    AppEngine mAppEngine;
    GenericDevice m_device;
    /**
     * Always one of the two presenter fields after construction. It is the only presenter that
     * lifecycle calls reach.
     */
    private PresenterInterface<Device, RootView> m_focusPresenter =null; 
    
    /**
     * Created the first time a product other than 15 is focused, and reused from then on along
     * with its bound view.
     */
    private PresenterInterface<Device, RootView> m_loadcellCalPresenter = null;
    private PresenterInterface<Device, RootView> m_tensionCalPresenter = null; 
    
    public LoadcellCalPresenterManager(int runModeId, AppEngine appEngine) {
        m_runModeId = runModeId;
        mAppEngine = appEngine;
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        
        // Selecting during construction means start has a presenter to act on straight away.
        preparePresenterAndView();
        
    }
    
    @Override
    public void create() {
        
    }

    @Override
    public void start() {
        if(m_focusPresenter != null){
            m_focusPresenter.start();
        } 
    }

    @Override
    public void stop() {
        if(m_focusPresenter != null){
            m_focusPresenter.stop();
        } 
    }

    @Override
    public void destroy() {
        
    }

    @Override
    public void bindView(RootView rootView) {
        
    }

    @Override
    public void unbindView(RootView rootView) {
        
    }

    @Override
    public RootView getView() {
        // The focused device is read again on every call, so the returned view follows product
        // changes. If focus moves here, the presenter that loses focus is stopped.
        PresenterInterface<Device, RootView> previous = m_focusPresenter;
        preparePresenterAndView();
        if(previous != null && previous != m_focusPresenter){
            previous.stop();
        }
        if(m_focusPresenter != null){
            return m_focusPresenter.getView();
        } else {
            return null;
        }
    }

    @Override
    public void onIoStreamChanged() {
        
    }

    @Override
    public void setModel(Device model) {
        
    }

    @Override
    public Device getModel() {
        return null;
    }

    @Override
    public void setStatus(int status) {
        
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void cancel() {
        
    }

    @Override
    public void finish() {
        
    }

    @Override
    public void nextAction(int step) {
        
    }

    @Override
    public Vector<String> getModel(int sensorID) {
        return null;
    }

    @Override
    public boolean isAllowUpdateViewToModel() {
        return false;
    }

    @Override
    public void viewRequestUpdate(int sensorID, int value) {
        
    }

    @Override
    public void updateFromModelTOView(int sensorID) {
        
    }

    @Override
    public void updateFromViewToModel(int sensorID) {
        
    }

    @Override
    public void updateFromViewToModel(int index, int value) {
        
    }

    @Override
    public void onChangeDevice() {
        Log.info(" onChangeDevice()");
        
        // Stopping first ensures the outgoing presenter is stopped, even if the next selection
        // returns it again.
        if(m_focusPresenter != null){
            m_focusPresenter.stop();
        } 
        preparePresenterAndView();
       // Reads the run mode from the AppEngine singleton, not from mAppEngine. The newly selected
       // presenter is not started here.
       AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
    }

    
    private void preparePresenterAndView(){
        // A focused device that is not a GenericDevice makes this cast throw ClassCastException.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        // product 15 is handled by the tension calibration presenter
        if(m_device.getProductID() == 15){
            if(m_tensionCalPresenter == null){
                // Example: focusing product 15 builds the tension presenter once. Refocusing
                // product 15 after a load cell product selects the same instance, with no new view
                // and no second bindView.
                m_tensionCalPresenter = (PresenterInterface<Device, RootView>) new TensionCalPresenter(m_runModeId, mAppEngine);
                // The presenter is passed into its view, and bindView then attaches that view to
                // the presenter.
                com.telvevel.presenterops.TensionCalPresenter.View tCalView = new TensionCalView(m_tensionCalPresenter);
                m_tensionCalPresenter.bindView((RootView) tCalView);
            }
            m_focusPresenter = m_tensionCalPresenter;
        } else {
            if(m_loadcellCalPresenter == null){
                m_loadcellCalPresenter = (PresenterInterface<Device, RootView>) new LoadcellCalPresenter(m_runModeId, mAppEngine);
                com.telvevel.presenterops.LoadcellCalPresenter.View lfcalView = new LoadcellCalView(m_loadcellCalPresenter);
                m_loadcellCalPresenter.bindView((RootView) lfcalView);
            }
            m_focusPresenter = m_loadcellCalPresenter;
        }
    }

}
