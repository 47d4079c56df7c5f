package com.priririx.bluetoothwedge.utils;

import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;

// Lijst Bluetooth BluetoothDeviceInfo objecten
public class BluetoothDeviceInfoList {

    private static final String TAG = BluetoothDeviceInfoList.class.getSimpleName(); // bestandsnaam voor logs
    private final ArrayList<BluetoothDeviceInfo> deviceInfos; // gekoppelde Bluetooth apparaten

    // constructor
    public BluetoothDeviceInfoList() {
        deviceInfos = new ArrayList<>();
    }

    // voeg een BluetoothDeviceInfo object toe
    public void addBluetoothDeviceInfo(String value) {
        deviceInfos.add(new BluetoothDeviceInfo(value));
    }

    // voeg een BluetoothDeviceInfo object toe
    public void addBluetoothDeviceInfo(BluetoothDeviceInfo btDeviceInfo) {
        deviceInfos.add(btDeviceInfo);
    }

    // haal een BluetoothDeviceInfo object op van het opgegeven device nummer
    public BluetoothDeviceInfo getBluetoothDeviceInfo(int deviceNr) {
        // Returns the first entry with this number, or null when none matches.
        BluetoothDeviceInfo btDeviceInfo = null;

        for (BluetoothDeviceInfo deviceInfo: deviceInfos) {
            if (deviceInfo.getDeviceNr() == deviceNr) {
                btDeviceInfo = deviceInfo;
                break;
            }
        }

        return btDeviceInfo;
    }

    // haal een BluetoothDeviceInfo object op van het opgegeven MAC adres
    public BluetoothDeviceInfo getBluetoothDeviceInfo(String macAddress) {
        // Returns the first entry with this MAC address, or null. The comparison is exact, so
        // letter case must match.
        BluetoothDeviceInfo btDeviceInfo = null;

        for (BluetoothDeviceInfo deviceInfo: deviceInfos) {
            if (deviceInfo.getMacAddress().equals(macAddress)) {
                btDeviceInfo = deviceInfo;
                break;
            }
        }

        return btDeviceInfo;
    }

    // haal de ID van het laatste apparaat op
    public int getLastDeviceNr() {
        int lastDeviceNr = 0;

        if (deviceInfos.size() > 0) {
            // The maximum follows the natural order of BluetoothDeviceInfo. An empty list gives 0.
            BluetoothDeviceInfo lastBluetoothDeviceInfo = Collections.max(deviceInfos);
            lastDeviceNr = lastBluetoothDeviceInfo.getDeviceNr();
        }

        return lastDeviceNr;
    }

    // verwijder alle BluetoothDeviceInfo objecten
    public void clearDeviceInfos() {
        deviceInfos.clear();
    }

    // haal alle BluetoothDeviceInfo objecten op
    public ArrayList<BluetoothDeviceInfo> getDeviceInfos() {
        // Returns the internal list itself, so changes made by the caller change this list.
        return deviceInfos;
    }

    // haal alle BluetoothDeviceInfo objecten van de gevraagde Bluetooth type namen op
    public ArrayList<BluetoothDeviceInfo> getDeviceInfosForTypes(ArrayList<String> bluetoothDeviceTypeNames) {
        ArrayList<BluetoothDeviceInfo> result = new ArrayList<>();

        // Keeps list order. An entry is included when its type name is in the given list.
        for (BluetoothDeviceInfo btDeviceInfo : deviceInfos)
            if (bluetoothDeviceTypeNames.contains(btDeviceInfo.getBluetoothDeviceType()))
                result.add(btDeviceInfo);

        return result;
    }
}
