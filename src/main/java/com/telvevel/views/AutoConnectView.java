/*
 * Swing panel serving as the view for the auto-connect presenter, with a status line, a list of
 * found devices and two buttons. Auto Connect clears the list and calls the parent's start. Select
 * sends the chosen list index back through updateFromViewToModel. The presenter drives the rest by
 * calling the View methods to set the status text, append rows, set a selection and enable or
 * disable the buttons.
 */
package com.telvevel.views;

import com.telvevel.presenterops.AutoConnectPresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AutoConnectView extends RootView implements AutoConnectPresenter.View {

	private static final long serialVersionUID = 4919871607918204651L;
	PresenterInterface m_parent;
	JList<String> m_listBox;
	DefaultListModel<String> m_listModel;
	JLabel m_label;
	JButton m_btnSelectedDevice;
	JButton m_btnAutoConnect;
	
	public AutoConnectView(PresenterInterface parent)
	{
		m_parent = parent;
		setLayout(new BorderLayout(0, 0));
		
		JPanel statusPanel = new JPanel();
		statusPanel.setBackground(CustomColor.BACKGROUND);
		m_label = new JLabel("Start Auto Connect");
		statusPanel.add(m_label);
		add(statusPanel, BorderLayout.NORTH);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(CustomColor.BACKGROUND);
		add(buttonPanel, BorderLayout.SOUTH);
		
		m_btnSelectedDevice = new JButton("Select");
		m_btnSelectedDevice.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_btnSelectedDevice.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
		m_btnSelectedDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedIndex = m_listBox.getSelectedIndex();
				// With nothing selected, index 0 is sent, so the first row is the default; an
				// empty list still sends 0.
				if(selectedIndex < 0)
					selectedIndex = 0;
				m_parent.updateFromViewToModel(selectedIndex);
			}
		});
		buttonPanel.add(m_btnSelectedDevice);
		
		m_btnAutoConnect = new JButton("Auto Connect");
		m_btnAutoConnect.setBackground(Color.RED);
		m_btnAutoConnect.setForeground(Color.WHITE);
		m_btnAutoConnect.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_btnAutoConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing before start drops rows from the previous run before new ones arrive
				// through addData.
				m_listModel.clear();
				m_parent.start();
			}
		});
		buttonPanel.add(m_btnAutoConnect);
		
		m_listModel = new DefaultListModel<String>();
		m_listBox = new JList<String>(m_listModel);
		m_listBox.setBackground(CustomColor.BACKGROUND);
		add(m_listBox, BorderLayout.CENTER);
	}

	@Override
	public void setText(String text) {
		// Revalidating lets the status panel's flow layout resize the label for the new text
		// before repainting.
		m_label.setText(text);
		refresh();
	}

	/**
	 * No refresh here, since DefaultListModel notifies the JList of the added row itself.
	 */
	@Override
	public void addData(String data) {
		m_listModel.addElement(data);
	}

	public void refresh()
	{
		revalidate();
		repaint();
	}

	@Override
	public void setEnabledSelectButton(boolean enabled) {
		m_btnSelectedDevice.setEnabled(enabled);
	}

	/**
	 * Clears the list only; unlike the Auto Connect button, it does not call the parent's start.
	 */
	@Override
	public void start() {
		m_listModel.clear();
	}

	@Override
	public void setSelection(int index) {
		m_listBox.setSelectedIndex(index);
	}

	@Override
	public void setEnabledAutoConnectButton(boolean enabled) {
		m_btnAutoConnect.setEnabled(enabled);
	}

	@Override
	public void showErrorMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg , "Error" , JOptionPane.ERROR_MESSAGE);
	}
}
