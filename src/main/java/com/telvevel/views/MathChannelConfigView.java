/*
 * Builds a small fixed-position form with an "Enabled" drop-down filled from the presenter's
 * getModel(0), a free-text math expression field, and static help labels. The presenter reads and
 * writes the form through the expression getter and setter and the index pair for the drop-down.
 * Commit copies the form into the model first, then disables the controls and triggers presenter
 * action 7.
 */
package com.telvevel.views;

import com.telvevel.presenterops.MathChannelConfigPresenter;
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
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class MathChannelConfigView extends RootView implements MathChannelConfigPresenter.View {
    private static final Logger m_logger = LoggerFactory.getLogger(MathChannelConfigView.class);
    private PresenterInterface m_presenter;

    /**
     * Null layout, so every control below uses absolute setBounds coordinates that must be edited
     * by hand.
     */
    private JPanel m_uiPanel;

    private JComboBox<String> m_loadcellEnabledComboBox;

    private JTextField m_mathExpressionTextField;
    private JLabel lblMathExprssion;

	JButton mCommitButton;

    public boolean m_isDoneConstructedView = false;

    public MathChannelConfigView(PresenterInterface parent) {
        m_presenter = parent;

        // root panel
        setLayout(null);
        setBounds(0, 38, 643, 501);
        setBackground(CustomColor.BACKGROUND);

        // main panel
        m_uiPanel = new JPanel();
        m_uiPanel.setBounds(0, 0, 565, 287);
        m_uiPanel.setBackground(CustomColor.BACKGROUND);
        add(m_uiPanel);
        m_uiPanel.setLayout(null);


        ////////////////////////////////////////////////////////////////////////////////
        lblMathExprssion = new JLabel("Math Expression");
        lblMathExprssion.setBounds(211, 84, 114, 14);
        m_uiPanel.add(lblMathExprssion);

        /////////////////////////////////////////////////////////////////////////////
        m_mathExpressionTextField = new JTextField();
        m_mathExpressionTextField.setText("0");
        m_mathExpressionTextField.setBounds(211, 98, 114, 20);
        m_uiPanel.add(m_mathExpressionTextField);
        m_mathExpressionTextField.setColumns(10);

        ////////////////////////////////////////////////////////////////////////////////////
        mCommitButton = new JButton("Commit");
        mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
        mCommitButton.setBackground(Color.RED);
        mCommitButton.setForeground(Color.WHITE);
        mCommitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Order matters: the form is written to the model under index 0 before action 7
                // runs, so the action sees the expression and selection currently shown.
                // Afterwards the controls stay disabled until enabledAllUiItems(true) is called;
                // enabledCommitButton(true) turns on only the button.
                m_presenter.updateFromViewToModel(0);
                enabledAllUiItems(false);
                m_presenter.nextAction(7);
            }
        });
        mCommitButton.setBounds(192, 186, 157, 23);
        m_uiPanel.add(mCommitButton);

        ////////////////////////////////////////////////////////////////////////////
        m_loadcellEnabledComboBox = new JComboBox<String>(m_presenter.getModel(0));
        m_loadcellEnabledComboBox.setBounds(210, 26, 113, 20);
        m_uiPanel.add(m_loadcellEnabledComboBox);

        ///////////////////////////////////////////////////////////////////////////
        JLabel lblLoadcellStatus = new JLabel("Enabled");
        lblLoadcellStatus.setBounds(210, 11, 114, 14);
        m_uiPanel.add(lblLoadcellStatus);

        /////////////////////////////////////////////////////////////////////
        JLabel lblMathExpressionCurrently = new JLabel("Math expression currently only supports adding.");
        lblMathExpressionCurrently.setBounds(159, 129, 276, 14);
        m_uiPanel.add(lblMathExpressionCurrently);

        /////////////////////////////////////////////////////////////////////
        JLabel lblNewLabel = new JLabel("For example, 0+1+2 means value of sensor1 + sensor2 + sensor3.");
        lblNewLabel.setBounds(122, 143, 382, 14);
        m_uiPanel.add(lblNewLabel);

        ////////////////////////////////////////////////
        JLabel lblSensorNumberRange = new JLabel("Sensor number ranges from 0 to 3.");
        lblSensorNumberRange.setBounds(182, 161, 226, 14);
        m_uiPanel.add(lblSensorNumberRange);

        // Marks the end of construction; the field starts false from its initializer.
        m_isDoneConstructedView = true;
    }

    public void refresh() {
        revalidate();
        repaint();
    }

 // implements MathChannelConfigPresenter.View;
    public void setMathExpression(String exprs) {
        m_mathExpressionTextField.setText(exprs);
    }

    public String getMathExpression() {
        // Returns the raw field text with no parsing or validation, so an empty or malformed
        // expression reaches the caller exactly as typed.
        String expression = m_mathExpressionTextField.getText();
        return expression;
    }

    public void showErrorMsg(String msg) {
        // Modal error dialog over this view; the call returns only after it is dismissed.
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void setLoadcellEnable(int index) {
        m_loadcellEnabledComboBox.setSelectedIndex(index);
    }

    /**
     * Returns -1 when no entry is selected.
     */
    public int getLoadcellEnable() {
        return m_loadcellEnabledComboBox.getSelectedIndex();
    }

    /**
     * Toggles the drop-down, the text field and the Commit button together.
     */
    public void enabledAllUiItems(boolean enabled) {
        m_loadcellEnabledComboBox.setEnabled(enabled);
        m_mathExpressionTextField.setEnabled(enabled);
        mCommitButton.setEnabled(enabled);
    }

    /**
     * Changes only the Commit button, leaving the inputs in their current state.
     */
    public void enabledCommitButton(boolean enabled) {
        mCommitButton.setEnabled(enabled);
    }
}
