/*
 * Lists the bracket files saved under BracketBuilder/ on external storage and routes the user from
 * them. populateList reads that directory, sorts the names and binds them through LoadListAdapter.
 * A tap opens ManageBracketActivity to load the chosen file. A long-press menu either reopens the
 * file with resetBracket set, or deletes it along with the SharedPreferences stored under the same
 * name and then rebuilds the list.
 */
package com.lorreZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoadBracketActivity extends Activity {
	
	private ListView fileListView;
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.load_bracket);
        
        // The list is built here and again after every delete, so populateList must be able to run
        // repeatedly against the same view.
        populateList();
	}
    
	// load list of bracket files
	private void populateList() {
    	fileListView = (ListView) findViewById(R.id.fileListView);
    	
    	File homeDirectory = new File(Environment.getExternalStorageDirectory(), "BracketBuilder/");
    	// File.list returns bare names, not paths, so each entry is later joined back onto the
    	// same directory when it is deleted or loaded.
    	List<String> saveFilesList = Arrays.asList(homeDirectory.list());
    	
    	// Sorting the fixed-size list from Arrays.asList works because sort only replaces elements
    	// in place; names come out alphabetical, so "b" precedes "c".
    	Collections.sort(saveFilesList);
    	
    	LoadListAdapter adapter = new LoadListAdapter(this, saveFilesList);
    	fileListView.setAdapter(adapter);
    	
    	// launch appropriate bracket view when selected
    	fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parentView, View selectedView, int selectedIndex, long row) {
    			// The adapter's getItem returns the name string, so toString yields the file name
    			// that ManageBracketActivity appends to the directory path.
    			String fileName = parentView.getItemAtPosition(selectedIndex).toString();
    			
    			Intent load = new Intent(getBaseContext(), ManageBracketActivity.class);
    			
    			// With createNew false, ManageBracketActivity takes its loading branch and reads
    			// the saved file instead of building a new bracket.
    			load.putExtra("createNew", false);
    			load.putExtra("bracketName", fileName);
    			load.putExtra("resetBracket", false);
    			
    			startActivity(load);
            }
    	});
    	
    	// This runs on every rebuild; it only ties the long-press menu to this view.
    	registerForContextMenu(fileListView); // associate file options menu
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

		// Returns true for every item, so any selection counts as handled even when it is not
		// exit.
		return true;
	}
	
	// add the menu to the view when a long-press is detected
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.load_menu, menu);
    }
	
	// handler for context menu selections
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		case R.id.delete: {
			AdapterView.AdapterContextMenuInfo deleteInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        	// The position is the long-pressed row, which indexes the adapter currently on the
        	// view.
        	String deleteFile = fileListView.getItemAtPosition(deleteInfo.position).toString();
        	
        	// get this bracket file and delete it
            File toDelete = new File(Environment.getExternalStorageDirectory(), "BracketBuilder/" + deleteFile);
            toDelete.delete();
            
            // get the matching preferences and delete those
            getApplicationContext().getSharedPreferences(deleteFile, MODE_PRIVATE).edit().clear().commit();
        	
        	// Rebuilding gives the view a fresh adapter over a new directory listing, so the
        	// deleted name disappears.
        	populateList();
        	result = true;
        	
        	break;
		}
		case R.id.reset: {
			AdapterView.AdapterContextMenuInfo resetInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			String fileName = fileListView.getItemAtPosition(resetInfo.position).toString();
			
			Intent reset = new Intent(getBaseContext(), ManageBracketActivity.class);
			// The extras match a plain tap except that resetBracket is true; the file name is
			// still passed, so the same bracket opens.
			reset.putExtra("resetBracket", true);
			reset.putExtra("createNew", false);
			reset.putExtra("bracketName", fileName);
			startActivity(reset);
			
			result = true;
			
			break;
		}
		case R.id.cancel:
			result = true;
			
			break;
		}

		// Stays false for any item other than delete, reset or cancel, which leaves it to other
		// handlers.
		return result;
	}
}
