/*
 * Holds one device's number, name, MAC address, character limit and type name. It is built either
 * from a live BluetoothDevice or from a pipe-separated string, and toString writes the same
 * five-field format, so an object can round-trip through its string form. Instances sort by device
 * number.
 */
package com.priririx.bluetoothwedge.models;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo implements Comparable<BluetoothDeviceInfo> {
    private int deviceNr;
    private String deviceName;
    private String macAddress;
    private int maxNrOfCharacters;
    private String bluetoothDeviceType;

    public BluetoothDeviceInfo(int deviceNr, int maxNrOfCharacters, String bluetoothDeviceType, BluetoothDevice bluetoothDevice) {
        this.deviceNr = deviceNr;
        this.deviceName = bluetoothDevice.getName();
        this.macAddress = bluetoothDevice.getAddress();
        this.maxNrOfCharacters = maxNrOfCharacters;
        this.bluetoothDeviceType = bluetoothDeviceType;
    }

    public BluetoothDeviceInfo(String strFromPref) {
        // nr|name|macAddress|maxNrOfCharacters|bluetoothDeviceType
        String[] strSplitted = strFromPref.split("\\|");
        // A string without exactly five fields leaves every field at its default (0 or null)
        // rather than throwing. A non-numeric first or fourth field makes parseInt throw
        // NumberFormatException.
        if(strSplitted.length == 5){
            this.deviceNr = Integer.parseInt(strSplitted[0]);
            this.deviceName = strSplitted[1];
            this.macAddress = strSplitted[2];
            this.maxNrOfCharacters = Integer.parseInt(strSplitted[3]);
            this.bluetoothDeviceType = strSplitted[4];
        }
    }

    public int getDeviceNr(){
        return deviceNr;
    }

    public String getDeviceName() {
        // Falls back to the MAC address when the name is null or empty.
        if(deviceName == null || deviceName.equals("")){
            return macAddress;
        }
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMaxNrOfCharacters() {
        return maxNrOfCharacters;
    }

    public String getBluetoothDeviceType() {
        return bluetoothDeviceType;
    }

    public String getDeviceInfoForList(){
        // Nr - name (MacAddress, NrOfChars)
        String retVal = String.format("%d - %s (%s, %d)", this.deviceNr, this.getDeviceName(), this.macAddress, this.maxNrOfCharacters);
        return retVal;
    }

    @Override
    public String toString() {
        // Because this uses getDeviceName(), an unnamed device is written with its MAC address in
        // the name field as well.
        String retVal = String.format("%d|%s|%s|%d|%s", this.deviceNr, this.getDeviceName(), this.macAddress, this.maxNrOfCharacters, this.bluetoothDeviceType);
        return retVal;
    }

    @Override
    public int compareTo(BluetoothDeviceInfo o) {
        // Orders by device number only, so two devices with the same number compare as equal.
        if(getDeviceNr() > o.getDeviceNr()){
            return 1;
        } else if (getDeviceNr() < o.getDeviceNr()) {
            return -1;
        } else {
            return 0;
        }
    }
}
