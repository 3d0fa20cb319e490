/*
 * Panel that shows five drop-down lists for a meter's settings (reroute mode, focus load cell,
 * maximum load-cell count, summing mode and selected summing mode) and a Commit button. Each list
 * takes its entries from the presenter's getModel with a fixed index from 0 to 4. The presenter
 * reads and writes the settings through the View getters and setters, which exchange only selected
 * positions, never the entry text. Commit locks the controls, asks the presenter to copy view
 * values into its model, then requests action 7. The panel never unlocks itself, so the presenter
 * must call enabledAllUiItems(true) afterwards.
 */
package com.telvevel.views;

import com.telvevel.presenterops.MeterFeaturesPresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MeterFeaturesView extends RootView implements MeterFeaturesPresenter.View {

	/**
	 * Supplies the list entries while the panel is built and receives the Commit requests; it is
	 * assigned once, in the constructor.
	 */
	private PresenterInterface m_presenter;
	private JPanel m_uiPanel;
	private JLabel lblStatus;
	private JComboBox<String> mRerouteModeComboBox;
	private JComboBox<String> mFocusLoadcellComboBox;
	private JComboBox<String> mSummingModeComboBox;
	private JComboBox<String> mSelectedSummingModeComboBox;
	private JComboBox<String> m_maxNumLoadcellCmBox;
	private JButton mCommitButton;
	private boolean m_isDoneConstructedView = false;

	/**
	 * Create the panel.
	 */
	public MeterFeaturesView(PresenterInterface parent) {
		m_presenter = parent;

		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new JPanel();
		m_uiPanel.setBounds(10, -11, 616, 424);
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);

		lblStatus = new JLabel("Reroute Mode");
		lblStatus.setBounds(435, 29, 122, 14);
		m_uiPanel.add(lblStatus);

		// Model index 1 feeds this list. Indexes are matched to lists only by these constructor
		// calls, so changing an index here changes which entries a list shows.
		mFocusLoadcellComboBox = new JComboBox<String>(m_presenter.getModel(1));
		// Selecting index 0 needs a non-empty model, or JComboBox throws IllegalArgumentException.
		mFocusLoadcellComboBox.setSelectedIndex(0);
		mFocusLoadcellComboBox.setBounds(68, 43, 129, 20);
		m_uiPanel.add(mFocusLoadcellComboBox);

		// Label
		JLabel lblFocusLoadcell = new JLabel("Focus Load Cell ID");
		lblFocusLoadcell.setBounds(68, 28, 122, 14);
		m_uiPanel.add(lblFocusLoadcell);

		mRerouteModeComboBox = new JComboBox<String>(m_presenter.getModel(0));
		mRerouteModeComboBox.setToolTipText("Texting Reroute Mode");
		mRerouteModeComboBox.setBounds(435, 43, 122, 20);
		m_uiPanel.add(mRerouteModeComboBox);

		mCommitButton = new JButton("Commit");
		mCommitButton.setForeground(Color.WHITE);
		mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
		mCommitButton.setBackground(Color.RED);
		mCommitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Controls are disabled first, so no selection changes or second Commit clicks
				// arrive while the presenter reads the selections and runs action 7.
				MeterFeaturesView.this.enabledAllUiItems(false);
				m_presenter.updateFromViewToModel(0);
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(233, 184, 162, 23);
		m_uiPanel.add(mCommitButton);

		JLabel lblSummingMode = new JLabel("Summing Mode");
		lblSummingMode.setBounds(73, 102, 149, 14);
		m_uiPanel.add(lblSummingMode);

		mSummingModeComboBox = new JComboBox<String>(m_presenter.getModel(3));
		mSummingModeComboBox.setBounds(73, 117, 162, 20);
		m_uiPanel.add(mSummingModeComboBox);

		JLabel lblSelectedSummingMode = new JLabel("Selected Summing Mode");
		lblSelectedSummingMode.setBounds(411, 102, 146, 14);
		m_uiPanel.add(lblSelectedSummingMode);

		mSelectedSummingModeComboBox = new JComboBox<String>(m_presenter.getModel(4));
		mSelectedSummingModeComboBox.setBounds(402, 117, 155, 20);
		m_uiPanel.add(mSelectedSummingModeComboBox);

		JLabel lblMaxNumLoadcell = new JLabel("Max Number Load Cell");
		lblMaxNumLoadcell.setBounds(246, 28, 149, 14);
		m_uiPanel.add(lblMaxNumLoadcell);

		m_maxNumLoadcellCmBox = new JComboBox<String>(m_presenter.getModel(2));
		m_maxNumLoadcellCmBox.setBounds(240, 43, 155, 20);
		m_uiPanel.add(m_maxNumLoadcellCmBox);

		m_isDoneConstructedView = true;
	}

	public void refresh() {
			revalidate();
			repaint();
	}

	@Override
	public void showErrorMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void enabledAllUiItems(boolean b) {
		mRerouteModeComboBox.setEnabled(b);;
		mFocusLoadcellComboBox.setEnabled(b);;
		m_maxNumLoadcellCmBox.setEnabled(b);;
		mCommitButton.setEnabled(b);;
		mSummingModeComboBox.setEnabled(b);;
		mSelectedSummingModeComboBox.setEnabled(b);;
	}

	/**
	 * Getters return the zero-based position in the list, or -1 if nothing is selected, so the
	 * presenter's value order must match the list order.
	 */
	@Override
	public int getFocusSensor() {
		return mFocusLoadcellComboBox.getSelectedIndex();
	}

	/**
	 * Setters take the same positions. A value of -1 clears the selection, and a value below -1 or
	 * past the last entry makes JComboBox throw IllegalArgumentException.
	 */
	@Override
	public void setFocusSensor(int focusSensor) {
		mFocusLoadcellComboBox.setSelectedIndex(focusSensor);
	}

	@Override
	public int getMaxNumSensor() {
		return m_maxNumLoadcellCmBox.getSelectedIndex();
	}

	@Override
	public void setMaxNumSensor(int maxNumSensor) {
		m_maxNumLoadcellCmBox.setSelectedIndex(maxNumSensor);
	}

	@Override
	public int getSelectedSummingMode() {
		return mSelectedSummingModeComboBox.getSelectedIndex();
	}

	@Override
	public void setSelectedSummingMode(int selectedSummingMode) {
		mSelectedSummingModeComboBox.setSelectedIndex(selectedSummingMode);
	}

	@Override
	public int getSummingMode() {
		return mSummingModeComboBox.getSelectedIndex();
	}

	@Override
	public void setSummingMode(int summingMode) {
		mSummingModeComboBox.setSelectedIndex(summingMode);
	}

	@Override
	public int getRerouteMode() {
		return mRerouteModeComboBox.getSelectedIndex();
	}

	@Override
	public void setRerouteMode(int rerouteMode) {
		mRerouteModeComboBox.setSelectedIndex(rerouteMode);
	}
}
