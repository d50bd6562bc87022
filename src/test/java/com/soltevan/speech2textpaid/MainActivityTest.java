package com.soltevan.speech2textpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.cuebiq.cuebiqsdk.CuebiqSDK;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives the activity through create, start and resume.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps Speak and answers the recognizer with the given results. */
    static void speak(MainActivity activity, String... results) {
        activity.findViewById(R.id.btn_speak).performClick();
        // Speak must start the recognizer for a result, and that request is the one answered here.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Results keep the recognizer's order; when suggestions are off, only the first one is
        // used.
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(results)));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    static String text(MainActivity activity) {
        return activity.textField.getText().toString();
    }

    static void setPreference(String key, boolean value) {
        // commit() writes at once, so call this before startMain; a running activity sees changes
        // only after reloadPreferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, value).commit();
    }

    @Test
    public void startsTheApplicationAndItsAnalytics() {
        Context application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof Speech2TextApplication);
        // The Application initialises the analytics SDK with itself.
        assertSame(application, CuebiqSDK.context);
        assertEquals("YOUR_CUEBIQ_APP_KEY", CuebiqSDK.appKey);

        MainActivity activity = startMain();
        assertSame(activity, MainActivity.launchContext);
        // Because the app is ad-free, the launch starts no other activity.
        assertTrue(activity.isAdFree());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dictatesIntoTheTextFieldAndReadsItBack() {
        MainActivity activity = startMain();
        speak(activity, "hello world");
        assertEquals("hello world", text(activity));
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The result is spoken back, with network synthesis requested by default.
        assertEquals("hello world", voice.getLastSpokenText());
        assertEquals("true", ShadowTextToSpeech.getLastParams().getString(
                TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS));
        // Auto voice recognition is off by default, so no new recognizer request follows.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        speak(activity, "second line");
        // By default each result goes on a new line.
        assertEquals("hello world\nsecond line", text(activity));
    }

    @Test
    public void followsItsSettings() {
        setPreference("speech2text_newline", false);
        setPreference("tts_repeat_voice", false);
        setPreference("tts_auto_voice_recognition", true);
        setPreference("tts_show_suggestions", false);
        MainActivity activity = startMain();

        speak(activity, "one", "won");
        speak(activity, " two");
        // With newlines off, results are joined as they come: "one" + " two", and the space comes
        // from the result itself; "won" is ignored.
        assertEquals("one two", text(activity));
        // Repeat voice is off, so nothing was spoken.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Continuous speech: the recognizer is asked again after each result.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        setPreference("tts_repeat_voice", true);
        setPreference("online_tts", false);
        activity.reloadPreferences();
        speak(activity, "!");
        // With online TTS off, the network synthesis parameter is left out.
        assertNull(ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS));
    }

    @Test
    public void severalResultsOpenTheSuggestions() {
        setPreference("speech2text_newline", false);
        MainActivity activity = startMain();
        activity.textField.setText("say hi");
        // Selects "hi", characters 4 to 6, which the chosen suggestion will replace.
        activity.textField.setSelection(4, 6);
        speak(activity, "hello world", "yellow world", "hello word");
        // With several results, the text stays as it was until one is picked.
        assertEquals("say hi", text(activity));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultViewDialog.class.getName(), opened.getComponent().getClassName());
        ResultViewDialog dialog = Robolectric.buildActivity(ResultViewDialog.class, opened).setup().get();
        ListView list = dialog.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        // Item 1, "yellow world", replaces the selection, and the dialog closes.
        assertEquals("say yellow world", text(activity));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void backInTheTextFieldHidesTheKeyboardFirst() {
        MainActivity activity = startMain();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.setKeyboardVisible(true);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and only hides the keyboard.
        assertTrue(activity.textField.onKeyPreIme(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isKeyboardVisible());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(activity.isFinishing());

        // With the keyboard hidden, Back goes on and finishes the activity.
        activity.textField.onKeyPreIme(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
