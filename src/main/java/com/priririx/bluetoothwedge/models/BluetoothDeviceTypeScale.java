/*
 * Defines the SCALE kind: a BT_SCALE whose read settings do not start reading after connect but do
 * stop after a read; its character limit is 0.
 */
package com.priririx.bluetoothwedge.models;

import com.priririx.bluetoothwedge.enums.PEAppScannerType;

public class BluetoothDeviceTypeScale extends BluetoothDeviceType{

    public BluetoothDeviceTypeScale() {
        super();
    }

    @Override
    protected PEAppScannerType initScannerType() {
        return PEAppScannerType.BT_SCALE;
    }

    @Override
    protected ReadSettings initReadSettings() {
        return new ReadSettings(false, true);
    }

    @Override
    public int getMaxNrOfCharacters() {
        return 0;
    }

    @Override
    public String getName() {
        return "SCALE";
    }
}
