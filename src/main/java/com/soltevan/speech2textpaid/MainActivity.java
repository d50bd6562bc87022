package com.soltevan.speech2textpaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class MainActivity extends Activity implements TextSelectionListener {

	/**
	 * Request code that tells the speech result apart in onActivityResult.
	 */
	static final int SPEECH_REQUEST = 1;

	/**
	 * Set to the newest instance at the start of every onCreate.
	 */
	public static MainActivity launchContext;

	FEditText textField;
	LicenseManager licenseManager;
	TextToSpeech textToSpeech;
	/**
	 * Starts empty, so getSpeechResults never returns null before the first result.
	 */
	ArrayList<String> speechResults = new ArrayList<String>();
	boolean keyboardVisible;
	boolean onlineTts, repeatVoice, showSuggestions, autoVoiceRecognition, newLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		launchContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		textField = findViewById(R.id.text_field);
		// A tap on the field brings up the soft keyboard; losing focus takes it away
		textField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only ACTION_UP sets the flag, so one tap sets it once. Returning false lets
					// the field still handle the touch.
					keyboardVisible = true;
				}
				return false;
			}
		});
		textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					keyboardVisible = false;
				}
			}
		});
		findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startListening();
			}
		});
		findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
		// Created here and shut down in onDestroy. The init status is not used.
		textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
			}
		});
		// Preferences are read before any speech result can use them.
		reloadPreferences();

		licenseManager = new LicenseManager(this);
		if (!licenseManager.isValid()) {
			licenseManager.relaunchApp();
		}
		// isAdFree repeats the license check. The ad screen is not started again while
		// FSMAdsActivity.adShowing is set.
		if (!isAdFree() && !FSMAdsActivity.adShowing) {
			startActivity(new Intent(this, FSMAdsActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine created in onCreate.
		textToSpeech.shutdown();
		super.onDestroy();
	}

	void startListening() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		startActivityForResult(intent, SPEECH_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request code, a cancel or missing data all leave the text unchanged.
		if (requestCode != SPEECH_REQUEST || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (results == null || results.isEmpty()) {
			return;
		}
		// Kept so getSpeechResults can hand them out after this method returns.
		speechResults = results;
		// With suggestions on and more than one result, the dialog lets the user choose. Otherwise
		// the top result replaces the selection.
		if (showSuggestions && results.size() > 1) {
			startActivity(new Intent(this, ResultViewDialog.class));
		} else {
			onTextSelected(results.get(0), true);
		}
	}

	public ArrayList<String> getSpeechResults() {
		return speechResults;
	}

	@Override
	public void onTextSelected(String text, boolean replace) {
		Editable editable = textField.getText();
		// A negative selection, meaning none, counts as position 0.
		int start = Math.max(textField.getSelectionStart(), 0);
		int end = Math.max(textField.getSelectionEnd(), 0);
		// Replacing overwrites the selection; otherwise the text goes in after it, leaving it in
		// place. Example: selection 3..7 gives 3..7 when replacing and 7..7 when not.
		int from = replace ? Math.min(start, end) : Math.max(start, end);
		int to = Math.max(start, end);
		// With newLine on, a line break goes before the text unless it starts the field or already
		// follows one.
		String inserted = newLine && from > 0 && editable.charAt(from - 1) != '\n' ? "\n" + text : text;
		editable.replace(from, to, inserted);
		// Puts the cursor right after the inserted text.
		textField.setSelection(from + inserted.length());

		if (repeatVoice) {
			Bundle params = new Bundle();
			if (onlineTts) {
				params.putString(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
			}
			// Speaks only the recognised text, without the added line break. QUEUE_FLUSH drops
			// anything still being spoken.
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
		}
		// Listening again at once keeps dictation going until this setting is turned off.
		if (autoVoiceRecognition) {
			startListening();
		}
	}

	public boolean isKeyboardVisible() {
		return keyboardVisible;
	}

	public void setKeyboardVisible(boolean visible) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			manager.showSoftInput(textField, 0);
		} else {
			manager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
		}
		// Set even if the input method ignores the request.
		keyboardVisible = visible;
	}

	public void openUrl(String url) {
		// startActivity throws ActivityNotFoundException when nothing can open the URL.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startIntentAction(String action) {
		startActivity(new Intent(action));
	}

	/**
	 * Static and takes any context, so it needs no MainActivity instance.
	 */
	public static void openPlayStore(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
	}

	public void closeActivity() {
		finish();
	}

	// The defaults are the ones SettingsView binds its switches with
	public void reloadPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		onlineTts = prefs.getBoolean("online_tts", true);
		repeatVoice = prefs.getBoolean("tts_repeat_voice", true);
		showSuggestions = prefs.getBoolean("tts_show_suggestions", true);
		autoVoiceRecognition = prefs.getBoolean("tts_auto_voice_recognition", false);
		newLine = prefs.getBoolean("speech2text_newline", true);
	}

	public boolean isAdFree() {
		// Ad-free exactly when the license is valid.
		return licenseManager.isValid();
	}
}
