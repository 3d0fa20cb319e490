/*
 * Runs the screens of a tension recalibration wizard as a passive view. Each button press or rope
 * selection goes to the parent presenter as an integer code through nextAction, or through cancel
 * or finish. The presenter calls back through the TensionReCalPresenter.View methods to set texts,
 * show or hide controls per step, fill the rope list, and push live readings and the calibration
 * table. The upper panel holds the step controls and readings, and a CalPointTableView sits below
 * it. A flag is raised whenever the presenter refills or selects the rope list, and the next
 * selection event with a valid index clears it instead of being forwarded.
 */
package com.telvevel.views;

import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.CalGuiTableModel;
import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.TensionReCalPresenter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TensionReCalView extends RootView implements TensionReCalPresenter.View {
	public  static final int[]COMBO_INDEX_TO_UNIT = new int[]{13,
		14,
		6,
	};
	
	private PresenterInterface m_parent;
	private JPanel m_uiPanel;
	private JLabel m_calStepLabel;
	private JComboBox<String> m_ropeNameComboBox;
	private JButton m_actionButton;
	private JButton m_cancelButton;
	private JButton m_finishButton;
	private JTextField m_testWeightTextField;
	private JLabel m_testWeightLabel;
	private JLabel m_CCalNumberHeaderLabel;
	private JLabel m_CCalNumberValueLabel;
	/**
	 * Stays false until the end of the constructor, and the combo listener forwards nothing while
	 * it is false.
	 */
	private boolean m_isDoneConstructedView = false;

	/**
	 * Raised by updateRopeName and setRopeNameSelectedIndex; the combo listener consumes it on the
	 * next event with a non-negative selected index instead of calling nextAction.
	 */
	private boolean m_ignoreSelection = false;
	private JLabel m_adcLabel;
	private JLabel m_tensionValueLabel;
	private CalPointTableView m_calTableView;

	/**
	 * Rejects any text Float.parseFloat cannot parse, such as "" or "abc", while "2.5", "-1" and
	 * "1e3" pass; a false result makes Swing keep focus in the field.
	 */
	class FloatInputVerifier extends InputVerifier {
	  @Override
	  public boolean verify(final JComponent input) {
		final JTextField textField = (JTextField) input;
		boolean result = true;
		try {
		  Float.parseFloat(textField.getText());
		} catch (NumberFormatException ise) {
		  result = false;
		}
		if (!result) {
			// The dialog is queued with invokeLater so it opens after verify has returned, not
			// during the focus change being verified.
			final Runnable r = new Runnable() {
				  @Override
				public void run() {
				    JOptionPane.showMessageDialog(textField, "Please enter numberic value.", "Error: Invalid Numberic Input", JOptionPane.ERROR_MESSAGE);
				  }
				};
				SwingUtilities.invokeLater(r);
		}
		return result;
	  }
	}
	
	/**
	 * Accepts only text that parses as an int and is not 0: "12" passes, while "0", "1.5" and ""
	 * fail.
	 */
	class RopeNameInputVerifier extends InputVerifier {
	  @Override
	  public boolean verify(final JComponent input) {
		final JTextField textField = (JTextField) input;
		boolean result = true;
		try {
		  int num = Integer.parseInt(textField.getText());
		  if( num == 0 ) result = false;
		} catch (NumberFormatException ise) {
		  result = false;
		}
		if (!result) {
			final Runnable r = new Runnable() {
				  @Override
				public void run() {
				    JOptionPane.showMessageDialog(textField, "Please enter numeric digit only and must greater than 0.", "Error: Invalid Input", JOptionPane.ERROR_MESSAGE);
				  }
				};
				SwingUtilities.invokeLater(r);
		}
		return result;
	  }
	}

	/**
	 * Builds a fixed absolute layout of 565 by 424: the control panel takes the top 245 pixels and
	 * the calibration table starts at y 246 below it.
	 */
	public TensionReCalView(PresenterInterface parent) {
		super();
		m_parent = parent;
		setLayout(null);
		setBounds(0,0,565, 424);
		setBackground(CustomColor.BACKGROUND);
		
		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(0,0,565, 245);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);
		
		m_calStepLabel = new JLabel("Step 1. Select Wire Rope");
		m_calStepLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_calStepLabel.setBounds(202,11,254,22);
		m_uiPanel.add(m_calStepLabel);
		
		JLabel ropeNum_label = new JLabel("Rope Properties");
		ropeNum_label.setBounds(21, 32, 118, 14);
		m_uiPanel.add(ropeNum_label);

		m_actionButton = new JButton("Select Wire Rope");
		m_actionButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_actionButton.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
		// The button's label changes per step, but it always sends the same code, and the
		// presenter decides what that code means in the current step.
		m_actionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				m_parent.nextAction(199);
			}
		});
		m_actionButton.setBounds(139, 189, 317, 23);
		m_uiPanel.add(m_actionButton);
		
		m_ropeNameComboBox = new JComboBox<String>();
		m_ropeNameComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A selection index of -1, as when the list is cleared, is never forwarded and
				// never clears the ignore flag.
				if(m_isDoneConstructedView){
					int n = m_ropeNameComboBox.getSelectedIndex(); 
					if(!m_ignoreSelection){
						if(n >= 0){
							m_parent.nextAction(-2);
						}
					}else{
						if(n >= 0) m_ignoreSelection = false;
					}
				}
			}
		});
		m_ropeNameComboBox.setBounds(21, 50, 118, 20);
		m_uiPanel.add(m_ropeNameComboBox);
		
		m_cancelButton = new JButton("Cancel");
		m_cancelButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_cancelButton.setForeground(Color.WHITE);
		m_cancelButton.setBackground(Color.RED);
		m_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_parent.cancel();
			}
		});
		m_cancelButton.setBounds(18, 189, 89, 23);
		m_uiPanel.add(m_cancelButton);
		
		m_finishButton = new JButton("Finish");
		m_finishButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_finishButton.setForeground(Color.WHITE);
		m_finishButton.setBackground(Color.RED);
		m_finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				m_parent.finish();
			}
		});
		m_finishButton.setBounds(466, 189, 89, 23);
		m_uiPanel.add(m_finishButton);
		
		m_testWeightLabel = new JLabel("Test Tension");
		m_testWeightLabel.setBounds(250, 84, 111, 14);
		m_uiPanel.add(m_testWeightLabel);
		
		m_testWeightTextField = new JTextField();
		// Focus cannot leave this field while its text fails to parse as a float.
		m_testWeightTextField.setInputVerifier(new FloatInputVerifier());
		m_testWeightTextField.setBounds(250, 98, 111, 20);
		m_uiPanel.add(m_testWeightTextField);
		m_testWeightTextField.setColumns(10);
		
		m_CCalNumberHeaderLabel = new JLabel("Constant Cal Number:");
		m_CCalNumberHeaderLabel.setBounds(250, 129, 128, 14);
		m_uiPanel.add(m_CCalNumberHeaderLabel);
		
		m_CCalNumberValueLabel = new JLabel("0");
		m_CCalNumberValueLabel.setBounds(291, 148, 87, 14);
		m_uiPanel.add(m_CCalNumberValueLabel);
		
		JLabel adcCountLabel = new JLabel("ADC Count:");		
		adcCountLabel.setBounds(21, 223, 69, 14);
		m_uiPanel.add(adcCountLabel);
		
		m_adcLabel = new JLabel("");
		m_adcLabel.setBounds(95, 223, 81, 14);
		m_uiPanel.add(m_adcLabel);
		
		JLabel lblTension = new JLabel("Tension: ");
		lblTension.setBounds(191, 223, 57, 14);
		m_uiPanel.add(lblTension);
		
		m_tensionValueLabel = new JLabel("");
		m_tensionValueLabel.setBounds(257, 223, 86, 14);
		m_uiPanel.add(m_tensionValueLabel);
		//-- calibrate table ---------
		ActionListener updateListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				m_parent.nextAction(3000);
			}
		};
		ActionListener saveNexitListener = new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent event) {
				m_parent.nextAction(3001);
			}
		};
		m_calTableView = new CalPointTableView(updateListener, saveNexitListener);
		m_calTableView.setBounds(17, 246, 481, 177);
		add(m_calTableView);
		m_isDoneConstructedView = true;
	}
	
	
	public void refresh() {
		revalidate(); 
		repaint();
	}
	
	@Override
	public void setTestWeight(float w){
		m_testWeightTextField.setText(Float.toString(w));
	}
	
	@Override
	public float getTestWeight(){
		String testWStr = m_testWeightTextField.getText();
		if( testWStr == null ) testWStr = "1.0";
		float fv = Float.parseFloat(testWStr);
		return fv;
	}
	
	@Override
	public void setTestWeightLabelText(String labelStr){
		m_testWeightLabel.setText(labelStr);
	}
	
	@Override
	public void setActionButtonText(String labelStr){
		m_actionButton.setText(labelStr);
	}
	
	@Override
	public void setCalStepText(String labelStr){
		m_calStepLabel.setText(labelStr);
	}
	
	@Override
	public int getRopeNameSelectedIndex(){
		return m_ropeNameComboBox.getSelectedIndex();
	}
	
	@Override
	public void promt_user_press_cal_switch(){
    	JOptionPane.showMessageDialog(this,
    		    "Scale Not Allow to Calibrate Loadcell. \n Please Press Cal Switch to Continue.",
    		    "Require Pressed Cal Switch",
    		    JOptionPane.WARNING_MESSAGE);
	}
	
	@Override
	public void dynamicPresentViewComponents(SensorCalInfo scratchCalInfo, SensorCalInfo focusedCalInfo){
		
		// show or hide components according to the current calibration step
		switch(scratchCalInfo.getUiStep()){
		case -4:
			m_ropeNameComboBox.setEnabled(true);
			setCalStepText("Step 1. Select Wire Rope");
			setActionButtonText("Select Wire Rope");
			m_testWeightLabel.setVisible(false);
			m_testWeightTextField.setVisible(false);
			m_finishButton.setVisible(false);
			m_CCalNumberHeaderLabel.setVisible(false);
			m_CCalNumberValueLabel.setVisible(false);
			m_cancelButton.setVisible(false);
			break;
		case 0:
			m_ropeNameComboBox.setEnabled(true);
			setCalStepText("Step 1. Select Wire Rope");
			setActionButtonText("Select Wire Rope");
			m_testWeightLabel.setVisible(false);
			m_testWeightTextField.setVisible(false);
			m_finishButton.setVisible(false);
			m_CCalNumberHeaderLabel.setVisible(false);
			m_CCalNumberValueLabel.setVisible(false);
			m_cancelButton.setVisible(false);
			break;
		// Steps 2 and 6 reveal Cancel and lock the rope list, while step 4 only reveals Cancel.
		case 2:
			m_cancelButton.setVisible(true);
			m_ropeNameComboBox.setEnabled(false);
			break;
		case 4:
			m_cancelButton.setVisible(true);
			break;
		case 6:{
			m_cancelButton.setVisible(true);
			m_ropeNameComboBox.setEnabled(false);
		}
			break;
		case 8:{
			// The test tension input appears from step 8 on, until steps -4 or 0 hide it again.
			m_testWeightLabel.setVisible(true);
			m_testWeightTextField.setVisible(true);
		}
			break;
		case 13:{		
			m_cancelButton.setVisible(false);
			m_finishButton.setVisible(false);
		}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void setFinishButtonVisible(boolean b){
		m_finishButton.setVisible(b);
	}
	
	@Override
	public void showErrorMsg(String msg){
		JOptionPane.showMessageDialog(this,
			    msg,
			    "Calibration Error",
			    JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void displayCCal( String cCal ) {
		// Reveals the constant cal labels that steps -4 and 0 hide.
		m_CCalNumberValueLabel.setText(cCal);
		m_CCalNumberHeaderLabel.setVisible(true);
		m_CCalNumberValueLabel.setVisible(true);
	}
	
	@Override
	public void enabledAllUiItems(boolean b) {
		// Only the rope list and the action button are affected; Cancel, Finish and the test
		// tension field keep their state.
		m_ropeNameComboBox.setEnabled(b);
		m_actionButton.setEnabled(b);
	}

	@Override
	public void updateRopeName(Vector<String> vRopeNames){
		// The cast holds because the no-argument JComboBox constructor creates a
		// DefaultComboBoxModel.
		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)m_ropeNameComboBox.getModel();
		// Raised before clearing so that the selection events caused by refilling the list are
		// swallowed rather than forwarded.
		m_ignoreSelection = true;
		model.removeAllElements();
		for(String ropeName: vRopeNames){
			m_ignoreSelection = true;
			model.addElement(ropeName);
		}
	}

	@Override
	public void setRopeNameSelectedIndex(int n) {
		m_ignoreSelection = true;
		// An index at or beyond the list size leaves the selection unchanged, but the ignore flag
		// stays raised; -1 clears the selection.
		if(m_ropeNameComboBox.getModel().getSize() > n){  
			m_ropeNameComboBox.setSelectedIndex(n);
		}
	}

	@Override
	public void displayCurrentADC(String adcStr) {
		m_adcLabel.setText(adcStr);
	}

	@Override
	public void displayCurrentValue(String valueStr) {
		m_tensionValueLabel.setText(valueStr);
	}

	@Override
	public void displayCalHeader(String text) {
		// refresh revalidates and repaints so the new header text is laid out and drawn.
		if(m_calTableView != null) m_calTableView.displayCalInfoHeader(text);
		refresh();
	}
	
	@Override
	public void updateCalTable(CalGuiTableModel model){
		// Unlike displayCalHeader, these delegates do not check m_calTableView for null; the
		// constructor always creates it.
		this.m_calTableView.updateTable(model);
	}

	@Override
	public void setUpdateButtonVisible(boolean b) {
		this.m_calTableView.setUpdateButtonVisible(b);
	}

	@Override
	public void setSaveButtonVisible(boolean b) {
		this.m_calTableView.setSaveButtonVisible(b);
	}

	@Override
	public void setCalTableVisible(boolean b) {
		this.m_calTableView.setCalTableVisible(b);
	}

	@Override
	public void setCalTableEnable(boolean b) {
		this.m_calTableView.setTableEnable(b);
	}

}
