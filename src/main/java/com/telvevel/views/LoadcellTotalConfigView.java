/*
 * A Swing panel for editing per-load-cell totaling settings, with absolutely positioned combo
 * boxes, weight fields and a Commit button. Each combo box takes its choices from the presenter's
 * getModel, and the presenter moves values in and out through the getters and setters. Changing
 * the load cell selection saves the widgets into the previously shown load cell, then loads the
 * newly chosen one. Commit disables every control and hands control to the presenter.
 */
package com.telvevel.views;

import com.telvevel.presenterops.LoadcellTotalConfigPresenter;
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

public class LoadcellTotalConfigView extends RootView implements LoadcellTotalConfigPresenter.View {
	private static final Logger m_logger = LoggerFactory
			.getLogger(LoadcellTotalConfigView.class);

	private PresenterInterface m_presenter;
	private JPanel m_uiPanel;

	private JComboBox<String> mTotalModeComboBox;
	private JComboBox<String> mLoadcellNumComboBox;
	private JComboBox<String> mMiniStableTimeComboBox;
	private JComboBox<String> mDropThresholdCmbox;
	private JComboBox<String> mRiseThresholdComboBox;
	JButton mCommitButton;

	/**
	 * Index of the load cell whose values the widgets currently hold; the listener saves the edits
	 * back to this index before switching.
	 */
	private int m_preLoadcellNum;
	private int m_preTotalMode;
	/**
	 * Stays false until the constructor finishes, so selection events fired while widgets are
	 * still being built are ignored.
	 */
	public boolean m_isDoneConstructedView = false;

	private JTextField mLowerBoundWeightTextField;
	private JTextField mUpperBoundWeightTextField;

	public LoadcellTotalConfigView(PresenterInterface parent) {
		m_presenter = parent;

		// A null layout means every component is placed only by its setBounds call, so moving or
		// resizing anything means editing the coordinates.
		setLayout(null);
		
		setBounds(0, 38, 643, 501);

		setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new JPanel();
		m_uiPanel
				.setToolTipText("Lower Bound Weight for Accept Total.");
		m_uiPanel.setBounds(0, 0, 616, 424);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		this.add(m_uiPanel);
		m_uiPanel.setLayout(null);

		JLabel lblLoadcellNum = new JLabel("Load Cell Number");
		lblLoadcellNum.setBounds(20, 25, 120, 14);
		m_uiPanel.add(lblLoadcellNum);
		
		mMiniStableTimeComboBox = new JComboBox<String>(m_presenter.getModel(3));
		mMiniStableTimeComboBox.setToolTipText("Minimum Stable Time Before It Can Total.");
		mMiniStableTimeComboBox.setSelectedIndex(0);
		mMiniStableTimeComboBox.setBounds(385, 40, 120, 20);
		m_uiPanel.add(mMiniStableTimeComboBox);

		mLoadcellNumComboBox = new JComboBox<String>(m_presenter.getModel(0));
		m_preLoadcellNum = 0;
		// The index is set before the listener is attached, so this initial selection does not
		// trigger a save or load.
		this.mLoadcellNumComboBox.setSelectedIndex(m_preLoadcellNum);
		ActionListener cbActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (m_isDoneConstructedView == true) {
					// When the presenter disallows updates (for instance while it pushes values in
					// through setLoadcellNum), the else branch only records the shown indices, so
					// the next user change compares against what is on screen.
					if (m_presenter.isAllowUpdateViewToModel() == true) {
						m_logger.info("LoadcellNumComboBox() = {} ",
								e.toString());
						m_logger.info("pre selected index = {} ",
								m_preLoadcellNum);

						int newIndex = mLoadcellNumComboBox
								.getSelectedIndex();

						m_logger.info("new selected index = {} ", newIndex);
						// A negative index means nothing is selected, so there is nothing to save
						// or load.
						if (newIndex >= 0) {
							// Reselecting the same load cell returns early, so its unsaved edits
							// are not overwritten by a reload from the model.
							if (m_preLoadcellNum == newIndex) {
								return;
							}

							// save the edits of the previous load cell, then show the newly selected one
							m_presenter.updateFromViewToModel(m_preLoadcellNum);
							m_presenter.updateFromModelTOView(newIndex);
							// Example: moving from load cell 0 to 2 calls
							// updateFromViewToModel(0), then updateFromModelTOView(2), and leaves
							// this field at 2; the order matters, since loading first would
							// discard load cell 0's edits.
							m_preLoadcellNum = newIndex;
						}
					} else {
						m_preTotalMode = mTotalModeComboBox.getSelectedIndex();
						m_preLoadcellNum = mLoadcellNumComboBox.getSelectedIndex();
					}
				}
			}
		};
		this.mLoadcellNumComboBox.addActionListener(cbActionListener);
		mLoadcellNumComboBox.setBounds(20, 40, 113, 20);
		m_uiPanel.add(mLoadcellNumComboBox);
				
				JLabel lblMiniStableTime = new JLabel("Minimum Stable Time in 50 milli Sec");
				lblMiniStableTime.setBounds(385, 25, 204, 14);
				m_uiPanel.add(lblMiniStableTime);
				
				mCommitButton = new JButton("Commit");
				mCommitButton.setBackground(Color.RED);
				mCommitButton.setForeground(Color.WHITE);
				mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
				mCommitButton.addActionListener(new ActionListener() {
		            @Override
		            public void actionPerformed(ActionEvent arg0) {
		            	// Every control stays disabled after the commit until
		            	// enabledAllUiItems(true) is called.
		            	enabledAllUiItems(false);
		            	// action 7: commit the load cell total configuration
		            	m_presenter.nextAction(7);

		            }
		        });
				mCommitButton.setBounds(229, 265, 146, 23);
				m_uiPanel.add(mCommitButton);
				
				JLabel lblTotalMode = new JLabel("Total Mode");
				lblTotalMode.setBounds(168, 25, 114, 14);
				m_uiPanel.add(lblTotalMode);
				m_preTotalMode = 0;
				mTotalModeComboBox = new JComboBox<String>(m_presenter
						.getModel(1));
				mTotalModeComboBox.setToolTipText("Global setting for a Device .");
				mTotalModeComboBox.setBounds(168, 40, 176, 20);
				m_uiPanel.add(mTotalModeComboBox);
								
								JLabel lblDropThreshold = new JLabel("Drop Threshold");
								lblDropThreshold.setBounds(169, 186, 113, 14);
								m_uiPanel.add(lblDropThreshold);
								
								JLabel lblInstruction = new JLabel("The following are in Percentage of Capacity. For Example, 20, means 20% of Capacity.");
								lblInstruction.setHorizontalAlignment(SwingConstants.CENTER);
								lblInstruction.setBounds(10, 161, 596, 14);
								m_uiPanel.add(lblInstruction);
								
								mDropThresholdCmbox = new JComboBox<String>(m_presenter.getModel(2));
								mDropThresholdCmbox.setToolTipText("Below % of Capacity to Qualify as Drop.");
								mDropThresholdCmbox.setBounds(169, 200, 113, 20);
								m_uiPanel.add(mDropThresholdCmbox);
								
								JLabel lblRiseThreshold = new JLabel("Rise Threshold");
								lblRiseThreshold.setBounds(321, 186, 113, 14);
								m_uiPanel.add(lblRiseThreshold);
								
								// Uses the same model index as the drop threshold box, so both
								// thresholds offer the same percentage choices.
								mRiseThresholdComboBox = new JComboBox<String>(m_presenter.getModel(2));
								mRiseThresholdComboBox.setToolTipText("Above % of Capacity to Qualify as Rise.");
								mRiseThresholdComboBox.setBounds(321, 200, 113, 20);
								m_uiPanel.add(mRiseThresholdComboBox);
								
								JLabel lblLowerBoundWeightAccept = new JLabel("Lower Bound Weight Accept");
								lblLowerBoundWeightAccept.setBounds(94, 87, 184, 14);
								m_uiPanel.add(lblLowerBoundWeightAccept);
								
								JLabel lblUpperBoundWeight = new JLabel("Upper Bound Weight Accept");
								lblUpperBoundWeight.setBounds(345, 87, 184, 14);
								m_uiPanel.add(lblUpperBoundWeight);
								
								mLowerBoundWeightTextField = new JTextField();
								// These starting texts parse as 0 and 2000 through the getters
								// until the presenter sets real values.
								mLowerBoundWeightTextField.setText("0");
								mLowerBoundWeightTextField.setBounds(91, 104, 146, 20);
								m_uiPanel.add(mLowerBoundWeightTextField);
								mLowerBoundWeightTextField.setColumns(10);
								
								mUpperBoundWeightTextField = new JTextField();
								mUpperBoundWeightTextField.setToolTipText("Upper Bound Weight for Accept Total.");
								mUpperBoundWeightTextField.setText("2000");
								mUpperBoundWeightTextField.setBounds(345, 104, 154, 20);
								m_uiPanel.add(mUpperBoundWeightTextField);
								mUpperBoundWeightTextField.setColumns(10);
										
				// Set last, so the load cell listener only reacts once every widget it reads
				// exists.
				m_isDoneConstructedView = true;
	}

	/**
	 * Revalidate recomputes component layout before repaint redraws, so changes to the components
	 * appear on screen.
	 */
	public void refresh() {
		revalidate();
		repaint();
	}

	@Override
	public void showErrorMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	
	/**
	 * Each of these setters passes the index straight to JComboBox.setSelectedIndex, which throws
	 * IllegalArgumentException if the index is below -1 or past the end of the model.
	 */
	public void setTotalMode(int index){
		this.mTotalModeComboBox.setSelectedIndex(index);
	}
	
	public int getTotaldMode(){
		return this.mTotalModeComboBox.getSelectedIndex();
	}
	
	/**
	 * Setting the index fires the load cell listener, which saves and reloads through the
	 * presenter unless the presenter reports updates disallowed.
	 */
	public void setLoadcellNum(int index){
		this.mLoadcellNumComboBox.setSelectedIndex(index);
	}
	
	/**
	 * Returns -1 when nothing is selected, as do the other index getters.
	 */
	public int getLoadcellNum(){
		return this.mLoadcellNumComboBox.getSelectedIndex();
	}
	
	public void setMiniStableTime(int index){
		this.mMiniStableTimeComboBox.setSelectedIndex(index);
	}
	
	public int getMiniStableTime(){
		return this.mMiniStableTimeComboBox.getSelectedIndex();
	}
	
	public void setDropThreshold(int index){
		this.mDropThresholdCmbox.setSelectedIndex(index);
	}
	
	public int getDropThreshold(){
		return this.mDropThresholdCmbox.getSelectedIndex();
	}
	
	public void setRiseThreshold(int index){
		this.mRiseThresholdComboBox.setSelectedIndex(index);
	}
	
	public int getRiseThreshold(){
		return this.mRiseThresholdComboBox.getSelectedIndex();
	}
	
	/**
	 * Toggles all seven input widgets plus the Commit button together; the unlabelled text and
	 * labels are left as they are.
	 */
	public void enabledAllUiItems(boolean enabled){
		mTotalModeComboBox.setEnabled(enabled);
		mLoadcellNumComboBox.setEnabled(enabled);
		mMiniStableTimeComboBox.setEnabled(enabled);
		mDropThresholdCmbox.setEnabled(enabled);
		mRiseThresholdComboBox.setEnabled(enabled);
		mLowerBoundWeightTextField.setEnabled(enabled);
		mUpperBoundWeightTextField.setEnabled(enabled);
		mCommitButton.setEnabled(enabled);
	}
	
    public void setLowerBoundWt(float weight){
    	// Float.toString writes a decimal point even for whole numbers, so 2000 appears as
    	// "2000.0".
    	this.mLowerBoundWeightTextField.setText(Float.toString(weight));
    }
	
    public float getLowerBoundWt(){
    	// Float.parseFloat ignores surrounding whitespace, so " 12 " reads as 12.0.
    	String text = this.mLowerBoundWeightTextField.getText();
    	// Any text that does not parse, such as an empty field or "abc", leaves this at 0, so the
    	// caller cannot tell a bad entry from a real zero.
    	float value= 0;
    	if (text != null) {
    		try {
    			value = Float.parseFloat(text);
    		} catch (NumberFormatException e){
    			
    		}
    	}
    	return value;
    }
    
    public void setUpperBoundWt(float weight){
    	this.mUpperBoundWeightTextField.setText(Float.toString(weight));
    }
	
    public float getUpperBoundWt(){
    	// Same parsing as getLowerBoundWt: unparsable text yields 0 and " 2000 " yields 2000.0.
    	String text = this.mUpperBoundWeightTextField.getText();
    	float value= 0;
    	if (text != null) {
    		try {
    			value = Float.parseFloat(text);
    		} catch (NumberFormatException e){
    			
    		}
    	}
    	return value;
    }
    
    public void enabledLoadcellNumber(boolean enabled){
    	// Only the load cell selector is toggled here, which lets switching between load cells be
    	// blocked while the other settings stay editable.
    	mLoadcellNumComboBox.setEnabled(enabled);
    }
}
