package com.priririx.bluetoothwedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.os.Build;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priririx.bluetoothwedge.ui.dashboard.DashboardFragment;
import com.priririx.bluetoothwedge.ui.home.HomeFragment;
import com.priririx.bluetoothwedge.ui.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment currentFragment(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void startsOnHomeWithVersionAndDeviceInfo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNotNull(activity.getSupportActionBar());
        assertTrue(currentFragment(activity) instanceof HomeFragment);
        assertEquals("1.2 (2022.0321)",
                ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("API " + Build.VERSION.SDK_INT,
                ((TextView) activity.findViewById(R.id.txt_device_info_api_level)).getText().toString());
        assertEquals("Android " + Build.VERSION.RELEASE,
                ((TextView) activity.findViewById(R.id.txt_device_info_android_version)).getText().toString());
    }

    @Test
    public void bottomNavigationOpensDashboardAndNotifications() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);

        navView.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(getMainLooper()).idle();
        assertTrue(currentFragment(activity) instanceof DashboardFragment);
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle().toString());

        navView.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(getMainLooper()).idle();
        assertTrue(currentFragment(activity) instanceof NotificationsFragment);
    }
}
