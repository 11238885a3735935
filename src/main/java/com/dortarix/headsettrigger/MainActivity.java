/*
 * Shows whether the app's key-event accessibility service is enabled, and sends the user to the
 * system accessibility settings to switch it on or off. The status label is refreshed in onResume,
 * so coming back from the settings screen shows the new state. isAccessibilityEnabled builds the
 * expected service id with getServiceClassPath and searches the enabled services for it.
 */
package com.dortarix.headsettrigger;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate, because the setting is changed in
        // another screen while this activity is paused.
        setState(isAccessibilityEnabled(this));
    }

    /**
     * Both handlers open the same settings screen; only the toast wording differs.
     */
    public void onEnableClick(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
        String message = String.format("Enable the \"%s\" service and return to the app", getString(R.string.accessibility_keyevent_label));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onDisableClick(View view) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
        String message = String.format("Disable the \"%s\" service and return to the app", getString(R.string.accessibility_keyevent_label));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Relies on textViewStatus existing in activity_main, which onCreate sets before any onResume.
     */
    private void setState(boolean state) {
        final TextView textView = findViewById(R.id.textViewStatus);
        if (state) {
            textView.setTextColor(getResources().getColor(R.color.colorSuccess));
            textView.setText("Enabled");
        }
        else {
            textView.setTextColor(getResources().getColor(R.color.colorDanger));
            textView.setText("Disabled");
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // The package name is fixed text here, so the id matches only while the service class
        // stays in that package.
        String serviceId = getServiceClassPath("com.dortarix.headsettrigger", KeyEventAccessibilityService.class.getCanonicalName());
        // FEEDBACK_ALL_MASK returns enabled services of every feedback type, so the check does not
        // depend on which type the service declares.
        List<AccessibilityServiceInfo> enabledServices = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service: enabledServices) {
            // Returns on the first match; an empty list skips the loop and gives false.
            if (serviceId.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the short id form: package com.dortarix.headsettrigger with class
     * com.dortarix.headsettrigger.KeyEventAccessibilityService gives
     * com.dortarix.headsettrigger/.KeyEventAccessibilityService. A class outside the package
     * keeps its full name after the slash.
     */
    public static String getServiceClassPath(String packageName, String className) {
        // The package is cut without its following dot, so the remainder starts with a dot, which
        // marks the name as relative to the package.
        if (className.startsWith(packageName)) {
            className = className.substring(packageName.length());
        }
        return packageName + '/' + className;
    }
}
