/*
 * Click handler for the ea view of MainActivity's permission screen. It triggers the power dialog,
 * which opens accessibility settings while the service is still off, then finishes the activity.
 */
package io.github.melmerex.powermenu;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    ShowDialogClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.triggerPowerDialog();
        activity.finish();
    }
}
