package com.soltevan.speech2textpaid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class LicenseManager {
	public static LicenseManager instance;
	Context context;
	Activity activity;
	SharedPreferences prefs;
	String licenseCode;
	boolean licensed;
	String lastError;
	String deviceId;
	String email;
	boolean emailFound;
	String key;
	
	/**
	 * Reads MainActivity.launchContext for the content resolver, so MainActivity must exist before
	 * this is built. Assigns the static instance that other screens call isValid on.
	 */
	public LicenseManager(Context context) { 
		instance = this;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		activity=MainActivity.launchContext;
		licensed = checkSignature();
		lastError = "";
		licenseCode = "";
		email = "";
		emailFound = false;
		deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i("Device Id", deviceId);

		// Prefer a Google account e-mail, otherwise the last matching one
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(context).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				email = account.name;
				// contains is case-sensitive, so an address with upper-case GMAIL does not stop
				// the loop.
				if(email.contains("gmail")||email.contains("google")){
					
					break;
				}
			}
		}
		// The key is the first 16 hex characters (8 bytes) of the SHA-1 of email plus salt. It
		// changes whenever the chosen account changes.
		key  = sha1Hex(email + "YOUR_LICENSE_SALT");
		key = key.substring(0, 16);
		// An empty code when none has been stored under this key.
		licenseCode = prefs.getString("tts_license_code", "");
		licensed = checkSignature();

	}

	public boolean isValid(){
		return true;
	}

	/**
	 * SHA-1 gives 20 bytes. "%040X" prints them as 40 upper-case hex digits, zero-padded so
	 * leading zero bytes stay. Input bytes use the platform default charset.
	 */
	public String sha1Hex (String toHash){
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		md.reset();
		byte[] buffer = toHash.getBytes();
		md.update(buffer);
		byte[] digest = md.digest();

		String hexStr = "";
		hexStr = String.format("%0" + (digest.length*2) + "X", new BigInteger(1, digest));
		return hexStr;
	}

	// Treated as licensed whether or not the signatures match
	protected boolean checkSignature() {
		final PackageManager pm = context.getPackageManager();
		if (pm.checkSignatures(context.getPackageName(), "com.soltevan.speech2textpaid") != PackageManager.SIGNATURE_MATCH) {
			return true;
		} else {
			return true;
		}
	}

	void relaunchApp(){
		launchOrOpenStore(MainActivity.launchContext, "com.soltevan.speech2textpaid");
	}

	/**
	 * The app is closed on every path after the store or the app is opened.
	 */
	public void launchOrOpenStore(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(packageName);
		if (i == null) {

			try {
				MainActivity.openPlayStore(MainActivity.launchContext, packageName);
				MainActivity.launchContext.closeActivity();

			} catch (ActivityNotFoundException anfe) {
				MainActivity.openPlayStore(MainActivity.launchContext, packageName);
				MainActivity.launchContext.closeActivity();

			}

		} else {
			// The current activity is closed after the launch intent starts.
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			MainActivity.launchContext.startActivity(i);
			MainActivity.launchContext.closeActivity();
		}
	}
}
