package com.selnelix.peekabooanimal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCallReceiver extends BroadcastReceiver {
    public static int i = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        i = 1;
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Log.i("initial call state ", "" + telephonyManager.getCallState());
            i = 1;
        }
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            i = 1;
        }

    }
}
