/*
 * Offers a choice between two unit-name styles. On Insert, it hands the matching one-letter format
 * token to the parent StreamStringConfigView through formatEditorUpdateFormat.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class UnitFormatterEditorPanel extends JPanel {
	
	JRadioButton m_rdbtnNormalName;
	JRadioButton mRdbtnSingleChart;
	JButton mInsertBtn;
	private PresenterInterface m_presenter;
	private StreamStringConfigView m_parent;

	public UnitFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;
		m_presenter = parent.getPresenter();
		// The fixed 474x160 bounds, null layout and Insert position at 350,129 match the
		// weight-data and weight-mode formatter panels.
		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBounds(166, 38, 138, 65);
		add(panel);
		panel.setLayout(null);
		
		JLabel unitLbl = new JLabel("Unit Name");
		unitLbl.setBackground(Color.WHITE);
		unitLbl.setHorizontalAlignment(SwingConstants.CENTER);
		unitLbl.setBounds(0, 0, 138, 19);
		panel.add(unitLbl);
		
		m_rdbtnNormalName = new JRadioButton("Normal");
		m_rdbtnNormalName.setSelected(true);
		m_rdbtnNormalName.setBounds(20, 20, 70, 19);
		panel.add(m_rdbtnNormalName);
		
		mRdbtnSingleChart = new JRadioButton("One Letter Only");
		mRdbtnSingleChart.setBounds(20, 42, 119, 19);
		panel.add(mRdbtnSingleChart);
		
		// Grouping the two radio buttons keeps exactly one of them selected, so the Insert handler
		// only has to test the one-letter option.
		ButtonGroup radioBG = new ButtonGroup();
		radioBG.add(mRdbtnSingleChart);
		radioBG.add(m_rdbtnNormalName);
		
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
						
				// Uppercase U is the default for Normal, and the one-letter option switches it to
				// lowercase u. The parent receives only this single letter.
				String unitFmt = "U";
				if(mRdbtnSingleChart.isSelected()){
					unitFmt = "u";
				}
				m_parent.formatEditorUpdateFormat(unitFmt);
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);

	}
	
}
