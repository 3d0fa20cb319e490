/*
 * Shows the calibration record text for one load cell chosen in a combo box. The presenter fills
 * the combo box through getModel(0) and pushes record text in through setText, which replaces the
 * read-only text area and then revalidates and repaints the panel. A user's selection is passed to
 * the presenter's updateFromModelTOView with the new index. That happens only after construction
 * has finished, and only when the index differs from the last one passed, which m_preSensorID
 * tracks.
 */
package com.telvevel.views;

import com.telvevel.presenterops.LoadcellCalRecordsPresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loadcell calibration records report UI.
 * 
 */
public class LoadcellCalRecordsView extends RootView implements LoadcellCalRecordsPresenter.View {

	private static final Logger m_logger = LoggerFactory.getLogger(LoadcellCalRecordsView.class);

	private PresenterInterface m_presenter;
	private JPanel m_uiPanel;

	private JComboBox<String> m_sensorIDComboBox;
	JTextArea m_textArea;

	/**
	 * Index last passed to the presenter. It starts at 0 to match the initial selection, so
	 * choosing the first entry again sends nothing.
	 */
	private int m_preSensorID;

	// This is required for sensor ID action listener to know if it has finished
	// construct the View. When user select a sensor ID, listener verify this variable
	// before updating the view, so nothing is updated during construction.
	public boolean m_isDoneConstructedView = false;

	public LoadcellCalRecordsView(PresenterInterface parent) {
		
		m_presenter = parent;
		this.setLayout(null);
		this.setBounds(0, 38, 643, 501);
		this.setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(0, 0, 633, 490);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		this.add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		JLabel lblSensorID = new JLabel("Load Cell Number");
		lblSensorID.setBounds(251, 24, 113, 14);
		m_uiPanel.add(lblSensorID);
		
		m_sensorIDComboBox = new JComboBox<String>( m_presenter.getModel(0) );
		
		m_preSensorID = 0;
		// This runs before the listener is attached and while m_isDoneConstructedView is still
		// false, so the initial selection never reaches the presenter.
		m_sensorIDComboBox.setSelectedIndex(m_preSensorID);
		ActionListener spNumActionListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				if( true == m_isDoneConstructedView) {
					m_logger.info("m_sensorIDComboBox() = {} ", e.toString());
					m_logger.info("pre selected index = {} ", m_preSensorID);
					
					int selectedIndex = m_sensorIDComboBox.getSelectedIndex();
					
					m_logger.info("new selected index = {} ", selectedIndex);
					
					// Skips -1 (no selection) and repeats. With m_preSensorID at 0, choosing index
					// 2 calls the presenter with 2 and stores 2; choosing 2 again does nothing. A
					// setSensorID call that changes the index also fires this listener, so it
					// reaches the presenter the same way.
					if( selectedIndex >= 0 && m_preSensorID != selectedIndex ){
						
						m_presenter.updateFromModelTOView(selectedIndex);
						m_preSensorID = selectedIndex;
					}
				}				
			}
		};
		
		m_sensorIDComboBox.addActionListener(spNumActionListener);
		
		m_sensorIDComboBox.setBounds(251, 47, 98, 20);
		m_uiPanel.add(m_sensorIDComboBox);
		
		m_textArea = new JTextArea();
		m_textArea.setEditable(false);
		m_textArea.setBounds(32, 112, 575, 367);
		m_uiPanel.add(m_textArea);
		
		// Set last, so that no selection event during construction can call into the presenter.
		m_isDoneConstructedView = true;
		
	}

	public void refresh() {
		
		this.revalidate();
		this.repaint();
	}

	@Override
	public void setSensorID(int sensorID) {
		
		m_sensorIDComboBox.setSelectedIndex( sensorID );
	}

	@Override
	public int getSensorID() {
		
		return m_sensorIDComboBox.getSelectedIndex();
	}

	@Override
	public void showErrorMsg(String msg) {

		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The combo box is the only control that can be disabled here, so this behaves exactly like
	 * enabledSensorID.
	 */
	@Override
	public void enabledAllUiItems(boolean enabled) {
		
		m_sensorIDComboBox.setEnabled(enabled);
	}
	
	@Override
	public void enabledSensorID(boolean enabled) {
		
		m_sensorIDComboBox.setEnabled(enabled);
	}
	
	@Override
	public void setText(String text) {
		
		m_textArea.setText(text);
		refresh();
	}
}
