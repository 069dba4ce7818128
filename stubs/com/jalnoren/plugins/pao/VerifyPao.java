/*
 * Stand-in for the accessor of the parents' verification plug-in, which is not part of this
 * project: it logs what it was asked to verify.
 */
package com.jalnoren.plugins.pao;

import android.util.Log;

public class VerifyPao {
    public static void showVerify(int verifyType, int requestCode, String from) {
        Log.i("VerifyPao", "showVerify " + verifyType + " " + requestCode + " " + from);
    }
}
