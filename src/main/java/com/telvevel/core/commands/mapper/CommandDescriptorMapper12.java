package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.device.Device;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandDescriptorMapper12 extends CommandDescriptorMapperAbstract
{
	private static final Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper12.class);
	/**
	 * Bits 7, 6 and 5 carry the motion detect, AZM and zero-on-power-up flags. Bits 0 and 1 carry
	 * the standard mode, which STANDARD_MODE_MASK (value 3) isolates.
	 */
	public final static int MOTION_DETECT_ENABLED_BMP = 1 << 7;
	public final static int AZM_ENABLED_BMP = 1 << 6;
	public final static int ZERO_ON_POWER_UP_ENABLED = 1 << 5;
	public static final int STANDARD_MODE_MASK = ( (1 << 2) -1);
	

	Device m_device;

	@Override
	public void setModel(Object i_model)
	{
		m_device = (Device) i_model;
	}

	@Override
	public Object getModel()
	{
		return m_device;
	}

	@Override
	public void mapCommandDescriptorToModel()
	{
		m_logger.info("mapCommandDescriptorToModel()");

		ArrayList<CommandItem> items = this.mCmdDescriptor.getCommandItems();

		if(this.mCmdDescriptor.getCommandID() == 0x12)
		{
			byte b = items.get(0).getByte();
			// Masking with 0xFF turns the signed byte into 0..255, so bit 7 tests correctly. For
			// example, byte -96 (0xA0) becomes 160, which gives motion on, AZM off,
			// zero-on-power-up on and mode 0.
			int unsignedByte = b & 0xFF;

			boolean bool = (unsignedByte & MOTION_DETECT_ENABLED_BMP) == MOTION_DETECT_ENABLED_BMP;
			m_device.setMotionEnable(bool);
			
			bool = (unsignedByte & AZM_ENABLED_BMP) == AZM_ENABLED_BMP;
			m_device.setAzmEnable(bool);
			
			bool = (unsignedByte & ZERO_ON_POWER_UP_ENABLED) == ZERO_ON_POWER_UP_ENABLED;
			m_device.setZeroOnPowerUpEnable(bool);
			
			int stdMode = unsignedByte & STANDARD_MODE_MASK;
			m_device.setStandardMode(stdMode);
		}
		else if(this.mCmdDescriptor.getCommandID() == 0x00)
		{
			if(items.get(0).getInteger() == 0x12)
			{
				this.getParsedCmdResult().setCmdErrorStatus(items.get(1).getInteger());
			}
		}
	}

	@Override
	public void mapModelToCommandDescriptor(int i_fixedFieldLength, int i_desc)
	{
	}

	@Override
	public byte[] commandDescriptorToCmdString()
	{
		return null;
	}

	
	public static String buildCmdString(Device i_device)
	{
		int stdModeAzmMotionDetect = 0;
		if(i_device.getMotionEnable())
		{
			stdModeAzmMotionDetect = CommandDescriptorMapper12.MOTION_DETECT_ENABLED_BMP;
		}
		if(i_device.getAzmEnable())
		{
			stdModeAzmMotionDetect |= CommandDescriptorMapper12.AZM_ENABLED_BMP;
		}
		if(i_device.getZeroOnPowerUpEnable())
		{
			stdModeAzmMotionDetect |= CommandDescriptorMapper12.ZERO_ON_POWER_UP_ENABLED;
		}
		// Example: motion and AZM on with standard mode 2 gives 128 | 64 | 2 = 194, which is
		// returned as "194".
		stdModeAzmMotionDetect |= i_device.getStandardMode();

		String cmdStr = Integer.toString(stdModeAzmMotionDetect);
		
		return cmdStr;
		
	}
}
