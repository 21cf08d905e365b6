/*
 * Shows one bracket in a WebView, either building a new one from participants and divisions passed
 * in the Intent or loading a saved bracket file. Both paths show a modal ProgressDialog and expose
 * a JavaScriptInterface to page scripts under the name "Android", handing it the Intent extras and
 * the dialog; nothing in this class dismisses the dialog. The create path also stores the
 * participant count and elimination mode in SharedPreferences named after the bracket, the same
 * store that LoadBracketActivity clears on delete.
 */
package com.lorreZo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;

public class ManageBracketActivity extends Activity {
	
	private ArrayList<Participant> participants;
	private ArrayList<String> divisionNames;
	private boolean createNew;
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.manage_bracket);
        
        // load layout into webview
        createNew = getIntent().getExtras().getBoolean("createNew");
        // Only the create path reads participants; when a file is being loaded, this may be absent
        // and is left null.
        participants = (ArrayList<Participant>) getIntent().getSerializableExtra("participants");
        
        WebView webview = (WebView) findViewById(R.id.bracketView);
        // JavaScript must be enabled for page scripts to reach the "Android" interface.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // Skipping the cache makes a reload of a saved file show its current contents.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        final Activity activity = this;
        webview.setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView view, int progress) {
        		// WebView reports 0 to 100, while the window progress bar spans 0 to 10000, so 45
        		// percent becomes 4500.
        		activity.setProgress(progress * 100);
        	}
        });
        
        // if creating a new bracket file, then set up the dialog and interface accordingly
        if (createNew) {
        	ProgressDialog progressDialog = ProgressDialog.show(this, "", "Creating Bracket...", true);
        	progressDialog.show();
        	
        	String bracketName = getIntent().getExtras().getString("bracketName");
        	boolean doubleElimination = getIntent().getExtras().getBoolean("doubleElimination");
        	
        	// store the counts and user preferences
        	SharedPreferences settings = getApplicationContext().getSharedPreferences(bracketName, MODE_PRIVATE);
        	// Each value uses its own editor and commit, so both are written synchronously before
        	// the page loads.
        	settings.edit().putInt("participantCount", participants.size()).commit();
        	settings.edit().putBoolean("doubleElimination", doubleElimination).commit();
        	
        	divisionNames = (ArrayList<String>) getIntent().getSerializableExtra("divisionNames");
        	
        	// load document while dialog is up
        	webview.addJavascriptInterface(new JavaScriptInterface(getApplicationContext(), getIntent().getExtras(), participants, divisionNames, progressDialog), "Android");
            // The bundled template loads after the interface is added, so its scripts can call it.
            webview.loadUrl("file:///android_asset/bracket.html");
        } else {
        	ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading Bracket...", true);
        	progressDialog.show();
        	
        	String bracketName = getIntent().getExtras().getString("bracketName");
        	
        	webview.addJavascriptInterface(new JavaScriptInterface(getApplicationContext(), getIntent().getExtras(), progressDialog), "Android");
            // Builds the same path that LoadBracketActivity lists, BracketBuilder/ followed by the
            // name under external storage.
            webview.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/BracketBuilder/" + bracketName);
        }
    }
	
	// add the menu to this activity on creation
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		
		return true;
	}

	// handler for when a menu item has been selected
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.exit:
				Intent back = new Intent(this,BracketBuilderActivity.class);
				startActivity(back);
				break;
		}

		return true;
	}
}
