// Stand-in for the Nautiz X2's scanner class; the real one comes with the device.
package com.dortarix.headsettrigger;

import android.content.Context;
import android.util.Log;

public class ScannerInterface {
    public ScannerInterface(Context context) { }

    public void open() { Log.i("ScannerInterface", "open"); }

    public void setOutputMode(int mode) { Log.i("ScannerInterface", "setOutputMode " + mode); }

    public void scan_start() { Log.i("ScannerInterface", "scan_start"); }
}
