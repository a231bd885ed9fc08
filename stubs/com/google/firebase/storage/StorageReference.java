/*
 * Stand-in for the file storage client's StorageReference: one file of the stand-in server.
 * getBytes reads it (failing when it is missing or larger than asked) and putFile writes it, each
 * as a task on a worker thread (StorageTask).
 */
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.melsatec.queen.GameApplication;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String url;
    private final File file;

    StorageReference(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        return new StorageTask<byte[]>(this, StorageTask.DOWNLOAD) {
            @Override
            protected byte[] work() throws IOException {
                if (!file.isFile()) {
                    // A missing object fails with FileNotFoundException here, where the real
                    // client fails the task with a StorageException.
                    throw new FileNotFoundException("Object does not exist at " + url);
                }
                if (file.length() > maxDownloadSizeBytes) {
                    throw new IOException("Object at " + url + " is larger than " + maxDownloadSizeBytes + " bytes");
                }
                byte[] bytes = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(bytes);
                } finally {
                    in.close();
                }
                return bytes;
            }
        }.start();
    }

    /** Copies the content at uri (read through the app's ContentResolver) into the file. */
    public Task<Void> putFile(final Uri uri) {
        // The task gives no result here, where the real putFile returns an UploadTask whose result
        // is a TaskSnapshot.
        return new StorageTask<Void>(this, StorageTask.UPLOAD) {
            @Override
            protected Void work() throws IOException {
                InputStream in = GameApplication.getInstance().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("Cannot read " + uri);
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return null;
            }
        }.start();
    }

    @Override
    public String toString() {
        return url;
    }
}
