/*
 * Serves the agent's Modbus devices as an SNMP MIB below the agent's base OID plus .1. Each device
 * has a .1 branch, holding its description and the names of its identification variables, and a .3
 * branch holding variable values. nextOid walks this tree in OID order with an explicit loop.
 * covers, get, setChecked and checkSet decode an OID through OidReference and use its device,
 * variable and element. Reads go to the device's readValue and writes to writeValue. checkSet
 * validates syntax, length, range and writability, while setChecked checks only that the instance
 * exists before writing.
 */
package uk.co.norrotec.modsnmp;

import java.util.ArrayList;

import modbus.protocol.DeviceIdentification;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import snmp.agent.ErrorStatusException;
import snmp.agent.MibModel;
import snmp.agent.OctetStringUtil;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.RequestContext;

/**
 * SNMP object model exposing the Modbus devices of an agent.
 */
class ModbusMibProvider
implements MibModel {
    /**
     * Supplies the base OID; the device list below is taken from it once, at construction.
     */
    final Project agent;
    final Reporter reporter;
    final DeviceList devices;

    ModbusMibProvider(Project agent, Reporter reporter) {
        this.agent = agent;
        this.reporter = reporter;
        devices = agent.getDevices();
    }

    @Override
    public final String modelName() {
        return ("Modbus");
    }

    /**
     * Returns the first object strictly after oid, or null when none is left below <agent-oid>.1.
     * The OID is decoded into dev, state, column and element, and the loop below then scans
     * forward. Devices are 1-based in the OID and 0-based in the device list.
     */
    @Override
    public final OID nextOid(OID oid, String contextName) {
        // OIDs below <agent-oid>.1:
        //   <dev>.1.<column>.0              -> description (column 1) or
        //                                      variable name
        //   <dev>.3.<column>.<element>      -> single-row variable
        //   <dev>.3.<column>.1.2.<element>  -> multi-row variable
        int dev = 1;
        // The defaults describe the first object of all, the description of device 1, used when
        // the given OID is at or before the root.
        int state = 1; // 1: names; 3: data
        int column = 1;
        int element = 0;
        // Root is base.1; every object served lies strictly below it.
        OID root = agent.getBaseOid().append(1);

        if (oid.compareTo(root) > 0) {
            if (!oid.startsWith(root)) {
                // beyond our branch, no more objects
                return (null);
            }

            // extra is positive because oid sorts after root and starts with it, so it must be
            // longer.
            int rootLen = root.size();
            int extra = oid.size() - rootLen;
            assert extra > 0;

            if ((dev = oid.get(rootLen)) == 0) {
                state = 1;
                column = 1;
                element = 0;
            }
            else {
                ModbusDevice modDev;

                if ((modDev = devices.getDevice(dev - 1)) == null) {
                    // no such device, no more objects
                    return (null);
                }

                // With only <dev> given, the defaults stand and the walk begins at that device's
                // description, <dev>.1.1.0.
                if (extra >= 2) {
                    if ((state = oid.get(rootLen + 1)) == 1) {
                        column = 1;
                        element = 0;

                        if (extra >= 3) {
                            column = oid.get(rootLen + 2);

                            // Name objects end in .0, so any OID inside a name column moves on to
                            // the next column, while the column itself comes before its object.
                            // Negative values, or an increment that overflows, restart at column 1.
                            if (extra >= 4) {
                                column++;
                            }
                            if (column <= 0) {
                                column = 1;
                            }
                        }
                    }
                    else if (state == 3) {
                        // With only <dev>.3 given, column 1 element 0 stands, so the walk starts
                        // at the first data column.
                        if (extra >= 3) {
                            if ((column = oid.get(rootLen + 2)) <= 0) {
                                column = 1;
                            }

                            ModbusVariable modEl;

                            // A column with no variable leaves the position unchanged; the loop
                            // below then moves on to the next device.
                            if ((modEl = modDev.getObjectTypeAt(column - 1)) != null) {
                                if (modEl.getRowCount() == 1) {
                                    if (extra >= 4) {
                                        // past the single element, next column
                                        if (++column <= 0) {
                                            column = 1;
                                        }

                                        element = 0;
                                    }
                                }
                                else {
                                    // Sub-identifiers the OID lacks count as 0, so a shorter OID
                                    // sorts before any element of the column.
                                    int dim1 = (extra >= 4) ? oid.get(rootLen + 3) : 0;
                                    int dim2 = (extra >= 5) ? oid.get(rootLen + 4) : 0;
                                    int dim3 = (extra >= 6) ? oid.get(rootLen + 5) : 0;

                                    // OIDs at or before <col>.1.2 leave element 0, which the loop
                                    // turns into element 1; <col>.1.2.5 gives element 6, and
                                    // <col>.1.3 or <col>.2 moves to the next column.
                                    if ((dim1 > 0) &&
                                        ((dim1 != 1) || (dim2 >= 2)) &&
                                        ((dim1 != 1) || (dim2 != 2) || (dim3 > 0))) {
                                        if ((dim1 == 1) && (dim2 == 2)) {
                                            // element following dim3
                                            if ((element = dim3 + 1) <= 0) {
                                                element = 1;
                                            }
                                        }
                                        else {
                                            // beyond the elements, next column
                                            assert dim1 > 1 || (dim1 == 1 && dim2 > 2);
                                            column++;
                                            element = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (state == 0 || state == 2) {
                        // before the names or the data, which start at their first column
                        state++;
                        // State 0 sorts before the names and state 2 before the data, so each
                        // moves to the branch that follows it.
                        column = 1;
                        element = 0;
                    }
                    else {
                        // unknown state, next device
                        dev++;
                        state = 1;
                        column = 1;
                        element = 0;
                    }
                }
            }
        }

        assert column > 0 : column;

        ModbusVariable modEl;

        // Look for next object
        for (;;) {
            assert column > 0 : column;

            // This code deliberately avoids use of recursion so as not
            // to fill the stack.
            ModbusDevice modDev;

            // A missing device means the walk has passed the last one, so the MIB is exhausted.
            if ((modDev = devices.getDevice(dev - 1)) == null) {
                return (null);
            }

            if (state == 1) {
                // Name column c stands for identification address c - 2; with addresses [0, 5] and
                // column 4, the first address in list order whose column is at least 4 is 5,
                // giving column 7.
                if (column > 1) {
                    // next variable name at or after the column
                    DeviceIdentification vars;
                    ArrayList addrList;
                    boolean found;

                    vars = modDev.getIdentification();
                    addrList = vars.getAddresses();
                    found = false;

                    for (Integer addrObj: (ArrayList<Integer>) addrList) {
                        if (addrObj.intValue() + 2 >= column) {
                            column = addrObj.intValue() + 2;
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // next into data
                        state = 3;
                        column = 1;
                        element = 0;
                        continue;
                    }
                }

                // <agent-oid>.1.dev.1.column.0
                OID nextOid = agent.getBaseOid().append(1);
                nextOid.append(dev);
                nextOid.append(1);
                nextOid.append(column);
                nextOid.append(0);
                return (nextOid);
            }

            assert column > 0 : column;

            // Data column c holds variable c - 1 of the device.
            if ((modEl = modDev.getObjectTypeAt(column - 1)) == null) {
                // no more columns: try next device
                dev++;
                state = 1;
                column = 1;
                element = 0;
                continue;
            }

            int elements;

            // Single-row variables have only element 0, while multi-row variables use elements 1
            // to their row count.
            if ((elements = modEl.getRowCount()) == 1) {
                if (element != 0) {
                    // single-element, so next element is next column
                    column++;
                    element = 0;
                    continue;
                }
            }
            else {
                // Element 0 means "before the first element", so a multi-row column starts at
                // element 1.
                if (element == 0) {
                    element = 1;
                }

                if (element > elements) {
                    // multi-element, past the last element is next column
                    column++;
                    element = 0;
                    continue;
                }
            }

            break;
        }

        // <agent-oid>.1.dev.3.column[.1.2].element
        OID nextOid = agent.getBaseOid().append(1);
        nextOid.append(dev);
        nextOid.append(3);
        nextOid.append(column);

        // Multi-row values carry the extra .1.2 so their OIDs match the form decoded at the top of
        // this method.
        if (modEl.getRowCount() > 1) {
            // multiple elements
            nextOid.append(1);
            nextOid.append(2);
        }

        nextOid.append(element);
        return (nextOid);
    }

    @Override
    public final boolean covers(OID oid, String contextName) {
        OidReference ref;

        // An OID that OidReference cannot decode is not covered by this model.
        if (!(ref = new OidReference(this, oid, contextName)).valid) {
            return (false);
        }

        if (ref.branch == 1) {
            // description or variable name
            ModbusDevice device;

            assert ref.nameColumn > 0 : ref.element;

            // ref.nameColumn 1 is the description. Higher values select variable name
            // ref.nameColumn - 2, and only indices 0 to 255 are looked up.
            if (ref.nameColumn == 1) {
                return (true);
            }

            DeviceIdentification vars;

            vars = (device = ref.device).getIdentification();

            if ((ref.nameColumn - 2 <= 255) &&
                vars.getNameAt(ref.nameColumn - 2) != null) {
                return (true);
            }

            return (false);
        }
        else {
            // A negative rowIndex means the element is not an instance of the variable.
            if (ref.variable.rowIndex(ref.element) < 0) {
                return (false);
            }

            return (true);
        }
    }

    @Override
    public final Variable get(OID oid, String contextName, long time,
                              RequestContext flags)
        throws ErrorStatusException {
        OidReference ref;

        if (!(ref = new OidReference(this, oid, contextName)).valid) {
            // Undecodable OIDs answer noSuchObject, while a known object without that instance
            // answers noSuchInstance below.
            return (Null.noSuchObject);
        }

        ModbusDevice device;

        device = ref.device;

        if (ref.branch == 1) {
            // description or variable name
            assert ref.nameColumn > 0 : ref.nameColumn;

            String info;

            if (ref.nameColumn == 1) {
                info = device.getDescription();
            }
            else {
                DeviceIdentification vars;

                vars = device.getIdentification();

                // The same 255 limit as in covers keeps get and covers in agreement about which
                // names exist.
                if (ref.nameColumn - 2 > 255) {
                    return (Null.noSuchInstance);
                }

                if ((info = vars.getNameAt(ref.nameColumn - 2)) == null) {
                    return (Null.noSuchInstance);
                }
            }

            return (OctetStringUtil.toOctetString(info));
        }
        else {
            int index;
            ModbusVariable field;

            field = ref.variable;

            if ((index = field.rowIndex(ref.element)) < 0) {
                return (Null.noSuchInstance);
            }

            Variable var;

            // The read is left to the device, which receives the request time and context.
            var = device.readValue(field, index, time, flags);
            assert var != null;
            return (var);
        }
    }

    @Override
    public final boolean setChecked(OID oid, String contextName,
                             Variable v, long time, RequestContext flags)
        throws ErrorStatusException {
        // throws exception if invalid
        OidReference ref;

        if (!(ref = new OidReference(this, oid, contextName)).valid) {
            // OIDs that do not decode are reported as not writable rather than as a missing
            // object.
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }

        ModbusDevice device = ref.device;

        if (ref.branch == 1) {
            // description or variable name
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }
        else {
            int index;
            ModbusVariable field;

            field = ref.variable;

            if ((index = field.rowIndex(ref.element)) < 0) {
                throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NO_CREATION));
            }

            // A null value is written as Integer32 0, the same default checkSet uses.
            if (v == null) {
                v = new Integer32(0);
            }

            // Returns whatever the device's write reports.
            return (device.writeValue(field, index, v, time, flags));
        }
    }

    @Override
    public final void checkSet(OID oid, String contextName, Variable v)
        throws ErrorStatusException {
        // throws exception if invalid
        OidReference ref;

        // Defaulting before any check lets a null value pass the type tests as an Integer32.
        if (v == null) {
            v = new Integer32(0);
        }

        if (!(ref = new OidReference(this, oid, contextName)).valid) {
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }

        if (ref.branch == 1) {
            // description or variable name
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }

        ModbusVariable field;

        field = ref.variable;

        // syntaxOK starts false, so any SNMP type not handled in the switch is rejected as the
        // wrong type.
        boolean syntaxOK = false;
        int vt = v.getSyntax();

        switch (field.getSnmpType()) {
        case Integer32:
        case Unsigned32:
        case Gauge32:
        case TimeTicks:
            switch (vt) {
            case SMIConstants.SYNTAX_OCTET_STRING:
            case SMIConstants.SYNTAX_INTEGER32:
            case SMIConstants.SYNTAX_UNSIGNED_INTEGER32:
                syntaxOK = true;
                break;

            case SMIConstants.SYNTAX_TIMETICKS:
                // not accepted for bit registers
                switch (field.getModbusType()) {
                case Discrete:
                case Coil:
                    syntaxOK = false;
                    break;

                default:
                    syntaxOK = true;
                    break;
                }

                break;

            // Counter syntaxes are refused even for integer-typed variables.
            case SMIConstants.SYNTAX_COUNTER32:
            case SMIConstants.SYNTAX_COUNTER64:
            default:
                syntaxOK = false;
                break;
            }

            break;

        case Counter32:
        case Counter64:
            // cannot set counter values
            syntaxOK = false;
            break;

        case Float:
        case Float32:
        case Float64:
            // Float variables accept only octet strings, which are parsed as decimal text further
            // down.
            syntaxOK = (vt == SMIConstants.SYNTAX_OCTET_STRING);
            break;

        case OctetString:
        case BITS:
            syntaxOK = (vt == SMIConstants.SYNTAX_OCTET_STRING);
            break;
        }

        if (!syntaxOK) {
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_WRONG_TYPE));
        }

        int bits = field.getModbusSize();

        switch (v.getSyntax()) {
        case SMIConstants.SYNTAX_OCTET_STRING:
            OctetString vos;

            vos = (OctetString) v;

            // Octet strings must hold whole bytes of the register: 16 bits need 2 bytes and 1 bit
            // needs 1 byte; Float32 and Float64 are included (4 or 8 bytes), only Float is exempt.
            if (field.getSnmpType() != SnmpType.Float &&
                vos.length() != (bits + 7) / 8) {
                throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_WRONG_LENGTH));
            }

            break;
        }

        if (field.getSnmpType() == SnmpType.Float) {
            if (v.getSyntax() != SMIConstants.SYNTAX_OCTET_STRING) {
                // float is set from string
                throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_WRONG_VALUE));
            }

            String vstr;

            // The text is parsed only to prove it is a number; a 32-bit register uses float
            // parsing and any other size double parsing, and the result is discarded.
            vstr = OctetStringUtil.toJavaString((OctetString) v);

            try {
                if (field.getModbusSize() == 32) {
                    Float.parseFloat(vstr);
                }
                else {
                    Double.parseDouble(vstr);
                }
            }
            catch (NumberFormatException e) {
                throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_WRONG_VALUE));
            }
        }

        switch (v.getSyntax()) {
        case SMIConstants.SYNTAX_OCTET_STRING:
            break;

        default:
            // numeric: check that value fits the register size
            long vl = 0;
            boolean lOK = true;

            try {
                vl = v.toLong();
            }
            catch (UnsupportedOperationException ex) {
                lOK = false;
            }

            if (lOK) {
                switch (field.getModbusSize()) {
                case 1:
                    lOK = (vl == 0 || vl == 1);
                    break;

                case 16:
                    lOK = (vl >= -32768 && vl <= 65535);
                    break;

                case 32:
                    lOK = (vl >= -2147483648L && vl <= 4294967295L);
                    break;
                }
            }

            if (!lOK) {
                throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_WRONG_VALUE));
            }

            break;
        }

        int index;

        // The instance check comes after the value checks, so a bad value on a missing row reports
        // the value error first.
        if ((index = field.rowIndex(ref.element)) < 0) {
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NO_CREATION));
        }

        if (!field.isWritable()) {
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }

        // Discrete and Input registers stay read-only even when the variable is marked writable.
        switch (field.getModbusType()) {
        case Discrete:
        case Input:
            throw (new ErrorStatusException(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE));
        }

    }
}
