/*
 * Defines the UHF kind, with the same scanner type and read settings as LF (BT_SCANNER,
 * auto-start, no auto-stop) but a 24-character limit.
 */
package com.priririx.bluetoothwedge.models;

import com.priririx.bluetoothwedge.enums.PEAppScannerType;

public class BluetoothDeviceTypeUHF extends BluetoothDeviceType{

    public BluetoothDeviceTypeUHF() {
        super();
    }
    @Override
    protected PEAppScannerType initScannerType() {
        return PEAppScannerType.BT_SCANNER;
    }

    @Override
    protected ReadSettings initReadSettings() {
        return new ReadSettings(true, false);
    }

    @Override
    public int getMaxNrOfCharacters() {
        return 24;
    }

    @Override
    public String getName() {
        return "UHF";
    }
}
