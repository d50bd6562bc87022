package com.soltevan.speech2textpaid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that sends the back key to MainActivity.launchContext before the keyboard can consume
 * it. That static must be set before this view receives keys.
 */
public class FEditText extends EditText {

	public FEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FEditText(Context context) {
		super(context);
	}

	public FEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FEditText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	
	 /**
	  * Only the ACTION_DOWN of back is consumed, so one press acts once. The matching ACTION_UP
	  * and all other keys go to the default handling.
	  */
	 @Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            	// Back hides the keyboard if it is shown, otherwise acts as a normal back press
	            	if(!MainActivity.launchContext.isKeyboardVisible()){
	            		MainActivity.launchContext.onBackPressed();
	            	}else{
	            		MainActivity.launchContext.setKeyboardVisible(false);
	              		
	            	}
	                return true;
	            }
	        }

	        return super.onKeyPreIme(keyCode, event);
	    }


	 
	 
}
