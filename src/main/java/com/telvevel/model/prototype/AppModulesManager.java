/*
 * Switches the right-hand body of the main window between device-configuration modules in response
 * to run-mode events, and keeps the header labels describing the current module and focused device
 * up to date. Each module is a presenter built lazily in getFragmentModule on first request,
 * paired with its view where one is built here, and cached by run-mode number for reuse.
 * handleNewRunMode shifts the current index into the previous one, fetches the presenter, swaps
 * its view into the body and starts it. handleActivityResult refreshes the labels and notifies the
 * focused presenter when the device or I/O stream changes. Both handlers are reached through the
 * AppEngine event buses that init subscribes this object to.
 */
package com.telvevel.model.prototype;

import com.telvevel.core.device.Device;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.presenterops.AutoConnectPresenter;
import com.telvevel.presenterops.DacConfigPresenter;
import com.telvevel.presenterops.LoadcellCCalPresenterManager;
import com.telvevel.presenterops.LoadcellCalPresenterManager;
import com.telvevel.presenterops.LoadcellCalRecordsPresenterManager;
import com.telvevel.presenterops.LoadcellGeneralSettingsPresenter;
import com.telvevel.presenterops.LoadcellMaintenancePresenter;
import com.telvevel.presenterops.LoadcellReCCalPresenterManager;
import com.telvevel.presenterops.LoadcellReCalPresenterManager;
import com.telvevel.presenterops.LoadcellTotalConfigPresenter;
import com.telvevel.presenterops.LoadcellZeroSettingsPresenter;
import com.telvevel.presenterops.MathChannelConfigPresenter;
import com.telvevel.presenterops.MeterDisplayPresenter;
import com.telvevel.presenterops.MeterFeaturesPresenter;
import com.telvevel.presenterops.MultiLoadcellsEqualWeightCalPresenter;
import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.ProductInfoPresenter;
import com.telvevel.presenterops.RFdeviceConfigPresenter;
import com.telvevel.presenterops.RealtimeClockPresenter;
import com.telvevel.presenterops.ScanListOfRemoteSensorPresenter;
import com.telvevel.presenterops.SetPointPresenter;
import com.telvevel.presenterops.StreamStringConfigPresenter;
import com.telvevel.presenterops.TerminalPresenter;
import com.telvevel.views.AutoConnectView;
import com.telvevel.views.DacConfigView;
import com.telvevel.views.LoadcellGeneralSettingsView;
import com.telvevel.views.LoadcellMaintenanceView;
import com.telvevel.views.LoadcellTotalConfigView;
import com.telvevel.views.LoadcellZeroSettingsView;
import com.telvevel.views.MainView;
import com.telvevel.views.MathChannelConfigView;
import com.telvevel.views.MeterDisplayView;
import com.telvevel.views.MeterFeaturesView;
import com.telvevel.views.MultiLoadcellsEqWeightCalView;
import com.telvevel.views.ProductInfoView;
import com.telvevel.views.RFdeviceConfigView;
import com.telvevel.views.RealtimeClockView;
import com.telvevel.views.RootView;
import com.telvevel.views.ScanListOfRemoteSensorView;
import com.telvevel.views.SetPointView;
import com.telvevel.views.StreamStringConfigView;
import com.telvevel.views.TerminalView;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.util.HashMap;
import java.util.Map;

import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Listener;
import net.engio.mbassy.listener.References;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strong references make the bus keep this listener reachable, so a manager held nowhere else
 * still receives run-mode and activity-result events once init has subscribed it.
 */
@Listener(references = References.Strong)
public class AppModulesManager
{
	private static final Logger m_logger = LoggerFactory.getLogger(AppModulesManager.class);
	/**
	 * Started by run() and interrupted by stop(); its loop does no work and ends only once
	 * interrupted.
	 */
	Thread m_mainAppThread;
	
	/**
	 * May be null until setRootView supplies it; init and setRootView place the stack panel in its
	 * left area, and the label methods write its category labels.
	 */
	private MainView m_mainAppView;

	/**
	 * Filled by getFragmentModule; a presenter stays here for the life of the manager, so
	 * returning to a mode reuses the same presenter and view along with their state.
	 */
	private Map<Integer, PresenterInterface<Device, RootView>> m_fragmentModuleMap; //module index : presenter
	/**
	 * Display names per run mode, used for the category label; a mode missing here is shown as
	 * "Unknow Module".
	 */
	private Map<Integer, String> mFragmentModuleNameMap;
	/**
	 * Null until the first handleNewRunMode; handleActivityResult forwards device and stream
	 * changes to it.
	 */
	private PresenterInterface<Device, RootView>  m_focusFragmentModule; // inserted module to the body
	/**
	 * Both indices start at auto connect. handleNewRunMode copies the current index here before
	 * overwriting it, and getFragmentModule compares against it to decide whether to stop the
	 * focused presenter.
	 */
	private int m_prvFragementModuleIndex;
	private int m_curFragementModuleIndex; 
	/**
	 * Its root view goes into the main view's left area, and it is subscribed to the
	 * activity-result bus separately from this manager.
	 */
	private StackPanelManager m_stackpanelManager;
	
	/**
	 * Without a main view, setRootView must be called before any run-mode or activity event,
	 * because the label methods use the view without a null check.
	 */
	public AppModulesManager()
	{
		init();
	}
	
	public AppModulesManager(MainView mainAppView)
	{
		m_mainAppView = mainAppView;
		init();
	}
	
	
	/**
	 * Builds the cache and name map, subscribes to both buses, then creates the stack panel and
	 * resets both module indices to auto connect.
	 */
	public void init()
	{
		m_fragmentModuleMap = new HashMap<Integer, PresenterInterface<Device, RootView>>();
		createModuleNameMap();
		
		// From this point on, events posted on either bus can reach handleNewRunMode or
		// handleActivityResult, even before a main view is set.
		AppEngine.getInstance().getAppRunModeEventBus().subscribe(this);
		AppEngine.getInstance().getActivityResultEventBus().subscribe(this);
		m_stackpanelManager = new StackPanelManager();
		AppEngine.getInstance().getActivityResultEventBus().subscribe(m_stackpanelManager);
		// With the no-argument constructor the view is still null here, and setRootView adds the
		// stack panel later instead.
		if (null != m_mainAppView)
		{
			m_mainAppView.getLeftMainRootView().add(m_stackpanelManager.getRootView());
		}
		m_prvFragementModuleIndex = AppRunMode.RUN_MODE_AUTO_CONNECT;
		m_curFragementModuleIndex = AppRunMode.RUN_MODE_AUTO_CONNECT;
	}
	
	/**
	 * Keys are the AppRunMode constants; RUN_MODE_LOAD_PROFILE and RUN_MODE_SET_PROFILE have no
	 * entry, so their label falls back to the unknown-module text.
	 */
	private void createModuleNameMap()
	{
		mFragmentModuleNameMap = new HashMap<Integer, String>();
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_AUTO_CONNECT, "Auto Connect Device");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_TERMINAL, "Terminal");
		
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_ZERO_SETTINGS, "Load Cell Zero Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_TOTAL_SETTINGS, "Load Cell Total Settings");
		
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION, "Full Load Cell Calibration");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION, "Re Calibrate Load Cell");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION, "Full Load Cell Constant Calibration");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION, "Re Constant Calibration Load Cell");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_MULTI_LOADCELL_EQ_WEIGHT_CAL, "Multi-load Cells Equal Weight Calibration");
		
		
		
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_IO_SETPOINT, "Setpoints Configuration");

		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_PRODUCT_INFO, "Product Info Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_DAC_CONFIG, "DAC Configuration");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_RF_CONFIG, "RF Configuration");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_METER_FEATURES, "Meter Features");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_SCANLIST, "Sensor Scan List Settings");
		
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_METER_DISPLAY, "Meter Display");

		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_GENERAL_SETTINGS, "Load Cell General Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_MATH, "Math Channel Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_MAINTENANCE, "Maintenance Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_LOADCELL_CAL_RECORDS, "Load Cells Calibration Records");

		
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_IO_STREAM_STRING, "Stream Print String Settings");
		mFragmentModuleNameMap.put(AppRunMode.RUN_MODE_REALTIME_CLOCK, "Realtime Clock Settings");
	}

	
	/**
	 * Adds the stack panel only on the change from no view to a view, so a view given to the
	 * constructor does not receive it a second time; replacing one non-null view with another does
	 * not move the panel.
	 */
	public void setRootView(MainView mainAppView)
	{
		if (null == m_mainAppView && null != mainAppView)
		{
			mainAppView.getLeftMainRootView().add(m_stackpanelManager.getRootView());
		}
		m_mainAppView = mainAppView;
	}
	
	
	/**
	 * Each call creates and starts a new thread and overwrites the field, so stop() interrupts
	 * only the most recently started one.
	 */
	public void run()
	{
		m_mainAppThread = new Thread(new Runnable()
		{
			@Override public void run() 
			{
				while (!Thread.interrupted());
			}
		});
		m_mainAppThread.start();
	}

	
	/**
	 * The thread's loop sees the interrupt flag set here and returns; calling this before run()
	 * does nothing.
	 */
	public void stop()
	{
		if (null != m_mainAppThread)
		{
			m_mainAppThread.interrupt();
		}
	}

	
	/**
	 * Receives AppRunMode messages from the run-mode bus and reads only getRunMode() from them;
	 * the message's own previous and current fields are not used here.
	 */
	@Handler
	public void handleNewRunMode(AppRunMode runMode)
	{
		m_logger.info("handleNewRunMode(): {}, number Active Thread= {}", runMode, Thread.activeCount());
		// The shift must happen before the lookup, because getFragmentModule compares the
		// requested index with the mode being left. Example: current is 1 and the event carries
		// 102, so prv becomes 1; since 102 != 1, the old presenter is stopped.
		m_prvFragementModuleIndex = m_curFragementModuleIndex;
		m_curFragementModuleIndex = runMode.getRunMode();
		m_focusFragmentModule = getFragmentModule(m_curFragementModuleIndex);

		if (null != m_mainAppView)
		{
			// The body shows exactly one module view: everything is removed first, then the chosen
			// presenter's view is added.
			m_mainAppView.getRightMainRootView().removeAll();
			m_mainAppView.getRightMainRootView().repaint();
			m_mainAppView.getRightMainRootView().add(m_focusFragmentModule.getView());
		}
		m_focusFragmentModule.onIoStreamChanged(); //make sure this is been called first.
		// start() runs on every switch, including when the same mode is requested again and the
		// presenter was not stopped.
		m_focusFragmentModule.start();
	}

	
	/**
	 * The method responsible for managing the lazy instantiation of Fragments.
	 * @param moduleIndex run mode of the module
	 * @return the presenter of the module
	 */
	public PresenterInterface<Device, RootView> getFragmentModule(int moduleIndex) {
		// A cached presenter is reused; null means this mode has not been built yet.
		PresenterInterface<Device, RootView> fragmentPresenterModule = m_fragmentModuleMap.get(moduleIndex);
		// The focused module is stopped when the requested mode differs from the previous one, and
		// before a new module is built: the modules share the device's UI steps, which a new
		// presenter resets. m_focusFragmentModule is null only before the first switch.
		if (null != m_focusFragmentModule) {
			if (moduleIndex != m_prvFragementModuleIndex) {
				m_focusFragmentModule.stop();
			}
		}
		// There is one local per view type, and only the one for the chosen case is assigned.
		AutoConnectPresenter.View acView;
		ProductInfoPresenter.View piView;
		DacConfigPresenter.View dacView;
		RFdeviceConfigPresenter.View view;
		MeterFeaturesPresenter.View mfView;
		ScanListOfRemoteSensorPresenter.View slrView;
		RealtimeClockPresenter.View rtcView;
		
		LoadcellTotalConfigPresenter.View ltcView;
		LoadcellZeroSettingsPresenter.View lzsView;
		LoadcellGeneralSettingsPresenter.View lgsView;
		
		MultiLoadcellsEqualWeightCalPresenter.View multlcCalView;
		
		
		MathChannelConfigPresenter.View mccView;
		LoadcellMaintenancePresenter.View lmView;
		
		SetPointPresenter.View spView;
		StreamStringConfigPresenter.View sscView;
		TerminalView tView;
		MeterDisplayPresenter.View dView;

		// Each case constructs the presenter with the mode number and the AppEngine singleton,
		// then builds the view from that presenter and binds it back, so presenter and view refer
		// to each other.
		if (null == fragmentPresenterModule ) {
			switch (moduleIndex) {
			case AppRunMode.RUN_MODE_AUTO_CONNECT:
				fragmentPresenterModule =  new AutoConnectPresenter(moduleIndex, AppEngine.getInstance());
				acView = new AutoConnectView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) acView);
				break;
			case AppRunMode.RUN_MODE_PRODUCT_INFO:
				fragmentPresenterModule = new ProductInfoPresenter(moduleIndex, AppEngine.getInstance());
				piView = new ProductInfoView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) piView);
				break;
			case AppRunMode.RUN_MODE_DAC_CONFIG:
				fragmentPresenterModule = new DacConfigPresenter(moduleIndex, AppEngine.getInstance());
				dacView = new DacConfigView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) dacView);
				break;
			case AppRunMode.RUN_MODE_RF_CONFIG:
				fragmentPresenterModule = new RFdeviceConfigPresenter(moduleIndex, AppEngine.getInstance());
				view = new RFdeviceConfigView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) view);
				break;
				
			case AppRunMode.RUN_MODE_METER_FEATURES:
				fragmentPresenterModule =  new MeterFeaturesPresenter(moduleIndex, AppEngine.getInstance());
				mfView = new MeterFeaturesView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) mfView);
				break;
				
			case AppRunMode.RUN_MODE_SCANLIST:
				fragmentPresenterModule =  new ScanListOfRemoteSensorPresenter(moduleIndex, AppEngine.getInstance());
				slrView = new ScanListOfRemoteSensorView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) slrView);
				break;
				
			case AppRunMode.RUN_MODE_REALTIME_CLOCK:
				fragmentPresenterModule =  new RealtimeClockPresenter(moduleIndex, AppEngine.getInstance());
				rtcView = new RealtimeClockView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) rtcView);
				break;
				
			
			case AppRunMode.RUN_MODE_LOADCELL_TOTAL_SETTINGS:
				fragmentPresenterModule= new LoadcellTotalConfigPresenter(moduleIndex, AppEngine.getInstance());
				ltcView = new LoadcellTotalConfigView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) ltcView);
				break;
				
			case AppRunMode.RUN_MODE_LOADCELL_ZERO_SETTINGS:
				fragmentPresenterModule = new LoadcellZeroSettingsPresenter(moduleIndex, AppEngine.getInstance());
				lzsView = new LoadcellZeroSettingsView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) lzsView);
				break;
				
			// The four calibration managers and the records manager get no view bound in this
			// method.
			case AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION:
				fragmentPresenterModule = new LoadcellCalPresenterManager(moduleIndex, AppEngine.getInstance());
				break;
					
			case AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION:
				fragmentPresenterModule = new LoadcellReCalPresenterManager(moduleIndex, AppEngine.getInstance());
				break;	
				
			case AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION:
				fragmentPresenterModule = new LoadcellCCalPresenterManager(moduleIndex, AppEngine.getInstance());
				break;
				
			case AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION:
				fragmentPresenterModule = new LoadcellReCCalPresenterManager(moduleIndex, AppEngine.getInstance());
				break;
				
			case AppRunMode.RUN_MODE_MULTI_LOADCELL_EQ_WEIGHT_CAL:
				fragmentPresenterModule = new MultiLoadcellsEqualWeightCalPresenter(moduleIndex, AppEngine.getInstance());
				multlcCalView = new MultiLoadcellsEqWeightCalView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) multlcCalView);
				break;
				
				
			case AppRunMode.RUN_MODE_LOADCELL_GENERAL_SETTINGS:
				fragmentPresenterModule =  new LoadcellGeneralSettingsPresenter(moduleIndex, AppEngine.getInstance());
				lgsView = new LoadcellGeneralSettingsView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) lgsView);
				break;				
				
			case AppRunMode.RUN_MODE_LOADCELL_MATH:
				fragmentPresenterModule =  new MathChannelConfigPresenter(moduleIndex, AppEngine.getInstance());
				mccView = new MathChannelConfigView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) mccView);
				break;
				
			case AppRunMode.RUN_MODE_LOADCELL_MAINTENANCE:
				fragmentPresenterModule = new LoadcellMaintenancePresenter(moduleIndex, AppEngine.getInstance());
				lmView = new LoadcellMaintenanceView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) lmView);
				break;
				
			case AppRunMode.RUN_MODE_LOADCELL_CAL_RECORDS:
				fragmentPresenterModule = new LoadcellCalRecordsPresenterManager(moduleIndex, AppEngine.getInstance());
				break;
				
			case AppRunMode.RUN_MODE_IO_SETPOINT:
				fragmentPresenterModule =  new SetPointPresenter(moduleIndex, AppEngine.getInstance());
				spView= new SetPointView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) spView);
				break;
				
			case AppRunMode.RUN_MODE_IO_STREAM_STRING:
				fragmentPresenterModule =  new StreamStringConfigPresenter(moduleIndex, AppEngine.getInstance());
				sscView = new StreamStringConfigView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) sscView);
				break;
				
				
			// tView is already declared as TerminalView, so it is passed to bindView without the
			// RootView cast used in the other cases.
			case AppRunMode.RUN_MODE_TERMINAL:
				fragmentPresenterModule = new TerminalPresenter(moduleIndex, AppEngine.getInstance());
				tView = new TerminalView(fragmentPresenterModule);
				fragmentPresenterModule.bindView(tView);
				break;
			

				
				
			case AppRunMode.RUN_MODE_METER_DISPLAY:
				fragmentPresenterModule =  new MeterDisplayPresenter(moduleIndex, AppEngine.getInstance());
				dView = new MeterDisplayView(fragmentPresenterModule);
				fragmentPresenterModule.bindView((RootView) dView);
				break;	
				
			// An index with no case, such as RUN_MODE_LOAD_PROFILE, leaves the presenter null;
			// null is then stored and returned, and the next request for that index runs the
			// switch again.
			default:
				break;
			}
			// This is reached only on a cache miss, so each mode whose construction yields a
			// presenter is built at most once.
			m_fragmentModuleMap.put(moduleIndex, fragmentPresenterModule);
		}

		// This runs on every call, not only on creation: the category label is refreshed.
		updateCategoryLabel(moduleIndex);
		return fragmentPresenterModule;
	}
	
	/**
	 * Sets the left label to the module name and the right label to the focused device's
	 * description; the auto-connect mode gets an empty right label and does not query the focused
	 * device.
	 */
	public void updateCategoryLabel(int moduleIndex) {
		String moduleName = mFragmentModuleNameMap.get(moduleIndex);
		if (null == moduleName)	{moduleName = "Unknow Module";}
		String rightLabelStr = "";

		if (AppRunMode.RUN_MODE_AUTO_CONNECT != moduleIndex)	{
			rightLabelStr += getCurrentFocusedDeviceInfo();
		}
		
		m_mainAppView.getCategoryLabel().setText(moduleName);
		m_mainAppView.getCategoryLabelRight().setText(rightLabelStr);
	}
	
	/**
	 * Reads the focused connected device from AppEngine three times. Example: a profiled device
	 * with profile "P1", product name "X" and id 7 gives "Profile: P1 for X , id= 7"; any other
	 * device type gives " X , id= 7", with a leading space.
	 */
	public String getCurrentFocusedDeviceInfo() {
		String info = " ";
		Device device = AppEngine.getInstance().getFocusConnectedDevice().getDevice();
		if (device.getDeviceType() == 2) { // profiled device
			info = "Profile: " + device.getProfileName() + " for ";
		}
		info += ProductInfo.getProductName(AppEngine.getInstance().getFocusConnectedDevice().getProductInfo().getProductID()) +
				" , id= " + AppEngine.getInstance().getFocusConnectedDevice().getProductInfo().getDeviceID();
		return info;
	}
	
	/**
	 * Unlike updateCategoryLabel, this appends the stream text to the module name on the left
	 * label and leaves the right label unchanged. Example: "Terminal" becomes "Terminal connected
	 * to undefined device at : " followed by the stream description.
	 */
	public void ioStreamChangedUpdateCategoryLabel(int moduleIndex) {
		String moduleName = mFragmentModuleNameMap.get(moduleIndex);
		if (null == moduleName)	{moduleName = "Unknow Module";}

		if (AppRunMode.RUN_MODE_AUTO_CONNECT != moduleIndex)	{
			moduleName += getCurrentFocusedIoStreamInfo();
		}
		
		m_mainAppView.getCategoryLabel().setText(moduleName);
	}
	
	/**
	 * The description comes from the focused I/O stream held by AppEngine.
	 */
	public String getCurrentFocusedIoStreamInfo() {
		String info =  " connected to undefined device at : " + AppEngine.getInstance().getFocusIoStream().getDescription();
		return info;
	}
	
	/**
	 * Type 3 is handled in its own if statement, and types 5 and 2 in an if/else-if after it;
	 * since a single type is compared, at most one branch runs per event.
	 */
	@Handler
	public void handleActivityResult(ActivityResultEvent arev) {
		if (arev.getEventType() == 3) { // focused connected device changed
			m_logger.info("handleActivityResult(): change focused connected device, even type= {}", arev.getEventType());
			// The label is refreshed before onChangeDevice is called. The null check covers events
			// that arrive before any module has been focused; in that case the index is still auto
			// connect, so no device is queried.
			updateCategoryLabel(m_curFragementModuleIndex);
			if (null != m_focusFragmentModule) {m_focusFragmentModule.onChangeDevice();}
		}
		
		
		if (arev.getEventType() == 5) { // focused profiled device changed
			m_logger.info("handleActivityResult(): change focused profiled device, even type= {}", arev.getEventType());
			updateCategoryLabel(m_curFragementModuleIndex);
			if (null != m_focusFragmentModule) {m_focusFragmentModule.onChangeDevice();}
		}	
		else if (arev.getEventType() == 2) { // io stream changed
			m_logger.info("handleActivityResult(): change io stream, even type= {}", arev.getEventType());
			ioStreamChangedUpdateCategoryLabel(m_curFragementModuleIndex);
			if (null != m_focusFragmentModule) {m_focusFragmentModule.onIoStreamChanged();}
		}
	}
	
}
