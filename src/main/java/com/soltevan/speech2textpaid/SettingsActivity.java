package com.soltevan.speech2textpaid;

import android.app.Activity;
import android.os.Bundle;

public class SettingsActivity extends Activity
{
	public static SettingsActivity instance;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		instance = this;
		if(LicenseManager.instance.isValid()){	
			
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		instance = null;
		super.onDestroy();
	}
	@Override
	public void onBackPressed(){
		// Runs before super so MainActivity reads the changed settings before it returns. In this
		// class only the back key triggers the reload.
		MainActivity.launchContext.reloadPreferences();
		super.onBackPressed();
	}
}
