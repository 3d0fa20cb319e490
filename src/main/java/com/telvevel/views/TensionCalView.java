/*
 * Builds the tension calibration screen as a fixed-layout Swing panel and serves as the View for
 * TensionCalPresenter. The constructor lays out the widgets and wires buttons and combo boxes to
 * PresenterInterface calls, mostly nextAction with a code, so the presenter drives the workflow.
 * The presenter pushes state back through the setters and display methods.
 * dynamicPresentViewComponents shows, hides, enables or locks widgets according to the step that
 * SensorCalInfo reports. A rope name is a fixed-width digit string split across up to four text
 * fields; showWireRopeProperties splits it into the fields, and getRopeName zero-pads the fields
 * and joins them back into one string.
 */
package com.telvevel.views;

import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.CalGuiTableModel;
import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.TensionCalPresenter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Presentation Layer of Tension Calibration
 *
 */
public class TensionCalView extends RootView implements TensionCalPresenter.View
{
    /**
     * Maps a unit combo index to the unit code the presenter works with: setUnit searches this
     * table and getUnit indexes it. Its order must therefore match the entries of the unit combo's
     * model from getModel(1). For example, combo index 1 yields 14.
     */
    public static final int[] COMBO_INDEX_TO_UNIT = { 13, 14, 6 };
    private PresenterInterface m_parent;

    private JPanel m_uiPanel;
    private JLabel m_calStepLabel;
    private JLabel m_unitLabel;
    private JLabel m_capacityLabel;
    private JLabel m_countbyLabel;
    private JTextField m_capacityTextField;
    private JComboBox<String> m_unitComboBox;
    private JComboBox<String> m_countByComboBox;
    private JComboBox<String> m_calTableNumComboBox;
    private JButton m_actionButton;
    private JButton m_cancelButton;
    private JButton m_finishButton;
    private JTextField m_testWeightTextField;
    private JLabel m_testWeightLabel;
    private JLabel m_CCalNumberHeaderLabel;
    private JLabel m_CCalNumberValueLabel;
    private JTextField m_ropeNameDiameterTextField;
    private JTextField m_ropeNameDiameterDenomTextField;
    private JTextField m_numStrand_textField;
    private JTextField m_ropeName_numWire_textField;
    private JLabel m_rope_fraction_label;
    private JLabel m_ropeNameNumSys_label;
    private JLabel m_ropeName_label;
    private JComboBox<String> m_numericComboBox;
    /**
     * Written by showWireRopeProperties and read by the numerical-system combo listener, so
     * switching systems re-lays out the current rope. While it is null, the showRopeName methods
     * return without touching the fields.
     */
    private String m_ropeName = null; // Use to toggle between numerical system

    private JLabel m_adcLabel;
    private JLabel m_tensionValueLabel;
    private CalPointTableView m_calTableView;

    /**
     * Accepts text only when Float.parseFloat succeeds, so empty text fails. A false result makes
     * Swing keep focus in the field until the value parses.
     */
    final class FloatInputVerifier extends InputVerifier
    {
        @Override
        public boolean verify(JComponent input)
        {
            final JTextField textField = (JTextField) input;
            boolean result;
            try
            {
                Float.parseFloat(textField.getText());
                result = true;
            }
            catch (NumberFormatException e)
            {
                result = false;
            }
            if (!result)
            {
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(textField, "Please enter numberic value.",
                                "Error: Invalid Numberic Input", JOptionPane.ERROR_MESSAGE);
                    }
                };
                // The error dialog is queued with invokeLater instead of being shown here, so
                // verify returns its answer to the focus check without blocking on a modal dialog.
                SwingUtilities.invokeLater(runnable);
            }
            return result;
        }
    }

    /**
     * Same pattern as FloatInputVerifier but parses with Integer.parseInt, so "3.5" or an empty
     * field is rejected. Any string parseInt accepts passes, including "0" and "-1".
     */
    final class RopeNameInputVerifier extends InputVerifier
    {
        @Override
        public boolean verify(JComponent input)
        {
            final JTextField textField = (JTextField) input;
            boolean result;
            try
            {
                Integer.parseInt(textField.getText());
                result = true;
            }
            catch (NumberFormatException e)
            {
                result = false;
            }
            if (!result)
            {
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(textField, "Please enter numeric digit only and must greater than 0.",
                                "Error: Invalid Input", JOptionPane.ERROR_MESSAGE);
                    }
                };
                SwingUtilities.invokeLater(runnable);
            }
            return result;
        }
    }

    /**
     * Document that caps the total text length of the field it backs; the rope-name fields use a
     * limit of 2 or 4 digits depending on the numerical system.
     */
    final class JTextFieldLimiter extends PlainDocument
    {
        private int limit;

        JTextFieldLimiter(int limit)
        {
            this.limit = limit;
        }

        /**
         * An insert is applied whole or dropped whole. With "7" present and limit 2, typing "3"
         * gives "73", but pasting "23" (1 + 2 > 2) inserts nothing rather than truncating.
         * Removals are not limited.
         */
        @Override
        public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException
        {
            if (text == null)
            {
                return;
            }
            else if ((getLength() + text.length()) <= limit)
            {
                super.insertString(offset, text, attr);
            }
        }
    }

    /**
     * Creates every widget with absolute bounds inside a 565x424 area. The setup panel fills the
     * top 239 pixels, and the CalPointTableView sits below it starting at y 236. The combo models
     * come from the presenter by index 0 to 3, so the presenter must be able to supply them before
     * this view exists.
     */
    public TensionCalView(PresenterInterface parent)
    {
        m_parent = parent;

        // A null layout means all setBounds values here are final positions; resizing the parent
        // does not move anything.
        setLayout(null);
        setBounds(0, 0, 565, 424);
        setBackground(CustomColor.BACKGROUND);

        m_uiPanel = new JPanel();
        m_uiPanel.setBounds(0, 0, 565, 239);
        m_uiPanel.setBackground(CustomColor.BACKGROUND);
        add(m_uiPanel);
        m_uiPanel.setLayout(null);

        m_calStepLabel = new JLabel("Step 1. Setup Wire Rope");
        m_calStepLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
        m_calStepLabel.setBounds(202, 11, 254, 22);
        m_uiPanel.add(m_calStepLabel);

        JLabel ropeNum_label = new JLabel("Rope Number");
        ropeNum_label.setBounds(21, 32, 86, 14);
        m_uiPanel.add(ropeNum_label);

        m_unitLabel = new JLabel("Unit");
        m_unitLabel.setBounds(21, 81, 46, 14);
        m_uiPanel.add(m_unitLabel);

        // setSelectedIndex(0) needs the model from getModel(1) to hold at least one entry.
        m_unitComboBox = new JComboBox<String>(m_parent.getModel(1));
        m_unitComboBox.setSelectedIndex(0);
        m_unitComboBox.setBounds(21, 95, 86, 20);
        m_uiPanel.add(m_unitComboBox);

        m_capacityLabel = new JLabel("Capacity");
        m_capacityLabel.setBounds(21, 126, 65, 14);
        m_uiPanel.add(m_capacityLabel);

        m_capacityTextField = new JTextField();
        m_capacityTextField.setInputVerifier(new FloatInputVerifier());
        m_capacityTextField.setBounds(21, 142, 86, 20);
        m_uiPanel.add(m_capacityTextField);
        m_capacityTextField.setColumns(10);

        m_countbyLabel = new JLabel("Countby");
        m_countbyLabel.setBounds(139, 76, 65, 14);
        m_uiPanel.add(m_countbyLabel);

        m_countByComboBox = new JComboBox<String>(m_parent.getModel(2));
        m_countByComboBox.setBounds(139, 95, 86, 20);
        m_uiPanel.add(m_countByComboBox);

        m_actionButton = new JButton("Setup Wire Rope");
        m_actionButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        m_actionButton.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
        m_actionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The same code 199 is sent whatever the current step is; the presenter decides
                // what the button means, and the caption is changed through setActionButtonText.
                m_parent.nextAction(199);
            }
        });
        m_actionButton.setBounds(139, 189, 317, 23);
        m_uiPanel.add(m_actionButton);

        m_calTableNumComboBox = new JComboBox<String>(m_parent.getModel(0));
        // The listener is attached after the combo is built with its model, so the initial
        // selection does not send -2 to the presenter; only later selection changes do.
        m_calTableNumComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_parent.nextAction(-2);
            }
        });
        m_calTableNumComboBox.setBounds(21, 50, 86, 20);
        m_uiPanel.add(m_calTableNumComboBox);

        m_cancelButton = new JButton("Cancel");
        m_cancelButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        m_cancelButton.setForeground(Color.WHITE);
        m_cancelButton.setBackground(Color.RED);
        m_cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.cancel();
            }
        });
        m_cancelButton.setBounds(18, 189, 89, 23);
        m_uiPanel.add(m_cancelButton);

        m_finishButton = new JButton("Finish");
        m_finishButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        m_finishButton.setForeground(Color.WHITE);
        m_finishButton.setBackground(Color.RED);
        m_finishButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parent.finish();
            }
        });
        m_finishButton.setBounds(466, 189, 89, 23);
        m_uiPanel.add(m_finishButton);

        m_testWeightLabel = new JLabel("Test Tension");
        m_testWeightLabel.setBounds(250, 84, 111, 14);
        m_uiPanel.add(m_testWeightLabel);

        m_testWeightTextField = new JTextField();
        m_testWeightTextField.setInputVerifier(new FloatInputVerifier());
        m_testWeightTextField.setBounds(250, 98, 111, 20);
        m_uiPanel.add(m_testWeightTextField);
        m_testWeightTextField.setColumns(10);

        m_CCalNumberHeaderLabel = new JLabel("Constant Cal Number:");
        m_CCalNumberHeaderLabel.setBounds(250, 129, 128, 14);
        m_uiPanel.add(m_CCalNumberHeaderLabel);

        m_CCalNumberValueLabel = new JLabel("0");
        m_CCalNumberValueLabel.setBounds(291, 148, 87, 14);
        m_uiPanel.add(m_CCalNumberValueLabel);

        JLabel lblNumericSys = new JLabel("Numerical System");
        lblNumericSys.setBounds(139, 32, 118, 14);
        m_uiPanel.add(lblNumericSys);

        m_numericComboBox = new JComboBox<String>(m_parent.getModel(3));
        m_numericComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Index 0, 1 and 2 pick the imperial, metric and undefined layouts. Any other
                // index, including -1 for no selection, leaves the fields unchanged.
                int numericSys = m_numericComboBox.getSelectedIndex();
                switch (numericSys)
                {
                case 0:
                {
                    showRopeNameImperial(m_ropeName);
                    break;
                }
                case 1:
                {
                    showRopeNameMetric(m_ropeName);
                    break;
                }
                case 2:
                {
                    showRopeNameUndefined(m_ropeName);
                    break;
                }
                }
            }
        });
        m_numericComboBox.setBounds(139, 50, 86, 20);
        m_uiPanel.add(m_numericComboBox);

        m_ropeNameDiameterTextField = new JTextField();
        m_ropeNameDiameterTextField.setText("00");
        m_ropeNameDiameterTextField.setBounds(267, 50, 21, 20);
        m_ropeNameDiameterTextField.setColumns(10);
        m_ropeNameDiameterTextField.setInputVerifier(new RopeNameInputVerifier());
        // setDocument replaces the field's document, so the limiter governs all later edits.
        // showRopeNameImperial and the metric and undefined variants swap in a fresh limiter of 2
        // or 4 when the system changes.
        m_ropeNameDiameterTextField.setDocument(new JTextFieldLimiter(2));
        m_uiPanel.add(m_ropeNameDiameterTextField);

        m_ropeNameDiameterDenomTextField = new JTextField();
        m_ropeNameDiameterDenomTextField.setText("00");
        m_ropeNameDiameterDenomTextField.setBounds(296, 50, 21, 20);
        m_ropeNameDiameterDenomTextField.setColumns(10);
        m_ropeNameDiameterDenomTextField.setInputVerifier(new RopeNameInputVerifier());
        m_ropeNameDiameterDenomTextField.setDocument(new JTextFieldLimiter(2));
        m_uiPanel.add(m_ropeNameDiameterDenomTextField);

        m_rope_fraction_label = new JLabel("/");
        m_rope_fraction_label.setBounds(290, 53, 11, 14);
        m_uiPanel.add(m_rope_fraction_label);

        m_ropeNameNumSys_label = new JLabel("\"");
        m_ropeNameNumSys_label.setBounds(323, 53, 11, 14);
        m_uiPanel.add(m_ropeNameNumSys_label);

        m_numStrand_textField = new JTextField();
        m_numStrand_textField.setText("00");
        m_numStrand_textField.setBounds(334, 50, 21, 20);
        m_numStrand_textField.setColumns(10);
        m_numStrand_textField.setInputVerifier(new RopeNameInputVerifier());
        m_numStrand_textField.setDocument(new JTextFieldLimiter(2));
        m_uiPanel.add(m_numStrand_textField);

        JLabel ropeName_x_label = new JLabel("X");
        ropeName_x_label.setBounds(359, 53, 11, 14);
        m_uiPanel.add(ropeName_x_label);

        m_ropeName_numWire_textField = new JTextField();
        m_ropeName_numWire_textField.setText("00");
        m_ropeName_numWire_textField.setBounds(369, 50, 21, 20);
        m_ropeName_numWire_textField.setColumns(10);
        m_ropeName_numWire_textField.setInputVerifier(new RopeNameInputVerifier());
        m_ropeName_numWire_textField.setDocument(new JTextFieldLimiter(2));
        m_uiPanel.add(m_ropeName_numWire_textField);

        JLabel ropeName_label = new JLabel("Rope Properties");
        ropeName_label.setBounds(267, 32, 118, 14);
        m_uiPanel.add(ropeName_label);

        JLabel adcCountLabel = new JLabel("ADC Count:");
        adcCountLabel.setBounds(21, 220, 72, 14);
        m_uiPanel.add(adcCountLabel);

        m_adcLabel = new JLabel("");
        m_adcLabel.setBounds(95, 220, 86, 14);
        m_uiPanel.add(m_adcLabel);

        JLabel lblTension = new JLabel("Tension: ");
        lblTension.setBounds(191, 220, 57, 14);
        m_uiPanel.add(lblTension);

        m_tensionValueLabel = new JLabel("");
        m_tensionValueLabel.setBounds(257, 220, 86, 14);
        m_uiPanel.add(m_tensionValueLabel);

        // These two listeners are not attached here; they are handed to CalPointTableView, and
        // whenever it fires them the presenter receives 3000 or 3001.
        ActionListener updateListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                m_parent.nextAction(3000);
            }
        };
        ActionListener saveNexitListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                m_parent.nextAction(3001);
            }
        };

        m_calTableView = new CalPointTableView(updateListener, saveNexitListener);
        m_calTableView.setBounds(17, 236, 481, 177);
        add(m_calTableView);
    }

    public void refresh()
    {
        // revalidate recomputes component geometry before repaint redraws it, so visibility and
        // text changes show up together.
        this.revalidate();
        this.repaint();
    }

    /**
     * Forwards the header text to the calibration table view and then refreshes this panel so the
     * new header is laid out and painted.
     */
    public void displayCalHeader(String text)
    {
        if (m_calTableView != null)
        {
            m_calTableView.displayCalInfoHeader(text);
        }
        this.refresh();
    }

    public void setCapapcity(float cap)
    {
        m_capacityTextField.setText(Float.toString(cap));
    }

    /**
     * Reads the capacity field as a float. Empty or non-numeric text makes Float.parseFloat throw
     * NumberFormatException to the caller; the field's FloatInputVerifier only holds focus and
     * does not stop this call.
     */
    public float getCapapcity()
    {
        String capStr = m_capacityTextField.getText();
        if (capStr == null)
        {
            capStr = "1.0";
        }
        float fv = Float.parseFloat(capStr);
        return fv;
    }

    public void setTestWeight(float w)
    {
        m_testWeightTextField.setText(Float.toString(w));
    }

    /**
     * Parsed the same way as getCapapcity, so text the verifier would reject throws
     * NumberFormatException here.
     */
    public float getTestWeight()
    {
        String testWStr = m_testWeightTextField.getText();
        if (testWStr == null)
        {
            testWStr = "1.0";
        }

        float fv = Float.parseFloat(testWStr);
        return fv;
    }

    public void setTestWeightLabelText(String labelStr)
    {
        m_testWeightLabel.setText(labelStr);
    }

    public void setActionButtonText(String labelStr)
    {
        m_actionButton.setText(labelStr);
    }

    public void setCalStepText(String labelStr)
    {
        m_calStepLabel.setText(labelStr);
    }

    /**
     * Finds the combo index whose entry in COMBO_INDEX_TO_UNIT equals unit. For example, unit 6
     * selects index 2. When no entry matches, the loop ends with i equal to the table length.
     */
    public void setUnit(int unit)
    {
        int i = 0;
        for (i = 0; i < COMBO_INDEX_TO_UNIT.length; i++)
        {
            if (COMBO_INDEX_TO_UNIT[i] == unit)
            {
                break;
            }
        }
        // An unknown unit code falls back to index 0. For example, unit 5 finishes the loop with i
        // = 3, which exceeds 2, so the first entry is selected.
        if (i > (COMBO_INDEX_TO_UNIT.length - 1))
        {
            i = 0;
        }
        m_unitComboBox.setSelectedIndex(i);
    }

    public int getUnit()
    {
        // If the combo's selected index is -1 or lies beyond the table's end, this throws
        // ArrayIndexOutOfBoundsException, so the unit combo must hold at most three entries and
        // keep one selected.
        return COMBO_INDEX_TO_UNIT[m_unitComboBox.getSelectedIndex()];
    }

    public int getCalTableNumber()
    {
        // combo index will be same as table num
        return m_calTableNumComboBox.getSelectedIndex();
    }

    public void setCBSelection(int cbSelection)
    {
        m_countByComboBox.setSelectedIndex(cbSelection);
    }

    public int getCBSelection()
    {
        return m_countByComboBox.getSelectedIndex();
    }

    /**
     * Replaces the count-by choices in place, so the combo must still use a DefaultComboBoxModel
     * or the cast fails. After the clear, the first added item becomes the selection, because
     * DefaultComboBoxModel selects the first element added to an empty model.
     */
    public void setCountBy(Vector<String> vCountBy)
    {
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) m_countByComboBox.getModel();
        model.removeAllElements();
        for (String item : vCountBy)
        {
            model.addElement(item);
        }
    }

    public void promt_user_press_cal_switch()
    {
        // shown when the scale does not allow the loadcell to be calibrated
        JOptionPane.showMessageDialog(this, "Scale Not Allow to Calibrate Loadcell. \n Please Press Cal Switch to Continue.",
                "Require Pressed Cal Switch", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * <h2>Method
     * Name:dynamicPresentViewComponents.</h2>
     * <p>
     * This method dynamically shows/hide certain UI components
     * </p>
     * @param scratchCalInfo current cal sensor info
     * @param focusedCalInfo selected cal sensor info
     * @param isOkToUpdate flag
     */
    public void dynamicPresentViewComponents(SensorCalInfo scratchCalInfo, SensorCalInfo focusedCalInfo, boolean isOkToUpdate)
    {
        // Only the step of scratchCalInfo is read here. The cases change just part of the screen,
        // so the result builds on earlier steps: step 8, for instance, reveals the test-tension
        // field but relies on steps 2 to 6 to have set up the other controls. A step value with no
        // case changes nothing.
        switch (scratchCalInfo.getUiStep())
        {
        // Resets to the rope-setup screen and hides every later-stage control. Unlike step 0, it
        // re-enables only the table-number combo and leaves the rope fields locked or unlocked as
        // they were.
        case -4:
        {
            m_calTableNumComboBox.setEnabled(true);
            setCalStepText("Step 1. Setup Wire Rope Properties");
            setActionButtonText("Setup Wire Rope Properties");
            m_unitLabel.setVisible(false);
            m_unitComboBox.setVisible(false);
            m_countbyLabel.setVisible(false);
            m_countByComboBox.setVisible(false);
            m_capacityLabel.setVisible(false);
            m_capacityTextField.setVisible(false);
            m_testWeightLabel.setVisible(false);
            m_testWeightTextField.setVisible(false);
            m_finishButton.setVisible(false);
            m_CCalNumberHeaderLabel.setVisible(false);
            m_CCalNumberValueLabel.setVisible(false);
            m_cancelButton.setVisible(false);
            break;
        }
        // Full reset for rope setup: re-enables the table number, the numerical system and all
        // four rope fields, then hides the unit, capacity, count-by, test-tension, constant-cal
        // and the Cancel and Finish controls.
        case 0:
        {
            m_calTableNumComboBox.setEnabled(true);
            m_numericComboBox.setEnabled(true);
            m_ropeNameDiameterTextField.setEditable(true);
            m_ropeNameDiameterDenomTextField.setEditable(true);
            m_numStrand_textField.setEditable(true);
            m_ropeName_numWire_textField.setEnabled(true);

            setCalStepText("Step 1. Setup Wire Rope Properties");
            setActionButtonText("Setup Wire Rope Properties");
            m_unitLabel.setVisible(false);
            m_unitComboBox.setVisible(false);
            m_countbyLabel.setVisible(false);
            m_countByComboBox.setVisible(false);
            m_capacityLabel.setVisible(false);
            m_capacityTextField.setVisible(false);
            m_testWeightLabel.setVisible(false);
            m_testWeightTextField.setVisible(false);
            m_finishButton.setVisible(false);
            m_CCalNumberHeaderLabel.setVisible(false);
            m_CCalNumberValueLabel.setVisible(false);
            m_cancelButton.setVisible(false);
            break;
        }
        // Freezes the rope choices and table number and reveals the unit and capacity inputs,
        // enabling them for entry.
        case 2:
        {
            m_cancelButton.setVisible(true);
            m_calTableNumComboBox.setEnabled(false);
            m_numericComboBox.setEnabled(false);
            m_ropeNameDiameterTextField.setEditable(false);
            m_ropeNameDiameterDenomTextField.setEditable(false);
            m_numStrand_textField.setEditable(false);
            m_ropeName_numWire_textField.setEnabled(false);

            // unit/capacity
            m_unitLabel.setVisible(true);
            m_unitComboBox.setVisible(true);
            m_unitComboBox.setEnabled(true);
            m_capacityLabel.setVisible(true);
            m_capacityTextField.setVisible(true);
            m_capacityTextField.setEnabled(true);
            break;
        }
        // Locks unit and capacity so they can no longer change, and reveals the count-by combo for
        // the next choice.
        case 4:
        {
            m_cancelButton.setVisible(true);
            m_unitComboBox.setEnabled(false);
            m_capacityTextField.setEnabled(false);

            m_countbyLabel.setVisible(true);
            m_countByComboBox.setVisible(true);
            m_countByComboBox.setEnabled(true);
            break;
        }
        // Locks the count-by choice and, again, the table number; the rope and unit controls stay
        // as earlier steps left them.
        case 6:
        {
            m_cancelButton.setVisible(true);
            m_calTableNumComboBox.setEnabled(false);
            m_countByComboBox.setEnabled(false);
            break;
        }
        // Only shows the test-tension input; its caption is set separately through
        // setTestWeightLabelText.
        case 8:
        {
            m_testWeightLabel.setVisible(true);
            m_testWeightTextField.setVisible(true);
            break;
        }
        case 13:
        {
            // make sure done button is still not allow user to hit
            m_cancelButton.setVisible(false);
            m_finishButton.setVisible(false);
            break;
        }
        }

        // show wire rope properties if update is necessary
        if (isOkToUpdate)
        {
            // focusedCalInfo, not scratchCalInfo, supplies the rope shown, so the fields can show
            // the selected calibration while the step comes from the scratch copy.
            showWireRopeProperties(focusedCalInfo);
        }
    }

    /**
     * Selects the rope's numerical system in the combo and fills the rope fields from its name,
     * using the layout for that system. A system value other than 0, 1 or 2 leaves the fields as
     * they were.
     */
    private void showWireRopeProperties(SensorCalInfo calInfo)
    {
        int numericSys = calInfo.getRopeNumberSystem();
        // Stored before the combo selection changes, so if the combo's listener fires it lays out
        // this rope's name and not a previous one.
        m_ropeName = calInfo.getRopeName();

        // Select current numerical system selection
        m_numericComboBox.setSelectedIndex(numericSys);

        // Set the Textfields
        switch (numericSys)
        {
        case 0:
        {
            showRopeNameImperial(calInfo.getRopeName());
            break;
        }
        case 1:
        {
            showRopeNameMetric(calInfo.getRopeName());
            break;
        }
        case 2:
        {
            showRopeNameUndefined(calInfo.getRopeName());
            break;
        }
        }
    }

    /**
     * Expects at least 6 characters split as numerator, denominator, strand count and the
     * remainder as wire count. For example, "03080619" shows 03 / 08 " 06 X 19. A name shorter
     * than 6 characters throws StringIndexOutOfBoundsException.
     */
    private void showRopeNameImperial(String name)
    {
        if (name == null)
        {
            return;
        }

        m_ropeNameDiameterTextField.setBounds(267, 50, 21, 20);
        // A fresh 2-digit limiter replaces any 4-digit document left by the metric or undefined
        // layout. It must be set before setText, so the text lands in the new document and is not
        // checked against the old limit.
        m_ropeNameDiameterTextField.setDocument(new JTextFieldLimiter(2));
        m_ropeNameDiameterTextField.setText(name.substring(0, 2));

        m_rope_fraction_label.setText("/");
        m_rope_fraction_label.setVisible(true);
        m_ropeNameDiameterDenomTextField.setText(name.substring(2, 4));
        m_ropeNameDiameterDenomTextField.setVisible(true);

        m_ropeNameNumSys_label.setBounds(323, 53, 11, 14);
        m_ropeNameNumSys_label.setText("\"");
        m_ropeNameNumSys_label.setVisible(true);

        m_numStrand_textField.setText(name.substring(4, 6));
        m_ropeName_numWire_textField.setText(name.substring(6));
    }

    /**
     * Uses the first four characters as a single diameter field in millimetres and hides the
     * fraction parts. For example, "00120619" shows 0012 mm 06 X 19. The name must have at least 6
     * characters.
     */
    private void showRopeNameMetric(String name)
    {
        if (name == null)
        {
            return;
        }

        m_ropeNameDiameterTextField.setBounds(267, 50, 35, 20);
        m_ropeNameDiameterTextField.setDocument(new JTextFieldLimiter(4));
        m_ropeNameDiameterTextField.setText(name.substring(0, 4));

        m_rope_fraction_label.setVisible(false);
        m_ropeNameDiameterDenomTextField.setVisible(false);

        // The unit label is moved left and widened, because the diameter field grew from 21 to 35
        // pixels and "mm" is wider than the inch mark.
        m_ropeNameNumSys_label.setBounds(307, 53, 31, 14);
        m_ropeNameNumSys_label.setText("mm");
        m_ropeNameNumSys_label.setVisible(true);

        m_numStrand_textField.setText(name.substring(4, 6));
        m_ropeName_numWire_textField.setText(name.substring(6));
    }

    /**
     * Same four-digit split as the metric layout, but with no unit label at all.
     */
    private void showRopeNameUndefined(String name)
    {
        if (name == null)
        {
            return;
        }

        m_ropeNameDiameterTextField.setBounds(267, 50, 35, 20);
        m_ropeNameDiameterTextField.setDocument(new JTextFieldLimiter(4));
        m_ropeNameDiameterTextField.setText(name.substring(0, 4));

        m_rope_fraction_label.setVisible(false);
        m_ropeNameDiameterDenomTextField.setVisible(false);
        m_ropeNameNumSys_label.setVisible(false);

        m_numStrand_textField.setText(name.substring(4, 6));
        m_ropeName_numWire_textField.setText(name.substring(6));
    }

    /**
     * Rebuilds the rope name from the visible fields in the same 8-digit shape that the
     * showRopeName methods split. Each part is zero-padded and written back into its field, so the
     * screen matches the returned string. For example, imperial fields "3", "8", "6" and "19"
     * become "03080619". Systems 1 and 2 join a 4-digit diameter with the strand and wire counts.
     * Any other value returns null.
     */
    public String getRopeName(int numericalSys)
    {
        String part = null;
        String name = null;

        switch (numericalSys)
        {
        case 0:
        {
            name = validateAndFormatInput(m_ropeNameDiameterTextField.getText(), 2);
            m_ropeNameDiameterTextField.setText(name);
            part = validateAndFormatInput(m_ropeNameDiameterDenomTextField.getText(), 2);
            m_ropeNameDiameterDenomTextField.setText(part);
            name += part;

            part = validateAndFormatInput(m_numStrand_textField.getText(), 2);
            m_numStrand_textField.setText(part);
            name += part;

            part = validateAndFormatInput(m_ropeName_numWire_textField.getText(), 2);
            m_ropeName_numWire_textField.setText(part);
            name += part;
            break;
        }
        case 1:
        {
            name = validateAndFormatInput(m_ropeNameDiameterTextField.getText(), 4);
            m_ropeNameDiameterTextField.setText(name);

            part = validateAndFormatInput(m_numStrand_textField.getText(), 2);
            m_numStrand_textField.setText(part);
            name += part;

            part = validateAndFormatInput(m_ropeName_numWire_textField.getText(), 2);
            m_ropeName_numWire_textField.setText(part);
            name += part;
            break;
        }
        case 2:
        {
            name = validateAndFormatInput(m_ropeNameDiameterTextField.getText(), 4);
            m_ropeNameDiameterTextField.setText(name);

            part = validateAndFormatInput(m_numStrand_textField.getText(), 2);
            m_numStrand_textField.setText(part);
            name += part;

            part = validateAndFormatInput(m_ropeName_numWire_textField.getText(), 2);
            m_ropeName_numWire_textField.setText(part);
            name += part;
            break;
        }
        }
        return name;
    }

    private String validateAndFormatInput(String inStr, int limit)
    {
        // Keeps only the last limit characters, then pads with zeros to exactly limit digits. For
        // example, "123" with limit 2 becomes "23", and "7" becomes "07". Text that does not
        // parse, such as "" or "ab", becomes 0, giving "00" or "0000".
        String digits = inStr.substring(Math.max(inStr.length() - limit, 0));
        int num = 0;
        boolean isGood = false;
        try
        {
            num = Integer.parseInt(digits);
            isGood = true;
        }
        catch (NumberFormatException e)
        {
            isGood = false;
        }

        // "%0" + 2 + "d" produces the pattern %02d, so the width follows the limit passed in.
        String formatStr = "%0" + limit + "d";
        String result = String.format(formatStr, num);
        return result;
    }

    @Override
    public void setFinishButtonVisible(boolean b)
    {
        m_finishButton.setVisible(b);
    }

    @Override
    public void showErrorMsg(String msg)
    {
        JOptionPane.showMessageDialog(this, msg, "Calibration Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void displayCCal(String cCal)
    {
        // The value label is filled before both labels are made visible; steps -4 and 0 hide them
        // again.
        m_CCalNumberValueLabel.setText(cCal);
        m_CCalNumberHeaderLabel.setVisible(true);
        m_CCalNumberValueLabel.setVisible(true);
    }

    @Override
    public void enabledAllUiItems(boolean b)
    {
        // Only the table-number combo and the action button are toggled; the other inputs keep
        // whatever state dynamicPresentViewComponents gave them.
        m_calTableNumComboBox.setEnabled(b);
        m_actionButton.setEnabled(b);
    }

    @Override
    public int getRopeNumericalSystem()
    {
        // Returns the raw combo index, which is the same 0, 1 or 2 that getRopeName and
        // showWireRopeProperties switch on.
        return m_numericComboBox.getSelectedIndex();
    }

    @Override
    public void displayCurrentADC(String adcStr)
    {
        m_adcLabel.setText(adcStr);
    }

    @Override
    public void displayCurrentValue(String valueStr)
    {
        m_tensionValueLabel.setText(valueStr);
    }

    @Override
    public void updateCalTable(CalGuiTableModel model)
    {
        // This method and the ones below delegate to the CalPointTableView created in the
        // constructor, so this view owns no table state of its own.
        m_calTableView.updateTable(model);
    }

    @Override
    public void setUpdateButtonVisible(boolean b)
    {
        m_calTableView.setUpdateButtonVisible(b);
    }

    @Override
    public void setCalTableVisible(boolean b)
    {
        m_calTableView.setCalTableVisible(b);
    }

    @Override
    public void setSaveButtonVisible(boolean b)
    {
        m_calTableView.setSaveButtonVisible(b);
    }

    @Override
    public void setCalTableEnable(boolean b)
    {
        m_calTableView.setTableEnable(b);
    }
}
