package com.lorreZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class GetParticipantsActivity extends Activity {
	private int participantCount;
	private LinearLayout participantListLayout;
	private ArrayList<String> participantNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_participants);
		participantCount = getIntent().getExtras().getInt("participantCount");
		participantListLayout = (LinearLayout) findViewById(R.id.participantListLayout);
		participantNames = new ArrayList<String>();
		populateParticipantList();
	}

	//Inflate the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {          
		MenuInflater optionMenuInflater = getMenuInflater();
		optionMenuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}   

	//Needs to return home
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent activityChange = null;
		switch (item.getItemId()){
		case R.id.exit:
			//Start the main bracket builder activity
			activityChange = new Intent(this, BracketBuilderActivity.class);
			startActivity(activityChange);
			break;
		default:
			break;
		}
		return true;
	}

	private void populateParticipantList() {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		for (int i = 1; i <= participantCount; i++){
			//Defines and inflate a participant listing from the template and load it into the listing
			//Loads the text and input edittext in the template
			RelativeLayout participantXLayout = (RelativeLayout) inflater.inflate(R.layout.text_entry_template, participantListLayout, false);
			// Only the label at child 0 is set here; setParticipantNames later reads the input at
			// child 1.
			TextView participantText = (TextView) participantXLayout.getChildAt(0);
			
			//Set the text in the participant number
			participantText.setText("Participant " + i + ":");
			participantListLayout.addView(participantXLayout);
		}
	}

	//When next button is clicked, get the entered names and validate them
	//If successful go to next activity, based on initial information
	public void nextOnClick(View v){
		setParticipantNames();
		if (validateNames()){
			// validateNames sorts participantNames in place, so the list sent on is alphabetical,
			// not in entry order.
			getIntent().putExtra("participantNames", participantNames);
			Intent nextActivity;
			// With divisions, random seeding happens on the division screen, once division names
			// are known.
			if (getIntent().getExtras().getInt("divisionCount") == 0){
				if (getIntent().getExtras().getBoolean("randomSeeding")){
					// This is reached only without divisions, so Bracket needs no divisionNames
					// here.
					Bracket bracket = new Bracket(getIntent().getExtras());
					getIntent().putExtra("participants", bracket.getParticipants());
					getIntent().putExtra("createNew", true);
					nextActivity  = new Intent(this, ManageBracketActivity.class);
				} else{
					nextActivity = new Intent(this, GetSeedingActivity.class);
				}
			}else{
				nextActivity = new Intent(this, GetDivisionsActivity.class);
			}
			nextActivity.putExtras(getIntent());
			startActivity(nextActivity);
		}
	}

	//Sets the participant names into the list
	private void setParticipantNames(){
		//Ensures there are no names in the arraylist before adding
		participantNames.clear();
		// Row i matches the order in which populateParticipantList added the rows.
		for (int i = 0; i < participantCount; i++){
			RelativeLayout participantLayout = (RelativeLayout) participantListLayout.getChildAt(i);
			EditText participantInput = (EditText) participantLayout.getChildAt(1);
			participantNames.add(participantInput.getText().toString().trim());	
		}
	}
	
	//Validates the entered names
		//Names cannot be blank
		//No two names can match
		//Names cannot use reserved characters or "BYE"
	private boolean validateNames() {
		//Sort the entries
		//Check for consecutive matching entries which represent duplicate names
		Collections.sort(participantNames);
		// Any name containing one of these characters is rejected.
		String[] specialChars = {"\'", "\"", "&", "|", "\\", "?", "*", "<", "\"", ":", ">"};
		//Iterates through all of the entries
		for (int i = 0; i < participantCount; i++){
			//Rejects blank names
			if (participantNames.get(i).equals("")){
				// Names were trimmed on entry, so whitespace-only names count as blank here.
				Toast.makeText(this, "All Participants must have a name", 2000).show();
				return false;
			} else if (participantNames.get(i).equals("BYE")) {
				// The match is exact and case-sensitive after trimming, so "bye" or "Bye" still
				// pass.
				Toast.makeText(this, "BYE is not allowed as a participant name", 2000).show();
				return false;
				//Checks if this name is the same as the next name if it isn't the last name
			} else if ((i + 1 != participantCount) && participantNames.get(i).equals(participantNames.get(i+1))){
				// Sorted order puts equal names next to each other, and the i + 1 test avoids
				// reading past the last name.
				Toast.makeText(this, "Participant names must be unique, please rename participant: " + participantNames.get(i), 2000).show();
				return false;
			}
			//Check each character to see if it is a reserved character
			for (int j = 0; j < specialChars.length; j++){
				if (participantNames.get(i).indexOf(specialChars[j]) != -1){
					Toast.makeText(this, "Special character " + specialChars[j] + " is not allowed in Participant Names", 2000).show();
					return false;
				}
			}
		}
		//If valid just return true
		return true;
	}
}
