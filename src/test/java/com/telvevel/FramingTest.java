package com.telvevel;

import static org.junit.Assert.assertEquals;

import com.telvevel.core.commands.CommandPacket;
import com.telvevel.core.commands.PacketParserScaleCoreDefault;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FramingTest {

	private final List<CommandPacket> m_packets = new ArrayList<>();
	private final PacketParserScaleCoreDefault m_parser = new PacketParserScaleCoreDefault(p -> m_packets.add(p));

	private void receive(String chunk) {
		m_parser.onReceivedData(chunk.getBytes(), chunk.length());
	}

	@Test
	public void frameInTwoChunksGivesOnePacket() {
		receive("{013001r0;");
		assertEquals(0, m_packets.size());
		receive("1;SW;D;T}");
		assertEquals(1, m_packets.size());
		CommandPacket p = m_packets.get(0);
		assertEquals(1, p.cmdID);
		assertEquals(1, p.sourceID);
		assertEquals(0x30, p.destID);
		assertEquals("{013001r0;1;SW;D;T}", new String(p.packetDataBuf, 0, 19));
	}

	@Test
	public void frameShorterThanEightBytesIsDropped() {
		receive("{0130}{013003r1;2;AB;3;4}");
		assertEquals(1, m_packets.size());
		assertEquals(3, m_packets.get(0).cmdID);
	}
}
