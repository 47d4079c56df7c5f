/*
 * Holds four display strings that start empty. The two setters add a prefix, so setApiLevel(30)
 * stores "API 30".
 */
package com.priririx.bluetoothwedge.models;

public class DeviceInfo {
    public String manufacturer = "";
    public String model = "";
    public String androidVersion = "";
    public String apiLevel = "";

    public DeviceInfo() {
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = "Android " + androidVersion;
    }

    public void setApiLevel(int sdkVersion) {
        this.apiLevel = "API " + sdkVersion;
    }
}
