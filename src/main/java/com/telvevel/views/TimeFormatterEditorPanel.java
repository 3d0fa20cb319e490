/*
 * Provides an editor panel for choosing a time format from a list the presenter supplies and
 * inserting it into the parent StreamStringConfigView's format string. The combo box entries come
 * from the presenter model fetched at construction. Insert turns the selected position into format
 * text with PrintStringFormatter.buildTimeFormat and passes it to formatEditorUpdateFormat.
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

public class TimeFormatterEditorPanel extends JPanel{
	JComboBox<String> mTimeFormatComboBox;
	JButton mInsertBtn;
	private PresenterInterface m_presenter; 
	private StreamStringConfigView m_parent;
	 
	public TimeFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent; 
		// The parent must already return a presenter here, because the combo box model is fetched
		// from it immediately below.
		m_presenter = parent.getPresenter();
		this.setBounds(0, 0, 474, 160);
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.setBackground(Color.LIGHT_GRAY);
		this.setLayout(null);
		
		mTimeFormatComboBox = new JComboBox<String>(m_presenter.getModel(12));
		mTimeFormatComboBox.setBounds(144, 26, 129, 20);
		add(mTimeFormatComboBox);
		
		JLabel lblDateFormat = new JLabel("Time Format");
		lblDateFormat.setBounds(144, 11, 103, 14);
		add(lblDateFormat);
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The combo's position, not its text, is passed on; with nothing selected the
				// index is -1.
				m_parent.formatEditorUpdateFormat(PrintStringFormatter.buildTimeFormat(mTimeFormatComboBox.getSelectedIndex())); 
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);
	}
}
