/*
 * Checks a size typed into a register-size field, in bits, against what the field's value type and
 * register type allow. Errors are shown on the owner's status bar and the input is rejected with
 * null. An accepted size is returned rewritten as a plain decimal number. Word registers accept
 * only the fixed widths each value type maps to, while bit registers (Coil or Discrete) accept any
 * count from 1 up to a per-type maximum.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import gui.Validator;
import modbus.protocol.RegisterType;

final class DataSizeValidator
implements Validator {
    /**
     * Supplies the status bar, register type, value type and size parser that every validate call
     * reads.
     */
    private RegisterSizeField owner;

    DataSizeValidator(RegisterSizeField owner) {
        this.owner = owner;
    }

    /**
     * Every message is prefixed with "Size: " so the status bar shows which field failed, and no
     * extra actions are offered with it.
     */
    private void showError(String error) {
        owner.statusBar.showError("Size: " + error, new Action[0]);
    }

    /**
     * Returns the accepted text, or null after showing an error; the empty flag short-circuits
     * before any parsing.
     */
    @Override
    public final String validate(String input, boolean empty) {
        // With nothing to check, the input passes unchanged and any error shown is cleared.
        if (empty) {
            if (owner.statusBar != null) {
                owner.statusBar.clear();
            }

            return (input);
        }

        // An empty string only gets here when the empty flag is false, so it is reported as a
        // missing value rather than passed through.
        if (input.equals("")) {
            showError("Value missing");
            return null;
        }

        try {
            // parseSize may throw NumberFormatException, which is caught at the end and reported
            // as a non-decimal value.
            int s = owner.parseSize(input);

            // Word registers use fixed widths per value type; value types not listed in this
            // switch are accepted at any parsed size.
            if (owner.registerType != RegisterType.Coil &&
                    owner.registerType != RegisterType.Discrete) {
                switch (owner.valueType) {
                // Float alone may be either width, so 32 and 64 both pass while Float32 and
                // Float64 each allow exactly one.
                case Float:
                    if (s != 32 && s != 64) {
                        showError("Must be 32 or 64");
                        return (null);
                    }
                    break;

                case Float32:
                    if (s != 32) {
                        showError("Must be 32");
                        return (null);
                    }
                    break;

                case Float64:
                    if (s != 64) {
                        showError("Must be 64");
                        return (null);
                    }
                    break;

                case OctetString:
                case BITS:
                    switch (s) {
                    case 16:
                    case 32:
                    case 64:
                        break;

                    default:
                        showError("Must be 16, 32 or 64");
                        return (null);
                    }

                    break;

                case Counter64:
                    if (s != 64) {
                        showError("Must be 64");
                        return (null);
                    }
                    break;

                case Integer32:
                case Unsigned32:
                case Gauge32:
                case Counter32:
                case TimeTicks:
                    if (s != 16 && s != 32) {
                        showError("Must be 16 or 32");
                        return (null);
                    }
                    break;
                }
            }
            else {
                // register type is Discrete or Coil
                int maxBits;

                // Bit registers default to 1968 bits, which applies to OctetString and BITS;
                // Counter64 narrows it to 64 and other types to 32, so an Integer32 Coil of size
                // 40 fails with "1 to 32".
                maxBits = 1968;

                switch (owner.valueType) {
                case Float:
                case Float32:
                case Float64:
                    // can't happen
                    throw new AssertionError("Float with Coil/Discrete");

                case OctetString:
                case BITS:
                    break;

                case Counter64:
                    maxBits = 64;
                    break;

                default:
                    maxBits = 32;
                    break;
                }

                // Zero and negative counts fail here too, since a bit register needs at least one
                // bit.
                if (s <= 0 || s > maxBits) {
                    showError("Must be a decimal integer in the range " +
                              "1 to " + maxBits);
                    return (null);
                }
            }

            if (owner.statusBar != null) {
                owner.statusBar.clear();
            }

            // The result is rebuilt from the parsed int, so the caller stores the number in its
            // decimal form rather than the raw text.
            return (Integer.toString(s));
        }
        catch (NumberFormatException e) {
            showError("Must be a decimal integer");
            return (null);
        }
    }

}
