/*
 * Builds the whole stack panel tree and keeps its two device lists in step with engine events.
 * init creates one StackPanel with seven headers, each paired with a body view; five bodies get
 * fixed sub items whose order sets the index their onSelectedItem switch maps to a run mode, while
 * the connected device and device profile bodies start empty. handleNewActivityResult later
 * refills or re-highlights those two lists from AppEngine data when ActivityResultEvent messages
 * arrive.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.prototype.ActivityResultEvent;
import com.telvevel.model.prototype.AppEngine;

import javax.swing.ImageIcon;

import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Listener;
import net.engio.mbassy.listener.References;

/**
 * This is a (presenter) class to manage all stack panels. All operations of stack panels should be performed 
 * via methods of this class
 */
@Listener(references = References.Strong)
public class StackPanelManager {

	private StackPanel m_rootStackPanel;
	/**
	 * Kept so event handling can refill the connected device and profile lists after init.
	 */
	private StackPanelItemBodyViewAbstract m_connectedDeviceBV;
	private StackPanelItemBodyViewAbstract m_deviceProfilesBV;
	/**
	 * Reused in init for the configuration, load cell and calibration bodies in turn, so after
	 * init it refers to the calibration body; each body stays reachable through its
	 * StackPanelItem.
	 */
	private StackPanelItemBodyViewAbstract m_configureBV;
	private StackPanelItemBodyViewAbstract m_inputOutputBV;
	private StackPanelItemBodyViewAbstract m_viewModesBV;

	/**
	 * One icon shared by every sub item, including those created later for devices and profiles.
	 */
	ImageIcon m_icon_dummy ;
	
	public StackPanelManager() {
		init();
	}
	
	public void init(){
		
		
		// The path has no leading slash, so Class.getResource resolves it relative to this class's
		// package on the classpath.
		m_icon_dummy = new ImageIcon(StackPanelManager.class.getResource("resource/ic_dummy16x16.png"));
		
		m_rootStackPanel = new StackPanel();
		m_connectedDeviceBV = new ConnectedDevicePanelBodyView();
		// Headers get IDs 0 to 6 in the order they are added; Device Profiles is ID 1, which
		// handleNewActivityResult relies on when selecting it.
		StackPanelItem connectedDevicePI = new StackPanelItem(m_rootStackPanel, "Connected Devices");
		connectedDevicePI.setBodyView(m_connectedDeviceBV);
		m_rootStackPanel.addItem(connectedDevicePI);
		
		m_deviceProfilesBV = new DeviceProfilesPanelBodyView();
		StackPanelItem profileDevicePI = new StackPanelItem(m_rootStackPanel, "Device Profiles    ");
		profileDevicePI.setBodyView(m_deviceProfilesBV);
		m_rootStackPanel.addItem(profileDevicePI);
		
		m_configureBV = new ConfigurePanelBodyView();
		// Sub item IDs follow insertion order, so Auto Connect is 0 and Date Time is 6, which
		// ConfigurePanelBodyView maps to run mode 7; reordering these lines changes which mode
		// each label triggers.
		StackPanelItemBodySubItem subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Auto Connect");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Product Info");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "DAC");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "RF");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Meter Features");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Scan Lists");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Date Time");
		m_configureBV.addItem(subItem);
		StackPanelItem configurPI = new StackPanelItem(m_rootStackPanel, "Configuration     ");
		configurPI.setBodyView(m_configureBV);
		m_rootStackPanel.addItem(configurPI);
		
		m_configureBV = new LoadcellPanelBodyView();
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "General");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Zero, Standard");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Total");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Math");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Maintenance");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Cal Records");
		m_configureBV.addItem(subItem);
		StackPanelItem loadcellPI = new StackPanelItem(m_rootStackPanel, "Load Cells");
		loadcellPI.setBodyView(m_configureBV);
		m_rootStackPanel.addItem(loadcellPI);
		
		
		m_configureBV = new CalibrationPanelBodyView();
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Full Cal Load Cell");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Re-Cal Load Cell");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Full C-Cal Load Cell");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Re-C-Cal Load Cell");
		m_configureBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_configureBV, m_icon_dummy, "Multi Load Cell");
		m_configureBV.addItem(subItem);
		StackPanelItem calibrationPI = new StackPanelItem(m_rootStackPanel, "Calibration");
		calibrationPI.setBodyView(m_configureBV);
		m_rootStackPanel.addItem(calibrationPI);
		
		
		m_inputOutputBV = new InputOutputPanelBodyView();
		subItem = new StackPanelItemBodySubItem(m_inputOutputBV, m_icon_dummy, "Setpoints");
		m_inputOutputBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_inputOutputBV, m_icon_dummy, "Stream Print String");
		m_inputOutputBV.addItem(subItem);
		StackPanelItem inputOutputPI = new StackPanelItem(m_rootStackPanel, "Inputs / Outputs");
		inputOutputPI.setBodyView(m_inputOutputBV);
		m_rootStackPanel.addItem(inputOutputPI);
		
		
		m_viewModesBV = new ViewModesPanelBodyView();
		subItem = new StackPanelItemBodySubItem(m_viewModesBV, m_icon_dummy, "Terminal");
		m_viewModesBV.addItem(subItem);
		subItem = new StackPanelItemBodySubItem(m_viewModesBV, m_icon_dummy, "Meter");
		m_viewModesBV.addItem(subItem);
		StackPanelItem viewModePI = new StackPanelItem(m_rootStackPanel, "Monitors");
		viewModePI.setBodyView(m_viewModesBV);
		m_rootStackPanel.addItem(viewModePI);
		
		
		// The selected header index starts at 0, so the first build shows the still empty
		// Connected Devices body beneath its header.
		m_rootStackPanel.rePaint();
	}
	
	/**
	 * Only the item list and counter are cleared; labels already added stay on screen until the
	 * body view's rePaint runs.
	 */
	public void setConnectedDevicesBodyView(){
		m_connectedDeviceBV.removeAllItems();
	}
	
	/**
	 * Marks this as an MBassador handler for ActivityResultEvent messages; the class-level Strong
	 * references setting keeps the manager from being garbage collected while subscribed.
	 */
	@Handler
	public void handleNewActivityResult(ActivityResultEvent rEvent){

		// Type 1 rebuilds the connected device list: one sub item per engine device, labelled with
		// the product name looked up from its product ID, in list order so item IDs match device
		// indexes.
		if(rEvent.getEventType() == 1){
			m_connectedDeviceBV.removeAllItems();
			for(int i=0; i< AppEngine.getInstance().getListOfConnectedDevice().size(); i++){
				int pID = ((ConnectedDevice) AppEngine.getInstance().getListOfConnectedDevice().get(i)).getProductInfo().getProductID();
				StackPanelItemBodySubItem subItem = new StackPanelItemBodySubItem(m_connectedDeviceBV, m_icon_dummy, ProductInfo.getProductName(pID));
				m_connectedDeviceBV.addItem(subItem);
				// Runs on every pass but always marks item 0; with no devices the loop never runs
				// and nothing is highlighted.
				m_connectedDeviceBV.highlightSelectedItem(0);
			}
			// Rebuilding the body's components puts the new labels on screen without changing
			// which header is selected.
			m_connectedDeviceBV.rePaint();
		}else if(rEvent.getEventType() == 3){
			// Type 3 only moves the highlight to the engine's focused connected device index.
			m_connectedDeviceBV.highlightSelectedItem(AppEngine.getInstance().getFocusConnectedDeviceIndex());
		}else if(rEvent.getEventType() == 4){
			// Type 4 refills the profile list from the engine's profiled devices, each labelled
			// with its profile name.
			m_deviceProfilesBV.removeAllItems();
			for(int i=0; i< AppEngine.getInstance().getListOfProfiledDevice().size(); i++){
				
				StackPanelItemBodySubItem subItem = new StackPanelItemBodySubItem(m_deviceProfilesBV, 
						m_icon_dummy, ((ConnectedDevice) AppEngine.getInstance().getListOfProfiledDevice().get(i)).getDevice().getProfileName());
				m_deviceProfilesBV.addItem(subItem);
			}
			// Selecting header 1, the Device Profiles entry, makes StackPanel.rePaint also rebuild
			// this body, so no separate body rePaint is needed here.
			this.getRootView().onSelectHeader(1);
			
		}else if(rEvent.getEventType() == 5){
			// Type 5 moves the profile highlight to the engine's focused profile index; any other
			// event type is ignored.
			m_deviceProfilesBV.highlightSelectedItem(AppEngine.getInstance().getFocusProfiledDeviceIndex());
		}
	}
	
	public StackPanel getRootView(){
		return m_rootStackPanel;
	}
	
	
}
