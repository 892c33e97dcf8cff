/*
 * Copies each value it receives, cast to String, into the user field of a UserSettings object.
 */
package uk.co.norrotec.modsnmp;

final class StringValueListener implements config.ValueListener {

    private UserSettings settings;

    StringValueListener(UserSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void setValue(Object obj) {
        settings.user = (String) obj;
    }

}
