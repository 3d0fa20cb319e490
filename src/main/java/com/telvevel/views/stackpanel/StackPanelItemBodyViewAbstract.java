package com.telvevel.views.stackpanel;

import com.telvevel.views.RootView;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * This the body view of the StackPanelItem. 
 *
 */
public abstract class StackPanelItemBodyViewAbstract  extends RootView {
	
	ArrayList<StackPanelItemBodySubItem> m_listPanelItem;
	/**
	 * Subclasses set this on selection. removeAllItems does not reset it.
	 */
	int m_seletedItemIndex; 
	int m_numItem;
	

	public StackPanelItemBodyViewAbstract() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		m_listPanelItem = new ArrayList<StackPanelItemBodySubItem>();
		m_numItem = 0;
		
	}
	
	/**
	 * This method MUST be invoked where a sub item is selected. In this method, the application
	 * can apply its business logic. 
	 * @param itemID 
	 */
	public abstract void onSelectedItem(int itemID);
	
	
	/**
	 * This method adds a sub item to this body view
	 * @param subItemView
	 */
	public void addItem(StackPanelItemBodySubItem subItemView){
		m_listPanelItem.add(subItemView);
		// IDs equal list positions because items are only appended and are cleared all at once.
		// highlightSelectedItem and onSelectedItem index by them.
		subItemView.setID(m_numItem);
		m_numItem++;
	}
	
	/**
	 * This method removes all sub items of this body view.
	 */
	public void removeAllItems(){
		// Only the list is cleared. Labels already added stay on screen until the next rePaint.
		m_listPanelItem.clear();
		m_numItem = 0;
	}
	
	public StackPanelItemBodySubItem getItem(int i){
		return m_listPanelItem.get(i);
	}
	
	public void paintAllItemsBackgroundToNormal(){
		for(StackPanelItemBodySubItem item:m_listPanelItem){
			JLabel label = item.getItem();
			// Both normal and highlighted labels are opaque, so only the foreground color marks
			// the selection.
			label.setOpaque(true);
			label.setForeground(Color.gray);
		}
	}
	
	public void highlightSelectedItem(int itemID){
		paintAllItemsBackgroundToNormal();
		// This throws IndexOutOfBoundsException for an ID outside the list, including any ID when
		// the list is empty.
		JLabel label = m_listPanelItem.get(itemID).getItem();
		label.setOpaque(true);
		label.setForeground(Color.white);
	}
	
	/**
	 * This method removes all components and paint it from scratch.
	 */
	public void rePaint(){
		removeAll();
		for(int i=0; i < m_listPanelItem.size(); i++){
			StackPanelItemBodySubItem spi = m_listPanelItem.get(i);
			add(spi.getItem());
		}
		revalidate();
		repaint();
	}
	
	
}
