/*
 * Builds a fixed list of three Bluetooth device types (LF, UHF and scale) and answers lookups over
 * it: one type by name, the names of the types tied to a scanner type, and all names. Each lookup
 * walks the list in the order the constructor adds the types, so the returned names keep that
 * order.
 */
package com.priririx.bluetoothwedge.utils;

import com.priririx.bluetoothwedge.enums.PEAppScannerType;
import com.priririx.bluetoothwedge.models.BluetoothDeviceType;
import com.priririx.bluetoothwedge.models.BluetoothDeviceTypeLF;
import com.priririx.bluetoothwedge.models.BluetoothDeviceTypeScale;
import com.priririx.bluetoothwedge.models.BluetoothDeviceTypeUHF;

import java.util.ArrayList;

// Lijst BluetoothDeviceType objecten
public class BluetoothDeviceTypeList {

    private final ArrayList<BluetoothDeviceType> bluetoothDeviceTypes; // lijst BluetoothDeviceType objecten

    // constructor
    public BluetoothDeviceTypeList() {
        bluetoothDeviceTypes = new ArrayList<>();

        // nieuw BluetoothDeviceType object met de gewenste BluetoothDeviceType naam
        bluetoothDeviceTypes.add(new BluetoothDeviceTypeLF());
        bluetoothDeviceTypes.add(new BluetoothDeviceTypeUHF());
        bluetoothDeviceTypes.add(new BluetoothDeviceTypeScale());
    }

    // zoek op naam
    public BluetoothDeviceType getBluetoothDeviceTypeByName(String bluetoothDeviceTypeName) {
        BluetoothDeviceType btDeviceType = null;

        // The argument is upper-cased before comparing, so its case doesn't matter, but a stored
        // name only matches if it is upper-case itself. A null argument throws, and no match
        // returns null.
        for (BluetoothDeviceType deviceType : bluetoothDeviceTypes)
            if (deviceType.getName().equals(bluetoothDeviceTypeName.toUpperCase())) {
                btDeviceType = deviceType;
                break;
            }

        return btDeviceType;
    }

    // zoek op scanner type
    public ArrayList<String> getBluetoothDeviceTypesByScannerType(PEAppScannerType peAppScannerType) {
        ArrayList<String> bluetoothDeviceTypeNames = new ArrayList<>();

        // If no type has this scanner type, the result is an empty list rather than null.
        for (BluetoothDeviceType deviceType : bluetoothDeviceTypes)
            if (deviceType.getScannerType() == peAppScannerType)
                bluetoothDeviceTypeNames.add(deviceType.getName());

        return bluetoothDeviceTypeNames;
    }

    // geef lijst namen
    public ArrayList<String> getBluetoothDeviceTypeNames() {
        ArrayList<String> bluetoothDeviceTypeNames = new ArrayList<>();

        for (BluetoothDeviceType deviceType : bluetoothDeviceTypes)
            bluetoothDeviceTypeNames.add(deviceType.getName());

        return bluetoothDeviceTypeNames;
    }
}
