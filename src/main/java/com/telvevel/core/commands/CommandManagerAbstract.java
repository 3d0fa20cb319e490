/*
 * Builds one wired set of objects for each supported command ID when the object is constructed,
 * then serves those objects to callers by ID through two HashMaps. For each ID, init creates a
 * mapper and a QueryDescriptorCallbackDefault that holds that mapper as its result mapper. It then
 * creates a QueryDescriptorDefault that holds that callback, and stores the descriptor and the
 * mapper under the same Integer key. The accessors and status methods look up those maps on every
 * call, so each call is routed to the descriptor or mapper registered for its cmdID. Command
 * descriptors come from a ScaleCoreCommands instance instead. clearIoStreamBuf works on an
 * IoStream that has to be assigned before it is called.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper00;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper01;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper03;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper04;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper05;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper06;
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
import com.telvevel.core.commands.mapper.CommandDescriptorMapper17;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper18;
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
import com.telvevel.core.commands.mapper.CommandDescriptorMapper49;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4B;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperAbstract;
import com.telvevel.core.commands.mapper.CommandDescriptorMapperDefault;
import com.telvevel.core.commands.query.QueryDescriptor;
import com.telvevel.core.commands.query.QueryDescriptorCallback;
import com.telvevel.core.commands.query.QueryDescriptorCallbackDefault;
import com.telvevel.core.commands.query.QueryDescriptorDefault;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CommandManagerAbstract provides access to Command and Query descriptors. It also
 * provides the interface to update the state of a query in a descriptor.
 *
 */
public abstract class CommandManagerAbstract implements
		CommandManagerInterface {

	/**
	 * Static, so one logger is shared by every instance and subclass; among the methods here only
	 * setCmdString writes to it.
	 */
	private static final Logger m_logger = LoggerFactory
			.getLogger(CommandManagerAbstract.class);

	/**
	 * Keys are command IDs boxed to Integer, so a lookup with the int 0x4E finds the entry put
	 * with 0x4E, which is decimal 78. Filled by init with 53 IDs. Any ID that init skips, such as
	 * 0x02, 0x08 or 0x25, has no entry, and get returns null for it. Because the map is protected,
	 * subclasses can add entries. HashMap.put replaces the value on a duplicate key, so a subclass
	 * can also swap the descriptor for an existing ID.
	 */
	protected HashMap<Integer, QueryDescriptor> m_queryDescriptorMap = new HashMap<Integer, QueryDescriptor>();

	/**
	 * Parallel to the descriptor map and holding exactly the same keys after init. Each value is
	 * the same object that was set as result mapper on the callback of the descriptor under that
	 * key. A call made through this map, such as setModel, therefore acts on the mapper object
	 * that the callback holds.
	 */
	protected HashMap<Integer, CommandDescriptorMapperAbstract> m_cmdDescriptorMapperMap = new HashMap<Integer, CommandDescriptorMapperAbstract>();
	
	/**
	 * Left null by the field initializer and by init. clearIoStreamBuf dereferences it, so it must
	 * be assigned before that method runs. Because the field has default access, a subclass or
	 * other code in this package can assign it.
	 */
	IoStream m_ioStream = null;

	/**
	 * ScaleCoreCommands describes the command requests
	 */
	protected ScaleCoreCommands m_scaleCoreCommands = null;
	
	/**
	 * Each registered ID gets a triple of private fields named with its hex ID: descriptor, mapper
	 * and callback. They hold the same instances that init also puts into the two maps, while the
	 * public methods reach those objects through the maps.
	 */
	private QueryDescriptorDefault m_queryDescriptor00;

	/**
	 * For ID 0x00 this holds a CommandDescriptorMapperDefault rather than a mapper class named
	 * after the ID.
	 */
	private CommandDescriptorMapperAbstract m_cmdDescrMapper00;

	/**
	 * Links a descriptor to its mapper: init hands this callback the mapper through
	 * setResultMapper, then hands the callback to the descriptor through setCallBack.
	 */
	private QueryDescriptorCallback m_queryDescrCallback00;

	/**
	 * The 0x01 descriptor is the only one constructed with a command string; all the others
	 * receive null at construction.
	 */
	private QueryDescriptorDefault m_queryDescriptor01;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper01;

	private QueryDescriptorCallback m_queryDescrCallback01;

	private QueryDescriptorDefault m_queryDescriptor03;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper03;

	private QueryDescriptorCallback m_queryDescrCallback03;

	private QueryDescriptorDefault m_queryDescriptor04;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper04;

	private QueryDescriptorCallback m_queryDescrCallback04;

	private QueryDescriptorDefault m_queryDescriptor05;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper05;

	private QueryDescriptorCallback m_queryDescrCallback05;

	private QueryDescriptorDefault m_queryDescriptor06;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper06;

	private QueryDescriptorCallback m_queryDescrCallback06;

	private QueryDescriptorDefault m_queryDescriptor07;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper07;

	private QueryDescriptorCallback m_queryDescrCallback07;

	private QueryDescriptorDefault m_queryDescriptor0B;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper0B;

	private QueryDescriptorCallback m_queryDescrCallback0B;

	private QueryDescriptorDefault m_queryDescriptor0C;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper0C;

	private QueryDescriptorCallback m_queryDescrCallback0C;

	private QueryDescriptorDefault m_queryDescriptor0D;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper0D;

	private QueryDescriptorCallback m_queryDescrCallback0D;

	private QueryDescriptorDefault m_queryDescriptor0E;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper0E;

	private QueryDescriptorCallback m_queryDescrCallback0E;

	private QueryDescriptorDefault m_queryDescriptor0F;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper0F;

	private QueryDescriptorCallback m_queryDescrCallback0F;

	private QueryDescriptorDefault m_queryDescriptor10;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper10;

	private QueryDescriptorCallback m_queryDescrCallback10;

	private QueryDescriptorDefault m_queryDescriptor11;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper11;

	private QueryDescriptorCallback m_queryDescrCallback11;

	private QueryDescriptorDefault m_queryDescriptor12;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper12;

	private QueryDescriptorCallback m_queryDescrCallback12;

	private QueryDescriptorDefault m_queryDescriptor13;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper13;

	private QueryDescriptorCallback m_queryDescrCallback13;

	private QueryDescriptorDefault m_queryDescriptor14;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper14;

	private QueryDescriptorCallback m_queryDescrCallback14;

	private QueryDescriptorDefault m_queryDescriptor15;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper15;

	private QueryDescriptorCallback m_queryDescrCallback15;

	private QueryDescriptorDefault m_queryDescriptor16;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper16;

	private QueryDescriptorCallback m_queryDescrCallback16;

	private QueryDescriptorDefault m_queryDescriptor17;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper17;

	private QueryDescriptorCallback m_queryDescrCallback17;

	private QueryDescriptorDefault m_queryDescriptor18;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper18;

	private QueryDescriptorCallback m_queryDescrCallback18;

	private QueryDescriptorDefault m_queryDescriptor19;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper19;

	private QueryDescriptorCallback m_queryDescrCallback19;

	private QueryDescriptorDefault m_queryDescriptor1A;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper1A;

	private QueryDescriptorCallback m_queryDescrCallback1A;

	private QueryDescriptorDefault m_queryDescriptor1C;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper1C;

	private QueryDescriptorCallback m_queryDescrCallback1C;

	private QueryDescriptorDefault m_queryDescriptor1E;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper1E;

	private QueryDescriptorCallback m_queryDescrCallback1E;

	private QueryDescriptorDefault m_queryDescriptor1F;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper1F;

	private QueryDescriptorCallback m_queryDescrCallback1F;

	private QueryDescriptorDefault m_queryDescriptor20;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper20;

	private QueryDescriptorCallback m_queryDescrCallback20;

	private QueryDescriptorDefault m_queryDescriptor21;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper21;

	private QueryDescriptorCallback m_queryDescrCallback21;

	private QueryDescriptorDefault m_queryDescriptor22;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper22;

	private QueryDescriptorCallback m_queryDescrCallback22;

	private QueryDescriptorDefault m_queryDescriptor23;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper23;

	private QueryDescriptorCallback m_queryDescrCallback23;

	private QueryDescriptorDefault m_queryDescriptor24;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper24;

	private QueryDescriptorCallback m_queryDescrCallback24;

	/**
	 * IDs 0x27, 0x28 and 0x29 have no mapper class of their own. init fills these fields with
	 * CommandDescriptorMapper00 instances that take the ID as a constructor argument.
	 */
	private QueryDescriptorDefault m_queryDescriptor27;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper27;

	private QueryDescriptorCallback m_queryDescrCallback27;

	private QueryDescriptorDefault m_queryDescriptor28;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper28;

	private QueryDescriptorCallback m_queryDescrCallback28;

	private QueryDescriptorDefault m_queryDescriptor29;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper29;

	private QueryDescriptorCallback m_queryDescrCallback29;

	private QueryDescriptorDefault m_queryDescriptor2B;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper2B;

	private QueryDescriptorCallback m_queryDescrCallback2B;

	private QueryDescriptorDefault m_queryDescriptor2C;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper2C;

	private QueryDescriptorCallback m_queryDescrCallback2C;

	private QueryDescriptorDefault m_queryDescriptor2D;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper2D;

	private QueryDescriptorCallback m_queryDescrCallback2D;

	private QueryDescriptorDefault m_queryDescriptor2E;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper2E;

	private QueryDescriptorCallback m_queryDescrCallback2E;

	private QueryDescriptorDefault m_queryDescriptor30;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper30;

	private QueryDescriptorCallback m_queryDescrCallback30;

	private QueryDescriptorDefault m_queryDescriptor32;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper32;

	private QueryDescriptorCallback m_queryDescrCallback32;

	private QueryDescriptorDefault m_queryDescriptor34;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper34;

	private QueryDescriptorCallback m_queryDescrCallback34;

	private QueryDescriptorDefault m_queryDescriptor35;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper35;

	private QueryDescriptorCallback m_queryDescrCallback35;

	/**
	 * 0x36 and 0x37 also reuse CommandDescriptorMapper00 with their own ID as argument. 0x42
	 * further down is the sixth ID set up this way.
	 */
	private QueryDescriptorDefault m_queryDescriptor36;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper36;

	private QueryDescriptorCallback m_queryDescrCallback36;

	private QueryDescriptorDefault m_queryDescriptor37;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper37;

	private QueryDescriptorCallback m_queryDescrCallback37;

	private QueryDescriptorDefault m_queryDescriptor40;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper40;

	private QueryDescriptorCallback m_queryDescrCallback40;

	private QueryDescriptorDefault m_queryDescriptor41;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper41;

	private QueryDescriptorCallback m_queryDescrCallback41;

	private QueryDescriptorDefault m_queryDescriptor42;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper42;

	private QueryDescriptorCallback m_queryDescrCallback42;

	private QueryDescriptorDefault m_queryDescriptor43;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper43;

	private QueryDescriptorCallback m_queryDescrCallback43;

	private QueryDescriptorDefault m_queryDescriptor49;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper49;

	private QueryDescriptorCallback m_queryDescrCallback49;

	private QueryDescriptorDefault m_queryDescriptor4A;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper4A;

	private QueryDescriptorCallback m_queryDescrCallback4A;

	private QueryDescriptorDefault m_queryDescriptor4B;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper4B;

	private QueryDescriptorCallback m_queryDescrCallback4B;

	private QueryDescriptorDefault m_queryDescriptor4C;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper4C;

	private QueryDescriptorCallback m_queryDescrCallback4C;

	/**
	 * Last triple; 0x4E is the highest ID registered, and 0x4D just below it is skipped, so
	 * lookups for 0x4D find nothing.
	 */
	private QueryDescriptorDefault m_queryDescriptor4E;

	private CommandDescriptorMapperAbstract m_cmdDescrMapper4E;

	private QueryDescriptorCallback m_queryDescrCallback4E;

	/**
	 * Calls init before any subclass constructor body or subclass field initializer runs. A
	 * subclass constructor therefore already sees both maps filled and m_scaleCoreCommands set.
	 */
	public CommandManagerAbstract() {
		// This class's own field initializers have run by this point, which is why both maps are
		// non-null when init starts putting entries.
		init();
	}

	/**
	 * Repeats one fixed sequence per ID. The mapper must exist before it is passed to the
	 * callback, and the callback before it is passed to the descriptor, otherwise null would be
	 * stored. Both puts must use the same key, otherwise one getter returns null for that ID.
	 */
	private void init() {
		// Initialize all Query Descriptors for all command IDs
		m_scaleCoreCommands = new ScaleCoreCommands();
		
		m_cmdDescrMapper00 = new CommandDescriptorMapperDefault();
		m_queryDescrCallback00 = new QueryDescriptorCallbackDefault();
		// From here on, the callback and the mapper map refer to one and the same mapper object
		// for 0x00.
		m_queryDescrCallback00.setResultMapper(m_cmdDescrMapper00);
		
		m_queryDescriptor00 = new QueryDescriptorDefault(null);
		m_queryDescriptor00.setCallBack(m_queryDescrCallback00);
		// The key must match the descriptor put on the next line. getCmdDescriptorMapper(0) and
		// getQueryDescriptor(0) then return the pair built just above.
		m_cmdDescriptorMapperMap.put(0x00, m_cmdDescrMapper00);
		m_queryDescriptorMap.put(0x00, m_queryDescriptor00);

		// The mapper class name carries the ID, as for most entries below; the six
		// CommandDescriptorMapper00 entries are the exceptions.
		m_cmdDescrMapper01 = new CommandDescriptorMapper01();
		m_queryDescrCallback01 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback01.setResultMapper(m_cmdDescrMapper01);
		// The literal is passed unchanged to the descriptor. A later setCmdString(0x01, s)
		// replaces it, as it would replace null for any other ID.
		m_queryDescriptor01 = new QueryDescriptorDefault("{30FF01?}");
		m_queryDescriptor01.setCallBack(m_queryDescrCallback01);
		m_cmdDescriptorMapperMap.put(0x01, m_cmdDescrMapper01);
		m_queryDescriptorMap.put(0x01, m_queryDescriptor01);
		
		// 0x02 is skipped between the 0x01 and 0x03 blocks, so getQueryDescriptor(0x02) returns
		// null and the status methods throw for it.
		m_cmdDescrMapper03 = new CommandDescriptorMapper03();
		m_queryDescrCallback03 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback03.setResultMapper(m_cmdDescrMapper03);
		m_queryDescriptor03 = new QueryDescriptorDefault(null);
		m_queryDescriptor03.setCallBack(m_queryDescrCallback03);
		m_cmdDescriptorMapperMap.put(0x03, m_cmdDescrMapper03);
		m_queryDescriptorMap.put(0x03, m_queryDescriptor03);
		
		m_cmdDescrMapper04 = new CommandDescriptorMapper04();
		m_queryDescrCallback04 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback04.setResultMapper(m_cmdDescrMapper04);
		m_queryDescriptor04 = new QueryDescriptorDefault(null);
		m_queryDescriptor04.setCallBack(m_queryDescrCallback04);
		m_cmdDescriptorMapperMap.put(0x04, m_cmdDescrMapper04);
		m_queryDescriptorMap.put(0x04, m_queryDescriptor04);
		
		m_cmdDescrMapper05 = new CommandDescriptorMapper05();
		m_queryDescrCallback05 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback05.setResultMapper(m_cmdDescrMapper05);
		m_queryDescriptor05 = new QueryDescriptorDefault(null);
		m_queryDescriptor05.setCallBack(m_queryDescrCallback05);
		m_cmdDescriptorMapperMap.put(0x05, m_cmdDescrMapper05);
		m_queryDescriptorMap.put(0x05, m_queryDescriptor05);
		
		m_cmdDescrMapper06 = new CommandDescriptorMapper06();
		m_queryDescrCallback06 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback06.setResultMapper(m_cmdDescrMapper06);
		m_queryDescriptor06 = new QueryDescriptorDefault(null);
		m_queryDescriptor06.setCallBack(m_queryDescrCallback06);
		m_cmdDescriptorMapperMap.put(0x06, m_cmdDescrMapper06);
		m_queryDescriptorMap.put(0x06, m_queryDescriptor06);
		
		m_cmdDescrMapper07 = new CommandDescriptorMapper07();
		m_queryDescrCallback07 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback07.setResultMapper(m_cmdDescrMapper07);
		m_queryDescriptor07 = new QueryDescriptorDefault(null);
		m_queryDescriptor07.setCallBack(m_queryDescrCallback07);
		m_cmdDescriptorMapperMap.put(0x07, m_cmdDescrMapper07);
		m_queryDescriptorMap.put(0x07, m_queryDescriptor07);
		
		// 0x08 to 0x0A are not registered; the table jumps from 0x07 to 0x0B.
		m_cmdDescrMapper0B = new CommandDescriptorMapper0B();
		m_queryDescrCallback0B = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0B.setResultMapper(m_cmdDescrMapper0B);
		m_queryDescriptor0B = new QueryDescriptorDefault(null);
		m_queryDescriptor0B.setCallBack(m_queryDescrCallback0B);
		m_cmdDescriptorMapperMap.put(0x0B, m_cmdDescrMapper0B);
		m_queryDescriptorMap.put(0x0B, m_queryDescriptor0B);
		
		m_cmdDescrMapper0C = new CommandDescriptorMapper0C();
		m_queryDescrCallback0C = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0C.setResultMapper(m_cmdDescrMapper0C);
		m_queryDescriptor0C = new QueryDescriptorDefault(null);
		m_queryDescriptor0C.setCallBack(m_queryDescrCallback0C);
		m_cmdDescriptorMapperMap.put(0x0C, m_cmdDescrMapper0C);
		m_queryDescriptorMap.put(0x0C, m_queryDescriptor0C);
		
		m_cmdDescrMapper0D = new CommandDescriptorMapper0D();
		m_queryDescrCallback0D = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0D.setResultMapper(m_cmdDescrMapper0D);
		m_queryDescriptor0D = new QueryDescriptorDefault(null);
		m_queryDescriptor0D.setCallBack(m_queryDescrCallback0D);
		m_cmdDescriptorMapperMap.put(0x0D, m_cmdDescrMapper0D);
		m_queryDescriptorMap.put(0x0D, m_queryDescriptor0D);
		
		m_cmdDescrMapper0E = new CommandDescriptorMapper0E();
		m_queryDescrCallback0E = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0E.setResultMapper(m_cmdDescrMapper0E);
		m_queryDescriptor0E = new QueryDescriptorDefault(null);
		m_queryDescriptor0E.setCallBack(m_queryDescrCallback0E);
		m_cmdDescriptorMapperMap.put(0x0E, m_cmdDescrMapper0E);
		m_queryDescriptorMap.put(0x0E, m_queryDescriptor0E);
		
		m_cmdDescrMapper0F = new CommandDescriptorMapper0F();
		m_queryDescrCallback0F = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback0F.setResultMapper(m_cmdDescrMapper0F);
		m_queryDescriptor0F = new QueryDescriptorDefault(null);
		m_queryDescriptor0F.setCallBack(m_queryDescrCallback0F);
		m_cmdDescriptorMapperMap.put(0x0F, m_cmdDescrMapper0F);
		m_queryDescriptorMap.put(0x0F, m_queryDescriptor0F);
		
		m_cmdDescrMapper10 = new CommandDescriptorMapper10();
		m_queryDescrCallback10 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback10.setResultMapper(m_cmdDescrMapper10);
		m_queryDescriptor10 = new QueryDescriptorDefault(null);
		m_queryDescriptor10.setCallBack(m_queryDescrCallback10);
		m_cmdDescriptorMapperMap.put(0x10, m_cmdDescrMapper10);
		m_queryDescriptorMap.put(0x10, m_queryDescriptor10);
		
		m_cmdDescrMapper11 = new CommandDescriptorMapper11();
		m_queryDescrCallback11 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback11.setResultMapper(m_cmdDescrMapper11);
		m_queryDescriptor11 = new QueryDescriptorDefault(null);
		m_queryDescriptor11.setCallBack(m_queryDescrCallback11);
		m_cmdDescriptorMapperMap.put(0x11, m_cmdDescrMapper11);
		m_queryDescriptorMap.put(0x11, m_queryDescriptor11);
		
		m_cmdDescrMapper12 = new CommandDescriptorMapper12();
		m_queryDescrCallback12 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback12.setResultMapper(m_cmdDescrMapper12);
		m_queryDescriptor12 = new QueryDescriptorDefault(null);
		m_queryDescriptor12.setCallBack(m_queryDescrCallback12);
		m_cmdDescriptorMapperMap.put(0x12, m_cmdDescrMapper12);
		m_queryDescriptorMap.put(0x12, m_queryDescriptor12);
		
		m_cmdDescrMapper13 = new CommandDescriptorMapper13();
		m_queryDescrCallback13 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback13.setResultMapper(m_cmdDescrMapper13);
		m_queryDescriptor13 = new QueryDescriptorDefault(null);
		m_queryDescriptor13.setCallBack(m_queryDescrCallback13);
		m_cmdDescriptorMapperMap.put(0x13, m_cmdDescrMapper13);
		m_queryDescriptorMap.put(0x13, m_queryDescriptor13);
		
		m_cmdDescrMapper14 = new CommandDescriptorMapper14();
		m_queryDescrCallback14 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback14.setResultMapper(m_cmdDescrMapper14);
		m_queryDescriptor14 = new QueryDescriptorDefault(null);
		m_queryDescriptor14.setCallBack(m_queryDescrCallback14);
		m_cmdDescriptorMapperMap.put(0x14, m_cmdDescrMapper14);
		m_queryDescriptorMap.put(0x14, m_queryDescriptor14);
		
		m_cmdDescrMapper15 = new CommandDescriptorMapper15();
		m_queryDescrCallback15 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback15.setResultMapper(m_cmdDescrMapper15);
		m_queryDescriptor15 = new QueryDescriptorDefault(null);
		m_queryDescriptor15.setCallBack(m_queryDescrCallback15);
		m_cmdDescriptorMapperMap.put(0x15, m_cmdDescrMapper15);
		m_queryDescriptorMap.put(0x15, m_queryDescriptor15);
		
		m_cmdDescrMapper16 = new CommandDescriptorMapper16();
		m_queryDescrCallback16 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback16.setResultMapper(m_cmdDescrMapper16);
		m_queryDescriptor16 = new QueryDescriptorDefault(null);
		m_queryDescriptor16.setCallBack(m_queryDescrCallback16);
		m_cmdDescriptorMapperMap.put(0x16, m_cmdDescrMapper16);
		m_queryDescriptorMap.put(0x16, m_queryDescriptor16);
		
		m_cmdDescrMapper17 = new CommandDescriptorMapper17();
		m_queryDescrCallback17 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback17.setResultMapper(m_cmdDescrMapper17);
		m_queryDescriptor17 = new QueryDescriptorDefault(null);
		m_queryDescriptor17.setCallBack(m_queryDescrCallback17);
		m_cmdDescriptorMapperMap.put(0x17, m_cmdDescrMapper17);
		m_queryDescriptorMap.put(0x17, m_queryDescriptor17);
		
		m_cmdDescrMapper18 = new CommandDescriptorMapper18();
		m_queryDescrCallback18 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback18.setResultMapper(m_cmdDescrMapper18);
		m_queryDescriptor18 = new QueryDescriptorDefault(null);
		m_queryDescriptor18.setCallBack(m_queryDescrCallback18);
		m_cmdDescriptorMapperMap.put(0x18, m_cmdDescrMapper18);
		m_queryDescriptorMap.put(0x18, m_queryDescriptor18);
		
		m_cmdDescrMapper19 = new CommandDescriptorMapper19();
		m_queryDescrCallback19 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback19.setResultMapper(m_cmdDescrMapper19);
		m_queryDescriptor19 = new QueryDescriptorDefault(null);
		m_queryDescriptor19.setCallBack(m_queryDescrCallback19);
		m_cmdDescriptorMapperMap.put(0x19, m_cmdDescrMapper19);
		m_queryDescriptorMap.put(0x19, m_queryDescriptor19);
		
		m_cmdDescrMapper1A = new CommandDescriptorMapper1A();
		m_queryDescrCallback1A = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1A.setResultMapper(m_cmdDescrMapper1A);
		m_queryDescriptor1A = new QueryDescriptorDefault(null);
		m_queryDescriptor1A.setCallBack(m_queryDescrCallback1A);
		m_cmdDescriptorMapperMap.put(0x1A, m_cmdDescrMapper1A);
		m_queryDescriptorMap.put(0x1A, m_queryDescriptor1A);
		
		// 0x1B and 0x1D are left out, so only 0x1C and 0x1E fill this stretch.
		m_cmdDescrMapper1C = new CommandDescriptorMapper1C();
		m_queryDescrCallback1C = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1C.setResultMapper(m_cmdDescrMapper1C);
		m_queryDescriptor1C = new QueryDescriptorDefault(null);
		m_queryDescriptor1C.setCallBack(m_queryDescrCallback1C);
		m_cmdDescriptorMapperMap.put(0x1C, m_cmdDescrMapper1C);
		m_queryDescriptorMap.put(0x1C, m_queryDescriptor1C);
		
		m_cmdDescrMapper1E = new CommandDescriptorMapper1E();
		m_queryDescrCallback1E = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1E.setResultMapper(m_cmdDescrMapper1E);
		m_queryDescriptor1E = new QueryDescriptorDefault(null);
		m_queryDescriptor1E.setCallBack(m_queryDescrCallback1E);
		m_cmdDescriptorMapperMap.put(0x1E, m_cmdDescrMapper1E);
		m_queryDescriptorMap.put(0x1E, m_queryDescriptor1E);
		
		m_cmdDescrMapper1F = new CommandDescriptorMapper1F();
		m_queryDescrCallback1F = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback1F.setResultMapper(m_cmdDescrMapper1F);
		m_queryDescriptor1F = new QueryDescriptorDefault(null);
		m_queryDescriptor1F.setCallBack(m_queryDescrCallback1F);
		m_cmdDescriptorMapperMap.put(0x1F, m_cmdDescrMapper1F);
		m_queryDescriptorMap.put(0x1F, m_queryDescriptor1F);
		
		m_cmdDescrMapper20 = new CommandDescriptorMapper20();
		m_queryDescrCallback20 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback20.setResultMapper(m_cmdDescrMapper20);
		m_queryDescriptor20 = new QueryDescriptorDefault(null);
		m_queryDescriptor20.setCallBack(m_queryDescrCallback20);
		m_cmdDescriptorMapperMap.put(0x20, m_cmdDescrMapper20);
		m_queryDescriptorMap.put(0x20, m_queryDescriptor20);
		
		m_cmdDescrMapper21 = new CommandDescriptorMapper21();
		m_queryDescrCallback21 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback21.setResultMapper(m_cmdDescrMapper21);
		m_queryDescriptor21 = new QueryDescriptorDefault(null);
		m_queryDescriptor21.setCallBack(m_queryDescrCallback21);
		m_cmdDescriptorMapperMap.put(0x21, m_cmdDescrMapper21);
		m_queryDescriptorMap.put(0x21, m_queryDescriptor21);
		
		m_cmdDescrMapper22 = new CommandDescriptorMapper22();
		m_queryDescrCallback22 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback22.setResultMapper(m_cmdDescrMapper22);
		m_queryDescriptor22 = new QueryDescriptorDefault(null);
		m_queryDescriptor22.setCallBack(m_queryDescrCallback22);
		m_cmdDescriptorMapperMap.put(0x22, m_cmdDescrMapper22);
		m_queryDescriptorMap.put(0x22, m_queryDescriptor22);
		
		m_cmdDescrMapper23 = new CommandDescriptorMapper23();
		m_queryDescrCallback23 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback23.setResultMapper(m_cmdDescrMapper23);
		m_queryDescriptor23 = new QueryDescriptorDefault(null);
		m_queryDescriptor23.setCallBack(m_queryDescrCallback23);
		m_cmdDescriptorMapperMap.put(0x23, m_cmdDescrMapper23);
		m_queryDescriptorMap.put(0x23, m_queryDescriptor23);
		
		m_cmdDescrMapper24 = new CommandDescriptorMapper24();
		m_queryDescrCallback24 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback24.setResultMapper(m_cmdDescrMapper24);
		m_queryDescriptor24 = new QueryDescriptorDefault(null);
		m_queryDescriptor24.setCallBack(m_queryDescrCallback24);
		m_cmdDescriptorMapperMap.put(0x24, m_cmdDescrMapper24);
		m_queryDescriptorMap.put(0x24, m_queryDescriptor24);
		
		// Unlike its neighbours, 0x27 gets CommandDescriptorMapper00 constructed with 0x27, so the
		// ID is passed to the instance here instead of being fixed by a per-ID class. That
		// constructor argument should equal the two map keys below.
		m_cmdDescrMapper27 = new CommandDescriptorMapper00(0x27);
		m_queryDescrCallback27 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback27.setResultMapper(m_cmdDescrMapper27);
		m_queryDescriptor27 = new QueryDescriptorDefault(null);
		m_queryDescriptor27.setCallBack(m_queryDescrCallback27);
		m_cmdDescriptorMapperMap.put(0x27, m_cmdDescrMapper27);
		m_queryDescriptorMap.put(0x27, m_queryDescriptor27);
		
		m_cmdDescrMapper28 = new CommandDescriptorMapper00(0x28);
		m_queryDescrCallback28 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback28.setResultMapper(m_cmdDescrMapper28);
		m_queryDescriptor28 = new QueryDescriptorDefault(null);
		m_queryDescriptor28.setCallBack(m_queryDescrCallback28);
		m_cmdDescriptorMapperMap.put(0x28, m_cmdDescrMapper28);
		m_queryDescriptorMap.put(0x28, m_queryDescriptor28);
		
		m_cmdDescrMapper29 = new CommandDescriptorMapper00(0x29);
		m_queryDescrCallback29 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback29.setResultMapper(m_cmdDescrMapper29);
		m_queryDescriptor29 = new QueryDescriptorDefault(null);
		m_queryDescriptor29.setCallBack(m_queryDescrCallback29);
		m_cmdDescriptorMapperMap.put(0x29, m_cmdDescrMapper29);
		m_queryDescriptorMap.put(0x29, m_queryDescriptor29);
		
		// 0x2A is skipped between 0x29 and 0x2B; 0x2F, 0x31 and 0x33 are skipped in the same way
		// further on.
		m_cmdDescrMapper2B = new CommandDescriptorMapper2B();
		m_queryDescrCallback2B = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2B.setResultMapper(m_cmdDescrMapper2B);
		m_queryDescriptor2B = new QueryDescriptorDefault(null);
		m_queryDescriptor2B.setCallBack(m_queryDescrCallback2B);
		m_cmdDescriptorMapperMap.put(0x2B, m_cmdDescrMapper2B);
		m_queryDescriptorMap.put(0x2B, m_queryDescriptor2B);
		
		m_cmdDescrMapper2C = new CommandDescriptorMapper2C();
		m_queryDescrCallback2C = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2C.setResultMapper(m_cmdDescrMapper2C);
		m_queryDescriptor2C = new QueryDescriptorDefault(null);
		m_queryDescriptor2C.setCallBack(m_queryDescrCallback2C);
		m_cmdDescriptorMapperMap.put(0x2C, m_cmdDescrMapper2C);
		m_queryDescriptorMap.put(0x2C, m_queryDescriptor2C);
		
		m_cmdDescrMapper2D = new CommandDescriptorMapper2D();
		m_queryDescrCallback2D = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2D.setResultMapper(m_cmdDescrMapper2D);
		m_queryDescriptor2D = new QueryDescriptorDefault(null);
		m_queryDescriptor2D.setCallBack(m_queryDescrCallback2D);
		m_cmdDescriptorMapperMap.put(0x2D, m_cmdDescrMapper2D);
		m_queryDescriptorMap.put(0x2D, m_queryDescriptor2D);
		
		m_cmdDescrMapper2E = new CommandDescriptorMapper2E();
		m_queryDescrCallback2E = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback2E.setResultMapper(m_cmdDescrMapper2E);
		m_queryDescriptor2E = new QueryDescriptorDefault(null);
		m_queryDescriptor2E.setCallBack(m_queryDescrCallback2E);
		m_cmdDescriptorMapperMap.put(0x2E, m_cmdDescrMapper2E);
		m_queryDescriptorMap.put(0x2E, m_queryDescriptor2E);
		
		m_cmdDescrMapper30 = new CommandDescriptorMapper30();
		m_queryDescrCallback30 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback30.setResultMapper(m_cmdDescrMapper30);
		m_queryDescriptor30 = new QueryDescriptorDefault(null);
		m_queryDescriptor30.setCallBack(m_queryDescrCallback30);
		m_cmdDescriptorMapperMap.put(0x30, m_cmdDescrMapper30);
		m_queryDescriptorMap.put(0x30, m_queryDescriptor30);
		
		m_cmdDescrMapper32 = new CommandDescriptorMapper32();
		m_queryDescrCallback32 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback32.setResultMapper(m_cmdDescrMapper32);
		m_queryDescriptor32 = new QueryDescriptorDefault(null);
		m_queryDescriptor32.setCallBack(m_queryDescrCallback32);
		m_cmdDescriptorMapperMap.put(0x32, m_cmdDescrMapper32);
		m_queryDescriptorMap.put(0x32, m_queryDescriptor32);
		
		m_cmdDescrMapper34 = new CommandDescriptorMapper34();
		m_queryDescrCallback34 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback34.setResultMapper(m_cmdDescrMapper34);
		m_queryDescriptor34 = new QueryDescriptorDefault(null);
		m_queryDescriptor34.setCallBack(m_queryDescrCallback34);
		m_cmdDescriptorMapperMap.put(0x34, m_cmdDescrMapper34);
		m_queryDescriptorMap.put(0x34, m_queryDescriptor34);
		
		m_cmdDescrMapper35 = new CommandDescriptorMapper35();
		m_queryDescrCallback35 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback35.setResultMapper(m_cmdDescrMapper35);
		m_queryDescriptor35 = new QueryDescriptorDefault(null);
		m_queryDescriptor35.setCallBack(m_queryDescrCallback35);
		m_cmdDescriptorMapperMap.put(0x35, m_cmdDescrMapper35);
		m_queryDescriptorMap.put(0x35, m_queryDescriptor35);
		
		// Same form as 0x27: a CommandDescriptorMapper00 given 0x36, with the same value used for
		// both map keys.
		m_cmdDescrMapper36 = new CommandDescriptorMapper00(0x36);
		m_queryDescrCallback36 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback36.setResultMapper(m_cmdDescrMapper36);
		m_queryDescriptor36 = new QueryDescriptorDefault(null);
		m_queryDescriptor36.setCallBack(m_queryDescrCallback36);
		m_cmdDescriptorMapperMap.put(0x36, m_cmdDescrMapper36);
		m_queryDescriptorMap.put(0x36, m_queryDescriptor36);
		
		m_cmdDescrMapper37 = new CommandDescriptorMapper00(0x37);
		m_queryDescrCallback37 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback37.setResultMapper(m_cmdDescrMapper37);
		m_queryDescriptor37 = new QueryDescriptorDefault(null);
		m_queryDescriptor37.setCallBack(m_queryDescrCallback37);
		m_cmdDescriptorMapperMap.put(0x37, m_cmdDescrMapper37);
		m_queryDescriptorMap.put(0x37, m_queryDescriptor37);
		
		// The table jumps from 0x37 to 0x40, so 0x38 to 0x3F have no entries.
		m_cmdDescrMapper40 = new CommandDescriptorMapper40();
		m_queryDescrCallback40 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback40.setResultMapper(m_cmdDescrMapper40);
		m_queryDescriptor40 = new QueryDescriptorDefault(null);
		m_queryDescriptor40.setCallBack(m_queryDescrCallback40);
		m_cmdDescriptorMapperMap.put(0x40, m_cmdDescrMapper40);
		m_queryDescriptorMap.put(0x40, m_queryDescriptor40);
		
		m_cmdDescrMapper41 = new CommandDescriptorMapper41();
		m_queryDescrCallback41 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback41.setResultMapper(m_cmdDescrMapper41);
		m_queryDescriptor41 = new QueryDescriptorDefault(null);
		m_queryDescriptor41.setCallBack(m_queryDescrCallback41);
		m_cmdDescriptorMapperMap.put(0x41, m_cmdDescrMapper41);
		m_queryDescriptorMap.put(0x41, m_queryDescriptor41);
		
		// 0x42 sits between two IDs that have their own mapper classes, yet it uses
		// CommandDescriptorMapper00 with 0x42.
		m_cmdDescrMapper42 = new CommandDescriptorMapper00(0x42);
		m_queryDescrCallback42 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback42.setResultMapper(m_cmdDescrMapper42);
		m_queryDescriptor42 = new QueryDescriptorDefault(null);
		m_queryDescriptor42.setCallBack(m_queryDescrCallback42);
		m_cmdDescriptorMapperMap.put(0x42, m_cmdDescrMapper42);
		m_queryDescriptorMap.put(0x42, m_queryDescriptor42);
		
		m_cmdDescrMapper43 = new CommandDescriptorMapper43();
		m_queryDescrCallback43 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback43.setResultMapper(m_cmdDescrMapper43);
		m_queryDescriptor43 = new QueryDescriptorDefault(null);
		m_queryDescriptor43.setCallBack(m_queryDescrCallback43);
		m_cmdDescriptorMapperMap.put(0x43, m_cmdDescrMapper43);
		m_queryDescriptorMap.put(0x43, m_queryDescriptor43);
		
		// 0x44 to 0x48 are skipped; registration resumes at 0x49.
		m_cmdDescrMapper49 = new CommandDescriptorMapper49();
		m_queryDescrCallback49 = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback49.setResultMapper(m_cmdDescrMapper49);
		m_queryDescriptor49 = new QueryDescriptorDefault(null);
		m_queryDescriptor49.setCallBack(m_queryDescrCallback49);
		m_cmdDescriptorMapperMap.put(0x49, m_cmdDescrMapper49);
		m_queryDescriptorMap.put(0x49, m_queryDescriptor49);
		
		m_cmdDescrMapper4A = new CommandDescriptorMapper4A();
		m_queryDescrCallback4A = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4A.setResultMapper(m_cmdDescrMapper4A);
		m_queryDescriptor4A = new QueryDescriptorDefault(null);
		m_queryDescriptor4A.setCallBack(m_queryDescrCallback4A);
		m_cmdDescriptorMapperMap.put(0x4A, m_cmdDescrMapper4A);
		m_queryDescriptorMap.put(0x4A, m_queryDescriptor4A);
		
		m_cmdDescrMapper4B = new CommandDescriptorMapper4B();
		m_queryDescrCallback4B = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4B.setResultMapper(m_cmdDescrMapper4B);
		m_queryDescriptor4B = new QueryDescriptorDefault(null);
		m_queryDescriptor4B.setCallBack(m_queryDescrCallback4B);
		m_cmdDescriptorMapperMap.put(0x4B, m_cmdDescrMapper4B);
		m_queryDescriptorMap.put(0x4B, m_queryDescriptor4B);
		
		m_cmdDescrMapper4C = new CommandDescriptorMapper4C();
		m_queryDescrCallback4C = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4C.setResultMapper(m_cmdDescrMapper4C);
		m_queryDescriptor4C = new QueryDescriptorDefault(null);
		m_queryDescriptor4C.setCallBack(m_queryDescrCallback4C);
		m_cmdDescriptorMapperMap.put(0x4C, m_cmdDescrMapper4C);
		m_queryDescriptorMap.put(0x4C, m_queryDescriptor4C);
		
		m_cmdDescrMapper4E = new CommandDescriptorMapper4E();
		m_queryDescrCallback4E = new QueryDescriptorCallbackDefault();
		m_queryDescrCallback4E.setResultMapper(m_cmdDescrMapper4E);
		m_queryDescriptor4E = new QueryDescriptorDefault(null);
		m_queryDescriptor4E.setCallBack(m_queryDescrCallback4E);
		m_cmdDescriptorMapperMap.put(0x4E, m_cmdDescrMapper4E);
		// After this put both maps hold 53 entries with identical key sets.
		m_queryDescriptorMap.put(0x4E, m_queryDescriptor4E);		
	}

	/**
	 * Returns null for any ID not registered in init, for example 0x02. The status methods below
	 * dereference the same lookup without a check and throw NullPointerException for such an ID.
	 */
	@Override
	public QueryDescriptor getQueryDescriptor(int cmdID) {
		return m_queryDescriptorMap.get(cmdID);
	}

	/**
	 * For a registered ID this returns the mapper object that the descriptor's callback also
	 * holds. For an unregistered ID such as 0x31 it returns null.
	 */
	@Override
	public CommandDescriptorMapperAbstract getCmdDescriptorMapper(int cmdID) {
		return m_cmdDescriptorMapperMap.get(cmdID);
	}

	/**
	 * Gets command descriptor
	 * @param cmdID - command reference
	 * @return CommandDescriptor
	 */
	@Override
	public CommandDescriptor getCommandDescriptor(int cmdID) {
		// Does not consult either map. The result comes from the ScaleCoreCommands instance
		// created in init, so whether an ID has a CommandDescriptor is decided there, separately
		// from whether it has a query descriptor here.
		return m_scaleCoreCommands.getCommandDescriptor(cmdID);
	}
	
	@Override
	public void setCmdString(int cmdID, String cmdStr) {
		// Logged before the lookup, so an unregistered cmdID still produces this log line before
		// the next line throws.
		m_logger.info("setCmdString(): {}", cmdStr);
		// get returns null for an unregistered cmdID, which makes this call throw
		// NullPointerException. For a registered ID, the new string replaces whatever the
		// descriptor held, including the literal given to 0x01 in init.
		m_queryDescriptorMap.get(cmdID).setCommandString(cmdStr);
	}

	/**
	 * The status is written straight into the descriptor for cmdID, with no range check here. An
	 * unregistered ID throws NullPointerException.
	 */
	@Override
	public void setCmdCommunicationStatus(int cmdID, int status) {
		m_queryDescriptorMap.get(cmdID).setCmdCommunicationStatus(status);
	}

	/**
	 * Reads the value held by the same descriptor object that setCmdCommunicationStatus writes to
	 * for this ID. An unregistered ID throws NullPointerException.
	 */
	@Override
	public int getCmdCommunicationStatus(int cmdID) {
		return m_queryDescriptorMap.get(cmdID).getCmdCommunicationStatus();
	}

	/**
	 * Error status is stored separately from communication status on the same descriptor, so
	 * setting one leaves the other unchanged. An unregistered ID throws NullPointerException.
	 */
	@Override
	public void setCmdErrorStatus(int cmdID, int status) {
		m_queryDescriptorMap.get(cmdID).setCmdErrorStatus(status);

	}

	/**
	 * Returns the value last passed to setCmdErrorStatus for this ID, read from the same
	 * descriptor. An unregistered ID throws NullPointerException.
	 */
	@Override
	public int getCmdErrorStatus(int cmdID) {
		return m_queryDescriptorMap.get(cmdID).getCmdErrorStatus();
	}

	/**
	 * The model goes to the mapper under cmdID, which is the same object the callback for that ID
	 * was given in init. An unregistered ID makes get return null and this call throw.
	 */
	@Override
	public void setModel(int cmdID, Object model) {
		m_cmdDescriptorMapperMap.get(cmdID).setModel(model);
	}
	
	/**
	 * Resets the stream by disconnecting and then reconnecting it, and returns the int from
	 * connect unchanged.
	 */
	@Override
	public int clearIoStreamBuf() {
		// Throws NullPointerException if m_ioStream was never assigned. Disconnect comes first so
		// that connect runs last and the stream is left connected when the method returns.
		m_ioStream.disconnect();
		return m_ioStream.connect();
	}
}
