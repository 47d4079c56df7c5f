/*
 * Holds the dashboard's shared state: the discovered Bluetooth devices, the spinner's name list
 * built from them, the configured device entries, and LiveData for the last added entry, the
 * highest device number before a clear, the notification level and the duplicate time. The
 * fragment reads the public lists directly and calls the methods here to change them. Device names
 * shown in the spinner are matched back to device objects by name or address when an entry is
 * added.
 */
package com.priririx.bluetoothwedge.ui.dashboard;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.priririx.bluetoothwedge.enums.NotificationLevel;
import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceInfoList;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceTypeList;

import java.util.ArrayList;

public class DashboardViewModel extends ViewModel {
    private final BluetoothDeviceTypeList bluetoothDeviceTypeList;
    /**
     * Placeholder placed first in DeviceNames. If setSelectText is never called before
     * setDeviceNames, index 0 holds null.
     */
    private String selectText;

    public DashboardViewModel() {
        this.bluetoothDeviceTypeList = new BluetoothDeviceTypeList();
        // NotificationLevelNames is replaced here, before any adapter is built over it, so the
        // fragment's spinner wraps the final list.
        this.setNotificationLevelNames();
    }

    public ArrayList<BluetoothDevice> BluetoothDevices = new ArrayList<>();
    public ArrayList<String> DeviceNames = new ArrayList<>();
    public BluetoothDeviceInfoList BluetoothDeviceInfoList = new BluetoothDeviceInfoList();
    public ArrayList<String> NotificationLevelNames = new ArrayList<>();

    private MutableLiveData<BluetoothDeviceInfo> addedBluetoothDeviceInfo = new MutableLiveData<>();
    private final MutableLiveData<Integer> maxDeviceNr = new MutableLiveData<>();
    private final MutableLiveData<String> selectedNotificationLevel = new MutableLiveData<>();
    private final MutableLiveData<Integer> timeBetweenDuplicates = new MutableLiveData<>();

    public BluetoothDeviceTypeList getBluetoothDeviceTypeList() {
        return this.bluetoothDeviceTypeList;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public void setDeviceNames() {
        // The list object is kept and only cleared, because the fragment's spinner adapter holds a
        // reference to it.
        DeviceNames.clear();
        DeviceNames.add(selectText);

        for (BluetoothDevice bluetoothDevice: BluetoothDevices) {
            String name = bluetoothDevice.getName();
            // A device that reports no name is listed by its address.
            DeviceNames.add(name != null ? name : bluetoothDevice.getAddress());
        }
    }

    /**
     * When names are duplicated, the first match wins. A device that reports no name is found by
     * its address. Returns null when no device has this name.
     */
    private BluetoothDevice getBluetoothDeviceByName(String name) {
        for (BluetoothDevice bluetoothDevice: BluetoothDevices) {
            // The name must not be null. The fragment only calls this with a non-empty name.
            if (name.equals(bluetoothDevice.getName()) || name.equals(bluetoothDevice.getAddress())) {
                return bluetoothDevice;
            }
        }

        return null;
    }

    public void addBluetoothDeviceInfo(
            String bluetoothDeviceName, int maxNrOfCharacters, String bluetoothDeviceTypeName) {
        BluetoothDevice bluetoothDevice = this.getBluetoothDeviceByName(bluetoothDeviceName);
        // Reset first so that when no device matches, observers see null and ignore it, instead of
        // the previous entry.
        this.addedBluetoothDeviceInfo.setValue(null);

        if (bluetoothDevice != null) {
            int lastDeviceNr = this.BluetoothDeviceInfoList.getLastDeviceNr();
            // Numbers continue from the last entry, for example after entries 1 to 3 the new entry
            // gets 4.
            int newDeviceNr = lastDeviceNr + 1;

            BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(
                    newDeviceNr, maxNrOfCharacters, bluetoothDeviceTypeName, bluetoothDevice);
            this.BluetoothDeviceInfoList.addBluetoothDeviceInfo(bluetoothDeviceInfo);

            this.addedBluetoothDeviceInfo.setValue(bluetoothDeviceInfo);
        }
    }

    public void clearBluetoothDeviceInfos() {
        // Read before clearing, because afterwards the list has no entries. With entries 1 to 3
        // this publishes 3.
        int lastDeviceNr = this.BluetoothDeviceInfoList.getLastDeviceNr();
        this.BluetoothDeviceInfoList.clearDeviceInfos();
        this.addedBluetoothDeviceInfo.setValue(null);
        this.maxDeviceNr.setValue(lastDeviceNr);
    }

    public LiveData<BluetoothDeviceInfo> getAddedBluetoothDeviceInfo() {
        return this.addedBluetoothDeviceInfo;
    }

    public LiveData<Integer> getMaxDeviceNr() {
        return this.maxDeviceNr;
    }

    private void setNotificationLevelNames() {
        this.NotificationLevelNames = NotificationLevel.getNames();
    }

    public void setSelectedNotificationLevel(String notificationLevelName) {
        this.selectedNotificationLevel.setValue(notificationLevelName);
    }

    public LiveData<String> getSelectedNotificationLevel() {
        return this.selectedNotificationLevel;
    }

    public void setTimeBetweenDuplicates(Integer time) {
        this.timeBetweenDuplicates.setValue(time);
    }

    public LiveData<Integer> getTimeBetweenDuplicates() {
        return this.timeBetweenDuplicates;
    }
}
