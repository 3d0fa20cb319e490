/*
 * A dialog that edits the SerialPortSetting of the presenter's configured SerialConnection. The
 * constructor lays out the controls at fixed positions over the frame view and then calls
 * initStateOfDialog to load the current setting into them. OK runs onOK_Dialog, which copies the
 * control states back into the setting and passes it to setSetting. OK, Cancel and closing the
 * window all clear the presenter's dialog-running flag before the dialog goes away.
 */
package com.telvevel.views;

import com.telvevel.model.comm.SerialConnection;
import com.telvevel.model.comm.SerialPortSetting;
import com.telvevel.presenters.MenuPresenter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class SerialPortSetupDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private MenuPresenter m_presenter;
	private SerialConnection m_serialConnection;
	
	 /**
	  * A combo index equals a table index, so initStateOfDialog and onOK_Dialog both rely on this
	  * order matching the combo entries.
	  */
	 private int [] m_cBaudTable = {
		  9600, 19200, 38400, 57600, 115200,
	  };
	  /**
	   * Index 0, 1 and 2 line up with the combo entries None, RTS/CTS and Xon/Xoff added in
	   * initStateOfDialog.
	   */
	  private int [] m_cFlowCtrlTable = {            // must be 0, 3 or 12
		  0, 3, 12,
	  };
	
	  private JComboBox<String> m_comboBox_baudrate;
	  private JComboBox<String> m_comboBox_flowCtrl;
	  private JRadioButton m_rdbtnParityNone;
	  private JRadioButton m_rdbtnParityOdd;
	  private JRadioButton m_rdbtnParityEven;
	  
	  private JRadioButton m_rdbtn7DataBits;
	  private JRadioButton m_rdbtn8DataBits;

	  private JRadioButton m_rdbtn1StopBit;
	  private JRadioButton m_rdbtn2StopBits;
	  private JLabel m_lblComportName;
	  
	
	public SerialPortSetupDialog(MenuPresenter presenter) {
		
		
		setAlwaysOnTop(true);
		m_presenter = presenter;
		m_serialConnection = m_presenter.getConfigSerialConnection();
		// Closing from the title bar clears the flag here, just as the OK and Cancel buttons do.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				m_presenter.setSerialPortDialogIsRunningStatus(false);  // switch the flag back 
			}
		});
		
		setTitle("Serial Port Setup");
		
		// calculate the x and y origin offset 
		Point parentLocationPt = m_presenter.getFrameView().getLocation();  // original physical point on the PC display
		Dimension winSize = m_presenter.getFrameView().getSize();
		
		final int c_dialog_width = 450;
		final int c_dialog_height = 300;
		
		// Centres the dialog inside the frame view, e.g. a 1024x768 frame gives xOrg 287 and yOrg
		// 234. The bounds then sit at frame x+257 and y+264. A frame smaller than the dialog gives
		// negative offsets.
		int xOrg = (winSize.width - c_dialog_width)/2;
		int yOrg = (winSize.height - c_dialog_height)/2;
		
		setBounds(parentLocationPt.x + xOrg - 30, parentLocationPt.y + yOrg + 30, c_dialog_width, c_dialog_height);
				
		setResizable(false);
		// The content panel (height 229) and the button pane (starting at y 229) are stacked by
		// hand, since there is no layout manager.
		getContentPane().setLayout(null);
		contentPanel.setBounds(0, 0, 442, 229);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel);
		contentPanel.setLayout(null);

		JLabel lblComport = new JLabel("Comport:");
		lblComport.setBounds(10, 11, 64, 14);
		contentPanel.add(lblComport);

		m_comboBox_baudrate = new JComboBox<String>();
		m_comboBox_baudrate.setBounds(125, 32, 88, 20);
		contentPanel.add(m_comboBox_baudrate);

		JLabel lblBaudRate = new JLabel("Baud Rate:");
		lblBaudRate.setBounds(125, 11, 74, 14);
		contentPanel.add(lblBaudRate);

		m_comboBox_flowCtrl = new JComboBox<String>();
		m_comboBox_flowCtrl.setBounds(258, 32, 107, 20);
		contentPanel.add(m_comboBox_flowCtrl);

		JLabel lblHandShake = new JLabel("Hand Shake");
		lblHandShake.setBounds(258, 11, 74, 14);
		contentPanel.add(lblHandShake);

		JLabel lblParity = new JLabel("Parity:");
		lblParity.setBounds(10, 63, 46, 14);
		contentPanel.add(lblParity);

		m_rdbtnParityNone = new JRadioButton("None");
		// These defaults (None, 8 data bits, 1 stop bit) stay selected whenever initStateOfDialog
		// finds a setting value it does not recognise.
		m_rdbtnParityNone.setSelected(true);
		m_rdbtnParityNone.setBounds(6, 81, 109, 23);
		contentPanel.add(m_rdbtnParityNone);

		m_rdbtnParityOdd = new JRadioButton("Odd");
		m_rdbtnParityOdd.setBounds(6, 107, 109, 23);
		contentPanel.add(m_rdbtnParityOdd);

		m_rdbtnParityEven = new JRadioButton("Even");
		m_rdbtnParityEven.setBounds(6, 133, 109, 23);
		contentPanel.add(m_rdbtnParityEven);
		
		ButtonGroup parityRBgroup = new ButtonGroup();
		parityRBgroup.add(m_rdbtnParityNone);
		parityRBgroup.add(m_rdbtnParityOdd);
		parityRBgroup.add(m_rdbtnParityEven);

		m_rdbtn7DataBits = new JRadioButton("7 data bits");
		m_rdbtn7DataBits.setBounds(125, 81, 109, 23);
		contentPanel.add(m_rdbtn7DataBits);

		m_rdbtn8DataBits = new JRadioButton("8 data bits");
		m_rdbtn8DataBits.setSelected(true);
		m_rdbtn8DataBits.setBounds(125, 107, 109, 23);
		contentPanel.add(m_rdbtn8DataBits);
		
		ButtonGroup dataBitsRBgroup = new ButtonGroup();
		dataBitsRBgroup.add(m_rdbtn7DataBits);
		dataBitsRBgroup.add(m_rdbtn8DataBits);

		JLabel lblDataBits = new JLabel("Data Bits");
		lblDataBits.setBounds(140, 63, 60, 14);
		contentPanel.add(lblDataBits);

		m_rdbtn1StopBit = new JRadioButton("1 stop bit");
		m_rdbtn1StopBit.setSelected(true);
		m_rdbtn1StopBit.setBounds(258, 81, 109, 23);
		contentPanel.add(m_rdbtn1StopBit);

		m_rdbtn2StopBits = new JRadioButton("2 stop bits");
		m_rdbtn2StopBits.setBounds(258, 107, 109, 23);
		contentPanel.add(m_rdbtn2StopBits);

		JLabel lblStopBits = new JLabel("Stop bits");
		lblStopBits.setBounds(268, 63, 64, 14);
		contentPanel.add(lblStopBits);
		
		ButtonGroup stopBitsRBgroup = new ButtonGroup();
		stopBitsRBgroup.add(m_rdbtn1StopBit);
		stopBitsRBgroup.add(m_rdbtn2StopBits);

		m_lblComportName = new JLabel("Comport");
		m_lblComportName.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_lblComportName.setBounds(10, 36, 105, 14);
		contentPanel.add(m_lblComportName);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBounds(0, 229, 442, 33);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The setting is written back before the flag is cleared and the window
						// disposed.
						onOK_Dialog();
						m_presenter.setSerialPortDialogIsRunningStatus(false);  // switch the flag back 
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter anywhere in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						m_presenter.setSerialPortDialogIsRunningStatus(false);  // switch the flag back  
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		
		// This must run after every control above exists, since it fills and selects them.
		initStateOfDialog();
	}
	
	private void initStateOfDialog(){  // init the controls
		SerialPortSetting setting = m_serialConnection.getSetting();
		int i = 0;
		
		for(i=0; i<m_cBaudTable.length; i++){    		// init baud rate cb selection
			m_comboBox_baudrate.addItem(Integer.toString(m_cBaudTable[i]));
		}
		// When nothing matches, i ends equal to the table length and falls back to 0. For example,
		// a baudRate of 4800 leaves i at 5, so 9600 is shown.
		for(i=0; i<m_cBaudTable.length; i++){
			if(setting.baudRate == m_cBaudTable[i]) break;
		}
		if(i >= m_cBaudTable.length) i = 0;
		m_comboBox_baudrate.setSelectedIndex(i);
	
		// The port name is only displayed; onOK_Dialog never writes it back.
		m_lblComportName.setText(setting.comportName);
		
		m_comboBox_flowCtrl.addItem("None");
		m_comboBox_flowCtrl.addItem("RTS/CTS");
		m_comboBox_flowCtrl.addItem("Xon/Xoff");
		
		// Any flow-control value other than 0, 3 or 12 is shown as None.
		if(setting.flowControl == 0){
			i = 0;
		}else if(3 == setting.flowControl){
			i = 1;
		}else if(12 == setting.flowControl){
			i = 2;
		}else{
			i = 0;
		}
		
		m_comboBox_flowCtrl.setSelectedIndex(i);
		
		// A parity value other than 0, 1 or 2 leaves the default None selected.
		if(setting.parity == 0){
			m_rdbtnParityNone.setSelected(true);
		}else if(setting.parity == 1){
			m_rdbtnParityOdd.setSelected(true);
		}
		if(2 == setting.parity){
			m_rdbtnParityEven.setSelected(true);
		}
		
		// Data-bit and stop-bit values outside 7/8 and 1/2 keep the defaults chosen in the
		// constructor.
		if(7 == setting.dataBits){
			m_rdbtn7DataBits.setSelected(true);
		}else if(8 == setting.dataBits){
			m_rdbtn8DataBits.setSelected(true);
		}
		
		if(1 == setting.stopBits){
			m_rdbtn1StopBit.setSelected(true);
		}else if(2 == setting.stopBits){
			m_rdbtn2StopBits.setSelected(true);
		}
	}
	
	private void onOK_Dialog(){
		// Fields of the setting object are overwritten in place and the object is then handed to
		// setSetting.
		SerialPortSetting setting = m_serialConnection.getSetting();
		// Both lookups depend on the combo indexes matching the order of m_cBaudTable and
		// m_cFlowCtrlTable.
		setting.baudRate = m_cBaudTable[m_comboBox_baudrate.getSelectedIndex()];
		setting.flowControl = m_cFlowCtrlTable[m_comboBox_flowCtrl.getSelectedIndex()];
		
		// Parity is mapped to 0, 1 and 2, the same codes initStateOfDialog reads.
		if(m_rdbtnParityNone.isSelected()){
			setting.parity = 0;
		}else if(m_rdbtnParityOdd.isSelected()){
			setting.parity = 1;
		}else if(m_rdbtnParityEven.isSelected()){
			setting.parity = 2;
		}
		
		// Anything but the 7-bit button is stored as 8, and anything but the 1-stop button as 2.
		if(m_rdbtn7DataBits.isSelected()){
			setting.dataBits = 7;
		}else{
			setting.dataBits = 8;
		}
		
		if(m_rdbtn1StopBit.isSelected()){
			setting.stopBits = 1;
		}else{
			setting.stopBits = 2;
		}
		m_serialConnection.setSetting(setting);
	}

}
