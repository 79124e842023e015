/*
 * Fakes the accessibility manager's list of enabled services so tests can put the app into the
 * service-on state before a component under test checks it. enable builds a ResolveInfo that
 * carries the given package and class, stores it inside an AccessibilityServiceInfo, and installs
 * that as the shadow manager's enabled list. enablePowerMenu points it at this app's own service,
 * so call it before launching the activity, tile or widget being tested.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: makes the system report one enabled accessibility service, as the settings screen
 * does once the user turns a service on.
 */
final class AccessibilityState {
    private AccessibilityState() {}

    static void enable(String packageName, String className)
    {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = packageName;
        resolveInfo.serviceInfo.name = className;
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Reflection puts the resolve info into the private field that the service's package and
        // class are read back from.
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        // This replaces the whole enabled list, so after any call exactly one service is reported
        // as enabled.
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    static void enablePowerMenu()
    {
        enable(RuntimeEnvironment.getApplication().getPackageName(), PowerButtonAccessibilityService.class.getName());
    }
}
