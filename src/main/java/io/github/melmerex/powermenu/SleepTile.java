/*
 * Quick Settings tile that locks the screen. Unlike the other tiles, a click doesn't close system
 * dialogs first. It starts PowerButtonAccessibilityService with the lock action, or opens
 * MainActivity collapsed when the service is disabled or can't be started.
 */
package io.github.melmerex.powermenu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;

@TargetApi(Build.VERSION_CODES.N)
public class SleepTile extends BaseTile {
    private void lockScreen()
    {
        // Checks the service first; opening the app collapsed lets MainActivity show the
        // permission screen.
        if (isServiceEnabled())
        {
            try
            {
                startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN));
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
        // The tile is null while not bound. The state stays inactive, since locking has no on or
        // off state to show.
        if (getQsTile() != null) {
            Tile qsTile = getQsTile();
            qsTile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_baseline_lock_24));
            qsTile.setLabel(getString(R.string.sleep_tile_label));
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        lockScreen();
        super.onClick();
    }
}
