package com.soltevan.speech2textpaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen ad promoting the first app in a fixed list that is not installed. The static
 * adShowing flag is true from onCreate until close, back or destroy.
 */
public class FSMAdsActivity extends Activity {

	public static boolean adShowing = false;

	Context appContext;
	Resources resources;
	Configuration configuration;
	/**
	 * Starts as portrait (Configuration.ORIENTATION_PORTRAIT is 1) until the current configuration
	 * is read.
	 */
	int orientation = 1;
	String adUrl;
	boolean adClicked;
	ImageView adImage;
	ImageButton closeButton;
	CountDownTimer timer;

	static FSMAdsActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adShowing = true;
		appContext = getApplicationContext();
		instance = this;
		setContentView(R.layout.piano_ad);

		adClicked = false;
		adImage = findViewById(R.id.imgPiano1);
		closeButton = findViewById(R.id.btn_close);
		resources = this.getResources();
		if (resources != null) {
			configuration = resources.getConfiguration();
			if (configuration != null) {
				orientation = configuration.orientation;
			}
		}
		// The click handler is set before updateAdImage, which fills adUrl. A tap before an ad is
		// picked finds adUrl null and does nothing.
		adImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openAdLink();
			}
		});
		updateAdImage();
		
		// Timer callbacks do nothing
		timer = new CountDownTimer(1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

			}
		};

		timer.start(); 
		
		// The flag is cleared here as well as in onDestroy, so it drops as soon as the user closes
		// the ad.
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FSMAdsActivity.this.finish();
				adShowing=false;
				
			}
			
		});

	}

	public void openAdLink() {
		// With every promoted app installed there is nothing to open.
		if (adUrl == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
		startActivity(i);
		// Any exception from this reporting call is swallowed. The store page has already been
		// started.
		try {
			List<String> list = new ArrayList<String>();
			list.add("Speech2Text : User Clicked FSM App Ad");
			io.huq.sourcekit.c_2.a().a(list);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each call picks the ad again, so an app installed in the meantime is skipped.
		orientation = newConfig.orientation;
		updateAdImage();
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Order sets priority: the first package not installed wins. If all four are installed, adUrl
	 * and the image keep their previous values.
	 */
	public void updateAdImage() {
		if (!isAppInstalled("com.soltevan.speech2mathcalculator")) {
			adImage.setImageResource(R.drawable.speech2mathcalculator);
			adUrl = "https://play.google.com/store/apps/details?id=com.soltevan.speech2mathcalculator";
		} else if (!isAppInstalled("com.soltevan.fxmusicplayer")) {
			adImage.setImageResource(R.drawable.fxmusicplayer);
			adUrl = "https://play.google.com/store/apps/details?id=com.soltevan.fxmusicplayer";
		} else if (!isAppInstalled("com.soltevan.portablepiano")) {
			adImage.setImageResource(R.drawable.portableorg);
			adUrl = "https://play.google.com/store/apps/details?id=com.soltevan.portablepiano";
		} else if (!isAppInstalled("com.soltevan.audiodroid")) {
			adImage.setImageResource(R.drawable.audiodroid);
			adUrl = "https://play.google.com/store/apps/details?id=com.soltevan.audiodroid";
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		adShowing = false;
	}

	/**
	 * Linear scan of every installed application on each call. Names are compared ignoring case.
	 */
	protected boolean isAppInstalled(String packageName) {
		PackageManager pm = appContext.getPackageManager();
		boolean installed = false;
		for (ApplicationInfo packageInfo : pm.getInstalledApplications(0)) {
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
    protected void onDestroy() {
		adShowing = false;
		instance = null;
        super.onDestroy();
    }
}
