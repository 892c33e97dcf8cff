package uk.co.norrotec.modsnmp;

/**
 * Adds each constant OID read from the settings file to the owner's list.
 */
final class EntryReceiver
implements xml.ValueHandler
{
    private final EntryParseHandler owner;

    EntryReceiver(EntryParseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.entries.add((SnmpEntry) value);
    }
}
