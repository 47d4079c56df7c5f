package com.priririx.bluetoothwedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.priririx.bluetoothwedge.enums.PEAppScanAction;
import com.priririx.bluetoothwedge.models.NotificationInfo;
import com.priririx.bluetoothwedge.ui.dashboard.DashboardFragment;
import com.priririx.bluetoothwedge.ui.dashboard.DashboardViewModel;
import com.priririx.bluetoothwedge.ui.notifications.NotificationsFragment;
import com.priririx.bluetoothwedge.ui.notifications.NotificationsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private static final String READER_MAC = "00:11:22:33:44:55";

    private MainActivity activity;
    private DashboardFragment dashboard;

    private void startOnDashboard() {
        activity = AppDriver.start();
        dashboard = (DashboardFragment) AppDriver.open(activity, R.id.navigation_dashboard);
    }

    private <T extends View> T view(int id) {
        return dashboard.requireView().findViewById(id);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    private void select(Spinner spinner, String item) {
        spinner.setSelection(items(spinner).indexOf(item));
        AppDriver.idle();
    }

    private void checkButton(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(text))
                button.setChecked(true);
        }
    }

    private List<String> rows() {
        ListAdapter adapter = dashboard.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, dashboard.getListView());
            rows.add(((TextView) row.findViewById(R.id.device_type)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.device_info)).getText());
        }
        return rows;
    }

    private void addReaderAsUhf() {
        AppDriver.bond(AppDriver.device("Reader", READER_MAC));
        startOnDashboard();
        select(view(R.id.spinner_devices), "Reader");
        checkButton(view(R.id.radio_group_device_types), "UHF");
        shadowOf(activity).clickMenuItem(R.id.action_add);
    }

    @Test
    public void devicesSpinnerListsBondedClassicDevicesSortedByNameThenMac() {
        BluetoothDevice beacon = AppDriver.device("Beacon", "00:00:00:00:00:09");
        shadowOf(beacon).setType(BluetoothDevice.DEVICE_TYPE_LE);
        AppDriver.bond(AppDriver.device("Zeta", "00:00:00:00:00:01"),
                AppDriver.device("Alpha", "00:00:00:00:00:03"),
                AppDriver.device("Alpha", "00:00:00:00:00:02"),
                beacon);
        startOnDashboard();

        assertEquals(List.of("Select", "Alpha", "Alpha", "Zeta"), items(view(R.id.spinner_devices)));
        DashboardViewModel viewModel = new ViewModelProvider(activity).get(DashboardViewModel.class);
        assertEquals("00:00:00:00:00:02", viewModel.BluetoothDevices.get(0).getAddress());
        assertEquals("00:00:00:00:00:03", viewModel.BluetoothDevices.get(1).getAddress());
    }

    @Test
    public void devicesThatReportNoNameAreListedAndAddedByAddress() {
        BluetoothDevice alpha = AppDriver.device("Alpha", "00:00:00:00:00:01");
        AppDriver.bond(alpha, AppDriver.device(null, READER_MAC));
        startOnDashboard();
        Spinner devices = view(R.id.spinner_devices);

        assertEquals(List.of("Select", "Alpha", READER_MAC), items(devices));
        devices.getAdapter().getDropDownView(2, null, devices);

        select(devices, READER_MAC);
        shadowOf(alpha).setName(null);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        assertEquals(List.of("LF / 1 - " + READER_MAC + " (" + READER_MAC + ", 15)"), rows());
    }

    @Test
    public void deviceTypeSetsMaxCharacters() {
        startOnDashboard();
        RadioGroup types = view(R.id.radio_group_device_types);
        EditText maxCharacters = view(R.id.edit_max_nr_characters);

        assertEquals("15", maxCharacters.getText().toString());
        checkButton(types, "UHF");
        assertEquals("24", maxCharacters.getText().toString());
        checkButton(types, "SCALE");
        assertEquals("", maxCharacters.getText().toString());
        assertFalse(maxCharacters.isEnabled());
        checkButton(types, "LF");
        assertEquals("15", maxCharacters.getText().toString());
        assertTrue(maxCharacters.isEnabled());
    }

    @Test
    public void addSavesTheChosenDeviceAndKeepsItAfterARestart() {
        addReaderAsUhf();

        assertEquals(List.of("UHF / 1 - Reader (" + READER_MAC + ", 24)"), rows());
        assertEquals("1|Reader|" + READER_MAC + "|24|UHF",
                AppDriver.preferences().getString("KEY_BT_DEVICE1", ""));

        startOnDashboard();
        assertEquals(List.of("UHF / 1 - Reader (" + READER_MAC + ", 24)"), rows());
    }

    @Test
    public void addWithTheSelectEntryAddsNothing() {
        AppDriver.bond(AppDriver.device("Reader", READER_MAC));
        startOnDashboard();

        shadowOf(activity).clickMenuItem(R.id.action_add);

        assertEquals(List.of(), rows());
        assertFalse(AppDriver.preferences().contains("KEY_BT_DEVICE1"));
    }

    @Test
    public void deleteRemovesRowsAndSavedDevices() {
        addReaderAsUhf();

        shadowOf(activity).clickMenuItem(R.id.action_delete);

        assertEquals(List.of(), rows());
        assertFalse(AppDriver.preferences().contains("KEY_BT_DEVICE1"));
    }

    @Test
    public void notificationLevelIsSavedAndFiltersNotifications() {
        startOnDashboard();
        NotificationsViewModel notifications = new ViewModelProvider(activity).get(NotificationsViewModel.class);

        select(view(R.id.spinner_notification_levels), "ERROR_MESSAGES");
        assertEquals("ERROR_MESSAGES", AppDriver.preferences().getString("KEY_NOTIFICATION_LEVEL", ""));
        activity.bluetoothActionReceived(PEAppScanAction.CONNECT, "BT_SCANNER");
        assertEquals(0, notifications.NotificationItems.size());

        select(view(R.id.spinner_notification_levels), "CONNECTION_STATUS");
        activity.bluetoothActionReceived(PEAppScanAction.CONNECT, "BT_SCANNER");
        activity.bluetoothActionReceived(PEAppScanAction.WRITE, "BT_SCANNER");
        assertEquals(1, notifications.NotificationItems.size());
        assertEquals("Bluetooth action received: CONNECT, BT_SCANNER",
                notifications.NotificationItems.get(0).notificationText);
    }

    @Test
    public void timeBetweenDuplicatesIsSaved() {
        startOnDashboard();

        ((RadioGroup) view(R.id.radio_group_time_between_duplicates)).check(1500);

        assertEquals(1500, AppDriver.preferences().getInt("KEY_TIME_BETWEEN_DUPLICATES", 0));
    }

    @Test
    public void notificationsListShowsTheLogAndDeleteEmptiesIt() {
        AppDriver.preferences().edit().putString("KEY_NOTIFICATION_LEVEL", "ALL").commit();
        activity = AppDriver.start();
        NotificationsFragment fragment =
                (NotificationsFragment) AppDriver.open(activity, R.id.navigation_notifications);

        activity.bluetoothActionReceived(PEAppScanAction.WRITE, "BT_SCANNER");
        ListAdapter adapter = fragment.getListAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, fragment.getListView());
        NotificationInfo info = (NotificationInfo) adapter.getItem(0);
        assertEquals(info.notificationTime,
                ((TextView) row.findViewById(R.id.notification_time)).getText().toString());
        assertEquals("Bluetooth action received: WRITE, BT_SCANNER",
                ((TextView) row.findViewById(R.id.notification_text)).getText().toString());

        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.action_add).isVisible());
        assertTrue(menu.findItem(R.id.action_delete).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertEquals(0, adapter.getCount());
    }
}
