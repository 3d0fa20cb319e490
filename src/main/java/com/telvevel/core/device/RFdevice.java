/*
 * Holds radio settings: a status bit field plus channel, network ID, device type, network mode and
 * power level. The flag helpers set or clear single bits with OR and AND-NOT, so other status bits
 * are kept, while setStatus replaces all of them.
 */
package com.telvevel.core.device;

public class RFdevice {
	public static final int STATUS_FLAG_ENABLED = 0x80;
	public static final int STATUS_FLAG_REQUEST_SET_CNFG = 0x20;
	public static final int STATUS_FLAG_ALWAYS_ON = 0x04;
	
	/**
	 * Allowed ranges; setChannel and setPowerLevel do not clamp to them, so checks fall to
	 * callers.
	 */
	public static final int RF_CHANNEL_MIN = 12;
	public static final int RF_CHANNEL_MAX = 23;
	public static final int RF_POWER_LEVEL_MIN = 0;
	public static final int RF_POWER_LEVEL_MAX = 4;
	
	int status;
	int channel;
	int networkId;
	int rfDevType;
	int networkMode;
	int powerLevel;  //min =0, max=4
	
	/**
	 * Starts disabled with all flags clear, on the lowest channel, network 123 and power level 1.
	 */
	public RFdevice()
	{
		 status = 0;
		 channel = RF_CHANNEL_MIN;
		 networkId = 123;
		 rfDevType = 0;
		 networkMode = 0;
		 powerLevel = 1;
	}
	/**
	 * Only sets the request bit; in this class nothing clears it except setStatus.
	 */
	public void setRequestUpdateConfig()
	{
		status |= STATUS_FLAG_REQUEST_SET_CNFG;
		
	}
	
	public boolean isDeviceEnabled()
	{
		// Masks the enable bit: with status 0xA4 the mask gives 0x80 and the result is true; with
		// 0x24 it gives 0 and the result is false.
		boolean enabled = ((status & STATUS_FLAG_ENABLED) == STATUS_FLAG_ENABLED);
		return enabled;
	}
	
	public void setDeviceEnable(boolean enable)
	{
		if (enable)
		{
			status |= STATUS_FLAG_ENABLED;
		}
		else
		{
			// Clears bit 0x80 only: status 0xA4 becomes 0x24.
			status &= ~STATUS_FLAG_ENABLED;
		}
	}
	
	public void setAlwaysOnEnable(boolean enable)
	{
		if (enable)
		{
			status |= STATUS_FLAG_ALWAYS_ON;
		}
		else
		{
			status &= ~STATUS_FLAG_ALWAYS_ON;
		}
	}
	
	public boolean isAlwaysOnEnabled()
	{
		boolean enabled = ((status & STATUS_FLAG_ALWAYS_ON) == STATUS_FLAG_ALWAYS_ON);
		return enabled;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getNetworkId() {
		return networkId;
	}
	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}
	public int getRfDevType() {
		return rfDevType;
	}
	public void setRfDevType(int rfDevType) {
		this.rfDevType = rfDevType;
	}
	public int getNetworkMode() {
		return networkMode;
	}
	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}
	public int getPowerLevel() {
		return powerLevel;
	}
	public void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}
	 
	
	
}
