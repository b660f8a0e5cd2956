/*
 * Declares Java methods whose bodies live in a native library, which the static block loads once
 * when the class initializes, before any method can run.
 */
package com.minovel.BL;

import android.content.Context;
import android.telephony.TelephonyManager;

public class BLCardAPI {
    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("AndroidBLCard");
    }
    
    public native int BLKernalInit(String strAppID, String strAppKey,
       String strLen, int nEngineFlag, int nLogFlag, TelephonyManager tm, Context cx);
    public native void BLKernalUnInit();
    public native int BLRecognizePhoto(byte[] data, int length, int[] w_h,
        int[] nImageCutRect);
    public native int BLDetectLine(byte[] data, int length, int width,
            int[] isVertical, int[] nRect);
    public native String BLGetResult(int nKeyID);
    public native int BLSaveRecogImage(String sPath);
    
}
