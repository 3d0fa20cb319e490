package com.telvevel.views.stackpanel;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This is the the sub item of the panel body view of the StackPanelItem.
 * It is simply a JLabel with an icon and some text. 
 *
 */
public class StackPanelItemBodySubItem {
	
	StackPanelItemBodyViewAbstract m_parent;
	JLabel m_label;
	int m_itemID;
	
	public StackPanelItemBodySubItem(StackPanelItemBodyViewAbstract parent, ImageIcon icon, String title) {
		m_parent = parent;
		// Every new sub item sets its parent body view's background to black.
		m_parent.setBackground(Color.black);
		// The label is not added to the parent here. It appears only after addItem and a later
		// rePaint of the parent.
		m_label = new JLabel(title, icon , SwingConstants.CENTER);
		m_label.setBackground(Color.black);
		m_label.setForeground(Color.GRAY);
		
		m_label.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				// m_itemID is read at click time, so it is 0 until addItem calls setID. The
				// header, by contrast, reacts on mousePressed.
				m_parent.onSelectedItem(m_itemID);
			}
		});
	}

	/**
	 * This method sets the ID of the sub item. This method should be used by the internal classes only.
	 * @param id ID of the sub item
	 */
	public void setID(int id){
			m_itemID =id;
	}
	
	public JLabel getItem(){
		return m_label;
	}
	
	public void setItem(ImageIcon icon, String title){
		m_label.setIcon(icon);
		m_label.setText(title);
	}
	
}
