/*
 * Quick Settings tile that opens the system power dialog. A click closes system dialogs, then
 * starts PowerButtonAccessibilityService with the dialog action. When the service is disabled or
 * fails to start, it opens MainActivity with the panel collapsed. The tile's icon and label are
 * refreshed on add and on each listen, and the tile stays inactive.
 */
package io.github.melmerex.powermenu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;

@TargetApi(Build.VERSION_CODES.N)
public class SystemPowerDialogTile extends BaseTile {
    private void dismissThenPowerDialog()
    {
        // Closing dialogs runs first; its errors are only logged, so the power dialog request is
        // still made.
        sendCloseDialogs();
        powerDialog();
    }

    private void powerDialog()
    {
        // With the service off, the app opens collapsed, and MainActivity shows the permission
        // screen because the check fails there too.
        if (isServiceEnabled())
        {
            try
            {
                startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_DIALOG));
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
            qsTile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_baseline_power_settings_new_24));
            qsTile.setLabel(getString(R.string.system_power_dialog_tile_label));
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        dismissThenPowerDialog();
        super.onClick();
    }
}
