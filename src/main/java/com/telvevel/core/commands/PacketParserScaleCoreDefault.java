/*
 * Forwards each parsed packet to the CommandPacketListener given at construction; with a null
 * listener, packets are dropped.
 */
package com.telvevel.core.commands;

public class PacketParserScaleCoreDefault extends PacketParserScaleCoreAbstract
{
	CommandPacketListener m_callback;
	
	public  PacketParserScaleCoreDefault( CommandPacketListener callback) {	
		super();
		m_callback = callback;
	}	

	@Override
	public void publish(CommandPacket cmdPkt) {
		if (null != m_callback)				
			m_callback.handle(cmdPkt);		
		
	}

}
