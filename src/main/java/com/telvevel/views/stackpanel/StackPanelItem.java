/*
 * Pairs a bold header label with a body view for one StackPanel entry; pressing the header asks
 * the owning StackPanel to select this entry, which rebuilds the panel with this entry's body
 * shown beneath its header.
 */
package com.telvevel.views.stackpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This is an item of the StackPanel which contains a header label view and a body panel view.
 */
public class StackPanelItem {

	StackPanel m_parent;
	JLabel m_headerView;
	StackPanelItemBodyViewAbstract m_bodyView;
	String m_title;
	int m_itemID;

	public StackPanelItem(StackPanel parent, String title) {
		m_parent = parent;
		m_title = title;
		m_headerView = new JLabel();
		m_headerView.setFont(new Font("Tahoma", Font.BOLD, 13));
		m_headerView.setBackground(Color.black);
		m_headerView.setForeground(Color.GRAY);
		m_headerView.setHorizontalAlignment(SwingConstants.LEFT);
		m_headerView.setText(title);

		m_headerView.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// m_itemID is read when the press happens, not when the listener is created, so
				// the ID that StackPanel.addItem assigns after construction is the one reported.
				m_parent.onSelectHeader(m_itemID);
			}
		});
	}

	/**
	 * Called by StackPanel.addItem with the entry's position; until then the ID is 0.
	 */
	public void setID(int id) {
		m_itemID = id;
	}

	public JLabel getHeaderView() {
		return m_headerView;
	}

	public void setBodyView(StackPanelItemBodyViewAbstract bView) {
		m_bodyView = bView;
	}

	public StackPanelItemBodyViewAbstract getBodyView() {
		return m_bodyView;
	}

}
