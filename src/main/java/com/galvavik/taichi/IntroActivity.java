/*
 * Splash screen that shows a random background from assets, resets the shared gallery position and
 * ad counter, and initializes the AdMob and StartApp SDKs. After 4000 ms it replaces itself with
 * MainActivity using a fade.
 */
package com.galvavik.taichi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class IntroActivity extends Activity {
	
	Random myRandom = new Random();
	
	int i;
	ImageView img_main;
	String pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyConfig.currPhotoNum = 1;
		setContentView(R.layout.intro);

		img_main = findViewById(R.id.img_main);
		// nextInt(MAX_INTRO_BGR) + 1 gives 1 to 24, so assets bgr/bgr_1.jpg through bgr/bgr_24.jpg
		// must all exist.
		i = myRandom.nextInt(MyConfig.MAX_INTRO_BGR) + 1;
		pic = "bgr/bgr_" + String.valueOf(i) + ".jpg";
		try {
			InputStream picStream = getAssets().open(pic);
			Bitmap bBitmap = BitmapFactory.decodeStream(picStream);
			picStream.close();
			img_main.setImageBitmap(bBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}

		MyConfig.adCount = 0;
		MyConfig.isNotice = true;
        MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);
		StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
		StartAppAd.disableSplash();

		new Handler().postDelayed(new Runnable() {
	    	 @Override
	            public void run() {
	    		 new_intent();
	            }
	        }, 4000);		
	} 

	void new_intent(){
		Intent intent = new Intent(this, MainActivity.class);
		// Finishing keeps the splash off the back stack. The transition override after
		// startActivity applies the fade.
		this.finish();
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Back is swallowed, so the splash cannot be left before the timer opens the main screen.
	 */
	@Override
	public void onBackPressed()
	{

	}
}
