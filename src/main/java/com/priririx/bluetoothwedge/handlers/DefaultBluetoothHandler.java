/*
 * Turns Android Message objects into listener callbacks. msg.what selects the event: a data read
 * passes the byte payload and the device number from arg2, and three status codes become fixed
 * text messages.
 */
package com.priririx.bluetoothwedge.handlers;

import android.content.Context;
import android.os.Message;

import com.priririx.bluetoothwedge.utils.SimpleBluetoothListener;

public class DefaultBluetoothHandler extends BluetoothHandler {

    public DefaultBluetoothHandler(SimpleBluetoothListener listener, Context context) {
        super(listener, context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what value other than these four is ignored.
        switch (msg.what) {
            case 121: // data read
                byte[] readBuf = (byte[]) msg.obj;
                int deviceNr = msg.arg2;
                // A zero-length payload is dropped, so the listener never receives an empty read.
                if (readBuf.length > 0) {
                    // Every branch checks the listener for null, so events arriving without a
                    // listener are discarded.
                    if(mListener != null) {
                        mListener.onBluetoothDataReceived(deviceNr, readBuf);
                    }
                }
                break;
            case 155: // device connected
                if(mListener != null) {
                    mListener.onBluetoothMessage("Device connected.");
                }
                break;
            case 201: // device not available
                if(mListener != null) {
                    mListener.onBluetoothMessage("Device not available.");
                }
                break;
            case 143: // ready for read
                if(mListener != null) {
                    mListener.onBluetoothMessage("Waiting...");
                }
                break;
        }
    }
}
