/*
 * Shows a text terminal for an IoStream. Received text is appended to a display buffer capped near
 * MAX_DISPLAY_TEXT_LENGTH characters and shown in a wrapped fixed-width text area, and each typed
 * character is sent to the stream. setIoStream moves this view's listener registration from the
 * old stream to the new one. Typing only has an effect once a stream is set and connected.
 */
package com.telvevel.views;

import com.telvevel.core.comm.ConnectionListener;
import com.telvevel.core.comm.IoStream;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TerminalView extends RootView implements ConnectionListener {
	//-----------------------------------------------------
	static final int MAX_DISPLAY_TEXT_LENGTH = 32768;
	private PresenterInterface m_presenter;
	private IoStream m_ioStream;
	private JTextArea m_terminalTextArea;
	protected Font m_plainFont;

	/**
	 * m_displayTextStrB holds the shown text; m_tmpStrB is scratch space reused when trimming, so
	 * no new builder is made each time.
	 */
	private StringBuilder m_displayTextStrB = new StringBuilder(MAX_DISPLAY_TEXT_LENGTH);
	private StringBuilder m_tmpStrB = new StringBuilder(MAX_DISPLAY_TEXT_LENGTH);

	//-----------------------------------------------------
	public TerminalView(PresenterInterface presenter) {

		super();
		this.m_presenter = presenter;
		finishConstructor();
	}

	private void finishConstructor() {
		setLayout(new BorderLayout());

		// displays the received text
		m_terminalTextArea = new TerminalTextArea(20, 80);
		add(new JScrollPane(m_terminalTextArea), BorderLayout.CENTER);

		// we want to use a fixed-width font
		m_plainFont = new Font("courier", Font.PLAIN, 13);
		m_terminalTextArea.setFont(m_plainFont);
		
		m_terminalTextArea.setLineWrap(true);

	}

	class TerminalTextArea extends JTextArea {

		private static final long serialVersionUID = 5L;

		TerminalTextArea(int r, int c) {
			super(r, c);
		}


		/**
		 * Sends each typed character to the connected stream and keeps the
		 * display buffer within its maximum length.
		 */
		@Override
		protected void processComponentKeyEvent(KeyEvent evt) {
			// Only KEY_TYPED events carry a character; presses and releases are ignored here.
			if (evt.getID() != KeyEvent.KEY_TYPED) {
				return;
			}
			// With no stream set, typing does nothing; with a disconnected stream, it beeps and
			// sends nothing.
			if (m_ioStream != null){
				if(!m_ioStream.isConnected()) {
					this.getToolkit().beep();
					return;
				}
				char ch = evt.getKeyChar();
				m_displayTextStrB.append(ch);
				// Applies the same trim as circularizedDisplayText, but here the text area is
				// reset only when trimming happens.
				if (m_displayTextStrB.length() > MAX_DISPLAY_TEXT_LENGTH) {
					m_tmpStrB.delete(0, m_tmpStrB.length());
					m_tmpStrB.append(m_displayTextStrB.substring(m_displayTextStrB.length()/2, m_displayTextStrB.length()));
					m_displayTextStrB.delete(0, m_displayTextStrB.length());
					m_displayTextStrB.append(m_tmpStrB.toString());
					m_terminalTextArea.setText(m_displayTextStrB.toString());
				}

				m_ioStream.sendChar(ch);
			}
		}
	}


	@Override
	public void start() {}

	@Override
	public void stop() {}

	public void setIoStream(IoStream m_ioTerminalStream) {
		// Detaches from the previous stream before switching; passing null only detaches.
		if (this.m_ioStream != null) {
			this.m_ioStream.removeListener(this);
		}
		this.m_ioStream = m_ioTerminalStream;
		if (m_ioStream != null){
			// Removing first keeps the view from being registered twice if it already listens to
			// this stream.
			m_ioStream.removeListener(this);
			m_ioStream.addListener(this);
		}
	}

	@Override
	public void onReceivedData(byte[] data, int length) {}

	@Override
	public void onReceivedData(final String text) {

		// Text is appended and shown later on the event thread. Trimming
		// runs after setText, so the display can briefly show more than the cap.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Running on the event thread means this code touches the shared buffers on the
				// same thread as the key handler.
				m_displayTextStrB.append(text);
				m_terminalTextArea.setText(m_displayTextStrB.toString());
				circularizedDisplayText();
			}});

	}

	// drops the older half of the buffer once it exceeds the maximum length
	private void circularizedDisplayText(){
		// Example: at 32769 characters the substring starts at 16384, so the newest 16385
		// characters remain.
		if (m_displayTextStrB.length() > MAX_DISPLAY_TEXT_LENGTH) {
			m_tmpStrB.delete(0, m_tmpStrB.length());
			m_tmpStrB.append(m_displayTextStrB.substring(m_displayTextStrB.length()/2, m_displayTextStrB.length()));
			m_displayTextStrB.delete(0, m_displayTextStrB.length());
			m_displayTextStrB.append(m_tmpStrB.toString());
		}
	}

	@Override
	public void onXmitData(String text) {}

	@Override
	public void onStateChange(String state) {}

	@Override
	public void onErrMsg(String message) {
	}


}
