package com.priririx.bluetoothwedge.broadcasts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// ontvangt de verbindings- en zoek-meldingen van Android
public class BluetoothStateReceiver extends BroadcastReceiver {

    public interface Callback {
        void onDeviceConnected(BluetoothDevice device);

        void onDeviceDisconnected(BluetoothDevice device);

        void onDiscoveryStarted();

        void onDiscoveryFinished();
    }

    private final Callback callback;

    private BluetoothStateReceiver(Callback callback) {
        this.callback = callback;
    }

    public static BluetoothStateReceiver register(Context context, Callback callback) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        BluetoothStateReceiver receiver = new BluetoothStateReceiver(callback);
        context.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    // een receiver die niet (meer) geregistreerd is wordt genegeerd
    public static void safeUnregister(Context context, BluetoothStateReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                callback.onDeviceConnected(device);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                callback.onDeviceDisconnected(device);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                callback.onDiscoveryStarted();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                callback.onDiscoveryFinished();
                break;
        }
    }
}
