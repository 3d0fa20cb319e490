/*
 * Swing panel for editing the general settings of one load cell at a time. A presenter supplies
 * each combo box's entries through getModel and moves values between the panel and its model. The
 * load cell selector drives the flow: switching to another index first writes the on-screen values
 * back under the old index, then loads the new index's values. Commit writes the current load
 * cell, disables every input and passes control back to the presenter through nextAction. The
 * presenter reads and writes each field through paired get and set methods, which work in combo
 * box positions rather than entry text.
 */
package com.telvevel.views;

import com.telvevel.presenterops.LoadcellGeneralSettingsPresenter;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellGeneralSettingsView extends RootView implements LoadcellGeneralSettingsPresenter.View
{
	private static final Logger m_logger =  LoggerFactory.getLogger(LoadcellGeneralSettingsView.class);
	
	/**
	 * Callback target for model sync, combo box entries and the commit step. It is set once in the
	 * constructor and never replaced here.
	 */
	private PresenterInterface m_presenter;
	private JPanel m_uiPanel;
	
	private JLabel m_sensor_header_label;
	private JLabel m_motionPeriod_label;
	private JComboBox<String> m_motionDetectPeriodComboBox;
	private JComboBox<String> m_sensorIDComboBox;
	
	private JComboBox<String> m_filterLevelComboBox;
	private JComboBox<String> m_MotionBandComboBox;
	private JComboBox<String> m_loadcellEnabledComboBox;
	private JComboBox<String> m_pendingTimeComboBox;
	private JComboBox<String> m_motionEnableComboBox;
	private JComboBox<String> mUnderLoadThresholdComboBox;
	private JComboBox<String> m_viewingCountByComboBox;
	
	private JTextField m_loadcellNameTextField;
	private JLabel lblName;
	
	JButton mCommitButton;
	
	/**
	 * Index of the load cell whose values the fields now hold. The selection listener saves edits
	 * under this index before loading another, then moves it to the new index.
	 */
	private int m_preSensorID;
	/**
	 * Stays false until the constructor's last statement, so the load cell listener ignores any
	 * selection event fired while widgets are still being built. It is public, so outside code can
	 * also mute the listener by clearing it.
	 */
	public boolean m_isDoneConstructedView = false;
	private JTextField mViewingCapacityTextField;
	
	/**
	 * Create the panel.
	 * @param parent -A presenter ref to call back
	 */
	public LoadcellGeneralSettingsView(PresenterInterface parent)
	{
		this.m_presenter = parent;
		
		// With a null layout each component is placed only by its own setBounds; a component added
		// without bounds has zero size and never shows.
		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);
		
		m_uiPanel = new JPanel();
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		m_uiPanel.setBounds(0, 0, 607, 362);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		m_sensor_header_label = new JLabel("Load Cell Number : ");
		m_sensor_header_label.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_sensor_header_label.setBounds(200, 11, 254, 22);
		m_uiPanel.add(m_sensor_header_label);
		
		JLabel lblSensorID = new JLabel("Load Cell Number");
		lblSensorID.setBounds(51, 54, 115, 14);
		m_uiPanel.add(lblSensorID);
		
		m_motionPeriod_label = new JLabel("Motion Detect Period");
		m_motionPeriod_label.setBounds(176, 121, 132, 14);
		m_uiPanel.add(m_motionPeriod_label);
		
		// Model 3 also fills the motion band and pending time boxes, so all three offer the same
		// list of entries.
		m_motionDetectPeriodComboBox = new JComboBox<String>(m_presenter.getModel(3));
		m_motionDetectPeriodComboBox.setBounds(176, 154, 113, 20);
		m_uiPanel.add(m_motionDetectPeriodComboBox);
		
		m_sensorIDComboBox = new JComboBox<String>(m_presenter.getModel(0));
		// Model 0 must hold at least one entry, since JComboBox throws IllegalArgumentException
		// for an index past the end of its list. The listener is attached only after this, so this
		// first selection reaches no listener.
		m_preSensorID = 0;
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
					// A negative index means nothing is selected, and picking the load cell
					// already shown changes nothing; both skip the swap. Example: load cell 0 is
					// shown and the user picks 2, so the edits are sent under 0, load cell 2 is
					// loaded and m_preSensorID becomes 2.
					if((selectLcellID >= 0) && (m_preSensorID != selectLcellID))
					{
						// Saving must come before loading; in the other order the loaded values
						// would overwrite the unsaved edits before they were read back.
						m_presenter.updateFromViewToModel(m_preSensorID);
						m_presenter.updateFromModelTOView(selectLcellID);
						m_preSensorID = selectLcellID;
					}
				}
			}
		};
		m_sensorIDComboBox.addActionListener(spNumActionListener);
		
		m_sensorIDComboBox.setBounds(51, 69, 98, 20);
		m_uiPanel.add(m_sensorIDComboBox);
		
		lblName = new JLabel("Load Cell Name");
		lblName.setBounds(452, 55, 114, 14);
		m_uiPanel.add(lblName);
		
		m_loadcellNameTextField = new JTextField();
		m_loadcellNameTextField.setText("load Cell");
		m_loadcellNameTextField.setBounds(452, 69, 98, 20);
		m_uiPanel.add(m_loadcellNameTextField);
		m_loadcellNameTextField.setColumns(10);
		
		JLabel filterLevelLabel = new JLabel("Filter");
		filterLevelLabel.setBounds(318, 55, 98, 14);
		m_uiPanel.add(filterLevelLabel);
		
		m_filterLevelComboBox = new JComboBox<String>(m_presenter.getModel(2));
		m_filterLevelComboBox.setBounds(318, 69, 98, 20);
		m_uiPanel.add(m_filterLevelComboBox);
		
		JLabel motionBandLabel = new JLabel("Motion Band In D");
		motionBandLabel.setBounds(318, 122, 98, 14);
		m_uiPanel.add(motionBandLabel);
		
		m_MotionBandComboBox = new JComboBox<String>(m_presenter.getModel(3));
		m_MotionBandComboBox.setBounds(319, 154, 98, 20);
		m_uiPanel.add(m_MotionBandComboBox);
		
		mCommitButton = new JButton("Commit");
		mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		mCommitButton.setForeground(Color.WHITE);
		mCommitButton.setBackground(Color.RED);
		mCommitButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				// Only the selected load cell is sent here; edits to the others were passed on
				// when the selection moved off them.
				int nSensorID = m_sensorIDComboBox.getSelectedIndex();
				m_presenter.updateFromViewToModel(nSensorID);
				// Every input, including the selector and this button, is disabled before the
				// hand-off so no edit or second commit can happen meanwhile. Nothing in this class
				// turns them back on; a caller must use enabledAllUiItems(true) or the narrower
				// enable methods.
				enabledAllUiItems(false);
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(243, 314, 132, 23);
		m_uiPanel.add(mCommitButton);
		
		m_loadcellEnabledComboBox = new JComboBox<String>(m_presenter.getModel(1));
		m_loadcellEnabledComboBox.setBounds(176, 69, 113, 20);
		m_uiPanel.add(m_loadcellEnabledComboBox);
		
		JLabel lblLoadcellStatus = new JLabel("Load Cell Enabled");
		lblLoadcellStatus.setBounds(176, 54, 114, 14);
		m_uiPanel.add(lblLoadcellStatus);
		
		m_motionEnableComboBox = new JComboBox<String>(m_presenter.getModel(1));
		m_motionEnableComboBox.setBounds(52, 154, 98, 20);
		m_uiPanel.add(m_motionEnableComboBox);
		
		JLabel lbl_motionEnable = new JLabel("Motion Enabled");
		lbl_motionEnable.setBounds(52, 139, 114, 14);
		m_uiPanel.add(lbl_motionEnable);
		
		JLabel lblPendingTime = new JLabel("Pending Time");
		lblPendingTime.setBounds(453, 122, 98, 14);
		m_uiPanel.add(lblPendingTime);
		
		m_pendingTimeComboBox = new JComboBox<String>(m_presenter.getModel(3));
		m_pendingTimeComboBox.setBounds(453, 154, 98, 20);
		m_uiPanel.add(m_pendingTimeComboBox);
		
		JLabel lbl50mSecTick0 = new JLabel("In 50 mSec Tick");
		lbl50mSecTick0.setBounds(176, 139, 113, 14);
		m_uiPanel.add(lbl50mSecTick0);
		
		JLabel lbl50mSecTick1 = new JLabel("In 50 mSec Tick");
		lbl50mSecTick1.setBounds(453, 140, 113, 14);
		m_uiPanel.add(lbl50mSecTick1);
		
		JLabel lblddEtc = new JLabel("0=0.5D, 1=1D etc..");
		lblddEtc.setBounds(318, 140, 113, 14);
		m_uiPanel.add(lblddEtc);
		
		JLabel lblUnderLoadThreshold = new JLabel("Under Load Threshold in Percentage of Viewing Capacity. For Example, 20, means 20% of Capacity.");
		lblUnderLoadThreshold.setHorizontalAlignment(SwingConstants.CENTER);
		lblUnderLoadThreshold.setBounds(10, 249, 587, 14);
		m_uiPanel.add(lblUnderLoadThreshold);
		
		JLabel labelViewingCapacity = new JLabel("Viewing Capacity");
		labelViewingCapacity.setBounds(105, 190, 155, 14);
		m_uiPanel.add(labelViewingCapacity);
		
		mViewingCapacityTextField = new JTextField();
		// Starts at "0" so getViewingCapacity reads 0 until the presenter writes a value.
		mViewingCapacityTextField.setText("0");
		mViewingCapacityTextField.setColumns(10);
		mViewingCapacityTextField.setBounds(102, 207, 132, 20);
		m_uiPanel.add(mViewingCapacityTextField);
		
		// The getter returns the selected position, so the label's example of 20 meaning 20% holds
		// only if entry 20 sits at index 20.
		mUnderLoadThresholdComboBox = new JComboBox<String>(m_presenter.getModel(4));
		mUnderLoadThresholdComboBox.setBounds(243, 264, 132, 20);
		m_uiPanel.add(mUnderLoadThresholdComboBox);
		
		m_viewingCountByComboBox = new JComboBox<String>(m_presenter.getModel(5));
		m_viewingCountByComboBox.setBounds(385, 207, 120, 20);
		m_uiPanel.add(m_viewingCountByComboBox);
		
		JLabel lblViewingCountby = new JLabel("Viewing Countby");
		lblViewingCountby.setBounds(385, 190, 148, 14);
		m_uiPanel.add(lblViewingCountby);
		
		// Set last so the load cell listener stays inert until every widget it reads exists.
		m_isDoneConstructedView = true;
	
	}// end of constructor
	
	
	/**
	 * Revalidate lays the panel out again and repaint then redraws it, so changed contents or
	 * sizes become visible.
	 */
	public void refresh()
	{
		this.revalidate();
		this.repaint();		
	}


	/**
	 * A selection change made in code fires the combo box's action event, so after construction
	 * this saves the old load cell and loads the new one through the listener, just as a user pick
	 * would. An index below -1 or past the end throws IllegalArgumentException; -1 clears the
	 * selection.
	 */
	@Override
	public void setSensorID(int sensorID) 
	{
		m_sensorIDComboBox.setSelectedIndex(sensorID);
	}


	@Override
	public int getSensorID() 
	{
		// Returns -1 when nothing is selected.
		return m_sensorIDComboBox.getSelectedIndex();
	}


	@Override
	public void setMotionDetectPeriod(int motionDetect_period) 
	{
		// As with the other combo box fields, the value is a list position: set selects the entry
		// at that index and get returns the index.
		m_motionDetectPeriodComboBox.setSelectedIndex(motionDetect_period);
	}


	@Override
	public int getMotionDetectPeriod() 
	{
		return m_motionDetectPeriodComboBox.getSelectedIndex();
	}


	@Override
	public void setMotionBand(int motionBand) 
	{
		m_MotionBandComboBox.setSelectedIndex(motionBand);
	}


	@Override
	public int getMotionBand() 
	{
		return m_MotionBandComboBox.getSelectedIndex();
	}


	@Override
	public void setSensorName(String lcName) 
	{
		m_loadcellNameTextField.setText(lcName);
	}


	@Override
	public String getSensorName() 
	{
		String str = m_loadcellNameTextField.getText();
		return str;
	}


	@Override
	public void setLabelText(String labelStr) 
	{
		m_sensor_header_label.setText(labelStr);
	}


	@Override
	public void showErrorMsg(String msg) 
	{
		// The dialog is modal and is placed relative to this panel; the call blocks until the user
		// closes it.
		JOptionPane.showMessageDialog(this, msg , "Error" , JOptionPane.ERROR_MESSAGE);		
	}


	@Override
	public void setFilterLevel(int filter) 
	{
		m_filterLevelComboBox.setSelectedIndex(filter);
	}


	@Override
	public int getFilterLevel() 
	{
		return m_filterLevelComboBox.getSelectedIndex();
	}


	@Override
	public void setLoadcellEnable(int en_dis) 
	{
		m_loadcellEnabledComboBox.setSelectedIndex(en_dis);		
	}


	@Override
	public int getLoadcellEnable() 
	{
		return m_loadcellEnabledComboBox.getSelectedIndex();
	}


	@Override
	public void enabledAllUiItems(boolean isEnabled) 
	{
		// Labels are left alone; every input, the load cell selector and the commit button follow
		// the flag.
		m_motionDetectPeriodComboBox.setEnabled(isEnabled);
		m_sensorIDComboBox.setEnabled(isEnabled);		
		m_filterLevelComboBox.setEnabled(isEnabled);
		m_MotionBandComboBox.setEnabled(isEnabled);
		m_loadcellEnabledComboBox.setEnabled(isEnabled);
		m_loadcellNameTextField.setEnabled(isEnabled);
		m_pendingTimeComboBox.setEnabled(isEnabled);
		m_motionEnableComboBox.setEnabled(isEnabled);
		mCommitButton.setEnabled(isEnabled);
		mViewingCapacityTextField.setEnabled(isEnabled);
		mUnderLoadThresholdComboBox.setEnabled(isEnabled);
		m_viewingCountByComboBox.setEnabled(isEnabled);
	}


	@Override
	public void enabledCommitButton(boolean isEnabled) 
	{
		mCommitButton.setEnabled(isEnabled);		
	}


	@Override
	public void setMotionEnabled(int en_dis) 
	{
		m_motionEnableComboBox.setSelectedIndex(en_dis);
	}


	@Override
	public int getMotionEnabled() 
	{
		return m_motionEnableComboBox.getSelectedIndex();

	}


	@Override
	public void setPendingTime(int pendingT) 
	{
		m_pendingTimeComboBox.setSelectedIndex(pendingT);
	}


	@Override
	public int getPendingTime() 
	{
		return m_pendingTimeComboBox.getSelectedIndex();
	}


	@Override
	public void setViewingCapacity(float cap) 
	{
		// Float.toString always writes a decimal part, so 100f shows as "100.0", which
		// getViewingCapacity reads back as 100.
		mViewingCapacityTextField.setText(Float.toString(cap));	
	}


	@Override
	public float getViewingCapacity() 
	{
		// An unreadable value reads as 0 instead of failing: "12.5" gives 12.5, while "abc" or an
		// empty field give 0. Float.parseFloat trims surrounding whitespace and accepts "NaN" and
		// "Infinity".
		String str = mViewingCapacityTextField.getText();
		float val = 0;
		if(str == null)
			return val;
		
		try
		{
			val = Float.parseFloat(str);
		}
		catch(NumberFormatException nfe)
		{
			return 0;
		}
		
		return val;
	}


	@Override
	public void setUnderLoadThreshold(int percent) 
	{
		mUnderLoadThresholdComboBox.setSelectedIndex(percent);		
	}


	@Override
	public int getUnderLoadThreshold() 
	{
		return mUnderLoadThresholdComboBox.getSelectedIndex();
	}


	@Override
	public void enabledSensorID(boolean isEnabled) 
	{
		// Locks only the load cell selector; the other fields stay editable.
		m_sensorIDComboBox.setEnabled(isEnabled);	
	}


	@Override
	public void setViewingCountby(int index) 
	{
		m_viewingCountByComboBox.setSelectedIndex(index);
	}


	@Override
	public int getViewingCountby() 
	{
		return m_viewingCountByComboBox.getSelectedIndex();
	}
	
}
