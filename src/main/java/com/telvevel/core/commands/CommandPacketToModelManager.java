/*
 * Feeds command text into an in-memory connection so that a command manager reads it and writes
 * the results into one device's model objects. The constructor casts the device to GenericDevice,
 * wraps a MemoryConnection in an IoStreamImp, opens a CommandManagerOnVirtualConnection on that
 * stream and then binds command ids to parts of the device. convertStringToModel writes into the
 * same stream the manager was opened on. assignModelToCommands(Device) switches to another device
 * by repeating the binding step.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.comm.IoStreamImp;
import com.telvevel.core.comm.MemoryConnection;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;

public class CommandPacketToModelManager implements CommandPacketToModelManagerInterface {

	CommandManagerInterface m_cmdManager;
	GenericDevice m_device;
	IoStream m_ioStream;
	
	public CommandPacketToModelManager(Device device){
		// The cast throws ClassCastException for any Device that is not a GenericDevice.
		m_device = (GenericDevice) device;
		MemoryConnection	memConnection = new MemoryConnection();		
		m_ioStream	= new IoStreamImp(memConnection);
		m_cmdManager = new CommandManagerOnVirtualConnection();
		// The manager is opened on the same stream that convertStringToModel writes to, which is
		// what links incoming text to the manager.
		m_cmdManager.open(m_ioStream);
		// Binding reads m_device, so the device must be assigned before this call; a null device
		// fails at the first getter.
		assignModelToCommands();
	}

	public void convertStringToModel(String cmds) {
		m_ioStream.sendString(cmds);		
	}

	public void assignModelToCommands(Device device) {
		m_device = null;
		m_device = (GenericDevice) device;
		// Runs every setModel call again against the new device.
		assignModelToCommands();
	}

	// binds each command id to the model object its responses are written into
	private void assignModelToCommands(){
		m_cmdManager.setModel(44, m_device.getSetPoints());	
		m_cmdManager.setModel(18, m_device);
		m_cmdManager.setModel(32, m_device);
		m_cmdManager.setModel(33, m_device);
		m_cmdManager.setModel(34, m_device);

		// Several ids share one model object, as ids 1 and 3 both do here.
		m_cmdManager.setModel(1, m_device.getProductInfo());
		m_cmdManager.setModel(3, m_device.getProductInfo());

		m_cmdManager.setModel(48, m_device.getDacs());
		m_cmdManager.setModel(50, m_device.getDacs());
		m_cmdManager.setModel(74, m_device.getSensorsScanList());

		m_cmdManager.setModel(28, m_device.getRfDevice());

		m_cmdManager.setModel(43, m_device.getSensors());
		m_cmdManager.setModel(30, m_device.getSensors());
		m_cmdManager.setModel(31, m_device.getSensors());

		m_cmdManager.setModel(52, m_device.getMathChannels());
		m_cmdManager.setModel(46, m_device.getSensors());

		m_cmdManager.setModel(64, m_device.getPrintStrings());
		m_cmdManager.setModel(65, m_device.getPrintStringFormatters());

		m_cmdManager.setModel(26, m_device.getStreamListeners());

		m_cmdManager.setModel(35, m_device.getSensors());
		m_cmdManager.setModel(36, m_device.getSensors());

		m_cmdManager.setModel(6, m_device.getSystemFeatures());
		m_cmdManager.setModel(73, m_device.getMeterFeatures());

		m_cmdManager.setModel(23, m_device.getSensors());
		m_cmdManager.setModel(24, m_device.getSensors());
		m_cmdManager.setModel(25, m_device.getSensors());

		m_cmdManager.setModel(21, m_device.getSensorCalInfos());
		m_cmdManager.setModel(22, m_device.getSensorCalInfos());

		m_cmdManager.setModel(20, m_device.getSensors());
		m_cmdManager.setModel(67, m_device.getSensors());
		m_cmdManager.setModel(75, m_device.getSensors());
		m_cmdManager.setModel(76, m_device.getSensorCalInfos());
	}
}
