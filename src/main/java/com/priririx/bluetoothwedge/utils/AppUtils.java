package com.priririx.bluetoothwedge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.priririx.bluetoothwedge.models.BluetoothDeviceInfo;

/**
 * sharedPreferences is static and set only by the constructor. One AppUtils must be created before
 * any other method is used, and each new instance replaces it.
 */
public class AppUtils {

    private static SharedPreferences sharedPreferences;
    public static final Integer DEFAULT_TIME_BETWEEN_DUPLICATES = 1000;

    // constanten
    private static final String KEY_BT_DEVICE = "KEY_BT_DEVICE"; // sleutel voor gedeelde variabelen
    public static final String KEY_TIME_BETWEEN_DUPLICATES = "KEY_TIME_BETWEEN_DUPLICATES"; // sleutel voor gedeelde variabelen
    public static final String KEY_NOTIFICATION_LEVEL = "KEY_NOTIFICATION_LEVEL"; // sleutel voor gedeelde variabelen

    public static final String TAG_LOGGING = "BT"; // tag bestandsprefix voor logs

    // PE app constanten
    public static final String PE_APP_SCANBC = "com.priririx.pigexpertapp.SCANBC";
    public static final String PE_APP_SCANBC_ACTION = "com.priririx.pigexpertapp.SCANBC_ACTION";
    public static final String PE_APP_SCANBC_SCANNER_TYPE = "com.priririx.pigexpertapp.SCANBC_SCANNER_TYPE";
    public static final String PE_APP_SCANBC_SCANNED_CODE = "com.priririx.pigexpertapp.SCANBC_SCANNED_CODE";

    // initialiseer helper met context
    public AppUtils(Context context) {

        // haal gedeelde variabelen op
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // verwijder een variabele
    private void removeSavedPreference(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    // haal een variabele van het type string op
    public String getSavedPreferenceString(String key, String emptyValue) {
       return sharedPreferences.getString(key, emptyValue);
    }

    // bewaar een variabele van het type string
    public void setSavedPreferenceString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // haal een variabele van het type integer op
    public Integer getSavedPreferenceInt(String key, Integer emptyValue) {
        // getInt throws ClassCastException if the key holds a value of another type.
        return sharedPreferences.getInt(key, emptyValue);
    }

    // bewaar een variabele van het type integer
    public void setSavedPreferenceInt(String key, Integer value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // alle bewaarde Bluetooth apparaten
    public BluetoothDeviceInfoList getSavedPreferenceBTDevices() {
        // Devices are stored under KEY_BT_DEVICE1, KEY_BT_DEVICE2 and so on. Loading stops at the
        // first missing or empty key, so with keys 1, 2 and 4 only the first two are loaded.
        BluetoothDeviceInfoList deviceInfos = new BluetoothDeviceInfoList();

        // apparaten zijn opgeslagen met oplopende nummers vanaf 1
        int deviceNr = 1;
        String btDeviceKey = getSavedPreferenceBTDevice(deviceNr);
        while (!btDeviceKey.equals("")) {
            deviceInfos.addBluetoothDeviceInfo(btDeviceKey);

            deviceNr++; // volgend nummer
            btDeviceKey = getSavedPreferenceBTDevice(deviceNr);
        }

        return deviceInfos;
    }

    // Bluetooth apparaat van een bepaald nummer
    private String getSavedPreferenceBTDevice(int deviceNr) {
        return getSavedPreferenceString(KEY_BT_DEVICE + deviceNr, "");
    }

    // bewaar een Bluetooth apparaat
    public void setSavedPreferenceBTDevice(BluetoothDeviceInfo btDeviceInfo) {
        // The key is KEY_BT_DEVICE followed by the device number, so saving a number that already
        // exists overwrites it.
        setSavedPreferenceString(KEY_BT_DEVICE + btDeviceInfo.getDeviceNr(), btDeviceInfo.toString());
    }

    // verwijder alle Bluetooth apparaten
    public void removeAllSavedPreferenceBTDevices(int lastDeviceNr) {
        // Removes keys from lastDeviceNr down to 1. Zero or a negative number removes nothing.
        for (int x = lastDeviceNr; x > 0; x--) {
            removeSavedPreference(KEY_BT_DEVICE + x);
        }
    }

    // laat log zien
    public  static void LogMessage(String filename, String method, String message) {
        // The tag is "BT_" plus the file name, e.g. "BT_HomeViewModel".
        Log.i(TAG_LOGGING + "_" + filename, method + ", " + message);
    }

    // laat error log zien
    public  static void LogError(String filename, String method, Throwable e)
    {
        Log.e(TAG_LOGGING + "_" + filename, method + ", error " + e.getMessage());
    }

    // parse string naar nummer
    public static Integer tryParseInt(String value, Integer defaultValue) {
        try {
            // A null value, a non-numeric one, or one outside the int range returns defaultValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }
}
