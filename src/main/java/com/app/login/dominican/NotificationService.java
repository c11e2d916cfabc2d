package com.app.login.dominican;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.login.ukraine.R;

/**
 * Keeps the playing station in a foreground notification. "action.startforeground" puts it up,
 * "stopforeground" takes it down and stops the service.
 */
public class NotificationService extends Service {
    /** The station server's folder that holds this app's list. */
    public static String folderName = "ukraine";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reusing id 1 replaces the notification on each start, so a newly chosen station updates
        // it.
        if ("action.startforeground".equals(intent.getAction())) {
            PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(Prefs.getString(this, "Key_RadioName"))
                    .setContentIntent(openApp)
                    .build();
            startForeground(1, notification);
        } else if ("stopforeground".equals(intent.getAction())) {
            // true also removes the notification.
            stopForeground(true);
            stopSelf();
        }
        // The service is not restarted after its process is killed, so intent here is never null
        // from a restart.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
