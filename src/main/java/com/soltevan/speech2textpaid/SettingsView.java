package com.soltevan.speech2textpaid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings screen laid out as equal-height rows in the fixed order of items. Donate must stay
 * last, because ad-free mode drops the last index.
 */
public class SettingsView extends ViewGroup {
	Context context;
	private int rowHeight;
	SwitchRow  onlineTtsSwitch, ttsRepeatSwitch, showSuggestionsSwitch, autoVoiceSwitch, newLineSwitch;
 
	SettingsItemView offlineTtsItem, developerItem, defaultsItem, donateItem;
	ViewGroup[] items;
	public SettingsView(Context context) {
		super(context);
		this.context = context;
		// All four constructors build the same nine items in the same order. Change them together.
		items = new ViewGroup[9];
		items[0] = onlineTtsSwitch = new SwitchRow(context);
		items[1] = ttsRepeatSwitch = new SwitchRow(context);
		items[2] = showSuggestionsSwitch = new SwitchRow(context);
		items[3] = autoVoiceSwitch = new SwitchRow(context);
		items[4] = newLineSwitch = new SwitchRow(context);
		items[5] = offlineTtsItem = new SettingsItemView(context);
		items[6] = developerItem = new SettingsItemView(context);
		items[7] = defaultsItem = new SettingsItemView(context);
		items[8] = donateItem = new SettingsItemView(context);
		setupItems();
	}

	public SettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		items = new ViewGroup[9];
		items[0] = onlineTtsSwitch = new SwitchRow(context, attrs);
		items[1] = ttsRepeatSwitch = new SwitchRow(context, attrs);;
		items[2] = showSuggestionsSwitch = new SwitchRow(context, attrs);;
		items[3] = autoVoiceSwitch = new SwitchRow(context, attrs);;
		items[4] = newLineSwitch = new SwitchRow(context, attrs);;
		items[5] = offlineTtsItem = new SettingsItemView(context, attrs);
		items[6] = developerItem = new SettingsItemView(context, attrs);
		items[7] = defaultsItem = new SettingsItemView(context, attrs);
		items[8] = donateItem = new SettingsItemView(context, attrs);
		setupItems();
	}

	public SettingsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		items = new ViewGroup[9];
		items[0] = onlineTtsSwitch = new SwitchRow(context, attrs, defStyle);
		items[1] = ttsRepeatSwitch = new SwitchRow(context, attrs, defStyle);;
		items[2] = showSuggestionsSwitch = new SwitchRow(context, attrs, defStyle);;
		items[3] = autoVoiceSwitch = new SwitchRow(context, attrs, defStyle);;
		items[4] = newLineSwitch = new SwitchRow(context, attrs, defStyle);;
		items[5] = offlineTtsItem = new SettingsItemView(context, attrs, defStyle);
		items[6] = developerItem = new SettingsItemView(context, attrs, defStyle);
		items[7] = defaultsItem = new SettingsItemView(context, attrs, defStyle);
		items[8] = donateItem = new SettingsItemView(context, attrs, defStyle);
		setupItems();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SettingsView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		items = new ViewGroup[9];
		items[0] = onlineTtsSwitch = new SwitchRow(context, attrs, defStyleAttr, defStyleRes);
		items[1] = ttsRepeatSwitch = new SwitchRow(context, attrs, defStyleAttr, defStyleRes);;
		items[2] = showSuggestionsSwitch = new SwitchRow(context, attrs, defStyleAttr, defStyleRes);;
		items[3] = autoVoiceSwitch = new SwitchRow(context, attrs, defStyleAttr, defStyleRes);;
		items[4] = newLineSwitch = new SwitchRow(context, attrs, defStyleAttr, defStyleRes);;
		items[5] = offlineTtsItem = new SettingsItemView(context, attrs, defStyleAttr, defStyleRes);
		items[6] = developerItem = new SettingsItemView(context, attrs, defStyleAttr, defStyleRes);
		items[7] = defaultsItem = new SettingsItemView(context, attrs, defStyleAttr, defStyleRes);
		items[8] = donateItem = new SettingsItemView(context, attrs, defStyleAttr, defStyleRes);
		setupItems();
	}
 
	void setupItems(){
		// Read at construction, before any onLayout has set the static height.
		rowHeight = SwitchRow.rowHeight;
		onlineTtsSwitch.setLabel(context.getString(R.string.pref_title_online_tts));
		ttsRepeatSwitch.setLabel(context.getString(R.string.pref_title_tts_repeat));
		showSuggestionsSwitch.setLabel(context.getString(R.string.pref_title_show_suggestions));
		autoVoiceSwitch.setLabel(context.getString(R.string.pref_title_continuous_speech));
		newLineSwitch.setLabel(context.getString(R.string.pref_title_new_line));
		
		onlineTtsSwitch.setLabel(context.getString(R.string.pref_title_online_tts));
		ttsRepeatSwitch.setLabel(context.getString(R.string.pref_title_tts_repeat));
		showSuggestionsSwitch.setLabel(context.getString(R.string.pref_title_show_suggestions));
		autoVoiceSwitch.setLabel(context.getString(R.string.pref_title_continuous_speech));
		newLineSwitch.setLabel(context.getString(R.string.pref_title_new_line));
		defaultsItem.setLabel(context.getString(R.string.default_settings));
		offlineTtsItem.setLabel(context.getString(R.string.pref_title_offline_tts_settings));
		developerItem.setLabel(context.getString(R.string.developer_website));
		donateItem.setLabel(context.getString(R.string.donate_button));
		
 
		// These values match the defaults passed to bindPreference below. Keep both sets in step.
		defaultsItem.setButtonOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onlineTtsSwitch.setValue(true);
				ttsRepeatSwitch.setValue(true);
				showSuggestionsSwitch.setValue(true);
				autoVoiceSwitch.setValue(false);
				newLineSwitch.setValue(true);


			}

		});
		offlineTtsItem.setAction("com.android.settings.TTS_SETTINGS");
		developerItem.setUrl(context.getString(R.string.developer_url));
		donateItem.setMarketApp("com.soltevan.speech2textpaid");
		onlineTtsSwitch.bindPreference("online_tts", true);
		ttsRepeatSwitch.bindPreference("tts_repeat_voice", true);
		showSuggestionsSwitch.bindPreference("tts_show_suggestions", true);
		autoVoiceSwitch.bindPreference("tts_auto_voice_recognition", false);
		newLineSwitch.bindPreference("speech2text_newline", true);

		// The last item (donate) is left out in the ad-free version
		int len = items.length;
		if(MainActivity.launchContext.isAdFree()){
			len--;
		}
		for(int i=0; i<len; i++){
			addView(items[i]);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The height is split into 15 slots, so the nine rows fill the top 9/15. Integer division
		// floors: 1500 px gives 100 px rows, 1000 px gives 66 px rows.
		int totalHeight = bottom - top;
		int availableHeight =  15;
		int indHeight = (totalHeight / availableHeight);
		// Set before the children are laid out below, because SettingsItemView.onLayout reads this
		// static.
		SwitchRow.rowHeight = indHeight;
		int len = items.length;
		if(MainActivity.launchContext.isAdFree()){
			len--;
		}
		for(int i=0; i<len; i++){
			items[i].layout(0, i * indHeight, right - left, i * indHeight + indHeight);
		}

	}
}
