/*
 * Collects incoming bytes for one device as text and detects repeated reads. Each addReadData call
 * first drops the buffer if the gap since the previous chunk exceeds readTimeout milliseconds,
 * then appends, then forgets the last completed read once duplicateTimeout has passed.
 * checkDuplicateRead both tests a completed read and records it.
 */
package com.priririx.bluetoothwedge.models;

import java.util.Date;

public class ReadDataByDevice {
    private static final String TAG = "ReadDataByDevice";

    private final int deviceNr;
    private String readData;
    private long lastReadDataTimeStamp = 0;
    private String previousCompletedReadData = "";
    private long previousCompletedReadDataTimeStamp = 0;


    public ReadDataByDevice(int deviceNr) {
        this.deviceNr = deviceNr;
        readData = "";
    }

    public int getDeviceNr() {
        return deviceNr;
    }

    public void addReadData(byte byteData[], int readTimeout, int duplicateTimeout) {
        resetLastReadDataIfTimeElapsed(readTimeout);
        readData += new String(byteData);
        resetPreviousCompletedReadIfTimeElapsed(duplicateTimeout);
    }

    private void resetLastReadDataIfTimeElapsed(int readTimeout) {
        long readTimeoutTimeStamp = new Date().getTime() - readTimeout;
        // Example: readTimeout 500, previous chunk at t=1000, new chunk at t=1600. Since 1000 <
        // 1100, the stale partial text is dropped. The first call also clears the buffer, because
        // the stamp starts at 0.
        if (lastReadDataTimeStamp < readTimeoutTimeStamp) {
            readData = "";
        }
        lastReadDataTimeStamp = new Date().getTime();
    }

    private void resetPreviousCompletedReadIfTimeElapsed(int duplicateTimeout) {
        // A stamp of 0 means no completed read is remembered.
        if (previousCompletedReadDataTimeStamp > 0) {
            long duplicateTimeoutTimeStamp = new Date().getTime() - duplicateTimeout;
            if (previousCompletedReadDataTimeStamp < duplicateTimeoutTimeStamp) {
                previousCompletedReadDataTimeStamp = 0;
                previousCompletedReadData = "";
            }
        }
    }

    public String getReadData() {
        return readData;
    }

    public void clearReadData() {
        readData = "";
    }

    public boolean checkDuplicateRead(String currentReadData) {
        // Returns true only for a non-empty match while a read is remembered. A duplicate does not
        // refresh the stamp, so the window runs from the first occurrence. Otherwise this read and
        // the current time are recorded.
        if (previousCompletedReadDataTimeStamp > 0 && !previousCompletedReadData.equals("") && previousCompletedReadData.equals(currentReadData)) {
            return true;
        }
        previousCompletedReadDataTimeStamp = new Date().getTime();
        previousCompletedReadData = currentReadData;
        return false;
    }
}
