/*
 * Home screen widget that locks the screen on tap. onUpdate binds each widget instance to a
 * broadcast PendingIntent that targets this receiver with the myOnClickTag action. onReceive
 * handles that tap: with the service enabled it starts PowerButtonAccessibilityService with the
 * lock action; with the service off it shows a toast and opens MainActivity.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.List;

public class Screenlock extends AppWidgetProvider {
    /**
     * Same check as ServiceUtils: true only when the enabled list holds this package's
     * PowerButtonAccessibilityService.
     */
    public static boolean isAccessibilityServiceEnabled(Context context)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null)
        {
            List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            for (AccessibilityServiceInfo enabledService : enabledAccessibilityServiceList)
            {
                ServiceInfo enabledServiceInfo = enabledService.getResolveInfo().serviceInfo;
                if (enabledServiceInfo.packageName.equals(context.getPackageName()) && enabledServiceInfo.name.equals(PowerButtonAccessibilityService.class.getName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * The explicit component means only this receiver gets the click. With request code 0 and the
     * same action, every widget instance resolves to one shared PendingIntent.
     */
    protected PendingIntent createClickIntent(Context context, String action) {
        Intent i = new Intent(context, Screenlock.class);
        i.setAction(action);
        return PendingIntent.getBroadcast(context, 0, i, 0);
    }


    /**
     * Rebuilds the widget's views from the layout on every update and binds the tap on the
     * screenlock view.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.screenlock_widget);
        views.setOnClickPendingIntent(R.id.screenlock, createClickIntent(context, "myOnClickTag"));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    void logException(Exception e)
    {
        Log.e(Screenlock.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : e.toString());
    }

    void showPermissionToast(Context ctx)
    {
        Toast.makeText(ctx.getApplicationContext(),
                "Предоставьте разрешение службе \"Power Menu\" и заново откройте приложение.\nВиджету требуется разрешение для блокировки экрана.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Calling super first lets AppWidgetProvider still dispatch the standard widget
        // broadcasts, such as updates, to onUpdate.
        super.onReceive(context, intent);
        // Only a click locks the screen, or, while the service is off, shows the toast and opens
        // MainActivity; other widget broadcasts do nothing more here.
        if (isAccessibilityServiceEnabled(context))
        {
            if ("myOnClickTag".equals(intent.getAction()))
            {
                try
                {
                    Intent si = new Intent(context, PowerButtonAccessibilityService.class);
                    si.setAction(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN);
                    context.startService(si);
                }
                catch (Exception e)
                {
                    // A start failure only logs and shows the widget's toast; MainActivity is not
                    // opened on this path.
                    logException(e);
                    showPermissionToast(context);
                }
            }
        }
        else if ("myOnClickTag".equals(intent.getAction()))
        {
            Toast.makeText(context,
                    "Предоставьте разрешение службе \"Power Menu\" и заново откройте приложение.\nРазрешение требуется для блокировки экрана.",
                    Toast.LENGTH_LONG).show();
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK replaces
            // any existing task of the app.
            context.startActivity(new Intent(context.getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // perform for each instance of the widget
        for (int appWidgetId : appWidgetIds) {
            // Each id in the array is updated separately; an empty array does nothing.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
