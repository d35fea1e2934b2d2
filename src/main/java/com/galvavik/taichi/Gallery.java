/*
 * Browses a fixed, numbered series of photos fetched one at a time over HTTP, with buttons to step
 * by one or ten, jump to either end, set the current photo as wallpaper or save it to the public
 * Pictures folder. The current number lives in the shared MyConfig.currPhotoNum. changePic moves
 * it, setPicture turns it into a file name and starts ImageDownloaderTask, and the task's
 * onPostExecute stores the bitmap that setWallpaper and saveFile later use. keyLock is raised in
 * setPicture and lowered only when the download finishes, so every tap except Back is ignored
 * while a photo loads. Each photo load also advances MyConfig.adCount and, once past the limit,
 * shows an interstitial after a delay.
 */
package com.galvavik.taichi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class Gallery extends Activity {
    /**
     * Base location for the photos, overridable through the taichi.image_dir system property. The
     * file name from setPicture is appended directly, so the value must end with a slash.
     */
    static final String IMAGE_DIR = System.getProperty("taichi.image_dir", "http://wallpapers.example/ma_wall_1/tai/");
    static final String SAVED_DIR = "Tai Chi";
    /**
     * Photos are numbered 1 through MAX_NUM, and changePic wraps or clamps to that range.
     */
    static final int MAX_NUM = 139;
    /**
     * Ids passed to showDialog and handled in onCreateDialog.
     */
    static final int SAVE_FILE_DLG = 0;
    static final int SET_WALLPAPER_DLG = 1;
    static final int DB_SERVER_DATA_FAIL = 2;
    /**
     * Direction codes accepted by changePic.
     */
    static final int BACKWARD = 0;
    static final int FORWARD = 1;
    static final int BACKWARD_10 = 2;
    static final int FORWARD_10 = 3;
    static final int LAST = 4;
    static final int FIRST = 5;
    private AdView mAdView;
    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    ImageView imgMain;
    /**
     * Last photo that downloaded successfully. A failed download leaves the previous one in place.
     */
    Bitmap mainBitmap;
    TextView txtNumber;
    /**
     * True from setPicture until the download completes. Because onCreate calls setPicture, it is
     * non-null before any click arrives.
     */
    Boolean keyLock;
    RelativeLayout waitingLayout, adLoadingLayout;
    /**
     * s holds the zero-padded number suffix, and picName holds the file name that the download
     * task reads.
     */
    String s, picName;
    MediaPlayer tick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);

        imgMain = findViewById(R.id.img_main);
        txtNumber = findViewById(R.id.txt_number);
        waitingLayout = findViewById(R.id.lot_loading_pic);
        adLoadingLayout = findViewById(R.id.lot_loading_ad);
        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

        tick = MediaPlayer.create(this, R.raw.click);
        // Starts loading the photo at the current shared number. IntroActivity sets that number to
        // 1 at launch, and it persists when the gallery is reopened.
        setPicture();
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        // This banner comes from the layout and is requested without the connectivity check the
        // other screens use.
        mAdView.loadAd(adRequest);

        // Create Admob InterstitialAd
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adInterstitial.loadAd(new AdRequest.Builder().build());
        // Reloading on close keeps an interstitial ready for the next trigger, and hiding the
        // overlay clears the one setPicture showed.
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tick.release();
    }

    public void itemOnClick(View view) {
        // Back is handled before the lock check, so the gallery can be closed while a photo is
        // still downloading.
        if (view.getId() == R.id.ic_back) {
            finish();
        } else if (!keyLock) {
            // The click sound plays only for taps that pass the lock.
            tick.start();
            switch (view.getId()) {
                case R.id.img_last:
                    changePic(LAST);
                    break;
                case R.id.img_first:
                    changePic(FIRST);
                    break;
                case R.id.img_forward:
                    changePic(FORWARD_10);
                    break;
                case R.id.img_back:
                    changePic(BACKWARD_10);
                    break;
                case R.id.img_left_arrow:
                    changePic(BACKWARD);
                    break;
                case R.id.img_right_arrow:
                    changePic(FORWARD);
                    break;
                case R.id.img_like:
                    // The success dialog appears only when the operation returned true. Failures
                    // show nothing.
                    if (setWallpaper()) showDialog(SET_WALLPAPER_DLG);
                    break;
                case R.id.img_save:
                    if (saveFile()) showDialog(SAVE_FILE_DLG);
                    break;
                case R.id.img_more_app:
                    startActivity(new Intent(this, MoreAppActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    boolean setWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // Uses the last downloaded bitmap, which can be an earlier photo if the current
            // download failed.
            wallpaperManager.setBitmap(mainBitmap);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    void changePic(int direction) {
        // Repeats the lock check, so callers other than itemOnClick cannot start a second download
        // mid-load.
        if (!keyLock) {
            switch (direction) {
                case FORWARD:
                    // Single steps wrap around: forward from 139 goes to 1, and back from 1 goes
                    // to 139.
                    if (MyConfig.currPhotoNum == MAX_NUM) {
                        MyConfig.currPhotoNum = 1;
                    } else {
                        MyConfig.currPhotoNum++;
                    }
                    break;

                case BACKWARD:
                    if (MyConfig.currPhotoNum == 1) {
                        MyConfig.currPhotoNum = MAX_NUM;
                    } else {
                        MyConfig.currPhotoNum--;
                    }
                    break;

                case FORWARD_10:
                    // Ten-steps clamp instead of wrapping: 135 becomes 139. At 139 the method
                    // returns without reloading, so no download starts and no ad is counted.
                    if (MyConfig.currPhotoNum != MAX_NUM) {
                        MyConfig.currPhotoNum += 10;
                        if (MyConfig.currPhotoNum > MAX_NUM) {
                            MyConfig.currPhotoNum = MAX_NUM;
                        }
                    } else {
                        return;
                    }
                    break;

                case BACKWARD_10:
                    if (MyConfig.currPhotoNum != 1) {
                        // For example, 5 - 10 = -5 is clamped to 1.
                        MyConfig.currPhotoNum -= 10;
                        if (MyConfig.currPhotoNum < 1) {
                            MyConfig.currPhotoNum = 1;
                        }
                    } else {
                        return;
                    }
                    break;

                case FIRST:
                    // Jumping to the end the gallery is already on returns early, again skipping
                    // the reload.
                    if (MyConfig.currPhotoNum != 1) {
                        MyConfig.currPhotoNum = 1;
                    } else {
                        return;
                    }
                    break;

                case LAST:
                    if (MyConfig.currPhotoNum != MAX_NUM) {
                        MyConfig.currPhotoNum = MAX_NUM;
                    } else {
                        return;
                    }
                    break;

                default:
                    break;
            }
            // Reached for every change and for an unknown direction code, in which case the
            // current photo is reloaded.
            setPicture();
        }
    }

    boolean saveFile() {
        // Saves under Pictures/Tai Chi on shared storage. The result of mkdirs is not checked; if
        // the directory is missing, createNewFile throws and the method returns false.
        File storageDir = new File
                (Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES) + "/" + SAVED_DIR + "/");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // Names the file by the current time to the second, in year-month-day_hour-minute-second
        // form with a .jpg suffix.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format
                        (System.currentTimeMillis()) + ".jpg";

        File file = new File(storageDir.getAbsolutePath() + "/" + timeStamp);
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                // Writes the in-memory bitmap at full JPEG quality. Closing in finally releases
                // the stream even if encoding throws.
                mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            } finally {
                ostream.close();
            }
            // Asks the media scanner to index the new file so gallery apps list it. The completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getBaseContext(), new String[]{file.getAbsolutePath()},
                    null, new OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case SAVE_FILE_DLG:
                builder.setMessage("\nThis photo was saved in Tai Chi album.\n")
                        .setTitle("Success").setIcon(R.drawable.ico_success).setCancelable(false)
                        .setPositiveButton("Back",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = builder.create();
                break;

            case SET_WALLPAPER_DLG:
                builder.setMessage("\nHome screen background was set.\n")
                        .setTitle("Success").setIcon(R.drawable.ico_success).setCancelable(false)
                        .setPositiveButton("Back",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = builder.create();
                break;

            case DB_SERVER_DATA_FAIL:
                // The error dialog cannot be cancelled, and its only button closes the gallery.
                builder.setMessage("\nCannot connect to server.\nPlease check Internet connection and try again.\n")
                        .setTitle("Connection error").setCancelable(false).setIcon(R.drawable.ico_error)
                        .setNegativeButton("Back",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                dialog = builder.create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    void setPicture() {
        keyLock = true;
        // The counter text reads, for example, "42 of 139".
        txtNumber.setText(MyConfig.currPhotoNum + " of " + MAX_NUM);
        waitingLayout.setVisibility(View.VISIBLE);
        // Pads the number to three digits: 7 gives tai_007.jpg, 42 gives tai_042.jpg and 139 gives
        // tai_139.jpg.
        if (MyConfig.currPhotoNum < 10) {
            s = "_00" + MyConfig.currPhotoNum;
        } else if (MyConfig.currPhotoNum < 100) {
            s = "_0" + MyConfig.currPhotoNum;
        } else {
            s = "_" + MyConfig.currPhotoNum;
        }
        picName = "tai" + s + ".jpg";
        // The task reads picName when it runs, so the name must be set before execute.
        new ImageDownloaderTask().execute();
        // Counts every photo load, including the first one from onCreate. Because of the
        // post-increment, the ad fires on the load where the counter already exceeds the limit. It
        // is shown after the delay, without waiting for the download or checking connectivity.
        if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT) {
            adLoadingLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                }
            }, MyConfig.ADS_WAITING_TIME);
        }
    }

    private void showInterstitial() {
        // Unlike the other screens, there is no pending-ad flag here. Only the shared counter is
        // reset, either on an AdMob show or on a StartApp display.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
        } else {
            if (!adInterstitial.isLoading()) {
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
            adLoadingLayout.setVisibility(View.INVISIBLE);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad arg0) {
                }

                @Override
                public void adClicked(Ad arg0) {
                }

                @Override
                public void adNotDisplayed(Ad arg0) {
                }

                @Override
                public void adDisplayed(Ad arg0) {
                    MyConfig.adCount = 0;
                }
            });
        }
    }

    /*********************************** AsyncTaskLoadBitmap *******************************************/
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // The varargs are unused; the photo name comes from the picName field.
            return downloadBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. The spinner is hidden and the lock below is released whatever
            // the outcome.
            waitingLayout.setVisibility(View.INVISIBLE);
            if (bitmap != null) {
                mainBitmap = bitmap;
                imgMain.setImageBitmap(bitmap);
            } else if (!isFinishing()) {
                // No dialog once Back has closed the gallery: its window is gone.
                showDialog(DB_SERVER_DATA_FAIL);
            }
            keyLock = false;
        }

        Bitmap downloadBitmap() {
            final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
            final HttpGet getRequest = new HttpGet(IMAGE_DIR + picName);
            try {
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than HTTP 200 yields null, which onPostExecute reports with the
                // connection dialog. The finally block still closes the client.
                if (statusCode != HttpStatus.SC_OK) {
                    return null;
                }
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        // decodeStream returns null for data it cannot decode, and that null is
                        // handled like a failed request.
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Consuming the entity releases the connection before the client is
                        // closed.
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                // Network and I/O errors abort the request and fall through to return null.
                getRequest.abort();
            } finally {
                if (client != null) {
                    client.close();
                }
            }
            return null;
        }
    }
}
