package com.priririx.bluetoothwedge.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.priririx.bluetoothwedge.handlers.BluetoothHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

// klasse met hulpprogrammas zoals verbinding maken met een Bluetooth apparaat
@SuppressLint("MissingPermission") // Bluetooth toegang
public class BluetoothDeviceUtility {

    private static final String TAG = BluetoothDeviceUtility.class.getSimpleName(); // bestandsnaam voor logs
    // Bluetooth seriele poort (SPP) UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Sent as arg2 with every data message, so the handler can tell which device the bytes came
     * from.
     */
    private final int deviceNr; // intern device nummer, om meerdere apparaten te kunnen koppelen
    private BluetoothDevice bluetoothDevice; // het Bluetooth apparaat
    private BluetoothHandler bluetoothHandler; // 'doorgeef' handler
    private ConnectDeviceThread connectThread = null; // voor maken verbinding
    private ConnectedThread connectedThread = null; // voor gemaakte verbinding
    private BluetoothSocket bluetoothSocket = null; // maak verbinding met dit BluetoothSocket

    // constructor met referentie naar bluetoothHandler en een Bluetooth verbinding
    public BluetoothDeviceUtility(BluetoothHandler bluetoothHandler,
                                  int deviceNr,
                                  BluetoothDevice bluetoothDevice) {
        this.bluetoothHandler = bluetoothHandler;
        this.deviceNr = deviceNr;
        this.bluetoothDevice = bluetoothDevice;
    }

    // verbind met het Bluetooth apparaat
    public void connectToDevice(boolean startReading) {
        // Close alle openstaande verbindingen
        disconnectFromDevice();

        // Maak en verbind via een nieuwe ConnectDeviceThread
        connectThread = new ConnectDeviceThread(bluetoothDevice, startReading);
        // The blocking connect runs off the caller's thread. Any earlier connection was closed
        // just before, so one instance has at most one active pair of threads.
        connectThread.start();
    }

    // socket en thread zijn er
    private boolean checkConnectedThread() {
        // sendData and stopReading do nothing unless the socket is connected and a reading thread
        // exists.
        return (bluetoothSocket != null) && (bluetoothSocket.isConnected()) &&
               (connectedThread != null);
    }

    // stop met lezen van gegevens
    public void stopReading() {
        if (checkConnectedThread()) {
            connectedThread.stopReading();
        }
    }

    // koppel van het apparaat af
    public void disconnectFromDevice() {
        // Cancel alle openstaande pogingen om te verbinden
        if (connectThread != null) {
            // Closing the socket makes a blocked connect() or read() in that thread throw, which
            // ends it.
            connectThread.cancel();
            connectThread = null;
        }

        // Cancel alle startende verbindingen
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    // Gegevens naar apparaat sturen
    public void sendData(byte[] data) {
        if (checkConnectedThread()) {
            connectedThread.write(data);
        }
    }

    // Verbinding met apparaat is succesvol
    // start thread met lezen van gegevens
    private void manageConnectedSocket(BluetoothSocket bluetoothSocket, boolean startReading) {
        // Runs on the connect thread, not the caller's thread.
        this.bluetoothSocket = bluetoothSocket;
        connectedThread = new ConnectedThread(bluetoothSocket, startReading);
        connectedThread.start();
    }

    /**
     * Thread voor het maken van een afgehandelde verbinding
     */
    private class ConnectDeviceThread extends Thread {
        private final BluetoothSocket mmSocket;
        private boolean startReading;

        public ConnectDeviceThread(BluetoothDevice device, boolean startReading) {
            // Gebruik een tijdelijke variabele
            BluetoothSocket tmp = null;
            // Also replaces the outer bluetoothDevice with the device passed in.
            bluetoothDevice = device;

            // Maak een Bluetooth socket aan met de UUID
            try {
                // RFCOMM socket for the serial port profile UUID. If creation throws, the socket
                // stays null.
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
            }
            mmSocket = tmp;
            this.startReading = startReading;
        }

        @Override
        public void run() {
            // On failure the handler gets message 201 with no data, the socket is closed and
            // nothing else runs. A socket that could not be created fails the same way.
            if (mmSocket == null) {
                bluetoothHandler.obtainMessage(201).sendToTarget();
                return;
            }
            try {
                // Maak de verbinding
                mmSocket.connect();
            } catch (IOException connectException) {
                // verbinding is niet gelukt, meld dit aan de handler
                bluetoothHandler.obtainMessage(201).sendToTarget();

                // Sluit de socket
                try {
                    mmSocket.close();
                } catch (IOException closeException) {
                }

                return;
            }

            // Verbinding maken is succesvol
            manageConnectedSocket(mmSocket, startReading);
        }

        // stop en sluit de verbinding
        public void cancel() {
            if (mmSocket == null) {
                return;
            }
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Thread om met de verbonden socket mee te werken
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mInputStream;
        private final OutputStream mOutputStream;
        /**
         * Volatile because it is set from the caller's thread and read in run().
         */
        private volatile boolean reading = false;

        public ConnectedThread(BluetoothSocket socket, boolean startReading) {
            // The constructor also stores the socket in the outer bluetoothSocket, which
            // checkConnectedThread reads.
            mmSocket = socket;
            OutputStream tmpOut = null;
            InputStream tmpIn = null;

            // maak de invoer/uitvoer streams
            bluetoothSocket = socket;
            try {
                tmpIn = bluetoothSocket.getInputStream();
                tmpOut = bluetoothSocket.getOutputStream();
            }
            catch (IOException e) {
            }
            mInputStream = tmpIn;
            mOutputStream = tmpOut;
            reading = startReading;
        }

        public void run() {

            try {
                byte[] mmBuffer = new byte[1024]; // buffer voor opgehaalde gegevens
                int mmBufferLength; // lengte gebruikte mmBuffer

                // lees naar de mmBuffer
                while (true) {
                    // read blocks until bytes arrive and returns at most 1024 bytes per call.
                    mmBufferLength = mInputStream.read(mmBuffer);
                    // While reading is false, incoming bytes are still read but discarded, not
                    // queued.
                    if (reading) {
                        // The copy lets the buffer be reused by the next read. The message carries
                        // the byte count in arg1, the device number in arg2 and the copy in obj.
                        byte[] data = Arrays.copyOf(mmBuffer, mmBufferLength);
                        // ontvangen gegevens doorgeven aan de handler
                        bluetoothHandler.obtainMessage(121,
                                mmBufferLength, deviceNr, data)
                                .sendToTarget();
                    }
                }
            } catch (Throwable e) {
                // Any error, including the socket being closed by cancel, ends this thread.
                // Reading again needs a new connectToDevice.
                AppUtils.LogError(TAG, "ConnectedThread", e);
                reading = false;
            }
        }

        // stop met lezen van gegevens
        public void stopReading() {
            reading = false;
        }

        // schrijf gegevens
        public void write(byte[] bytes) {
            // Incoming bytes are ignored during the write. Reading is turned on only after a
            // successful write, even if it was stopped before, and stays off after an IOException.
            reading = false; // stop met lezen van gegevens als we gegevens versturen
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(bytes);
                    reading = true; // herstart met lezen
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // sluit de verbinding
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

}
