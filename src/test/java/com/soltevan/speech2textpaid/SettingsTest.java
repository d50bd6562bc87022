package com.soltevan.speech2textpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesItemsAndBack() {
        MainActivity main = MainActivityTest.startMain();
        main.findViewById(R.id.btn_settings).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // The settings layout is one SettingsView, the first child of the content frame.
        SettingsView view = (SettingsView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);

        // The app is ad-free, so the last item, donate, is left out.
        assertEquals(8, view.getChildCount());
        assertFalse(view.indexOfChild(view.donateItem) >= 0);

        // By default online TTS is on and auto voice recognition is off.
        assertTrue(view.onlineTtsSwitch.toggle.isChecked());
        assertFalse(view.autoVoiceSwitch.toggle.isChecked());
        // Each click flips a switch and writes its preference at once.
        view.onlineTtsSwitch.toggle.performClick();
        view.ttsRepeatSwitch.toggle.performClick();
        view.showSuggestionsSwitch.toggle.performClick();
        view.autoVoiceSwitch.toggle.performClick();
        view.newLineSwitch.toggle.performClick();
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails.
        assertFalse(prefs.getBoolean("online_tts", true));
        assertFalse(prefs.getBoolean("tts_repeat_voice", true));
        assertFalse(prefs.getBoolean("tts_show_suggestions", true));
        assertTrue(prefs.getBoolean("tts_auto_voice_recognition", false));
        assertFalse(prefs.getBoolean("speech2text_newline", true));

        // Back makes the main screen read the new settings.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // main is still alive here and holds the reloaded values.
        assertFalse(main.newLine);
        assertTrue(main.autoVoiceRecognition);

        // Restores the defaults: every switch on except auto voice recognition.
        view.defaultsItem.button.performClick();
        assertTrue(prefs.getBoolean("online_tts", false));
        assertTrue(prefs.getBoolean("tts_repeat_voice", false));
        assertTrue(prefs.getBoolean("tts_show_suggestions", false));
        assertFalse(prefs.getBoolean("tts_auto_voice_recognition", true));
        assertTrue(prefs.getBoolean("speech2text_newline", false));

        view.offlineTtsItem.button.performClick();
        // Started activities are recorded for the whole application, so those from settings are
        // read through main's shadow.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        view.developerItem.button.performClick();
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(settings.getString(R.string.developer_url), website.getDataString());
    }
}
