/*
 * Wraps one jssc serial port as a Connection and moves data between it and the registered
 * ConnectionListener objects. connect opens the port with the current SerialPortSetting, starts a
 * handler thread and registers a SerialPortReader. Received bytes travel from the jssc event
 * thread through m_queue to the handler thread, which hands each chunk to every listener. The send
 * methods write straight to the port, do nothing while disconnected, and disconnect on a write
 * error. m_isDisconnected is shared by all of these and stops the handler loop; setSetting and a
 * "comm:" URI both replace the settings and reconnect.
 */
package com.telvevel.model.comm;

import com.telvevel.core.comm.Connection;
import com.telvevel.core.comm.ConnectionListener;
import com.telvevel.core.common.LinearBuffer_Byte;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialConnection implements Connection {
    private static final Logger m_logger = LoggerFactory.getLogger(SerialConnection.class);
    /**
     * Only the constructor sets it (to 0), and getStreamType returns it.
     */
    private int m_streamType;

    private int m_comSpeedGrade; // 1 - for fast com, 0 for standard com

    private SerialPort m_thePort;

    protected static final int BUFSIZE = 2048;

    /**
     * Holds the bytes of the latest read. SerialPortReader replaces it with the array that
     * readBytes returns, so its length follows each event rather than the first 2048.
     */
    byte[] m_Bytebuf = new byte[2048];

    protected Thread m_callBackHandlerThread;

    private String errorMsg;
    /**
     * Only connect sets it. Send failures change errorMsg but leave this code as it was.
     */
    private int m_errorCode; // 0 - no error, 1 - error on accessed port

    private SerialPortSetting m_setting;

    /**
     * True while closed. connect clears it before starting the handler thread, and disconnect sets
     * it first, so the handler loop and the send methods see the port as gone before it closes.
     */
    private boolean m_isDisconnected;

    private List<ConnectionListener> m_connectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Carries received chunks from the jssc event thread to the handler thread. When all 100 slots
     * are full, put blocks the event thread until the handler takes one. connect and disconnect do
     * not clear it, so chunks left when the handler stops stay queued for the next connect.
     */
    BlockingQueue <LinearBuffer_Byte> m_queue = new ArrayBlockingQueue<>(100); // Each event has different buffer size

    /**
     * Starts disconnected with 9600 baud, 8 data bits, 1 stop bit and no parity. Nothing opens
     * until connect.
     */
    public SerialConnection(String comPortName) {
        m_streamType = 0;
        m_isDisconnected = true;
        m_setting =  new  SerialPortSetting();
        m_setting.baudRate = 9600;
        m_setting.dataBits = 8;
        m_setting.stopBits = 1;
        m_setting.parity = SerialPort.PARITY_NONE;
        m_setting.flowControl = 12; // XON/XOFF in and out

        m_setting.comportName = comPortName;
        m_setting.status = 0; // disconnected
        m_errorCode = 0; // no error;
        m_comSpeedGrade = 0;
    }

    /**
     * Opens and configures the port, starts the handler thread and registers the receive listener.
     * It returns 0 on success and 1 if opening or configuring fails. On failure no thread is
     * started and the state stays disconnected. A connection already open is kept and returns 0.
     */
    public synchronized int connect() {
        m_logger.info("connect() {}",  m_setting.comportName);
        if (!m_isDisconnected)
            return 0;

        // Cleared so that a success after an earlier failure reports 0.
        m_errorCode = 0; // no error
        try {
            m_thePort = new SerialPort(m_setting.comportName);
            m_thePort.openPort();
            m_thePort.setParams(
                    m_setting.baudRate,
                    m_setting.dataBits,
                    m_setting.stopBits,
                    m_setting.parity);

            m_thePort.setFlowControlMode(m_setting.flowControl);
        } catch (jssc.SerialPortException pue) {
            try {
                // openPort may throw before the port is open, so only an opened port is closed.
                // m_thePort is always assigned before any call that can throw.
                if (m_thePort.isOpened())
                    m_thePort.closePort();
            } catch (SerialPortException e) {
                e.printStackTrace();
            }
            m_logger.info("Port {} in use: close other app, or use different port." + pue.toString(),  m_setting.comportName);
            // setErrorMsg also passes this text to every listener through onErrMsg.
            setErrorMsg("Port in use: close other app, or use different port.");
            m_errorCode = 1; // error on port access
            return m_errorCode;
        }
        // Baud rates above 9600 count as fast com
        if (m_setting.baudRate > 9600 )
            this.setComSpeedGrade(1);
        else  this.setComSpeedGrade(0);

        m_isDisconnected = false; //so the read thread doesnt "die"
        // start the thread that hands queued data to the listeners
        m_callBackHandlerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Empties the queue, then sleeps 10 ms, and repeats until disconnect sets
                // m_isDisconnected or interrupts the thread. An interrupt during the sleep ends
                // the thread at once.
                while (!m_isDisconnected && !Thread.interrupted()) {
                    LinearBuffer_Byte inBuf;
                    while ((inBuf = m_queue.poll()) != null && !Thread.interrupted()) {
                        // Decodes with the platform default charset. Each chunk reaches every
                        // listener twice, in listener order: once as bytes and once as this
                        // String.
                        String tmp = new String(inBuf.getBuffer(), 0, inBuf.size());
                        m_logger.info("m_callBackHandlerThread baud= {}: {} ", m_setting.baudRate, tmp);
                        for (ConnectionListener callback : m_connectionListeners) {
                            callback.onReceivedData(inBuf.getBuffer(), inBuf.size());
                            callback.onReceivedData(tmp);
                        }
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        });
        m_callBackHandlerThread.start();

        int mask = SerialPort.MASK_RXCHAR;//Prepare mask
        try {
            m_thePort.setEventsMask(mask);//Set mask
            // A failure here disconnects again and connect returns 1.
            m_thePort.addEventListener(new SerialPortReader());
        } catch (SerialPortException e) {
            e.printStackTrace();
            disconnect();
            m_errorCode = 1; // error on port access
            return m_errorCode;
        }
          m_setting.status = 1; // connected
        // Listeners get "Connected" only once the port, the thread and the reader are all in
        // place.
        updateState();


        return m_errorCode;
    }

    /**
     * Stops the handler thread, removes the reader and closes the port, then tells listeners
     * "Disconnected" and sleeps 200 ms before returning. If already disconnected it does nothing,
     * so listeners get no second notice. It can run on the handler thread when a send made from a
     * listener fails.
     */
    public void disconnect() {
        m_logger.info("disconnect() {}",  m_setting.comportName);
        if (m_isDisconnected)
            return;

        m_isDisconnected = true; //so the read thread will die

        if (m_callBackHandlerThread != null) {
            // Keeps interrupting until the thread has fully exited, so no listener callback runs
            // after the port closes. It blocks for as long as a listener callback does not return.
            // When called from the handler thread itself it does not wait.
            while (m_callBackHandlerThread != Thread.currentThread()
                    && m_callBackHandlerThread.getState() != Thread.State.TERMINATED) {
                m_callBackHandlerThread.interrupt();
            }
            m_callBackHandlerThread = null;
            m_logger.info(" m_callBackHandlerThread terminate()  number Active Thread= {}", Thread.activeCount());
        }

        if (m_thePort != null) {
            try {
                // Errors while removing the listener or closing the port are only printed, so the
                // state below still becomes disconnected.
                m_thePort.removeEventListener();
            } catch (SerialPortException e) {
                e.printStackTrace();
            }
            try {
                m_thePort.closePort();
            } catch (SerialPortException e) {
                e.printStackTrace();
            }
        }

          m_setting.status = 0; // disconnected
        updateState();
        delay(200);
    }

    @Override
    public boolean isConnected() {
        return !m_isDisconnected;
    }

    /**
     * Writes the low 8 bits of ch, so U+0141 goes out as 0x41 and characters up to 0xFF pass
     * unchanged. A write error sets the error message and disconnects.
     */
    public void sendChar(char ch) {
        if (m_isDisconnected) {
            return;
        }
        try {
            m_thePort.writeByte((byte) ch);
        } catch (SerialPortException e) {
           m_logger.info("sendChar() -- Output error on remote:" + e);

            setErrorMsg("Output error on remote:\n" + e.toString() + "\nClosing connection.");
            disconnect();
        }
    }

    public void sendBytes(byte[] bytes) {
        if (m_isDisconnected) {
            return;
        }
        try {
            m_thePort.writeBytes(bytes);
        } catch (SerialPortException e) {
            m_logger.info("sendBytes() -- Output error on remote:" + e);
            setErrorMsg("Output error on remote:\n" + e.toString() + "\nClosing connection.");
            disconnect();
        }
    }

    /**
     * Encodes with the platform default charset. A null string is ignored, and listeners get
     * onXmitData only after the write succeeds.
     */
    public void sendString(String s) {
        if (m_isDisconnected) {
            return;
        }
        try {
            if (s != null) {
                m_thePort.writeBytes(s.getBytes());
                for (ConnectionListener callback : m_connectionListeners) {
                    callback.onXmitData(s);
                }
            }
        } catch (SerialPortException e) {
            m_logger.info("sendString() -- Output error on remote:" + e);
            setErrorMsg("Output error on remote:\n" + e.toString() + "\nClosing connection.");
            disconnect();
        }
    }

    public void addListener(ConnectionListener listener) {
        m_connectionListeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        m_connectionListeners.remove(listener);
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop throws no
     * ConcurrentModificationException and every listener is removed.
     */
    public void removeAllListener() {
        for (ConnectionListener callback : m_connectionListeners) {
            m_connectionListeners.remove(callback);
        }
    }

    public int getStreamType() {
        return m_streamType;
    }

    /**
     * Returns the live settings object, not a copy; changes to its fields take effect at the next
     * connect.
     */
    public SerialPortSetting getSetting() {
        return m_setting;
    }

    /**
     * Stores the given object itself, then closes and reopens the port. The result is connect's
     * code: 0 on success, 1 on failure.
     */
    public synchronized int setSetting(SerialPortSetting setting) {
        m_setting = setting;
        disconnect();
        return connect();
    }

    private void setErrorMsg(String msg) {
        errorMsg = msg;
        for (ConnectionListener callback : m_connectionListeners) {
            callback.onErrMsg(msg);
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void delay(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    private void updateState() {
        for (ConnectionListener callback : m_connectionListeners) {
            if (m_setting.status == 1) {
                callback.onStateChange("Connected");
            } else {
                callback.onStateChange("Disconnected");
            }
        }
    }

    public String getDescription() {
        String descr = "comm:" + m_setting.comportName + ";" +
                "baudrate=" + m_setting.baudRate + ";" +
                "databits=" + m_setting.dataBits + ";" +
                "stopbits=" + m_setting.stopBits + ";" +
                "parity=" + SerialPortSetting.parityCodeToString(m_setting.parity) + ";" +
                "flowcontrol=" + SerialPortSetting.flowControlCodeToString(m_setting.flowControl);
        return descr;
    }

    /**
     * Parses uri into the current settings and reconnects with them. A string that does not start
     * with "comm:" changes nothing but still reconnects.
     */
    public int setURI( String uri ) {
        parseString( uri );
        return setSetting( m_setting );
    }

    /**
     * Reads the form "comm:NAME;key=value;..." into the current settings object. For
     * "comm:COM3;baudrate=19200;databits=7" the name becomes COM3 and the split yields "",
     * "baudrate=19200" and "databits=7". The empty first piece has no "=" and is skipped, then
     * baudRate becomes 19200 and dataBits 7. Unknown keys are ignored, and a numeric key with a
     * non-numeric value throws NumberFormatException.
     */
    public void parseString(String uri)
    {
        if ( ! ( uri.startsWith( "comm:" ) ) ) return;

        // Without a ';' everything after "comm:" is the port name.
        int idx = ( uri.indexOf( ";" ) == -1 ) ?
                uri.length() :
                uri.indexOf( ";" );

        m_setting.comportName = uri.substring( 5, idx );
        if ( idx == uri.length() ) return;

        String [] params = uri.substring( idx ).split( ";" );
        for ( String param : params ) {
            int eqIndex = param.indexOf( "=" );
            if ( eqIndex == -1 ) continue;
            String name = param.substring( 0, eqIndex );
            String value = param.substring( eqIndex + 1 );
            if ( "baudrate".equals( name ) ) {
                m_setting.baudRate = Integer.parseInt( value );
            } else if ( "databits".equals( name ) ) {
                m_setting.dataBits = Integer.parseInt( value );
            } else if ( "stopbits".equals( name ) ) {
                m_setting.stopBits = Integer.parseInt( value );
            } else if ( "parity".equals( name ) ) {
                m_setting.parity = SerialPortSetting.parityStringToCode( value );
            } else if ( "flowcontrol".equals( name ) ) {
                m_setting.flowControl =  SerialPortSetting.flowControlStringToCode( value );
            }
        }
    }

    /**
     * Writes the settings in the form parseString reads. Parsing the result restores the name,
     * baud rate, and data and stop bits, and restores parity and flow control as far as the
     * code-to-string conversions match.
     */
    public static String formatSerialSettingUri( SerialPortSetting setting ) {
        String descr = "comm:" + setting.comportName + ";" +
                "baudrate=" + setting.baudRate + ";" +
                "databits=" + setting.dataBits + ";" +
                "stopbits=" + setting.stopBits + ";" +
                "parity=" + SerialPortSetting.parityCodeToString( setting.parity ) + ";" +
                "flowcontrol=" + SerialPortSetting.flowControlCodeToString(setting.flowControl);
        return descr;
    }

    public int getErrorStatus() {
        return m_errorCode;
    }

    public int getComSpeedGrade() {
        return m_comSpeedGrade;
    }

    public void setComSpeedGrade(int speedGrade)  {
        m_comSpeedGrade = speedGrade;
    }

    // Member of the interface -- not implemented for serial ports.
    public int reconnect() {
        return 0;
    }

    /**
     * Ignores the flag. getAutoReconnectEnabled always answers false, and autoReconnect returns 0
     * without doing anything.
     */
    @Override
    public void setAutoReconnectEnabled(boolean enabled) {

    }

    @Override
    public boolean getAutoReconnectEnabled() {
        return false;
    }

    @Override
    public int autoReconnect() {
        return 0;
    }

    class SerialPortReader implements SerialPortEventListener {

        /**
         * For RXCHAR events it reads exactly the byte count the event reports and copies it into a
         * new LinearBuffer_Byte of that size. Each queued chunk then owns its bytes even after the
         * next read replaces m_Bytebuf. A failed read drops the event, and CTS and DSR changes are
         * only logged.
         */
        public void serialEvent(SerialPortEvent event) {
            if(event.isRXCHAR()){//If data is available
                int numBytes = event.getEventValue();
                if (numBytes > 0) {
                    try {
                        m_Bytebuf = m_thePort.readBytes(numBytes);
                    } catch (SerialPortException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    LinearBuffer_Byte dataBuf = new LinearBuffer_Byte(numBytes);
                    dataBuf.write(m_Bytebuf, numBytes);
                    try {
                        m_queue.put(dataBuf);
                    } catch (InterruptedException ex) {
                        // fine if interrupted, just drop data
                    }
                }
            }
            else if(event.isCTS()){//If CTS line has changed state
                if(event.getEventValue() == 1){//If line is ON
                    m_logger.info("CTS - ON");
                }
                else {
                    m_logger.info("CTS - OFF");
                }
            }
            else if(event.isDSR()){///If DSR line has changed state
                if(event.getEventValue() == 1){//If line is ON
                    m_logger.info("DSR - ON");
                }
                else {
                    m_logger.info("DSR - OFF");
                }
            }
        }
    }

}
