/*
 * Calls the service's onStartCommand directly with a series of intents and reads back the global
 * actions that the Robolectric shadow recorded. It checks that each known action maps to exactly
 * one global action, in the order the intents were sent, and that any other input maps to none.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerButtonAccessibilityServiceTest {
    final PowerButtonAccessibilityService service = Robolectric.setupService(PowerButtonAccessibilityService.class);

    /**
     * The shadow's list keeps growing across calls, so its order matches the order of the intents
     * passed in. The flags value 0 and start id 1 are the same for every call.
     */
    List<Integer> performed(Intent... intents)
    {
        for (Intent intent : intents)
            service.onStartCommand(intent, 0, 1);
        return shadowOf(service).getGlobalActionsPerformed();
    }

    @Test
    public void eachActionPerformsItsGlobalAction()
    {
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
                        AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT, AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN),
                performed(new Intent(PowerButtonAccessibilityService.ACTION_DIALOG),
                        new Intent(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN),
                        new Intent(PowerButtonAccessibilityService.ACTION_SCREENSHOT),
                        new Intent(PowerButtonAccessibilityService.ACTION_SPLIT_SCREEN)));
    }

    @Test
    public void nullMissingEmptyOrUnknownActionPerformsNothing()
    {
        // A null intent, one with no action, an empty action and an unknown action must all be
        // ignored without throwing, which leaves the recorded list empty.
        assertEquals(0, performed(null, new Intent(), new Intent(""), new Intent("unknown")).size());
    }
}
