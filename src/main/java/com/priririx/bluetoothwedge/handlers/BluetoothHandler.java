package com.priririx.bluetoothwedge.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priririx.bluetoothwedge.utils.SimpleBluetoothListener;

/**
 * Runs on the main looper: the reading threads send their messages from the background, and the
 * listener's calls must reach the main thread.
 */
public abstract class BluetoothHandler extends Handler {
    protected SimpleBluetoothListener mListener;

    public BluetoothHandler(SimpleBluetoothListener listener, Context context) {
        super(Looper.getMainLooper());
        mListener = listener;
    }
}
