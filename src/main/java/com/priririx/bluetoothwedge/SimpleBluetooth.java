/*
 * Wraps Bluetooth connection handling for the activity behind one object. The constructor builds a
 * DefaultBluetoothHandler that reports to the listener and a BluetoothUtility that uses that
 * handler. It also registers a BluetoothStateReceiver whose callback forwards device and discovery
 * events to the same listener. initializeSimpleBluetooth must return true before connecting, and
 * endSimpleBluetooth unregisters the receiver and closes connections.
 */
package com.priririx.bluetoothwedge;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.priririx.bluetoothwedge.broadcasts.BluetoothStateReceiver;
import com.priririx.bluetoothwedge.handlers.BluetoothHandler;
import com.priririx.bluetoothwedge.handlers.DefaultBluetoothHandler;
import com.priririx.bluetoothwedge.utils.BluetoothUtility;
import com.priririx.bluetoothwedge.utils.SimpleBluetoothListener;

public class SimpleBluetooth
{
    private static final String TAG = SimpleBluetooth.class.getSimpleName();

    private Context mContext;
    private SimpleBluetoothListener mListener;
    private BluetoothHandler mHandler;
    private BluetoothUtility bluetoothUtility;
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Starts false and is set only by initializeSimpleBluetooth; nothing here resets it.
     */
    private boolean isInitialized;

    public SimpleBluetooth(Context context, SimpleBluetoothListener simpleBluetoothListener)
    {
        mContext = context;
        mListener = simpleBluetoothListener;
        mHandler = new DefaultBluetoothHandler(simpleBluetoothListener, mContext);
        bluetoothUtility = new BluetoothUtility(mContext, mHandler);
        // stateReceiverCallback is declared below, but as an instance field initializer it is
        // already assigned before this constructor body runs, so a non-null callback is
        // registered.
        bluetoothStateReceiver = BluetoothStateReceiver.register(mContext, stateReceiverCallback);
        isInitialized = false;
    }

    /*
     *  Must be called before using any other method of this class.
     *      In case Bluetooth is not enabled on the device, requests enabling it,
     *      returning false in this case
     */
    public boolean initializeSimpleBluetooth()
    {
        // When Bluetooth is off this only requests enabling and returns false, leaving the flag
        // unset, so the caller must call again once it is on.
        if (!bluetoothUtility.checkIfEnabled())
            bluetoothUtility.enableBluetooth();
        else
            isInitialized = true;

        return isInitialized;
    }

    public void connectToBluetoothDevice(int deviceNr, String macAddress, boolean autoStartAfterConnect)
    {
        // Only connecting checks the flag; the stop, write and disconnect methods delegate
        // directly.
        if (!isInitialized)
            throw new IllegalStateException("Must initialize before using any other method in class" +
                    SimpleBluetooth.class.getSimpleName() + "! Call initializeSimpleBluetooth()");

        bluetoothUtility.connectDevice(deviceNr, macAddress, autoStartAfterConnect);
    }

    public void stopReadingOnBluetoothDevice(String macAddress) {
        bluetoothUtility.stopReadingOnDevice(macAddress);
    }

    public void writeToBluetoothDevice(String macAddress, byte[] data)
    {
        bluetoothUtility.writeToDevice(macAddress, data);
    }

    public void disconnectFromBluetoothDevice(String macAddress)
    {
        bluetoothUtility.disconnectDevice(macAddress);
    }

    private void closeConnections()
    {
        // close connections
        bluetoothUtility.closeConnections();
    }

    public void endSimpleBluetooth()
    {
        // Releases the receiver registered in the constructor before the connections are closed.
        BluetoothStateReceiver.safeUnregister(mContext, bluetoothStateReceiver);

        closeConnections();
    }

    public BluetoothUtility getBluetoothUtility() {return bluetoothUtility;}

    /*
     *  Callback listener from state receiver
     */
    private final BluetoothStateReceiver.Callback stateReceiverCallback = new BluetoothStateReceiver.Callback() {

        @Override
        public void onDeviceConnected(BluetoothDevice device)
        {
            // Each forward checks mListener for null, since the constructor stores whatever
            // listener is passed.
            if (mListener != null)
            {
                mListener.onDeviceConnected(device);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device)
        {
            if (mListener != null)
                mListener.onDeviceDisconnected(device);
        }

        @Override
        public void onDiscoveryFinished()
        {
            if (mListener != null)
                mListener.onDiscoveryFinished();
        }

        @Override
        public void onDiscoveryStarted()
        {
            if (mListener != null)
                mListener.onDiscoveryStarted();
        }
    };
}
