package com.soltevan.speech2textpaid;

import android.app.Application;

import com.cuebiq.cuebiqsdk.CuebiqSDK;

public class Speech2TextApplication extends Application {
	@Override
	public void onCreate() {
	
	super.onCreate();
	// Started in Application.onCreate, after super, so it runs before any activity is created.
	CuebiqSDK.initialize(getApplicationContext(), "YOUR_CUEBIQ_APP_KEY");
	}
}
