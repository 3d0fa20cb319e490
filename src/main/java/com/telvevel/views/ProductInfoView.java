package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.ProductInfoPresenter;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to control view components
 */
public class ProductInfoView extends RootView implements ProductInfoPresenter.View {
    private static final Logger Log = LoggerFactory.getLogger(ProductInfoView.class);
    
	private PresenterInterface m_presenter;	

	private JPanel m_uiPanel;	
	private JLabel lblDeviceID;
	private JComboBox<String>  mDeviceIDComboBox;
	private JComboBox<String>  mUserDefinedModelComboBox;
	private JTextField mUserModelNameTextField;
	private JTextField mPcbSerialNumberTextField;
	private JTextField mProductSerialNumberTextField;
	private JButton    mCommitButton;
	private boolean    m_isDoneConstructedView = false;	
    private JLabel lblSoftwareVersion;
    private JLabel m_lblSoftwareversionnumber;

	
	public ProductInfoView(PresenterInterface parent)
	{	
		// initialize
		m_presenter = parent;		
		
		// Absolute layout: every child is placed with setBounds, so moving or resizing one control
		// means editing its coordinates by hand.
		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);
		
		// start of UI panel 
		m_uiPanel = new JPanel();
		// The negative y moves the whole panel up 11 pixels, so a control at y=44 appears at y=33
		// in this view.
		m_uiPanel.setBounds(0, -11, 616, 424);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		lblDeviceID = new JLabel("Device ID");
		lblDeviceID.setBounds(99, 30, 120, 14);
		m_uiPanel.add(lblDeviceID);		
		
		// setSelectedIndex(0) throws IllegalArgumentException if getModel(1) returns an empty
		// list, so that list needs at least one entry.
		this.mUserDefinedModelComboBox = new JComboBox<String>(m_presenter.getModel(1));
		this.mUserDefinedModelComboBox.setSelectedIndex(0);
		this.mUserDefinedModelComboBox.setBounds(241, 44, 120, 20);
		m_uiPanel.add(this.mUserDefinedModelComboBox);		
		
		JLabel lblUserDefinedModel = new JLabel("User Defined Model");
		lblUserDefinedModel.setBounds(241, 29, 156, 14);
		m_uiPanel.add(lblUserDefinedModel);		
				
		// No selection is forced here. A non-empty list starts on its first item, and an empty one
		// makes getDeviceID return -1.
		mDeviceIDComboBox = new JComboBox<String>(m_presenter.getModel(0));
		mDeviceIDComboBox.setBounds(99, 44, 113, 20);
		m_uiPanel.add(mDeviceIDComboBox);		
		
		// [Commit] button
		mCommitButton = new JButton("Commit");
		mCommitButton.setForeground(Color.WHITE);
		mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		mCommitButton.setBackground(Color.RED);
		// add delegate to button	
		mCommitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {		
				// Controls are disabled before their values are copied to the model, so they
				// cannot change mid-commit. This listener never re-enables them.
				enabledAllUiItems(false);
				m_presenter.updateFromViewToModel(0);				
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(230, 185, 146, 23);
		m_uiPanel.add(mCommitButton);
		
		JLabel lblUserModelName = new JLabel("User Model Name");
		lblUserModelName.setBounds(395, 30, 120, 14);
		m_uiPanel.add(lblUserModelName);
		
		mUserModelNameTextField = new JTextField();
		mUserModelNameTextField.setText("name");
		mUserModelNameTextField.setBounds(395, 44, 113, 20);
		m_uiPanel.add(mUserModelNameTextField);
		mUserModelNameTextField.setColumns(10);
		
		JLabel lblPcbSerialNumber = new JLabel("PCB Serial Number");
		lblPcbSerialNumber.setBounds(99, 108, 120, 14);
		m_uiPanel.add(lblPcbSerialNumber);
		
		mPcbSerialNumberTextField = new JTextField();
		mPcbSerialNumberTextField.setText("0");
		mPcbSerialNumberTextField.setBounds(99, 123, 113, 20);
		m_uiPanel.add(mPcbSerialNumberTextField);
		mPcbSerialNumberTextField.setColumns(10);
		
		JLabel lblProductSerialNumber = new JLabel("Product Serial Number");
		lblProductSerialNumber.setBounds(241, 108, 135, 14);
		m_uiPanel.add(lblProductSerialNumber);
		
		mProductSerialNumberTextField = new JTextField();
		mProductSerialNumberTextField.setText("0");
		mProductSerialNumberTextField.setBounds(240, 123, 121, 20);
		m_uiPanel.add(mProductSerialNumberTextField);
		mProductSerialNumberTextField.setColumns(10);
		
		lblSoftwareVersion = new JLabel("Software Version");
		lblSoftwareVersion.setBounds(395, 108, 113, 14);
		m_uiPanel.add(lblSoftwareVersion);
		
		m_lblSoftwareversionnumber = new JLabel("00-00");
		m_lblSoftwareversionnumber.setBounds(395, 126, 113, 14);
		m_uiPanel.add(m_lblSoftwareversionnumber);
		
		// finish constructing UI
		m_isDoneConstructedView = true;
	}
	

	// This method is used to repaint View component
	public void refresh()
	{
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
	
	// This method is used to show device ID on combo box	
	@Override
	public void setDeviceID(int index) {	

		// The index must lie in -1..size-1. Passing -1 clears the selection, and any other
		// out-of-range value throws IllegalArgumentException. The model code setter follows the
		// same rule.
		mDeviceIDComboBox.setSelectedIndex(index);
	}

	// This method is used to get device ID from combo box
	@Override
	public int getDeviceID() {	

		// Returns -1 when nothing is selected.
		return mDeviceIDComboBox.getSelectedIndex();
	}
	
	// This method is used to show user defined model code on combo box	
	@Override
	public void setUserModelCodeIndex(int index) {			
		
		mUserDefinedModelComboBox.setSelectedIndex(index);
	}

	// This method is used to get user defined model code from combo box
	@Override
	public int getUserModelCodeIndex() {	

		return mUserDefinedModelComboBox.getSelectedIndex();
	}	
	
	// This method is used to show user defined model name on text field
	@Override
	public void setUserModelName(String name) {	

		mUserModelNameTextField.setText(name);
	}
	
	// This method is used to get user defined model name from text field
	@Override
	public String getUserModelName() {		

		String name = mUserModelNameTextField.getText();
		return name;
	}
	
	// This method is used to set PCB serial number on text field
	@Override
	public void setPcbSerialNumber(int serialNumber) {	

		mPcbSerialNumberTextField.setText(Integer.toString(serialNumber));
	}

	// This method is used to get PCB serial number from text field
	@Override
	public int getPcbSerialNumber() {	
		// Empty, non-numeric, space-padded or out-of-int-range text all come back as 0, the same
		// as a typed "0". A value like "-5" parses as -5.
		int value=0;
		try { 
			value = Integer.parseInt(mPcbSerialNumberTextField.getText()); 
	    }catch (final NumberFormatException e) {
	    	/*ignore it*/
	    }
		return (value); 		
	}
	
	// This method is used to set product serial number on text field
	@Override
	public void setProductSerialNumber(int serialNumber) {	

		mProductSerialNumberTextField.setText(Integer.toString(serialNumber));
	}

	// This method is used to get product serial number from text field
	@Override
	public int getProductSerialNumber() {	
		// Uses the same parsing rule as getPcbSerialNumber, so any text that fails to parse yields
		// 0.
		int value=0;
		try { 
			value = Integer.parseInt(mProductSerialNumberTextField.getText()); 
	    }catch (final NumberFormatException e) {
	    	/*ignore it*/
	    }
		return (value); 		
	}
	

	// This method is used to enabled or disabled all UI controllers' property
	@Override
	public void enabledAllUiItems(boolean enabled) {
		// Labels, including the software version, are left as they are. Only the input controls
		// and Commit change.
		mDeviceIDComboBox.setEnabled(enabled);
		mUserDefinedModelComboBox.setEnabled(enabled);
		mUserModelNameTextField.setEnabled(enabled);
		mPcbSerialNumberTextField.setEnabled(enabled);
		mProductSerialNumberTextField.setEnabled(enabled);
		mCommitButton.setEnabled(enabled);
	}	
	
	// This method is used to enabled or disabled pcb serial number text field 
	@Override
	public void enabledPcbSerialNumber(boolean enabled) {
		mPcbSerialNumberTextField.setEnabled(enabled);
	}
	
	// This method is used to enabled or disabled product serial number text field 
	@Override
	public void enabledProductSerialNumber(boolean enabled) {
		
		mProductSerialNumberTextField.setEnabled(enabled);
	}

    @Override
    public void setSoftwareVersion(String sv)
    {
        m_lblSoftwareversionnumber.setText(sv);
    }
	
}
