/*
 * Small UI helpers: downloading a profile photo from Firebase Storage into an ImageView, turning a
 * past timestamp into a short elapsed-time label, and showing a fixed toast through the
 * application context. The photo lives in a static field that each loadPhoto call resets and each
 * completed download overwrites, so overlapping calls share it.
 */
package com.melsatec.queen.sound;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.melsatec.queen.GameApplication;

public class UiUtils {

    private static Bitmap photo;

    // The download is asynchronous; the returned bitmap is whatever has been loaded so far.
    // view is given the photo once it has arrived.
    public static Bitmap loadPhoto(String name, final ImageView view) {
        // Cleared first so a bitmap from an earlier download is not returned for this name.
        photo = null;
        StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://photo-bucket" +
                ".example/photos/" + name);
        // Downloads at most 1048576 bytes (1 MiB); a larger file fails and, like any failure,
        // leaves the view unchanged because the failure listener does nothing.
        photoRef.getBytes(1048576L).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // decodeByteArray returns null for bytes it cannot decode, and that null is then
                // set on the view.
                photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                view.setImageBitmap(photo);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });

        return photo;
    }

    public static String formatTimeAgo(long start) {

        long end = System.currentTimeMillis();

        // Integer division truncates, so 1999 ms counts as 1 second.
        long seconds = (end - start) / 1000;

        // Exactly 60 seconds still reads "60 sec ago"; 90000 ms gives 90 seconds and "1 Min ago".
        if (seconds > 60) {
            long minutes = seconds / 60;
            return minutes + " Min ago";
        }

        return seconds + " sec ago";
    }

    public static void showClickToast() {
        // Uses the application context, so no activity is needed to show it.
        Toast.makeText(GameApplication.getInstance(), "Click On LUDO", Toast.LENGTH_SHORT).show();

    }

}
