/*
 * Writes a serial setting to a description string and parses it back, for three parity and flow
 * control pairs.
 */
package com.telvevel;

import static org.junit.Assert.assertEquals;

import com.telvevel.model.comm.SerialConnection;
import com.telvevel.model.comm.SerialPortSetting;

import org.junit.Test;

public class SerialSettingsTest {

	@Test
	public void descriptionReadBackKeepsEverySetting() {
		int[] parities = { 0, 1, 2 };
		int[] flowControls = { 0, 3, 12 };
		for (int i = 0; i < parities.length; i++) {
			// A new connection is made each round, so nothing carries over between rounds.
			SerialConnection written = new SerialConnection("/dev/ttyUSB7");
			SerialPortSetting s = written.getSetting();
			s.baudRate = 19200 + i;
			s.dataBits = 7;
			s.stopBits = 2;
			s.parity = parities[i];
			s.flowControl = flowControls[i];

			// The parse goes into a connection named "other", so the port name asserted can only
			// come from the description.
			SerialConnection read = new SerialConnection("other");
			read.parseString(written.getDescription());
			SerialPortSetting r = read.getSetting();
			assertEquals("/dev/ttyUSB7", r.comportName);
			assertEquals(19200 + i, r.baudRate);
			assertEquals(7, r.dataBits);
			assertEquals(2, r.stopBits);
			assertEquals(parities[i], r.parity);
			assertEquals(flowControls[i], r.flowControl);
		}
	}
}
