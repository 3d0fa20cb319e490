/*
 * Lays out an RF settings form whose choices come from the presenter. Status, channel, power
 * level, always-on and device type are combo boxes filled from PresenterInterface.getModel(0) to
 * getModel(3), and they are set and read by index. The network ID is a text field that is read as
 * an int. The presenter drives the form through the RFdeviceConfigPresenter.View setters, getters
 * and message dialogs. The Commit button turns the flow around: after a parse check it disables
 * the form, asks the presenter to copy the view into its model, and then calls nextAction.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.RFdeviceConfigPresenter;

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

/**
 * This class is used to control view components
 */
public class RFdeviceConfigView extends RootView implements RFdeviceConfigPresenter.View {
    private PresenterInterface    m_presenter;
	private JPanel             m_uiPanel;
	private JLabel             lblStatus;
	private JComboBox<String>  mStatusComboBox;
	private JComboBox<String>  mChannelComboBox;
	private JComboBox<String>  mPowerLevelComboBox;
	private JComboBox<String>  mAlwaysOnComboBox;
	private JComboBox<String>  m_devTypeCmBox;
	private JTextField         mNetworkIdTextField;
	private JButton            mCommitButton;
	private boolean            m_isDoneConstructedView = false;
	
	  public RFdeviceConfigView(PresenterInterface parent)
	  {
		// initialize
		m_presenter = parent;		
		
		// Layout is null throughout, so each label and control sits at fixed pixel bounds inside
		// m_uiPanel, and that panel is offset 11 pixels above this panel's top.
		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);
		
		// start of UI panel 
		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(10, -11, 616, 424);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		lblStatus = new JLabel("Status");
		lblStatus.setBounds(99, 30, 120, 14);
		m_uiPanel.add(lblStatus);		
		
		this.mChannelComboBox = new JComboBox<String>(m_presenter.getModel(1));
		// setSelectedIndex(0) throws IllegalArgumentException if getModel(1) returns no items, so
		// the presenter must supply at least one channel.
		this.mChannelComboBox.setSelectedIndex(0);
		this.mChannelComboBox.setBounds(241, 44, 120, 20);
		m_uiPanel.add(this.mChannelComboBox);		
		
		JLabel lblChannel = new JLabel("Channel");
		lblChannel.setBounds(241, 29, 156, 14);
		m_uiPanel.add(lblChannel);		
				
		mStatusComboBox = new JComboBox<String>(m_presenter.getModel(0));
		mStatusComboBox.setBounds(99, 44, 113, 20);
		m_uiPanel.add(mStatusComboBox);		
		
		// [Commit] button
		mCommitButton = new JButton("Commit");
		mCommitButton.setForeground(Color.WHITE);
		mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		mCommitButton.setBackground(Color.RED);
		// add delegate to button	
		mCommitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {		
				// Text that Integer.parseInt cannot read, such as a blank field or "12a", brings
				// up an error dialog. The return then leaves every control enabled and the
				// presenter untouched.
				try {
					Integer.parseInt(mNetworkIdTextField.getText());
				} catch (final NumberFormatException e) {
					showErrorMsg("Network ID must be a whole number.");
					return;
				}
				// Controls are disabled before the presenter reads the view and moves on, so no
				// edit or second click can land in between. This handler never turns them back on.
				enabledAllUiItems(false);
				m_presenter.updateFromViewToModel(0);				
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(230, 185, 146, 23);
		m_uiPanel.add(mCommitButton);
		
		JLabel lblUserModelName = new JLabel("Network ID (0 to 65534)");
		lblUserModelName.setBounds(395, 30, 140, 14);
		m_uiPanel.add(lblUserModelName);
		
		mNetworkIdTextField = new JTextField();
		mNetworkIdTextField.setText("0");
		mNetworkIdTextField.setBounds(395, 44, 113, 20);
		m_uiPanel.add(mNetworkIdTextField);
		mNetworkIdTextField.setColumns(10);
		
		JLabel lblPowerLevel = new JLabel("Power Level");
		lblPowerLevel.setBounds(241, 99, 120, 14);
		m_uiPanel.add(lblPowerLevel);
		
		mPowerLevelComboBox = new JComboBox<String>(m_presenter.getModel(2));
		mPowerLevelComboBox.setBounds(241, 114, 120, 20);
		m_uiPanel.add(mPowerLevelComboBox);
		
		JLabel lblAlwaysOn = new JLabel("Always On");
		lblAlwaysOn.setBounds(398, 99, 110, 14);
		m_uiPanel.add(lblAlwaysOn);
		
		// Filled from the same getModel(0) as the status combo, so both offer the same choices,
		// but each JComboBox keeps its own selection.
		mAlwaysOnComboBox = new JComboBox<String>(m_presenter.getModel(0));
		mAlwaysOnComboBox.setBounds(395, 114, 113, 20);
		m_uiPanel.add(mAlwaysOnComboBox);
		
		JLabel lblDeviceType = new JLabel("Device Type");
		lblDeviceType.setBounds(99, 99, 113, 14);
		m_uiPanel.add(lblDeviceType);
		
		m_devTypeCmBox = new JComboBox<String>(m_presenter.getModel(3));
		m_devTypeCmBox.setBounds(99, 114, 113, 20);
		m_uiPanel.add(m_devTypeCmBox);
		
		// finish constructing UI
		 
		m_isDoneConstructedView = true;
	  }	

	// This method is used to repaint View component
	public void refresh()
	{
		// Revalidate lays the components out again before repaint, so changed text or sizes are
		// drawn at correct bounds.
		revalidate();
		repaint();
	}	
	// This method is used to show error message
	@Override
	public void showErrorMsg(String msg)
	{
		JOptionPane.showMessageDialog(this, msg,
				"Error", JOptionPane.ERROR_MESSAGE);
	}
	// This method is used to enabled or disabled all UI controllers' property
	@Override
	public void enabledAllUiItems(boolean enabled) {
		mStatusComboBox.setEnabled(enabled);
		mChannelComboBox.setEnabled(enabled);
		mNetworkIdTextField.setEnabled(enabled);
		mCommitButton.setEnabled(enabled);
		mPowerLevelComboBox.setEnabled(enabled);
		mAlwaysOnComboBox.setEnabled(enabled);
		m_devTypeCmBox.setEnabled(enabled);
	}
	// This method is used to show device status on combo box
	@Override
	public void setStatus(int index) {

		// An index of -1 clears the selection, while anything below -1 or at or past the item
		// count makes JComboBox throw IllegalArgumentException. The same holds for every index
		// setter below.
		mStatusComboBox.setSelectedIndex(index);
	}	
	// This method is used to get device status from combo box
	@Override
	public int getStatus() {

		// Returns -1 when nothing is selected, and so does every index getter below.
		return mStatusComboBox.getSelectedIndex();
	}	

	@Override
	public void setChannel(int index) {

		mChannelComboBox.setSelectedIndex(index);
	}	

	@Override
	public int getChannel() {

		return mChannelComboBox.getSelectedIndex();
	}	
	
	@Override
	public void setPowerLevel(int index) {

		mPowerLevelComboBox.setSelectedIndex(index);
	}	

	@Override
	public int getPowerLevel() {

		return mPowerLevelComboBox.getSelectedIndex();
	}		
	
	@Override
	public void setNetworkId(int networkId) {
		mNetworkIdTextField.setText(Integer.toString(networkId));
	}

	@Override
	public int getNetworkId() {	
		// Unparseable text yields 0, the same result as a typed 0. The Commit handler screens such
		// text before it calls the presenter.
		int value=0;
		try { 
			value = Integer.parseInt(mNetworkIdTextField.getText()); 
	    }catch (final NumberFormatException e) {
	    	/*ignore it*/
	    }
		return (value); 		
	}
	@Override
	public void showNotificationMsg(String msg)
	{
		// The dialog is modal and positioned relative to this panel, and it blocks the caller
		// until the user dismisses it.
		JOptionPane.showMessageDialog(this, msg,
				"Note", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void setAlwaysOn(int index) {

		mAlwaysOnComboBox.setSelectedIndex(index);
	}	

	@Override
	public int getAlwaysOn() {

		return mAlwaysOnComboBox.getSelectedIndex();
	}	

	@Override
	public void setRfDevType(int index)
	{
		m_devTypeCmBox.setSelectedIndex(index);
	}

	@Override
	public int getRfDevType() {

		return m_devTypeCmBox.getSelectedIndex();
	}	
}
