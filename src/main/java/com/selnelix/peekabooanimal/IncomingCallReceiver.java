/*
 * Raises a static flag each time a phone-state broadcast arrives, whatever the call state.
 * CoverFlowActivity clears the flag to 0 in onResume. Nothing is read back from the broadcast
 * itself.
 */
package com.selnelix.peekabooanimal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCallReceiver extends BroadcastReceiver {
    public static int phoneStateChanged = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The flag is set before either state check, so every broadcast leaves it at 1, idle calls
        // included; the ringing branch only adds a log line.
        phoneStateChanged = 1;
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Log.i("initial call state ", "" + telephonyManager.getCallState());
            phoneStateChanged = 1;
        }
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            phoneStateChanged = 1;
        }

    }
}
