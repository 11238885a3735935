/*
 * Robolectric tests for the status screen and the key-event accessibility service. Each test gets
 * one set-up activity shared by the helpers. Status checks swap the enabled accessibility service
 * list and cycle pause and resume. Scanner checks register a "barcode" system service, send one
 * key event to a fresh service and compare the logged scanner calls, in order, with an expected
 * string.
 */
package com.dortarix.headsettrigger;

import static android.accessibilityservice.AccessibilityServiceInfo.*;
import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.*;
import android.barcode.BarCodeManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.*;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTriggerTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Enables exactly one service, given as a flattened package/class name, then checks both the
     * status text and its color.
     */
    private void assertStatusWhenEnabled(String serviceId, String status, int color) {
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        service.setComponentName(ComponentName.unflattenFromString(serviceId));
        shadowOf(activity.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(Arrays.asList(service));
        // The test relies on the activity re-reading the enabled list when it resumes.
        controller.pause().resume();
        TextView textView = activity.findViewById(R.id.textViewStatus);
        assertEquals(status, textView.getText().toString());
        assertEquals(activity.getColor(color), textView.getCurrentTextColor());
    }

    @Test
    public void statusShowsWhetherThisServiceIsEnabled() {
        // Only another package's service is enabled, so this app must report Disabled.
        assertStatusWhenEnabled("com.other/.Service", "Disabled", R.color.colorDanger);
        assertStatusWhenEnabled("com.dortarix.headsettrigger/.KeyEventAccessibilityService", "Enabled", R.color.colorSuccess);
    }

    @Test
    public void buttonsOpenAccessibilitySettings() {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.textViewStatus).getParent();
        String[] words = {"Enable", "Disable"};
        for (int i = 0; i < 2; i++) {
            // Children 1 and 2 of the status text's parent are clicked in turn and paired with
            // "Enable" and "Disable" from words.
            layout.getChildAt(i + 1).performClick();
            assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(words[i] + " the \"Headset button scan\" service and return to the app", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Joins the logged calls with ";" in call order, e.g. "open;trigger true;close;" for three
     * calls, or "" when none are made.
     */
    private String scannerCalls(String model, int action, int keyCode) {
        ShadowBuild.setModel(model);
        shadowOf(activity.getApplication()).setSystemService("barcode", new BarCodeManager());
        // Clearing first keeps earlier calls in the same test out of the result.
        ShadowLog.clear();
        Robolectric.setupService(KeyEventAccessibilityService.class).onKeyEvent(new KeyEvent(action, keyCode));
        String calls = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("ScannerInterface|BarCodeManager")) calls += item.msg + ";";
        }
        return calls;
    }

    @Test
    public void headsetReleaseStartsScan() throws Exception {
        Intent intent = new Intent(AccessibilityService.SERVICE_INTERFACE);
        // Reads the first service that answers the accessibility intent, with its manifest
        // meta-data, so the capability and flags come from the declared config.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo(activity.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0), activity);
        assertEquals(CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS, info.getCapabilities());
        assertEquals(FLAG_REQUEST_FILTER_KEY_EVENTS, info.flags);
        // The models expect different sequences: X2 opens, sets output mode 0 and starts a scan,
        // while X9 opens, triggers and closes.
        assertEquals("open;setOutputMode 0;scan_start;", scannerCalls("NAUTIZ_X2", ACTION_UP, KEYCODE_HEADSETHOOK));
        assertEquals("open;trigger true;close;", scannerCalls("Nautiz_X9", ACTION_UP, KEYCODE_HEADSETHOOK));
    }

    @Test
    public void pressOtherKeyOrOtherModelDriveNothing() {
        // A key press (down), another key, and a model name that differs only in case must each
        // make no calls.
        assertEquals("", scannerCalls("Nautiz_X9", ACTION_DOWN, KEYCODE_HEADSETHOOK));
        assertEquals("", scannerCalls("Nautiz_X9", ACTION_UP, KEYCODE_VOLUME_UP));
        assertEquals("", scannerCalls("nautiz_x9", ACTION_UP, KEYCODE_HEADSETHOOK));
    }
}
