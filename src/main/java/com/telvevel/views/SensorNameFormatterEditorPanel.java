/*
 * A Swing panel where the user picks a source sensor, a text width and left or right
 * justification. Pressing Insert turns those choices into a format through
 * PrintStringFormatter.buildSensorNameFormat and hands it to the parent StreamStringConfigView's
 * formatEditorUpdateFormat. Both combo boxes take their item models from the presenter of that
 * parent view, which is fetched once in the constructor. Every component is placed with fixed
 * pixel bounds.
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

public class SensorNameFormatterEditorPanel extends JPanel {

	JComboBox<String> mTextWidthComboBox, mSensorIDcomboBox;
	JRadioButton m_rdbtnRightJustification, mRdbtnLeftJustification;
	JButton mInsertBtn;
	private PresenterInterface m_presenter;
	private StreamStringConfigView m_parent;

	
	
	
	public SensorNameFormatterEditorPanel(StreamStringConfigView ssConfigSubview) {
		
		m_parent = ssConfigSubview;
		// The parent must already return its presenter at this point, because both combo boxes
		// below are built from models it supplies.
		m_presenter = ssConfigSubview.getPresenter();
		
		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		// With no layout manager, each child needs its own setBounds call or it is sized zero and
		// stays hidden.
		setLayout(null);
		
		mTextWidthComboBox = new JComboBox<String>(m_presenter.getModel(8));
		mTextWidthComboBox.setBounds(10, 26, 103, 20);
		add(mTextWidthComboBox);
		
		JLabel lblWeightDigits = new JLabel("Text Width");
		lblWeightDigits.setBounds(10, 11, 84, 14);
		add(lblWeightDigits);
		
		JPanel panel = new JPanel();
		panel.setBounds(10, 57, 103, 65);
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
		
		// The group makes Left and Right mutually exclusive, and Right starts selected, so Right's
		// isSelected alone decides justification and false means Left.
		ButtonGroup radioBG = new ButtonGroup();
		radioBG.add(mRdbtnLeftJustification);
		radioBG.add(m_rdbtnRightJustification);
		
		mSensorIDcomboBox = new JComboBox<String>(m_presenter.getModel(7));
		mSensorIDcomboBox.setBounds(144, 26, 84, 20);
		add(mSensorIDcomboBox);
		
		JLabel lblSensorid = new JLabel("Source Sensor ID");
		lblSensorid.setBounds(144, 11, 103, 14);
		add(lblSensorid);
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selected indexes, not item text, are passed on, so the order of entries in the
				// presenter's models is what buildSensorNameFormat sees; a combo box with an empty
				// model reports index -1.
				m_parent.formatEditorUpdateFormat(PrintStringFormatter.buildSensorNameFormat(
						mSensorIDcomboBox.getSelectedIndex(),
						mTextWidthComboBox.getSelectedIndex(),
						m_rdbtnRightJustification.isSelected()));
			}
			
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);
		
	}
}
