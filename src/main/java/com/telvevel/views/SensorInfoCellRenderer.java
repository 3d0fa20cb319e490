package com.telvevel.views;

import com.telvevel.core.device.Device;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * The renderer for the Sensor JList.
 *
 * Handles the highlight (selected) condition in a unique way.
 */
class SensorInfoCellRenderer extends JPanel implements ListCellRenderer<Object>
{
	/**
	 * One panel is reused for every row, so each render call must set every label or the previous
	 * row's text shows through.
	 */
	JLabel m_lblLoadcellname;
	JLabel m_lblWeight;
	JLabel m_lblUnit;
	JLabel m_lblMode;
	JLabel m_lblAdc;
	JLabel m_lblAdccount; 
	
	JLabel m_iconLabel;			// contains a right-pointing triangle graphic
	
	ImageIcon m_rightTriangleIcon;
	ImageIcon m_emptyIcon;
	
	/**
	 * Constructor.
	 */
	public SensorInfoCellRenderer ()
	{
		// The cell is a JPanel.
		setOpaque(true);
		setLayout(null);
		
		// Images resolve relative to StackPanelManager's package; a missing file gives a null URL
		// and the ImageIcon constructor throws NullPointerException.
		m_rightTriangleIcon = new ImageIcon(StackPanelManager.class.getResource("resource/triangle_pt_right_22x22.png"));
		m_emptyIcon = new ImageIcon(StackPanelManager.class.getResource("resource/transparent_22x22.png"));
		m_iconLabel = new JLabel("");
		
		m_iconLabel.setBounds(1, 0, 28, 29);
		add(m_iconLabel);		

		// With a null layout the panel has no size of its own; the list takes its row height of 29
		// from this.
		setPreferredSize(new Dimension(640, 29));
		
      	m_lblLoadcellname = new JLabel("Load Cell Name");
    	m_lblLoadcellname.setFont(new Font("Tahoma", Font.BOLD, 12));    	
    	m_lblLoadcellname.setBounds(30, 1, 110, 25);
       	add(m_lblLoadcellname);
      	
      	m_lblWeight = new JLabel("Weight");
      	m_lblWeight.setFont(new Font("Tahoma", Font.BOLD, 12));
      	m_lblWeight.setHorizontalAlignment(SwingConstants.RIGHT);
      	m_lblWeight.setBounds(151, 1, 159, 25);
       	add(m_lblWeight);

     	m_lblUnit = new JLabel("Unit");
     	m_lblUnit.setHorizontalAlignment(SwingConstants.LEFT);
     	m_lblUnit.setFont(new Font("Tahoma", Font.BOLD, 12));
    	m_lblUnit.setBounds(330, 1, 72, 25);
       	add(m_lblUnit);
       	
      	m_lblMode = new JLabel("Mode");
      	m_lblMode.setHorizontalAlignment(SwingConstants.LEFT);
      	m_lblMode.setFont(new Font("Tahoma", Font.BOLD, 12));
       	m_lblMode.setBounds(402, 1, 55, 25);
       	add(m_lblMode);

      	m_lblAdc = new JLabel("ADC:");
      	m_lblAdc.setHorizontalAlignment(SwingConstants.LEFT);
      	m_lblAdc.setFont(new Font("Tahoma", Font.BOLD, 12));
       	m_lblAdc.setBounds(467, 1, 45, 25);
       	add(m_lblAdc);

      	m_lblAdccount = new JLabel("AdcCount");
      	m_lblAdccount.setHorizontalAlignment(SwingConstants.RIGHT);
      	m_lblAdccount.setFont(new Font("Tahoma", Font.BOLD, 12));
       	m_lblAdccount.setBounds(518, 1, 90, 25);
       	add(m_lblAdccount);
	}

	/**
	 * Based on the parameters sent here, determine how to display the cell.  
	 * 
	 * Always displays the Loadcell name.  If communication error, then display the words "Communication Error".
	 * If the sensor reports an error, display its error message.
	 * Otherwise, display the loadcell's weight, unit, mode, ADC count.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{			
		// Set the bottom border.
		setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, CustomColor.HIGHLIGHT_AS_PANEL_BKG));
		
		// Get a reference to the Sensor
		DummyObject entry = (DummyObject)value;
		// The value must be a DummyObject or the cast throws; the sensor comes from the row index,
		// so row i shows the device's sensor i.
		Device dev = entry.getDevice();
		Sensor sensor = dev.getSensor(index);

		// Set the name of the sensor.
		m_lblLoadcellname.setText(sensor.getName());

		// If there is no communication, only display the name and Communication Error
		if (dev.getCommunicationStatus() == 0) 
		{
			// This branch runs only when the communication status is 0; any other value shows
			// Communication Error.
			int runMode = sensor.getRunModes();
			int lcStatus = sensor.getSensorStatus();
			int lcStatus2 = sensor.getSensorStatus2();
			String errorMsg = GenericSensor.getSensorErrorMessage(runMode, lcStatus, lcStatus2);
			
			if(errorMsg == null) {
				displayNormal(sensor);
			} else if(errorMsg.equals("Disabled") || errorMsg.equals("ADC busy")) { 
				// Disabled or busy: clear mode, unit and ADC count.
				displayUncalOrDisabled();
				// The error text takes the weight column's place.
				m_lblWeight.setText(errorMsg);
			} else {      					
				// Over or under conditions keep mode, unit and ADC count, with the error text as
				// the weight.
				displayOverUnderCondition(sensor);
				m_lblWeight.setText(errorMsg);
			}
		} else {
			m_lblWeight.setText("Communication Error");
			// Mode, unit and ADC count go back to placeholders so no earlier row's values remain.
			displayUncalOrDisabled();
		}
		
		// Now verify if this cell is selected.  If it is selected, then change the bkg color to 
		// the highlight color.  
		if (isSelected) 
		{
			setBackground(CustomColor.HIGHLIGHT_AS_PANEL_BKG);
			setForeground(Color.black);
			m_iconLabel.setIcon(m_rightTriangleIcon);
		} 
		else 
		{
			setBackground(Color.LIGHT_GRAY);
			setForeground(Color.black);
			m_iconLabel.setIcon(m_emptyIcon);
		}
		
		return this;
	}
	/**
	 * Display the LC is in a normal condition and is measuring a weight.
	 * Display the weight.
	 * Display the if displaying gross or net.
	 * Display the unit.
	 * Display the Adc count unless the sensor type is 6.
	 * @param sensor
	 */
	private void displayNormal(Sensor sensor)
	{
		int lcStatus2 = sensor.getSensorStatus2();
		// Bit value 8 of status2 selects net: 0x0A shows Net, 0x02 shows Gross.
		if((8 & lcStatus2) == 8) {
			m_lblWeight.setText(sensor.getNetWeightString());  
			m_lblMode.setText("Net");
		} else {
			m_lblWeight.setText(sensor.getGrossWeightString());
			m_lblMode.setText("Gross");
		}

		m_lblUnit.setText(GenericSensor.getUnitName(sensor.getUnit()));
		
		// Sensor type 6 shows N / A in place of an ADC count.
		if (6 != sensor.getSensorType()){
			long adc = sensor.getAdcCount();
			m_lblAdccount.setText(Long.toString(adc));
		}else{
			m_lblAdccount.setText(" N / A");
		}
	}
	/**
	 * LC is either over or under capacity or has over load condition.
	 * 
	 * Display the if displaying gross or net.
	 * Display the unit.
	 * Display the Adc count unless the sensor type is 6.
	 * @param sensor
	 */
	private void displayOverUnderCondition(Sensor sensor)
	{
		int lcStatus2 = sensor.getSensorStatus2();
		if((8 & lcStatus2) == 8) {
			m_lblMode.setText("Net");
		} else {
			m_lblMode.setText("Gross");
		}
		
		m_lblUnit.setText(GenericSensor.getUnitName(sensor.getUnit()));

		if(6 != sensor.getSensorType()){      			
			long adc = sensor.getAdcCount();
			m_lblAdccount.setText(Long.toString(adc));
		}else{
			m_lblAdccount.setText(" N / A");
		}
	}

	/**
	 * Leaves the weight label alone; callers set it themselves.
	 */
	private void displayUncalOrDisabled()
	{
		m_lblMode.setText("Mode");
		m_lblUnit.setText("Unit");
		m_lblAdccount.setText("----------");
	}
}
