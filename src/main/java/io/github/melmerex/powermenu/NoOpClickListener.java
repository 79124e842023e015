/*
 * Click listener for the mi view of MainActivity's permission screen; it keeps a reference to the
 * activity, but a click does nothing.
 */
package io.github.melmerex.powermenu;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MainActivity activity;

    NoOpClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // NO OPERATION
    }

}
