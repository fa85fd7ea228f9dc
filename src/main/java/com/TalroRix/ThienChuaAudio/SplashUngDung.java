/*
 * Runs at launch. It records a storage directory, resets a long preference in "DataQC",
 * initialises AdManager, and starts downloading one data file into that directory, with a
 * ProgressBar and TextView reporting progress. When the a() callback passed to request.K runs, the
 * bar turns indeterminate. After one second, UnpackTask runs DatabaseHelper.ensureDatabase off the
 * main thread, then opens MainUngDung and finishes this activity. storagePath and dataUrl must be
 * set in onCreate before startDownload reads them. The error callback shows a message and resets
 * downloadId.
 */
package com.TalroRix.ThienChuaAudio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import c.a.d_2;
import c.a.e_2;
import c.a.g;
import c.a.i;
import c.a.k;
import c.a.q.a_2;

import com.TalroRix.ThienChuaAudio.Module_Data.AdManager;
import com.TalroRix.ThienChuaAudio.Module_Data.DatabaseHelper;

import java.io.File;
import java.io.IOException;

public class SplashUngDung extends androidx.appcompat.app.AppCompatActivity {


    String dataUrl;
    File storageDir;
    /**
     * Static, set in onCreate and read by startDownload as the target directory. It holds the last
     * value any instance wrote.
     */
    private static String storagePath;
    SharedPreferences prefs;
    /**
     * Holds the value returned by request.K, which is passed to g.b on the next startDownload
     * call; the error callback sets it back to 0.
     */
    int downloadId;
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Return the application's external files directory when external storage is mounted,
     * otherwise its internal files directory.
     */
    public static String getStoragePath(Context context) {
        boolean externalMounted = false;
        String path = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            externalMounted = true;
        }

        if (externalMounted) {
            Context appContext = context.getApplicationContext();
            // The first array entry is the primary external location.
            path = androidx.core.content.ContextCompat.getExternalFilesDirs(appContext, null)[0]
                    .getAbsolutePath();
        } else {
            Context appContext = context.getApplicationContext();
            path = appContext.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    @SuppressLint("StaticFieldLeak")
    class UnpackTask extends AsyncTask<Void, Void, Void> {
        UnpackTask(Context context) {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // An IOException is only printed, so MainUngDung still opens even if ensureDatabase
            // failed.
            try {
                DatabaseHelper.getInstance(getApplicationContext()).ensureDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent i = new Intent(getApplicationContext(), MainUngDung.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            // Finishing removes the splash from the back stack, so Back from the main screen does
            // not return here.
            finish();
        }
    }

    private void startDownload() {
        // g.b is queried with the stored id; on the first call downloadId is still the int default
        // 0.
        if (k.RUNNING == g.b(downloadId)) {
            g.c(downloadId);
        } else if (k.PAUSED == g.b(downloadId)) {
            g.d(downloadId);
        } else {
            // The URL is dataUrl with the file name appended directly, so any separator must
            // already end dataUrl.
            String url = dataUrl + "SH_NhacTalroRix_NhacThienChuaMP3.jpg";
            String dirPath = storagePath;
            String fileName = "SH_NhacTalroRix_NhacThienChuaMP3.jpg";
            a_2 request = g.a(url, dirPath, fileName).a();
            request.F(new c.a.f() {
                        @Override
                        public void a() {
                            progressBar.setIndeterminate(false);
                        }
                    });
            request.D(new d_2() {
                        @Override
                        public void onPause() {

                        }
                    });
            request.C(new c.a.b_2() {
                    });
            request.E(new e_2() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void a(i progress) {
                            // 100L keeps the multiplication in long arithmetic before dividing.
                            // Example: 2,500,000 of 10,000,000 gives 250,000,000 / 10,000,000 =
                            // 25.
                            long progressPercent = progress.c * 100L / progress.d;
                            progressBar.setProgress((int) progressPercent);
                            progressText.setText("Đang Tải: " + com.TalroRix.ThienChuaAudio.Module_Data.SizeFormatter.formatRange(progress.c, progress.d));
                            progressBar.setIndeterminate(false);
                        }
                    });
            downloadId = request.K(new c.a.c_2() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void a() {
                            progressBar.setIndeterminate(true);
                            progressBar.getIndeterminateDrawable()
                                    .setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                            progressText.setText("Đang giải nén...");
                            // Unpack the downloaded data after a short delay
                            final Handler handler = new Handler();
                            // UnpackTask starts 1000 ms after this callback, with the bar and text
                            // already switched.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new UnpackTask(getApplicationContext()).execute();
                                }
                            }, 1000);
                        }

                        @Override
                        public void b(c.a.a_2 error) {
                            progressText.setVisibility(View.VISIBLE);
                            progressText.setText("Vui lòng kiểm tra kết nối mạng !");
                            progressBar.setProgress(0);
                            // After this reset, the next startDownload call queries g.b with 0
                            // again.
                            downloadId = 0;
                            progressBar.setIndeterminate(false);
                        }
                    });
        }
    }

    /**
     * Same comparison as in MainUngDung: true when the real display exceeds the app's usable area
     * in either dimension.
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dataUrl = getString(R.string.uuuu);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        LinearLayout v_space = findViewById(R.id.spaceview);
        if (hasNavigationBar((WindowManager)getSystemService(WINDOW_SERVICE))) {
            v_space.setVisibility(View.VISIBLE);
        }
        prefs = getSharedPreferences("DataQC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The value is reset to 0 on every launch and written asynchronously by apply().
        editor.putLong("TimeShowFullBN", 0);
        editor.apply();
        // Must run before startDownload, which reads the static storagePath.
        storageDir = new File(getStoragePath(getApplicationContext()));
        storagePath = storageDir.getPath();
        AdManager.getInstance().init(getApplicationContext());
        startDownload();

    }
}
