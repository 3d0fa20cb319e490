/*
 * Shows a date-and-time editor made of six combo boxes, two labels for a host time string and a
 * checkbox, all placed at fixed pixel positions. Each box's items come from the presenter's
 * getModel with a per-box index. The set/get methods translate between presenter values and box
 * indexes, shifting month and day by one. Commit pushes the view's values to the model through
 * updateFromViewToModel(0) before asking the presenter for nextAction(7). The presenter is
 * expected to call updateHostTime to refresh the labels and isSelectedComputerTime to read the
 * checkbox.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.RealtimeClockPresenter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealtimeClockView extends RootView implements RealtimeClockPresenter.View {
    private static final Logger Log = LoggerFactory.getLogger(RealtimeClockView.class);
    /**
     * Supplies the item lists in the constructor and receives the commit calls; it is assigned
     * first because every getModel call below needs it.
     */
    private PresenterInterface m_presenter;
    private JPanel m_uiPanel;
    private JButton mCommitButton;
    private boolean m_isDoneConstructedView = false;

    private JLabel lblYear;
    private JComboBox<String> mYearComboBox;

    private JLabel lblMonth;
    private JComboBox<String> mMonthComboBox;

    private JLabel lblDay;
    private JComboBox<String> mDayComboBox;

    private JLabel lblHour;
    private JComboBox<String> mHourComboBox;

    private JLabel lblMinute;
    private JComboBox<String> mMinuteComboBox;

    private JLabel lblSecond;
    private JComboBox<String> mSecondComboBox;

    private JLabel mLblCurrentTime;

    private JLabel mLblCurrentTimeAm;

    private JCheckBox mCheckboxUseComputerTime;
    /**
     * Constructor.
     */
    public RealtimeClockView (PresenterInterface parent)
    {
        m_presenter = parent;
                
        // A null layout means each component below is placed only by its setBounds rectangle, and
        // nothing resizes with the panel.
        setLayout(null);
        setBounds(0, 38, 643, 501);
        setBackground(CustomColor.BACKGROUND);
        
        m_uiPanel = new JPanel();
        // Offset 11 pixels upward, so the inner panel's coordinates start above this view's top
        // edge.
        m_uiPanel.setBounds(0, -11, 616, 424);
        m_uiPanel.setBackground(CustomColor.BACKGROUND);
        add(m_uiPanel);
        
        m_uiPanel.setLayout(null);        
		
        mCommitButton = new JButton("Commit");
        mCommitButton.setForeground(Color.WHITE);
        mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        mCommitButton.setBackground(Color.RED);
        mCommitButton.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
            {
                enabledAllUiItems(false);
                // The view-to-model update runs before nextAction so that the presenter acts on
                // the boxes' current selections.
                m_presenter.updateFromViewToModel(0);
                m_presenter.nextAction(7);
            }
        });
        mCommitButton.setBounds(177, 285, 113, 23);
        m_uiPanel.add(mCommitButton);

        lblYear = new JLabel("Year");
        lblYear.setBounds(106, 32, 46, 14);
        m_uiPanel.add(lblYear);
        mYearComboBox = new JComboBox<String>(m_presenter.getModel(0));
        mYearComboBox.setBounds(106, 55, 46, 20);
        m_uiPanel.add(mYearComboBox);

        lblMonth = new JLabel("Month");
        lblMonth.setBounds(213, 32, 46, 14);
        m_uiPanel.add(lblMonth);
        mMonthComboBox = new JComboBox<String>(m_presenter.getModel(4));
        mMonthComboBox.setBounds(213, 55, 46, 20);
        m_uiPanel.add(mMonthComboBox);

        lblDay = new JLabel("Day");
        lblDay.setBounds(312, 32, 46, 14);
        m_uiPanel.add(lblDay);
        mDayComboBox = new JComboBox<String>(m_presenter.getModel(3));
        mDayComboBox.setBounds(312, 55, 46, 20);
        m_uiPanel.add(mDayComboBox);

        lblHour = new JLabel("Hour");
        lblHour.setBounds(106, 110, 46, 14);
        m_uiPanel.add(lblHour);
        mHourComboBox = new JComboBox<String>(m_presenter.getModel(2));
        mHourComboBox.setBounds(106, 135, 46, 20);
        m_uiPanel.add(mHourComboBox);
        
        lblMinute = new JLabel("Minute");
        lblMinute.setBounds(213, 110, 46, 14);
        m_uiPanel.add(lblMinute);
        mMinuteComboBox = new JComboBox<String>(m_presenter.getModel(1));
        mMinuteComboBox.setBounds(213, 135, 46, 20);
        m_uiPanel.add(mMinuteComboBox);
        
        lblSecond = new JLabel("Second");
        lblSecond.setBounds(312, 110, 46, 14);
        m_uiPanel.add(lblSecond);
        // Minute and second both draw on getModel(1), so they offer the same items.
        mSecondComboBox = new JComboBox<String>(m_presenter.getModel(1));
        mSecondComboBox.setBounds(312, 135, 46, 20);
        m_uiPanel.add(mSecondComboBox);
        
        mLblCurrentTime = new JLabel("current time");
        mLblCurrentTime.setHorizontalAlignment(SwingConstants.LEADING);
        mLblCurrentTime.setBounds(177, 179, 138, 23);
        m_uiPanel.add(mLblCurrentTime);
        
        mCheckboxUseComputerTime = new JCheckBox("Use Computer Time");
        mCheckboxUseComputerTime.setBackground(new Color(220, 220, 220));
        // Starts checked, so isSelectedComputerTime returns true until the user clears it.
        mCheckboxUseComputerTime.setSelected(true);
        mCheckboxUseComputerTime.setBounds(177, 242, 138, 23);
        m_uiPanel.add(mCheckboxUseComputerTime);
        
        mLblCurrentTimeAm = new JLabel("current time am pm");
        mLblCurrentTimeAm.setHorizontalAlignment(SwingConstants.LEADING);
        mLblCurrentTimeAm.setBounds(177, 209, 138, 26);
        m_uiPanel.add(mLblCurrentTimeAm);

        m_isDoneConstructedView = true;
    }

    /**
     * repaints the panel.
     */
    public void refresh()
    {
        revalidate();
        repaint();
    }

	@Override
	public void setYear(int year) {
		// Year is exchanged as a raw box index, not a calendar year; setSelectedIndex throws
		// IllegalArgumentException for an index below -1 or past the last item.
		this.mYearComboBox.setSelectedIndex(year);
	}

	@Override
	public int getYear() {
		return mYearComboBox.getSelectedIndex();
	}

	@Override
	public void setMonth(int month) {
		// Converts a 1-based month to a 0-based index: month 3 selects index 2, and getMonth then
		// returns 2 + 1 = 3. Month 0 is left as index 0, so it reads back as 1.
		if(month > 0) month--;
		mMonthComboBox.setSelectedIndex(month);
	}

	@Override
	public int getMonth() {
		// If nothing is selected, the index is -1 and this returns 0.
		return mMonthComboBox.getSelectedIndex() + 1;
	}

	@Override
	public void setDay(int day) {
		// Uses the same 1-based shift as setMonth: day 15 selects index 14, while day 0 stays at
		// index 0 and reads back as 1.
		if(day > 0) day--;
		mDayComboBox.setSelectedIndex(day);
	}

	@Override
	public int getDay() {
		return mDayComboBox.getSelectedIndex() + 1;
	}

	@Override
	public void setHour(int hour) {
		// Hour, minute and second, like year, map directly to box indexes with no offset.
		mHourComboBox.setSelectedIndex(hour);
	}

	@Override
	public int getHour() {
		return mHourComboBox.getSelectedIndex();
	}

	@Override
	public void setMinute(int minute) {
		mMinuteComboBox.setSelectedIndex(minute);
	}

	@Override
	public int getMinute() {
		return mMinuteComboBox.getSelectedIndex();
	}

	@Override
	public void setSecond(int second) {
		mSecondComboBox.setSelectedIndex(second);
	}

	@Override
	public int getSecond() {
		return mSecondComboBox.getSelectedIndex();
	}

	@Override
	public void enabledAllUiItems(boolean enable) {
		
	}

	@Override
	public void showErrorMsg(String msg) {
    	// The dialog is modal: this call blocks until the user closes it, with this view as the
    	// parent for placement.
    	JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Only the two labels change; no combo box selection is touched.
	 */
	public void updateHostTime(final String timeStr, final String timeAmPmStr){
		mLblCurrentTime.setText(timeStr);
		mLblCurrentTimeAm.setText(timeAmPmStr);
	}

	public boolean isSelectedComputerTime() {
		return mCheckboxUseComputerTime.isSelected();
	}
}
