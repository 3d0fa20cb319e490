package com.telvevel.views.stackpanel;

import com.telvevel.views.RootView;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BoxLayout;

/**
 * This is essentially a container which displays the row of header views of StackPanelItem in vertical. 
 * In addition, it paints the body view of the item underneath the seleted item so that 
 * the body view seems to insert into the row of header views. 
 * Only one body view is displayed at a time.
 */
public class StackPanel extends RootView {
	
	/**
	 * This is a position in m_listPanelItem. It starts at 0, so the first item's body shows on the
	 * first rePaint. An index outside the list shows no body.
	 */
	int m_seletedHeaderIndex; 
	int m_numItem;
	ArrayList<StackPanelItem> m_listPanelItem;
	

	public StackPanel() {
		
		setBackground(Color.black);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		m_listPanelItem = new ArrayList<StackPanelItem>();
		m_numItem = 0;
		
	}
	
	/**
	 * This method sets the seleted header view and repaint. 
	 * Note that this will result in displaying a different body view.
	 * @param itemID
	 */
	public void onSelectHeader(int itemID) {
		m_seletedHeaderIndex = itemID;
		rePaint();
	}
	
	/**
	 * This method add a StackPanelItem to StackPanel
	 * @param pi
	 */
	public void addItem(StackPanelItem pi){
		m_listPanelItem.add(pi);
		// IDs equal list positions only because items are appended and never removed. rePaint and
		// the header click both rely on that.
		pi.setID(m_numItem);
		m_numItem++;
	}
	
	/**
	 * This method removes all components in StackPanel and paint it from scratch 
	 * according the selected header view index.
	 */
	public void rePaint(){
		removeAll();
		for(int i=0; i < m_listPanelItem.size(); i++){
			StackPanelItem spi = m_listPanelItem.get(i);
			add(spi.getHeaderView());
			if(i == m_seletedHeaderIndex){
				// The body view rebuilds its sub item labels before it is added, so labels added
				// since its last paint show up.
				spi.getBodyView().rePaint();
				add(spi.getBodyView());
				
			}
		}
		
		revalidate();
		repaint();
	}
}
