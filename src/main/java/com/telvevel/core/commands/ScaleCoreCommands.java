/*
 * Builds and serves a fixed table that maps integer command IDs to CommandDescriptor objects. Each
 * descriptor gets its own ordered set of freshly created item objects of the kinds Cmd_Item_Int,
 * Cmd_Item_String, Cmd_Item_UByte, Cmd_Item_Byte and Cmd_Item_Float. The constructor fills the
 * table once through buildCommands, and getCommandDescriptor then only reads it, so a lookup on a
 * constructed instance always sees the complete set of 42 entries. A separate static helper
 * prefixes a command string with "{" and two hex-formatted IDs; it neither reads nor writes the
 * table.
 */
package com.telvevel.core.commands;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements CommandTable by answering getCommandDescriptor from the map below; the table contents
 * never change after the constructor returns, unless code in the same package writes to the map
 * directly.
 */
public class ScaleCoreCommands implements CommandTable {
    /**
     * Shared by every instance; the lookup method is its only user here.
     */
    private final static Logger m_logger = LoggerFactory.getLogger(ScaleCoreCommands.class);

    /**
     * Keys are boxed Integers, so the int ID passed to getCommandDescriptor is autoboxed before
     * the lookup. The field is package-private and not final, so code in the same package can
     * read, replace or alter the table. After construction it holds exactly 42 keys: 0, 1, 3, 5,
     * 6, 11, 12, 13, 15, 18 through 26, 28, 30 through 36, 43 through 46, 48, 50, 52, 53, 64, 65,
     * 67, 73 through 76 and 78.
     */
    HashMap<Integer, CommandDescriptor> m_commandMap = new HashMap<>();

    /**
     * Each instance builds its own descriptors and items, so two instances share no descriptor
     * objects; changing one instance's entries does not affect another.
     */
    public ScaleCoreCommands(){
        // The table is complete before the constructor returns; no lookup can see a half-built map
        // through this instance.
        buildCommands();
    }

    /**
     * Returns command descriptor for the requested command ID
     */
    @Override
    public CommandDescriptor getCommandDescriptor(int cmdID) {
        // Logs at info level on every lookup; the message carries no ID, so repeated calls produce
        // identical log lines.
        m_logger.info("getCommandDescriptor()");
        // HashMap.get returns null for any ID that was never put, such as 2, 4, 7 to 10, 14 or
        // anything above 78. Callers must handle null rather than expect an empty descriptor.
        return m_commandMap.get(cmdID);
    }

    /**
     * Method builds the command descriptors and puts them into the command map,
     * keyed by command ID.
     */
    private void buildCommands(){

        // Every block follows the same pattern: create the descriptor, create its items, add them
        // in suffix order 0, 1, 2 and so on, then put the descriptor under a key equal to its
        // first constructor argument. The hex digits in each local name match that ID, e.g. cmd0B
        // is 11 and cmd4E is 78. ID 0 is the only entry whose second argument is 1. The third
        // argument is true in every entry.
        CommandDescriptor cmd00 = new CommandDescriptor(0,1,true,false);
        Cmd_Item_Int item00_0 = new Cmd_Item_Int();
        Cmd_Item_Int item00_1 = new Cmd_Item_Int();
        cmd00.addItem(item00_0);
        cmd00.addItem(item00_1);
        // HashMap.put replaces any earlier value stored under the same key. Every key in this
        // method is distinct, so nothing is overwritten, but reusing a key in a new block would
        // silently drop the earlier descriptor.
        m_commandMap.put(0,cmd00);

        // ID 1 holds five items: two Int items followed by three String items.
        CommandDescriptor cmd01 = new CommandDescriptor(1,2,true,false);
        Cmd_Item_Int item01_0 = new Cmd_Item_Int();
        Cmd_Item_Int item01_1 = new Cmd_Item_Int();
        Cmd_Item_String item01_2 = new Cmd_Item_String();
        Cmd_Item_String item01_3 = new Cmd_Item_String();
        Cmd_Item_String item01_4 = new Cmd_Item_String();
        cmd01.addItem(item01_0);
        cmd01.addItem(item01_1);
        cmd01.addItem(item01_2);
        cmd01.addItem(item01_3);
        cmd01.addItem(item01_4);
        m_commandMap.put(1,cmd01);

        // ID 2 is skipped. ID 3 is the first entry whose fourth argument is true and, apart from
        // the gap, the first with second argument 4.
        CommandDescriptor cmd03 = new CommandDescriptor(3,4,true,true);
        Cmd_Item_Int item03_0 = new Cmd_Item_Int();
        Cmd_Item_Int item03_1 = new Cmd_Item_Int();
        Cmd_Item_String item03_2 = new Cmd_Item_String();
        Cmd_Item_Int item03_3 = new Cmd_Item_Int();
        Cmd_Item_Int item03_4 = new Cmd_Item_Int();
        cmd03.addItem(item03_0);
        cmd03.addItem(item03_1);
        cmd03.addItem(item03_2);
        cmd03.addItem(item03_3);
        cmd03.addItem(item03_4);
        m_commandMap.put(3,cmd03);

        // ID 5 holds eleven items and mixes four kinds: Int, UByte, String and Byte. Its second
        // argument, 3, appears in only one other entry, ID 67.
        CommandDescriptor cmd05 = new CommandDescriptor(5,3,true,false);
        Cmd_Item_Int item05_0 = new Cmd_Item_Int();
        Cmd_Item_UByte item05_1 = new Cmd_Item_UByte();
        Cmd_Item_String  item05_2 = new Cmd_Item_String();
        Cmd_Item_UByte  item05_3 = new Cmd_Item_UByte();
        Cmd_Item_Int  item05_4 = new Cmd_Item_Int();
        Cmd_Item_Byte  item05_5 = new Cmd_Item_Byte();
        Cmd_Item_UByte  item05_6 = new Cmd_Item_UByte();
        Cmd_Item_UByte  item05_7 = new Cmd_Item_UByte();
        Cmd_Item_UByte  item05_8 = new Cmd_Item_UByte();
        Cmd_Item_UByte  item05_9 = new Cmd_Item_UByte();
        Cmd_Item_UByte  item05_10 = new Cmd_Item_UByte();
        cmd05.addItem(item05_0);
        cmd05.addItem(item05_1);
        cmd05.addItem(item05_2);
        cmd05.addItem(item05_3);
        cmd05.addItem(item05_4);
        cmd05.addItem(item05_5);
        cmd05.addItem(item05_6);
        cmd05.addItem(item05_7);
        cmd05.addItem(item05_8);
        cmd05.addItem(item05_9);
        cmd05.addItem(item05_10);
        m_commandMap.put(5,cmd05);

        // ID 6 holds seven Int items and, like ID 3, passes true as the fourth argument.
        CommandDescriptor cmd06 = new CommandDescriptor(6,2,true,true);
        Cmd_Item_Int item06_0 = new Cmd_Item_Int();
        Cmd_Item_Int item06_1 = new Cmd_Item_Int();
        Cmd_Item_Int item06_2 = new Cmd_Item_Int();
        Cmd_Item_Int item06_3 = new Cmd_Item_Int();
        Cmd_Item_Int item06_4 = new Cmd_Item_Int();
        Cmd_Item_Int item06_5 = new Cmd_Item_Int();
        Cmd_Item_Int item06_6 = new Cmd_Item_Int();
        cmd06.addItem(item06_0);
        cmd06.addItem(item06_1);
        cmd06.addItem(item06_2);
        cmd06.addItem(item06_3);
        cmd06.addItem(item06_4);
        cmd06.addItem(item06_5);
        cmd06.addItem(item06_6);
        m_commandMap.put(6,cmd06);

        // The table jumps from 6 to 11, so lookups for IDs 7 through 10 return null.
        CommandDescriptor cmd0B = new CommandDescriptor(11,2,true,false);
        Cmd_Item_Int item0B_0 = new Cmd_Item_Int();
        Cmd_Item_UByte item0B_1 = new Cmd_Item_UByte();
        Cmd_Item_UByte item0B_2 = new Cmd_Item_UByte();
        cmd0B.addItem(item0B_0);
        cmd0B.addItem(item0B_1);
        cmd0B.addItem(item0B_2);
        m_commandMap.put(11,cmd0B);

        // ID 12 places its only Float item between two UByte items, so the item kinds do not
        // follow a type-grouped order.
        CommandDescriptor cmd0C = new CommandDescriptor(12,2,true,false);
        Cmd_Item_Int item0C_0 = new Cmd_Item_Int();
        Cmd_Item_UByte item0C_1 = new Cmd_Item_UByte();
        Cmd_Item_Float item0C_2 = new Cmd_Item_Float();
        Cmd_Item_UByte item0C_3 = new Cmd_Item_UByte();
        cmd0C.addItem(item0C_0);
        cmd0C.addItem(item0C_1);
        cmd0C.addItem(item0C_2);
        cmd0C.addItem(item0C_3);
        m_commandMap.put(12,cmd0C);

        // ID 13 holds four Int items followed by one UByte item.
        CommandDescriptor cmd0D = new CommandDescriptor(13,2,true,false);
        Cmd_Item_Int item0D_0 = new Cmd_Item_Int();
        Cmd_Item_Int item0D_1 = new Cmd_Item_Int();
        Cmd_Item_Int item0D_2 = new Cmd_Item_Int();
        Cmd_Item_Int item0D_3 = new Cmd_Item_Int();
        Cmd_Item_UByte item0D_4 = new Cmd_Item_UByte();
        cmd0D.addItem(item0D_0);
        cmd0D.addItem(item0D_1);
        cmd0D.addItem(item0D_2);
        cmd0D.addItem(item0D_3);
        cmd0D.addItem(item0D_4);
        m_commandMap.put(13,cmd0D);

        // ID 14 is absent. ID 15 is the last entry before a gap covering 16 and 17.
        CommandDescriptor cmd0F = new CommandDescriptor(15,2,true,false);
        Cmd_Item_Int item0F_0 = new Cmd_Item_Int();
        Cmd_Item_Float item0F_1 = new Cmd_Item_Float();
        cmd0F.addItem(item0F_0);
        cmd0F.addItem(item0F_1);
        m_commandMap.put(15,cmd0F);



        // ID 18 is the only descriptor with a single item.
        CommandDescriptor cmd12 = new CommandDescriptor(18,2,true,true);
        Cmd_Item_UByte item12_0 = new Cmd_Item_UByte();
        cmd12.addItem(item12_0);
        m_commandMap.put(18,cmd12);

        // IDs 19 and 20 pass false as the fourth argument; the next entry with false is 45.
        CommandDescriptor cmd13 = new CommandDescriptor(19,4,true,false);
        Cmd_Item_Int item13_0 = new Cmd_Item_Int();
        Cmd_Item_UByte item13_1 = new Cmd_Item_UByte();
        cmd13.addItem(item13_0);
        cmd13.addItem(item13_1);
        m_commandMap.put(19,cmd13);

        CommandDescriptor cmd14 = new CommandDescriptor(20,4,true,false);
        Cmd_Item_Int item14_0 = new Cmd_Item_Int();
        Cmd_Item_Int item14_1 = new Cmd_Item_Int();
        Cmd_Item_Float item14_2 = new Cmd_Item_Float();
        cmd14.addItem(item14_0);
        cmd14.addItem(item14_1);
        cmd14.addItem(item14_2);
        m_commandMap.put(20,cmd14);

        // ID 21 holds eight items in the order Int, Int, UByte, Float, Int, Byte, UByte, Float.
        // The add calls below follow that same suffix order.
        CommandDescriptor cmd15 = new CommandDescriptor(21,4,true,true);
        Cmd_Item_Int item15_0 = new Cmd_Item_Int();
        Cmd_Item_Int item15_1 = new Cmd_Item_Int();
        Cmd_Item_UByte item15_2 = new Cmd_Item_UByte();
        Cmd_Item_Float item15_3 = new Cmd_Item_Float();
        Cmd_Item_Int item15_4 = new Cmd_Item_Int();
        Cmd_Item_Byte item15_5 = new Cmd_Item_Byte();
        Cmd_Item_UByte item15_6 = new Cmd_Item_UByte();
        Cmd_Item_Float item15_7 = new Cmd_Item_Float();
        cmd15.addItem(item15_0);
        cmd15.addItem(item15_1);
        cmd15.addItem(item15_2);
        cmd15.addItem(item15_3);
        cmd15.addItem(item15_4);
        cmd15.addItem(item15_5);
        cmd15.addItem(item15_6);
        cmd15.addItem(item15_7);
        m_commandMap.put(21,cmd15);

        // ID 22 holds three Int items and one Float item.
        CommandDescriptor cmd16 = new CommandDescriptor(22,4,true,true);
        Cmd_Item_Int item16_0 = new Cmd_Item_Int();
        Cmd_Item_Int item16_1 = new Cmd_Item_Int();
        Cmd_Item_Int item16_2 = new Cmd_Item_Int();
        Cmd_Item_Float item16_3 = new Cmd_Item_Float();
        cmd16.addItem(item16_0);
        cmd16.addItem(item16_1);
        cmd16.addItem(item16_2);
        cmd16.addItem(item16_3);
        m_commandMap.put(22,cmd16);

        CommandDescriptor cmd17 = new CommandDescriptor(23,4,true,true);
        Cmd_Item_Int item17_0 = new Cmd_Item_Int();
        Cmd_Item_Int item17_1 = new Cmd_Item_Int();
        Cmd_Item_Int item17_2 = new Cmd_Item_Int();
        Cmd_Item_Int item17_3 = new Cmd_Item_Int();
        cmd17.addItem(item17_0);
        cmd17.addItem(item17_1);
        cmd17.addItem(item17_2);
        cmd17.addItem(item17_3);
        m_commandMap.put(23,cmd17);

        CommandDescriptor cmd18 = new CommandDescriptor(24,4,true,true);
        Cmd_Item_Int item18_0 = new Cmd_Item_Int();
        Cmd_Item_Int item18_1 = new Cmd_Item_Int();
        cmd18.addItem(item18_0);
        cmd18.addItem(item18_1);
        m_commandMap.put(24,cmd18);

        CommandDescriptor cmd19 = new CommandDescriptor(25,4,true,true);
        Cmd_Item_Int item19_0 = new Cmd_Item_Int();
        Cmd_Item_Float item19_1 = new Cmd_Item_Float();
        Cmd_Item_Int item19_2 = new Cmd_Item_Int();
        cmd19.addItem(item19_0);
        cmd19.addItem(item19_1);
        cmd19.addItem(item19_2);
        m_commandMap.put(25,cmd19);

        // IDs 26 and 28 have the same item shape, six Int items each, but each gets its own item
        // instances. ID 27 is absent.
        CommandDescriptor cmd1A = new CommandDescriptor(26,4,true,true);
        Cmd_Item_Int item1A_0 = new Cmd_Item_Int();
        Cmd_Item_Int item1A_1 = new Cmd_Item_Int();
        Cmd_Item_Int item1A_2 = new Cmd_Item_Int();
        Cmd_Item_Int item1A_3 = new Cmd_Item_Int();
        Cmd_Item_Int item1A_4 = new Cmd_Item_Int();
        Cmd_Item_Int item1A_5 = new Cmd_Item_Int();
        cmd1A.addItem(item1A_0);
        cmd1A.addItem(item1A_1);
        cmd1A.addItem(item1A_2);
        cmd1A.addItem(item1A_3);
        cmd1A.addItem(item1A_4);
        cmd1A.addItem(item1A_5);
        m_commandMap.put(26,cmd1A);

        CommandDescriptor cmd1C = new CommandDescriptor(28,4,true,true);
        Cmd_Item_Int item1C_0 = new Cmd_Item_Int();
        Cmd_Item_Int item1C_1 = new Cmd_Item_Int();
        Cmd_Item_Int item1C_2 = new Cmd_Item_Int();
        Cmd_Item_Int item1C_3 = new Cmd_Item_Int();
        Cmd_Item_Int item1C_4 = new Cmd_Item_Int();
        Cmd_Item_Int item1C_5 = new Cmd_Item_Int();
        cmd1C.addItem(item1C_0);
        cmd1C.addItem(item1C_1);
        cmd1C.addItem(item1C_2);
        cmd1C.addItem(item1C_3);
        cmd1C.addItem(item1C_4);
        cmd1C.addItem(item1C_5);
        m_commandMap.put(28,cmd1C);

        // ID 29 is absent. IDs 30 and 31 each hold four Int items.
        CommandDescriptor cmd1E = new CommandDescriptor(30,4,true,true);
        Cmd_Item_Int item1E_0 = new Cmd_Item_Int();
        Cmd_Item_Int item1E_1 = new Cmd_Item_Int();
        Cmd_Item_Int item1E_2 = new Cmd_Item_Int();
        Cmd_Item_Int item1E_3 = new Cmd_Item_Int();
        cmd1E.addItem(item1E_0);
        cmd1E.addItem(item1E_1);
        cmd1E.addItem(item1E_2);
        cmd1E.addItem(item1E_3);
        m_commandMap.put(30,cmd1E);

        CommandDescriptor cmd1F = new CommandDescriptor(31,4,true,true);
        Cmd_Item_Int item1F_0 = new Cmd_Item_Int();
        Cmd_Item_Int item1F_1 = new Cmd_Item_Int();
        Cmd_Item_Int item1F_2 = new Cmd_Item_Int();
        Cmd_Item_Int item1F_3 = new Cmd_Item_Int();
        cmd1F.addItem(item1F_0);
        cmd1F.addItem(item1F_1);
        cmd1F.addItem(item1F_2);
        cmd1F.addItem(item1F_3);
        m_commandMap.put(31,cmd1F);

        // IDs 32, 33 and 34 share one shape of seven Int items. Each block still creates its own
        // items, so no item object is shared between descriptors.
        CommandDescriptor cmd20 = new CommandDescriptor(32,4,true,true);
        Cmd_Item_Int item20_0 = new Cmd_Item_Int();
        Cmd_Item_Int item20_1 = new Cmd_Item_Int();
        Cmd_Item_Int item20_2 = new Cmd_Item_Int();
        Cmd_Item_Int item20_3 = new Cmd_Item_Int();
        Cmd_Item_Int item20_4 = new Cmd_Item_Int();
        Cmd_Item_Int item20_5 = new Cmd_Item_Int();
        Cmd_Item_Int item20_6 = new Cmd_Item_Int();
        cmd20.addItem(item20_0);
        cmd20.addItem(item20_1);
        cmd20.addItem(item20_2);
        cmd20.addItem(item20_3);
        cmd20.addItem(item20_4);
        cmd20.addItem(item20_5);
        cmd20.addItem(item20_6);
        m_commandMap.put(32,cmd20);

        CommandDescriptor cmd21 = new CommandDescriptor(33,4,true,true);
        Cmd_Item_Int item21_0 = new Cmd_Item_Int();
        Cmd_Item_Int item21_1 = new Cmd_Item_Int();
        Cmd_Item_Int item21_2 = new Cmd_Item_Int();
        Cmd_Item_Int item21_3 = new Cmd_Item_Int();
        Cmd_Item_Int item21_4 = new Cmd_Item_Int();
        Cmd_Item_Int item21_5 = new Cmd_Item_Int();
        Cmd_Item_Int item21_6 = new Cmd_Item_Int();
        cmd21.addItem(item21_0);
        cmd21.addItem(item21_1);
        cmd21.addItem(item21_2);
        cmd21.addItem(item21_3);
        cmd21.addItem(item21_4);
        cmd21.addItem(item21_5);
        cmd21.addItem(item21_6);
        m_commandMap.put(33,cmd21);

        CommandDescriptor cmd22 = new CommandDescriptor(34,4,true,true);
        Cmd_Item_Int item22_0 = new Cmd_Item_Int();
        Cmd_Item_Int item22_1 = new Cmd_Item_Int();
        Cmd_Item_Int item22_2 = new Cmd_Item_Int();
        Cmd_Item_Int item22_3 = new Cmd_Item_Int();
        Cmd_Item_Int item22_4 = new Cmd_Item_Int();
        Cmd_Item_Int item22_5 = new Cmd_Item_Int();
        Cmd_Item_Int item22_6 = new Cmd_Item_Int();
        cmd22.addItem(item22_0);
        cmd22.addItem(item22_1);
        cmd22.addItem(item22_2);
        cmd22.addItem(item22_3);
        cmd22.addItem(item22_4);
        cmd22.addItem(item22_5);
        cmd22.addItem(item22_6);
        m_commandMap.put(34,cmd22);

        // ID 35 holds six Int items, one fewer than IDs 32 to 34.
        CommandDescriptor cmd23 = new CommandDescriptor(35,4,true,true);
        Cmd_Item_Int item23_0 = new Cmd_Item_Int();
        Cmd_Item_Int item23_1 = new Cmd_Item_Int();
        Cmd_Item_Int item23_2 = new Cmd_Item_Int();
        Cmd_Item_Int item23_3 = new Cmd_Item_Int();
        Cmd_Item_Int item23_4 = new Cmd_Item_Int();
        Cmd_Item_Int item23_5 = new Cmd_Item_Int();
        cmd23.addItem(item23_0);
        cmd23.addItem(item23_1);
        cmd23.addItem(item23_2);
        cmd23.addItem(item23_3);
        cmd23.addItem(item23_4);
        cmd23.addItem(item23_5);
        m_commandMap.put(35,cmd23);

        // ID 36 is the last entry before a gap; lookups for 37 through 42 return null.
        CommandDescriptor cmd24 = new CommandDescriptor(36,4,true,true);
        Cmd_Item_Int item24_0 = new Cmd_Item_Int();
        Cmd_Item_Float item24_1 = new Cmd_Item_Float();
        Cmd_Item_Float item24_2 = new Cmd_Item_Float();
        cmd24.addItem(item24_0);
        cmd24.addItem(item24_1);
        cmd24.addItem(item24_2);
        m_commandMap.put(36,cmd24);

        // IDs 43, 53 and 65 all hold the pair Int then String.
        CommandDescriptor cmd2B = new CommandDescriptor(43,4,true,true);
        Cmd_Item_Int item2B_0 = new Cmd_Item_Int();
        Cmd_Item_String item2B_1 = new Cmd_Item_String();
        cmd2B.addItem(item2B_0);
        cmd2B.addItem(item2B_1);
        m_commandMap.put(43,cmd2B);

        CommandDescriptor cmd2C = new CommandDescriptor(44,4,true,true);
        Cmd_Item_Int item2C_0 = new Cmd_Item_Int();
        Cmd_Item_Int item2C_1 = new Cmd_Item_Int();
        Cmd_Item_Int item2C_2 = new Cmd_Item_Int();
        Cmd_Item_Int item2C_3 = new Cmd_Item_Int();
        Cmd_Item_Float item2C_4 = new Cmd_Item_Float();
        cmd2C.addItem(item2C_0);
        cmd2C.addItem(item2C_1);
        cmd2C.addItem(item2C_2);
        cmd2C.addItem(item2C_3);
        cmd2C.addItem(item2C_4);
        m_commandMap.put(44,cmd2C);

        // ID 45 passes false as the fourth argument, while every neighbour from 21 to 76 that is
        // present passes true, apart from 67.
        CommandDescriptor cmd2D = new CommandDescriptor(45,4,true,false);
        Cmd_Item_Int item2D_0 = new Cmd_Item_Int();
        Cmd_Item_Int item2D_1 = new Cmd_Item_Int();
        Cmd_Item_Int item2D_2 = new Cmd_Item_Int();
        Cmd_Item_Int item2D_3 = new Cmd_Item_Int();
        cmd2D.addItem(item2D_0);
        cmd2D.addItem(item2D_1);
        cmd2D.addItem(item2D_2);
        cmd2D.addItem(item2D_3);
        m_commandMap.put(45,cmd2D);

        CommandDescriptor cmd2E = new CommandDescriptor(46,4,true,true);
        Cmd_Item_Int item2E_0 = new Cmd_Item_Int();
        Cmd_Item_Int item2E_1 = new Cmd_Item_Int();
        Cmd_Item_Int item2E_2 = new Cmd_Item_Int();
        Cmd_Item_Int item2E_3 = new Cmd_Item_Int();
        cmd2E.addItem(item2E_0);
        cmd2E.addItem(item2E_1);
        cmd2E.addItem(item2E_2);
        cmd2E.addItem(item2E_3);
        m_commandMap.put(46,cmd2E);

        // ID 48 holds seven items mixing Int, UByte and Float; IDs 47 and 49 are absent.
        CommandDescriptor cmd30 = new CommandDescriptor(48,4,true,true);
        Cmd_Item_Int item30_0 = new Cmd_Item_Int();
        Cmd_Item_UByte item30_1 = new Cmd_Item_UByte();
        Cmd_Item_Int item30_2 = new Cmd_Item_Int();
        Cmd_Item_UByte item30_3 = new Cmd_Item_UByte();
        Cmd_Item_UByte item30_4 = new Cmd_Item_UByte();
        Cmd_Item_Float item30_5 = new Cmd_Item_Float();
        Cmd_Item_Float item30_6 = new Cmd_Item_Float();
        cmd30.addItem(item30_0);
        cmd30.addItem(item30_1);
        cmd30.addItem(item30_2);
        cmd30.addItem(item30_3);
        cmd30.addItem(item30_4);
        cmd30.addItem(item30_5);
        cmd30.addItem(item30_6);
        m_commandMap.put(48,cmd30);

        CommandDescriptor cmd32 = new CommandDescriptor(50,4,true,true);
        Cmd_Item_Int item32_0 = new Cmd_Item_Int();
        Cmd_Item_Int item32_1 = new Cmd_Item_Int();
        Cmd_Item_Int item32_2 = new Cmd_Item_Int();
        Cmd_Item_Int item32_3 = new Cmd_Item_Int();
        Cmd_Item_Int item32_4 = new Cmd_Item_Int();
        cmd32.addItem(item32_0);
        cmd32.addItem(item32_1);
        cmd32.addItem(item32_2);
        cmd32.addItem(item32_3);
        cmd32.addItem(item32_4);
        m_commandMap.put(50,cmd32);

        // ID 52 ends with a String after three Int items; IDs 51 and 54 to 63 are absent.
        CommandDescriptor cmd34 = new CommandDescriptor(52,4,true,true);
        Cmd_Item_Int item34_0 = new Cmd_Item_Int();
        Cmd_Item_Int item34_1 = new Cmd_Item_Int();
        Cmd_Item_Int item34_2 = new Cmd_Item_Int();
        Cmd_Item_String item34_3 = new Cmd_Item_String();
        cmd34.addItem(item34_0);
        cmd34.addItem(item34_1);
        cmd34.addItem(item34_2);
        cmd34.addItem(item34_3);
        m_commandMap.put(52,cmd34);

        CommandDescriptor cmd35 = new CommandDescriptor(53,4,true,true);
        Cmd_Item_Int item35_0 = new Cmd_Item_Int();
        Cmd_Item_String item35_1 = new Cmd_Item_String();
        cmd35.addItem(item35_0);
        cmd35.addItem(item35_1);
        m_commandMap.put(53,cmd35);

        // ID 64 follows the gap of 54 to 63 and holds four Int items.
        CommandDescriptor cmd40 = new CommandDescriptor(64,4,true,true);
        Cmd_Item_Int item40_0 = new Cmd_Item_Int();
        Cmd_Item_Int item40_1 = new Cmd_Item_Int();
        Cmd_Item_Int item40_2 = new Cmd_Item_Int();
        Cmd_Item_Int item40_3 = new Cmd_Item_Int();
        cmd40.addItem(item40_0);
        cmd40.addItem(item40_1);
        cmd40.addItem(item40_2);
        cmd40.addItem(item40_3);
        m_commandMap.put(64,cmd40);

        CommandDescriptor cmd41 = new CommandDescriptor(65,4,true,true);
        Cmd_Item_Int item41_0 = new Cmd_Item_Int();
        Cmd_Item_String item41_1 = new Cmd_Item_String();
        cmd41.addItem(item41_0);
        cmd41.addItem(item41_1);
        m_commandMap.put(65,cmd41);

        // ID 67 holds fifteen items, the largest descriptor in the table. It takes second argument
        // 3 and fourth argument false. IDs 66 and 68 to 72 are absent.
        CommandDescriptor cmd43 = new CommandDescriptor(67,3,true,false);
        Cmd_Item_Int item43_0 = new Cmd_Item_Int();
        Cmd_Item_String item43_1 = new Cmd_Item_String();
        Cmd_Item_String item43_2 = new Cmd_Item_String();
        Cmd_Item_String item43_3 = new Cmd_Item_String();
        Cmd_Item_Int item43_4 = new Cmd_Item_Int();
        Cmd_Item_Int item43_5 = new Cmd_Item_Int();
        Cmd_Item_Byte item43_6 = new Cmd_Item_Byte();
        Cmd_Item_UByte item43_7 = new Cmd_Item_UByte();
        Cmd_Item_Int item43_8 = new Cmd_Item_Int();
        Cmd_Item_UByte item43_9 = new Cmd_Item_UByte();
        Cmd_Item_UByte item43_10 = new Cmd_Item_UByte();
        Cmd_Item_UByte item43_11 = new Cmd_Item_UByte();
        Cmd_Item_UByte item43_12 = new Cmd_Item_UByte();
        Cmd_Item_UByte item43_13 = new Cmd_Item_UByte();
        Cmd_Item_UByte item43_14 = new Cmd_Item_UByte();

        // The item order comes from this sequence of add calls, not from the order of the
        // declarations above. Both orders match here, running suffix 0 through 14.
        cmd43.addItem(item43_0);
        cmd43.addItem(item43_1);
        cmd43.addItem(item43_2);
        cmd43.addItem(item43_3);
        cmd43.addItem(item43_4);
        cmd43.addItem(item43_5);
        cmd43.addItem(item43_6);
        cmd43.addItem(item43_7);
        cmd43.addItem(item43_8);
        cmd43.addItem(item43_9);
        cmd43.addItem(item43_10);
        cmd43.addItem(item43_11);
        cmd43.addItem(item43_12);
        cmd43.addItem(item43_13);
        cmd43.addItem(item43_14);
        m_commandMap.put(67,cmd43);

        // IDs 73, 74 and 75 hold five, three and two Int items respectively.
        CommandDescriptor cmd49 = new CommandDescriptor(73,4,true,true);
        Cmd_Item_Int item49_0 = new Cmd_Item_Int();
        Cmd_Item_Int item49_1 = new Cmd_Item_Int();
        Cmd_Item_Int item49_2 = new Cmd_Item_Int();
        Cmd_Item_Int item49_3 = new Cmd_Item_Int();
        Cmd_Item_Int item49_4 = new Cmd_Item_Int();
        cmd49.addItem(item49_0);
        cmd49.addItem(item49_1);
        cmd49.addItem(item49_2);
        cmd49.addItem(item49_3);
        cmd49.addItem(item49_4);
        m_commandMap.put(73,cmd49);

        CommandDescriptor cmd4A = new CommandDescriptor(74,4,true,true);
        Cmd_Item_Int item4A_0 = new Cmd_Item_Int();
        Cmd_Item_Int item4A_1 = new Cmd_Item_Int();
        Cmd_Item_Int item4A_2 = new Cmd_Item_Int();
        cmd4A.addItem(item4A_0);
        cmd4A.addItem(item4A_1);
        cmd4A.addItem(item4A_2);
        m_commandMap.put(74,cmd4A);

        CommandDescriptor cmd4B = new CommandDescriptor(75,4,true,true);
        Cmd_Item_Int item4B_0 = new Cmd_Item_Int();
        Cmd_Item_Int item4B_1 = new Cmd_Item_Int();
        cmd4B.addItem(item4B_0);
        cmd4B.addItem(item4B_1);
        m_commandMap.put(75,cmd4B);

        CommandDescriptor cmd4C = new CommandDescriptor(76,4,true,true);
        Cmd_Item_Int item4C_0 = new Cmd_Item_Int();
        Cmd_Item_Int item4C_1 = new Cmd_Item_Int();
        Cmd_Item_String item4C_2 = new Cmd_Item_String();
        cmd4C.addItem(item4C_0);
        cmd4C.addItem(item4C_1);
        cmd4C.addItem(item4C_2);
        m_commandMap.put(76,cmd4C);

        // ID 78 is the highest registered key; ID 77 and every ID above 78 return null from the
        // lookup.
        CommandDescriptor cmd4E = new CommandDescriptor(78,2,true,false);
        Cmd_Item_Int item4E_0 = new Cmd_Item_Int();
        Cmd_Item_Int item4E_1 = new Cmd_Item_Int();
        Cmd_Item_Int item4E_2 = new Cmd_Item_Int();
        Cmd_Item_Int item4E_3 = new Cmd_Item_Int();
        Cmd_Item_Int item4E_4 = new Cmd_Item_Int();
        Cmd_Item_Int item4E_5 = new Cmd_Item_Int();
        cmd4E.addItem(item4E_0);
        cmd4E.addItem(item4E_1);
        cmd4E.addItem(item4E_2);
        cmd4E.addItem(item4E_3);
        cmd4E.addItem(item4E_4);
        cmd4E.addItem(item4E_5);
        m_commandMap.put(78,cmd4E);

    }

    /**
     * Static and independent of the table, so it can be called without an instance. The result is
     * "{", then myID and deviceID each in uppercase hex padded to at least two digits, then cmdStr
     * unchanged.
     */
    static public String setUpCmdPacketOverhead(int myID, int deviceID, String cmdStr){
        // With myID 1 and deviceID 26 this yields "{011A" followed by cmdStr. %02X only sets a
        // minimum width: 256 becomes "100", and a negative int is printed as its 32-bit
        // two's-complement value, so -1 becomes "FFFFFFFF". The prefix is therefore exactly five
        // characters only when both IDs are in 0 to 255. A null cmdStr is appended as the text
        // "null".
        String cmdString = new StringBuilder("{")
                .append(String.format("%02X", myID)).append(String.format("%02X", deviceID)).append(cmdStr).toString();
        // A new String is built on every call; nothing is cached between calls.
        return cmdString;

    }

}
