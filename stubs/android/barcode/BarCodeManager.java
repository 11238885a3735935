// Stand-in for the Nautiz X9's "barcode" system service; the real one comes with the device.
package android.barcode;

import android.util.Log;

public class BarCodeManager {
    public void open() { Log.i("BarCodeManager", "open"); }

    public void trigger(boolean on) { Log.i("BarCodeManager", "trigger " + on); }

    public void close() { Log.i("BarCodeManager", "close"); }
}
