package com.priririx.bluetoothwedge.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priririx.bluetoothwedge.MainActivity;
import com.priririx.bluetoothwedge.enums.PEAppScanAction;
import com.priririx.bluetoothwedge.utils.AppUtils;

/**
 * Receives the commands of the PE app and hands them to MainActivity. Android passes the Activity
 * that registered this receiver as the context; a delivery with any other context is ignored.
 */
public class PEAppScanBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context instanceof MainActivity))
            return;

        PEAppScanAction action = PEAppScanAction.valueOf(
                intent.getIntExtra(AppUtils.PE_APP_SCANBC_ACTION, PEAppScanAction.NONE.getValue()));
        String scannerType = intent.getStringExtra(AppUtils.PE_APP_SCANBC_SCANNER_TYPE);

        ((MainActivity) context).bluetoothActionReceived(action, scannerType);
    }
}
