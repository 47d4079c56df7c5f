package com.priririx.bluetoothwedge.ui.home;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.priririx.bluetoothwedge.models.DeviceInfo;
import com.priririx.bluetoothwedge.utils.AppUtils;

public class HomeViewModel extends AndroidViewModel {

    private static final String TAG = HomeViewModel.class.getSimpleName(); // bestandsnaam voor logs
    private String appVersion; // versie van deze app
    private String appVersionCreated = "2022.0321"; // yyyy.mmdd van wanneer is deze app is aangemaakt
    private DeviceInfo deviceInfo; // apparaat informatie van huidige apparaat

    public HomeViewModel(@NonNull Application application) {
        super(application);

        // stel applicatie versie variabele in
        setAppVersion(application);

        // stel device info in
        setDeviceInfo();
    }

    // stel de applicatie versie in
    private void setAppVersion(Application application) {
        // The text is versionName, a space, then appVersionCreated in round brackets.
        try {
            // haal de .apk versie van de gegevens uit de package-manager
            PackageInfo packageInfo = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);

            // formatteer de versie
            appVersion = String.format("%s (%s)", packageInfo.versionName, appVersionCreated);
        }
        catch (Throwable e) {
            // gaat er iets fout zet standaard antwoord
            AppUtils.LogError(TAG, "setAppVersion", e);
            // Any failure, including an unknown package name, leaves "---", so getAppVersion never
            // returns null after construction.
            appVersion = "---";
        }
    }

    // haal de applicatie versie op
    public String getAppVersion() {
        return appVersion;
    }

    // stel device info in
    private void setDeviceInfo() {
        // Created before the try, so getDeviceInfo never returns null. After a failure, fields set
        // before it keep their values and later ones stay unset.
        deviceInfo = new DeviceInfo();

        try {
            deviceInfo.manufacturer = Build.MANUFACTURER;
            deviceInfo.model = Build.MODEL;
            deviceInfo.setAndroidVersion(Build.VERSION.RELEASE);
            deviceInfo.setApiLevel(Build.VERSION.SDK_INT);
        }
        catch (Throwable e) {
            AppUtils.LogError(TAG, "setDeviceInfo", e);
        }
    }

    // haal de device info op
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

}
