/*
 * Base for device kinds. The constructor calls the two abstract init methods once and keeps their
 * results in final fields, so each subclass supplies a scanner type and read settings, and the
 * getters return those cached values.
 */
package com.priririx.bluetoothwedge.models;

import com.priririx.bluetoothwedge.enums.PEAppScannerType;

public abstract class BluetoothDeviceType {

    private final PEAppScannerType scannerType;

    private final ReadSettings readSettings;

    public BluetoothDeviceType() {
        this.scannerType = initScannerType();
        this.readSettings = initReadSettings();
    }

    protected abstract PEAppScannerType initScannerType();
    protected abstract ReadSettings initReadSettings();

    public abstract int getMaxNrOfCharacters();
    public abstract String getName();

    public PEAppScannerType getScannerType() { return scannerType; }
    public ReadSettings getReadSettings() { return  readSettings; }
}
