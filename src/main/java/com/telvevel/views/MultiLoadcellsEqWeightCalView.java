/*
 * Panel that walks the user through calibrating several load cells together with one test weight.
 * Four check boxes pick the cells, then the unit, capacity, count-by and test-weight inputs appear
 * in turn. The presenter drives the flow by calling dynamicPresentViewComponents with a step
 * number, which reveals or locks controls. The action, Cancel and Finish buttons send
 * nextAction(0), cancel and finish back to the presenter. Values move through the View getters and
 * setters as selected indexes or parsed floats, while live readings, the constant cal number and
 * messages are pushed in through the display and setText methods.
 */
package com.telvevel.views;

import com.telvevel.presenterops.MultiLoadcellsEqualWeightCalPresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MultiLoadcellsEqWeightCalView extends RootView implements MultiLoadcellsEqualWeightCalPresenter.View {

	/**
	 * Source of the unit and count-by entries and receiver of all button clicks; it is assigned
	 * once, in the constructor.
	 */
	private PresenterInterface m_presenter;
	private JTextArea m_textArea;
	private JPanel m_uiPanel;
	private JLabel m_calStepLabel;
	private JLabel m_unitLabel;
	private JLabel m_capacityLabel;
	private JLabel m_countbyLabel;
	private JTextField m_capacityTextField;
	private JComboBox<String> m_unitComboBox;
	private JComboBox<String> m_countByComboBox;
	private JButton m_actionButton;
	private JButton m_cancelButton;
	private JButton m_finishButton;
	private JTextField m_testWeightTextField;
	private JLabel m_testWeightLabel;
	private JLabel m_CCalNumberHeaderLabel;
	private JLabel m_CCalNumberValueLabel;
	private JLabel m_adcLabel;
	private JLabel m_weightValueLabel;
	/**
	 * Check boxes labelled 1 to 4 map to load-cell IDs 0 to 3 in getSelectedLoadcellIDs. They have
	 * package access rather than private.
	 */
	JCheckBox m_chckbxLc1;
	JCheckBox m_chckbxLc2;
	JCheckBox m_chckbxLc3;
	JCheckBox m_chckbxLc4;

	/**
	 * Create the panel.
	 */
	public MultiLoadcellsEqWeightCalView(PresenterInterface parent) {
		m_presenter = parent;

		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(0, 0, 565, 246);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);

		m_calStepLabel = new JLabel("Step 1. Selected Load Cells");
		m_calStepLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_calStepLabel.setBounds(172, 11, 383, 22);
		m_uiPanel.add(m_calStepLabel);

		JLabel lblLoadcellId = new JLabel("Load Cells");
		lblLoadcellId.setHorizontalAlignment(SwingConstants.RIGHT);
		lblLoadcellId.setBounds(139, 54, 65, 14);
		m_uiPanel.add(lblLoadcellId);

		m_unitLabel = new JLabel("Unit");
		m_unitLabel.setBounds(18, 34, 46, 14);
		m_uiPanel.add(m_unitLabel);

		// Model index 0 supplies the units. Selecting index 0 needs at least one entry, or
		// JComboBox throws IllegalArgumentException.
		m_unitComboBox = new JComboBox<String>(m_presenter.getModel(0));
		m_unitComboBox.setSelectedIndex(0);
		m_unitComboBox.setBounds(18, 48, 86, 20);
		m_uiPanel.add(m_unitComboBox);

		m_capacityLabel = new JLabel("Capacity");
		m_capacityLabel.setBounds(18, 79, 65, 14);
		m_uiPanel.add(m_capacityLabel);

		m_capacityTextField = new JTextField();
		m_capacityTextField.setBounds(18, 95, 86, 20);
		m_uiPanel.add(m_capacityTextField);
		m_capacityTextField.setColumns(10);

		m_countbyLabel = new JLabel("Countby");
		m_countbyLabel.setBounds(18, 126, 65, 14);
		m_uiPanel.add(m_countbyLabel);

		// Initial count-by entries come from model 1. setCountBy later replaces them in place, so
		// this list's model must stay a DefaultComboBoxModel.
		m_countByComboBox = new JComboBox<String>(m_presenter.getModel(1));
		m_countByComboBox.setBounds(18, 140, 86, 20);
		m_uiPanel.add(m_countByComboBox);

		m_actionButton = new JButton("Set Selected Load Cells");
		m_actionButton.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
		m_actionButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_actionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Every press sends action 0 whatever the step, and only the button text changes
				// through setActionButtonText. The presenter must therefore track which step a
				// press belongs to.
				m_presenter.nextAction(0);
			}
		});
		m_actionButton.setBounds(139, 189, 317, 23);
		m_uiPanel.add(m_actionButton);

		m_cancelButton = new JButton("Cancel");
		m_cancelButton.setForeground(Color.WHITE);
		m_cancelButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_cancelButton.setBackground(Color.RED);
		m_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_presenter.cancel();
			}
		});
		m_cancelButton.setBounds(18, 189, 89, 23);
		m_uiPanel.add(m_cancelButton);

		m_finishButton = new JButton("Finish");
		m_finishButton.setForeground(Color.WHITE);
		m_finishButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_finishButton.setBackground(Color.RED);
		m_finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_presenter.finish();
			}
		});
		m_finishButton.setBounds(466, 189, 89, 23);
		m_uiPanel.add(m_finishButton);

		m_testWeightLabel = new JLabel("Test Weight");
		m_testWeightLabel.setBounds(250, 81, 111, 14);
		m_uiPanel.add(m_testWeightLabel);

		m_testWeightTextField = new JTextField();
		m_testWeightTextField.setToolTipText("Actual Test Weight. The program will divided it by number of load cells.");
		m_testWeightTextField.setBounds(250, 95, 111, 20);
		m_uiPanel.add(m_testWeightTextField);
		m_testWeightTextField.setColumns(10);

		m_CCalNumberHeaderLabel = new JLabel("Constant Cal Number:");
		m_CCalNumberHeaderLabel.setBounds(250, 126, 128, 14);
		m_uiPanel.add(m_CCalNumberHeaderLabel);

		m_CCalNumberValueLabel = new JLabel("0");
		m_CCalNumberValueLabel.setBounds(291, 145, 87, 14);
		m_uiPanel.add(m_CCalNumberValueLabel);

		m_chckbxLc1 = new JCheckBox("1");
		m_chckbxLc1.setBackground(CustomColor.BACKGROUND);
		// Cell 1 starts ticked, so an untouched form yields the ID list [0].
		m_chckbxLc1.setSelected(true);
		m_chckbxLc1.setBounds(210, 50, 36, 23);
		m_uiPanel.add(m_chckbxLc1);

		m_chckbxLc2 = new JCheckBox("2");
		m_chckbxLc2.setBackground(CustomColor.BACKGROUND);
		m_chckbxLc2.setBounds(267, 50, 36, 23);
		m_uiPanel.add(m_chckbxLc2);

		m_chckbxLc3 = new JCheckBox("3");
		m_chckbxLc3.setBackground(CustomColor.BACKGROUND);
		m_chckbxLc3.setBounds(321, 50, 46, 23);
		m_uiPanel.add(m_chckbxLc3);

		m_chckbxLc4 = new JCheckBox("4");
		m_chckbxLc4.setBackground(CustomColor.BACKGROUND);
		m_chckbxLc4.setBounds(376, 50, 46, 23);
		m_uiPanel.add(m_chckbxLc4);

		JLabel adcCountLabel = new JLabel("ADC Count:");
		adcCountLabel.setBounds(18, 223, 75, 14);
		m_uiPanel.add(adcCountLabel);

		m_adcLabel = new JLabel("");
		m_adcLabel.setBounds(95, 223, 96, 14);
		m_uiPanel.add(m_adcLabel);

		JLabel lblWeight = new JLabel("Weight: ");
		lblWeight.setBounds(191, 223, 57, 14);
		m_uiPanel.add(lblWeight);

		m_weightValueLabel = new JLabel("");
		m_weightValueLabel.setBounds(257, 223, 86, 14);
		m_uiPanel.add(m_weightValueLabel);

		// ---- Text Area-------
		m_textArea = new JTextArea();
		// Read-only area placed on the outer panel directly below m_uiPanel, which ends at y 246;
		// only setText and step 0 change its contents.
		m_textArea.setBackground(CustomColor.BACKGROUND);
		m_textArea.setBounds(43, 246, 481, 173);
		m_textArea.setEditable(false);
		m_textArea.setLineWrap(true);
		m_textArea.setFont(new Font("courier", 0, 13));
		m_textArea.setColumns(50);
		m_textArea.setRows(10);
		add(m_textArea);
	}

	public void refresh() {
		revalidate();// It revalidates the component hierarchy whenever components are added or removed.
		repaint();// It repaints the component.
	}

	@Override
	public void setText(String text) {
		// Replacing the text is followed by refresh so the new text is laid out and drawn at once.
		m_textArea.setText(text);
		refresh();
	}

	@Override
	public void setCapapcity(float cap) {
		m_capacityTextField.setText(Float.toString(cap));
	}

	@Override
	public float getCapapcity() {
		// The text is parsed with Float.parseFloat, so an empty or non-numeric field throws
		// NumberFormatException to the caller; only a null text falls back to 1.0. For example,
		// "25" gives 25.0f.
		String capStr = m_capacityTextField.getText();
		if (capStr == null) {
			capStr = "1.0";
		}
		float fv = Float.parseFloat(capStr);
		return fv;
	}

	@Override
	public void setTestWeight(float w) {
		m_testWeightTextField.setText(Float.toString(w));
	}

	@Override
	public float getTestWeight() {
		// Same parsing rule as getCapapcity: " 12.5 " gives 12.5f because parseFloat trims
		// surrounding whitespace, while "" throws NumberFormatException.
		String testWStr = m_testWeightTextField.getText();
		if (testWStr == null) {
			testWStr = "1.0";
		}
		float fv = Float.parseFloat(testWStr);
		return fv;
	}

	@Override
	public void setTestWeightLabelText(String labelStr) {
		m_testWeightLabel.setText(labelStr);
	}

	@Override
	public void setActionButtonText(String labelStr) {
		m_actionButton.setText(labelStr);
	}

	@Override
	public void setCalStepText(String labelStr) {
		m_calStepLabel.setText(labelStr);
	}

	@Override
	public void setUnit(int unit) {
		m_unitComboBox.setSelectedIndex(unit);
	}

	@Override
	public int getUnit() {
		return m_unitComboBox.getSelectedIndex();
	}

	@Override
	public Vector<Integer> getSelectedLoadcellIDs() {
		// IDs are added in ascending order, one per ticked box, so ticking boxes 2 and 4 gives [1,
		// 3]. With no box ticked the vector is empty, and the caller must handle that.
		Vector<Integer> lcs = new Vector<Integer>();

		if (m_chckbxLc1.isSelected()) {
			lcs.add(0);
		}
		if (m_chckbxLc2.isSelected()) {
			lcs.add(1);
		}
		if (m_chckbxLc3.isSelected()) {
			lcs.add(2);
		}
		if (m_chckbxLc4.isSelected()) {
			lcs.add(3);
		}
		return lcs;
	}

	@Override
	public void setCBSelection(int cbSelection) {
		m_countByComboBox.setSelectedIndex(cbSelection);
	}

	@Override
	public int getCBSelection() {
		return m_countByComboBox.getSelectedIndex();
	}

	@Override
	public void setCountBy(Vector<String> vCountBy) {
		// The cast assumes the combo's model is a DefaultComboBoxModel. removeAllElements clears
		// the selection, and adding the first element to the now empty model selects it. After a
		// non-empty refill, index 0 is selected; an empty vector leaves getCBSelection returning
		// -1.
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) m_countByComboBox.getModel();
		model.removeAllElements();
		for (String str : vCountBy) {
			model.addElement(str);
		}
	}

	@Override
	public void promt_user_press_cal_switch() {
		JOptionPane.showMessageDialog(this, "Scale Not Allow to Calibrate Load Cell. \n Please Press Cal Switch to Continue.", "Require Pressed Cal Switch", JOptionPane.WARNING_MESSAGE);
	}

	@Override
	public void dynamicPresentViewComponents(int uiCalStep) {
		// Steps are cumulative: only step 0 hides the inputs, and each later step just reveals or
		// locks the next control group, so skipping a step leaves its controls hidden. Steps 0, 2,
		// 4, 6, 8 and 13 are handled, and any other number changes nothing. Example: after steps
		// 0, 2 and 4, unit and capacity are shown but disabled, and count-by is shown and enabled.
		switch (uiCalStep) {
			case 0:
				m_chckbxLc1.setEnabled(true);
				m_chckbxLc2.setEnabled(true);
				m_chckbxLc3.setEnabled(true);
				m_chckbxLc4.setEnabled(true);
				setCalStepText("Step 1. Selected Load Cells");
				setActionButtonText("Set Selected Load Cells");
				// Step 0 also clears the message area and hides Finish, Cancel and the constant
				// cal number, resetting the panel for a new run.
				m_textArea.setText("");
				m_unitLabel.setVisible(false);
				m_unitComboBox.setVisible(false);
				m_countbyLabel.setVisible(false);
				m_countByComboBox.setVisible(false);
				m_capacityLabel.setVisible(false);
				m_capacityTextField.setVisible(false);
				m_testWeightLabel.setVisible(false);
				m_testWeightTextField.setVisible(false);
				m_finishButton.setVisible(false);
				m_CCalNumberHeaderLabel.setVisible(false);
				m_CCalNumberValueLabel.setVisible(false);
				m_cancelButton.setVisible(false);
				break;

			case 2:
				m_cancelButton.setVisible(true);
				m_chckbxLc1.setEnabled(false);
				m_chckbxLc2.setEnabled(false);
				m_chckbxLc3.setEnabled(false);
				m_chckbxLc4.setEnabled(false);

				m_unitLabel.setVisible(true);
				m_unitComboBox.setVisible(true);
				m_unitComboBox.setEnabled(true);

				m_capacityLabel.setVisible(true);
				m_capacityTextField.setVisible(true);
				m_capacityTextField.setEnabled(true);
				break;

			case 4:
				m_cancelButton.setVisible(true);
				m_unitComboBox.setEnabled(false);
				m_capacityTextField.setEnabled(false);

				m_countbyLabel.setVisible(true);
				m_countByComboBox.setVisible(true);
				m_countByComboBox.setEnabled(true);
				break;

			case 6:
				m_cancelButton.setVisible(true);
				m_countByComboBox.setEnabled(false);
				break;

			case 8:
				// The test weight field's enabled state is never changed by any step, so it is
				// editable as soon as it is shown.
				m_testWeightLabel.setVisible(true);
				m_testWeightTextField.setVisible(true);
				break;

			case 13:
				// Step 13 hides both Cancel and Finish. Apart from that, Finish is shown or hidden
				// only through setFinishButtonVisible.
				m_cancelButton.setVisible(false);
				m_finishButton.setVisible(false);
				break;

			default:
				break;
		}
	}

	@Override
	public void setFinishButtonVisible(boolean b) {
		m_finishButton.setVisible(b);
	}

	@Override
	public void showErrorMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Calibration Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void displayCCal(String cCal) {
		// Showing the value also reveals its header label, which step 0 hid.
		m_CCalNumberValueLabel.setText(cCal);
		m_CCalNumberHeaderLabel.setVisible(true);
		m_CCalNumberValueLabel.setVisible(true);
	}

	@Override
	public void enabledAllUiItems(boolean b) {
		m_chckbxLc1.setEnabled(b);
		m_chckbxLc2.setEnabled(b);
		m_chckbxLc3.setEnabled(b);
		m_chckbxLc4.setEnabled(b);
		m_actionButton.setEnabled(b);
	}

	@Override
	public void displayCurrentADC(String adcStr) {
		m_adcLabel.setText(adcStr);
	}

	@Override
	public void displayCurrentValue(String valueStr) {
		m_weightValueLabel.setText(valueStr);
	}
}
