/*
 * Static helpers for the tiles and MainActivity. One sets a component's enabled state in the
 * package manager. The other reports whether this app's PowerButtonAccessibilityService is among
 * the enabled accessibility services.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class ServiceUtils {
    public static void setTileEnabled(Context context, ComponentName component, boolean isEnabled)
    {
        // True maps to ENABLED and false to DISABLED, not to the manifest default. DONT_KILL_APP
        // keeps the running process alive while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(component, isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    /**
     * FEEDBACK_ALL_MASK lists enabled services of any feedback type, and both package and class
     * name must match. A null manager or an empty list returns false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null)
        {
            List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (AccessibilityServiceInfo enabledService : enabledAccessibilityServiceList)
            {
                ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
                if (enabledServiceInfo.packageName.equals(context.getPackageName()) && enabledServiceInfo.name.equals(PowerButtonAccessibilityService.class.getName()))
                    return true;
            }
        }
        return false;
    }

}
