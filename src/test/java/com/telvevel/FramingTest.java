/*
 * Feeds raw bytes to the ScaleCore packet parser and checks the framing. A frame split across two
 * reads yields one packet only once the rest has arrived, and a frame under eight bytes is
 * dropped. The map helper then runs one parsed packet through descriptor lookup, parsing and
 * callback post-processing with a mapper. The mapper tests therefore check the model after the
 * same steps a query takes.
 */
package com.telvevel;

import static org.junit.Assert.assertEquals;

import com.telvevel.core.commands.CommandDescriptor;
import com.telvevel.core.commands.CommandPacket;
import com.telvevel.core.commands.PacketParserScaleCoreDefault;
import com.telvevel.core.commands.ParsedCmdResult;
import com.telvevel.core.commands.ScaleCoreCommands;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper16;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper43;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.query.QueryDescriptorCallbackDefault;
import com.telvevel.core.device.GenericDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FramingTest {

	private final List<CommandPacket> m_packets = new ArrayList<>();
	/**
	 * The parser's callback appends each complete packet in order. Tests read from this list and
	 * remove from it.
	 */
	private final PacketParserScaleCoreDefault m_parser = new PacketParserScaleCoreDefault(p -> m_packets.add(p));

	private void receive(String chunk) {
		// chunk.length() equals the byte count only because every frame here is plain ASCII.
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
		// The packet buffer keeps the whole frame, braces included, which is 19 bytes here.
		assertEquals("{013001r0;1;SW;D;T}", new String(p.packetDataBuf, 0, 19));
	}

	@Test
	public void frameShorterThanEightBytesIsDropped() {
		// "{0130}" is 6 bytes long, so only the second frame, command 3, becomes a packet.
		receive("{0130}{013003r1;2;AB;3;4}");
		assertEquals(1, m_packets.size());
		assertEquals(3, m_packets.get(0).cmdID);
	}

	/** Parses a reply as the query task does and maps it as its query's callback does. */
	private ParsedCmdResult map(String reply, CommandDescriptorMapperAbstract mapper, Object model) {
		receive(reply);
		CommandPacket packet = m_packets.remove(0);
		// The descriptor is looked up by the packet's command ID and cloned before it parses the
		// packet.
		CommandDescriptor descriptor = (CommandDescriptor) new ScaleCoreCommands().getCommandDescriptor(packet.cmdID).clone();
		descriptor.parserCmdPacket(packet);
		ParsedCmdResult result = new ParsedCmdResult(packet, descriptor);
		mapper.setModel(model);
		QueryDescriptorCallbackDefault callback = new QueryDescriptorCallbackDefault();
		callback.setResultMapper(mapper);
		callback.postProcess(result);
		return result;
	}

	@Test
	public void errorReplyToACalPointIsAFailure() {
		GenericDevice device = new GenericDevice();
		ParsedCmdResult result = map("{013000r22;2}", new CommandDescriptorMapper16(), device.getSensorScratchCalInfos());
		// The reply carries error status 2, which must come out as the result's command error
		// status.
		assertEquals(2, result.getCmdErrorStatus());
	}

	@Test
	public void liveWeightShowingOverloadStillGivesTheStatus() {
		GenericDevice device = new GenericDevice();
		map("{013043r0;OVER;OVER;0;9000;1;0;1;0;128;2;0;0;0}", new CommandDescriptorMapper43(), device.getSensors());
		assertEquals("OVER", device.getSensor(0).getGrossWeightString());
		// Even with the weight shown as "OVER", the status field must still be mapped into the
		// first sensor.
		assertEquals(2, device.getSensor(0).getSensorStatus());
	}
}
