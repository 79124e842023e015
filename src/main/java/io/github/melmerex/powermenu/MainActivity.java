/*
 * Entry activity that either hands work to the accessibility service or shows a permission screen.
 * onCreate reads the launch intent. The shortcut action asks the service to lock the screen and
 * finishes without UI. Any other launch shows content: with the service enabled it triggers the
 * power dialog and finishes; otherwise it inflates the permission layout, whose ea view does the
 * same through ShowDialogClickListener. Every launch also enables the tile components that the
 * running API level supports.
 */
package io.github.melmerex.powermenu;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MainActivity extends Activity {
    /**
     * Defaults to true. onCreate sets it false only on the shortcut path with the service enabled,
     * and then the activity finishes without a layout.
     */
    boolean showContent = true;

	/**
	 * Walks the enabled accessibility services of every feedback type and needs both this package
	 * and the service class name to match, so a same-named class in another app doesn't count; a
	 * null manager or an empty list gives false. The check is the same as in ServiceUtils.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(ACCESSIBILITY_SERVICE);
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
     * With the service enabled, asks it for the global power dialog, and a failure to start it is
     * logged and shown as a toast. With the service off, sends the user to accessibility settings
     * instead.
     */
    final void triggerPowerDialog()
    {
        if (isServiceEnabled())
        {
            try
            {
                startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_DIALOG));
            }
            catch (Exception e)
            {
                logException(e);
                showPermissionToast();
            }
        }
        else
            requestAccessibilityPermission();
    }

    void logException(Exception e)
    {
        Log.e(MainActivity.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : e.toString());
    }

    boolean isServiceEnabled()
    {
        return isAccessibilityServiceEnabled(this);
    }

    /**
     * Shows the toast first, then opens the system accessibility settings screen where the service
     * can be switched on.
     */
    void requestAccessibilityPermission() {
        Toast.makeText(this,
                "Предоставьте разрешение службе \"Power Menu\" и заново откройте приложение.\nРазрешение требуется для отображения меню питания.",
                Toast.LENGTH_LONG).show();
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    void showPermissionToast()
    {
        Toast.makeText(this,
                "Предоставьте разрешение службе \"Power Menu\" и заново откройте приложение.\nРазрешение требуется для отображения меню питания.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No intent or no action keeps showContent true; an action other than the shortcut one
        // also leaves it at its default true.
        if(getIntent()==null||getIntent().getAction()==null) {
            showContent=true;
        }
        else if(getIntent().getAction().equals("io.github.sampleuser.powermenu.Notifications.Shortcut"))
        {

            // Shortcut path. With the service on, the lock request is sent and the activity
            // closes; with it off, a toast is shown and the permission screen follows.
            if (isServiceEnabled())
            {
                try
                {
                    startService(new Intent(this, PowerButtonAccessibilityService.class).setAction(PowerButtonAccessibilityService.ACTION_LOCK_SCREEN));
                }
                catch (Exception e)
                {
                    logException(e);
                    showPermissionToast();
                }
                // Set false even when startService threw, so the activity still finishes after the
                // toast.
                showContent=false;
            }
            else
            {
                showContent=true;
                Toast.makeText(this,
                        "Предоставьте разрешение службе \"Power Menu\" и заново откройте приложение.\nРазрешение требуется для блокировки экрана.",
                        Toast.LENGTH_LONG).show();
            }
        }



        if (showContent)
        {
            if (!isServiceEnabled())
            {
				setContentView(R.layout.activity_main);
	            setTitle("Требуется разрешение");

                TextView moreText= findViewById(R.id.qto);
                // The qto text is hidden below API 24, where the API N tile services can't run;
                // from API 28 two more lines are appended to it.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                    moreText.setVisibility(View.GONE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					moreText.append("\n- Снимок экрана\n- Блокировка экрана");
                }
				findViewById(R.id.ea).setOnClickListener(new ShowDialogClickListener(this));
				findViewById(R.id.mi).setOnClickListener(new NoOpClickListener(this));
            }
            else
            {
                triggerPowerDialog();
				finish();
            }
        }
        else
        {
			finish();
        }

        // Runs on every onCreate, even when finish was already called. The sleep and screenshot
        // tiles are enabled only from API 28, matching the service, which performs those global
        // actions only on P and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            ServiceUtils.setTileEnabled(this, new ComponentName(this, SystemPowerDialogTile.class), true);
            ServiceUtils.setTileEnabled(this, new ComponentName(this, SplitScreenTile.class), true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                ServiceUtils.setTileEnabled(this, new ComponentName(this, SleepTile.class), true);
                ServiceUtils.setTileEnabled(this, new ComponentName(this, ScreenshotTile.class), true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
