/*
 * Builds a fixed-position Swing form of eleven drop-down lists and a Commit button for load-cell
 * zero settings, each list filled from the presenter's getModel(n) for n from 0 to 10. The
 * presenter reads and writes the form only as selected indices, through the get/set pairs. The
 * Load Cell Number and Standard Mode lists act as keys: when either changes, its listener has the
 * presenter store the form under the previous key and then reload the form, so one set of controls
 * serves several load cells. The two remembered indices and the construction flag are the state
 * that keeps this swap consistent.
 */
package com.telvevel.views;

import com.telvevel.presenterops.LoadcellZeroSettingsPresenter;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class LoadcellZeroSettingsView extends RootView implements LoadcellZeroSettingsPresenter.View {
    private static final Logger m_logger = LoggerFactory.getLogger(LoadcellZeroSettingsView.class);
    /**
     * Supplied by the caller; it provides every list's items and receives all view-to-model and
     * model-to-view requests, including the Commit action.
     */
    private PresenterInterface m_presenter;

    /**
     * Child panel with a null layout, so every control below is placed by absolute setBounds
     * coordinates; moving or resizing one means editing its numbers by hand.
     */
    private JPanel m_uiPanel;

    private JLabel lblAzmRangeInD;

    private JLabel lblMotionDetect;
    private JComboBox<String> mStandardModeComboBox;
    private JComboBox<String> mAZMenabledComboBox;
    private JComboBox<String> mMotionDetectComboBox;
    private JComboBox<String> mZeroOnPowerUpComboBox;
    private JComboBox<String> mLoadcellNumComboBox;
    private JComboBox<String> mAzmRangeInDComboBox;
    private JComboBox<String> mAzmPeriodComboBox;
    private JComboBox<String> mZeroHighBandCmbox;
    private JComboBox<String> mZeroLowBandComboBox;
    private JComboBox<String> mPowerUpZeroHiBandComboBox;
    private JComboBox<String> mPowerUpZeroLowBandComboBox;

    /**
     * Disabled together with every list when clicked, and turned back on only through
     * enabledAllUiItems(true).
     */
    JButton mCommitButton;

    public LoadcellZeroSettingsView(PresenterInterface parent) {
        m_presenter = parent;

        // root panel
        setLayout(null);
        setBounds(0, 38, 643, 501);
        setBackground(CustomColor.BACKGROUND);

        // main panel
        m_uiPanel = new  JPanel();
        m_uiPanel.setBounds(0, 0, 616, 424);
        m_uiPanel.setBackground(CustomColor.BACKGROUND);
        add(m_uiPanel);
        m_uiPanel.setLayout(null);

        ///////////////////////////////////////////////////////////////
        JLabel lblLoadcellNum = new JLabel("Load Cell Number");
        lblLoadcellNum.setBounds(20, 96, 120, 14);
        m_uiPanel.add(lblLoadcellNum);

        //////////////////////////////////////////////////////////////
        lblAzmRangeInD = new JLabel("AZM Range in D");
        lblAzmRangeInD.setBounds(170, 97, 120, 14);
        m_uiPanel.add(lblAzmRangeInD);

        ///////////////////////////////////////////////////////////////
        mAzmPeriodComboBox = new JComboBox<String>(m_presenter.getModel(6));
        mAzmPeriodComboBox.setSelectedIndex(0);
        mAzmPeriodComboBox.setBounds(312, 111, 120, 20);
        m_uiPanel.add(mAzmPeriodComboBox);

        ////////////////////////////////////////////////////////////////
        lblMotionDetect = new JLabel("Motion Detection");
        lblMotionDetect.setBounds(312, 22, 113, 14);
        m_uiPanel.add(lblMotionDetect);

        ////////////////////////////////////////////////////////////////
        mMotionDetectComboBox = new JComboBox<String>(m_presenter.getModel(2));
        mMotionDetectComboBox.setToolTipText("Global setting for a Device .");
        mMotionDetectComboBox.setBounds(312, 36, 120, 20);
        m_uiPanel.add(mMotionDetectComboBox);

        ///////////////////////////////////////////////////////////////
        mLoadcellNumComboBox = new JComboBox<>(m_presenter.getModel(4));
        // The baseline matches the selection made on the next line. The listener compares later
        // selections against it to know which load cell's settings the form still holds.
        m_preLoadcellNum = 0;
        // The listener is not attached yet and m_isDoneConstructedView is still false, so this
        // initial selection cannot trigger a model update.
        mLoadcellNumComboBox.setSelectedIndex(m_preLoadcellNum);
        ActionListener cbActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Events fired before the constructor finishes are ignored, so building the form
                // never writes half-initialised values into the model.
                if (m_isDoneConstructedView) {
                    // If the presenter disallows view-to-model updates, the else branch only
                    // resyncs both baselines to the current selections. A selection the presenter
                    // sets programmatically thus becomes the new baseline without any save or
                    // reload.
                    if (m_presenter.isAllowUpdateViewToModel()) {
                        m_logger.info("LoadcellNumComboBox() = {} ", event.toString());
                        m_logger.info("pre selected index = {} ", m_preLoadcellNum);
                        int newIndex = mLoadcellNumComboBox.getSelectedIndex();
                        m_logger.info("new selected index = {} ", newIndex);

                        // getSelectedIndex returns -1 when nothing is selected. That case, and
                        // reselecting the same entry, leave both the model and the baseline
                        // untouched.
                        if (newIndex >= 0) {
                            if (m_preLoadcellNum != newIndex) {
                                // Order matters: the form still shows the old load cell's values,
                                // so they are saved under m_preLoadcellNum before the form is
                                // overwritten. Example: moving from 0 to 2 stores the form as cell
                                // 0, loads cell 2, then sets the baseline to 2. Loading first
                                // would discard the edits made for cell 0.
                                m_presenter.updateFromViewToModel(m_preLoadcellNum);

                                m_presenter.updateFromModelTOView(newIndex);
                                m_preLoadcellNum = newIndex;
                            }
                        }
                    } else {
                        // Both baselines are resynced here, so whichever of the two key lists the
                        // presenter changed, the next user change is compared against what is
                        // actually displayed.
                        m_preStandMode = mStandardModeComboBox.getSelectedIndex();
                        m_preLoadcellNum = mLoadcellNumComboBox.getSelectedIndex();
                    }
                }
            }
        };

        mLoadcellNumComboBox.addActionListener(cbActionListener);
        mLoadcellNumComboBox.setBounds(20, 111, 113, 20);
        m_uiPanel.add(mLoadcellNumComboBox);

        ////////////////////////////////////////////////////////////////////////
        JLabel valueTypeLabel = new JLabel("Zero On Power Up");
        valueTypeLabel.setBounds(461, 22, 113, 14);
        m_uiPanel.add(valueTypeLabel);

        ////////////////////////////////////////////////////////////////////////
        mZeroOnPowerUpComboBox = new JComboBox<String>(m_presenter.getModel(3));
        mZeroOnPowerUpComboBox.setToolTipText("Global setting for a Device .");
        mZeroOnPowerUpComboBox.setBounds(461, 36, 127, 20);
        m_uiPanel.add(mZeroOnPowerUpComboBox);

        /////////////////////////////////////////////////////////////
        JLabel lblAzmPeriod = new JLabel("AZM Period in 50 milli Sec");
        lblAzmPeriod.setBounds(312, 96, 156, 14);
        m_uiPanel.add(lblAzmPeriod);

        ////////////////////////////////////////////////////////////
        mAzmRangeInDComboBox = new JComboBox<>(m_presenter.getModel(5));
        mAzmRangeInDComboBox.setBounds(170, 111, 113, 20);
        m_uiPanel.add(mAzmRangeInDComboBox);

        /////////////////////////////////////////////////////////////
        mCommitButton = new JButton("Commit");
        mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        mCommitButton.setBackground(Color.RED);
        mCommitButton.setForeground(Color.WHITE);
        mCommitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Disabling everything first blocks further edits and repeated clicks while
                // presenter action 7 runs.
                enabledAllUiItems(false);
                m_presenter.nextAction(7);
            }
        });
        mCommitButton.setBounds(230, 256, 146, 23);
        m_uiPanel.add(mCommitButton);

        ////////////////////////////////////////////////////////////////////////
        mAZMenabledComboBox = new JComboBox<String>(m_presenter.getModel(1));
        mAZMenabledComboBox.setToolTipText("Global setting for a Device .");
        mAZMenabledComboBox.setBounds(170, 36, 114, 20);
        m_uiPanel.add(mAZMenabledComboBox);

        ////////////////////////////////////////////////////////////////////////
        JLabel lblStatus = new JLabel("Standard Mode");
        lblStatus.setBounds(20, 22, 114, 14);
        m_uiPanel.add(lblStatus);

        ///////////////////////////////////////////////////////////////////////////
        JLabel m_relayOutModeLabel = new JLabel("AZM");
        m_relayOutModeLabel.setBounds(170, 22, 108, 14);
        m_uiPanel.add(m_relayOutModeLabel);

        ////////////////////////////////////////////////////////////////
        m_preStandMode = 0;

        mStandardModeComboBox = new JComboBox<>(m_presenter.getModel(0));
        ActionListener cActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (m_isDoneConstructedView) {
                    if (m_presenter.isAllowUpdateViewToModel()) {
                        m_logger.info("StandardModeComboBox() = {} ", event.toString());
                        m_logger.info("pre selected index = {} ", m_preStandMode);
                        // The current load cell is read because standard mode values are saved per
                        // load cell and previous mode, then the form is reloaded for that load
                        // cell. Example: with load cell 1 selected and the mode going from 0 to 1,
                        // the form is saved as (1, 0), load cell 1 is reloaded, and the baseline
                        // becomes 1.
                        int lc = mLoadcellNumComboBox.getSelectedIndex();
                        int sm = mStandardModeComboBox.getSelectedIndex();
                        m_logger.info("new selected index = {} ", sm);

                        // A -1 index (no selection), or one equal to the baseline, skips both
                        // presenter calls.
                        if (sm != m_preStandMode) {
                            if (sm >= 0) {
                                if (m_preStandMode != sm) {
                                    m_presenter.updateFromViewToModel(lc, m_preStandMode);

                                    m_presenter.updateFromModelTOView(lc);
                                    m_preStandMode = sm;
                                }
                            }
                        }
                    } else {
                        // Same resync as in the load-cell listener: while updates are disallowed,
                        // both baselines follow the displayed selections.
                        m_preStandMode = mStandardModeComboBox.getSelectedIndex();
                        m_preLoadcellNum = mLoadcellNumComboBox.getSelectedIndex();
                    }
                }
            }
        };

        mStandardModeComboBox.addActionListener(cActionListener);
        mStandardModeComboBox.setToolTipText("Global setting for a Device .");
        mStandardModeComboBox.setBounds(20, 37, 114, 20);
        m_uiPanel.add(mStandardModeComboBox);

        /////////////////////////////////////////////////////
        JLabel lblZeroHighBand = new JLabel("Zero High Band");
        lblZeroHighBand.setBounds(21, 177, 113, 14);
        m_uiPanel.add(lblZeroHighBand);

        ////////////////////////////////////////////////////////////////////
        JLabel lblInstruction = new JLabel("The following are in Percentage of Capacity. For Example, 20, means 20% of Capacity.");
        lblInstruction.setBounds(21, 152, 520, 14);
        m_uiPanel.add(lblInstruction);

        ////////////////////////////////////////////////////////////////////
        mZeroHighBandCmbox = new JComboBox<String>(m_presenter.getModel(7));
        mZeroHighBandCmbox.setBounds(21, 191, 113, 20);
        m_uiPanel.add(mZeroHighBandCmbox);

        ////////////////////////////////////////////////////////////////
        JLabel lblZeroLowBand = new JLabel("Zero Low Band");
        lblZeroLowBand.setBounds(170, 177, 113, 14);
        m_uiPanel.add(lblZeroLowBand);

        ///////////////////////////////////////////////////////////////
        mZeroLowBandComboBox = new JComboBox<String>(m_presenter.getModel(8));
        mZeroLowBandComboBox.setBounds(170, 191, 113, 20);
        m_uiPanel.add(mZeroLowBandComboBox);

        ///////////////////////////////////////////////////////////////
        JLabel lblPowerUpZeroHiBand = new JLabel("Power Up Zero Hi Band");
        lblPowerUpZeroHiBand.setBounds(310, 177, 141, 14);
        m_uiPanel.add(lblPowerUpZeroHiBand);

        ///////////////////////////////////////////////////////////////
        mPowerUpZeroHiBandComboBox = new JComboBox<String>(m_presenter.getModel(9));
        mPowerUpZeroHiBandComboBox.setBounds(312, 191, 120, 20);
        m_uiPanel.add(mPowerUpZeroHiBandComboBox);

        //////////////////////////////////////////////////////////////
        JLabel lblPowerUpZero = new JLabel("Power Up Zero Low Band");
        lblPowerUpZero.setBounds(461, 177, 145, 14);
        m_uiPanel.add(lblPowerUpZero);

        ///////////////////////////////////////////////////////////////////
        mPowerUpZeroLowBandComboBox = new JComboBox<String>(m_presenter.getModel(10));
        mPowerUpZeroLowBandComboBox.setBounds(461, 191, 127, 20);
        m_uiPanel.add(mPowerUpZeroLowBandComboBox);

        // Set last so both key-list listeners ignore every event fired while the lists were being
        // created and pre-selected.
        m_isDoneConstructedView = true;
    }

    /**
     * Re-runs layout, then schedules a repaint, so changes made to the controls appear on screen.
     */
    public void refresh() {
        revalidate();
        repaint();
    }

    // implements LoadcellZeroSettingsPresenter.View;
    public void showErrorMsg(String msg) {
        // Shows a modal error dialog over this view; the call returns only after the dialog is
        // dismissed.
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A setter selects by position, and JComboBox throws IllegalArgumentException for an index
     * below -1 or at least the item count. Calling setStandardMode or setLoadcellNum also fires
     * that list's listener, so whether anything is saved depends on isAllowUpdateViewToModel.
     */
    public void setStandardMode(int index) {
        mStandardModeComboBox.setSelectedIndex(index);
    }

    /**
     * Returns -1 when no entry is selected; the same holds for every getter below.
     */
    public int getStandardMode() {
        return mStandardModeComboBox.getSelectedIndex();
    }

    public void setAzmEnable(int index) {
        mAZMenabledComboBox.setSelectedIndex(index);
    }

    public int getAzmEnable() {
        return mAZMenabledComboBox.getSelectedIndex();
    }

    public void setMotionDetect(int index) {
        mMotionDetectComboBox.setSelectedIndex(index);
    }

    public int getMotionDetect() {
        return mMotionDetectComboBox.getSelectedIndex();
    }

    public void setZeroOnPowerUp(int index) {
        mZeroOnPowerUpComboBox.setSelectedIndex(index);
    }

    public int getZeroOnPowerUp() {
        return mZeroOnPowerUpComboBox.getSelectedIndex();
    }

    public void setLoadcellNum(int index) {
        mLoadcellNumComboBox.setSelectedIndex(index);
    }

    public int getLoadcellNum() {
        return mLoadcellNumComboBox.getSelectedIndex();
    }

    public void setAzmRangeInD(int index) {
        mAzmRangeInDComboBox.setSelectedIndex(index);
    }

    public int getAzmRangeInD() {
        return mAzmRangeInDComboBox.getSelectedIndex();
    }

    public void setAzmPeroid(int index) {
        mAzmPeriodComboBox.setSelectedIndex(index);
    }

    public int getAzmPeroid() {
        return mAzmPeriodComboBox.getSelectedIndex();
    }

    public void setZeroHighBand(int index) {
        mZeroHighBandCmbox.setSelectedIndex(index);
    }

    public int getZeroHighBand() {
        return mZeroHighBandCmbox.getSelectedIndex();
    }

    public void setZeroLowBand(int index) {
        mZeroLowBandComboBox.setSelectedIndex(index);
    }
    public int getZeroLowBand() {
        return mZeroLowBandComboBox.getSelectedIndex();
    }

    public void setPowerUpZeroHighBand(int index) {
        mPowerUpZeroHiBandComboBox.setSelectedIndex(index);
    }

    public int getPowerUpZeroHighBand() {
        return mPowerUpZeroHiBandComboBox.getSelectedIndex();
    }

    public void setPowerUpZeroLowBand(int index) {
        mPowerUpZeroLowBandComboBox.setSelectedIndex(index);
    }

    public int getPowerUpZeroLowBand() {
        return mPowerUpZeroLowBandComboBox.getSelectedIndex();
    }

    /**
     * Toggles every list and the Commit button together; the Commit handler calls it with false.
     */
    public void enabledAllUiItems(boolean enabled) {
        mStandardModeComboBox.setEnabled(enabled);
        mAZMenabledComboBox.setEnabled(enabled);
        mMotionDetectComboBox.setEnabled(enabled);
        mZeroOnPowerUpComboBox.setEnabled(enabled);
        mLoadcellNumComboBox.setEnabled(enabled);
        mAzmRangeInDComboBox.setEnabled(enabled);
        mAzmPeriodComboBox.setEnabled(enabled);
        mZeroHighBandCmbox.setEnabled(enabled);
        mZeroLowBandComboBox.setEnabled(enabled);
        mPowerUpZeroHiBandComboBox.setEnabled(enabled);
        mPowerUpZeroLowBandComboBox.setEnabled(enabled);
        mCommitButton.setEnabled(enabled);
    }

    /**
     * Changes only the load-cell key list, leaving every other control as it is.
     */
    public void enabledLoadcellNumber(boolean enabled) {
        mLoadcellNumComboBox.setEnabled(enabled);
    }

    public void enabledStandardMode(boolean enabled) {
        mStandardModeComboBox.setEnabled(enabled);
    }

    /**
     * Index of the load cell, and below it the standard mode, whose values the form currently
     * holds; the listeners use them as the key for saving before they switch.
     */
    private int m_preLoadcellNum;
    private int m_preStandMode;

    /**
     * Starts false from its initializer and becomes true only at the end of the constructor.
     */
    public boolean m_isDoneConstructedView = false;
}
