// Stand-in for the carrier billing SDK's phone lookup: it reads the device's TelephonyManager.
package com.telnerix.android.engine.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ZongPhoneManager {
    private static final ZongPhoneManager instance = new ZongPhoneManager();

    public static ZongPhoneManager getInstance() {
        return instance;
    }

    public static class PhoneState {
        private final String simOp, msisdn;

        PhoneState(String simOp, String msisdn) {
            this.simOp = simOp;
            this.msisdn = msisdn;
        }

        public String getSimOp() { return simOp; }

        public String getMsisdn() { return msisdn; }
    }

    public PhoneState getPhoneState(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new PhoneState(telephony.getSimOperator(), telephony.getLine1Number());
    }
}
