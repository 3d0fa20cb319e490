/*
 * Runs a one-time background discovery of connected devices and shows the results in a bound view.
 * start() clears the engine's device list, disables the view's buttons, stops any earlier run,
 * reinitialises the I/O streams, then runs a parallel discoverer on an async worker. When the
 * worker completes, onComplete lists each found device, publishes a result event and selects the
 * first device, if there is one. Its finally block then shuts the discoverer down, sets status 2
 * and lets start() run again. stop() and cancel() tear down the worker and the discoverer that
 * start() and the worker share.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.comm.AutoDiscoverConnectedDevices;
import com.telvevel.core.comm.AutoDiscoverConnectedDevicesParallel;
import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.prototype.ActivityResultEvent;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.presenters.AppEnginePresenter;
import com.telvevel.views.RootView;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoConnectPresenter implements  PresenterInterface<Device, RootView>{
	private static final Logger Log = LoggerFactory.getLogger(AutoConnectPresenter.class);	
	
	private AutoDiscoverConnectedDevices m_autoDiscoverDevice;		
	/**
	 * Mirrored into the app run mode under m_runModeId: 1 while discovery runs, 2 once it ends or
	 * is cancelled.
	 */
	private int	  m_status;		
	private int   m_runModeId;
	/**
	 * Makes repeat start() calls do nothing while a discovery is pending; only the worker's
	 * finally block clears it.
	 */
	private boolean m_alreadyExecuteAutoConnect;
	private AppEngine mAppEngine;	
	private View  m_rootView;
	
	public AutoConnectPresenter( int runModeId, AppEngine appEngine) {
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		m_alreadyExecuteAutoConnect =false;
		init();
	}
	
	protected void init() {}
	@Override
	public void create() {}
	
	@Override
	public void start() {
		Log.info("start()");		
		// With no I/O stream port, the view shows an error and the process exits.
		if ( AppEngine.getInstance().hasIoStreamPort()) {
			if ( m_alreadyExecuteAutoConnect==false) {
				m_alreadyExecuteAutoConnect = true; // only for one time
				// Discovery refills this shared list, so devices from a previous run are dropped
				// first.
				AppEngine.getInstance().getListOfConnectedDevice().clear();
				setStatus(1);
				m_rootView.start();
                m_rootView.setText("Please Wait for auto discovery of devices.");
                m_rootView.setEnabledSelectButton( false);
                m_rootView.setEnabledAutoConnectButton( false);	    			    		
                // Releases any earlier worker and discoverer before the streams are reinitialised,
                // so an old discovery does not keep using them.
                stop();
                mAppEngine.reInitIoStream();
                Log.info("Before new AutoDiscovery(), number Active Thread= {}",Thread.activeCount());
                // The discoverer fills the same list object the engine returns, which onComplete
                // later reads.
                m_autoDiscoverDevice = new AutoDiscoverConnectedDevicesParallel( mAppEngine.getListOfConnectedDevice(), mAppEngine.getIoStreamList());            
                Log.info("After new AutoDiscovery(), number Active Thread= {}",Thread.activeCount());
                createAutoDiscoverWorkerThread();
                Log.info("After created swing WorkerThread number Active Thread= {}",Thread.activeCount());
                m_WorkerThread.executeTask(new Integer[0]);
			}
		} else {
            m_rootView.showErrorMsg(" It has no available communication port.");  	    			    		
            System.exit(0);
		}
	}

	@Override
	public void stop(){
		Log.info(" stop()");
        // Calls cancelTask repeatedly until the worker reports terminated, so the caller blocks
        // until it stops.
        if ( m_WorkerThread!= null) {        	
            while( !m_WorkerThread.isTerminated() ){
                m_WorkerThread.cancelTask( true);  // try wait for cancel worker thread
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}",Thread.activeCount());
        }
        
        if ( m_autoDiscoverDevice!= null) {
            m_autoDiscoverDevice.shutdown();
        	m_autoDiscoverDevice = null;
        }			
    }	
	
	@Override
	public void destroy(){
	}

	@Override
	public void bindView( RootView view) {
		m_rootView = (View) view;	
	}
	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}
	
	/**
	 * Highlights the row in the view, then makes that index the engine's selected device.
	 */
	public void onSelectDevice( int devIndex) {
		
		m_rootView.setSelection( devIndex);
		
		AppEnginePresenter.selectConnectedDevice(devIndex);
	}
	
    AsyncTaskAbstract<Integer, Integer, Boolean> m_WorkerThread;
	public void createAutoDiscoverWorkerThread(){
		Log.info("createAutoDiscoverWorkerThread(), number Active Thread= {}",Thread.activeCount());
		m_WorkerThread = null;
		m_WorkerThread = new AsyncTaskAbstract<Integer, Integer, Boolean>() {
			
			@Override
            public Boolean doBackgroundTask() {	
				// Blocks the worker thread until discovery finishes; the result is always true.
				m_autoDiscoverDevice.tryAutoDiscovery();
				return true;
			}          
            @Override
            public void onProgress( List<Integer> chunks) { 
            
            }

		    @Override
		    public void onComplete( Boolean b){ 					
		    	try {		    		
		    		setStatus(2);
		    		// Each device adds one view line: its product name looked up by product ID,
		    		// then "; " and its connection description.
		    		for ( ConnectedDevice dev: mAppEngine.getListOfConnectedDevice() ) {
		    			
		    			dev.getProductInfo();
		    			m_rootView.addData( ProductInfo.getProductName(dev.getProductInfo().getProductID()) + "; " + dev.getConnectionDescription());
		    		}
		    		
		    		m_rootView.setText("Please Select a Device ");
		    		m_rootView.setEnabledSelectButton( true);
		    		
		    		// Event type 1 is set on the shared event instance before it is published on
		    		// the engine's bus.
		    		ActivityResultEvent.getInstance().setEventType( 1);
		    		AppEngine.getInstance().getActivityResultEventBus().publish(ActivityResultEvent.getInstance());
		    		
		    		// Index 0 is auto-selected only when at least one device was found.
		    		if ( mAppEngine.getListOfConnectedDevice().size()>0)
		    			onSelectDevice(0);
					
	                Log.info("Done after AutoDiscovery, number Active Thread= {}",Thread.activeCount());
                    
                } catch( CancellationException cancellationException) {
                	Log.info("done() catch CancellationException");
                } finally {
                	if ( m_autoDiscoverDevice!= null) {
                            m_autoDiscoverDevice.shutdown();
		            	m_autoDiscoverDevice = null;
                	}
		    		setStatus(2);
		    		m_alreadyExecuteAutoConnect =  false; // for next one time
		    		m_rootView.setEnabledAutoConnectButton( true);
                }
            }
        };		
	}
	
	@Override
	public void onIoStreamChanged() {
		Log.info("onIoStreamChanged()");
	}	
	
	@Override
	public void  setStatus( int status){
		m_status = status;
		AppEngine.getInstance().getAppRunMode().setStatus(m_runModeId, status);
	}
	
	@Override
	public int getStatus(){
		return m_status;
	}
	
	@Override
	public void nextAction( int action) {
	}	
	
	@Override
	public void cancel() {	
        // Releases only the discoverer, not the worker, then reports status 2.
        if ( m_autoDiscoverDevice!= null) {
            m_autoDiscoverDevice.shutdown();
        	m_autoDiscoverDevice = null;
        }			
        setStatus(2);
	}
	
	@Override
	public void finish() {

	}	
	
	/**
	 * Calls the presenter makes on its bound view, covering status text, button states, the device
	 * list and its selection, and error display.
	 */
	public interface View {

	    void start();
	    
	    void setText(String msg);
	    
	    void setEnabledSelectButton( boolean action);
	    
	    void setEnabledAutoConnectButton( boolean action);
	    
	    void setSelection( int index);
	    
	    void addData( String msg);
	    
	    void showErrorMsg(String msg);

	}

	@Override
	public Vector<String> getModel(int id) {
		return null;
	}	

	@Override
	public void onChangeDevice() {
	
	}
	
	@Override
	public void updateFromViewToModel(int id, int index) {
		
	}	
	
	@Override
	public void updateFromModelTOView(int id) {
		
	}	
	
	@Override
	public void updateFromViewToModel(int devIndex) {
		// Single-index updates from the view go through onSelectDevice.
		onSelectDevice(devIndex);
	}	
	

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}
	
	@Override
	public void viewRequestUpdate( int actType, int index) {
		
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
