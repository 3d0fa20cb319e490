/*
 * Modal dialog that asks for an assembly number, typed in or filled in by picking an entry from a
 * combo box built from the presenter's app-code lookup table. Picking from the combo box only
 * copies that entry's key into the text field. The Enter button or the Enter key then calls
 * validateAssemblyNum, which approves and disposes only when the lookup table accepts the number.
 * showDialog blocks until the dialog closes and returns APPROVE_OPTION or CANCEL_OPTION, after
 * which getAssemblyNumber gives the accepted value.
 */
package com.telvevel.views;

import com.telvevel.presenters.TransferFilePresenter;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AssemblyNumberDialog extends JDialog {
    /**
     * Stays CANCEL_OPTION unless validation succeeds, so Cancel and closing the window both report
     * cancel.
     */
    private int m_optionResult = CANCEL_OPTION;
    TransferFilePresenter mPresenter;
    private JTextField m_assemblyNumberTextField;
	/**
	 * Holds the last number that parsed, even one the lookup table rejected, so it is meaningful
	 * only when showDialog returned APPROVE_OPTION.
	 */
	private int m_assemblyNumber;
    private JComboBox<String> mAssemblyKeyComboBox;
	
	public static final int CANCEL_OPTION = 0;
	public static final int APPROVE_OPTION = 2;
    JDialog m_thisDialog;

    public AssemblyNumberDialog(TransferFilePresenter presenter) {
        mPresenter = presenter;
        // Application modality makes setVisible(true) in showDialog block until the dialog is
        // disposed or hidden.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setAlwaysOnTop(true);
        m_thisDialog = this;
        m_assemblyNumber = 0;
		// The close handler adds nothing; JDialog's default close operation hides the dialog,
		// which ends the modal wait with the result still CANCEL_OPTION.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent arg0) {
			}
		});
        setTitle("Enter Assembly Number");
        setBounds(100, 100, 556, 374);
        getContentPane().setLayout(null);

        JLabel lblPassword = new JLabel("Assembly Number:");
        lblPassword.setFont(new Font("Tahoma", Font.PLAIN, 13));
        lblPassword.setBounds(65, 235, 133, 14);
        getContentPane().add(lblPassword);

        m_assemblyNumberTextField = new JTextField();
        m_assemblyNumberTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Checking for '\n' on key release makes pressing Enter in the field act like the
				// Enter button.
				if(e.getKeyChar() == '\n')
				{
					validateAssemblyNum();
				}
			}
        });
        m_assemblyNumberTextField.setBounds(208, 232, 146, 20);
        getContentPane().add(m_assemblyNumberTextField);

 
        JButton btnSet = new JButton("Enter");
        btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				validateAssemblyNum();
			}
		});
        btnSet.setBounds(377, 231, 89, 23);
        getContentPane().add(btnSet);
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				m_optionResult = CANCEL_OPTION;
				dispose();
			}
		});
        btnCancel.setBounds(240, 284, 89, 23);
        getContentPane().add(btnCancel);
        
        JLabel lblPleaseSelectUser = new JLabel("Please Selected an Assembly Number");
        lblPleaseSelectUser.setHorizontalAlignment(SwingConstants.CENTER);
        lblPleaseSelectUser.setFont(new Font("Tahoma", Font.PLAIN, 15));
        lblPleaseSelectUser.setBounds(10, 11, 520, 36);
        getContentPane().add(lblPleaseSelectUser);
        
        // Item i in this list maps back to its key through getAssemblyKeyBySortedIndex(i), so both
        // lookup methods must use the same sort order.
        mAssemblyKeyComboBox = new JComboBox<String>(mPresenter.getAppCodeLut().getSortedKeyAndSubProductNames());
        mAssemblyKeyComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int selectedIndex = mAssemblyKeyComboBox.getSelectedIndex();
				// An index of -1 means nothing is selected, and the text field is then left as it
				// is.
				if(selectedIndex >= 0)
				{
					int key = mPresenter.getAppCodeLut().getAssemblyKeyBySortedIndex(selectedIndex);
					m_assemblyNumberTextField.setText(Integer.toString(key));
				}
			}
		});
        mAssemblyKeyComboBox.setBounds(10, 71, 520, 20);
        getContentPane().add(mAssemblyKeyComboBox);

	}
	/**
	 * Example: text "42" parses to 42; if isValidAssemblyNumber(42) is true the result becomes
	 * APPROVE_OPTION and the dialog closes, otherwise an error box appears and the dialog stays
	 * open for another try. Text such as "abc" or an empty field throws NumberFormatException,
	 * shows the same error and leaves m_assemblyNumber unchanged.
	 */
	public void validateAssemblyNum() {
		try {
			m_assemblyNumber = Integer.parseInt(m_assemblyNumberTextField.getText());
		} catch (NumberFormatException e) {
			showInvalidAssemblyNumberErrorg();
			return;
		}
		if (mPresenter.getAppCodeLut().isValidAssemblyNumber(m_assemblyNumber))
		{
            m_optionResult = APPROVE_OPTION;
            dispose();
		}
		else {
			showInvalidAssemblyNumberErrorg();
		}
	}
	private void showInvalidAssemblyNumberErrorg() {
		JOptionPane.showMessageDialog(this,
			"Invalid Assembly Number, Please Enter a Valid Assembly Number.",
			"Error: ",
			JOptionPane.ERROR_MESSAGE);

	}
	
	public int getAssemblyNumber() {
		return m_assemblyNumber;
	}

    /**
     * Returns only after the modal dialog has closed, giving whatever result the closing path set.
     */
    public int showDialog() {
        setVisible(true);
        return m_optionResult;
    }
}
