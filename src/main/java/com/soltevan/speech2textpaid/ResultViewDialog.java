package com.soltevan.speech2textpaid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the speech results from MainActivity as a list. Picking one sends it to MainActivity and
 * closes this screen.
 */
public class ResultViewDialog extends Activity {

	ListView suggestionList;
	Context context; 
	public static ResultViewDialog instance;
	ArrayList<String> suggestions;
	TextSelectionListener listener;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.results_view);
		suggestionList = findViewById(R.id.list_view); 
		bindMainActivity();		
		suggestions = MainActivity.launchContext.getSpeechResults();
		if(suggestionList != null){
			populateList();
			setTitle(ResultViewDialog.this.getString(R.string.suggestions));
			populateList();
			if(LicenseManager.instance.isValid()){	
			}
		}    
	}

	/**
	 * Must run before populateList, whose error path uses listener.
	 */
	public void bindMainActivity(){
		listener = MainActivity.launchContext;
		context =  MainActivity.launchContext.getApplicationContext(); 
	}

	void populateList(){
		try{
			// Uses the application context, not this activity, for the adapter's views.
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this.context, R.layout.word, suggestions);
			suggestionList.setAdapter(adapter1); 
			suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onSuggestionClick(parent, view, position, id);
				}
			}); 

		}catch(Exception ex){ 
			if(suggestions != null){
				if(suggestions.size() > 0){
					listener.onTextSelected(suggestions.get(0), true);
				}
			}
			finish();	
		}
	}
	 
	public void onSuggestionClick(AdapterView<?> parent, View view,
			int position, long id) {
		String text;
		try{
			// Works only while the R.layout.word row is a TextView. On any failure the click is
			// ignored and the dialog stays open.
			TextView t = (TextView)view;
			text = t.getText().toString();
			listener.onTextSelected(text, true);
			this.finish();
		}catch(Exception ex){

		} 
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
}
