/*
 * Downloads an update package from a URL passed in the launching intent, saves it in the app's
 * private files directory and hands it to the system package installer. onCreate binds the views
 * and starts a background thread running download, which posts every view change back through
 * runOnUiThread. Progress shows as a percentage on the bar and as thousand-byte counts on the
 * label, and any failure leaves a failure message on the label.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class ActivityUpdate extends Activity {

    ProgressBar updateProgressBar;
    TextView txtLoading;

    /**
     * Runs on the worker thread started in onCreate, and the thread policy set here affects only
     * that thread. A null URL returns at once and leaves the screen unchanged.
     */
    private void download(String urlUpadate) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (urlUpadate == null) {
            return;
        }

        try {
            URL url = new URL(urlUpadate);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            // getContentLength returns -1 when the server sends no length, and integer division
            // turns that into 0, so the label's total then reads 0. For a 5,000,000-byte file the
            // total reads 5000.
            final int fLengthOfFile = conexion.getContentLength();
            final int lenghtOfFile = fLengthOfFile / 1000;
            runOnUiThread(new Runnable() {
                public void run() {
                    updateProgressBar.setProgress(0);
                    txtLoading.setText("0%");
                    String total_progress = String.format(Locale.US, "%d/%d", 0, lenghtOfFile);
                    txtLoading.setText(total_progress);
                }
            });
            // The length came from the connection above, while the bytes are read through
            // openStream, which makes its own request to the same URL.
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // kept in the app's own storage, where no other app can replace it before the install
            String path = getFilesDir().getAbsolutePath() + "/update.apk";
            File file = new File(path);
            file.createNewFile();
            // Append is false, so an earlier update.apk is truncated and overwritten rather than
            // extended.
            OutputStream output = new FileOutputStream(file, false);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // computed in long so large files don't overflow the percentage; 0 when the server
                // gives no length
                final int progress = fLengthOfFile > 0 ? (int) (total * 100 / fLengthOfFile) : 0;
                // Continuing the 5,000,000-byte example, after 1,250,000 bytes progress is
                // 1,250,000 * 100 / 5,000,000 = 25 and fTotal is 1250, so the label reads
                // 1250/5000.
                final int fTotal = (int) (total / 1000);
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateProgressBar.setProgress(progress);
                        String progress_txt = progress + "%";
                        txtLoading.setText(progress_txt);
                        String total_progress = String.format(Locale.US, "%d/%d", fTotal, lenghtOfFile);
                        txtLoading.setText(total_progress);
                    }
                });
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            // install app
            File install = new File(path);
            Intent intent;
            // Below Android N the installer gets a file URI, so the file is made readable by all
            // apps because the installer runs in another process. From N on, a FileProvider
            // content URI is used and read access is granted through the intent flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                install.setReadable(true, false);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
            } else {

                intent = new Intent(Intent.ACTION_VIEW);
                Uri apkURI = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.teltelio.sat.samiptv.provider", install);
                intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                // setFlags replaces all flags, so on this path the intent carries only the read
                // grant and none of the task flags used below N.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }

            startActivity(intent);
        } catch (Exception e) {
            // Any exception from connecting, reading, writing or building the install intent lands
            // here, and the message is posted because this code runs on the worker thread.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    txtLoading.setText(R.string.download_failed);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing urlUpdate key yields null, which
        // download treats as nothing to do.
        final String urlUpdate = extras.getString("urlUpdate");
        updateProgressBar = (ProgressBar) findViewById(R.id.updateProgressBar);
        txtLoading = (TextView) findViewById(R.id.txt_loading);
        // the download runs beside the screen, which shows its progress
        new Thread(new Runnable() {
            public void run() {
                download(urlUpdate);
            }
        }).start();

    }
}
