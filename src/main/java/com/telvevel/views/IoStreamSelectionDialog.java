/*
 * Builds a modal dialog, centred over the presenter's frame, with one combo box of the presenter's
 * communication stream names and the focused stream preselected. OK passes the selected index back
 * to the presenter as the new focused stream, then closes the dialog. Cancel only closes it. The
 * constructor reads the frame, the stream names and the focus index from the presenter, so all
 * three must be available before the dialog is built.
 */
package com.telvevel.views;

import com.telvevel.presenters.MenuPresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog listing the communication streams; OK makes the selected one the focused stream.
 */
public class IoStreamSelectionDialog extends JDialog {
	private MenuPresenter m_presenter;
	private final JPanel contentPanel = new JPanel();
	private JComboBox<String> m_comStreamComboBox;

	public IoStreamSelectionDialog(MenuPresenter presenter) {
		setModal(true);
		m_presenter = presenter;
		setTitle("Select Stream Port");
		Point parentLocationPt = m_presenter.getFrameView().getLocation();
		Dimension winSize = m_presenter.getFrameView().getSize();
		int dialogWidth = 450;
		int dialogHeight = 300;
		// Offsets that centre the dialog inside the frame: a 1000x700 frame gives 275 and 200 from
		// its top-left corner. A frame smaller than 450x300 gives negative offsets, so the dialog
		// then starts left of or above the frame.
		int xOrg = (winSize.width - dialogWidth)/2;
		int yOrg = (winSize.height - dialogHeight)/2;
		setBounds(parentLocationPt.x + xOrg, parentLocationPt.y + yOrg, dialogWidth, dialogHeight);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With no layout manager, each child is placed by its own setBounds call.
		contentPanel.setLayout(null);
		{
			JLabel lblComStream = new JLabel("Communication Stream");
			lblComStream.setBounds(10, 11, 156, 14);
			contentPanel.add(lblComStream);
		}
		{
			m_comStreamComboBox = new JComboBox<String>();
			m_comStreamComboBox.setBounds(10, 36, 340, 20);
			contentPanel.add(m_comStreamComboBox);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						int index = m_comStreamComboBox.getSelectedIndex();
						// getSelectedIndex is -1 when the list is empty or nothing is selected. In
						// that case the focus is left as it was.
						if (index >= 0) {
							m_presenter.setFocusIoStream(index);
						}
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		for( String str: m_presenter.getComStreamNames() )
			m_comStreamComboBox.addItem(str);
		// This runs after the items are added, so the index refers to a filled list. JComboBox
		// throws IllegalArgumentException for an index below -1 or at or above the item count.
		m_comStreamComboBox.setSelectedIndex(m_presenter.getFocusIoStreamIndex());
	}
}
