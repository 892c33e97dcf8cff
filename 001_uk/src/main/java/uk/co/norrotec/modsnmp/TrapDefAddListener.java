/*
 * Appends each parsed TrapDefinition to the owning TrapDefsHandler's trap definitions, in the
 * order received.
 */
package uk.co.norrotec.modsnmp;

final class TrapDefAddListener
implements xml.ValueHandler
{
    private TrapDefsHandler owner;

    TrapDefAddListener(TrapDefsHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) {
        owner.trapDefs.add((TrapDefinition)value);
    }
}
