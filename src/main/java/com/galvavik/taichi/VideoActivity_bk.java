package com.galvavik.taichi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Single-clip player with a seek bar and the same tap-counted ad logic as VideoActivity.
 */
public class VideoActivity_bk extends Activity {

    private StartAppAd startAppAd = new StartAppAd(this);
    Boolean isShowAds = false;

    VideoView mVideoView;
    RelativeLayout adLoadingLayout;
    ImageView img_play;
    SeekBar mSeekBar;
    TextView status;
    Integer maxLen;
    Runnable run;
    MediaPlayer tick;
    Boolean isPlay = false;
    Integer currPos =0;

    Handler han = new Handler(); 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
        
        adLoadingLayout = findViewById(R.id.lot_loading_ad);
        img_play=findViewById(R.id.img_play);
        mSeekBar =findViewById(R.id.seekBar);
        mVideoView = findViewById(R.id.videoview);
        
        String uriPath = "android.resource://com.galvavik.taichi/2131099663";
        Uri uri = Uri.parse(uriPath);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        
        // The duration is not known before the clip is prepared, so 5600 is only the first range:
        // SeekUpdation sets the max to the clip's duration on each tick.
        maxLen=mVideoView.getDuration();
        mSeekBar.setMax(maxLen);
        mSeekBar.setMax(5600);

        Log.d("max-len", maxLen.toString());
   
        mSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {}
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {}
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress,
        			boolean fromUser) {
        		// SeekUpdation's setMax and setProgress calls also arrive here with fromUser false.
        		// They must not seek, or playback would jump back to the bar's old value.
        		if( fromUser ){
        			mVideoView.seekTo(progress);
        		}
        	}
        });  
        
        // SeekUpdation reposts this runnable every 1000 ms for as long as mVideoView is non-null,
        // until onDestroy removes it.
        run=new Runnable(){
	        public void run() {
	
	        	SeekUpdation();
	        }
        };
        han.postDelayed(run, 1000);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = findViewById(R.id.ad_view);
        layout.addView(adView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adInterstitial = new InterstitialAd(VideoActivity_bk.this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adInterstitial.loadAd(new AdRequest.Builder().build());
        
        adInterstitial.setAdListener(new AdListener() {
         @Override
         public void onAdClosed() {
          // Request the next ad and hide the loading overlay.
          adInterstitial.loadAd(new AdRequest.Builder().build());
          adLoadingLayout.setVisibility(View.INVISIBLE);
         }
        });
      
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the seek-bar ticker, which would otherwise repost itself after the screen is gone.
		han.removeCallbacks(run);
	}
    
    /**
     * Sets the seek range to the clip's duration, moves the seek bar to the current position and
     * schedules the next update 1 s later.
     */
    public void SeekUpdation(){
		if(mVideoView!= null){
			mSeekBar.setMax(mVideoView.getDuration());
			mSeekBar.setProgress(mVideoView.getCurrentPosition());
			han.postDelayed(run, 1000);
		
		}
    }
    
    public void itemOnClick(final View v)
	{
		// Because of the post-increment, a stored count of 10 or more takes the ad path after an
		// 800 ms delay for the loading overlay.
		if(MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()){ // khi click > 9 lan thi show ads
			isShowAds=true;
			adLoadingLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable(){
                public void run() {
                	toSubScreen(v.getId());
                }
            }, MyConfig.ADS_WAITING_TIME);
		}else{
			toSubScreen(v.getId());
		}		
	}
    
    /**
     * Forward only pauses here. Rewind restarts from 0 without changing the play icon.
     */
    public void toSubScreen(Integer Id){
    	switch (Id) {
			case R.id.ic_back:
				finish();				
				break;
			case R.id.img_forward:
				currPos =mVideoView.getCurrentPosition();
				mVideoView.pause();
				break;
			case R.id.img_play:
				if(mVideoView.isPlaying()){
					// The position is saved before pausing and restored by seekTo when play is
					// pressed again.
					currPos =mVideoView.getCurrentPosition();
					mVideoView.pause();
					img_play.setImageResource(R.drawable.ic_play);
				}else{
					
					mVideoView.seekTo(currPos);
					mVideoView.start();
					img_play.setImageResource(R.drawable.ic_pause);					
				}
				
				break;	
			case R.id.img_rewind:				
				mVideoView.seekTo(0);
				mVideoView.start();				
				break;
			case R.id.img_text:
				showDialog(1);
				break;			
    	}
    	// isShowAds stays true until an ad displays, so later taps retry.
    	if(isShowAds) showInterstitial();
    }

    private InterstitialAd adInterstitial;
    private void showInterstitial() {
    	// The AdMob interstitial is tried first. Otherwise a new request is made unless one is
    	// loading, and StartAppAd is shown instead. adCount resets only on display.
    	if (adInterstitial != null && adInterstitial.isLoaded()){ // uu tien show admob
    		adInterstitial.show();  
    		MyConfig.adCount=0;
        isShowAds=false;
    	}else{
    		if(!adInterstitial.isLoading()){
    			adInterstitial.loadAd(new AdRequest.Builder().build());
        }
        adLoadingLayout.setVisibility(View.INVISIBLE);
        startAppAd.showAd(new AdDisplayListener(){
       	 public void adDisplayed(Ad ad) {
                	// Code to run when ad is displayed
       		 MyConfig.adCount=0;
       		 isShowAds=false;
                }
           
                 public void adHidden(Ad ad) {
             }
           
                 public void adClicked(Ad ad) {
             }

			@Override
			public void adNotDisplayed(Ad ad) {
			}
                 
             });
    	}

        
    }
    /**
     * Returns true if any network reports CONNECTED. A null service or list gives false.
     */
    private boolean internetConnected(){
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
			    for (int i = 0; i < info.length; i++){
			        if (info[i].getState() == NetworkInfo.State.CONNECTED){
			            return true;
			        }
			    }
			}
		}
		return false;
	}
    //// dialog
	@Override
	protected Dialog onCreateDialog(int id) {

		// Only id 1, the non-cancelable form text dialog, is built here. Other ids go to the
		// superclass.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog	dialog;

		switch (id) {
			
		case 1:
			builder.setMessage(getString(R.string.form_text));
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.form_text_title));
			builder.setIcon(R.drawable.ico_warning);
			builder.setNegativeButton("Ok",	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			dialog = builder.create();
			return dialog;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}   
}
