/*
 * Edits a set of numbered scan lists, each pairing a remote device ID with a source sensor ID,
 * through three combo boxes filled from the presenter's getModel(0), (1) and (2). The scan-list
 * box acts as a selector. Changing it saves the boxes into the model under the previous list
 * number and then loads the newly picked list, with m_preScanListNum remembering which list the
 * boxes currently show. The presenter drives the rest through the View methods, which exchange
 * plain box indexes. Commit locks the controls before calling nextAction(7).
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.ScanListOfRemoteSensorPresenter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanListOfRemoteSensorView extends RootView implements ScanListOfRemoteSensorPresenter.View {
    private static final Logger m_logger = LoggerFactory.getLogger(ScanListOfRemoteSensorView.class);
        private PresenterInterface m_presenter;    
        private JPanel m_uiPanel;	
    	private JLabel m_ScanList_header_label;
    	private JLabel m_sensorID_label;
    	private JComboBox<String> m_sensorIDComboBox;
    	private JComboBox<String> m_ScanListNumComboBox;
    	
    	private JComboBox<String> mDeviceIdComboBox;
 
	    private JButton mCommitButton;
	    
	    /**
	     * Index of the scan list whose values the device and sensor boxes currently hold; the
	     * change listener uses it as the slot to save into before switching.
	     */
	    private int m_preScanListNum;
        
	    /**
	     * Construct.
	     * @param presnter
	     */
    	public ScanListOfRemoteSensorView(PresenterInterface presnter) {
            m_presenter = presnter;
            
            setLayout(null);
            setBounds(0, 38, 643, 501);
            setBackground(CustomColor.BACKGROUND);
            
            m_uiPanel = new JPanel();
            m_uiPanel.setBounds(0, 0, 565, 356);
            m_uiPanel.setBackground(CustomColor.BACKGROUND);
            add(m_uiPanel);
            m_uiPanel.setLayout(null);
                    		
    		m_ScanList_header_label = new JLabel("Scan List Number : ");
    		m_ScanList_header_label.setFont(new Font("Tahoma", Font.BOLD, 11));
    		m_ScanList_header_label.setBounds(170, 11, 254, 22);
    		m_uiPanel.add(m_ScanList_header_label);
    		    		    		    	    		
    		JLabel lblScanList = new JLabel("Scan List Number");
    		lblScanList.setBounds(21, 54, 120, 14);
    		m_uiPanel.add(lblScanList);
    		
    		m_sensorID_label = new JLabel("Source Sensor ID");
    		m_sensorID_label.setBounds(355, 54, 127, 14);
    		m_uiPanel.add(m_sensorID_label);
    		   		
    		m_sensorIDComboBox = new JComboBox<String>(m_presenter.getModel(2));      		
    		m_sensorIDComboBox.setBounds(355, 69, 127, 20);
    		m_uiPanel.add(m_sensorIDComboBox);
    		
    		
    		m_ScanListNumComboBox = new JComboBox<String>(m_presenter.getModel(0));
            // Starting at 0 matches the index selected on the next line, so the first real change
            // saves into list 0.
            m_preScanListNum = 0;
            m_ScanListNumComboBox.setSelectedIndex(m_preScanListNum);
    		ActionListener cbActionListener = new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    			// The flag is false while the constructor runs, because field initializers run
    			// before the constructor body even though the field is declared below it.
    			// Selection changes made during setup are therefore ignored.
    			if(m_isDoneConstructedView){
                	m_logger.info("m_ScanListNumComboBox = {} ", e.toString());
                	m_logger.info("pre selected index = {} ", m_preScanListNum);
                    int n = m_ScanListNumComboBox.getSelectedIndex();
                    m_logger.info("new selected index = {} ", n);
                	// Skips index -1 (no selection, such as while the model is empty) and any
                	// reselection of the current list. For example, with the previous list at 0
                	// and the user picking 2, list 0 is saved, list 2 is loaded, and 2 becomes the
                	// previous list.
                	if(n >= 0 && m_preScanListNum != n){                    		
                        // Saving must come before loading. If list n were loaded first, its values
                        // would replace the edits in the boxes and would then be saved into the
                        // previous list.
                        m_presenter.updateFromViewToModel(m_preScanListNum);
                        m_presenter.updateFromModelTOView(n);
                        m_preScanListNum = n;
			        }
    			}  
        		}};	
        		
    		m_ScanListNumComboBox.addActionListener(cbActionListener);    	    		  		 	
    		m_ScanListNumComboBox.setBounds(21, 69, 120, 20);
    		m_uiPanel.add(m_ScanListNumComboBox);    		    		  		    		    		
    		    		    		    		
            mCommitButton = new JButton("Commit");
            mCommitButton.setForeground(Color.WHITE);
            mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
            mCommitButton.setBackground(Color.RED);
            mCommitButton.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e)
                {
            		// All four controls, including this button, are disabled before nextAction.
            		// They stay disabled until enabledAllUiItems(true) or the single-control
            		// enable methods are called.
            		enabledAllUiItems(false);
                    m_presenter.nextAction(7);
                }
          });
            mCommitButton.setBounds(170, 152, 166, 23);
            m_uiPanel.add(mCommitButton);
            
            JLabel lblRemoteDeviceId = new JLabel("Remote Device ID");
            lblRemoteDeviceId.setBounds(190, 54, 146, 14);
            m_uiPanel.add(lblRemoteDeviceId);
            
            mDeviceIdComboBox = new JComboBox<>(m_presenter.getModel(1));
            mDeviceIdComboBox.setBounds(190, 69, 117, 20);
            m_uiPanel.add(mDeviceIdComboBox);
            m_isDoneConstructedView = true;
    	}
    	
        /**
         * Used to refresh the view
         */
        public void refresh()
        {
            revalidate();
            repaint();
        }
    	/**
    	 * Public and checked by the scan-list listener; it is set true only as the last step of
    	 * the constructor.
    	 */
    	public boolean m_isDoneConstructedView = false;

	    @Override
	    public void setSensorID(int sensorID) {
	        m_sensorIDComboBox.setSelectedIndex(sensorID);
	    }
	
	    @Override
	    public int getSensorID() {
	       return m_sensorIDComboBox.getSelectedIndex();
	    }
	
	    @Override
	    public void setLabelText(String txt) {
	        m_ScanList_header_label.setText(txt);
	    }
	
	    @Override
	    public void showErrorMsg(String msg) {   
	    	JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	    }
	
	    @Override
	    public void enabledAllUiItems(boolean enable) {
	    	m_ScanListNumComboBox.setEnabled(enable);
	    	mDeviceIdComboBox.setEnabled(enable);
	    	m_sensorIDComboBox.setEnabled(enable);
	    	mCommitButton.setEnabled(enable);
	    }

	    /**
	     * Returns 0 for null or for text that Integer.parseInt rejects, so "42" gives 42 while
	     * "abc", null and "0" all give 0.
	     */
	    public int stringToInteger(String value){
	 		int rN = 0;
	 		if(value != null){
	 			try{
	 				rN = Integer.parseInt(value);
	 			}catch (NumberFormatException e){
	 				return rN;
	 			}
	 		}
	 		return rN;
	    }

	    @Override
	    public void enabledCommitButton(boolean enable) {
	    	mCommitButton.setEnabled(enable);
	    }

		@Override
		public void updateScanListNumber(Vector<String> vStrNum) {
			// The cast assumes the box's model is a DefaultComboBoxModel; any other model type
			// throws ClassCastException here.
			DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)m_ScanListNumComboBox.getModel();
			model.removeAllElements();
			
			// Items are added in the vector's order, so a scan list's index in the box is its
			// position in vStrNum.
			for(String str : vStrNum){
				model.addElement(str);
			}
		}

		@Override
		public void setScanListNumber(int scanListNumber) {
			// Like the other setters, this takes a box index. setSelectedIndex fires the change
			// listener, so once construction is done a programmatic change also saves the previous
			// list and loads the new one.
			m_ScanListNumComboBox.setSelectedIndex(scanListNumber);
		}

		@Override
		public int getScanListNumber() {
			// Returns -1 when no scan list is selected.
			return m_ScanListNumComboBox.getSelectedIndex();
		}

		@Override
		public void setDeviceID(int deviceID) {
			mDeviceIdComboBox.setSelectedIndex(deviceID);
		}

		@Override
		public int getDeviceID() {
			return mDeviceIdComboBox.getSelectedIndex();
		}

		@Override
		public void enabledScanListNumber(boolean enable) {
			m_ScanListNumComboBox.setEnabled(enable);
		}
}
