/*
 * Collects the options for a weight-data field in a stream format string. On Insert it asks
 * PrintStringFormatter.buildWeightDataFormat to encode them and passes the result to the parent
 * StreamStringConfigView through formatEditorUpdateFormat. The four combo boxes take their item
 * lists from the parent's presenter, each picked by a numeric model key, so the presenter must be
 * ready before construction. Only the selected positions and the justification flag reach the
 * formatter; the displayed strings are never read.
 */
package com.telvevel.views;

import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class WeightDataFormatterEditorPanel extends JPanel {
	
	JComboBox<String> mWeightDigitComboBox; 
	JComboBox<String> mValueFormatComboBox;
	JRadioButton m_rdbtnRightJustification;
	JRadioButton mRdbtnLeftJustification;
	JComboBox<String> mSensorIDcomboBox;
	JComboBox<String> mWeightModeComboBox;
	JButton mInsertBtn;
	private PresenterInterface m_presenter;
	private StreamStringConfigView m_parent;

	public WeightDataFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;
		m_presenter = parent.getPresenter();
		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		setLayout(null);

		// The model key picks which list the presenter supplies. Insert later sends this box's
		// selected position, not its text, as the digit choice.
		mWeightDigitComboBox = new JComboBox<String>(m_presenter.getModel(8));
		mWeightDigitComboBox.setBounds(10, 26, 103, 20);
		add(mWeightDigitComboBox);
		
		JLabel lblWeightDigits = new JLabel("Weight Digits");
		lblWeightDigits.setBounds(10, 11, 84, 14);
		add(lblWeightDigits);
		
		JPanel panel = new JPanel();
		panel.setBounds(10, 50, 103, 65);
		add(panel);
		panel.setLayout(null);
		
		JLabel lblJustfication = new JLabel("Justification");
		lblJustfication.setBackground(Color.WHITE);
		lblJustfication.setHorizontalAlignment(SwingConstants.CENTER);
		lblJustfication.setBounds(0, 0, 103, 19);
		panel.add(lblJustfication);
		
		m_rdbtnRightJustification = new JRadioButton("Right");
		m_rdbtnRightJustification.setSelected(true);
		m_rdbtnRightJustification.setBounds(20, 20, 70, 19);
		panel.add(m_rdbtnRightJustification);
		
		mRdbtnLeftJustification = new JRadioButton("Left");
		mRdbtnLeftJustification.setBounds(20, 42, 70, 19);
		panel.add(mRdbtnLeftJustification);
		
		// Grouping makes Right and Left exclusive, so the single right-justified flag sent on
		// Insert fully describes justification.
		ButtonGroup radioBG = new ButtonGroup();
		radioBG.add(mRdbtnLeftJustification);
		radioBG.add(m_rdbtnRightJustification);
		
		mSensorIDcomboBox = new JComboBox<String>(m_presenter.getModel(7));
	
		mSensorIDcomboBox.setBounds(264, 26, 84, 20);
		add(mSensorIDcomboBox);
		
		JLabel lblSensorid = new JLabel("Source Sensor ID");
		lblSensorid.setBounds(264, 11, 103, 14);
		add(lblSensorid);
		
		JLabel lblWeightMode = new JLabel("Weight Mode");
		lblWeightMode.setBounds(123, 11, 131, 14);
		add(lblWeightMode);
		
		mWeightModeComboBox = new JComboBox<String>(m_presenter.getModel(9));
		mWeightModeComboBox.setBounds(123, 26, 131, 20);
		add(mWeightModeComboBox);
		
		mValueFormatComboBox = new JComboBox<String>(m_presenter.getModel(10));
		mValueFormatComboBox.setBounds(10, 126, 103, 20);
		add(mValueFormatComboBox);
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
								
				// The arguments go in the order sensor, weight mode, digits, right-justified,
				// value format. Each combo box contributes its selected index, which is -1 only if
				// its model is empty and nothing is selected.
				m_parent.formatEditorUpdateFormat(PrintStringFormatter.buildWeightDataFormat(mSensorIDcomboBox.getSelectedIndex(), 
						mWeightModeComboBox.getSelectedIndex(), mWeightDigitComboBox.getSelectedIndex(), m_rdbtnRightJustification.isSelected(), mValueFormatComboBox.getSelectedIndex()));
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);

	}
}
