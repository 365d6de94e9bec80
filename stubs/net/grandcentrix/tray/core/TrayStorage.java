// Stand-in for Tray's net.grandcentrix.tray.core.TrayStorage; only its Type (whether the data
// belongs to the user or to the device) is used.
package net.grandcentrix.tray.core;

public class TrayStorage {
    public enum Type {
        UNDEFINED,
        USER,
        DEVICE,
    }
}
