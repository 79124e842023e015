/*
 * Tests the screen-lock home-screen widget through Robolectric's fake widget manager. Widgets are
 * created from the Screenlock provider and its layout, and the test clicks the view with id
 * screenlock in each rendered instance. With the service on, a click starts the lock-screen
 * action. With it off, the click shows a toast and starts MainActivity in a fresh task.
 */
package io.github.melmerex.powermenu;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenlockTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    void click(int widgetId)
    {
        // The effects of the click are queued on the main looper, so idling it runs them before
        // the test inspects the toast and the start queues.
        widgets.getViewFor(widgetId).findViewById(R.id.screenlock).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyInstanceLocksTheScreenOnClick()
    {
        AccessibilityState.enablePowerMenu();
        // Two instances check that the click is wired for every widget id, not just the first.
        int[] ids = widgets.createWidgets(Screenlock.class, R.layout.screenlock_widget, 2);

        for (int id : ids)
        {
            assertNotNull(widgets.getViewFor(id).findViewById(R.id.screenlock));
            click(id);
            assertEquals(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN, shadowOf(app).getNextStartedService().getAction());
        }
    }

    @Test
    public void clickWithServiceOffOpensMainActivityInNewTask()
    {
        int id = widgets.createWidgets(Screenlock.class, R.layout.screenlock_widget, 1)[0];
        // An explicit update broadcast for this id must have no visible effect, with no toast and
        // no activity start. Only the click acts.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Screenlock.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(id);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("блокировки экрана"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Only these two flag bits are compared, so other flags on the intent don't matter.
        // NEW_TASK is required when an activity is started from outside an activity context.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
