package com.soltevan.speech2textpaid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchRow extends ViewGroup {
	// Height of every settings row, set by SettingsView when it lays them out
	static int rowHeight = 0;
	Context context;
	View divider;
	Switch toggle;

	public SwitchRow(Context context) {
		super(context);
		toggle = new Switch(context);
		divider = new View(context);
		init(context);
	}

	public SwitchRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The toggle and divider get the same attributes and style as the row.
		toggle = new Switch(context, attrs);
		divider = new View(context, attrs);
		init(context);
	}

	public SwitchRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		toggle = new Switch(context, attrs, defStyle);
		divider = new View(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Reached only on API 21 and above, where this View constructor exists.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SwitchRow(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		toggle = new Switch(context, attrs, defStyleAttr, defStyleRes);
		divider = new View(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	void init(Context context) {
		this.context = context;
		divider.setBackgroundColor(Color.GRAY);
		// setTextSize with one argument takes scaled pixels.
		toggle.setTextSize(12);
		// Children are drawn in the order they are added, so the divider is drawn over the toggle.
		addView(toggle);
		addView(divider);
	}

	public void setLabel(String label) {
		toggle.setText(label);
	}

	public void setValue(boolean value) {
		toggle.setChecked(value);
	}

	// Shows the stored value of key (defValue when unset) and stores every change
	public void bindPreference(final String key, boolean defValue) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is shown before the listener is set, so showing it does not write it
		// back.
		toggle.setChecked(prefs.getBoolean(key, defValue));
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// apply writes in the background, so the UI thread never waits on the disk.
				prefs.edit().putBoolean(key, checked).apply();
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Uses the shared rowHeight, not the height it was given. While rowHeight is 0, both
		// children get no height.
		int totalHeight = rowHeight;
		toggle.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
		// The divider is the bottom pixel row and covers the toggle's last pixel. Example:
		// rowHeight 48 puts it at 47..48.
		divider.layout(0, totalHeight - 1, right - left, totalHeight);
		toggle.layout(0, 0, right - left, totalHeight);
	}
}
