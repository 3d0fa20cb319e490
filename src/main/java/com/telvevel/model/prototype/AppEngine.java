/*
 * Central application state held as a lazily created singleton. It turns the available serial
 * ports into parallel lists of port names and IoStream wrappers, builds the command table, query
 * task and packet parser chain, and tracks which stream, connected device or profiled device is in
 * focus. Focus changes reopen the high-level command pipeline on the chosen stream, then set the
 * shared ActivityResultEvent type and publish it asynchronously on an MBassador bus. When no port
 * is found at construction, the focus device and the high-level command object stay unset, so
 * methods that use them need at least one port.
 */
package com.telvevel.model.prototype;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.comm.IoStreamImp;
import com.telvevel.core.commands.CommandPacketListener;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.HighLevelCommandsPipelineScaleCore;
import com.telvevel.core.commands.PacketParserScaleCoreAbstract;
import com.telvevel.core.commands.PacketParserScaleCoreDefault;
import com.telvevel.core.commands.ScaleCoreCommands;
import com.telvevel.core.commands.query.QueryTask;
import com.telvevel.core.commands.query.QueryTaskSynchronize;
import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.comm.SerialConnection;
import com.telvevel.model.comm.SerialPortsManager;

import java.util.ArrayList;

import net.engio.mbassy.bus.MBassador;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppEngine {
	
	private static final Logger m_logger = LoggerFactory.getLogger(AppEngine.class);

	public static final boolean IS_FOR_USE_IN_HOUSE = false;
	
	public static final long TERMINAL_ID = 0L;
	public static final int TERMINAL_NORMAL_MODE = 0;
	public static final int TERMINAL_MONITOR_MODE = 1;

	public static AppEngine instance = null;
	
	public static AppEngine getInstance() {
		if (instance == null) {
			instance = new AppEngine();
		}
		return instance;
	}
	
	private int       m_myID;
	/**
	 * Kept parallel to m_ioStreamList: index i in both lists refers to the same port, which
	 * getSerialConnection relies on.
	 */
	private ArrayList<String> m_comStreamNameList;
	private ArrayList<IoStream> m_ioStreamList;
	
	private ScaleCoreCommands m_scaleCoreCommands;
	private QueryTask       m_queryTask;
	private PacketParserScaleCoreAbstract m_packetParserScaleCore;
	
	private ArrayList<ConnectedDevice> m_listOfConnectedDevice;
	private ConnectedDevice           m_focusConnectedDevice; // selected connected device
	/**
	 * After construction only setFocusConnectedDeviceIndex writes this; setFocusConnectedDevice
	 * leaves it unchanged.
	 */
	private int                       m_focusConnectedDevIndex;

	private IoStream                m_focusIoStream; // selected ioStream
	/**
	 * Updated by setFocusConnectedDevice from the device's stored stream index, but not by
	 * setFocusIoStream.
	 */
	private int                     m_focusIoStreamIndex;
	
	private ArrayList<ConnectedDevice> m_listOfProfiledDevice;
	private ConnectedDevice           m_focusProfiledDevice; // selected profile-device 
	private int                       m_focusProfiledDevIndex;

	HighLevelCommandsInterface        m_highLevelCommands;
	
	private int m_terminalMode;
	private MBassador<AppRunMode> m_appRunModeEventBus;  // publish/subscribe model -- for App Run-Mode 
	private MBassador<ActivityResultEvent> m_activityResultEventBus;  // publish/subscribe model -- for activity results
	
	private boolean m_hostComputerHasIoStream;
	
	private boolean m_isSelectedDeviceAProfile; // true= focus on profile-device, false== focus on connected-device
	
	private boolean m_hasAdminPrivilege;
	private boolean m_allowBackgroundXmitData;

	public AppEngine() {
		m_hasAdminPrivilege = false;
		m_allowBackgroundXmitData = true;
		m_terminalMode= TERMINAL_MONITOR_MODE;
		m_listOfConnectedDevice = new ArrayList<ConnectedDevice>();
		m_listOfProfiledDevice = new ArrayList<ConnectedDevice>();
		m_focusProfiledDevice = null;
		m_focusProfiledDevIndex = 0;
		m_comStreamNameList = new ArrayList<String>();
		m_ioStreamList=new ArrayList<IoStream>();
		m_scaleCoreCommands = new ScaleCoreCommands();
		// The query task wraps the command table, and the parser gets the query task as its packet
		// listener, so parsed packets flow back into it; the cast needs the query task to
		// implement CommandPacketListener.
		m_queryTask = new QueryTaskSynchronize(m_scaleCoreCommands);
		m_packetParserScaleCore = new PacketParserScaleCoreDefault((CommandPacketListener)m_queryTask);
		m_appRunModeEventBus = new MBassador<AppRunMode>();
		m_activityResultEventBus = new MBassador<ActivityResultEvent>();
		// Must run before the size check below, since it fills the lists that decide whether a
		// default device is created.
		initIoStream();

		// With at least one port, the first stream becomes the focus and a single connected device
		// bound to it sits at index 0; otherwise no device and no high-level command object are
		// created.
		if (m_ioStreamList.size() > 0) {
			m_hostComputerHasIoStream = true;
			m_focusIoStream = m_ioStreamList.get(0);
			m_focusIoStreamIndex = 0;
			// focus on a generic device bound to the first ioStream
			GenericDevice msiDevice = new GenericDevice();
			m_focusConnectedDevice = new ConnectedDevice(msiDevice);
			m_listOfConnectedDevice.add(m_focusConnectedDevice);
			m_focusConnectedDevIndex = 0;
			m_focusConnectedDevice.setIoStream(m_focusIoStream);
			m_focusConnectedDevice.setIoStreamIndex(m_focusIoStreamIndex);
			m_focusConnectedDevice.setConnectionDescription(m_focusIoStream.getDescription());
			
			m_highLevelCommands = new HighLevelCommandsPipelineScaleCore(0, 48);
		} else {
			m_hostComputerHasIoStream = false;
		}
	}
	
		
	/**
	 * Wraps every reported port without opening it, appending name and stream together to keep the
	 * two lists aligned. These lists are not cleared here, so a second call appends the same ports
	 * again.
	 */
	public void initIoStream() {
		ArrayList<String> listComPortName;
		// Get list of available ComPort
		listComPortName = SerialPortsManager.getInstance().getListOfAvailableComportName();
		// Loop all ComPort
		for (String comportName : listComPortName) {
			SerialConnection connection = SerialPortsManager.getInstance().getSerialConnection(comportName);
			IoStream ioStream = new IoStreamImp(connection);
			// Store to list
			m_ioStreamList.add(ioStream);
			m_comStreamNameList.add(comportName);
		}
	}
	
	
	/**
	 * Unlike initIoStream, this closes all current streams, refreshes the port manager and keeps
	 * only ports whose connect call returns 0, so the rebuilt lists hold streams already opened.
	 * Focus fields and devices keep the stream objects they held before.
	 */
	public void reInitIoStream() {
		ArrayList<String> listComPortName;
		
		// disconnect previously active ones
		for (IoStream ioStream : m_ioStreamList) {
			ioStream.disconnect();
		}
		
		m_ioStreamList.clear();
		m_comStreamNameList.clear();
		
	    // get current list of available ComPort
		listComPortName = SerialPortsManager.reInitInstance().getListOfAvailableComportName(); 
		
		for (String comportName : listComPortName) {
			SerialConnection connection = SerialPortsManager.getInstance().getSerialConnection(comportName);
			// Ports whose connect does not return 0 are left out of both lists.
			if (connection.connect() == 0) {
				IoStream ioStream = new IoStreamImp(connection);
				m_ioStreamList.add(ioStream);
				m_comStreamNameList.add(comportName);
			}
		}
	}
	
	public boolean isUserHasAdminPrivilege() {
		return m_hasAdminPrivilege;
	}
	
	public void setUserAdminPrivilege(boolean value) {
		m_hasAdminPrivilege = value;
	}
	
	public boolean hasIoStreamPort() {
		return m_hostComputerHasIoStream;
	}
	
	/**
	 * Forwards the ID to the high-level command object, so at least one port must have been found
	 * at construction.
	 */
	public void setMyID(int myID) {
		this.m_myID = myID;
		m_highLevelCommands.setMyID(m_myID);
	}
	
	public int getMyID() {
		return this.m_myID;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public IoStream getIoStream(int streamIndex) {
		return m_ioStreamList.get(streamIndex);  // unsafe
	}
	
	public ArrayList<String> getComStreamNames() {
	  return m_comStreamNameList ;
	}

	/**
	 * Finds the port by name through the parallel name list, not through the stream list.
	 */
	public SerialConnection getSerialConnection(int streamIndex) {
		return SerialPortsManager.getInstance().getSerialConnection(m_comStreamNameList.get(streamIndex));
	}

	/**
	 * The streams stay in the list, unlike in reInitIoStream, which also clears it.
	 */
	public void disconnectAllIoStreams() {
		for (IoStream ioStream : m_ioStreamList) {
		   ioStream.disconnect();
		}
	}
	
	public ScaleCoreCommands getScaleCoreCommandTable() {
		return m_scaleCoreCommands;
	}
	
	public QueryTask getQueryTask() {
		return m_queryTask;
	}
	
	public PacketParserScaleCoreAbstract getPacketParserScaleCore() {
		return m_packetParserScaleCore;
	}
	
	public MBassador<AppRunMode> getAppRunModeEventBus() {
		return m_appRunModeEventBus;
	}
	
	public MBassador<ActivityResultEvent> getActivityResultEventBus() {
		return m_activityResultEventBus;
	}
	
	public AppRunMode getAppRunMode() {
		return AppRunMode.getInstance();
	}
	
	public void setTerminalMode(int mode) {
		this.m_terminalMode = mode;
	}
	
	public int getTerminalMode() {
		return m_terminalMode;
	}
	
	
	public ArrayList<ConnectedDevice> getListOfConnectedDevice() {
		return m_listOfConnectedDevice;
	}
	
	/**
	 * Returns the profiled focus whenever the profile flag is set, even if that focus is still
	 * null.
	 */
	public ConnectedDevice getFocusConnectedDevice() {
	    if (isSelectedDeviceAProfile()) {
	    	return m_focusProfiledDevice;
	    } else {
	    	return m_focusConnectedDevice;
	    }
	}
	
	/**
	 * Order matters: the old stream's listeners are removed before the field is overwritten, then
	 * the pipeline is reopened on the device's stream and that stream's URI is set from the
	 * device's connection description. Clearing the profile flag makes getFocusConnectedDevice
	 * return this device from then on.
	 */
	public void setFocusConnectedDevice(ConnectedDevice connectedDevice) {
		m_focusConnectedDevice = connectedDevice;
		setFocusIoStreamIndex(m_focusConnectedDevice.getIoStreamIndex()); // set pair
		
        // Checked for null because no focus stream exists when no port was found at construction.
        if (m_focusIoStream != null) {
		    m_focusIoStream.removeAllListener();
		  m_logger.info("setFocusConnectedDevice(), old ioStream= {} con={}", m_focusIoStream.getDescription(), m_focusIoStream.isConnected());
        }
		
        m_focusIoStream = m_focusConnectedDevice.getIoStream();
        m_highLevelCommands.open(m_focusConnectedDevice.getIoStream());
        m_focusIoStream.setURI(m_focusConnectedDevice.getConnectionDescription());
        
        m_logger.info("setFocusConnectedDevice(), new ioStream= {}  con={}", m_focusIoStream.getDescription(), m_focusIoStream.isConnected());
        setSelectedDeviceIsAProfile(false);

        // ui request update when done
		ActivityResultEvent.getInstance().setEventType(ActivityResultEvent.CHANGED_FOCUS_DEVICE);
        // Published asynchronously, so subscribers may run after this method has returned.
        m_activityResultEventBus.publishAsync(ActivityResultEvent.getInstance());
        m_logger.info("setFocusConnectedDevice(), ActivityResultEvent = {} ", ActivityResultEvent.getInstance().getEventType());
	}
	
	public int getFocusConnectedDeviceIndex() {
		return m_focusConnectedDevIndex;
	}

	public void setFocusConnectedDeviceIndex(int focusConnectedDeviceIndex) {
		this.m_focusConnectedDevIndex = focusConnectedDeviceIndex;
	}
	
	public ArrayList<IoStream> getIoStreamList() {
		return m_ioStreamList;
	}
	
	public IoStream getFocusIoStream() {
		return m_focusIoStream;
	}
	
	/**
	 * Unlike setFocusConnectedDevice, this also calls connect on the new stream and returns its
	 * status; it updates neither m_focusIoStreamIndex nor the focused device.
	 */
	public int setFocusIoStream(IoStream ioStream) {
		
		   if (m_focusIoStream != null) {
			    m_focusIoStream.removeAllListener();
			    m_logger.info("setFocusIoStream(), old ioStream= {} con={}", m_focusIoStream.getDescription(), m_focusIoStream.isConnected());
		   }
		   
		    m_focusIoStream = ioStream;
		    m_highLevelCommands.open(ioStream);
		    // The pipeline is opened on the stream before connect, and the connect result is
		    // passed back unchanged.
		    int status = ioStream.connect();

		    m_logger.info("setFocusIoStream(), new ioStream= {}  con={}", m_focusIoStream.getDescription(), m_focusIoStream.isConnected());
		    // ui request update when done
			ActivityResultEvent.getInstance().setEventType(ActivityResultEvent.CHANGED_FOCUS_IOSTREAM);
		    m_activityResultEventBus.publishAsync(ActivityResultEvent.getInstance());
		    m_logger.info("setFocusIoStream(), ActivityResultEvent = {} ", ActivityResultEvent.getInstance().getEventType());
		    return status;
	}

	public int getFocusIoStreamIndex() {
		return m_focusIoStreamIndex;
	}

	public void setFocusIoStreamIndex(int focusIoStreamIndex) {
		this.m_focusIoStreamIndex = focusIoStreamIndex;
	}
	
	public HighLevelCommandsInterface getHighLevelCommands() {
		return m_highLevelCommands;
	}

	public ConnectedDevice getFocusProfiledDevice() {
		return m_focusProfiledDevice;
	}

	/**
	 * Appends a new profiled device and names it from the list size after the add, so the first
	 * becomes Profile_1 and the third Profile_3. Focus is not changed; callers use
	 * setFocusProfiledDevice for that.
	 */
	public ConnectedDevice createdNewProfiledDevice() {
		
		//  create a new profiled device with the default device 
		 
		 GenericDevice newDevice = new GenericDevice();
		 
		 // create profiled device at the end of the list
		 
		 newDevice.setDeviceType(2);
		 
		 ConnectedDevice newProfiledDevice = new ConnectedDevice(newDevice);
		 m_listOfProfiledDevice.add(newProfiledDevice);
			
		 newDevice.setProfileName("Profile_" + m_listOfProfiledDevice.size());
		 return newProfiledDevice;
	}


	public ArrayList<ConnectedDevice> getListOfProfiledDevice() {
		return m_listOfProfiledDevice;
	}

	/**
	 * Only sets the profile flag and publishes; the focus stream and command pipeline stay on the
	 * previously focused connected device's stream.
	 */
	public void setFocusProfiledDevice(ConnectedDevice profiledDevice) {
		m_focusProfiledDevice = profiledDevice;
		setSelectedDeviceIsAProfile(true);

        // ui request update when done
		ActivityResultEvent.getInstance().setEventType(ActivityResultEvent.CHANGED_FOCUS_PROFILED_DEVICE);
        m_activityResultEventBus.publishAsync(ActivityResultEvent.getInstance());
        m_logger.info("setFocusProfiledDevice(), ActivityResultEvent = {} ", ActivityResultEvent.getInstance().getEventType());
		
	}


	public int getFocusProfiledDeviceIndex() {
		return m_focusProfiledDevIndex;
	}


	public void setFocusProfiledDeviceIndex(int focusProfiledDevIndex) {
		this.m_focusProfiledDevIndex = focusProfiledDevIndex;
	}


	public boolean isSelectedDeviceAProfile() {
		return m_isSelectedDeviceAProfile;
	}


	public void setSelectedDeviceIsAProfile(boolean isSelectedDeviceAProfile) {
		this.m_isSelectedDeviceAProfile = isSelectedDeviceAProfile;
	}

	public void setAllowBackgroundXmitData(boolean value) {
		m_allowBackgroundXmitData = value;
	}

	public boolean isAllowBackgroundXmitData() {
		return m_allowBackgroundXmitData;
	}

	/**
	 * Delegates to the help singleton, creating it on first use.
	 */
	public AppHelp getHelpAdapter() {
		return AppHelp.getInstance();
	}
}
