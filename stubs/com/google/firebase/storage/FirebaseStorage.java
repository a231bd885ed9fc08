/*
 * Stand-in for the file storage client (com.google.firebase.storage.FirebaseStorage): the stand-in
 * server keeps the files of gs://<bucket>/<path> in the app's files folder, as storage/<path>.
 */
package com.google.firebase.storage;

import com.melsatec.queen.GameApplication;
import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        String path = url.substring(url.indexOf('/', 5) + 1);
        return new StorageReference(url, new File(new File(GameApplication.getInstance().getFilesDir(), "storage"), path));
    }
}
