/*
 * Runs as an accessibility service that watches key events. Releasing the headset hook button
 * calls triggerScanner, which picks a scanner path from Build.MODEL. Every event is still passed
 * to the base handler.
 */
package com.dortarix.headsettrigger;

import android.accessibilityservice.AccessibilityService;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class KeyEventAccessibilityService extends AccessibilityService {
    private static final String TAG = "KeyEventAccessibility";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) { }

    @Override
    public void onInterrupt() { }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.i(TAG, "onKeyEvent: " + event);
        // Only ACTION_UP goes on, so one press-and-release fires the scanner once rather than on
        // both its down and up events.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return super.onKeyEvent(event);
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            triggerScanner(this);
            return super.onKeyEvent(event);
        }
        return super.onKeyEvent(event);
    }

    public static void triggerScanner(Context context) {
        // Exact, case-sensitive model match; one model is accepted under two spellings, and any
        // other model does nothing.
        if (Build.MODEL.equals("NAUTIZ_X2") || Build.MODEL.equals("Nautiz X2")) {
            final ScannerInterface scanner = new ScannerInterface(context);
            scanner.open();
            scanner.setOutputMode(0);
            scanner.scan_start();
        } else if (Build.MODEL.equals("Nautiz_X9")) {
            // The service is fetched by string name, then opened, triggered and closed within this
            // call, so no handle outlives a key press.
            BarCodeManager barCodeManager = (BarCodeManager) context.getSystemService("barcode");
            barCodeManager.open();
            barCodeManager.trigger(true);
            barCodeManager.close();
        }
    }
}
