/*
 * Quick Settings tile that toggles split screen. A click broadcasts the close-dialogs intent and
 * then at once starts PowerButtonAccessibilityService with the split-screen action. When the
 * service is disabled or can't be started, it opens MainActivity with the panel collapsed. The
 * tile always shows as inactive.
 */
package io.github.melmerex.powermenu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;

@TargetApi(Build.VERSION_CODES.N)
public class SplitScreenTile extends BaseTile {
    private void dismissThenToggleSplit()
    {
        // Dialogs are closed before the request, with no delay, unlike the screenshot tile's 1500
        // ms wait.
        sendCloseDialogs();
        toggleSplitScreen();
    }
    private void toggleSplitScreen()
    {
        // A start failure and a disabled service both open the app, which shows the permission
        // screen when needed.
        if (isServiceEnabled())
        {
            try
            {
                startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_SPLIT_SCREEN));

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
        if (getQsTile() != null) {
            Tile qsTile = getQsTile();
            qsTile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_baseline_border_horizontal_24));
            qsTile.setLabel(getString(R.string.splitscreen_tile_label));
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        dismissThenToggleSplit();
        super.onClick();
    }
}
