package com.soltevan.speech2textpaid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * One settings row: a full-width button plus a one-pixel divider. Clicking runs the action set by
 * setUrl, setAction or setMarketApp.
 */
public class SettingsItemView extends ViewGroup {
	Context context;
	View divider;
	Button button;
	int itemHeight;
	int actionType;
	String actionValue;
	/**
	 * Each constructor creates button and divider before init, which adds them as children.
	 */
	public SettingsItemView(Context context) {
		super(context);
		button = new Button(context);
		divider = new View(context);
		init(context);
	}
	
	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = new Button(context, attrs);
		divider = new View(context, attrs);
		init(context);
	}

	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		button=new Button(context, attrs, defStyle);
		divider = new View(context, attrs, defStyle);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		button=new Button(context, attrs, defStyleAttr, defStyleRes);
		divider = new View(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	void init(Context context){
		this.context = context;
		this.itemHeight = SwitchRow.rowHeight;
		// Until a setter runs, a click takes the URL path with a null actionValue.
		actionType = 0;
		divider.setBackgroundColor(Color.GRAY);
		button.setTextSize(12);
		addView(button);
		addView(divider);
		// actionType: 0 = open URL, 1 = start intent action, 2 = open Play Store page
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionType == 0){
					MainActivity.launchContext.openUrl(actionValue);
				} else if(actionType ==1){
					MainActivity.launchContext.startIntentAction(actionValue);
				} else if(actionType ==2){
					MainActivity.openPlayStore(SettingsItemView.this.context, actionValue);
				}

			}
		});
	}
	
	
	/**
	 * Replaces the action listener from init, so later setUrl, setAction or setMarketApp calls
	 * have no effect on clicks.
	 */
	public void setButtonOnClickListener(View.OnClickListener listener){
		button.setOnClickListener(listener);
	}
	
	public void setLabel(String label){
		button.setText(label);
	}
	
	public void setUrl(String url){
		actionType = 0;
		actionValue = url;
	}
	
	public void setAction(String intentAction){
		actionType = 1;
		actionValue = intentAction;
	}
	public void setMarketApp(String appName){
		actionType = 2;
		actionValue = appName;
	}
	
	/**
	 * Height comes from the static SwitchRow.rowHeight, not from these bounds. With 100, the
	 * button spans 0 to 100 and the divider covers row 99, drawn over the button because it was
	 * added later.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int totalHeight = SwitchRow.rowHeight;
		divider.layout(0, totalHeight-1, right - left, totalHeight);
		button.layout(0, 0, right - left, totalHeight);
		button.setGravity(Gravity.LEFT);
	}

	
}
