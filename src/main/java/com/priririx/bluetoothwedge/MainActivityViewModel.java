/*
 * Holds activity-scoped state that survives configuration changes: the saved device list,
 * delegated to BluetoothDeviceInfoList, and one read buffer per device number.
 * setBluetoothDeviceInfoList must be called before any device-info method, since they all
 * dereference that list. Buffers are addressed by list index, which callers first obtain from
 * getIndexOfReadDataByDevice.
 */
package com.priririx.bluetoothwedge;

import androidx.lifecycle.ViewModel;

import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;
import com.priririx.bluetoothwedge.models.ReadDataByDevice;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceInfoList;

import java.util.ArrayList;

public class MainActivityViewModel extends ViewModel {

    private BluetoothDeviceInfoList bluetoothDeviceInfoList;
    /**
     * Entries are only appended, never removed, so an index returned earlier stays valid.
     */
    private final ArrayList<ReadDataByDevice> readDataByDevices = new ArrayList<>();

    public void setBluetoothDeviceInfoList(BluetoothDeviceInfoList list) {
        this.bluetoothDeviceInfoList = list;
    }

    public void addBluetoothDeviceInfo(BluetoothDeviceInfo bluetoothDeviceInfo) {
        bluetoothDeviceInfoList.addBluetoothDeviceInfo(bluetoothDeviceInfo);
    }

    public void clearDeviceInfos() {
        bluetoothDeviceInfoList.clearDeviceInfos();
    }

    public ArrayList<BluetoothDeviceInfo> getDeviceInfosForTypes(ArrayList<String> bluetoothDeviceTypeNames) {
        return bluetoothDeviceInfoList.getDeviceInfosForTypes(bluetoothDeviceTypeNames);
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(int deviceNr) {
        return bluetoothDeviceInfoList.getBluetoothDeviceInfo(deviceNr);
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(String macAddress) {
        return bluetoothDeviceInfoList.getBluetoothDeviceInfo(macAddress);
    }

    /**
     * Linear search by device number, creating a buffer the first time a number is seen. Example:
     * on an empty list device 3 gets index 0 and device 5 gets index 1, and device 3 again returns
     * 0.
     */
    public int getIndexOfReadDataByDevice(int deviceNr) {
        for (int i = 0; i < readDataByDevices.size(); i++) {
            if (readDataByDevices.get(i).getDeviceNr() == deviceNr)
                return i;
        }

        //device not found in list, add new ReadDataByDevice
        var readDataByDevice = new ReadDataByDevice(deviceNr);
        readDataByDevices.add(readDataByDevice);

        return readDataByDevices.size() - 1;
    }

    public void addReadData(int index, byte[] data, int maxLength, int timeBetweenDuplicates) {
        readDataByDevices.get(index).addReadData(data, maxLength, timeBetweenDuplicates);
    }

    public String getReadData(int index) {
        return readDataByDevices.get(index).getReadData();
    }

    public void clearReadData(int index) {
        readDataByDevices.get(index).clearReadData();
    }

    public boolean checkDuplicateRead(int index, String data) {
        return readDataByDevices.get(index).checkDuplicateRead(data);
    }
}
