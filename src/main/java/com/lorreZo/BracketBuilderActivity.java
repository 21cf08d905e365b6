package com.lorreZo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class BracketBuilderActivity extends Activity {
	private final boolean AMAZON_BUILD = false;
	private final boolean LITE_BUILD = true;
    //Opening the activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // This must run after setContentView, since findViewById returns null before the layout is
        // set.
        convertToLite();
        // finish() does not return from onCreate, so checkDirectory still runs when storage is
        // unmounted.
        checkSDCard();
        checkDirectory();
    }
    
    //Change some of the text for the lite build
    private void convertToLite() {
		//Define the lite mode views
		TextView descriptionTextview = (TextView) findViewById(R.id.descriptionText);
		TextView newsTextView = (TextView) findViewById(R.id.newsText);
		TextView ratingsTextView = (TextView) findViewById(R.id.ratingsText);
		Button ratingsButton = (Button) findViewById(R.id.ratingsButton);
		
		//Set the views to show the lite mode text
		descriptionTextview.setText(R.string.lite);
		newsTextView.setText(R.string.lite_news);
		ratingsTextView.setText(R.string.check_full);
		ratingsButton.setText(R.string.upgrade);
		return; 
	}

	//Checks if there is an SD card on the device, where bracket pictures can be saved
    private void checkSDCard() {
    	String sdState = Environment.getExternalStorageState();
    	if (!sdState.equals(Environment.MEDIA_MOUNTED)){
    		Toast.makeText(this, "External Storage Device is unavailable, Bracket Builder cannot continue", Toast.LENGTH_LONG).show();
    		finish();
    	}
	}
    
    //Checks if there is a BracketBuilder created directory on the sd card
    private void checkDirectory() {
    	// The folder sits at the root of external storage. mkdirs also creates any missing parent
    	// directories.
    	File directory = new File(Environment.getExternalStorageDirectory(), "BracketBuilder/");
    	//If the bracket builder directory doesn't exist create it
    	if(!directory.exists()){
    		directory.mkdirs();
    	}
	}
	//Create a new bracket
	public void createNew(View v){
		Intent newBracketActivity = new Intent(this, GetSettingsActivity.class);
		// This launcher always sends true to the settings screen.
		newBracketActivity.putExtra("liteBuild", true);
		startActivity(newBracketActivity);
		return;
    }
    
	//Load an old bracket
	public void loadBracket(View v){
		Intent loadBracketActivity = new Intent(this, LoadBracketActivity.class);
		startActivity(loadBracketActivity);
		return;
    }
	
 //Creates link to the Google Play Store
 	public void rate(View v){
 		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorreZo"));
 		startActivity(rate);
		return;
    }
}
