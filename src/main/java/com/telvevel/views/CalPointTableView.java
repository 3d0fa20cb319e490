/*
 * Panel with absolute positions that shows a calibration table in a scroll pane, a header label,
 * and Update and Save buttons wired to listeners the caller supplies. The caller swaps in a new
 * table model through updateTable and can hide either button, hide the table or switch cell
 * editing. The table-related setters have no effect until updateTable has run once.
 */
package com.telvevel.views;

import com.telvevel.model.prototype.CalGuiTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CalPointTableView extends JPanel {
	JButton m_updateBtn;
	JButton m_btnSaveExit;
	JScrollPane m_scrollPane;
	JLabel m_calInfoHeaderLabel;
	CalGuiTableModel m_tableModel;
	JTable m_table;
	ActionListener m_updateListener;
	ActionListener m_saveListener;

	public CalPointTableView(ActionListener updateListener, ActionListener saveListener) {
		setBackground(CustomColor.BACKGROUND);
		// The listeners must be stored before init, which attaches them to the buttons; attached
		// any earlier they would be null and the buttons would do nothing.
		m_updateListener = updateListener;
		m_saveListener = saveListener;
		init();
	}

	private void init() {
		setLayout(null);

		m_updateBtn = new JButton("Update Table");
		m_updateBtn.setFont(new Font("Tahoma", Font.BOLD, 12));
		m_updateBtn.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
		m_updateBtn.addActionListener(m_updateListener);
		m_updateBtn.setBounds(325, 30, 115, 23);
		add(m_updateBtn);

		// Empty placeholder so the table area exists before any model is given.
		m_scrollPane = new JScrollPane();
		m_scrollPane.setBounds(0, 30, 310, 105);
		add(m_scrollPane);

		m_calInfoHeaderLabel = new JLabel("");
		m_calInfoHeaderLabel.setBounds(0, 0, 409, 23);
		add(m_calInfoHeaderLabel);
		
		m_btnSaveExit = new JButton("Save Table");
		m_btnSaveExit.setFont(new Font("Tahoma", Font.BOLD, 12));
		m_btnSaveExit.setForeground(Color.WHITE);
		m_btnSaveExit.setBackground(Color.RED);
		m_btnSaveExit.addActionListener(m_saveListener);
		m_btnSaveExit.setBounds(325, 108, 115, 23);
		add(m_btnSaveExit);
	}
	
	public void displayCalInfoHeader(String headerStr) {
		m_calInfoHeaderLabel.setText(headerStr);
	}

	/**
	 * Each call builds a new JTable and replaces the whole scroll pane; with a null layout the new
	 * pane needs its bounds set again. No revalidate or repaint is called here.
	 */
	public void updateTable(CalGuiTableModel tableModel) {
		this.m_tableModel = tableModel;
		m_table = new JTable(m_tableModel);
		remove(m_scrollPane);
		m_scrollPane = new JScrollPane(m_table);
		m_scrollPane.setBounds(0, 30, 310, 105);
		add(m_scrollPane);
	}
	
	public void setUpdateButtonVisible(boolean visible) {
		m_updateBtn.setVisible(visible);
	}
	
	public void setSaveButtonVisible(boolean visible) {
		m_btnSaveExit.setVisible(visible);
	}
	
	/**
	 * Does nothing before updateTable, since m_table is null until then; it hides the table, not
	 * its scroll pane.
	 */
	public void setCalTableVisible(boolean visible) {
		if (m_table != null) {
			m_table.setVisible(visible);
		}
	}
	
	/**
	 * Editing is switched in the model rather than the JTable, so it applies to the model most
	 * recently passed to updateTable.
	 */
	public void setTableEnable(boolean editable) {
		if (m_tableModel != null) {
			m_tableModel.setCellsEditable(editable);
		}
	}
}
