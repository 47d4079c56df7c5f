package com.priririx.bluetoothwedge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priririx.bluetoothwedge.R;

/**
 * View binding of fragment_home.xml, as view binding generates it, with what HomeFragment uses.
 */
public final class FragmentHomeBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView txtVersion;

    @NonNull
    public final TextView txtDeviceInfoManufacturer;

    @NonNull
    public final TextView txtDeviceInfoModel;

    @NonNull
    public final TextView txtDeviceInfoAndroidVersion;

    @NonNull
    public final TextView txtDeviceInfoApiLevel;

    private FragmentHomeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.txtVersion = rootView.findViewById(R.id.txt_version);
        this.txtDeviceInfoManufacturer = rootView.findViewById(R.id.txt_device_info_manufacturer);
        this.txtDeviceInfoModel = rootView.findViewById(R.id.txt_device_info_model);
        this.txtDeviceInfoAndroidVersion = rootView.findViewById(R.id.txt_device_info_android_version);
        this.txtDeviceInfoApiLevel = rootView.findViewById(R.id.txt_device_info_api_level);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, null, false));
    }
}
