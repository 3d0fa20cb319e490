/*
 * Swing panel for the maintenance data of one load cell: lift and drop thresholds to edit, and
 * lift and overload counts shown read-only. The presenter fills the combo boxes through getModel.
 * The load cell selector saves the shown load cell under its old index before loading the newly
 * chosen one. Commit stores the current load cell, disables the inputs and calls nextAction on the
 * presenter. Thresholds pass to and from the presenter as combo box positions; the counts arrive
 * through the display methods.
 */
package com.telvevel.views;

import com.telvevel.presenterops.LoadcellMaintenancePresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellMaintenanceView extends RootView implements LoadcellMaintenancePresenter.View
{
	
	private static final Logger m_logger =  LoggerFactory.getLogger(LoadcellMaintenanceView.class);
	
	private PresenterInterface m_presenter;
	private JPanel m_uiPanel;
	
	private JLabel m_sensor_header_label;
	
	private JComboBox<String> m_liftThresholdComboBox;
	private JComboBox<String> m_sensorIDComboBox;
	private JComboBox<String> m_dropThresholdComboBox;
	
	private JButton mCommitButton;
	
	private JLabel m_liftcountdisplay;
	private JLabel m_lblOverloadCountDisplay;
	/**
	 * Index of the load cell now on screen; the selection listener saves edits under it before
	 * switching.
	 */
	private int m_preSensorID;
	
	/**
	 * False until the constructor ends, so the selection listener ignores events fired during
	 * construction.
	 */
	public boolean m_isDoneConstructedView = false;
	
	/**
	 * Create the panel.
	 * @param parent -A presenter ref to call back
	 */
	public LoadcellMaintenanceView(PresenterInterface parent) 
	{
		m_presenter = parent;
		
		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);
		
		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(0, 0, 565, 287);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		m_sensor_header_label = new JLabel("Load Cell Number : ");
		m_sensor_header_label.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_sensor_header_label.setBounds(170, 11, 254, 22);
		m_uiPanel.add(m_sensor_header_label);
		
		JLabel lblSensorID = new JLabel("Load Cell Number");
		lblSensorID.setBounds(209, 79, 110, 14);
		m_uiPanel.add(lblSensorID);
		
		// Both threshold boxes draw entries from model 1. The getters return the selected index,
		// and the label below reads index 0 as 0.5% and index 1 as 1%.
		m_liftThresholdComboBox = new JComboBox<String>(m_presenter.getModel(1));
		m_liftThresholdComboBox.setBounds(138, 169, 113, 20);
		m_uiPanel.add(m_liftThresholdComboBox);
		
		m_sensorIDComboBox = new JComboBox<String>(m_presenter.getModel(0));
		m_preSensorID = 0;
		// Model 0 needs at least one entry, or selecting index 0 throws IllegalArgumentException;
		// the listener is added afterwards, so this selection reaches none.
		m_sensorIDComboBox.setSelectedIndex(m_preSensorID);
		
		// On a new load cell selection, store the edits of the previous one and load the new one
		ActionListener spNumActionListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if(m_isDoneConstructedView)
				{
					m_logger.info("m_sensorIDComboBox() = {} " , e.toString());
					m_logger.info("pre selected index = {} " , m_preSensorID);
					int selectLcellID = m_sensorIDComboBox.getSelectedIndex();
					m_logger.info("new selected index = {} " , selectLcellID);
					// The swap is skipped when nothing is selected (-1) or when the same load cell
					// is picked again. Example: from 1 to 3, edits go under 1, then 3 is loaded.
					if((selectLcellID >= 0) && (m_preSensorID != selectLcellID))
					{
						// Save before load, or the incoming values would replace unsaved edits.
						m_presenter.updateFromViewToModel(m_preSensorID);
						m_presenter.updateFromModelTOView(selectLcellID);
						m_preSensorID = selectLcellID;
					}
				}
			}
		};
		m_sensorIDComboBox.addActionListener(spNumActionListener);
		
		
		m_sensorIDComboBox.setBounds(209, 94, 98, 20);
		m_uiPanel.add(m_sensorIDComboBox);
		
		m_dropThresholdComboBox = new JComboBox<String>(m_presenter.getModel(1));
		
		m_dropThresholdComboBox.setBounds(281, 169, 112, 20);
		m_uiPanel.add(m_dropThresholdComboBox);
		
		mCommitButton = new JButton("Commit");
		mCommitButton.setForeground(Color.WHITE);
		mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		mCommitButton.setBackground(Color.RED);
		mCommitButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				int nSensorID = m_sensorIDComboBox.getSelectedIndex();
				// Sends only the selected load cell, then disables every input, this button
				// included, before handing off; nothing in this class enables them again.
				m_presenter.updateFromViewToModel(nSensorID);
				enabledAllUiItems(false);
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(189, 226, 146, 23);
		m_uiPanel.add(mCommitButton);
		
		JLabel lblLiftThreshold = new JLabel("Lift Threshold");
		lblLiftThreshold.setBounds(138, 154, 113, 14);
		m_uiPanel.add(lblLiftThreshold);
		
		JLabel lblDropThreshold = new JLabel("Drop Threshold");
		lblDropThreshold.setBounds(280, 155, 113, 14);
		m_uiPanel.add(lblDropThreshold);
		
		JLabel lblLiftCount = new JLabel("Lift Count : ");
		lblLiftCount.setBounds(99, 54, 67, 14);
		m_uiPanel.add(lblLiftCount);
		
		// Count labels start at "0", change only through the display methods, and stay outside
		// enabledAllUiItems.
		m_liftcountdisplay = new JLabel("0");
		m_liftcountdisplay.setBounds(170, 54, 75, 14);
		m_uiPanel.add(m_liftcountdisplay);	
		
		JLabel lblOverloadCount = new JLabel("Overload Count : ");
		lblOverloadCount.setBounds(310, 54, 98, 14);
		m_uiPanel.add(lblOverloadCount);
		
		m_lblOverloadCountDisplay = new JLabel("0");
		m_lblOverloadCountDisplay.setBounds(414, 54, 60, 14);
		m_uiPanel.add(m_lblOverloadCountDisplay);
		
		JLabel lblThresholdsAsPercentage = new JLabel("Thresholds as percentage of capacity. 0=0.5%, 1=1%, 100 = 100% etc..");
		lblThresholdsAsPercentage.setBounds(97, 129, 406, 14);
		m_uiPanel.add(lblThresholdsAsPercentage);		
		
		m_isDoneConstructedView = true;
		
	}
	
	public void refresh()
	{
		this.revalidate();
		this.repaint();		
	}

	@Override
	public void setSensorID(int sensorID) 
	{
		// Changing the index here fires the action event, so the listener saves the previous load
		// cell and loads this one.
		m_sensorIDComboBox.setSelectedIndex(sensorID);
		
	}

	@Override
	public int getSensorID() 
	{
		return m_sensorIDComboBox.getSelectedIndex();
	}

	@Override
	public void setLiftThreshold(int threshold) 
	{
		m_liftThresholdComboBox.setSelectedIndex(threshold);
	}

	@Override
	public int getLiftThreshold() 
	{
		return m_liftThresholdComboBox.getSelectedIndex();
	}

	@Override
	public void setDropThreshold(int threshold) 
	{
		m_dropThresholdComboBox.setSelectedIndex(threshold);
	}

	@Override
	public int getDropThreshold() 
	{
		return m_dropThresholdComboBox.getSelectedIndex();
	}

	@Override
	public void setLabelText(String labelStr) 
	{
		m_sensor_header_label.setText(labelStr);
	}

	/**
	 * Display error message
	 */
	@Override
	public void showErrorMsg(String msg) 
	{
		// The dialog is modal and placed relative to this panel; the call blocks until it is
		// closed.
		JOptionPane.showMessageDialog(this, msg , "Error" , JOptionPane.ERROR_MESSAGE);		
	}

	@Override
	public void enabledAllUiItems(boolean isEnabled) 
	{
		// The two count labels are display-only and left out.
		m_liftThresholdComboBox.setEnabled(isEnabled);
		m_sensorIDComboBox.setEnabled(isEnabled);		
		m_dropThresholdComboBox.setEnabled(isEnabled);
		mCommitButton.setEnabled(isEnabled);
	}


	@Override
	public void enabledCommitButton(boolean isEnabled) {
		mCommitButton.setEnabled(isEnabled);
		
	}


	@Override
	public void displayLiftCount(int lCount) {
		// Plain decimal text with no grouping; a negative count such as -3 shows as "-3".
		m_liftcountdisplay.setText(Integer.toString(lCount));
		
	}
	
	@Override
	public void displayOverloadCount(int oCount) {
		m_lblOverloadCountDisplay.setText(Integer.toString(oCount));
		
	}

	@Override
	public void enabledSensorID(boolean isEnabled) 
	{
		m_sensorIDComboBox.setEnabled(isEnabled);		
	}
}
