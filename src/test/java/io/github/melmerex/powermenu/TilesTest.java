/*
 * Exercises the quick-settings tiles as Robolectric services. Each tile is set up, told the panel
 * is listening and clicked, and then its label and the service or activity it started are checked.
 * Three tiles start their action at once. The screenshot tile first broadcasts a
 * close-system-dialogs intent and starts its action only after a delay. With the service off,
 * every tile opens MainActivity instead.
 */
package io.github.melmerex.powermenu;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {
    final Application app = RuntimeEnvironment.getApplication();

    BaseTile clickedTile(Class<? extends BaseTile> type)
    {
        // onStartListening is called before onClick, the same order the system uses when the panel
        // opens, and the label is read only afterwards.
        BaseTile tile = Robolectric.setupService(type);
        tile.onStartListening();
        tile.onClick();
        return tile;
    }

    void assertTile(Class<? extends BaseTile> type, int label, String action)
    {
        BaseTile tile = clickedTile(type);
        // The label resource is resolved through the application, so the comparison uses the same
        // text the tile was given.
        assertEquals(app.getString(label), tile.getQsTile().getLabel().toString());
        assertEquals(action, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void eachTileShowsItsLabelAndStartsItsOwnAction()
    {
        AccessibilityState.enablePowerMenu();
        assertTile(SystemPowerDialogTile.class, R.string.system_power_dialog_tile_label, PowerButtonAccessibilityService.ACTION_DIALOG);
        assertTile(SplitScreenTile.class, R.string.splitscreen_tile_label, PowerButtonAccessibilityService.ACTION_SPLIT_SCREEN);
        assertTile(SleepTile.class, R.string.sleep_tile_label, PowerButtonAccessibilityService.ACTION_LOCK_SCREEN);
    }

    @Test
    public void screenshotWaitsForThePanelToClose()
    {
        AccessibilityState.enablePowerMenu();
        BaseTile tile = clickedTile(ScreenshotTile.class);
        assertEquals(app.getString(R.string.screenshot_tile_label), tile.getQsTile().getLabel().toString());
        // The first broadcast must be the request to close the panel, sent before any service
        // start.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // At 1499 ms after the click nothing has started yet. One more millisecond reaches 1500 ms
        // and the screenshot action starts, which pins the delay to exactly 1500 ms.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(PowerButtonAccessibilityService.ACTION_SCREENSHOT, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void tilesWithServiceOffOpenMainActivity()
    {
        // These three tiles fall back to MainActivity at once, so no looper idling is needed
        // between clicks.
        for (Class<? extends BaseTile> type : java.util.Arrays.asList(SystemPowerDialogTile.class, SplitScreenTile.class, SleepTile.class))
        {
            clickedTile(type);
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        clickedTile(ScreenshotTile.class);
        // The screenshot tile still waits its full 1500 ms before falling back, and it never
        // starts a service.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
