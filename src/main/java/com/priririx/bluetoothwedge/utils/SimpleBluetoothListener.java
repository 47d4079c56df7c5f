package com.priririx.bluetoothwedge.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks of SimpleBluetooth. Each does nothing until it is overridden.
 */
public class SimpleBluetoothListener {

    // gegevens ontvangen van het apparaat met dit nummer
    public void onBluetoothDataReceived(int deviceNr, byte[] data) {}

    public void onDeviceConnected(BluetoothDevice device) {}

    public void onDeviceDisconnected(BluetoothDevice device) {}

    public void onBluetoothMessage(String message) {}

    public void onDiscoveryStarted() {}

    public void onDiscoveryFinished() {}
}
