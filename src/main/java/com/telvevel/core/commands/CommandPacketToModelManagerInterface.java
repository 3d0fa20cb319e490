/*
 * Contract for feeding command text into device models and for rebinding them to another device.
 */
package com.telvevel.core.commands;

import com.telvevel.core.device.Device;

public interface CommandPacketToModelManagerInterface {

	public void convertStringToModel(String cmd);
	public void assignModelToCommands(Device device);
}
