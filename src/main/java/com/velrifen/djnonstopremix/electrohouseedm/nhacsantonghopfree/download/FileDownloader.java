/*
 * Copies the body of a URL into a file in a given directory, reporting start, progress,
 * completion, cancellation or failure to an optional listener. cancel sets a volatile flag that
 * the copy loop reads after each chunk, so another thread can call it. Nothing in the class clears
 * the flag, so once it is set, every later download on the same instance also ends as cancelled.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public void downloadFile(String url, File directory, String fileName, DownloadListener downloadListener) {
        try {
            if (url == null) {
                if (downloadListener != null) downloadListener.onError(new IOException("url download null"));
                return;
            }
            if (downloadListener != null) downloadListener.onStart();

            //set the download URL, a URL that points to a file on the internet
            //this is the file to be downloaded
            URL url_download = new URL(url);

            //create the new connection
            URLConnection connection = url_download.openConnection();
            connection.connect();
            // This is -1 when the server sends no length, which the progress formula below guards
            // against.
            int file_length = connection.getContentLength();
            // download the file
            File file = new File(directory, fileName);
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(file)) {
            byte data[] = new byte[8 * 1024];
            int count;
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // The flag is checked after a read but before the write, so the chunk just read is
                // dropped.
                if (cancelled) {
                    break;
                }
                total += count;
                // The product is computed in long, so large files don't overflow int; for example,
                // 4096 bytes of 8192 gives 50, and an unknown length gives 0 throughout.
                int progress = file_length > 0 ? (int) (total * 100 / file_length) : 0;
                if (downloadListener != null) downloadListener.onProgress(progress);
                output.write(data, 0, count);
            }
            //close connection: leaving the try closes both streams, after an error too

            output.flush();
            }
            if (downloadListener != null) {
                if (cancelled) {
                    downloadListener.onCancelled();
                    // If the partial file cannot be deleted, the IOException reaches the catch
                    // below, so the listener gets onError right after onCancelled.
                    if (!file.delete()) {
                        throw new IOException("cannot delete cancelled file");
                    }
                } else {
                    downloadListener.onComplete();
                }
            }
        } catch (IOException e) {
            if (downloadListener != null) downloadListener.onError(e);
            e.printStackTrace();
        }

    }

    interface DownloadListener {
        void onProgress(int progress);

        void onComplete();

        void onStart();

        void onError(IOException e);

        void onCancelled();
    }
}
