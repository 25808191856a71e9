package com.taltavex.pixelmonmod;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.taltavex.pixelmonmod.utility.GlobalVariable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class InstallModActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the selected mod; the download task also reads it to name the output
     * file.
     */
    String file_url = "";
    /**
     * Created by showProgressDialog from the task's onPreExecute; onProgressUpdate and
     * onPostExecute use it, so it must exist before either of them runs.
     */
    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;
    int position;
    /**
     * Key of the subscription flag in the "sub" preferences; SplashActivity stores its purchase
     * result under the same SKU string.
     */
    String Sku = "gold_pokecraft";
    Boolean testMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_mod);
        IronSource.loadInterstitial();
        // Requests both storage permissions with request code 0; the download folder below is on
        // shared external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Button btn_install = findViewById(R.id.btn_install);
        final CircularProgressIndicator indicator = findViewById(R.id.indicator_circular);

        // Keeps the install button hidden behind the spinner for 2500 ms after the screen is
        // created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.GONE);
                btn_install.setVisibility(View.VISIBLE);
            }
        },2500);

        TemplateView template = findViewById(R.id.my_template);

        // getExtras() is dereferenced directly, so the caller must pass extras; a missing
        // "position" key gives 0.
        position = getIntent().getExtras().getInt("position");

        // position indexes mods_list, so it must be below the list's size.
        file_url = GlobalVariable.mods_list.get(position).getMod_url();
    }

    @Override
    protected void onRestart() {
        // Any return to this activity after it was stopped opens MainActivity and closes this
        // screen instead of showing it again.
        super.onRestart();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the IronSource SDK, paired with onPause.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Shows the loaded interstitial and runs check_subscription straight away, so the download or
     * redirect does not wait for the ad to close.
     */
    public void startInstall(View view) {
        IronSource.showInterstitial();
        check_subscription();
        // The listener is set only for non-subscribers; a click on the ad runs check_subscription
        // a second time, which can start another download.
        if (!getSubFromPref("sub", Sku)){
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {

                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {

                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {
                    check_subscription();
                }
            });
        }
    }

    /**
     * Only progress_bar_type (0) builds a dialog, horizontal with a 0–100 range and cancelable;
     * any other id returns null and leaves pDialog unchanged.
     */
    protected Dialog showProgressDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Inner class so it can read file_url and pDialog and start activities; outputFile stays null
     * after a failure, which onPostExecute checks.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        File outputFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first argument is used as the address.
                URL url_pass = new URL(url[0]);
                URLConnection connection = url_pass.openConnection();
                connection.connect();
                // -1 when the server sends no length, which turns off progress updates in the loop
                // below.
                int lengthOfFile = connection.getContentLength();
                // openStream opens a second connection for the body; the one above serves only the
                // length.
                input = new BufferedInputStream(url_pass.openStream(),
                        8192);
                // Public Downloads/MCPE folder; its permission bits are set only when it is
                // created here.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MCPE");
                if (!folder.exists()) {
                    folder.mkdirs();
                    folder.setExecutable(true);
                    folder.setReadable(true);
                    folder.setWritable(true);
                    Log.i("folder",folder.getPath());
                }
                // Name is the text after the last slash of file_url, e.g. ".../files/pack.mcaddon"
                // gives "pack.mcaddon"; a file with that name already in the folder is
                // overwritten.
                outputFile = new File(folder, file_url.substring(file_url.lastIndexOf("/") + 1));
                output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total*100 does not overflow on large files; e.g. 512 of
                    // 2048 bytes publishes "25", which onProgressUpdate parses back to an int.
                    if (lengthOfFile > 0) publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                outputFile = null;
            } finally {
                // Runs on both paths so a stream opened before an exception is still closed;
                // errors while closing are dropped.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            // The result is not used; success is signalled through outputFile.
            return null;
        }

        /**
         * Runs on the UI thread with the percent string published from the loop.
         */
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog once the download has ended; a failed one is not handed to Minecraft
            pDialog.dismiss();
            if (outputFile == null) {
                Toast.makeText(InstallModActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("file/*");
            intent.setData(Uri.parse("minecraft://?import=" + outputFile.getPath()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the content of R.id.container, records the change on the back stack under tag and
     * runs it at once; nothing happens while the activity is finishing.
     */
    public void setFragmentManager(Fragment desFragment, String tag) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, desFragment).addToBackStack(tag).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean isInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns false when the flag was never stored, e.g. before SplashActivity's billing query has
     * finished.
     */
    private Boolean getSubFromPref(String key, String keyName) {
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        return prefs.getBoolean(keyName, false);
    }

    void check_subscription(){
        // Mods whose content_type is exactly "Premium" need the stored subscription flag; all
        // others go straight to the install check.
        if (GlobalVariable.mods_list.get(position).getContent_type().equals("Premium")){
            if (!getSubFromPref("sub", Sku)){
                Toast.makeText(this, "You have to be a premium member.", Toast.LENGTH_LONG).show();
                // Non-subscribers are sent to StartTrialActivity and this screen closes.
                Intent intent = new Intent(this, StartTrialActivity.class);
                startActivity(intent);
                finish();
            }else {
                if (isInstalled("com.mojang.minecraftpe")) {
                    // The task starts and MainActivity opens at once; the task still uses this
                    // activity for its dialog and finishes it at the end.
                    new DownloadFileFromURL().execute(file_url);
                    Intent intent1 = new Intent(this, MainActivity.class);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this, "Please install Minecraft.", Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent(this, MainActivity.class);
                    startActivity(intent2);
                }
            }
        }else{
            if (isInstalled("com.mojang.minecraftpe")) {
                new DownloadFileFromURL().execute(file_url);
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
            } else {
                Toast.makeText(this, "Please install Minecraft.", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // This one-argument call binds to the private overload declared at the end of the
                // class, not to the platform method.
                startActivityForResult(intent2);
            }
        }
    }

    private void startActivityForResult(Intent intent) {
    }
}
