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

public class GetDivisionsActivity extends Activity {
	private int divisionCount;
	private LinearLayout divisionListLayout;
	private ArrayList<String> divisionNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_divisions);
		divisionCount = getIntent().getExtras().getInt("divisionCount");
		divisionListLayout = (LinearLayout) findViewById(R.id.divisionListLayout);
		divisionNames = new ArrayList<String>();
		populateDivisionList();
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

	private void populateDivisionList() {
		LayoutInflater inflater = LayoutInflater.from(this);

		// Two divisions get Left/Right hints. Any other count takes the corner hints in order, and
		// fields past the fourth get none.
		for (int i = 1; i <= divisionCount; i++){
			//Defines and inflate a division listing from template and loads into the list
			//Loads the text and input edittext in the template
			RelativeLayout divisionXLayout = (RelativeLayout) inflater.inflate(R.layout.text_entry_template, divisionListLayout, false);
			// In the template, child 0 is the label and child 1 is the input. setDivisionNames
			// reads the input at that same index.
			TextView divisionText = (TextView) divisionXLayout.getChildAt(0);
			EditText divisionXInput = (EditText) divisionXLayout.getChildAt(1);
			
			//Set the text in the division number field and set hints for the division name
			divisionText.setText("Division " + i + " Name:");
			if (divisionCount == 2){
				switch (i){
				case 1:
					divisionXInput.setHint("Left");
					break;
				case 2:
					divisionXInput.setHint("Right");
					break;
				}
			} else {
				switch (i){
				case 1:
					divisionXInput.setHint("Top-Left");
					break;
				case 2:
					divisionXInput.setHint("Top-Right");
					break;
				case 3:
					divisionXInput.setHint("Bottom-Left");
					break;
				case 4:
					divisionXInput.setHint("Bottom-Right");
					break;
				}
			}
			divisionListLayout.addView(divisionXLayout);
		}
	}

	//When next button is clicked, get the entered names and validate them
	//If successful go to next activity
	public void nextClick(View v){
		setDivisionNames();
		if (validateNames()){
			// Extras are added to the incoming intent so that putExtras below forwards every
			// setting gathered on earlier screens.
			getIntent().putExtra("divisionNames", divisionNames);
			Intent nextActivity;
			if (getIntent().getExtras().getBoolean("randomSeeding")){
				// Bracket reads divisionNames from the extras for random division assignment, so
				// this must come after the putExtra above.
				Bracket bracket = new Bracket(getIntent().getExtras());
				getIntent().putExtra("participants", bracket.getParticipants());
				getIntent().putExtra("createNew", true);
				nextActivity  = new Intent(this, ManageBracketActivity.class);
			} else{
				nextActivity = new Intent(this, GetSeedingActivity.class);
			}
			nextActivity.putExtras(getIntent());
			startActivity(nextActivity);
		}
	}

	private void setDivisionNames(){
		//Ensures there are no names in the arraylist before adding
		divisionNames.clear();
		//Loads the entered division names into the arraylist
		for (int i = 0; i < divisionCount; i++){
			// Row i is the i-th division, in the order populateDivisionList added the rows.
			RelativeLayout divisionLayout = (RelativeLayout) divisionListLayout.getChildAt(i);
			EditText divisionInput = (EditText) divisionLayout.getChildAt(1);
			divisionNames.add(divisionInput.getText().toString().trim());	
		}
	}

	//Validates the entered names
	//Names cannot be blank
	//No two names can match
	//Names cannot use reserved characters
	private boolean validateNames() {
		//Copy the list and sort the names
		//Check for consecutive matching entries which represent duplicate names
		ArrayList<String> divisionNameCheck = new ArrayList<String>(divisionNames);
		// A sorted copy is checked so that divisionNames keeps entry order, which matches the
		// position hints.
		Collections.sort(divisionNameCheck);
		String[] specialChars = {"\'", "\"", "&", "|", "\\", "?", "*", "<", "\"", ":", ">"};
		//Iterates through all of the entries
		for (int i = 0; i < divisionCount; i++){
			//Rejects blank names
			if (divisionNameCheck.get(i).equals("")){
				// Names were trimmed on entry, so whitespace-only names count as blank. Sorting
				// puts "" first, so blanks are reported before duplicates.
				Toast.makeText(this, "All Divisions must have a name", 2000).show();
				return false;
				//Checks if this name is the same as the next name if it isn't the last name
			} else if ((i + 1 != divisionCount) && divisionNameCheck.get(i).equals(divisionNameCheck.get(i+1))){
				// Sorting makes equal names adjacent, and the i + 1 test keeps the last index from
				// reading past the end. The comparison is case-sensitive, so "Left" and "left"
				// both pass.
				Toast.makeText(this, "Division names must be unique, please rename division: " + divisionNameCheck.get(i), 2000).show();
				return false;
			} 
			//Check each character to see if it is a reserved character
			for (int j = 0; j < specialChars.length; j++){
				if (divisionNameCheck.get(i).indexOf(specialChars[j]) != -1){
					Toast.makeText(this, "Special character " + specialChars[j] + " is not allowed in Division Names", 2000).show();
					return false;
				}
			}
		}
		//If valid just return true
		return true;
	}
}
