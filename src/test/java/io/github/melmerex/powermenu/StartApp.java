/*
 * Builds MainActivity the way the launcher would, then prints its title (marked when the activity
 * is already finishing), every text found in its content view, and the latest toast if one was
 * shown.
 */
package io.github.melmerex.powermenu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Start example, not a test: does the launcher's part (MAIN/LAUNCHER to MainActivity) and prints
 * what came up. The plain test run leaves it out; the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (finished)" : ""));
        // android.R.id.content holds the activity's own layout, so the walk skips the window
        // decoration around it.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the views depth-first in child order and prints each TextView's text. Other leaf views
     * print nothing, and an empty group prints nothing either.
     */
    static void print(View view)
    {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
