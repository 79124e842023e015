/*
 * Quick Settings tile that takes a screenshot. A click closes system dialogs, waits 1500 ms
 * through ScreenshotDelayTask, then asks PowerButtonAccessibilityService for the screenshot
 * action. When the service is off or can't be started, it opens MainActivity with the panel
 * collapsed instead.
 */
package io.github.melmerex.powermenu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.service.quicksettings.Tile;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenshotTile extends BaseTile {
    private void dismissThenScreenshot()
    {
        // A Handler created with no arguments uses the calling thread's looper, here that of
        // onClick, so the delayed screenshot runs on that same thread.
        sendCloseDialogs();
        // wait for the panel to close before capturing
        new Handler().postDelayed(new ScreenshotDelayTask(this), 1500);
    }

    /**
     * Package-private so ScreenshotDelayTask can call it. With the service off it opens the app,
     * which shows the permission screen.
     */
    final void takeScreenshot()
    {
        if (isServiceEnabled())
        {
            try
            {
                startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_SCREENSHOT));
            }
            catch (Exception e)
            {
                logException(e);
                openAppCollapsedAgain();
            }
        }
        else
            openAppCollapsed();
    }

    @Override
    protected void updateTileState() {
        // getQsTile is null while the tile isn't bound. The state is always inactive because the
        // tile has no on or off setting.
        if (getQsTile() != null) {
            Tile qsTile = getQsTile();
            qsTile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_screenshot_white_24dp));
            qsTile.setLabel(getString(R.string.screenshot_tile_label));
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        dismissThenScreenshot();
        super.onClick();
    }
}
