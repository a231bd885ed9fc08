/*
 * Uploads a picked picture to Firebase Storage under the device's ANDROID_ID and reports the
 * outcome by a local broadcast, which receivers can match with getIntentFilter. onStartCommand
 * starts the upload and returns at once; later the success or failure listener calls finish, which
 * sends the broadcast and stops the service for that start id.
 */
package com.melsatec.queen.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.melsatec.queen.prefs.GamePrefs;

/**
 * Started with "action_upload": uploads the picture at "extra_file_uri" as the photo named by ANDROID_ID (which UiUtils.loadPhoto
 * reads back) and broadcasts locally "upload_completed" or "upload_error".
 */
public class MyUploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Uri file = intent.getParcelableExtra("extra_file_uri");
        // The same device always gives the same object name, so each new upload goes to the same
        // photo path.
        String photoName = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://photo-bucket.example/photos/" + photoName)
                .putFile(file).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void nothing) {
                // The ANDROID_ID photo exists from now on.
                GamePrefs.setPhotoUploaded();
                // The flag is set before the broadcast, so a receiver of "upload_completed"
                // already sees the photo marked as uploaded.
                finish("upload_completed", startId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                finish("upload_error", startId);
            }
        });
        // If the process is killed mid-upload the system does not restart the service, so no
        // broadcast is sent for that upload.
        return START_NOT_STICKY;
    }

    private void finish(String action, int startId) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        // stopSelf with the start id stops the service only if this was the latest start, so an
        // earlier upload finishing does not end a later one still running.
        stopSelf(startId);
    }

    /**
     * Matches both actions that finish can send, so one receiver hears success and failure alike.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_completed");
        filter.addAction("upload_error");
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through start intents.
        return null;
    }
}
