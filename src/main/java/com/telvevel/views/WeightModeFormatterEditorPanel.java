/*
 * Lets the user choose how a weight-mode name is printed. On Insert, it sends the matching
 * single-letter format token to the parent StreamStringConfigView through
 * formatEditorUpdateFormat. It mirrors the unit formatter panel and differs only in its label and
 * the letters it emits.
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

public class WeightModeFormatterEditorPanel extends JPanel {
	
	JRadioButton m_rdbtnNormalName;
	JRadioButton mRdbtnSingleChart;
	JButton mInsertBtn;
	private PresenterInterface m_presenter;
	private StreamStringConfigView m_parent;

	public WeightModeFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;
		m_presenter = parent.getPresenter();
		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBounds(166, 38, 138, 65);
		add(panel);
		panel.setLayout(null);
		
		JLabel weightModeLbl = new JLabel("Weight Mode Name");
		weightModeLbl.setBackground(Color.WHITE);
		weightModeLbl.setHorizontalAlignment(SwingConstants.CENTER);
		weightModeLbl.setBounds(0, 0, 138, 19);
		panel.add(weightModeLbl);
		
		m_rdbtnNormalName = new JRadioButton("Normal");
		m_rdbtnNormalName.setSelected(true);
		m_rdbtnNormalName.setBounds(20, 20, 70, 19);
		panel.add(m_rdbtnNormalName);
		
		mRdbtnSingleChart = new JRadioButton("One Letter Only");
		mRdbtnSingleChart.setBounds(20, 42, 119, 19);
		panel.add(mRdbtnSingleChart);
		
		// The group keeps exactly one option selected, so the handler only needs to test the
		// one-letter choice.
		ButtonGroup radioBG = new ButtonGroup();
		radioBG.add(mRdbtnSingleChart);
		radioBG.add(m_rdbtnNormalName);
		
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			
				// Normal yields uppercase M and One Letter Only yields lowercase m. The parent
				// receives nothing beyond this letter.
				String wModeFmt = "M";
				if(mRdbtnSingleChart.isSelected()){
					wModeFmt = "m";
				}
				m_parent.formatEditorUpdateFormat(wModeFmt);
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);

	}
	
}
