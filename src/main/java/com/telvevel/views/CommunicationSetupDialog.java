/*
 * Shows a non-modal dialog listing the presenter's communication streams, with the presenter's
 * focus stream preselected, and lets the user open the serial-port setup for the chosen stream.
 * The combo box is filled in presenter order, so a selected position is used directly as the
 * stream ID when querying its type and recording it for configuration. Closing the window, OK and
 * Cancel each clear the presenter's running flag before disposing, so the presenter learns the
 * dialog is gone on every exit path shown. The constructor builds the dialog but does not show it;
 * the caller makes it visible.
 */
package com.telvevel.views;

import com.telvevel.presenters.MenuPresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CommunicationSetupDialog extends JDialog {
	private MenuPresenter m_presenter;
	private final JPanel contentPanel = new JPanel();
	private JComboBox<String> m_comStreamComboBox;

	/**
	 * Create the dialog.
	 */
	public CommunicationSetupDialog(MenuPresenter presenter) {
		setAlwaysOnTop(true);
		m_presenter = presenter;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				m_presenter.setComSetupDialogIsRunningStatus(false);
				dispose();
			}	// windowClosing
		});	// addWindowListener
		setTitle("Communication Setup");
		Point parentLocationPt = m_presenter.getFrameView().getLocation();
		Dimension winSize = m_presenter.getFrameView().getSize();
		int dialogWidth = 450;
		int dialogHeight = 300;
		int xOrg = (winSize.width - dialogWidth)/2;
		int yOrg = (winSize.height - dialogHeight)/2;
		setBounds(parentLocationPt.x + xOrg, parentLocationPt.y + yOrg, dialogWidth, dialogHeight);		
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		{
			JLabel lblComStream = new JLabel("Communication Stream");
			lblComStream.setBounds(10, 11, 156, 14);
			contentPanel.add(lblComStream);
		}
		{
			m_comStreamComboBox = new JComboBox<String>();
			m_comStreamComboBox.setBounds(10, 36, 156, 20);
			contentPanel.add(m_comStreamComboBox);
		}
		{
			JButton btnConfigureStream = new JButton("Configure Stream");
			btnConfigureStream.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The position in the combo box doubles as the stream ID, and it is -1 when no
					// streams are listed.
					int selectedStreamID = m_comStreamComboBox.getSelectedIndex();
					int streamType = m_presenter.getStreamType(selectedStreamID);
					// only serial port streams (type 0) have a setup dialog
					if( streamType == 0 ) {
						// The ID is recorded first, so it is already set on the presenter when the
						// serial setup dialog is launched.
						m_presenter.setSelectedIoStreamIDForConfig(selectedStreamID);
						m_presenter.executeSerialPortSetupDialog();
					}
				}	// actionPerformed
			});	// addActionListener
			btnConfigureStream.setBounds(207, 35, 143, 23);
			contentPanel.add(btnConfigureStream);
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
						m_presenter.setComSetupDialogIsRunningStatus(false);
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancel does the same as OK: nothing is applied here, the flag is only
						// cleared and the window closed.
						m_presenter.setComSetupDialogIsRunningStatus(false);
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}

		initStateOfDialog();
	}	// CommunicationSetupDialog constructor

	private void initStateOfDialog() {
		// Items are added in the order the presenter returns them, which keeps each combo index
		// equal to its stream ID.
		for( String str: m_presenter.getComStreamNames() )
			m_comStreamComboBox.addItem(str);
		int indexOfFocusStream = m_presenter.getFocusIoStreamIndex();
		// JComboBox throws IllegalArgumentException for an index below -1 or past the last item,
		// so the focus index has to fit the names just added, and -1 leaves nothing selected.
		m_comStreamComboBox.setSelectedIndex(indexOfFocusStream);
	}	// initStateOfDialog
}
