/*
 * Reads a connected device's product information into a ProductInfo on a background worker, shows
 * it on a bound View, and copies edited view values back into the model. Control runs through a
 * shared UI step number: the worker loop polls it, runs a batch read at step 0 or a batch write at
 * step 7, sets the next step and publishes progress. onProgress then fills the view and parks the
 * step at 2. Type 2 devices skip device communication and start at step 1000, which only shows the
 * profile with the items left disabled. bindView must come before start, because start disables
 * the view's items.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductInfoPresenter implements PresenterInterface<Device, RootView> {
	//	constant variables
	private static final Logger Log = LoggerFactory.getLogger(ProductInfoPresenter.class);

	//	model link parameters
	public static final int MODEL_DEVICE_ID = 0;
	/**
	 * Keys into m_vectorModelMap, as returned by getModel(int).
	 */
	public static final int MODEL_USER_MODEL_CODE = 1;
	/**
	 * Assigned only when the focused device has type 1, and used only by worker steps 0 and 7.
	 */
	HighLevelCommandsInterface m_highLevelCommands;
	GenericDevice m_device;
	ProductInfo mProductInfo;
	/*
	 * indicate if device profile need to be shown on screen.
	 */
	boolean mNeedToShowProfile;


	//	view link parameters
	private View m_rootView;
	/**
	 * Status of the last batch; onProgress treats any non-zero value as an error. It is written on
	 * the worker thread and read in onProgress.
	 */
	int mCmdCommunicationStatus;
	int mCmdErrorStatus;

	private AppEngine mAppEngine;
	/**
	 * Kept in step with the application run mode by setStatus.
	 */
	private int m_status;
	private int m_runModeId;
	//	worker thread
	AsyncTaskAbstract<ProductInfo, ProductInfo, ProductInfo> m_WorkerThread;

	//	model parameter update and link, UI items setting
	UI_Steps mUiStep;

	//	device range information
	private Vector<String> m_listOfDeviceID;
	private Vector<String> m_listOfModelCodeName;

	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();

	boolean m_isDeviceChanged = true;


	/**
	 * constructor of ProductInfoPresenter
	 * @param engine set AppEngine
	 */
	public ProductInfoPresenter(int runModeId, AppEngine engine){
		// The starting step depends on device type: 2 starts at 1000, and 1 starts at 0 with
		// destination 255. Any other type leaves the device's current step as it is.
		m_runModeId = runModeId;

		mAppEngine = engine;
		mNeedToShowProfile = false;

		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mProductInfo = m_device.getProductInfo();
		mUiStep = m_device.getUIsteps();
		if( m_device.getDeviceType() == 2 ){
			mUiStep.setUiStep(1000);
		}else
		if( m_device.getDeviceType() == 1 ){
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}

		// The worker is built in start, not here.
		m_WorkerThread = null;

		init();
	}

	protected void init(){
		// Device ID choices for the view's selector, built from the range 0 to 255.
		m_listOfDeviceID = UI_Steps.getRangeNumberInListOfString(0, 255);
		m_listOfModelCodeName = ProductInfo.getModelCodeNames();

		m_vectorModelMap.put(MODEL_DEVICE_ID, m_listOfDeviceID);
		m_vectorModelMap.put(MODEL_USER_MODEL_CODE, m_listOfModelCodeName);
	}

	@Override
	public void create() {

	}

	@Override
	public void start() {
		// Cleared so that an error from an earlier run is not shown again.
		mCmdCommunicationStatus = 0;
		mCmdErrorStatus = 0;

		//	get device
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mProductInfo = m_device.getProductInfo();
		//	1. disable UI
		m_rootView.enabledAllUiItems(false);
		//	2. -3. initialize variables
		mUiStep = m_device.getUIsteps();

		if( m_device.getDeviceType() == 2 ){
			mUiStep.setUiStep(1000);
			mNeedToShowProfile = false;
		}else
		if( m_device.getDeviceType() == 1 ){
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.clearIoStreamBuf();
			// Status 1 while the read runs; onProgress at step 8 and onComplete set it to 2.
			setStatus( 1 );

			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}

		//	create worker thread here
		createWorkerThread();

		//	4. execute TASK to start worker thread
		ProductInfo[] param = new ProductInfo[0];
		m_WorkerThread.executeTask(param);
	}

	@Override
	public void stop() {
		Log.info(" stop()" );
		if(m_WorkerThread != null){
			// Cancel is repeated until the worker terminates. The worker checks for cancellation
			// only at the top of its loop, so a running batch finishes first.
			while(!m_WorkerThread.isTerminated()){
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread=null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
					Integer.valueOf(Thread.activeCount()));
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void bindView(RootView view) {
		// The RootView passed in must also implement View, or this cast throws ClassCastException.
		m_rootView = (View) view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}



	@Override
	public void unbindView(RootView view) {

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
		m_status = status;
		// Pushes the status to the application run mode under this presenter's run mode id.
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
		// For example, action 7 makes the worker write mProductInfo to the device on its next loop
		// turn.
		mUiStep.setUiStep(action);
	}

	@Override
	public Vector<String> getModel(int id) {
		// Returns the device ID list for 0, the model code names for 1, and null for any other id.
		return m_vectorModelMap.get(id);
	}

	//	implementation of interface definition for ProductInfoPresenter class
	public interface View {
		public abstract void setDeviceID(int id);
		public abstract int getDeviceID();

		public abstract void setUserModelCodeIndex(int index);
		public abstract int getUserModelCodeIndex();

		public abstract void setUserModelName(String m_name);
		public abstract String getUserModelName();

		public abstract void setPcbSerialNumber(int serialNumber);
		public abstract int getPcbSerialNumber();

		public abstract void setProductSerialNumber(int serialNumber);
		public abstract int getProductSerialNumber();

		public abstract void setSoftwareVersion(String sw_ver);

		public abstract void enabledAllUiItems(boolean b);
		public abstract void enabledPcbSerialNumber(boolean b);
		public abstract void enabledProductSerialNumber(boolean b);
		public abstract void showErrorMsg(String errMsg);
	}


	/**
	 * create work thread which is used to query data from or update data to the device
	 */
	public void createWorkerThread(){
		if(m_WorkerThread != null){
			while(!m_WorkerThread.isTerminated()){
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread=null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
				Integer.valueOf(Thread.activeCount()));
		}

		m_WorkerThread = new AsyncTaskAbstract<ProductInfo, ProductInfo, ProductInfo>() {
			@Override
			public ProductInfo doBackgroundTask() {
				int cmd_status = 0;

				// Runs until cancelled. Steps other than 0, 7 and 1000 fall to default and the
				// loop keeps re-reading the step without waiting.
				while(true){
					if (isTaskCancelled()) {
						break;
					}

					switch(mUiStep.getUiStep()){
					   case 0:
						   m_highLevelCommands.prepareBatchQuery();
						   //	add more command to be execute
						    m_highLevelCommands.getProductInfo(mProductInfo);

							cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
							mCmdCommunicationStatus = cmd_status;
							// On 2996 the error code is fetched and the step stays 0, so the query
							// repeats. On 2998 the step moves to 4000, which the switch ignores.
							// Any other status, 0 included, counts as success and moves the step
							// to 1.
							if(2996 == mCmdCommunicationStatus ){
								mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
							}else
								if(2998 == mCmdCommunicationStatus){
									mUiStep.setUiStep(4000);
									Log.info("doBackgroundTask() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus+" cmd error status= "+cmd_status);
								}else{
									mCmdErrorStatus = 0;
									mUiStep.setUiStep(1);
								}
							// Published on every outcome, so onProgress can show the error for a
							// non-zero status.
							publishUpdateInfo(mProductInfo);
						   break;
					   case 7:
						   m_highLevelCommands.prepareBatchQuery();
						   //	add more command to be execute
						   m_highLevelCommands.setProductInfo(mProductInfo);
						   // The commit is queued in the same batch as the write, after
						   // setProductInfo.
						   m_highLevelCommands.commit(mProductInfo);

						   cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
							mCmdCommunicationStatus = cmd_status;
							if(2996 == mCmdCommunicationStatus ){
								mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
							}else
								if(2998 == mCmdCommunicationStatus){
									// 4007, like 4000, falls to default, so the worker idles until
									// the step is changed.
									mUiStep.setUiStep(4007);
									Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus+" cmd error status= "+cmd_status);
								}else{
									mCmdErrorStatus = 0;
									// Step 8 tells onProgress that the write succeeded.
									mUiStep.setUiStep(8);
								}
							publishUpdateInfo(mProductInfo);
						   break;
					   case 1000:
						   	// Moved to 1001 first, so the next loop turn falls to default and does
						   	// not publish again.
						   	mUiStep.setUiStep(1001);
						   	mNeedToShowProfile = true;
						   	publishUpdateInfo(mProductInfo);
						   break;
					   default:
						   break;
					}
				}
				return mProductInfo;
			}

	        // process publish update info
	       @Override
	       public void onProgress( List<ProductInfo> values) {
					Log.info(" onProgress()" );

					// On an error such as 2996, the message is shown and all items are disabled;
					// the step is not changed here.
					if( mCmdCommunicationStatus != 0){
						m_rootView.showErrorMsg( CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus) );
						m_rootView.enabledAllUiItems(false);
					}else{
						// Steps 1 and 8 both end at step 2, the idle step at which
						// isAllowUpdateViewToModel permits edits.
						if(1 == mUiStep.getUiStep()){
							mUiStep.setUiStep( 2 );

							updateFromModelTOView(0);
							m_rootView.enabledAllUiItems(true);
							// Users without admin privilege cannot edit either serial number.
							if(mAppEngine.isUserHasAdminPrivilege()==false){
								m_rootView.enabledPcbSerialNumber(false);
								m_rootView.enabledProductSerialNumber(false);
							}
						}else
							if(8 == mUiStep.getUiStep() ){
								setStatus( 2 );
								mUiStep.setUiStep( 2 );

								updateFromModelTOView(0);
								m_rootView.enabledAllUiItems(true);
								if(mAppEngine.isUserHasAdminPrivilege()==false){
									m_rootView.enabledPcbSerialNumber(false);
									m_rootView.enabledProductSerialNumber(false);
								}
							}

						// Type 2 profile path: the values are shown, but the items stay disabled.
						if( mNeedToShowProfile ){
							mNeedToShowProfile = false;
							mUiStep.setUiStep( 2 );
							//	update device profile on screen
							updateFromModelTOView(0);
							m_rootView.enabledAllUiItems(false);
						}

					}
	        }

	       // re-enable UI at end of process
	        @Override
	        public void onComplete(ProductInfo result) {
		       // doBackgroundTask returns only after cancellation, so this runs when the worker is
		       // stopped.
		       setStatus( 2 );
		       m_rootView.enabledAllUiItems(true);
		   }
		};
	}

	@Override
	public void updateFromModelTOView(int update_type) {
			m_rootView.setDeviceID(mProductInfo.getDeviceID());
			m_rootView.setUserModelCodeIndex( ProductInfo.modelCodeToUI_index( mProductInfo.getUserModelCode() ));
			m_rootView.setUserModelName(mProductInfo.getUserModelName());
			m_rootView.setPcbSerialNumber(mProductInfo.getPcbSerialNumber());
			m_rootView.setProductSerialNumber(mProductInfo.getProductSerialNumber());
			m_rootView.setSoftwareVersion(mProductInfo.getSoftwareVersion());
	}

	@Override
	public void updateFromViewToModel(int type, int index) {
	}

	/**
	 * On device change, stop WorkerThread first and then start it again with a new task.
	 */
	@Override
	public void onChangeDevice(){
		// stop ends the old worker before start re-reads the focused device and launches a new
		// one.
		m_isDeviceChanged = true;
		stop();
		start();
	}

	@Override
	public void updateFromViewToModel(int id) {
		mProductInfo.setDeviceID(m_rootView.getDeviceID());
		mProductInfo.setUserModelCode(ProductInfo.UI_indexToModelCode(m_rootView.getUserModelCodeIndex()));

		String m_name = m_rootView.getUserModelName();
		//remove ';', ',', '}', '{'
		final String regex = "[;,{,}]";
		m_name = m_name.replaceAll(regex, "");
		//trim the length to 6
		if(m_name.length() > 6 ){
			m_name = m_name.substring(0,6);
		}
		mProductInfo.setUserModelName(m_name);
		mProductInfo.setPcbSerialNumber(m_rootView.getPcbSerialNumber());
		mProductInfo.setProductSerialNumber(m_rootView.getProductSerialNumber());
	}



	@Override
	public boolean isAllowUpdateViewToModel() {
		boolean isAllow;
		int uiStep = mUiStep.getUiStep();
		// Edits are refused at step 0, while the read is running, and at step 1, before onProgress
		// has filled the view, so unread view values cannot overwrite the model.
		if( 0 == uiStep  || 1 == uiStep ){
			isAllow  = false;
		}else{
			isAllow = true;
		}

		return isAllow;
	}

	@Override
	public void viewRequestUpdate(int updateType, int requestCode) {

	}
}
