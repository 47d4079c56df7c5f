/*
 * Immutable pair of flags that controls reading: whether it starts automatically after a
 * connection and whether it stops after one read. Each device type class creates one, and toString
 * prints both values.
 */
package com.priririx.bluetoothwedge.models;

public class ReadSettings {

    private final boolean autoStartAfterConnect;
    private final boolean autoStopAfterRead;

    public ReadSettings(boolean autoStartAfterConnect, boolean autoStopAfterRead) {
        this.autoStartAfterConnect = autoStartAfterConnect;
        this.autoStopAfterRead = autoStopAfterRead;
    }

    public boolean getAutoStartAfterConnect() { return autoStartAfterConnect; }

    public boolean getAutoStopAfterRead() { return autoStopAfterRead; }

    @Override
    public String toString() {
        return "ReadSettings{" +
                "autoStartAfterConnect=" + autoStartAfterConnect +
                ", autoStopAfterRead=" + autoStopAfterRead +
                '}';
    }
}
