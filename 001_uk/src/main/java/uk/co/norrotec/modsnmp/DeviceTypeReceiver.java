package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

/**
 * Puts the device type read from a device type file into the task's list, in place of a type
 * of the same name; the devices of that type then use the loaded one.
 */
final class DeviceTypeReceiver
implements xml.ValueHandler
{
    private final DeviceTypeLoadTask owner;

    DeviceTypeReceiver(DeviceTypeLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void setValue(Object value) throws HelpableException {
        VariableRegistry type = (VariableRegistry) value;
        VariableRegistry old = owner.deviceTypes.find(type.getName());

        if (old != null) {
            owner.deviceTypes.remove(old);
            DeviceList devices = owner.target.project.getDevices();
            for (int i = 0; i < devices.getSize(); i++) {
                if (devices.getElementAt(i).getDeviceType() == old) {
                    devices.getElementAt(i).setDeviceType(type);
                }
            }
        }
        owner.deviceTypes.add(type);
        owner.deviceTypes.fireChanged();
    }
}
