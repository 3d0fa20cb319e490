/*
 * Swing panel that shows one sensor of a device as a weight meter and sends button and list
 * actions back to a presenter. The presenter pushes state in through changeModel, updateData, the
 * message methods and the rope-name methods. updateData reads the focused sensor from the device
 * and fills the large reading, unit, capacity line, status flags, weight labels and eight setpoint
 * icons. User actions go back as numeric codes through nextAction or viewRequestUpdate, and only
 * once the constructor has finished wiring. The focused sensor index and the last rope index are
 * shared by the listeners and the update methods, and two boolean flags keep events caused by the
 * view's own updates from reaching the presenter.
 */
package com.telvevel.views;

import com.telvevel.core.device.Device;
import com.telvevel.core.io.SetPoint;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.MsiCountby;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.presenterops.MeterDisplayPresenter;
import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unchecked warnings come from the raw JList cast in the list listener and the
 * DefaultComboBoxModel cast in updateRopeName.
 */
@SuppressWarnings("unchecked")
public class MeterDisplayView extends RootView implements MeterDisplayPresenter.View {
	
	// Constants
	private static final Logger Log = LoggerFactory.getLogger(MeterDisplayView.class);
	
	// ====================================================
	// Private Members
	// ====================================================	
    private PresenterInterface m_presenter;
    private JPanel m_uiPanel;
	private JLabel m_lblGross;
	private JLabel m_lblNet;
	private JLabel m_lblTare;
	private JLabel m_lblGrosswt;
	private JLabel m_lblNetwt;
	private JLabel m_lblTarewt;
	private JButton mZeroButton;
	private JButton m_tareButton;
	private JButton m_netGrossButton;	
	/**
	 * Stays false until the last line of the constructor, so any selection or action event fired
	 * while components are still being built is dropped instead of calling a presenter that the
	 * view is not ready to serve.
	 */
	private boolean m_isDoneConstructedView = false;
	/**
	 * Set while the view itself changes the rope combo box, so the event that change raises is not
	 * reported to the presenter as a user choice; the action listener clears it on the first event
	 * with a valid index.
	 */
	private boolean m_ignoreSelection = false;
	
	private JLabel m_lblCurrentwt;
	private JLabel m_UnitLable;
	private JLabel m_displayMode_Label;
	private JLabel m_motionLabel;
	private JLabel m_COZ_Label;
	private JLabel m_lblLowBattery;
	private JButton m_unitButton;
	private JLabel m_lblLoadcellname;
	private JLabel m_lblCapacityxcb;
	
	/**
	 * Its selection decides which sensor is shown; selection changes reach this class through the
	 * listener passed to it in the constructor.
	 */
	ListOfLoadcellPanelView m_listLoadcellPanelView;

	/**
	 * Index into the device's sensors, used by displayMainMeterPanel and getSensorName. It follows
	 * the list selection, and JList reports -1 when nothing is selected.
	 */
	private int m_focusedSensorID = 0;

	/**
	 * Eight icon labels, one per setpoint, whose icons are chosen by updateSetpointAnnounciators
	 * from bit i of the setpoint state word and from setpoint i of the device.
	 */
	private JLabel mSetpointLabel_1;
	private JLabel mSetpointLabel_2;
	private JLabel mSetpointLabel_3;
	private JLabel mSetpointLabel_4;
	private JLabel mSetpointLabel_5;
	private JLabel mSetpointLabel_6;
	private JLabel mSetpointLabel_7;
	private JLabel mSetpointLabel_8;

	// Fonts
	private Font mModeLabel_NormalFont;
	private Font mModeLabel_SmallFont;
	
	// Icons
	ImageIcon m_setpoint_disabled_icon;
	ImageIcon m_setpoint_enabled_icon;
	ImageIcon m_setpoint_triggered_icon;
	
	/**
	 * Shown only for product 15 (see changeModel); its items come from updateRopeName.
	 */
	JComboBox<String> m_ropeNameComboBox;
	
	/**
	 * Last rope index either sent to the presenter or set by it; the combo listener sends nothing
	 * when the new index equals this one, so repeating a selection produces no request.
	 */
	private int m_preCalTableSelectIndex;
	

	/**
	 * Builds the meter display view.
	 */
	public MeterDisplayView(PresenterInterface parent) {
		
		// Hold pointer to parent
		m_presenter = parent;
		
		// The icons are loaded as class resources relative to StackPanelManager's package, not
		// this class's.
		m_setpoint_disabled_icon = new ImageIcon( StackPanelManager.class.getResource("resource/setpoint_disabled_38x28.png") );
		m_setpoint_enabled_icon = new ImageIcon( StackPanelManager.class.getResource("resource/setpoint_enabled_38x28.png") );
		m_setpoint_triggered_icon = new ImageIcon( StackPanelManager.class.getResource("resource/setpoint_triggered_38x28.png") );
		
		// A null layout means every child below is placed by its absolute setBounds rectangle, so
		// moving or resizing one widget needs its coordinates edited by hand.
		setLayout(null);
		setBounds(0,0,643,424);
		
		// Setup fonts
		mModeLabel_NormalFont = new Font("Tahoma", Font.PLAIN, 30);
		mModeLabel_SmallFont = new Font("Tahoma", Font.PLAIN, 18);		
		
		// to put ui in middle		
		m_uiPanel = new JPanel();		
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		m_uiPanel.setBounds(0,0,642,489);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		//center_Data_Display_Panel
		JPanel center_Data_Display_Panel = new JPanel();
		center_Data_Display_Panel.setBackground(CustomColor.BACKGROUND);
		center_Data_Display_Panel.setBorder(BorderFactory.createMatteBorder(5, 0, 5, 0, new Color(153,204,0)));		
		center_Data_Display_Panel.setBounds(0, 0, 642, 174);
		m_uiPanel.add(center_Data_Display_Panel);
		center_Data_Display_Panel.setLayout(null);
		
		m_lblCurrentwt = new JLabel("--------------");
		m_lblCurrentwt.setBounds(108, 40, 403, 86);
		center_Data_Display_Panel.add(m_lblCurrentwt);
		m_lblCurrentwt.setFont(new Font("Tahoma", Font.BOLD, 65));
		m_lblCurrentwt.setHorizontalAlignment(SwingConstants.RIGHT);
		
		m_UnitLable = new JLabel("Unit");
		m_UnitLable.setFont(new Font("Tahoma", Font.BOLD, 50));
		m_UnitLable.setHorizontalAlignment(SwingConstants.CENTER);
		m_UnitLable.setBounds(521, 46, 111, 86);
		center_Data_Display_Panel.add(m_UnitLable);
		
	    m_displayMode_Label = new JLabel("Gross");
	    m_displayMode_Label.setFont(new Font("Tahoma", Font.PLAIN, 30));
	    m_displayMode_Label.setHorizontalAlignment(SwingConstants.LEFT);
	    m_displayMode_Label.setBounds(10, 137, 458, 30);	    
	    center_Data_Display_Panel.add(m_displayMode_Label);
	    
	    m_motionLabel = new JLabel("Motion");
	    m_motionLabel.setBounds(10, 40, 68, 14);
	    center_Data_Display_Panel.add(m_motionLabel);
	    
	    m_COZ_Label = new JLabel("COZ");
	    m_COZ_Label.setHorizontalAlignment(SwingConstants.LEFT);
	    m_COZ_Label.setBounds(10, 77, 46, 14);
	    center_Data_Display_Panel.add(m_COZ_Label);
	    
	    m_lblLowBattery = new JLabel("Low Battery");
	    m_lblLowBattery.setHorizontalAlignment(SwingConstants.LEFT);
	    m_lblLowBattery.setBounds(10, 112, 68, 14);
	    center_Data_Display_Panel.add(m_lblLowBattery);
	    
	    m_lblCapacityxcb = new JLabel("capacity X cb");
	    m_lblCapacityxcb.setBounds(476, 153, 156, 14);
	    center_Data_Display_Panel.add(m_lblCapacityxcb);
	    m_lblCapacityxcb.setHorizontalAlignment(SwingConstants.RIGHT);
	    
	    m_lblLoadcellname = new JLabel("Load Cell Name");
	    m_lblLoadcellname.setBounds(10, 7, 622, 30);
	    center_Data_Display_Panel.add(m_lblLoadcellname);
	    m_lblLoadcellname.setFont(new Font("Tahoma", Font.PLAIN, 30));	   
	    	
		// Stores the new index before the construction check so the focused sensor stays in step
		// with the list even for events fired while the list is being built; after construction it
		// also clears the setpoint backgrounds and sends code 2000.
		ListSelectionListener lcSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelectionEvent) {
				JList list = (JList)listSelectionEvent.getSource();
				m_focusedSensorID = list.getSelectedIndex();
				
				// Adding is done ok to call back to presenter
				if(m_isDoneConstructedView){
					clearSetpointAnnounciators();
					m_presenter.nextAction(2000);
				}
	        }
	     };
	     
	    // The list is built from the presenter's model cast to Device, so the presenter's getModel
	    // must return a Device here.
	    m_listLoadcellPanelView = new ListOfLoadcellPanelView( (Device)m_presenter.getModel(), lcSelectionListener);
		m_listLoadcellPanelView.setBounds(0, 330, 642, 169);	    	    	    
		m_uiPanel.add(m_listLoadcellPanelView);
	    	    	    	    
		JPanel leftPanel_lowLayer = new JPanel();
		leftPanel_lowLayer.setForeground(Color.BLACK);		
		leftPanel_lowLayer.setBounds(0, 174, 642, 159);
		m_uiPanel.add(leftPanel_lowLayer);
		leftPanel_lowLayer.setBorder(null);
		leftPanel_lowLayer.setBackground(CustomColor.BACKGROUND);
		leftPanel_lowLayer.setLayout(null);
		
		m_lblGross = new JLabel("Gross:");
		m_lblGross.setBounds(10, 6, 60, 24);
		leftPanel_lowLayer.add(m_lblGross);		
		m_lblGross.setFont(new Font("Tahoma", Font.PLAIN, 16));
		
		m_lblGrosswt = new JLabel("GrossWt");
		m_lblGrosswt.setBounds(68, 6, 83, 24);
		leftPanel_lowLayer.add(m_lblGrosswt);
		m_lblGrosswt.setHorizontalAlignment(SwingConstants.RIGHT);
		m_lblGrosswt.setFont(new Font("Tahoma", Font.BOLD, 14));
		
		m_lblNet = new JLabel("Net:");
		m_lblNet.setBounds(10, 31, 60, 24);
		leftPanel_lowLayer.add(m_lblNet);
		m_lblNet.setFont(new Font("Tahoma", Font.PLAIN, 16));
		
		m_lblNetwt = new JLabel("NetWt");
		m_lblNetwt.setBounds(70, 31, 81, 23);
		leftPanel_lowLayer.add(m_lblNetwt);
		m_lblNetwt.setHorizontalAlignment(SwingConstants.RIGHT);
		m_lblNetwt.setFont(new Font("Tahoma", Font.BOLD, 14));

		m_lblTare = new JLabel("Tare:");
		m_lblTare.setBounds(10, 55, 60, 24);
		leftPanel_lowLayer.add(m_lblTare);
		m_lblTare.setFont(new Font("Tahoma", Font.PLAIN, 16));
		
		m_lblTarewt = new JLabel("TareWt");
		m_lblTarewt.setBounds(70, 55, 81, 24);
		leftPanel_lowLayer.add(m_lblTarewt);
		m_lblTarewt.setHorizontalAlignment(SwingConstants.RIGHT);
		m_lblTarewt.setFont(new Font("Tahoma", Font.BOLD, 14));
		
		mSetpointLabel_1 = new JLabel();
		mSetpointLabel_1.setIcon(m_setpoint_disabled_icon);		
		mSetpointLabel_1.setBounds(304, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_1);
		
		mSetpointLabel_2 = new JLabel();
		mSetpointLabel_2.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_2.setBounds(342, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_2);
		
		mSetpointLabel_3 = new JLabel();
		mSetpointLabel_3.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_3.setBounds(380, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_3);
		
		mSetpointLabel_4 = new JLabel();
		mSetpointLabel_4.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_4.setBounds(418, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_4);
				
		mSetpointLabel_5 = new JLabel();
		mSetpointLabel_5.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_5.setBounds(456, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_5);
				
		mSetpointLabel_6 = new JLabel();
		mSetpointLabel_6.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_6.setBounds(494, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_6);
				
		mSetpointLabel_7 = new JLabel();
		mSetpointLabel_7.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_7.setBounds(532, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_7);
		
		mSetpointLabel_8 = new JLabel();
		mSetpointLabel_8.setIcon(m_setpoint_disabled_icon);
		mSetpointLabel_8.setBounds(570, 29, 38, 34);
		leftPanel_lowLayer.add(mSetpointLabel_8);
				
		JLabel lblSetPoints = new JLabel("Setpoints");
		lblSetPoints.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblSetPoints.setHorizontalAlignment(SwingConstants.CENTER);
		lblSetPoints.setBounds(411, 5, 89, 21);
		leftPanel_lowLayer.add(lblSetPoints);
				
		JLabel label_1 = new JLabel("1");
		label_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_1.setHorizontalAlignment(SwingConstants.CENTER);
		label_1.setBounds(314, 63, 20, 17);
		leftPanel_lowLayer.add(label_1);
				
		JLabel label_2 = new JLabel("2");
		label_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_2.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_2.setBounds(352, 63, 20, 17);
		leftPanel_lowLayer.add(label_2);
				
		JLabel label_3 = new JLabel("3");
		label_3.setHorizontalAlignment(SwingConstants.CENTER);
		label_3.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_3.setBounds(390, 63, 20, 17);
		leftPanel_lowLayer.add(label_3);
		
		JLabel label_4 = new JLabel("4");
		label_4.setHorizontalAlignment(SwingConstants.CENTER);
		label_4.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_4.setBounds(428, 63, 20, 17);
		leftPanel_lowLayer.add(label_4);
		
		JLabel label_5 = new JLabel("5");
		label_5.setHorizontalAlignment(SwingConstants.CENTER);
		label_5.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_5.setBounds(466, 63, 20, 17);
		leftPanel_lowLayer.add(label_5);
		
		JLabel label_6 = new JLabel("6");
		label_6.setHorizontalAlignment(SwingConstants.CENTER);
		label_6.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_6.setBounds(504, 63, 20, 17);
		leftPanel_lowLayer.add(label_6);
		
		JLabel label_7 = new JLabel("7");
		label_7.setHorizontalAlignment(SwingConstants.CENTER);
		label_7.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_7.setBounds(542, 63, 20, 17);
		leftPanel_lowLayer.add(label_7);
		
		JLabel label_8 = new JLabel("8");
		label_8.setHorizontalAlignment(SwingConstants.CENTER);
		label_8.setFont(new Font("Tahoma", Font.BOLD, 14));
		label_8.setBounds(580, 63, 20, 17);
		leftPanel_lowLayer.add(label_8);
		
		mZeroButton = new JButton("ZERO");
		mZeroButton.setBackground(new Color(153, 204, 0));
		mZeroButton.setFont(new Font("Tahoma", Font.BOLD, 14));		
		mZeroButton.setBounds(132, 102, 109, 34);
		leftPanel_lowLayer.add(mZeroButton);
				
		m_netGrossButton = new JButton("NET/GROSS");
		m_netGrossButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_netGrossButton.setBackground(new Color(153, 204, 0));
		m_netGrossButton.setBounds(251, 102, 113, 34);
		leftPanel_lowLayer.add(m_netGrossButton);
				
		m_tareButton = new JButton("TARE");
		m_tareButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		m_tareButton.setBackground(new Color(153, 204, 0));
		m_tareButton.setBounds(374, 102, 109, 34);		
		leftPanel_lowLayer.add(m_tareButton);
		
		m_unitButton = new JButton("UNIT");
		m_unitButton.setFont(new Font("Tahoma", Font.BOLD, 14));
		m_unitButton.setBackground(new Color(64,64,64));
		m_unitButton.setForeground(new Color(153, 204, 0));
		m_unitButton.setBounds(493, 102, 110, 34);		
		leftPanel_lowLayer.add(m_unitButton);
		// Starting at 0 means a first user pick of index 0 is treated as already sent and produces
		// no request.
		m_preCalTableSelectIndex = 0;
		m_ropeNameComboBox = new JComboBox<String>();
		m_ropeNameComboBox.setEditable(false);
		m_ropeNameComboBox.setBounds(10, 102, 112, 34);
		leftPanel_lowLayer.add(m_ropeNameComboBox);
		
		// A request goes out only if construction is done, an item is selected, no self-made
		// change is pending and the index differs from the last one. Example: last index 0, user
		// picks 2, so viewRequestUpdate(104, 2) is sent and 2 is stored; picking 2 again sends
		// nothing. When m_ignoreSelection is set, the event is swallowed and the flag cleared.
		ActionListener ropeNameActionListener = new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  
		    	  // Adding is done. Ok to call back to presenter
					if (m_isDoneConstructedView && m_ropeNameComboBox.getSelectedIndex() >= 0) {
						int n = m_ropeNameComboBox.getSelectedIndex();
						
						if (!m_ignoreSelection) {
							if (n >= 0 && m_preCalTableSelectIndex != n) {
								
								// Send rope selection to presenter
								m_presenter.viewRequestUpdate(104, n);
								
								// Hold last selection
								m_preCalTableSelectIndex = n;
							}
						}
						else{
							if ( n >= 0){
								m_ignoreSelection = false;
							}
						}
					}						
	    	  }
		};
		m_ropeNameComboBox.addActionListener( ropeNameActionListener);
		
		// ===========================================================
		// Wire up button events back to interface
		// ===========================================================		
		m_unitButton.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent e) {				
				if(m_isDoneConstructedView){
					m_presenter.nextAction(103);
				}				
			}
		});
		
		m_tareButton.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent e) {				
				if(m_isDoneConstructedView){
					m_presenter.nextAction(101);
				}				
			}
		});
		
		m_netGrossButton.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent arg0) {				
				if(m_isDoneConstructedView){
					m_presenter.nextAction(102);
				}				
			}
		});
		
		mZeroButton.addActionListener( new ActionListener() {
		    public void actionPerformed(ActionEvent arg0) {				
				if(m_isDoneConstructedView){
					m_presenter.nextAction(100);
				}				
			}
		});
	
		// Set last so the listeners attached above start forwarding only from this point.
		m_isDoneConstructedView  = true;
		
	}

	/**
	 * revalidate re-runs layout for the changed labels and repaint schedules the redraw; the
	 * presenter calls this after updating the view.
	 */
	public void refresh() {
		
		// Update fonts/labels	
		revalidate();
        repaint();
		
	}
	
	// =================================================================
	// PUBLIC PRESENTER INTERFACING
	// =================================================================
	
	// ============================================================
	// Show an error message on behalf of the presenter
	// ============================================================	
	@Override
	public void showErrorMsg(String msg){
		
		// The large reading shows the fixed word "Error" and the message goes to the mode label,
		// so a null msg throws at the length check.
		m_lblCurrentwt.setText("Error");
		
	 	// A message of 31 or more characters uses the 18-point font, anything shorter the 30-point
	 	// one; the next weight update sets the normal font back.
	 	if( msg.length() > 30){
			m_displayMode_Label.setFont(mModeLabel_SmallFont);
		}
		else{
			m_displayMode_Label.setFont(mModeLabel_NormalFont);
		}

		m_displayMode_Label.setText(msg);
		
		// Clear out other fields
	    m_lblGrosswt.setText("--------");
	    m_lblNetwt.setText("--------");
	    m_lblTarewt.setText("--------");
			
		// Only the setpoint label backgrounds change; their icons keep the state from the last
		// update.
		clearSetpointAnnounciators();
		m_listLoadcellPanelView.revalidate();
		m_listLoadcellPanelView.repaint();
	}	
	
		
	@Override
	// ============================================================
	// Enable all interface items on behalf of presenter
	// ============================================================
	public void enabledAllUiItems(boolean b){
		mZeroButton.setEnabled(b);
		m_tareButton.setEnabled(b);
		m_netGrossButton.setEnabled(b);
		m_unitButton.setEnabled(b);		
	}
	
	@Override
	// ============================================================
	// Selects the sensor in the load cell list
	// ============================================================
	public void setSensorID(int n){
		m_listLoadcellPanelView.setSelectedIndex(n);
	}
	
	@Override
	// ============================================================
	// Gets the sensor id as determined by the UI
	// ============================================================
	public int getSensorID(){
		m_focusedSensorID = m_listLoadcellPanelView.getSelectedIndex();
		return m_focusedSensorID;
	}

	@Override
	// ============================================================
	// Show a notification message on behalf of the presenter
	// ============================================================
	public void showNotificationMsg(String msg){
		m_displayMode_Label.setText(msg);
	}
	
    // =================================================================
    // PRIVATE METHODS
    // ================================================================= 
	private void displayMainMeterPanel(Device dev) {
		
		// Fetch data for focused sensor	
		Sensor sensor = dev.getSensor(m_focusedSensorID);
		
		String unit = GenericSensor.getUnitName( sensor.getUnit() );
		int setpoints = sensor.getSetpoint();
	    int sysError = sensor.getSysErrorCode();
	    
	    // System error 31 is low battery
	    if(31 == sysError){
	    	m_lblLowBattery.setVisible(true);
	    }
	    else{
	    	m_lblLowBattery.setVisible(false);
	    }

	    int lcStatus = sensor.getSensorStatus();
	    // The count-by decimal point count controls the format of both the capacity and the
	    // count-by in the capacity line.
	    int dectPt = sensor.getCbDecimalPointRefViewing();    
	    String strFmt = null;
	    String capacityStr = null;
	    String cbStr = null;
	    
	    // Decimal point format
	    if( dectPt > 0){
	    	strFmt = new StringBuilder().append("%.").append(dectPt).append("f").toString();
	    	capacityStr = Float.toString( sensor.getCapacityForViewing() );
	    }
	    else{
	    	strFmt = "%.0f";
	    	capacityStr = String.format(strFmt, sensor.getCapacityForViewing());
	    }	    
	    // The line reads as capacity, " x ", count-by and the viewing unit's name; it uses the
	    // viewing unit, which may differ from the unit shown in the large unit label.
	    cbStr = String.format( strFmt, MsiCountby.getNormalizedCountBy( sensor.getCountByRefViewing(), sensor.getCbDecimalPointRefViewing() ) );
	    String capacityCbStr = new StringBuilder().append(capacityStr).append(" x ").append(cbStr).append(" ").append(GenericSensor.getUnitName(sensor.getUnitRefViewing())).toString();
	    m_lblCapacityxcb.setText(capacityCbStr);
	    
	    // Font size follows the unit name length: 1 or 2 characters get bold 50, 3 or 4 get plain
	    // 25, 5 or more get plain 15, so longer names fit the fixed 111-pixel label.
	    if( unit.length() < 3){
			m_UnitLable.setFont(new Font("Tahoma", Font.BOLD, 50));			
		}
		else if(unit.length() < 5) {
			m_UnitLable.setFont(new Font("Tahoma", Font.PLAIN, 25));
		}
		else{
			m_UnitLable.setFont(new Font("Tahoma", Font.PLAIN, 15));
		}
	    
	    // Product 15 shows average and peak instead of net/gross/tare
	    if( dev.getProductID() == 15){
	    	displayAverageAndPeak(sensor);
	    }
	    else{
	    	displayNetGrossTare(sensor);
	    }

		// determined by sensor status: 0x10 center of zero, 0x20 motion
	    if( (0x10 & lcStatus) == 0x10) {
			m_COZ_Label.setText("COZ");
		}
		else{
			m_COZ_Label.setText("");
		}
	   	
		if( (0x20 & lcStatus) == 0x20){
			m_motionLabel.setText("Motion");
		}
		else{
			m_motionLabel.setText("");
		}
			
		// Runs after the weight labels, and the load cell list is redrawn last so it reflects the
		// same device data.
		updateSetpointAnnounciators(dev, setpoints);
		m_listLoadcellPanelView.revalidate();
		m_listLoadcellPanelView.repaint();
	}
	
	/**
	 * Gross, net and tare fill the small labels, and the large reading shows net or gross
	 * depending on bit 0x08 of the second status word. The error message is derived from the run
	 * mode and both status words; null means the readings are valid.
	 */
	private void displayNetGrossTare(Sensor sensor) {
		
		String grossWt = sensor.getGrossWeightString();
		String netWtStr = sensor.getNetWeightString();
		String tareWtStr = sensor.getTareWeightString();
	    String unit = GenericSensor.getUnitName( sensor.getUnit() );	    		
	    int runMode = sensor.getRunModes();
		int lcStatus = sensor.getSensorStatus();
		int lcStatus2 = sensor.getSensorStatus2();		
		String errorMsg = GenericSensor.getSensorErrorMessage(runMode, lcStatus, lcStatus2);	
		
		// The tare labels are made visible again and the captions reset, because
		// displayAverageAndPeak hides or renames them for product 15.
		m_lblTare.setVisible(true);
		m_lblTarewt.setVisible(true);
		m_lblTare.setText("Tare:");
		m_lblGross.setText("Gross:");
		m_lblNet.setText("Net:");
		m_UnitLable.setText(unit);
		m_displayMode_Label.setFont(mModeLabel_NormalFont);
		
		if (errorMsg == null) {
			m_lblGrosswt.setText(grossWt);
			m_lblNetwt.setText(netWtStr);
			m_lblTarewt.setText(tareWtStr);
			
			String currentWtStr = null;
			String displayModeStr = null;
			// Bit 0x08 of status 2 means net mode
			if ((0x08 & lcStatus2) == 0x08) {
				currentWtStr = netWtStr;
				displayModeStr = "Net";
			} else {
				currentWtStr = grossWt;
				displayModeStr = "Gross";
			}

			m_lblCurrentwt.setText(currentWtStr);
			m_displayMode_Label.setText(displayModeStr);
		}
		else if (errorMsg.equals("Disabled") || errorMsg.equals("UnCal")	|| errorMsg.equals("ADC busy")) {		
			m_lblGrosswt.setText("--------");
			m_lblNetwt.setText("--------");
			m_lblTarewt.setText("--------");
			m_lblCurrentwt.setText(errorMsg);
			
			if ((0x08 & lcStatus2) == 0x08) {
				m_displayMode_Label.setText("Net");
			} else {
				m_displayMode_Label.setText("Gross");
			}
		} else {			
			m_lblGrosswt.setText("--------");
			m_lblNetwt.setText("--------");
			m_lblTarewt.setText("--------");
			m_lblCurrentwt.setText(errorMsg);
			
			if ((0x08 & lcStatus2) == 0x08) {
				m_displayMode_Label.setText("Net");
			} else {
				m_displayMode_Label.setText("Gross");
			}
		}
	}

	/**
	 * Reuses the gross and net label slots as Avg and Peak and hides the tare pair, while the
	 * large reading stays the gross weight; the mode label is cleared since there is no net or
	 * gross mode to show.
	 */
	private void displayAverageAndPeak(Sensor sensor) {
		
		String grossWtStr = sensor.getGrossWeightString();		
		String unit = GenericSensor.getUnitName( sensor.getUnit() );
		
		String peakWtStr = sensor.getPeakWeightString();
		String averageWtStr = sensor.getAverageWeightString();				
		int runMode = sensor.getRunModes();
		int lcStatus = sensor.getSensorStatus();
		int lcStatus2 = sensor.getSensorStatus2();			
		String errorMsg = GenericSensor.getSensorErrorMessage(runMode, lcStatus, lcStatus2);
			
		m_lblTare.setVisible(false);
		m_lblTarewt.setVisible(false);
		
		// Set labels
		m_lblGross.setText("Avg:");
		m_lblNet.setText("Peak:");
		
		// Set units
		m_UnitLable.setText(unit);
		m_displayMode_Label.setFont(mModeLabel_NormalFont);
		m_displayMode_Label.setText("");
						
		if (errorMsg == null) {
			m_lblGrosswt.setText(averageWtStr);
			m_lblNetwt.setText(peakWtStr);			
			
			String currentWtStr = null;			
			currentWtStr = grossWtStr;
			
			m_lblCurrentwt.setText(currentWtStr);
		}
		else if (!errorMsg.equals("Disabled") && !errorMsg.equals("UnCal") && !errorMsg.equals("ADC busy")) {
			    
			m_lblGrosswt.setText("--------");
			m_lblNetwt.setText("--------");
			m_lblTarewt.setText("--------");
			m_lblCurrentwt.setText(errorMsg);
		} else {		
			m_lblGrosswt.setText("--------");
			m_lblNetwt.setText("--------");
			m_lblCurrentwt.setText(errorMsg);		
			m_displayMode_Label.setText("");
		}	
	}
	
    // =================================================================================
    // * Set point announcement utility also looks at set point state to determine
    //   what to hilight/otherwise denote a particular announcement.
   // ==================================================================================
	private void updateSetpointAnnounciators(Device dev, int setpointStates) {

		ArrayList<SetPoint> setPoints = dev.getSetPoints();
		SetPoint sp = null;
		
		if ((0x01 & setpointStates) == 0x01) {
			mSetpointLabel_1.setIcon(m_setpoint_triggered_icon);
		} else {
			
			sp = setPoints.get(0);
			if( sp.getEnabled() ) {
				mSetpointLabel_1.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_1.setIcon(m_setpoint_disabled_icon);
			}
		}

		if ((0x02 & setpointStates) == 0x02) {
		    mSetpointLabel_2.setIcon(m_setpoint_triggered_icon);
		} else {

        	sp = setPoints.get(1);
			if( sp.getEnabled() ) {
				mSetpointLabel_2.setIcon(m_setpoint_enabled_icon);
			}
			else{
					mSetpointLabel_2.setIcon(m_setpoint_disabled_icon);
			}
		}
		
		if ((0x04 & setpointStates) == 0x04) {
		    mSetpointLabel_3.setIcon(m_setpoint_triggered_icon);
		} else {
			
        	sp = setPoints.get(2);
			if( sp.getEnabled() ) {
				mSetpointLabel_3.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_3.setIcon(m_setpoint_disabled_icon);				
			}
		}
		
		if ((0x08 & setpointStates) == 0x08) {
		    mSetpointLabel_4.setIcon(m_setpoint_triggered_icon);
		} else {
		    
        	sp = setPoints.get(3);
			if( sp.getEnabled() ) {
				mSetpointLabel_4.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_4.setIcon(m_setpoint_disabled_icon);
			}
		}
	
		if ((0x10 & setpointStates) == 0x10) {
		    mSetpointLabel_5.setIcon(m_setpoint_triggered_icon);
		} else {

        	sp = setPoints.get(4);
			if( sp.getEnabled() ) {
				mSetpointLabel_5.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_5.setIcon(m_setpoint_disabled_icon);
			}
		}
		
		if ((0x20 & setpointStates) == 0x20) {
		    mSetpointLabel_6.setIcon(m_setpoint_triggered_icon);
		} else {

        	sp = setPoints.get(5);
			if( sp.getEnabled() ) {
				mSetpointLabel_6.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_6.setIcon(m_setpoint_disabled_icon);
			}
		}
				
		if ((0x40 & setpointStates) == 0x40) {
		    mSetpointLabel_7.setIcon(m_setpoint_triggered_icon);
		} else {

        	sp = setPoints.get(6);
			if( sp.getEnabled() ) {
				mSetpointLabel_7.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_7.setIcon(m_setpoint_disabled_icon);
			}
		}
		
		if ((0x80 & setpointStates) == 0x80) {
		    mSetpointLabel_8.setIcon(m_setpoint_triggered_icon);
		} else {

        	sp = setPoints.get(7);
			if( sp.getEnabled() ) {
				mSetpointLabel_8.setIcon(m_setpoint_enabled_icon);
			}
			else{
				mSetpointLabel_8.setIcon(m_setpoint_disabled_icon);
			}
		}		
	}

	/**
	 * Resets only the label backgrounds and leaves the icons as they were; it is called on error
	 * display and when the focused sensor changes.
	 */
	private void clearSetpointAnnounciators() {
		mSetpointLabel_1.setBackground(Color.white);
		mSetpointLabel_2.setBackground(Color.white);
		mSetpointLabel_3.setBackground(Color.white);
		mSetpointLabel_4.setBackground(Color.white);
		mSetpointLabel_5.setBackground(Color.white);
		mSetpointLabel_6.setBackground(Color.white);
		mSetpointLabel_7.setBackground(Color.white);
		mSetpointLabel_8.setBackground(Color.white);
	}

	@Override
	public void changeModel(Device dev) {
		// Passes the new device to the load cell list first, then switches between the product 15
		// controls (rope combo box, AVERAGE and 0 AVERAGE captions) and the standard TARE and
		// NET/GROSS ones.
		m_listLoadcellPanelView.changedModel(dev);
		if( dev.getProductID() == 15){
			m_ropeNameComboBox.setVisible(true);			
			m_tareButton.setText("AVERAGE");
			m_netGrossButton.setText("0 AVERAGE");
		}
		else{
			m_ropeNameComboBox.setVisible(false);
			m_tareButton.setText("TARE");
			m_netGrossButton.setText("NET/GROSS");
		}
	}

	@Override
	public void updateData(Device dev) {
		// The meter panel is filled before the name label, and both read the sensor at
		// m_focusedSensorID.
		displayMainMeterPanel(dev);
		m_lblLoadcellname.setText( getSensorName(dev) );
	}

	/**
	 * For product 15 the name is "Rope: " plus the display name of the calibration entry at the
	 * sensor's active table ID, which must be a valid index into the device's calibration list;
	 * for other products it is the sensor's own name.
	 */
	private String getSensorName(Device dev) {
		String name = null;
		Sensor sensor = dev.getSensor(m_focusedSensorID);
		
		if (dev.getProductID() == 15) {			
			int calTableNum = sensor.getActiveCalTableID();
			ArrayList<SensorCalInfo> calInfos = dev.getSensorCalInfos();			
			SensorCalInfo calInfo = calInfos.get(calTableNum);
			name = new StringBuilder().append("Rope: ").append( calInfo.getRopeDisplayName() ).toString();
		}	
		else{
			name = sensor.getName();
		}
		
		return name;
	}

	@Override
	public void updateRopeName(Vector<String> vRopeNames) {
		
		// Removing and adding items can make the combo box fire action events; the flag is raised
		// before every change so the listener swallows them, then cleared once the list is
		// rebuilt, so a rebuild never sends a rope request.
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) m_ropeNameComboBox.getModel();
		m_ignoreSelection = true;
		model.removeAllElements();		
		for (String str : vRopeNames) {			
			m_ignoreSelection = true;
			model.addElement(str);
		}
		m_ignoreSelection = false;
	}
	
	@Override
	public void setRopeNameSelectedIndex(int n) {
		
		// The stored index is updated first, so any event that does get through compares equal and
		// sends nothing. The flag stays set until the listener sees an event with a valid index.
		m_preCalTableSelectIndex = n;
		m_ignoreSelection = true;
		
		// Only select when the index exists in the model
		if( m_ropeNameComboBox.getModel().getSize() > n){
			m_ropeNameComboBox.setSelectedIndex(n);
		}
	}
	
}
