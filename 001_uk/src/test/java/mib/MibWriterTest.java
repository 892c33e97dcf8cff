/*
 * Writes a small MIB module with MibWriter, covering the header, an object identifier, a scalar, a
 * table with its row and SEQUENCE, a BITS object and a notification, then reads the file back and
 * checks that each expected fragment appears. Fragments are matched with contains, so their order
 * in the file is not checked.
 */
package mib;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Test;

public class MibWriterTest {
    @Test
    public void writesModuleWithObjectsTableAndNotification() throws Exception {
        File file = File.createTempFile("test", ".mib");
        file.deleteOnExit();
        // The module name, the identity name and the 7 that places the identity under modsnmp are
        // taken from these arguments.
        MibWriter w = new MibWriter(file.getPath(), "TEST-MIB", "testMib", "7", "Org",
                        "Contact", "Test module");
        w.writeHeader();
        w.writeObjectIdentifier("devices", "OID 1.3.6.1.4.1.99999.7.1", 1, "testMib");
        w.writeObjectType("temp", "devices", 2, "Integer32", "read-write", "current", "Temp");
        w.writeTable("levelTable", "devices", 3, "LevelEntry", "current", "Levels");
        w.writeRow("levelEntry", "levelTable", 1, "LevelEntry", "current", "Table entry",
                        "levelIndex");
        w.writeSequence("LevelEntry", new String[] {"levelIndex", "levelValue"},
                        new String[] {"Integer32", "Gauge32"});
        w.writeBitsObjectType("alarms", "devices", 4, new String[] {"high", "low"},
                        "read-only", "current", "Alarms");
        // A raw list of object names, written as the notification's OBJECTS clause.
        LinkedList objects = new LinkedList();
        objects.add("temp");
        w.writeNotification("tempTrap", "devices", 0, "current", "Temp alarm", objects);
        w.close();

        String text = new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
        // The LAST-UPDATED fragment stops at the opening quote so the value after it is not
        // compared; every line is expected to end with a bare newline, whatever the platform.
        String[] expected = {
            "TEST-MIB DEFINITIONS ::= BEGIN\n\nIMPORTS\n",
            "\t\tFROM SNMPv2-SMI\n",
            "\tDisplayString\n\t\tFROM SNMPv2-TC\n",
            "\tSnmpAdminString\n\t\tFROM SNMP-FRAMEWORK-MIB\n",
            "\tmodsnmp\n\t\tFROM Example-MIB;\n",
            "testMib MODULE-IDENTITY\n\tLAST-UPDATED \"",
            "\tORGANIZATION \"Org\"\n\tCONTACT-INFO \"Contact\"\n\tDESCRIPTION \"Test module\"\n",
            "\t::= { modsnmp 7}\n",
            "-- OID 1.3.6.1.4.1.99999.7.1\ndevices OBJECT IDENTIFIER ::= {  testMib 1 }\n",
            "temp OBJECT-TYPE\n\tSYNTAX\t\tInteger32\n\tMAX-ACCESS\tread-write\n"
                + "\tSTATUS\t\tcurrent\n\tDESCRIPTION\t\"Temp\"\n\t::= { devices 2 }\n",
            "levelTable OBJECT-TYPE\n\tSYNTAX\t\tSEQUENCE OF LevelEntry\n\tMAX-ACCESS\tnot-accessible\n",
            "\tINDEX\t\t{levelIndex }\n\t::= { levelTable 1 }\n",
            "LevelEntry ::= SEQUENCE {\n\tlevelIndex\tInteger32,\n\tlevelValue\tGauge32\n}\n",
            "\tSYNTAX\t\tBITS { high(0), low(1)}\n",
            "tempTrap NOTIFICATION-TYPE\n\tOBJECTS\t{temp}\n",
            "END\n",
        };
        for(String part : expected) {
            assertTrue(part, text.contains(part));
        }
    }
}
