/*
 * Collects a new bracket's settings and starts GetParticipantsActivity with them as extras: the
 * name, participant count and division count, plus the seeding and elimination modes outside the
 * lite build. onCreate reads liteBuild from the intent. For a lite build, convertToLite lowers the
 * participant cap to 16 and hides the seeding and elimination controls. nextOnClick copies the
 * inputs into fields and validates them. If a file with the bracket name already exists under
 * BracketBuilder on external storage, it asks before continuing.
 */
package com.lorreZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class GetSettingsActivity extends Activity 
{
	private EditText bracketNameInput;
	private EditText participantsInput;
	private String bracketName;
	/**
	 * The zero defaults mean no divisions until the spinner reports a choice; in the lite build,
	 * randomSeeding and doubleElimination stay false because their setters are skipped.
	 */
	private int participantCount = 0;
	private int divisionCount = 0;
    private boolean randomSeeding = false;
	private boolean doubleElimination = false;
	private boolean liteBuild;
	
	private final int minParticipants = 3;
	/**
	 * Not final, because convertToLite lowers it to 16, and it must do so before the hint at the
	 * end of onCreate displays it.
	 */
	private int maxParticipants = 64;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_settings);
		
	    bracketNameInput = (EditText) findViewById(R.id.bracketNameInput);
	    participantsInput = (EditText) findViewById(R.id.participantsInput);
	    liteBuild = getIntent().getExtras().getBoolean("liteBuild");
	    
	    if(liteBuild)
	    	convertToLite();
	    insertDivisionChoices();
	    participantsInput.setHint("(3 - " + maxParticipants + ")");
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {        
        switch (item.getItemId())
        {
	    	case R.id.exit:
	        	startActivity(new Intent(this, BracketBuilderActivity.class));
	    		break;
        }
        return true;
    }
    

    
    private void convertToLite()
    {
		maxParticipants = 16; // lite version
		LinearLayout seedingLayout = (LinearLayout) findViewById(R.id.seedingLayout);
		LinearLayout eliminationLayout = (LinearLayout) findViewById(R.id.eliminationLayout);
		seedingLayout.setVisibility(View.GONE);
		eliminationLayout.setVisibility(View.GONE);
    }
    public void insertDivisionChoices()
    {
    	LinearLayout divisionsLayout = ((LinearLayout) findViewById(R.id.divisionsLayout));

	    ArrayList<Integer> divisionChoices = new ArrayList<Integer>();
	    // Offers 0, 2 or 4 divisions; 0 is at position 0, so it is the starting selection.
	    divisionChoices.add(0);
	    divisionChoices.add(2);
	    divisionChoices.add(4);

	    ArrayAdapter<Integer> divisionListAdapter = new ArrayAdapter<Integer>(this, 
				android.R.layout.simple_spinner_dropdown_item, divisionChoices);
	    divisionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
		Spinner divisionChoiceSpinner = new Spinner(this);
		divisionChoiceSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_rounded));
	    divisionChoiceSpinner.setAdapter(divisionListAdapter);
	    divisionChoiceSpinner.setOnItemSelectedListener(new DivisionSpinnerListener());
	    divisionsLayout.addView(divisionChoiceSpinner);
    }
    
    
	// onClick method for next input button
	public void nextOnClick(View view)
	{
		//sets variables and validates
		setBracketName();
		setParticipants();
		// The seeding and elimination controls are hidden in the lite build, so their values keep
		// the false defaults.
		if (!liteBuild)
		{
			setSeeding();
			setElimination();
		}
		// && stops early, so with an invalid participant count the name is not checked and no name
		// toast appears.
		if (validateParticipants() && validateBracketName())
		{	    	
			//check whether a bracket with same name already exists
			File saveFile = new File(Environment.getExternalStorageDirectory() 
					+ "/BracketBuilder/", bracketName);
			if(saveFile.exists()) //if bracket with same name exists
			{
		    	//create alert dialog
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setMessage("The bracket " + bracketName + " already exists, override?");
		    	// Not cancelable, so the dialog closes only through Yes, which continues to the
		    	// participant screen, or No, which stays here.
		    	builder.setCancelable(false);
		    	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		    	{
		    		public void onClick(DialogInterface dialog, int id) 
		    		{
		    			launchGetParticipants();
		    			dialog.dismiss();
		    		}
		    	});
		    	builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		    	{
		    		public void onClick(DialogInterface dialog, int id) 
		    		{
		    			dialog.dismiss();
		    		}
		    	});
		    	//display dialog
		    	builder.create();
		    	builder.show();
			}
			else
				launchGetParticipants();
		}
	}
	private void launchGetParticipants()
	{
    	Intent getParticipants = new Intent(this, GetParticipantsActivity.class);
		// The participant screen receives these five extras; liteBuild is not passed on.
		getParticipants.putExtra("participantCount", participantCount);
		getParticipants.putExtra("divisionCount", divisionCount);
		getParticipants.putExtra("bracketName", bracketName);
		getParticipants.putExtra("randomSeeding", randomSeeding);
		getParticipants.putExtra("doubleElimination", doubleElimination);
		startActivity(getParticipants);		
	}
	
    private void setBracketName()
    {
    	bracketName = bracketNameInput.getText().toString().trim();
    }

    private void setParticipants() 
    {
		// An empty field, or a number too long for an int, becomes -1, which falls below
		// minParticipants, so validation fails instead of the parse.
		if (participantsInput.getText().toString().equals(""))
			participantCount = -1;
		else
			try { participantCount = Integer.parseInt(participantsInput.getText().toString()); }
			catch (NumberFormatException e) { participantCount = -1; }
	}

	private void setSeeding()
	{
    	RadioButton randomRadio = (RadioButton) findViewById(R.id.randomRadio);
		randomSeeding = randomRadio.isChecked();
	}
	
	private void setElimination()
	{
		RadioButton singleRadio = (RadioButton) findViewById(R.id.singleRadio);
		// Double elimination is true whenever the single radio button is not checked.
		doubleElimination = !singleRadio.isChecked();
	}
		
//Validation Methods
    private boolean validateBracketName()
    {
    	// The name becomes a file name, so a character such as / would add a directory level. The
    	// loop stops at the first listed character it finds, so at most one character toast shows.
    	final String[] reservedChars = {"'", "\"", "&", "|", "\\", "?", "*", "<", "/", ":", ">"};
    	boolean isValid = true;
    	
		// An empty name contains none of the listed characters, so only this toast shows for it.
		if (bracketName.equals("")) // if no name entered
		{
			Toast toast = Toast.makeText(GetSettingsActivity.this, "Please enter a "
					+ "bracket name", 2000);		
			toast.show();
			isValid = false;
		}

		for (String invalid : reservedChars)
		{
			if (bracketName.indexOf(invalid) != -1)
			{
				Toast toast = Toast.makeText(GetSettingsActivity.this, "Special character " 
						+ invalid + " is not allowed in Bracket Names", 2000);		
				toast.show();
				isValid = false;
				break;
			}
		}
		
		return isValid;
    }
	private boolean validateParticipants()
	{
		boolean isValid = true;
		
		// The range is inclusive: 3 to 64, or 3 to 16 in the lite build; the -1 from
		// setParticipants always falls outside it.
		if (participantCount < minParticipants || participantCount > maxParticipants)
		{
			Toast toast = Toast.makeText(GetSettingsActivity.this, "Please enter a valid "
					+ "number of Participants", 2000);		
			toast.show();
			isValid = false;
		}
		return isValid;
	}
	
/****************DIVISION SPINNER LISTENER**********************/
	public class DivisionSpinnerListener implements AdapterView.OnItemSelectedListener 
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> divisionSpinner, View view, int choiceIndex,long id) 
	    {
	    	// The adapter items are the Integers 0, 2 and 4, so the chosen item is itself the
	    	// division count.
	    	divisionCount = (Integer) divisionSpinner.getItemAtPosition(choiceIndex);
	   }
 
		@Override
		public void onNothingSelected(AdapterView<?> parent){}
	}
	
	/****************DIVISION SPINNER LISTENER END*****************/

}
