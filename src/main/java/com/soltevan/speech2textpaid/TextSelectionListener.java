package com.soltevan.speech2textpaid;

/**
 * Receives a chosen recognition result. ResultViewDialog always passes replace as true.
 */
public interface TextSelectionListener {
	
	public void onTextSelected(String text, boolean replace);
}
