/*
 * Small panel for picking a date format and inserting it into the format string that the owning
 * StreamStringConfigView edits. The combo's items come from presenter model 11. Insert turns the
 * selected index into a format token through PrintStringFormatter and hands it to the parent's
 * formatEditorUpdateFormat.
 */
package com.telvevel.views;

import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class DateFormatterEditorPanel extends JPanel {
	private PresenterInterface m_presenter;
	private StreamStringConfigView m_parent;
	JComboBox<String> mDateFormatComboBox;
	JButton mInsertBtn;
	
	public DateFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;
		// The presenter is read from the parent, so the parent must already hold it when this
		// panel is built.
		m_presenter = m_parent.getPresenter();

		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		setLayout(null);  // custom position of the components
		
		// Date Format label and combo box
		mDateFormatComboBox = new JComboBox<String>(m_presenter.getModel(11));
		mDateFormatComboBox.setBounds(144, 26, 129, 20);
		add(mDateFormatComboBox);
		
		JLabel lblDateFormat = new JLabel("Date Format");
		lblDateFormat.setBounds(144, 11, 103, 14);
		add(lblDateFormat);

		// put insert button on the page 
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				 // The raw selected index is passed on, so -1 goes to buildDateFormat when nothing
				 // is selected.
				 m_parent.formatEditorUpdateFormat(PrintStringFormatter.buildDateFormat(mDateFormatComboBox.getSelectedIndex()));
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);
	}
}
