/*
 * Drives MainActivity through Robolectric with launcher and shortcut intents, with the
 * accessibility service either reported enabled or not, and checks which path the activity takes.
 * With the service off, the activity stays open on a permission screen. With it on, the activity
 * starts the service with an action and finishes without showing that screen. Results are read
 * from the shadow application's queues of started activities and services and from the latest
 * toast.
 */
package io.github.melmerex.powermenu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Intent action that moves the activity from requesting the power dialog to requesting the
     * lock screen.
     */
    static final String SHORTCUT = "io.github.sampleuser.powermenu.Notifications.Shortcut";

    final Application app = RuntimeEnvironment.getApplication();

    MainActivity launch(Intent intent)
    {
        // setup() runs create, start, resume and the visible step, so whatever the activity
        // decides in those callbacks has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Intent launcherIntent()
    {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherWithServiceOffShowsPermissionScreenWhoseButtonOpensSettings()
    {
        MainActivity activity = launch(launcherIntent());

        // The expected title and list text are the app's own strings, so these checks follow any
        // change to its resources.
        assertEquals("Требуется разрешение", activity.getTitle().toString());
        TextView qto = activity.findViewById(R.id.qto);
        assertTrue(qto.getText().toString().endsWith("\n- Снимок экрана\n- Блокировка экрана"));
        activity.findViewById(R.id.mi).performClick();
        assertFalse(activity.isFinishing());

        // This button is expected to show a toast, send the user to accessibility settings and
        // close the activity.
        activity.findViewById(R.id.ea).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("меню питания"));
        // Only the settings screen is started here, and the service queue stays empty.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());

        // After the permission screen has been shown, all four tile components are expected to be
        // enabled in the package manager.
        for (Class<?> tile : new Class<?>[] {SystemPowerDialogTile.class, SplitScreenTile.class, SleepTile.class, ScreenshotTile.class})
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, tile)));
    }

    @Test
    public void launcherWithServiceOnRequestsPowerDialogAndCloses()
    {
        AccessibilityState.enablePowerMenu();
        MainActivity activity = launch(launcherIntent());

        assertNull(activity.findViewById(R.id.qto));
        // The launcher path asks for the power dialog, not the lock screen.
        assertEquals(PowerButtonAccessibilityService.ACTION_DIALOG, shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameServiceNameFromAnotherPackageDoesNotCount()
    {
        // A service with the right class name but another package must count as off: the
        // permission screen appears and no service starts.
        AccessibilityState.enable("other.app", PowerButtonAccessibilityService.class.getName());
        MainActivity activity = launch(launcherIntent());

        assertNotNull(activity.findViewById(R.id.qto));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shortcutWithServiceOnLocksScreenWithoutLayout()
    {
        AccessibilityState.enablePowerMenu();
        MainActivity activity = launch(new Intent(SHORTCUT));

        assertEquals(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN, shadowOf(app).getNextStartedService().getAction());
        assertNull(activity.findViewById(R.id.qto));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutWithServiceOffShowsLockToastAndPermissionScreen()
    {
        MainActivity activity = launch(new Intent(SHORTCUT));

        // The toast names the lock action that could not run, and the activity stays open on the
        // permission screen instead of finishing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("блокировки экрана"));
        assertNotNull(activity.findViewById(R.id.qto));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());
    }
}
