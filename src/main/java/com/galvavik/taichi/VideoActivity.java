/*
 * Plays a numbered list of clips on one screen with play, pause, seek, step and rewind controls, a
 * timer, a banner and interstitial ads. onCreate wires the views, reads the saved clip index into
 * MyConfig.currClip and calls playSelectedVideo. playSelectedVideo either opens a web entry in
 * another app or loads the clip into the VideoView and starts a 50 ms ticker that keeps the seek
 * bar, timer and play icon in step. Taps go through itemOnClick, which counts them in
 * MyConfig.adCount, may show a loading overlay and wait, then passes the view id to toSubScreen,
 * which runs showInterstitial afterwards when an ad is due. The flags isFirst, isPause and
 * isEndClip are shared between the ticker and the tap handlers.
 */
package com.galvavik.taichi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class VideoActivity extends Activity {

    /**
     * Fallback ad that showInterstitial uses when the interstitial has not finished loading.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Set by itemOnClick when an ad is due. It is cleared only once an ad is actually displayed,
     * so a failed attempt is retried after the next action.
     */
    Boolean isShowAds = false;

    VideoView mVideoView;
    RelativeLayout adLoadingLayout;
    ImageView img_play;
    SeekBar mSeekBar;
    TextView txt_timer;
    /**
     * True until the first tap. While it is set, the clip started from onCreate is paused after 2
     * s and the clip index is not saved.
     */
    Boolean isFirst = true;
    /**
     * Set by the ticker when playback has stopped without a pause tap, which is taken to mean the
     * clip ended. The next play tap then restarts from 0 instead of from currPos.
     */
    Boolean isEndClip = false;
    /**
     * Set by a pause tap so that the ticker does not mistake a user pause for the end of the clip.
     */
    Boolean isPause = false;
    /**
     * Resume position in ms, updated by the pause tap and by seek bar drags.
     */
    int currPos =0;
    /**
     * Duration in ms, set only in onPrepared. Until the first clip is prepared it is 0, so the
     * timer total reads 00:00.
     */
    int videoDuration;
    int selectClip;
    TextView[] txtListArr = new TextView[MAX_CLIP];
    String st = "";
    /**
     * Highest index the forward button can reach. Entries above it can only be chosen by tapping
     * them in the list.
     */
    static final int LIMIT_CLIP = 20;
    /**
     * Size of both lookup arrays. Indices 0 to 23 match the list item ids v0 to v23.
     */
    static final int MAX_CLIP = 24;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int resID;
    /**
     * Entries 0 and 21 are web addresses that are opened outside the app. All other entries are
     * raw resources of this package that play in the VideoView.
     */
    String[] uriPathArr = new String[MAX_CLIP];
    Handler mHandler = new Handler();
    Runnable mRunnable;
    /**
     * Index of the entry left by a forward or back step, whose highlight must be removed. It is -1
     * when there is none, as after a list tap, which removes the old highlight itself.
     */
    int oldClip = -1;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video);
		
		TextView txt_title= findViewById(R.id.txt_title);
        Typeface myfont=Typeface.createFromAsset(getAssets(),"fonts/UTM-Flamenco.ttf");  
        txt_title.setTypeface(myfont);
        
        adLoadingLayout = findViewById(R.id.lot_loading_ad);
        img_play=findViewById(R.id.img_play);
        mSeekBar =findViewById(R.id.seekBar);
        txt_timer=findViewById(R.id.txt_timer);
        
        mVideoView = findViewById(R.id.videoview);
        
        pref = getSharedPreferences("taichi", MODE_PRIVATE);
        editor = pref.edit();
        
        // Filled by index so that txtListArr[i] is entry vi, which the list-tap branch of
        // toSubScreen relies on.
        txtListArr[0]=findViewById(R.id.v0);
        txtListArr[1]=findViewById(R.id.v1);
        txtListArr[2]=findViewById(R.id.v2);
        txtListArr[3]=findViewById(R.id.v3);
        txtListArr[4]=findViewById(R.id.v4);
        txtListArr[5]=findViewById(R.id.v5);
        txtListArr[6]=findViewById(R.id.v6);
        txtListArr[7]=findViewById(R.id.v7);
        txtListArr[8]=findViewById(R.id.v8);
        txtListArr[9]=findViewById(R.id.v9);
        txtListArr[10]=findViewById(R.id.v10);
        txtListArr[11]=findViewById(R.id.v11);
        txtListArr[12]=findViewById(R.id.v12);
        txtListArr[13]=findViewById(R.id.v13);
        txtListArr[14]=findViewById(R.id.v14);
        txtListArr[15]=findViewById(R.id.v15);
        txtListArr[16]=findViewById(R.id.v16);
        txtListArr[17]=findViewById(R.id.v17);
        txtListArr[18]=findViewById(R.id.v18);
        txtListArr[19]=findViewById(R.id.v19);
        txtListArr[20]=findViewById(R.id.v20);
        txtListArr[21]=findViewById(R.id.v21);
        txtListArr[22]=findViewById(R.id.v22);
        txtListArr[23]=findViewById(R.id.v23);
        
        uriPathArr[0] ="https://youtu.be/8r7i-GnVzF8";
        uriPathArr[1] ="android.resource://com.galvavik.taichi/2131099658";  //1
        uriPathArr[2] ="android.resource://com.galvavik.taichi/2131099663";
        uriPathArr[3] ="android.resource://com.galvavik.taichi/2131099664";     
        uriPathArr[4] ="android.resource://com.galvavik.taichi/2131099665";
        uriPathArr[5] ="android.resource://com.galvavik.taichi/2131099666";     
        uriPathArr[6] ="android.resource://com.galvavik.taichi/2131099667";
        uriPathArr[7] ="android.resource://com.galvavik.taichi/2131099668";  //7     
        
        uriPathArr[8] ="android.resource://com.galvavik.taichi/2131099649";  //8			
        uriPathArr[9] ="android.resource://com.galvavik.taichi/2131099650";  //9
        uriPathArr[10] ="android.resource://com.galvavik.taichi/2131099651";  //10
        uriPathArr[11] ="android.resource://com.galvavik.taichi/2131099652";  //11
        uriPathArr[12] ="android.resource://com.galvavik.taichi/2131099653";  //12
        uriPathArr[13] ="android.resource://com.galvavik.taichi/2131099654";  //13
        uriPathArr[14] ="android.resource://com.galvavik.taichi/2131099655";  //14
        uriPathArr[15] ="android.resource://com.galvavik.taichi/2131099656";  //15
        uriPathArr[16] ="android.resource://com.galvavik.taichi/2131099657";  //16
        uriPathArr[17] ="android.resource://com.galvavik.taichi/2131099659";  //17
        uriPathArr[18] ="android.resource://com.galvavik.taichi/2131099660";  //18
        uriPathArr[19] ="android.resource://com.galvavik.taichi/2131099661";  //19
        uriPathArr[20] ="android.resource://com.galvavik.taichi/2131099662";  //20
        uriPathArr[21] ="https://youtu.be/NBXqs7_00cE";		//21
        uriPathArr[22] ="android.resource://com.galvavik.taichi/2131099669";  //22
        uriPathArr[23] ="android.resource://com.galvavik.taichi/2131099670";  //23

    	// The duration is known only once the clip is prepared. Setting the seek bar range here
    	// makes its progress units milliseconds.
    	mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    		
    		@Override
    		public void onPrepared(MediaPlayer mp) {
    			videoDuration = mVideoView.getDuration(); 
    		    mSeekBar.setMax(videoDuration);
    		}
    	});
    	
    	mSeekBar.setOnSeekBarChangeListener(	new SeekBar.OnSeekBarChangeListener() {
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {}
    		@Override
    		public void onStartTrackingTouch(SeekBar seekBar) {}
    		@Override
    		public void onProgressChanged(SeekBar seekBar, int progress,
    				boolean fromUser) {
    			
    		// Only user drags seek. The ticker's setProgress calls also arrive here with fromUser
    		// false, and seeking on them would fight playback.
    		if( fromUser ){
    			mVideoView.seekTo(progress);
    			currPos=progress;
    		}
    	}
    });
    	// Defaults to 1 when nothing has been saved yet. It is kept in static MyConfig, so the
    	// choice outlives this activity instance.
    	MyConfig.currClip =pref.getInt(MyConfig.REF_TAI_CHI, 1);
    	// Clearing the flag makes the notice appear only once while MyConfig keeps its value.
    	if(MyConfig.isNotice){
    		showDialog(0);
    		MyConfig.isNotice =false;
    	} 		
    	playSelectedVideo();
      // Create an ad.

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

      // Loaded up front so that it is more likely to be ready when showInterstitial runs.
      adInterstitial = new InterstitialAd(VideoActivity.this);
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
		// Stops the UI ticker, which would otherwise repost itself after the screen is gone.
		mHandler.removeCallbacks(mRunnable);
	}
	
    /**
     * Acts on MyConfig.currClip, which callers set before calling. oldClip tells it which list
     * entry to un-highlight.
     */
    private void playSelectedVideo(){
    	switch( MyConfig.currClip){
    	case 0:
    	// Web entries are handed to whatever app handles ACTION_VIEW. The VideoView keeps its
    	// current clip, and the index is neither highlighted nor saved.
    	case 21:
    		// A step onto a web entry leaves the stepped-from item, so it is restyled here too.
    		if(oldClip!=-1){
    			txtListArr[oldClip].setTextColor(0xFF99D6FF);
    			txtListArr[oldClip].setTypeface(null, Typeface.NORMAL);
    		}
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(uriPathArr[MyConfig.currClip]));
			startActivity(browserIntent);
			break;
		default:
			mVideoView.setVideoURI(Uri.parse(uriPathArr[MyConfig.currClip]));
			mVideoView.requestFocus();
			mVideoView.start();	
			// Runs every 50 ms on the UI thread. It mirrors the position into the seek bar and the
			// timer and derives the play icon and the end-of-clip flag from the player state.
			mRunnable = new Runnable() {
				public void run() {
					if (mVideoView != null) {
						int mCurrentPosition = mVideoView.getCurrentPosition();
						
						mSeekBar.setProgress(mCurrentPosition);
						txt_timer.setText(timeConvert(mCurrentPosition)
								+ " / " + timeConvert(videoDuration));
						if (mVideoView.isPlaying()) {
							img_play.setImageResource(R.drawable.ic_pause);
							isPause=false;
						} else {
							img_play.setImageResource(R.drawable.ic_play);
							// A pause tap sets isPause, so a stopped player counts as paused.
							// Otherwise, for example when the clip has run to its end, isEndClip
							// is set.
							if(isPause) isEndClip = false;
							else isEndClip = true;
						}
					}
					// Reposts through the field, so the chain keeps going until onDestroy removes
					// mRunnable.
					mHandler.postDelayed(mRunnable, 50);
				}
			};
			mHandler.postDelayed(mRunnable, 50);			
			
			if(oldClip!=-1){
				txtListArr[oldClip].setTextColor(0xFF99D6FF);
				txtListArr[oldClip].setTypeface(null, Typeface.NORMAL);
				// Focusing the new entry lets the list bring it into view after a step.
				txtListArr[MyConfig.currClip].setFocusableInTouchMode(true);
        		txtListArr[MyConfig.currClip].requestFocus();
			}
			
			// Current entry is white bold italic. Other entries use the normal colour.
			txtListArr[MyConfig.currClip].setTextColor(Color.WHITE);
			txtListArr[MyConfig.currClip].setTypeface(null, Typeface.BOLD_ITALIC);
			
			// On the automatic first play the clip runs for 2 s and then pauses, unless a user tap
			// has cleared isFirst in itemOnClick meanwhile. The choice is saved only after a tap.
			if(isFirst){
        		new Handler().postDelayed(new Runnable(){
            public void run() {
            	if(isFirst) mVideoView.pause();
            	txtListArr[MyConfig.currClip].setFocusableInTouchMode(true);
        		txtListArr[MyConfig.currClip].requestFocus();
            }
        }, 2000);
			}else{
				img_play.setImageResource(R.drawable.ic_pause);
				// Only user-driven plays persist the index, so onCreate next time starts from the
				// last clip chosen by the user.
				editor.putInt(MyConfig.REF_TAI_CHI, MyConfig.currClip).commit();
			}
			break;
    	}	
    }
       
    /**
     * Formats milliseconds as minutes:seconds with two-digit padding. For example, 75500 gives 75
     * s, which is 1 min 15 s, so "01:15". Minutes are not capped, so 3700000 gives "61:40".
     */
    private String timeConvert( int time){
    	String stTemp;
    	int totalSecs = time/1000;
		int minutes = totalSecs / 60;
		int seconds = totalSecs - (minutes * 60);
		if (minutes < 10){
			if (seconds < 10){
				stTemp = "0"+String.valueOf(minutes)+":0"+String.valueOf(seconds);
			} 
			else{
				stTemp = "0"+String.valueOf(minutes)+":"+String.valueOf(seconds);
			}
		}else {
			if (seconds < 10){
				stTemp = String.valueOf(minutes)+":0"+String.valueOf(seconds);
			}
			else{
				stTemp = String.valueOf(minutes)+":"+String.valueOf(seconds);
			}
		}
		return stTemp;
    }
    
    public void itemOnClick(final View v)
	{
    	isFirst=false;
		// The post-increment always runs because it sits left of &&. The network is checked only
		// when the count before the increment already exceeds MAX_ADS_COUNT.
		if(MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()){ // khi click > 9 lan thi show ads
			isShowAds=true;
			adLoadingLayout.setVisibility(View.VISIBLE);
			// Shows the overlay for ADS_WAITING_TIME before the action runs. The action then sees
			// isShowAds and tries to show an ad.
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
     * Dispatches on the tapped view id. The final step shows an ad if itemOnClick flagged one as
     * due.
     */
    public void toSubScreen(Integer Id){
    	switch (Id) {
			case R.id.ic_back:
				finish();				
				break;
			case R.id.img_forward:
				// For example, from 19 it steps to 20, and from 20 it does nothing.
				if(MyConfig.currClip<LIMIT_CLIP){
					oldClip=MyConfig.currClip;
					MyConfig.currClip++;
					playSelectedVideo();
				}
				break;
			case R.id.img_play:
				// Saves the position before the icon changes, so a later play tap resumes exactly
				// there.
				if(mVideoView.isPlaying()){
					mVideoView.pause();
					currPos =mVideoView.getCurrentPosition();
					img_play.setImageResource(R.drawable.ic_play);
					isPause=true;
				}else{
					// After the clip has ended, resuming from currPos would land at the stale
					// pause point, so playback restarts from 0.
					if(isEndClip){
						mVideoView.seekTo(0);
						isEndClip = false;
					}else mVideoView.seekTo(currPos);
					mVideoView.start();					
					img_play.setImageResource(R.drawable.ic_pause);					
				}
				break;	
			case R.id.img_rewind:				
				mVideoView.seekTo(0);
				mVideoView.start();				
				img_play.setImageResource(R.drawable.ic_pause);	
				break;
			case R.id.img_backward:
				// Stops at 1, so entry 0 is reachable only by tapping it.
				if(MyConfig.currClip>1){
					oldClip=MyConfig.currClip;
					MyConfig.currClip--;
					playSelectedVideo();
				}
				break;
			case R.id.img_text:
				showDialog(1);
				break;	
			default:
				// list item ids are "v<index>"
				st =getResources().getResourceEntryName(Id);
				// For example, the entry name "v12" gives 12.
				selectClip=Integer.valueOf(st.substring(1));
				if(selectClip!=MyConfig.currClip){
					txtListArr[MyConfig.currClip].setTextColor(0xFF99D6FF);
					txtListArr[MyConfig.currClip].setTypeface(null, Typeface.NORMAL);				
					MyConfig.currClip=selectClip;
					// The old entry has just been restyled here, so playSelectedVideo must not
					// restyle it again.
					oldClip=-1;
					playSelectedVideo();
				}
				break;		
    	}
    	if(isShowAds) showInterstitial();
    }

    private InterstitialAd adInterstitial;
    private void showInterstitial() {
    	if (adInterstitial != null && adInterstitial.isLoaded()){ // uu tien show admob
    		adInterstitial.show();  
    		MyConfig.adCount=0;
        isShowAds=false;
    	}else{
    		// Starts a fresh load only if none is in progress, so that a later call can use AdMob
    		// again.
    		if(!adInterstitial.isLoading()){
    			adInterstitial.loadAd(new AdRequest.Builder().build());
        }
        adLoadingLayout.setVisibility(View.INVISIBLE);
        // If this ad is not displayed either, adCount and isShowAds are left as they are, so the
        // next action tries again.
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
     * Returns true if any network reported by ConnectivityManager is CONNECTED. It returns false
     * if the service or its list is null or if no network is connected.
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

		// Called by showDialog the first time each id is used. The Activity keeps the dialog and
		// shows it again for later calls with that id. Both dialogs can only be closed with Ok.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog	dialog;

		switch (id) {

		case 0:
			builder.setMessage(getString(R.string.warmup_note));
			builder.setCancelable(false);
			builder.setTitle("NOTICE");
			builder.setIcon(R.drawable.ico_warning);
			builder.setNegativeButton("Ok",	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			dialog = builder.create();
			return dialog;
			
		case 1:
			builder.setMessage(getString(R.string.form_text));
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.form_text_title));
			builder.setIcon(R.drawable.ico_info);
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
