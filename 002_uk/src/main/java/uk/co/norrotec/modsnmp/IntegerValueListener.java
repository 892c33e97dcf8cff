/*
 * Stores each new value into the owner's target value field; a value that is not an Integer throws
 * ClassCastException.
 */
package uk.co.norrotec.modsnmp;

import field.ValueListener;

final class IntegerValueListener implements ValueListener {

    private ConfigHolder owner;

    IntegerValueListener(ConfigHolder owner) {
        this.owner = owner;
    }

    public final void setValue(Object value) {
        owner.target.value = (Integer) value;
    }

}
