/*
 * Bridges paired Bluetooth scanners and other apps through broadcast intents, with a
 * bottom-navigation UI for settings and notifications. onCreate sets up navigation, registers a
 * receiver for the AppUtils.PE_APP_SCANBC action, binds the activity-scoped view models and loads
 * saved preferences. onResume creates SimpleBluetooth once and fills the paired device list.
 * Actions arriving for a scanner type become connect, write or disconnect calls on the saved
 * devices of matching device types. Bytes from a device are buffered per device number until a
 * read completes, then trimmed, checked for duplicates and rebroadcast as CODE_SCANNED, while
 * status messages pass the chosen notification level.
 */
package com.priririx.bluetoothwedge;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.priririx.bluetoothwedge.broadcasts.PEAppScanBroadcastReceiver;
import com.priririx.bluetoothwedge.enums.NotificationLevel;
import com.priririx.bluetoothwedge.enums.PEAppScanAction;
import com.priririx.bluetoothwedge.enums.PEAppScannerType;
import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;
import com.priririx.bluetoothwedge.models.BluetoothDeviceType;
import com.priririx.bluetoothwedge.ui.dashboard.DashboardViewModel;
import com.priririx.bluetoothwedge.ui.notifications.NotificationsViewModel;
import com.priririx.bluetoothwedge.utils.AppUtils;
import com.priririx.bluetoothwedge.utils.BluetoothDeviceTypeList;
import com.priririx.bluetoothwedge.utils.SimpleBluetoothListener;
import com.priririx.bluetoothwedge.utils.TextUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private MainActivityViewModel mainActivityViewModel;
    private DashboardViewModel dashboardViewModel;
    private NotificationsViewModel notificationsViewModel;
    private BluetoothDeviceTypeList bluetoothDeviceTypeList;

    private SimpleBluetooth simpleBluetooth;

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy; the activity's own outgoing broadcasts use the same action and so also match
     * its filter.
     */
    private PEAppScanBroadcastReceiver peAppScanBroadcastReceiver = new PEAppScanBroadcastReceiver();

    /**
     * Static, so it is shared by every instance of this activity and replaced on each onCreate; it
     * must be set before the view model init methods run, because they read and write preferences
     * through it.
     */
    private static AppUtils appUtils;

    /**
     * Loaded from preferences in onCreate and updated by a dashboard observer; addNotification
     * needs it non-null, which holds because Bluetooth callbacks only come from the
     * SimpleBluetooth created later in onResume.
     */
    private NotificationLevel notificationLevel;
    /**
     * Boxed here and unboxed when passed to addReadData as the duplicate window.
     */
    private Integer timeBetweenDuplicates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Must come before the init calls below, which use appUtils.
        appUtils = new AppUtils(getApplicationContext());

        registerPEAppReceiver();
        initMainActivityViewModel();
        initNotificationsViewModel();
        initDashboardViewModel();

        // Reads the stored values directly; on a first run with no stored level, the empty default
        // string falls back to ERROR_MESSAGES.
        setSelectedNotificationLevel();
        setTimeBetweenDuplicates();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created only once per activity instance so repeated resumes keep the same connections
        // and state receiver; its constructor registers that receiver at once.
        if (simpleBluetooth == null)
            simpleBluetooth = new SimpleBluetooth(this, new SimpleBluetoothListener() {
                @Override
                public void onBluetoothDataReceived(int deviceNr, byte[] data) {
                    //Bluetooth data received
                    dataReceived(deviceNr, data);
                }

                @Override
                public void onDeviceConnected(BluetoothDevice device) {
                    var msg = "BT device connected: " + getDeviceName(device);
                    addNotification(NotificationLevel.CONNECTION_STATUS, msg);
                    // The address is looked up among saved devices to find the scanner type for
                    // the broadcast; a connected device that was never saved only yields an error
                    // notification.
                    sendBroadcastBluetoothAction(PEAppScanAction.CONNECTED, device.getAddress());
                }

                @Override
                public void onDeviceDisconnected(BluetoothDevice device) {
                    var msg = "BT device disconnected: " + getDeviceName(device);
                    addNotification(NotificationLevel.CONNECTION_STATUS, msg);
                    sendBroadcastBluetoothAction(PEAppScanAction.DISCONNECTED, device.getAddress());
                }

                @Override
                public void onBluetoothMessage(String msg) {
                    // Messages from the Bluetooth layer are filtered at the error level.
                    addNotificationForError(msg);
                }
            });

        // Called on every resume: if Bluetooth is off it only requests enabling and stays
        // uninitialized, so a later resume after the user enables it completes initialization.
        simpleBluetooth.initializeSimpleBluetooth();
        setBondedDevices();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(peAppScanBroadcastReceiver);

        // Closes the Bluetooth connections and releases the state receiver that the
        // SimpleBluetooth constructor registered.
        simpleBluetooth.endSimpleBluetooth();

        super.onDestroy();
    }

    private void registerPEAppReceiver() {
        IntentFilter intentFilter = new IntentFilter(AppUtils.PE_APP_SCANBC);
        registerReceiver(peAppScanBroadcastReceiver, intentFilter);
    }

    private void initMainActivityViewModel() {
        mainActivityViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        // Replaces the in-memory list with the devices stored in preferences on every onCreate,
        // even when the view model survived a configuration change.
        mainActivityViewModel.setBluetoothDeviceInfoList(appUtils.getSavedPreferenceBTDevices());
    }

    private void initNotificationsViewModel() {
        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
    }

    private void initDashboardViewModel() {
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        // The same type list object is used later to resolve scanner types and device type names.
        bluetoothDeviceTypeList = dashboardViewModel.getBluetoothDeviceTypeList();

        //Changes made in the dashboard view
        dashboardViewModel.getAddedBluetoothDeviceInfo().observe(this, addedDevice -> {
            if (addedDevice != null)
                selectedDeviceAdded(addedDevice);
        });
        // A non-null maxDeviceNr signals that the dashboard cleared its selections, so saved
        // devices are dropped from memory and preferences.
        dashboardViewModel.getMaxDeviceNr().observe(this, maxDeviceNr -> {
            if (maxDeviceNr != null)
                selectedDevicesCleared(maxDeviceNr);
        });
        dashboardViewModel.getSelectedNotificationLevel().observe(this, notificationLevelStr -> {
            if (notificationLevelStr != null) {
                appUtils.setSavedPreferenceString(
                        AppUtils.KEY_NOTIFICATION_LEVEL,
                        notificationLevelStr);
                // An unknown level string is still stored above, but the in-memory level falls
                // back to ERROR_MESSAGES.
                setSelectedNotificationLevel(notificationLevelStr);
            }
        });
        dashboardViewModel.getTimeBetweenDuplicates().observe(this, timeBetween -> {
            if (timeBetween != null) {
                appUtils.setSavedPreferenceInt(
                        AppUtils.KEY_TIME_BETWEEN_DUPLICATES,
                        timeBetween);
                timeBetweenDuplicates = timeBetween;
            }
        });
    }

    /**
     * Fills the shared paired-device list only once; because the list lives in the activity-scoped
     * view model, the early return keeps later resumes and recreated activities from adding the
     * same devices again.
     */
    private void setBondedDevices() {
        //Get bonded devices
        if (dashboardViewModel.BluetoothDevices.size() > 0)
            return;

        dashboardViewModel.setSelectText(getString(R.string.select));
        // LE-only devices are skipped; classic and dual-mode devices are kept.
        for (BluetoothDevice device : simpleBluetooth.getBluetoothUtility().getPairedDevices()) {
            //Skip Bluetooth LE only devices
            if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE)
                dashboardViewModel.BluetoothDevices.add(device);
        }

        //Sort devices
        Collections.sort(dashboardViewModel.BluetoothDevices,
                (d1, d2) -> compareDevices(d1, d2));

        dashboardViewModel.setDeviceNames();
    }

    /**
     * Orders named devices before unnamed ones, named ones by String.compareTo of the name with
     * the address as tie-break, and unnamed ones by address; a null or empty name counts as unset.
     * String.compareTo is case-sensitive, so 'Zeta' sorts before 'alpha', and two devices both
     * named 'Scanner' are ordered by address.
     */
    private static int compareDevices(BluetoothDevice device1, BluetoothDevice device2) {

        final var deviceName1 = device1.getName();
        final var deviceName2 = device2.getName();
        final var deviceMAC1 = device1.getAddress();
        final var deviceMAC2 = device2.getAddress();
        final boolean isNameSet1 = deviceName1 != null && !deviceName1.isEmpty();
        final boolean isNameSet2 = deviceName2 != null && !deviceName2.isEmpty();

        if (isNameSet1 && isNameSet2) {
            final int nameCompare = deviceName1.compareTo(deviceName2);
            if (nameCompare != 0)
                return nameCompare;
            else //same name, compare mac
                return deviceMAC1.compareTo(deviceMAC2);
        }

        if (isNameSet1)
            return -1; //only device1 has name set -> return that one first
        if (isNameSet2)
            return 1; //only device2 has name set -> return that one first

        return deviceMAC1.compareTo(deviceMAC2);
    }

    /**
     * Keeps the in-memory list and the stored preferences in step for each device the dashboard
     * adds.
     */
    private void selectedDeviceAdded(BluetoothDeviceInfo addedDevice) {
        mainActivityViewModel.addBluetoothDeviceInfo(addedDevice);
        appUtils.setSavedPreferenceBTDevice(addedDevice);
    }

    /**
     * maxDeviceNr is passed on unchanged to the preference removal.
     */
    private void selectedDevicesCleared(int maxDeviceNr) {
        mainActivityViewModel.clearDeviceInfos();
        appUtils.removeAllSavedPreferenceBTDevices(maxDeviceNr);
    }

    private void setSelectedNotificationLevel() {
        var notificationLevelStr = appUtils.getSavedPreferenceString(AppUtils.KEY_NOTIFICATION_LEVEL, "");
        setSelectedNotificationLevel(notificationLevelStr);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for any name that is not an exact constant,
     * including the empty string, so such values select ERROR_MESSAGES.
     */
    private void setSelectedNotificationLevel(String notificationLevelStr) {
        try {
            notificationLevel = NotificationLevel.valueOf(notificationLevelStr);
        } catch (IllegalArgumentException e) {
            notificationLevel = NotificationLevel.ERROR_MESSAGES;
        }
    }

    /**
     * Falls back to AppUtils.DEFAULT_TIME_BETWEEN_DUPLICATES when nothing is stored.
     */
    private void setTimeBetweenDuplicates() {
        timeBetweenDuplicates = appUtils.getSavedPreferenceInt(
                AppUtils.KEY_TIME_BETWEEN_DUPLICATES,
                AppUtils.DEFAULT_TIME_BETWEEN_DUPLICATES);
    }

    private String getDeviceName(BluetoothDevice device) {
        final var deviceName = device.getName();

        return (deviceName == null || deviceName.isEmpty()) ? device.getAddress() : deviceName;
    }

    /**
     * Shows a message only when the selected level's value is at least the message type's value,
     * so a higher selected level admits more kinds of message.
     */
    private void addNotification(NotificationLevel type, String message) {
        if (notificationLevel.getValue() >= type.getValue())
            notificationsViewModel.addNotification(message);
    }

    private void addNotificationForError(String message) {
        addNotification(NotificationLevel.ERROR_MESSAGES, message);
    }

    /**
     * Handles only the three request actions; any other PEAppScanAction leaves the switch with no
     * effect. WRITE logs are checked against ALL, connect and disconnect logs against
     * CONNECTION_STATUS.
     */
    public void bluetoothActionReceived(PEAppScanAction action, String scannerTypeStr) {
        var log = "Bluetooth action received: " + action.name() + ", " + scannerTypeStr;

        switch (action) {
            case CONNECT:
                addNotification(NotificationLevel.CONNECTION_STATUS, log);
                connect(scannerTypeStr);
                break;
            case WRITE:
                addNotification(NotificationLevel.ALL, log);
                write(scannerTypeStr);
                break;
            case DISCONNECT:
                addNotification(NotificationLevel.CONNECTION_STATUS, log);
                disconnect(scannerTypeStr);
                break;
        }
    }

    /**
     * Resolves a scanner type name to device type names and then to the saved devices of those
     * types; valueOf needs the exact PEAppScannerType constant name.
     */
    private ArrayList<BluetoothDeviceInfo> getDevicesForScannerType(String scannerTypeName) {
        var scannerType = PEAppScannerType.valueOf(scannerTypeName);

        var btDeviceTypes = bluetoothDeviceTypeList.getBluetoothDeviceTypesByScannerType(scannerType);

        return mainActivityViewModel.getDeviceInfosForTypes(btDeviceTypes);
    }

    /**
     * Devices whose type name is unknown are skipped after an error notification; the others
     * connect with their type's autoStartAfterConnect setting.
     */
    private void connect(String scannerTypeStr) {
        var deviceInfos = getDevicesForScannerType(scannerTypeStr);

        for (BluetoothDeviceInfo btDeviceInfo : deviceInfos) {
            var btDeviceType = getBluetoothDeviceType(btDeviceInfo);
            if (btDeviceType == null)
                continue;

            boolean autoStartAfterConnect = btDeviceType.getReadSettings().getAutoStartAfterConnect();

            simpleBluetooth.connectToBluetoothDevice(
                    btDeviceInfo.getDeviceNr(),
                    btDeviceInfo.getMacAddress(),
                    autoStartAfterConnect
            );
        }
    }

    /**
     * Stops reading only when the device's type has autoStopAfterRead set; unknown types do
     * nothing beyond the error notification.
     */
    private void stopReading(BluetoothDeviceInfo bluetoothDeviceInfo) {
        var bluetoothDeviceType = getBluetoothDeviceType(bluetoothDeviceInfo);
        if (bluetoothDeviceType == null)
            return;
        var autoStopAfterRead = bluetoothDeviceType.getReadSettings().getAutoStopAfterRead();
        if (autoStopAfterRead) {
            simpleBluetooth.stopReadingOnBluetoothDevice(bluetoothDeviceInfo.getMacAddress());
        }
    }

    /**
     * Sends the ASCII bytes of "R\r\n" to every saved device of the scanner type; unlike connect
     * it does not look up the device type, so devices with unknown types still receive it.
     */
    private void write(String scannerTypeStr) {
        var command = "R\r\n";

        byte[] data = command.getBytes(Charset.forName("ASCII"));

        var deviceInfos = getDevicesForScannerType(scannerTypeStr);

        for (BluetoothDeviceInfo btDeviceInfo : deviceInfos) {
            simpleBluetooth.writeToBluetoothDevice(btDeviceInfo.getMacAddress(), data);
        }
    }

    private void disconnect(String scannerTypeStr) {
        var deviceInfos = getDevicesForScannerType(scannerTypeStr);

        for (BluetoothDeviceInfo deviceInfo : deviceInfos) {
            simpleBluetooth.disconnectFromBluetoothDevice(deviceInfo.getMacAddress());
        }
    }

    /**
     * A null result means the type name is unknown; the error is reported here, so callers just
     * skip the device.
     */
    private BluetoothDeviceType getBluetoothDeviceType(BluetoothDeviceInfo bluetoothDeviceInfo) {
        var bluetoothDeviceTypeName = bluetoothDeviceInfo.getBluetoothDeviceType();
        var bluetoothDeviceType = bluetoothDeviceTypeList.getBluetoothDeviceTypeByName(bluetoothDeviceTypeName);

        if (bluetoothDeviceType == null)
            addNotificationForError("Unknown device type: " + bluetoothDeviceTypeName);

        return bluetoothDeviceType;
    }

    /**
     * Runs for each chunk of bytes from a device; chunks from a device number with no saved info
     * are dropped.
     */
    private void dataReceived(int deviceNr, byte[] data) {
        var bluetoothDeviceInfo = mainActivityViewModel.getBluetoothDeviceInfo(deviceNr);
        if (bluetoothDeviceInfo == null)
            return;

        // Finds or creates this device's buffer; the index stays valid because buffers are never
        // removed.
        var index = mainActivityViewModel.getIndexOfReadDataByDevice(deviceNr);

        // Appends the chunk, passing 100 as maxLength and the current duplicate window.
        mainActivityViewModel.addReadData(
                index,
                data,
                100,
                timeBetweenDuplicates);

        var completeData = mainActivityViewModel.getReadData(index);

        // An empty result means no complete read yet, so the bytes stay buffered until the next
        // chunk.
        completeData = TextUtil.getCompletedReadData(completeData);
        if (completeData.equals(""))
            return;

        //clear complete data
        mainActivityViewModel.clearReadData(index);
        // The buffer has just been cleared so the next read starts empty; the completed text is
        // then cut to the device's maxNrOfCharacters.
        completeData = TextUtil.getReadDataStripped(completeData, bluetoothDeviceInfo.getMaxNrOfCharacters());

        // Duplicates are neither shown nor broadcast, yet reading is still stopped afterwards for
        // devices with autoStopAfterRead.
        var duplicateRead = mainActivityViewModel.checkDuplicateRead(index, completeData);
        if (!duplicateRead) {
            var scanMsg = String.format("Data read (%d): %s", deviceNr, completeData);
            addNotification(NotificationLevel.SCAN_RESULT, scanMsg);
            //duplicate scans will not be send to other apps
            sendBroadcastBluetoothAction(PEAppScanAction.CODE_SCANNED, bluetoothDeviceInfo, completeData);
        }

        //stop reading if the device has autoStopAfterRead set
        stopReading(bluetoothDeviceInfo);
    }

    /**
     * Resolves the address to a saved device, then its type, then its scanner type; connection
     * broadcasts carry an empty scanned code.
     */
    private void sendBroadcastBluetoothAction(PEAppScanAction action, String macAddress) {
        var deviceInfo = mainActivityViewModel.getBluetoothDeviceInfo(macAddress);
        if (deviceInfo != null)
            sendBroadcastBluetoothAction(action, deviceInfo, "");
        else
            addNotificationForError("Device not found for address: " + macAddress);
    }

    /**
     * Nothing is broadcast when the device type is unknown, after getBluetoothDeviceType has
     * reported it.
     */
    private void sendBroadcastBluetoothAction(PEAppScanAction action, BluetoothDeviceInfo deviceInfo, String completeData) {
        var deviceType = getBluetoothDeviceType(deviceInfo);
        if (deviceType != null)
            sendBroadcastBluetoothAction(action, deviceType.getScannerType(), completeData);
    }

    private void sendBroadcastBluetoothAction(PEAppScanAction action,
                                              PEAppScannerType scannerType,
                                              String completeData) {
        // Receivers get the numeric action value, the scanner type's constant name and the scanned
        // code as extras.
        Intent intent = new Intent(AppUtils.PE_APP_SCANBC);
        intent.putExtra(AppUtils.PE_APP_SCANBC_ACTION, action.getValue());
        intent.putExtra(AppUtils.PE_APP_SCANBC_SCANNER_TYPE, scannerType.name());
        intent.putExtra(AppUtils.PE_APP_SCANBC_SCANNED_CODE, completeData);
        sendBroadcast(intent);
    }
}
