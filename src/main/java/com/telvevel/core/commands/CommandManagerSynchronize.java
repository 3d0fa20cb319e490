/*
 * Builds and holds a fixed table of scale-core commands, each keyed by its command number, and
 * routes queries for them through one query task attached to an IoStream. init wires a chain for
 * every command: a query descriptor holds a callback, and the callback holds a result mapper. The
 * descriptor and the mapper are also stored in two maps under the same integer key. open hands the
 * stream to the query task and registers a packet parser that reports incoming packets back to
 * that same task. close terminates the task and detaches the parser, and a later open rebuilds
 * both around the ScaleCoreCommands object kept from construction. Every per-command call then
 * looks up its descriptor or mapper by key and forwards to it or to the task.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper00;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper01;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper03;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper07;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper0B;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper0C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper0D;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper0E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper0F;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper10;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper11;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper12;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper13;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper14;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper15;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper16;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper19;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1F;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper20;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper21;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper22;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper23;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper24;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2B;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2D;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper30;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper32;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper34;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper35;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper40;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper41;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper43;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4B;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperDefault;
import com.telvevel.core.commands.query.QueryDescriptor;
import com.telvevel.core.commands.query.QueryDescriptorCallback;
import com.telvevel.core.commands.query.QueryDescriptorCallbackDefault;
import com.telvevel.core.commands.query.QueryDescriptorDefault;
import com.telvevel.core.commands.query.QueryTask;
import com.telvevel.core.commands.query.QueryTaskSynchronize;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method implements CommandManagerInterface. The per-command ones use the cmdID as a
 * map key, so they only work for the numbers registered in init. The batch and wait methods
 * instead check whether a query task currently exists.
 */
public class CommandManagerSynchronize implements CommandManagerInterface
{
    /**
     * One logger is shared by all instances. Only setCmdString and close write to it, both at info
     * level.
     */
    private static final Logger m_logger = LoggerFactory.getLogger(CommandManagerSynchronize.class);

	/**
	 * Keys are the decimal values of the hex command numbers named in init, such as 0x0B stored as
	 * 11. HashMap.get returns null for any key that was never put, so an unregistered cmdID gives
	 * a null descriptor.
	 */
	private HashMap<Integer, QueryDescriptor> m_queryDescriptorMap = 
		new HashMap<Integer, QueryDescriptor>();
	/**
	 * Filled in the same init step as m_queryDescriptorMap and under the same keys. For a given
	 * cmdID, the mapper here is the same instance the descriptor's callback was given as its
	 * result mapper.
	 */
	private HashMap<Integer, CommandDescriptorMapperAbstract> m_cmdDescriptorMapperMap = 
	    new HashMap<Integer, CommandDescriptorMapperAbstract>();

	/**
	 * Null until open stores the caller's stream. close reads it to detach the parser but does not
	 * clear it, so it still refers to the old stream after close.
	 */
	IoStream m_ioStream;
	/**
	 * Created once in init and never replaced. Every QueryTaskSynchronize built here, at
	 * construction or on a reopen, receives this same object, and getCommandDescriptor reads from
	 * it whether or not the manager is open.
	 */
	private ScaleCoreCommands m_scaleCoreCommands;
	/**
	 * Created in init, set to null by close and recreated by open. The batch and wait methods test
	 * it for null, but submitQery does not.
	 */
	private QueryTask         m_queryTask; 
	/**
	 * Built around m_queryTask cast to CommandPacketListener, so the parser reports packets to the
	 * current task. It shares the task's lifecycle: set to null by close and rebuilt by open.
	 */
	private PacketParserScaleCoreAbstract m_packetParserScaleCore;

	/**
	 * From here on, each group of three fields holds one command's descriptor, mapper and
	 * callback, and the name suffix is the hex command number. Each field is assigned once in init
	 * to the same object that init stores in the maps, so reaching it through a field or through a
	 * map gives the same instance.
	 */
	private QueryDescriptorDefault                       m_queryDescriptor00;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper00;
	private QueryDescriptorCallback                      m_queryDescrCallback00;

	/**
	 * 0x01 is the only group whose descriptor init creates with a command string. Every other
	 * descriptor starts with null, and setCmdString can set one later.
	 */
	private QueryDescriptorDefault                       m_queryDescriptor01;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper01;
	private QueryDescriptorCallback                      m_queryDescrCallback01;

	private QueryDescriptorDefault                       m_queryDescriptor03;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper03;
	private QueryDescriptorCallback                      m_queryDescrCallback03;

	private QueryDescriptorDefault                       m_queryDescriptor07;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper07;
	private QueryDescriptorCallback                      m_queryDescrCallback07;

	private QueryDescriptorDefault                       m_queryDescriptor0B;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper0B;
	private QueryDescriptorCallback                      m_queryDescrCallback0B;

	private QueryDescriptorDefault                       m_queryDescriptor0C;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper0C;
	private QueryDescriptorCallback                      m_queryDescrCallback0C;

	private QueryDescriptorDefault                       m_queryDescriptor0D;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper0D;
	private QueryDescriptorCallback                      m_queryDescrCallback0D;

	private QueryDescriptorDefault                       m_queryDescriptor0E;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper0E;
	private QueryDescriptorCallback                      m_queryDescrCallback0E;

	private QueryDescriptorDefault                       m_queryDescriptor0F;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper0F;
	private QueryDescriptorCallback                      m_queryDescrCallback0F;

	private QueryDescriptorDefault                       m_queryDescriptor10;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper10;
	private QueryDescriptorCallback                      m_queryDescrCallback10;

	private QueryDescriptorDefault                       m_queryDescriptor11;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper11;
	private QueryDescriptorCallback                      m_queryDescrCallback11;

	private QueryDescriptorDefault                       m_queryDescriptor12;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper12;
	private QueryDescriptorCallback                      m_queryDescrCallback12;

	private QueryDescriptorDefault                       m_queryDescriptor13;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper13;
	private QueryDescriptorCallback                      m_queryDescrCallback13;

	private QueryDescriptorDefault                       m_queryDescriptor14;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper14;
	private QueryDescriptorCallback                      m_queryDescrCallback14;

	private QueryDescriptorDefault                       m_queryDescriptor15;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper15;
	private QueryDescriptorCallback                      m_queryDescrCallback15;

	private QueryDescriptorDefault                       m_queryDescriptor16;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper16;
	private QueryDescriptorCallback                      m_queryDescrCallback16;

	/**
	 * 0x18 uses the shared CommandDescriptorMapper00 class, built with 24, instead of a class of
	 * its own. Groups 0x27, 0x28, 0x29, 0x36 and 0x37 follow the same pattern.
	 */
	private QueryDescriptorDefault                       m_queryDescriptor18;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper18;
	private QueryDescriptorCallback                      m_queryDescrCallback18;

	private QueryDescriptorDefault                       m_queryDescriptor19;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper19;
	private QueryDescriptorCallback                      m_queryDescrCallback19;

	private QueryDescriptorDefault                       m_queryDescriptor1A;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper1A;
	private QueryDescriptorCallback                      m_queryDescrCallback1A;

	private QueryDescriptorDefault                       m_queryDescriptor1C;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper1C;
	private QueryDescriptorCallback                      m_queryDescrCallback1C;

	private QueryDescriptorDefault                       m_queryDescriptor1E;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper1E;
	private QueryDescriptorCallback                      m_queryDescrCallback1E;

	private QueryDescriptorDefault                       m_queryDescriptor1F;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper1F;
	private QueryDescriptorCallback                      m_queryDescrCallback1F;

	private QueryDescriptorDefault                       m_queryDescriptor20;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper20;
	private QueryDescriptorCallback                      m_queryDescrCallback20;

	private QueryDescriptorDefault                       m_queryDescriptor21;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper21;
	private QueryDescriptorCallback                      m_queryDescrCallback21;

	private QueryDescriptorDefault                       m_queryDescriptor22;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper22;
	private QueryDescriptorCallback                      m_queryDescrCallback22;

	private QueryDescriptorDefault                       m_queryDescriptor23;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper23;
	private QueryDescriptorCallback                      m_queryDescrCallback23;

	private QueryDescriptorDefault                       m_queryDescriptor24;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper24;
	private QueryDescriptorCallback                      m_queryDescrCallback24;

	/**
	 * 0x27, 0x28 and 0x29 each get their own CommandDescriptorMapper00 instance, built with 39, 40
	 * and 41, which match their map keys.
	 */
	private QueryDescriptorDefault                       m_queryDescriptor27;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper27;
	private QueryDescriptorCallback                      m_queryDescrCallback27;

	private QueryDescriptorDefault                       m_queryDescriptor28;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper28;
	private QueryDescriptorCallback                      m_queryDescrCallback28;

	private QueryDescriptorDefault                       m_queryDescriptor29;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper29;
	private QueryDescriptorCallback                      m_queryDescrCallback29;

	private QueryDescriptorDefault                       m_queryDescriptor2B;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper2B;
	private QueryDescriptorCallback                      m_queryDescrCallback2B;

	private QueryDescriptorDefault                       m_queryDescriptor2C;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper2C;
	private QueryDescriptorCallback                      m_queryDescrCallback2C;

	private QueryDescriptorDefault                       m_queryDescriptor2D;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper2D;
	private QueryDescriptorCallback                      m_queryDescrCallback2D;

	private QueryDescriptorDefault                       m_queryDescriptor2E;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper2E;
	private QueryDescriptorCallback                      m_queryDescrCallback2E;

	private QueryDescriptorDefault                       m_queryDescriptor30;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper30;
	private QueryDescriptorCallback                      m_queryDescrCallback30;

	private QueryDescriptorDefault                       m_queryDescriptor32;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper32;
	private QueryDescriptorCallback                      m_queryDescrCallback32;

	private QueryDescriptorDefault                       m_queryDescriptor34;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper34;
	private QueryDescriptorCallback                      m_queryDescrCallback34;

	private QueryDescriptorDefault                       m_queryDescriptor35;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper35;
	private QueryDescriptorCallback                      m_queryDescrCallback35;

	/**
	 * 0x36 and 0x37 are built in init as CommandDescriptorMapper00 with 54 and 55, which are also
	 * their map keys.
	 */
	private QueryDescriptorDefault                       m_queryDescriptor36;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper36;
	private QueryDescriptorCallback                      m_queryDescrCallback36;

	private QueryDescriptorDefault                       m_queryDescriptor37;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper37;
	private QueryDescriptorCallback                      m_queryDescrCallback37;

	private QueryDescriptorDefault                       m_queryDescriptor40;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper40;
	private QueryDescriptorCallback                      m_queryDescrCallback40;

	private QueryDescriptorDefault                       m_queryDescriptor41;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper41;
	private QueryDescriptorCallback                      m_queryDescrCallback41;

	private QueryDescriptorDefault                       m_queryDescriptor43;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper43;
	private QueryDescriptorCallback                      m_queryDescrCallback43;

	private QueryDescriptorDefault                       m_queryDescriptor4A;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper4A;
	private QueryDescriptorCallback                      m_queryDescrCallback4A;

	private QueryDescriptorDefault                       m_queryDescriptor4B;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper4B;
	private QueryDescriptorCallback                      m_queryDescrCallback4B;

	private QueryDescriptorDefault                       m_queryDescriptor4C;
	private CommandDescriptorMapperAbstract              m_cmdDescrMapper4C;
	private QueryDescriptorCallback                      m_queryDescrCallback4C;

	/**
	 * Because all wiring runs here, getQueryDescriptor, getCmdDescriptorMapper, setModel and the
	 * status accessors work before open is called. Anything that needs the stream does not.
	 */
	public CommandManagerSynchronize()
	{
		init();
	}

	/**
	 * Each command block follows the same order: create the mapper, create a callback and give it
	 * the mapper, create the descriptor and give it the callback, then put the mapper and the
	 * descriptor into their maps under one key. The task and parser are built first so that a
	 * freshly constructed manager already has both.
	 */
	private void init()
	{
		// Must come before the query task, which takes the command set in its constructor.
		m_scaleCoreCommands = new ScaleCoreCommands();
		// The task is built from m_scaleCoreCommands. open repeats this exact construction when
		// close has set the field to null.
		m_queryTask = new QueryTaskSynchronize(m_scaleCoreCommands);
		// The cast requires the QueryTaskSynchronize object to also be a CommandPacketListener at
		// run time. Otherwise construction fails with ClassCastException.
		m_packetParserScaleCore = 
			new PacketParserScaleCoreDefault((CommandPacketListener)m_queryTask);

		// Command 0x00 Command Descriptor
		m_cmdDescrMapper00      = new CommandDescriptorMapperDefault();

		// Command 0x00 Query Callback
		m_queryDescrCallback00  = new QueryDescriptorCallbackDefault();
		// Links the callback to the mapper. Command 0x00 is the only one to use
		// CommandDescriptorMapperDefault; the rest use a numbered mapper class.
		m_queryDescrCallback00.setResultMapper(m_cmdDescrMapper00);

		// Command 0x00 Query Descriptor
		m_queryDescriptor00     = new QueryDescriptorDefault(null);
		// Links the descriptor to its callback, completing the chain from descriptor to callback
		// to mapper for command 0x00.
		m_queryDescriptor00.setCallBack(m_queryDescrCallback00);
		// Command 0x00 is stored under key 0, the same key used for its descriptor on the next
		// line.
		m_cmdDescriptorMapperMap.put(0, m_cmdDescrMapper00);
		m_queryDescriptorMap.put(0, m_queryDescriptor00);

		// Command 0x01 Command Descriptor
		m_cmdDescrMapper01      = new CommandDescriptorMapper01();

		// Command 0x01 Query Callback
		m_queryDescrCallback01  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback01.setResultMapper(m_cmdDescrMapper01);

		// Command 0x01 Query Descriptor
		m_queryDescriptor01     = new QueryDescriptorDefault("{30FF01?}");
		// For 0x01 the descriptor already carries the command string passed to its constructor,
		// which setCmdString(1, ...) can replace later.
		m_queryDescriptor01.setCallBack(m_queryDescrCallback01);
		// 0x01 is key 1. For single-digit hex numbers the key matches the digit, but from 0x0A
		// upward the decimal key differs from the hex text.
		m_cmdDescriptorMapperMap.put(1, m_cmdDescrMapper01);
		m_queryDescriptorMap.put(1, m_queryDescriptor01);

		// Command 0x03 Command Descriptor
		m_cmdDescrMapper03      = new CommandDescriptorMapper03();

		// Command 0x03 Query Callback
		m_queryDescrCallback03  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback03.setResultMapper(m_cmdDescrMapper03);

		// Command 0x03 Query Descriptor
		m_queryDescriptor03     = new QueryDescriptorDefault(null);
		m_queryDescriptor03.setCallBack(m_queryDescrCallback03);
		m_cmdDescriptorMapperMap.put(3, m_cmdDescrMapper03);
		m_queryDescriptorMap.put(3, m_queryDescriptor03);

		// Command 0x07 Command Descriptor
		m_cmdDescrMapper07      = new CommandDescriptorMapper07();

		// Command 0x07 Query Callback
		m_queryDescrCallback07  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback07.setResultMapper(m_cmdDescrMapper07);

		// Command 0x07 Query Descriptor
		m_queryDescriptor07     = new QueryDescriptorDefault(null);
		m_queryDescriptor07.setCallBack(m_queryDescrCallback07);
		m_cmdDescriptorMapperMap.put(7, m_cmdDescrMapper07);
		m_queryDescriptorMap.put(7, m_queryDescriptor07);

		// Command 0x0B Command Descriptor
		m_cmdDescrMapper0B      = new CommandDescriptorMapper0B();

		// Command 0x0B Query Callback
		m_queryDescrCallback0B  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0B.setResultMapper(m_cmdDescrMapper0B);

		// Command 0x0B Query Descriptor
		m_queryDescriptor0B     = new QueryDescriptorDefault(null);
		m_queryDescriptor0B.setCallBack(m_queryDescrCallback0B);
		// Worked case of the key rule: 0x0B is 0*16 + 11 = 11, so callers pass 11, not "0B", to
		// reach this command.
		m_cmdDescriptorMapperMap.put(11, m_cmdDescrMapper0B);
		m_queryDescriptorMap.put(11, m_queryDescriptor0B);

		// Command 0x0C Command Descriptor
		m_cmdDescrMapper0C      = new CommandDescriptorMapper0C();

		// Command 0x0C Query Callback
		m_queryDescrCallback0C  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0C.setResultMapper(m_cmdDescrMapper0C);

		// Command 0x0C Query Descriptor
		m_queryDescriptor0C     = new QueryDescriptorDefault(null);
		m_queryDescriptor0C.setCallBack(m_queryDescrCallback0C);
		// 0x0C gives 0*16 + 12 = 12.
		m_cmdDescriptorMapperMap.put(12, m_cmdDescrMapper0C);
		m_queryDescriptorMap.put(12, m_queryDescriptor0C);

		// Command 0x0D Command Descriptor
		m_cmdDescrMapper0D      = new CommandDescriptorMapper0D();

		// Command 0x0D Query Callback
		m_queryDescrCallback0D  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0D.setResultMapper(m_cmdDescrMapper0D);

		// Command 0x0D Query Descriptor
		m_queryDescriptor0D     = new QueryDescriptorDefault(null);
		m_queryDescriptor0D.setCallBack(m_queryDescrCallback0D);
		m_cmdDescriptorMapperMap.put(13, m_cmdDescrMapper0D);
		m_queryDescriptorMap.put(13, m_queryDescriptor0D);

		// Command 0x0E Command Descriptor
		m_cmdDescrMapper0E      = new CommandDescriptorMapper0E();

		// Command 0x0E Query Callback
		m_queryDescrCallback0E  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0E.setResultMapper(m_cmdDescrMapper0E);

		// Command 0x0E Query Descriptor
		m_queryDescriptor0E     = new QueryDescriptorDefault(null);
		m_queryDescriptor0E.setCallBack(m_queryDescrCallback0E);
		m_cmdDescriptorMapperMap.put(14, m_cmdDescrMapper0E);
		m_queryDescriptorMap.put(14, m_queryDescriptor0E);

		// Command 0x0F Command Descriptor
		m_cmdDescrMapper0F      = new CommandDescriptorMapper0F();

		// Command 0x0F Query Callback
		m_queryDescrCallback0F  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0F.setResultMapper(m_cmdDescrMapper0F);

		// Command 0x0F Query Descriptor
		m_queryDescriptor0F     = new QueryDescriptorDefault(null);
		m_queryDescriptor0F.setCallBack(m_queryDescrCallback0F);
		m_cmdDescriptorMapperMap.put(15, m_cmdDescrMapper0F);
		m_queryDescriptorMap.put(15, m_queryDescriptor0F);

		// Command 0x10 Command Descriptor
		m_cmdDescrMapper10      = new CommandDescriptorMapper10();

		// Command 0x10 Query Callback
		m_queryDescrCallback10  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback10.setResultMapper(m_cmdDescrMapper10);

		// Command 0x10 Query Descriptor
		m_queryDescriptor10     = new QueryDescriptorDefault(null);
		m_queryDescriptor10.setCallBack(m_queryDescrCallback10);
		// 0x10 gives 1*16 + 0 = 16. A caller that passed 10 would get null from both maps, because
		// no 0x0A block exists.
		m_cmdDescriptorMapperMap.put(16, m_cmdDescrMapper10);
		m_queryDescriptorMap.put(16, m_queryDescriptor10);

		// Command 0x11 Command Descriptor
		m_cmdDescrMapper11      = new CommandDescriptorMapper11();

		// Command 0x11 Query Callback
		m_queryDescrCallback11  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback11.setResultMapper(m_cmdDescrMapper11);

		// Command 0x11 Query Descriptor
		m_queryDescriptor11     = new QueryDescriptorDefault(null);
		m_queryDescriptor11.setCallBack(m_queryDescrCallback11);
		m_cmdDescriptorMapperMap.put(17, m_cmdDescrMapper11);
		m_queryDescriptorMap.put(17, m_queryDescriptor11);

		// Command 0x12 Command Descriptor
		m_cmdDescrMapper12      = new CommandDescriptorMapper12();

		// Command 0x12 Query Callback
		m_queryDescrCallback12  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback12.setResultMapper(m_cmdDescrMapper12);

		// Command 0x12 Query Descriptor
		m_queryDescriptor12     = new QueryDescriptorDefault(null);
		m_queryDescriptor12.setCallBack(m_queryDescrCallback12);
		m_cmdDescriptorMapperMap.put(18, m_cmdDescrMapper12);
		m_queryDescriptorMap.put(18, m_queryDescriptor12);

		// Command 0x13 Command Descriptor
		m_cmdDescrMapper13      = new CommandDescriptorMapper13();

		// Command 0x13 Query Callback
		m_queryDescrCallback13  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback13.setResultMapper(m_cmdDescrMapper13);

		// Command 0x13 Query Descriptor
		m_queryDescriptor13     = new QueryDescriptorDefault(null);
		m_queryDescriptor13.setCallBack(m_queryDescrCallback13);
		// 0x13 gives 1*16 + 3 = 19.
		m_cmdDescriptorMapperMap.put(19, m_cmdDescrMapper13);
		m_queryDescriptorMap.put(19, m_queryDescriptor13);

		// Command 0x14 Command Descriptor
		m_cmdDescrMapper14      = new CommandDescriptorMapper14();

		// Command 0x14 Query Callback
		m_queryDescrCallback14  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback14.setResultMapper(m_cmdDescrMapper14);

		// Command 0x14 Query Descriptor
		m_queryDescriptor14     = new QueryDescriptorDefault(null);
		m_queryDescriptor14.setCallBack(m_queryDescrCallback14);
		m_cmdDescriptorMapperMap.put(20, m_cmdDescrMapper14);
		m_queryDescriptorMap.put(20, m_queryDescriptor14);

		// Command 0x15 Command Descriptor
		m_cmdDescrMapper15      = new CommandDescriptorMapper15();

		// Command 0x15 Query Callback
		m_queryDescrCallback15  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback15.setResultMapper(m_cmdDescrMapper15);

		// Command 0x15 Query Descriptor
		m_queryDescriptor15     = new QueryDescriptorDefault(null);
		m_queryDescriptor15.setCallBack(m_queryDescrCallback15);
		m_cmdDescriptorMapperMap.put(21, m_cmdDescrMapper15);
		m_queryDescriptorMap.put(21, m_queryDescriptor15);

		// Command 0x16 Command Descriptor
		m_cmdDescrMapper16      = new CommandDescriptorMapper16();

		// Command 0x16 Query Callback
		m_queryDescrCallback16  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback16.setResultMapper(m_cmdDescrMapper16);

		// Command 0x16 Query Descriptor
		m_queryDescriptor16     = new QueryDescriptorDefault(null);
		m_queryDescriptor16.setCallBack(m_queryDescrCallback16);
		m_cmdDescriptorMapperMap.put(22, m_cmdDescrMapper16);
		m_queryDescriptorMap.put(22, m_queryDescriptor16);

		// Command 0x18 Command Descriptor
		m_cmdDescrMapper18      = new CommandDescriptorMapper00(24);

		// Command 0x18 Query Callback
		m_queryDescrCallback18  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback18.setResultMapper(m_cmdDescrMapper18);

		// Command 0x18 Query Descriptor
		m_queryDescriptor18     = new QueryDescriptorDefault(null);
		m_queryDescriptor18.setCallBack(m_queryDescrCallback18);
		// 0x18 gives 1*16 + 8 = 24. The mapper built above was also given 24, so its number and
		// its map key agree.
		m_cmdDescriptorMapperMap.put(24, m_cmdDescrMapper18);
		m_queryDescriptorMap.put(24, m_queryDescriptor18);

		// Command 0x19 Command Descriptor
		m_cmdDescrMapper19      = new CommandDescriptorMapper19();

		// Command 0x19 Query Callback
		m_queryDescrCallback19  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback19.setResultMapper(m_cmdDescrMapper19);

		// Command 0x19 Query Descriptor
		m_queryDescriptor19     = new QueryDescriptorDefault(null);
		m_queryDescriptor19.setCallBack(m_queryDescrCallback19);
		// No block exists for 0x17, so key 23 stays unregistered and 0x18 follows 0x16 directly.
		// Keys 27 (0x1B) and 29 (0x1D) are also absent.
		m_cmdDescriptorMapperMap.put(25, m_cmdDescrMapper19);
		m_queryDescriptorMap.put(25, m_queryDescriptor19);

		// Command 0x1A Command Descriptor
		m_cmdDescrMapper1A      = new CommandDescriptorMapper1A();

		// Command 0x1A Query Callback
		m_queryDescrCallback1A  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1A.setResultMapper(m_cmdDescrMapper1A);

		// Command 0x1A Query Descriptor
		m_queryDescriptor1A     = new QueryDescriptorDefault(null);
		m_queryDescriptor1A.setCallBack(m_queryDescrCallback1A);
		m_cmdDescriptorMapperMap.put(26, m_cmdDescrMapper1A);
		m_queryDescriptorMap.put(26, m_queryDescriptor1A);

		// Command 0x1C Command Descriptor
		m_cmdDescrMapper1C      = new CommandDescriptorMapper1C();

		// Command 0x1C Query Callback
		m_queryDescrCallback1C  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1C.setResultMapper(m_cmdDescrMapper1C);

		// Command 0x1C Query Descriptor
		m_queryDescriptor1C     = new QueryDescriptorDefault(null);
		m_queryDescriptor1C.setCallBack(m_queryDescrCallback1C);
		m_cmdDescriptorMapperMap.put(28, m_cmdDescrMapper1C);
		m_queryDescriptorMap.put(28, m_queryDescriptor1C);

		// Command 0x1E Command Descriptor
		m_cmdDescrMapper1E      = new CommandDescriptorMapper1E();

		// Command 0x1E Query Callback
		m_queryDescrCallback1E  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1E.setResultMapper(m_cmdDescrMapper1E);

		// Command 0x1E Query Descriptor
		m_queryDescriptor1E     = new QueryDescriptorDefault(null);
		m_queryDescriptor1E.setCallBack(m_queryDescrCallback1E);
		m_cmdDescriptorMapperMap.put(30, m_cmdDescrMapper1E);
		m_queryDescriptorMap.put(30, m_queryDescriptor1E);

		// Command 0x1F Command Descriptor
		m_cmdDescrMapper1F      = new CommandDescriptorMapper1F();

		// Command 0x1F Query Callback
		m_queryDescrCallback1F  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1F.setResultMapper(m_cmdDescrMapper1F);

		// Command 0x1F Query Descriptor
		m_queryDescriptor1F     = new QueryDescriptorDefault(null);
		m_queryDescriptor1F.setCallBack(m_queryDescrCallback1F);
		m_cmdDescriptorMapperMap.put(31, m_cmdDescrMapper1F);
		m_queryDescriptorMap.put(31, m_queryDescriptor1F);

		// Command 0x20 Command Descriptor
		m_cmdDescrMapper20      = new CommandDescriptorMapper20();

		// Command 0x20 Query Callback
		m_queryDescrCallback20  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback20.setResultMapper(m_cmdDescrMapper20);

		// Command 0x20 Query Descriptor
		m_queryDescriptor20     = new QueryDescriptorDefault(null);
		m_queryDescriptor20.setCallBack(m_queryDescrCallback20);
		// 0x20 gives 2*16 + 0 = 32.
		m_cmdDescriptorMapperMap.put(32, m_cmdDescrMapper20);
		m_queryDescriptorMap.put(32, m_queryDescriptor20);

		// Command 0x21 Command Descriptor
		m_cmdDescrMapper21      = new CommandDescriptorMapper21();

		// Command 0x21 Query Callback
		m_queryDescrCallback21  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback21.setResultMapper(m_cmdDescrMapper21);

		// Command 0x21 Query Descriptor
		m_queryDescriptor21     = new QueryDescriptorDefault(null);
		m_queryDescriptor21.setCallBack(m_queryDescrCallback21);
		m_cmdDescriptorMapperMap.put(33, m_cmdDescrMapper21);
		m_queryDescriptorMap.put(33, m_queryDescriptor21);

		// Command 0x22 Command Descriptor
		m_cmdDescrMapper22      = new CommandDescriptorMapper22();

		// Command 0x22 Query Callback
		m_queryDescrCallback22  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback22.setResultMapper(m_cmdDescrMapper22);

		// Command 0x22 Query Descriptor
		m_queryDescriptor22     = new QueryDescriptorDefault(null);
		m_queryDescriptor22.setCallBack(m_queryDescrCallback22);
		m_cmdDescriptorMapperMap.put(34, m_cmdDescrMapper22);
		m_queryDescriptorMap.put(34, m_queryDescriptor22);

		// Command 0x23 Command Descriptor
		m_cmdDescrMapper23      = new CommandDescriptorMapper23();

		// Command 0x23 Query Callback
		m_queryDescrCallback23  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback23.setResultMapper(m_cmdDescrMapper23);

		// Command 0x23 Query Descriptor
		m_queryDescriptor23     = new QueryDescriptorDefault(null);
		m_queryDescriptor23.setCallBack(m_queryDescrCallback23);
		m_cmdDescriptorMapperMap.put(35, m_cmdDescrMapper23);
		m_queryDescriptorMap.put(35, m_queryDescriptor23);

		// Command 0x24 Command Descriptor
		m_cmdDescrMapper24      = new CommandDescriptorMapper24();

		// Command 0x24 Query Callback
		m_queryDescrCallback24  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback24.setResultMapper(m_cmdDescrMapper24);

		// Command 0x24 Query Descriptor
		m_queryDescriptor24     = new QueryDescriptorDefault(null);
		m_queryDescriptor24.setCallBack(m_queryDescrCallback24);
		m_cmdDescriptorMapperMap.put(36, m_cmdDescrMapper24);
		m_queryDescriptorMap.put(36, m_queryDescriptor24);

		// Command 0x27 Command Descriptor
		m_cmdDescrMapper27      = new CommandDescriptorMapper00(39);

		// Command 0x27 Query Callback
		m_queryDescrCallback27  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback27.setResultMapper(m_cmdDescrMapper27);

		// Command 0x27 Query Descriptor
		m_queryDescriptor27     = new QueryDescriptorDefault(null);
		m_queryDescriptor27.setCallBack(m_queryDescrCallback27);
		// 0x27 gives 2*16 + 7 = 39, the same number passed to its CommandDescriptorMapper00.
		m_cmdDescriptorMapperMap.put(39, m_cmdDescrMapper27);
		m_queryDescriptorMap.put(39, m_queryDescriptor27);

		// Command 0x28 Command Descriptor
		m_cmdDescrMapper28      = new CommandDescriptorMapper00(40);

		// Command 0x28 Query Callback
		m_queryDescrCallback28  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback28.setResultMapper(m_cmdDescrMapper28);

		// Command 0x28 Query Descriptor
		m_queryDescriptor28     = new QueryDescriptorDefault(null);
		m_queryDescriptor28.setCallBack(m_queryDescrCallback28);
		m_cmdDescriptorMapperMap.put(40, m_cmdDescrMapper28);
		m_queryDescriptorMap.put(40, m_queryDescriptor28);

		// Command 0x29 Command Descriptor
		m_cmdDescrMapper29      = new CommandDescriptorMapper00(41);

		// Command 0x29 Query Callback
		m_queryDescrCallback29  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback29.setResultMapper(m_cmdDescrMapper29);

		// Command 0x29 Query Descriptor
		m_queryDescriptor29     = new QueryDescriptorDefault(null);
		m_queryDescriptor29.setCallBack(m_queryDescrCallback29);
		m_cmdDescriptorMapperMap.put(41, m_cmdDescrMapper29);
		m_queryDescriptorMap.put(41, m_queryDescriptor29);

		// Command 0x2B Command Descriptor
		m_cmdDescrMapper2B      = new CommandDescriptorMapper2B();

		// Command 0x2B Query Callback
		m_queryDescrCallback2B  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2B.setResultMapper(m_cmdDescrMapper2B);

		// Command 0x2B Query Descriptor
		m_queryDescriptor2B     = new QueryDescriptorDefault(null);
		m_queryDescriptor2B.setCallBack(m_queryDescrCallback2B);
		// 0x2B gives 2*16 + 11 = 43.
		m_cmdDescriptorMapperMap.put(43, m_cmdDescrMapper2B);
		m_queryDescriptorMap.put(43, m_queryDescriptor2B);

		// Command 0x2C Command Descriptor
		m_cmdDescrMapper2C      = new CommandDescriptorMapper2C();

		// Command 0x2C Query Callback
		m_queryDescrCallback2C  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2C.setResultMapper(m_cmdDescrMapper2C);

		// Command 0x2C Query Descriptor
		m_queryDescriptor2C     = new QueryDescriptorDefault(null);
		m_queryDescriptor2C.setCallBack(m_queryDescrCallback2C);
		m_cmdDescriptorMapperMap.put(44, m_cmdDescrMapper2C);
		m_queryDescriptorMap.put(44, m_queryDescriptor2C);

		// Command 0x2D Command Descriptor
		m_cmdDescrMapper2D      = new CommandDescriptorMapper2D();

		// Command 0x2D Query Callback
		m_queryDescrCallback2D  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2D.setResultMapper(m_cmdDescrMapper2D);

		// Command 0x2D Query Descriptor
		m_queryDescriptor2D     = new QueryDescriptorDefault(null);
		m_queryDescriptor2D.setCallBack(m_queryDescrCallback2D);
		m_cmdDescriptorMapperMap.put(45, m_cmdDescrMapper2D);
		m_queryDescriptorMap.put(45, m_queryDescriptor2D);

		// Command 0x2E Command Descriptor
		m_cmdDescrMapper2E      = new CommandDescriptorMapper2E();

		// Command 0x2E Query Callback
		m_queryDescrCallback2E  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2E.setResultMapper(m_cmdDescrMapper2E);

		// Command 0x2E Query Descriptor
		m_queryDescriptor2E     = new QueryDescriptorDefault(null);
		m_queryDescriptor2E.setCallBack(m_queryDescrCallback2E);
		m_cmdDescriptorMapperMap.put(46, m_cmdDescrMapper2E);
		m_queryDescriptorMap.put(46, m_queryDescriptor2E);

		// Command 0x30 Command Descriptor
		m_cmdDescrMapper30      = new CommandDescriptorMapper30();

		// Command 0x30 Query Callback
		m_queryDescrCallback30  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback30.setResultMapper(m_cmdDescrMapper30);

		// Command 0x30 Query Descriptor
		m_queryDescriptor30     = new QueryDescriptorDefault(null);
		m_queryDescriptor30.setCallBack(m_queryDescrCallback30);
		// 0x30 gives 3*16 + 0 = 48.
		m_cmdDescriptorMapperMap.put(48, m_cmdDescrMapper30);
		m_queryDescriptorMap.put(48, m_queryDescriptor30);

		// Command 0x32 Command Descriptor
		m_cmdDescrMapper32      = new CommandDescriptorMapper32();

		// Command 0x32 Query Callback
		m_queryDescrCallback32  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback32.setResultMapper(m_cmdDescrMapper32);

		// Command 0x32 Query Descriptor
		m_queryDescriptor32     = new QueryDescriptorDefault(null);
		m_queryDescriptor32.setCallBack(m_queryDescrCallback32);
		m_cmdDescriptorMapperMap.put(50, m_cmdDescrMapper32);
		m_queryDescriptorMap.put(50, m_queryDescriptor32);

		// Command 0x34 Command Descriptor
		m_cmdDescrMapper34      = new CommandDescriptorMapper34();

		// Command 0x34 Query Callback
		m_queryDescrCallback34  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback34.setResultMapper(m_cmdDescrMapper34);

		// Command 0x34 Query Descriptor
		m_queryDescriptor34     = new QueryDescriptorDefault(null);
		m_queryDescriptor34.setCallBack(m_queryDescrCallback34);
		m_cmdDescriptorMapperMap.put(52, m_cmdDescrMapper34);
		m_queryDescriptorMap.put(52, m_queryDescriptor34);

		// Command 0x35 Command Descriptor
		m_cmdDescrMapper35      = new CommandDescriptorMapper35();

		// Command 0x35 Query Callback
		m_queryDescrCallback35  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback35.setResultMapper(m_cmdDescrMapper35);

		// Command 0x35 Query Descriptor
		m_queryDescriptor35     = new QueryDescriptorDefault(null);
		m_queryDescriptor35.setCallBack(m_queryDescrCallback35);
		m_cmdDescriptorMapperMap.put(53, m_cmdDescrMapper35);
		m_queryDescriptorMap.put(53, m_queryDescriptor35);

		// Command 0x36 Command Descriptor
		m_cmdDescrMapper36      = new CommandDescriptorMapper00(54);

		// Command 0x36 Query Callback
		m_queryDescrCallback36  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback36.setResultMapper(m_cmdDescrMapper36);

		// Command 0x36 Query Descriptor
		m_queryDescriptor36     = new QueryDescriptorDefault(null);
		m_queryDescriptor36.setCallBack(m_queryDescrCallback36);
		// 0x36 gives 3*16 + 6 = 54, which matches the argument given to its
		// CommandDescriptorMapper00.
		m_cmdDescriptorMapperMap.put(54, m_cmdDescrMapper36);
		m_queryDescriptorMap.put(54, m_queryDescriptor36);

		// Command 0x37 Command Descriptor
		m_cmdDescrMapper37      = new CommandDescriptorMapper00(55);

		// Command 0x37 Query Callback
		m_queryDescrCallback37  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback37.setResultMapper(m_cmdDescrMapper37);

		// Command 0x37 Query Descriptor
		m_queryDescriptor37     = new QueryDescriptorDefault(null);
		m_queryDescriptor37.setCallBack(m_queryDescrCallback37);
		m_cmdDescriptorMapperMap.put(55, m_cmdDescrMapper37);
		m_queryDescriptorMap.put(55, m_queryDescriptor37);

		// Command 0x40 Command Descriptor
		m_cmdDescrMapper40      = new CommandDescriptorMapper40();

		// Command 0x40 Query Callback
		m_queryDescrCallback40  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback40.setResultMapper(m_cmdDescrMapper40);

		// Command 0x40 Query Descriptor
		m_queryDescriptor40     = new QueryDescriptorDefault(null);
		m_queryDescriptor40.setCallBack(m_queryDescrCallback40);
		// 0x40 gives 4*16 + 0 = 64. The keys 56 to 63 (0x38 to 0x3F) have no entries.
		m_cmdDescriptorMapperMap.put(64, m_cmdDescrMapper40);
		m_queryDescriptorMap.put(64, m_queryDescriptor40);

		// Command 0x41 Command Descriptor
		m_cmdDescrMapper41      = new CommandDescriptorMapper41();

		// Command 0x41 Query Callback
		m_queryDescrCallback41  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback41.setResultMapper(m_cmdDescrMapper41);

		// Command 0x41 Query Descriptor
		m_queryDescriptor41     = new QueryDescriptorDefault(null);
		m_queryDescriptor41.setCallBack(m_queryDescrCallback41);
		m_cmdDescriptorMapperMap.put(65, m_cmdDescrMapper41);
		m_queryDescriptorMap.put(65, m_queryDescriptor41);

		// Command 0x43 Command Descriptor
		m_cmdDescrMapper43      = new CommandDescriptorMapper43();

		// Command 0x43 Query Callback
		m_queryDescrCallback43  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback43.setResultMapper(m_cmdDescrMapper43);

		// Command 0x43 Query Descriptor
		m_queryDescriptor43     = new QueryDescriptorDefault(null);
		m_queryDescriptor43.setCallBack(m_queryDescrCallback43);
		m_cmdDescriptorMapperMap.put(67, m_cmdDescrMapper43);
		m_queryDescriptorMap.put(67, m_queryDescriptor43);

		// Command 0x4A Command Descriptor
		m_cmdDescrMapper4A      = new CommandDescriptorMapper4A();

		// Command 0x4A Query Callback
		m_queryDescrCallback4A  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4A.setResultMapper(m_cmdDescrMapper4A);

		// Command 0x4A Query Descriptor
		m_queryDescriptor4A     = new QueryDescriptorDefault(null);
		m_queryDescriptor4A.setCallBack(m_queryDescrCallback4A);
		// 0x4A gives 4*16 + 10 = 74.
		m_cmdDescriptorMapperMap.put(74, m_cmdDescrMapper4A);
		m_queryDescriptorMap.put(74, m_queryDescriptor4A);

		// Command 0x4B Command Descriptor
		m_cmdDescrMapper4B      = new CommandDescriptorMapper4B();

		// Command 0x4B Query Callback
		m_queryDescrCallback4B  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4B.setResultMapper(m_cmdDescrMapper4B);

		// Command 0x4B Query Descriptor
		m_queryDescriptor4B     = new QueryDescriptorDefault(null);
		m_queryDescriptor4B.setCallBack(m_queryDescrCallback4B);
		m_cmdDescriptorMapperMap.put(75, m_cmdDescrMapper4B);
		m_queryDescriptorMap.put(75, m_queryDescriptor4B);

		// Command 0x4C Command Descriptor
		m_cmdDescrMapper4C      = new CommandDescriptorMapper4C();

		// Command 0x4C Query Callback
		m_queryDescrCallback4C  = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4C.setResultMapper(m_cmdDescrMapper4C);

		// Command 0x4C Query Descriptor
		m_queryDescriptor4C     = new QueryDescriptorDefault(null);
		m_queryDescriptor4C.setCallBack(m_queryDescrCallback4C);
		// The last registration, 0x4C, is 4*16 + 12 = 76. Adding a command means importing its
		// mapper, adding a field group, and repeating this block with both puts under the new key,
		// or every lookup for it returns null.
		m_cmdDescriptorMapperMap.put(76, m_cmdDescrMapper4C);
		m_queryDescriptorMap.put(76, m_queryDescriptor4C);

	}

	/**
	 * Opens the command manager on the given stream.
	 * @param ioStream
	 */
	@Override
	public void open(IoStream ioStream)
	{
		// Stored before anything else so that close, and clearIoStreamBuf, can reach the stream
		// later.
		m_ioStream = ioStream;
	    // Right after construction both objects exist, so these branches only run when a close has
	    // set them to null. In that case the task is rebuilt from the same m_scaleCoreCommands.
	    if(m_queryTask == null)
	    {	
			m_queryTask = new QueryTaskSynchronize(m_scaleCoreCommands);
	    }
	    if(m_packetParserScaleCore == null)
	    {
			// The new parser is bound to the task just created above, keeping the parser and the
			// task paired as in init.
			m_packetParserScaleCore = new PacketParserScaleCoreDefault((CommandPacketListener)m_queryTask);
	    }
	    // Packets arriving on the stream go to this parser instance. close removes this exact
	    // instance, so the field must keep referring to it while the manager is open.
	    ioStream.addListener(m_packetParserScaleCore);
	    // Gives the task the stream to work with. Until this runs, after construction or a reopen,
	    // the task has no stream.
	    m_queryTask.setIoStream(ioStream);
	}

	/**
	 * Closes the command manager.
	 */
	@Override
	public void close()
	{
        // Logs the JVM's active thread count before and after shutdown, so the log shows how many
        // threads the task's terminate left running.
        m_logger.info("before close()  number Active Thread= {}", Thread.activeCount());
	    if(m_queryTask != null)
	    {
	    	// The task is stopped before the parser is detached, so the parser no longer reports
	    	// to a task that is still running.
	    	m_queryTask.terminate();
	    }
	    if(m_ioStream != null)
	    {
	    	// Must run while m_packetParserScaleCore still holds the parser, because the field is
	    	// set to null right after. Reversing the order would pass null to removeListener. The
	    	// check skips removal when open was never called.
	    	m_ioStream.removeListener(m_packetParserScaleCore);
	    }
		// Setting these to null is what makes the next open build a new task and parser.
		// Descriptors, mappers and m_ioStream are left as they are, so command strings, statuses
		// and models survive a close and reopen.
		m_queryTask = null;
		m_packetParserScaleCore = null;
        m_logger.info("after close()  number Active Thread= {}", Thread.activeCount());
	}

	/**
	 * Gets the <code>QueryDescriptor</code> associated with the passed 
	 * <i>cmdID</i>.  The <code>QueryDescriptor</code> is used to configure 
	 * command descriptors and gain access to the query result.
	 * @param cmdID
	 * @return <code>QueryDescriptor</code> used to configure command 
	 * descriptors and gain access to the query result.
	 */
	@Override
	public QueryDescriptor getQueryDescriptor(int cmdID)
    {
		// Returns null for any key init did not register. For example 2 returns null, because
		// there is no 0x02 block.
		return m_queryDescriptorMap.get(cmdID);
	}

	@Override
	public CommandDescriptorMapperAbstract getCmdDescriptorMapper(int cmdID)
	{
		// Same lookup rule as getQueryDescriptor, but on the mapper map. The result is the mapper
		// the command's callback uses, so changes to it affect how that command's results are
		// mapped.
		return m_cmdDescriptorMapperMap.get(cmdID);
	}

	/**
	 * Gets the <code>CommandDescriptor</code> associated with the passed 
	 * <i>cmdID</i>.
	 * @param cmdID
	 * @return <code>CommandDescriptor</code> for the command.
	 */
	@Override
	public CommandDescriptor getCommandDescriptor(int cmdID)
    {
		// Answered by the ScaleCoreCommands object created at construction. It does not depend on
		// the query task, so it works before open and after close.
		return m_scaleCoreCommands.getCommandDescriptor(cmdID);
	}

	/**
	 * Sets the <i>cmdStr</i> parameter to be submitted.
	 * The <i>cmdStr</i> parameter is an ASCII string, such 
	 * as "{30FF01?}".
	 * @param cmdID
	 * @param cmdStr
	 */
	@Override
	public void setCmdString(int cmdID, String cmdStr)
    {
		// The string is logged before the lookup, so an entry appears even when the cmdID is
		// unregistered and the next call fails.
		m_logger.info("setCmdString(): {}", cmdStr);
		// An unregistered cmdID makes get return null and this call throws NullPointerException.
		// The same holds for every status accessor and for setModel.
		m_queryDescriptorMap.get(cmdID).setCommandString(cmdStr);
	}

	@Override
	public void setCmdCommunicationStatus(int cmdID, int status)
	{
		// The status lives on the descriptor, which init creates once, so a value set here is
		// still there after close and open.
		m_queryDescriptorMap.get(cmdID).setCmdCommunicationStatus(status);
	}
	
	@Override
	public int getCmdCommunicationStatus(int cmdID)
	{
		// Reads the value stored on the command's descriptor. It needs a registered cmdID, like
		// the setter.
		return m_queryDescriptorMap.get(cmdID).getCmdCommunicationStatus();
	}
	
	@Override
	public void setCmdErrorStatus(int cmdID, int status)
	{
		// Error status is kept on the descriptor separately from communication status. Setting one
		// does not change the other in this class.
		m_queryDescriptorMap.get(cmdID).setCmdErrorStatus(status);
	}
	
	@Override
	public int getCmdErrorStatus(int cmdID)
	{
		// Reads the error status back from the same descriptor instance that setCmdErrorStatus
		// wrote.
		return m_queryDescriptorMap.get(cmdID).getCmdErrorStatus();
	}

	@Override
	public void setModel(int cmdID, Object model)
    {
		// The model is set on the mapper that the command's callback also holds, so whatever the
		// mapper does with a result uses the model set here.
		m_cmdDescriptorMapperMap.get(cmdID).setModel(model);
	}

	/**
	 * Submits the query descriptor of <i>cmdID</i> to the query task.
	 * @param cmdID
	 */
	@Override
	public void submitQery(int cmdID)
	{
		// Needs a live task. Between close and the next open m_queryTask is null and this throws
		// NullPointerException, and an unregistered cmdID passes a null descriptor to submitQuery.
		m_queryTask.submitQuery(m_queryDescriptorMap.get(cmdID));
	}
		
	@Override
	public int clearIoStreamBuf()
	{
		// Needs open to have stored a stream. Otherwise m_ioStream is null and this throws
		// NullPointerException.
		m_ioStream.disconnect();
		// Disconnecting and then reconnecting is how the buffer is cleared. The int returned is
		// whatever connect reports.
		return m_ioStream.connect();
	}
	
	@Override
	public void clearPendingQueue() 
	{
		// Does nothing while closed, so it is harmless to call between close and open.
		if(m_queryTask != null )
		{
			m_queryTask.clearPendingQueue();
		}
	}

	@Override
	public void prepareBatchQuery()
    {
		// Called before submitting a group of queries. It has no effect when no task exists.
		if(m_queryTask != null )
		{
			m_queryTask.prepareBatchQuery();
		}
	}


	/**
	 * Meant to follow prepareBatchQuery and the submitQery calls. It returns the task's result.
	 */
	@Override
	public int waitForBatchQueryCompleted()
    {
		// When closed there is no task to wait on, and the method returns 666 at once instead of
		// blocking.
		if(m_queryTask != null )
		{
			return m_queryTask.waitForBatchQueryCompleted();
		}

		// The same 666 is returned by waitForQueryAckError when no task exists, so callers can
		// test for it in both places.
		return 666;
	}
    
	@Override
	public int waitForQueryAckError(int cmdId)
    {
		// Passes the command ID to the task and returns its result. When closed it returns 666
		// without waiting.
		if(m_queryTask != null )
		{
			return m_queryTask.waitForQueryAckError(cmdId);
		}

		return 666;
	}
	
	/**
	 * The flag passed in is not stored, so enabling or disabling has no effect on this manager.
	 */
	@Override
	public void enabledCmdResultLog(boolean status) 
	{
		// Not implemented
	}

	/**
	 * Has no effect, because this class keeps no result log to clear.
	 */
	@Override
	public void clearCmdResultLog()
	{
		// Not implemented
	}

	/**
	 * Always returns null rather than an empty list, so callers must check for null before
	 * iterating.
	 */
	@Override
	public ArrayList<String> getCmdResultLog()
    {
		return null;
	}


}
