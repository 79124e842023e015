/*
 * Accessibility service used only to run global actions. It ignores accessibility events.
 * onStartCommand maps one of four action strings on the starting intent to a performGlobalAction
 * call. MainActivity, the tiles and the widget start it with these actions only after checking
 * that it is enabled in accessibility settings.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

public class PowerButtonAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // NO OPERATION
    }

    @Override
    public void onInterrupt() {
        // NO OPERATION
    }

    /**
     * The lock-screen global action exists only from API 28; below that a lock request does
     * nothing.
     */
    private void performLockScreen()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }

    private void performPowerDialog()
    {
        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
    }

    /**
     * There is no version check here. This action is reached only from SplitScreenTile, and tiles
     * run only on API N and up.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void toggleSplitScreen()
    {
            performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
    }

    private void takeScreenshot()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
    }

    /**
     * These strings are the contract with every startService caller; renaming one means updating
     * each caller that sets it.
     */
    public static final String ACTION_LOCK_SCREEN = "accessibility_service_perform_global_action_lock_screen";
    public static final String ACTION_SCREENSHOT = "accessibility_service_perform_global_action_screenshot";
    public static final String ACTION_DIALOG = "accessibility_service_perform_global_action_power_dialog";
    public static final String ACTION_SPLIT_SCREEN = "accessibility_service_perform_global_action_ss";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or empty action goes straight to super, as does any unmatched
        // action, so nothing is performed.
        if (intent != null && intent.getAction() != null && !TextUtils.isEmpty(intent.getAction()))
        {
            if (TextUtils.equals(ACTION_DIALOG, intent.getAction()))
                performPowerDialog();
            else if (TextUtils.equals(ACTION_LOCK_SCREEN, intent.getAction()))
                performLockScreen();
            else if (TextUtils.equals(ACTION_SCREENSHOT, intent.getAction()))
                takeScreenshot();
            else if (TextUtils.equals(ACTION_SPLIT_SCREEN, intent.getAction()))
                toggleSplitScreen();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
