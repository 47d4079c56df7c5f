package com.priririx.bluetoothwedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import com.priririx.bluetoothwedge.ui.dashboard.DashboardFragment;
import com.priririx.bluetoothwedge.ui.home.HomeFragment;
import com.priririx.bluetoothwedge.ui.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnHomeWithVersionAndDeviceInfo() {
        MainActivity activity = AppDriver.start();

        assertNotNull(activity.getSupportActionBar());
        assertTrue(AppDriver.current(activity) instanceof HomeFragment);
        assertEquals("1.2 (2022.0321)", text(activity, R.id.txt_version));
        assertEquals(Build.MANUFACTURER, text(activity, R.id.txt_device_info_manufacturer));
        assertEquals(Build.MODEL, text(activity, R.id.txt_device_info_model));
        assertEquals("Android " + Build.VERSION.RELEASE, text(activity, R.id.txt_device_info_android_version));
        assertEquals("API " + Build.VERSION.SDK_INT, text(activity, R.id.txt_device_info_api_level));
    }

    @Test
    public void bottomNavigationOpensDashboardAndNotifications() {
        MainActivity activity = AppDriver.start();

        assertTrue(AppDriver.open(activity, R.id.navigation_dashboard) instanceof DashboardFragment);
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle().toString());

        assertTrue(AppDriver.open(activity, R.id.navigation_notifications) instanceof NotificationsFragment);
        assertEquals("Notifications", activity.getSupportActionBar().getTitle().toString());
    }
}
