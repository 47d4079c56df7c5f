/*
 * Wraps the default Bluetooth adapter to scan, list bonded devices, turn Bluetooth or
 * discoverability on, and manage connections to devices. A connection is opened through
 * connectDevice, which creates or reuses a BluetoothDeviceUtility stored under the device address.
 * Later stop, write and disconnect calls look up that same map by address and do nothing for an
 * address not in it. Without an adapter, the constructor sends message 200 to the handler, and
 * every method except enableDiscovery then returns without acting. Requests that need the user
 * start only when the context is an Activity, which gets the result under the request codes below.
 */
package com.priririx.bluetoothwedge.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.priririx.bluetoothwedge.handlers.BluetoothHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothUtility
{
    private static final String TAG          = "BluetoothUtility";
    /**
     * Passed to startActivityForResult so the Activity's onActivityResult can tell the enable
     * request from the discoverable request.
     */
    public static final  int    REQUEST_BLUETOOTH              = 1001;
    public static final  int    REQUEST_MAKE_DEVICE_DISCOVERABLE = 1002;

    private Context       mContext;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHandler bluetoothHandler;

    /**
     * Entries are only added, never removed, so a disconnected utility stays in the map and is
     * reused by the next connectDevice for that address.
     */
    private HashMap<String, BluetoothDeviceUtility> bluetoothDeviceUtilities = new HashMap<>();

    public BluetoothUtility(Context context, BluetoothHandler bluetoothHandler)
    {
        this.mContext = context;
        this.bluetoothHandler = bluetoothHandler;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null when the device has no Bluetooth; the adapter field then
        // stays null for the life of this object.
        if (bluetoothAdapter == null) {
            this.bluetoothHandler.obtainMessage(200).sendToTarget();
        }
    }

    public void scan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startDiscovery();
        }
    }

    public void cancelScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    public ArrayList<BluetoothDevice> getPairedDevices() {
        ArrayList<BluetoothDevice> list = new ArrayList<>();
        if (bluetoothAdapter == null) {
            return list;
        }
        // Copies the bonded set into a new list, so callers can change the list without touching
        // the adapter's set.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            list.add(device);
        }

        return list;
    }

    /**
     * Does not check the adapter, and starts nothing when the context is not an Activity.
     */
    public void enableDiscovery(int duration) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);

        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(discoverableIntent, REQUEST_MAKE_DEVICE_DISCOVERABLE);
        }
    }

    public boolean checkIfEnabled() {
        boolean enabled = false;
        if (bluetoothAdapter != null) {
            enabled = bluetoothAdapter.isEnabled();
        }
        return enabled;
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            // The user is asked only while Bluetooth is off, so a call when it is already on
            // starts no activity.
            if (checkIfEnabled() == false) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH);
                }
            }
        }
    }

    public void enableBluetoothSilent() {
        if (bluetoothAdapter != null) {
            if (checkIfEnabled() == false) {
                // Turns Bluetooth on without asking the user; the call does not wait for the
                // adapter to finish enabling.
                bluetoothAdapter.enable();
            }
        }
    }

    private BluetoothDeviceUtility getBluetoothDeviceUtility(String address) {
        return bluetoothDeviceUtilities.get(address);
    }

    public void connectDevice(int deviceNr, String address, boolean startReading) {
        if (bluetoothAdapter != null) {
            // Discovery is cancelled before the enabled check, so it stops even when Bluetooth is
            // off and no connection follows.
            bluetoothAdapter.cancelDiscovery();

            if (checkIfEnabled() == true) {
                // checkBluetoothAddress accepts only upper-case form such as "00:11:22:AA:BB:CC",
                // so a lower-case address ends in message 202.
                boolean validAddress = BluetoothAdapter.checkBluetoothAddress(address);

                if (validAddress == true) {
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

                    String deviceAddress = device.getAddress();
                    // One utility per address is kept and reused, so a later call with another
                    // device number keeps the number from the first call.
                    BluetoothDeviceUtility utility = getBluetoothDeviceUtility(deviceAddress);
                    if (utility == null) {
                        utility = new BluetoothDeviceUtility(bluetoothHandler, deviceNr, device);
                        bluetoothDeviceUtilities.put(deviceAddress, utility);
                    }

                    // Also runs for a reused utility, so a second call for the same address
                    // connects again through the same object.
                    utility.connectToDevice(startReading);
                }
                else {
                    bluetoothHandler.obtainMessage(202).sendToTarget();
                }
            }
        }
    }

    public void stopReadingOnDevice(String deviceAddress) {
        BluetoothDeviceUtility utility = getBluetoothDeviceUtility(deviceAddress);
        if (utility != null) {
            utility.stopReading();
        }
    }

    /**
     * Sends data to the device with the given address, if it is known.
     *
     * @param deviceAddress address of the device
     * @param data bytes to send
     */
    public void writeToDevice(String deviceAddress, byte[] data) {
        BluetoothDeviceUtility utility = getBluetoothDeviceUtility(deviceAddress);
        if (utility != null) {
            utility.sendData(data);
        }
    }

    public void disconnectDevice(String deviceAddress) {
        BluetoothDeviceUtility utility = getBluetoothDeviceUtility(deviceAddress);
        if (utility != null) {
            // The map entry is kept, so a later connectDevice reuses this utility.
            utility.disconnectFromDevice();
        }
    }

    public void closeConnections() {
        // Disconnects every stored utility but leaves the map as it is.
        for (Map.Entry<String, BluetoothDeviceUtility> entry : bluetoothDeviceUtilities.entrySet()) {
            entry.getValue().disconnectFromDevice();
        }
    }
}
