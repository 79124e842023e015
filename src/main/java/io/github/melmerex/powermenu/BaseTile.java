/*
 * Shared base for the Quick Settings tiles. A subclass sets its tile's icon, label and state in
 * updateTileState, which runs when the tile is added and each time the panel starts listening. On
 * click, a subclass forwards an action to PowerButtonAccessibilityService, or opens MainActivity
 * with the panel collapsed when that can't be done.
 */
package io.github.melmerex.powermenu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.N)
abstract class BaseTile extends TileService {

    void logException(Exception e)
    {
        // Falls back to toString when the exception has no message, so the log line is never just
        // "null".
        Log.e(getClass().getSimpleName(), e.getMessage() != null ? e.getMessage() : e.toString());
    }

    boolean isServiceEnabled()
    {
        return ServiceUtils.isAccessibilityServiceEnabled(this);
    }

    void sendCloseDialogs()
    {
        // A failed broadcast is only logged, so the tile still goes on to its own action after
        // this call.
        try
        {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        catch (Exception e)
        {
            logException(e);
        }
    }

    void openAppCollapsed()
    {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAndCollapse(i);
    }

    void openAppCollapsedAgain()
    {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAndCollapse(i);
    }

    abstract protected void updateTileState();

    @Override
    public void onStartListening() {
        updateTileState();
        super.onStartListening();
    }

    @Override
    public void onTileAdded() {
        updateTileState();
        super.onTileAdded();
    }
}
