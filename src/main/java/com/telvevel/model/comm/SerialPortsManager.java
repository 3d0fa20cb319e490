/*
 * Lists the serial port names jssc reports and hands out one SerialConnection per port name. The
 * list is filled when an instance is built and again on each probeAvailableComports call.
 * Connections are created on first request and cached by name, so later requests for the same name
 * return the same object. getInstance creates the shared instance on first use, and reInitInstance
 * replaces it with one that has a fresh port list and no cached connections.
 */
package com.telvevel.model.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialPortsManager {

    private static final Logger m_logger = LoggerFactory.getLogger(SerialPortsManager.class);
    private ArrayList<String> m_listPortName; // to store the names of all available comports
    private Map<String, SerialConnection> m_connectionIDmap = new HashMap<>(); // connections by port name
    public  static  SerialPortsManager m_instance = null;


    public static SerialPortsManager getInstance() {
        if (m_instance == null)
            m_instance = new SerialPortsManager();

        return m_instance;
    }

    public static SerialPortsManager reInitInstance() {
        m_instance = new SerialPortsManager();
        return m_instance;
    }

    public SerialPortsManager() {
        probeAvailableComports();
    }

    // Acquire all available comports
    public void probeAvailableComports() {
        m_logger.info("probeAvailableComports()");
        m_listPortName = new ArrayList<>();
        String[] portNames = SerialPortList.getPortNames();
        for(int i = 0; i < portNames.length; i++){
            m_listPortName.add(portNames[i]);
            m_logger.info("Got port: " + portNames[i]);
        }
    }

    /**
     * Returns the live list. A later probe swaps in a new list, so a reference taken earlier keeps
     * the old names.
     */
    public ArrayList <String> getListOfAvailableComportName() {
        return m_listPortName;
    }

    // Get the connection object by name, creating it on first use
    public SerialConnection getSerialConnection(String portName) {
        SerialConnection connection = m_connectionIDmap.get(portName);

        if (connection == null) {
            connection = new SerialConnection(portName);
            m_connectionIDmap.put(portName, connection);
        }
        return connection;
    }
}
