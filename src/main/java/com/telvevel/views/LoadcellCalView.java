/*
 * Builds the step-by-step load cell calibration screen: combo boxes and fields for load cell ID,
 * unit, capacity, count-by and test weight, live ADC and weight labels, and a CalPointTableView
 * for the calibration points. Every user action goes to the presenter: the action button and the
 * table buttons go through nextAction with fixed codes, and Cancel and Finish go through cancel()
 * and finish(). The presenter then drives the screen. It calls dynamicPresentViewComponents with
 * step numbers to reveal and lock controls, uses the setters to relabel them, and uses the getters
 * to read what the user entered. The capacity and test weight fields share a float input verifier.
 */
package com.telvevel.views;

import com.telvevel.model.prototype.CalGuiTableModel;
import com.telvevel.presenterops.LoadcellCalPresenter;
import com.telvevel.presenterops.PresenterInterface;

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

/**
 * Main loadcell calibration interface.
 * 
 */
public class LoadcellCalView extends RootView implements LoadcellCalPresenter.View{
	
	/**
	 * Supplies the combo box lists through getModel and receives every button and table action.
	 */
	private PresenterInterface m_parent;

	private JPanel m_uiPanel;
	
	// row 1
	private JLabel m_calStepLabel;
	
	// row 2
	private JLabel m_unitLabel;
	private JLabel m_capacityLabel;
	private JLabel m_countbyLabel;
	
	// row 3
    private JTextField m_capacityTextField;
    private JComboBox<String> m_unitComboBox;
    private JComboBox<String> m_countByComboBox;
    private JComboBox<String> m_loadcellIDComboBox;

	// row 4
	private JButton m_actionButton;
	private JButton m_cancelButton;
	private JButton m_finishButton;

	// row 5
	private JTextField m_testWeightTextField;
	private JLabel m_testWeightLabel;
	private JLabel m_CCalNumberHeaderLabel;
	/**
	 * Starts as "0" and stays hidden from step 0 until displayCCal fills it in.
	 */
	private JLabel m_CCalNumberValueLabel;
	
	// row 6
	private JLabel m_adcLabel;
	private JLabel m_weightValueLabel;
	
	private CalPointTableView m_calTableView;
	
	/**
	 * Accepts text only when Float.parseFloat succeeds, so "12.5" passes and "abc" fails.
	 * Returning false makes Swing keep focus in the field, so the user must correct the text
	 * before moving on. The dialog is anchored to the field that failed.
	 */
	class FloatInputVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            
        	final JTextField textField = (JTextField) input;
            
        	boolean result = false;
            try {
                Float.parseFloat(textField.getText());
                result = true;
             } catch (NumberFormatException e) {
            	 result = false;
             }

            // show the error dialog later on the EDT, after verification has returned
            if (!result) { 
                Runnable runnable = new Runnable() {
                		public void run() {
                			JOptionPane.showMessageDialog(textField,
                    		    "Please enter numberic value.", "Error: Invalid Numberic Input",
                    		    JOptionPane.ERROR_MESSAGE);
                		}
                };
                SwingUtilities.invokeLater(runnable);
            }
            
            return result;
        }
    }

	public LoadcellCalView(PresenterInterface parent) {
		
		m_parent = parent;
		this.setLayout(null);
		this.setBounds(0, 0, 565, 424);
		this.setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new JPanel();
		// This upper panel is 244 pixels tall and holds the step controls. The point table is
		// added directly to this view at y=246, just below it.
		m_uiPanel.setBounds(0, 0, 565, 244);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		this.add(m_uiPanel);
		m_uiPanel.setLayout(null);

		// begin row 1
		m_calStepLabel = new JLabel("Step 1. Selected Load Cell ID");
		m_calStepLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_calStepLabel.setBounds(202, 11, 254, 22);
		m_uiPanel.add(m_calStepLabel);
		
		JLabel lblLoadcellId = new JLabel("Load Cell ID");
		lblLoadcellId.setBounds(21, 32, 86, 14);
		m_uiPanel.add(lblLoadcellId);
		
		m_unitLabel = new JLabel("Unit");
		m_unitLabel.setBounds(21, 81, 46, 14);
		m_uiPanel.add(m_unitLabel);
		
		// The getModel index picks which list the presenter supplies. In this view, 0 fills the
		// load cell ID box, 1 the unit box and 2 the count-by box.
		m_unitComboBox = new JComboBox<String>( m_parent.getModel(1) );
		m_unitComboBox.setSelectedIndex(0);
		m_unitComboBox.setBounds(21, 95, 86, 20);
		m_uiPanel.add(m_unitComboBox);
		
		m_capacityLabel = new JLabel("Capacity");
		m_capacityLabel.setBounds(21, 126, 65, 14);
		m_uiPanel.add(m_capacityLabel);
		
		m_capacityTextField = new JTextField();
		m_capacityTextField.setInputVerifier(new FloatInputVerifier());
		
		m_capacityTextField.setBounds(21, 142, 86, 20);
		m_uiPanel.add(m_capacityTextField);
		m_capacityTextField.setColumns(10);
		
		m_countbyLabel = new JLabel("Countby");
		m_countbyLabel.setBounds(139, 32, 65, 14);
		m_uiPanel.add(m_countbyLabel);
		
		m_countByComboBox = new JComboBox<String>( m_parent.getModel(2) );
		m_countByComboBox.setBounds(139, 51, 70, 20);
		m_uiPanel.add(m_countByComboBox);
		// END row 1
				
		// begin row 4
		m_actionButton = new JButton("Set Loadcell ID");
		m_actionButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_actionButton.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
		// Sends code 199 at every step, whatever the button currently reads. Only its label
		// changes, through setActionButtonText.
		m_actionButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
                // inform presenter
				m_parent.nextAction(199);
			}
		});
		m_actionButton.setBounds(139, 189, 317, 23);
		m_uiPanel.add(m_actionButton);
		
		m_loadcellIDComboBox = new JComboBox<String>( m_parent.getModel(0) );
		m_loadcellIDComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		m_loadcellIDComboBox.setBounds(21, 50, 86, 20);
		m_uiPanel.add(m_loadcellIDComboBox);
		// END row 4
		
		m_cancelButton = new JButton("Cancel");
		m_cancelButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_cancelButton.setForeground( Color.WHITE );
		m_cancelButton.setBackground( Color.RED );
		m_cancelButton.addActionListener( new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// inform presenter
				m_parent.cancel();
			}
		});
		m_cancelButton.setBounds( 18, 189, 89, 23 );
		m_uiPanel.add(m_cancelButton);

		m_finishButton = new JButton("Finish");
		m_finishButton.setFont( new Font("Tahoma", Font.BOLD, 13) );
		m_finishButton.setForeground( Color.WHITE );
		m_finishButton.setBackground( Color.RED );
		m_finishButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Inform presenter
				m_parent.finish();
			}
		});
		m_finishButton.setBounds( 466, 189, 89, 23 );
		m_uiPanel.add( m_finishButton );
		
		// begin row 5
		m_testWeightLabel = new JLabel("Test Weight");
		m_testWeightLabel.setBounds(250, 81, 111, 14);
		m_uiPanel.add( m_testWeightLabel );
		
		m_testWeightTextField = new JTextField();
		m_testWeightTextField.setInputVerifier(new FloatInputVerifier());
		m_testWeightTextField.setBounds(250, 95, 111, 20);
		m_uiPanel.add( m_testWeightTextField );
		m_testWeightTextField.setColumns(10);

		m_CCalNumberHeaderLabel = new JLabel("Constant Cal Number:");
		m_CCalNumberHeaderLabel.setBounds( 250, 126, 128, 14 );
		m_uiPanel.add( m_CCalNumberHeaderLabel );
		
		m_CCalNumberValueLabel = new JLabel("0");
		m_CCalNumberValueLabel.setBounds( 291, 145, 87, 14 );
		m_uiPanel.add( m_CCalNumberValueLabel );
		// END row 5
		
		// begin row 6
		JLabel adcCountLabel = new JLabel("ADC count:");
		adcCountLabel.setBounds(21, 223, 70, 14);
		m_uiPanel.add(adcCountLabel);
		
		m_adcLabel = new JLabel("");
		m_adcLabel.setBounds(101, 223, 103, 14);
		m_uiPanel.add(m_adcLabel);
		
		JLabel lblWeight = new JLabel("Weight: ");
		lblWeight.setBounds(191, 223, 57, 14);
		m_uiPanel.add(lblWeight);
		
		m_weightValueLabel = new JLabel("");
		m_weightValueLabel.setBounds(257, 223, 86, 14);
		m_uiPanel.add(m_weightValueLabel);
		// END row 6
		
		ActionListener updateListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				m_parent.nextAction(3000);
			}
		};

		ActionListener saveNexitListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				m_parent.nextAction(3001);
			}
		};

		m_calTableView = new CalPointTableView(updateListener, saveNexitListener);
		m_calTableView.setBounds(17, 246, 481, 177);
		this.add(m_calTableView);

	}
	
	/**
	 * displayCalHeader calls this after changing the table header, so the new header is laid out
	 * and painted.
	 */
	public void refresh() {
		
		this.revalidate();
		this.repaint();
	}

	@Override
	public void setCapapcity(float cap) {
		
		m_capacityTextField.setText( Float.toString(cap) );
	}

	@Override
	public float getCapapcity() {
		
		// Null text falls back to 1.0. Any other text that Float.parseFloat rejects throws
		// NumberFormatException to the caller, because the verifier only checks when focus leaves
		// the field.
		String capStr = m_capacityTextField.getText();
		if (capStr == null) {
			capStr = "1.0";
		}
		
		float fv = Float.parseFloat(capStr);

		return fv;
	}

	@Override
	public void setTestWeight(float weight) {

		m_testWeightTextField.setText( Float.toString(weight) );
	}

	@Override
	public float getTestWeight() {
		
		// Parses the same way as getCapapcity, including the 1.0 fallback for null and the
		// exception on text that does not parse.
		String testWStr = m_testWeightTextField.getText();
		if (testWStr == null) {
			testWStr = "1.0";
		}
		
		float fv = Float.parseFloat(testWStr);

		return fv;
	}

	@Override
	public void setTestWeightLabelText(String labelStr) {
		
		m_testWeightLabel.setText( labelStr );
	}

	@Override
	public void setActionButtonText(String labelStr) {
		
		m_actionButton.setText( labelStr );
	}

	@Override
	public void setCalStepText(String labelStr) {
		
		m_calStepLabel.setText( labelStr );
	}

	@Override
	public void setUnit(int unit) {

		m_unitComboBox.setSelectedIndex( unit );
	}

	@Override
	public int getUnit() {
		
		return m_unitComboBox.getSelectedIndex();
	}

	@Override
	public int getLoadcellID() {
		
		return m_loadcellIDComboBox.getSelectedIndex();
	}

	@Override
	public void setCBSelection(int cbSelection) {
		
		 m_countByComboBox.setSelectedIndex( cbSelection );		
	}

	@Override
	public int getCBSelection() {
		
		return m_countByComboBox.getSelectedIndex();
	}

	@Override
	public void setCountBy(Vector<String> vCountBy) {

		// The cast works only when the count-by model is a DefaultComboBoxModel, which JComboBox
		// builds itself when given an array or Vector. Refilling the list in place makes the first
		// added entry the selection. For example, a refill with "1","2","5" leaves getCBSelection
		// returning 0, and an empty vector leaves -1.
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) m_countByComboBox.getModel();
		model.removeAllElements();
		for( String str : vCountBy ) {
			model.addElement(str);
		}
	}

	@Override
	public void promt_user_press_cal_switch() {

		JOptionPane.showMessageDialog( this, "Scale Not Allow to Calibrate Loadcell. \n Please Press Cal Switch to Continue.",
				"Require Pressed Cal Switch", JOptionPane.WARNING_MESSAGE );
	}

	@Override
	public void dynamicPresentViewComponents(int uiCalStep) {
		
		// Each step adds to the screen's current state rather than setting all of it. Step 0
		// resets to the load-cell-ID-only layout; 2 reveals unit and capacity; 4 locks those and
		// reveals count-by; 6 locks load cell ID and count-by; 8 reveals test weight; 13 hides
		// Cancel and Finish. The order matters: calling step 4 without step 2 first would leave
		// unit and capacity hidden. Any value not listed, including every odd number, changes
		// nothing.
		switch( uiCalStep ) {
			case 0:
				m_loadcellIDComboBox.setEnabled(true);
				setCalStepText("Step 1. Selected Load Cell ID");
				setActionButtonText("Set Load Cell ID");
				m_unitLabel.setVisible( false );
				m_unitComboBox.setVisible( false );
				m_countbyLabel.setVisible( false );
				m_countByComboBox.setVisible( false );
				m_capacityLabel.setVisible( false );
				m_capacityTextField.setVisible(false);
				m_testWeightLabel.setVisible(false);
				m_testWeightTextField.setVisible(false);
				m_finishButton.setVisible( false );
				m_CCalNumberHeaderLabel.setVisible(false);
				m_CCalNumberValueLabel.setVisible(false);
				m_cancelButton.setVisible(false);

				break;
			case 2:
				m_cancelButton.setVisible(true);
    		
				m_loadcellIDComboBox.setEnabled(false);
				m_unitLabel.setVisible(true);
				m_unitComboBox.setVisible(true);
				m_unitComboBox.setEnabled(true);
				m_capacityLabel.setVisible( true );
				m_capacityTextField.setVisible( true );
				m_capacityTextField.setEnabled(true);
			    break;
			case 4:
				m_cancelButton.setVisible(true);
    		
				m_unitComboBox.setEnabled(false);
				m_capacityTextField.setEnabled(false);
			    
				m_countbyLabel.setVisible( true );
				m_countByComboBox.setVisible( true );
				m_countByComboBox.setEnabled(true);
			    break;
			case 6:
				m_cancelButton.setVisible(true);
				
			    m_loadcellIDComboBox.setEnabled(false);
			    m_countByComboBox.setEnabled(false);

			    break;
			case 8:
				// Only shows the test weight field. It keeps the enabled state it was built with.
				m_testWeightLabel.setVisible(true);
				m_testWeightTextField.setVisible(true);
			    break;
			case 13:
				m_cancelButton.setVisible(false);
				m_finishButton.setVisible(false);
			    break;
			default:
				break;
		}
	}

	/**
	 * The step switch only ever hides the Finish button, so this method is the only place it is
	 * shown.
	 */
	@Override
	public void setFinishButtonVisible(boolean visible) {
		
		m_finishButton.setVisible(visible);
	}

	@Override
	public void showErrorMsg(String msg) {
		
		JOptionPane.showMessageDialog(this, msg, "Calibration Error", JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void displayCCal(String cCal) {

		m_CCalNumberValueLabel.setText(cCal);
		// Reveals both the header and the value, because step 0 hides them.
		m_CCalNumberHeaderLabel.setVisible(true);
		m_CCalNumberValueLabel.setVisible(true);
	}

	/**
	 * Toggles only the load cell ID box and the action button. Unit, capacity, count-by, test
	 * weight, Cancel, Finish and the table keep whatever state they had.
	 */
	@Override
	public void enabledAllUiItems(boolean enabled) {
		
		m_loadcellIDComboBox.setEnabled(enabled);
		m_actionButton.setEnabled(enabled);
	}

	@Override
	public void displayCurrentADC(String adcStr) {

		m_adcLabel.setText(adcStr);
	}

	@Override
	public void displayCurrentValue(String valueStr) {

		m_weightValueLabel.setText(valueStr);
	}
	
	@Override
	public void displayCalHeader(String text) {
		
		if (null != m_calTableView) {
			m_calTableView.displayCalInfoHeader(text);
		}
		
		refresh();
	}

	/**
	 * This method and the table visibility and enable methods below pass straight to the
	 * CalPointTableView built in the constructor.
	 */
	@Override
	public void updateCalTable(CalGuiTableModel model) {
		
		m_calTableView.updateTable(model);
	}
	
	@Override
	public void setUpdateButtonVisible(boolean visible) {
		
		m_calTableView.setUpdateButtonVisible( visible );
	}

	@Override
	public void setSaveButtonVisible(boolean visible) {
		
		m_calTableView.setSaveButtonVisible( visible );
	}

	@Override
	public void setCalTableVisible(boolean visible) {
		
		m_calTableView.setCalTableVisible( visible );
	}

	@Override
	public void setCalTableEnable(boolean enabled) {
		
		m_calTableView.setTableEnable(enabled);
	}

}
