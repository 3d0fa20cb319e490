/*
 * Panel showing a scrollable single-selection list of entries that all wrap the same device and
 * are drawn by a SensorInfoCellRenderer. A product ID of 15 gives one entry and any other ID gives
 * five. changedModel rebuilds the model, list and scroll pane for a new device and reattaches the
 * listener passed to the constructor. The index getter and setter work on the current list.
 */
package com.telvevel.views;

import com.telvevel.core.device.Device;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class ListOfLoadcellPanelView extends JPanel {
	static int NUMBER_OF_VISIABLE_LIST = 5;
	private JList<DummyObject> m_dummylist;
	DefaultListModel<DummyObject> m_model ;
	ListSelectionListener m_listner;
	JScrollPane  m_scrollPane = null;
	SensorInfoCellRenderer m_sensorInfoCellRenderer;
	
	
	public ListOfLoadcellPanelView(Device dev, ListSelectionListener listner) {
		setPreferredSize(new Dimension(640, 240));
		// buildModelAndPanel replaces this model at once, so this first instance is never shown.
		m_model = new DefaultListModel<DummyObject>(); 
		m_listner = listner;
		m_sensorInfoCellRenderer = new SensorInfoCellRenderer();
		buildModelAndPanel(dev);
	}

	private void buildModelAndPanel(Device dev)
	{
		m_model = new DefaultListModel<DummyObject>();
		// product 15 has a single sensor entry, others have five
		if(dev.getProductID() == 15)
		{
			m_model.add(0, new DummyObject(dev));
		}
		else
		{
			m_model.add(0, new DummyObject(dev));
			m_model.add(1, new DummyObject(dev));
			m_model.add(2, new DummyObject(dev));
			m_model.add(3, new DummyObject(dev));
			m_model.add(4, new DummyObject(dev));
		}
		
		//create a new JList with updated model
		if(m_scrollPane != null)
		{
			// remove scroll pane from the panel while changed list model
			remove(m_scrollPane);
		}
		
		m_dummylist = new JList<DummyObject>(m_model);
		m_dummylist.setVisibleRowCount(NUMBER_OF_VISIABLE_LIST);
		m_dummylist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_dummylist.setCellRenderer(m_sensorInfoCellRenderer);
		// The same listener is attached to each new list, so callers keep getting selection events
		// after changedModel.
		m_dummylist.addListSelectionListener(m_listner);
		m_scrollPane = new JScrollPane(m_dummylist);
		add(m_scrollPane);
	}
	
	public void changedModel(Device dev)
	{
		buildModelAndPanel(dev);
	}

	public int getSelectedIndex()
	{
		// Returns -1 when no entry is selected.
		return m_dummylist.getSelectedIndex();
	}
	public void setSelectedIndex(int index)
	{
		m_dummylist.setSelectedIndex(index);
	}
}
