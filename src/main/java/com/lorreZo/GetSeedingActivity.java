/*
 * Lets the user give each participant a seed number and, when divisions exist, a division, then
 * builds a bracket from those choices and opens the bracket screen. onCreate reads
 * participantNames and divisionCount from the launching intent and computes maxSeed. It then
 * builds one row per participant, holding a name label and a seed spinner, and with divisions
 * inserts a division spinner into each row. The two listener classes keep seedAssignments,
 * divisionAssignments and divisionTallies in step as spinners change, and reject a choice by
 * resetting that spinner to "None". nextClick checks that every participant has the needed
 * entries, then passes the maps on through the intent extras.
 */
package com.lorreZo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSeedingActivity extends Activity
{
	private LinearLayout seedingListLayout;	//contains one row per participant
	private ArrayList<String> participantNames; //contains participant names
	private HashMap<String, Integer> seedAssignments; // actual assignments made by user. This gets passed along to the next activity
	/**
	 * Maps participant name to chosen division name. A participant has an entry only while a
	 * division is chosen, which is why validateSeeds can compare its size with the participant
	 * count and why the seed listener can check it before accepting a seed.
	 */
	private HashMap<String, String>divisionAssignments;
	private ArrayList<String> seedList; //list of number choices for seed spinners
	private ArrayList<String> divisionNames; //names of the divisions created
	/**
	 * Number of participants currently in each division, keyed by division name; the division
	 * listener compares these counts with maxSeed to decide whether a division can take one more.
	 */
	private HashMap<String, Integer> divisionTallies;
	private int divisionCount;
	private int maxSeed; //The largest seed number allowed
	/**
	 * How many divisions may hold maxSeed participants: divisionCount when participants split
	 * evenly, otherwise the remainder of the division; both listeners check against it.
	 */
	private int divisionsWithMaxAllowed;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_seeding);
		
		seedingListLayout = (LinearLayout) findViewById(R.id.seedingListLayout);
		// The extras read here stay in this activity's intent and are later handed whole to
		// Bracket and to the next activity.
		participantNames = getIntent().getExtras().getStringArrayList("participantNames");
		seedAssignments = new HashMap<String, Integer>();
		divisionAssignments = new HashMap<String, String>(); 		
		seedList = new ArrayList<String>();
		
		// Set Divisions if applicable
	    divisionCount = getIntent().getExtras().getInt("divisionCount");
		// Must run before populateSeedingList, because the seed adapter lists the seeds 1 to
		// maxSeed.
		setSeedingMaxes(); //determines maximum seed numbers allowed based on the number of participants and divisions
	    populateSeedingList(); //adds participant labels and seed spinners
		if (divisionCount != 0) 
		{
			divisionNames = getIntent().getExtras().getStringArrayList("divisionNames");
			// Must run before addDivisionSpinner: the division adapter replaces divisionNames with
			// a copy that starts with "None", and tallies built after that would count a "None"
			// division.
			initializeTallies();
			// Division spinners are inserted into the rows that populateSeedingList has already
			// built, so this call must come after it.
			addDivisionSpinner();
		}
		else
			findViewById(R.id.divisionsLabel).setVisibility(View.GONE);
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
	
    /********************DYNAMIC LAYOUT CREATION*******************/
	/** Builds list on screen with participant labels and seed selection spinners	 */
	private void populateSeedingList() 
	{
		// One adapter is shared by every seed spinner; generateSeedAdapter appends to seedList, so
		// calling it a second time would list the choices twice.
		ArrayAdapter<String> seedingListAdapter = generateSeedAdapter(); // used by seed spinners
		LinearLayout.LayoutParams seedingXLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		seedingXLayoutParams.setMargins(5, 5, 5, 5);
		
		for (int i = 0; i < participantNames.size(); i++)
		{
			LinearLayout seeding_X_Layout = new LinearLayout(this);
			TextView seeding_X_Text = generatePartText(i);
			
			// Converts 145 dp to pixels for the name column; for example, a density of 2.0 gives
			// 290 px.
			int px = (int) (145 * getResources().getDisplayMetrics().density);
			seeding_X_Text.setWidth(px);
			
			seeding_X_Layout.setLayoutParams(seedingXLayoutParams);
			seeding_X_Layout.addView(seeding_X_Text);
			seeding_X_Layout.addView(generateSeedSpinner(seedingListAdapter));

			// Rows are added in participant order, so row i belongs to participantNames.get(i).
			// The listeners read the participant's name back from child 0 of the row.
			seedingListLayout.addView(seeding_X_Layout);
		}
	}
	
	/** used for dynamically populating division spinner */
	private void addDivisionSpinner() 
	{
		ArrayAdapter<String> divisionListAdapter = generateDivisionAdapter();
		
		for (int i = 0; i < participantNames.size(); i++)
		{
			LinearLayout divisionWrapper = new LinearLayout(this);
			// Converts 100 dp to pixels; the wrapper fixes the division spinner's width within the
			// row.
			int px = (int) (100 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams divWrapParams = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT);
			divisionWrapper.setLayoutParams(divWrapParams);
			// The wrapper goes in at index 1 of row i, making each row label, division wrapper,
			// seed spinner; DivisionSpinnerListener relies on the seed spinner then being child 2.
			divisionWrapper.addView(generateDivisionSpinner(divisionListAdapter));
			
			((LinearLayout)seedingListLayout.getChildAt(i)).addView(divisionWrapper, 1);
		}

	}
	private TextView generatePartText(int participantNumber)
	{
		TextView participantXText = new TextView(this);
		participantXText.setText(participantNames.get(participantNumber));
		participantXText.setTextColor(Color.BLACK);
		return participantXText;
	}
	
	private Spinner generateSeedSpinner(ArrayAdapter<String> seedingListAdapter) 
	{
		Spinner seedingXSpinner = new Spinner(this);
		seedingXSpinner.setAdapter(seedingListAdapter);
		seedingXSpinner.setOnItemSelectedListener(new SeedSpinnerListener());
		seedingXSpinner.setPadding(0, 0, 0, 0);
		seedingXSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_rounded));
		
		return seedingXSpinner;

	}
	private Spinner generateDivisionSpinner(ArrayAdapter<String> divisionListAdapter)
	{
		Spinner divisionXSpinner = new Spinner(this);
		divisionXSpinner.setAdapter(divisionListAdapter);
		divisionXSpinner.setOnItemSelectedListener(new DivisionSpinnerListener());
		divisionXSpinner.setPadding(0, 0, 0, 0);
		divisionXSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_rounded));

		return divisionXSpinner;
	}
	
	private ArrayAdapter<String> generateSeedAdapter() 
	{ 
		// Position 0 is "None" and position n holds seed n, so the listeners use the chosen index
		// directly as the seed number; maxSeed 4, for example, gives None, 1, 2, 3, 4.
		seedList.add("None");
		for (int i = 1; i <= maxSeed; i++)
			seedList.add(Integer.toString(i));
		
		ArrayAdapter<String> seedingListAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, seedList);
		seedingListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		return seedingListAdapter;
	}
	
	private ArrayAdapter<String> generateDivisionAdapter() 
	{ 
		// Puts "None" at position 0 of a copy so the division spinner starts unassigned, while the
		// list in the intent, handed on to the bracket, keeps only the division names.
		divisionNames = new ArrayList<String>(divisionNames);
		divisionNames.add(0, "None");
		ArrayAdapter<String> divisionListAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item,  divisionNames);
		divisionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		return divisionListAdapter;
	}
	/****************DYNAMIC LAYOUT CREATION END**************/
	
	/** determines maximum seed numbers allowed based on the number of 
	 * participants and divisions. Those values are used to populate the seed lists	 */
	private void setSeedingMaxes() 
	{
		if (divisionCount > 0)
		{
			// Even split: for example, 12 participants in 3 divisions gives maxSeed 4, and all 3
			// divisions may reach it.
			if (participantNames.size() % divisionCount == 0) // even number of participants in each division
			{
				maxSeed = participantNames.size() / divisionCount;
				divisionsWithMaxAllowed = divisionCount;
			}
			else 
			{
				// Uneven split: for example, 10 participants in 3 divisions gives 10 / 3 = 3, so
				// maxSeed is 4, and 10 % 3 = 1 division may hold 4 while the others hold 3.
				maxSeed = (participantNames.size() / divisionCount) + 1;
				divisionsWithMaxAllowed = participantNames.size() % divisionCount;
			}

		}
		else //no divisions created
			maxSeed = participantNames.size();
	}
	
	private void initializeTallies()
	{
		divisionTallies = new HashMap<String, Integer>();
		// Runs while divisionNames still holds only the real division names, so each of them, and
		// nothing else, starts at a count of 0.
		for (int i = 0; i < divisionNames.size(); i++)
			divisionTallies.put(divisionNames.get(i), 0);
	}
		
	public void nextClick(View view)
	{
		if (validateSeeds())
		{
			// The maps go into this activity's own extras first, because Bracket is built from
			// those extras and they are then copied whole into the next intent.
			getIntent().putExtra("divisionAssignments", divisionAssignments);
			getIntent().putExtra("seedAssignments", seedAssignments);

			Bracket bracket = new Bracket(getIntent().getExtras());
			getIntent().putExtra("participants", bracket.getParticipants());
			getIntent().putExtra("createNew", true);
			
			Intent nextActivity = new Intent(this, ManageBracketActivity.class);
			nextActivity.putExtras(getIntent());
			startActivity(nextActivity);
		}
	}
	
	private boolean validateSeeds() 
	{
		boolean isValid = true;
		
		// Each map has one entry per assigned participant, so a smaller size means someone is
		// unassigned. Both checks run, so both toasts can show.
		if (divisionCount != 0 && participantNames.size() != divisionAssignments.size())
		{
			Toast toast = Toast.makeText(this, "All "
					+ "participants must be assigned a division", 2000);
			toast.show();
			isValid = false;
		}
		if (participantNames.size() != seedAssignments.size())
		{
			Toast toast = Toast.makeText(this, "All "
					+ "participants must be assigned a seed", 2000);
			toast.show();
			isValid = false;
		}
		return isValid;
	}

	/****************SEED SPINNER LISTENER************************/
	public class SeedSpinnerListener implements 
							AdapterView.OnItemSelectedListener 
	{
		    public void onItemSelected(AdapterView<?> seedSpinner, View view, int choiceIndex, long id) 
		    {
		    	// The seed spinner sits directly in the row, whose first child is the name label;
		    	// that name is the key for both maps.
		    	LinearLayout seedingXLayout = (LinearLayout) seedSpinner.getParent();
		    	TextView seedingXText = (TextView) seedingXLayout.getChildAt(0);
		    	String participantName = seedingXText.getText().toString();
		    	
		    	// Index 0 is "None" and clears the participant's seed; any other index is itself
		    	// the seed number.
		    	if (choiceIndex != 0) //choice not "None"
		    	{
		    		// A refused choice puts the spinner back on "None", so it never shows a seed
		    		// that is not recorded in seedAssignments.
		    		if (validateChoice(seedSpinner, choiceIndex, participantName))
		    		{
		    			//if old assignment exists for this participant, remove it before setting the new assignment
					    if (seedAssignments.containsKey(participantName))
					    	seedAssignments.remove(participantName);
		    			seedAssignments.put(participantName, choiceIndex); //add new/revised assignment
		    		}
		    		else
		    			seedSpinner.setSelection(0);
		    	}
		    	else
		    		if (seedAssignments.containsKey(participantName))
		    			seedAssignments.remove(participantName);
		   }
		    
		   private boolean validateChoice(AdapterView<?> seedSpinner, int choice, String participantName) 
		   {
			   boolean isValid = true;
			   
			   // With divisions, seeds are unique per division, so the participant's division has
			   // to be known before a seed can be checked.
			   if (divisionCount != 0 && !divisionAssignments.containsKey(participantName))
			   {
				   Toast toast = Toast.makeText(seedSpinner.getContext(), "Please select a division "
						   + "for this participant before selecting a seed number", 2000);
					toast.show();
					isValid = false;
			   }
			   else if (seedAssignments.containsValue(choice)) //if seed is set to another participant
			   {
				   // Without divisions, each seed may be held by only one participant overall.
				   if (divisionCount == 0)
				   {
					   Toast toast = Toast.makeText(seedSpinner.getContext(), "Seed " + choice + " is set "
								+ "to another participant", 2000);
					   toast.show();
					   isValid = false;
				   }
				   else
				   {
					   // Only the larger divisions reach maxSeed. With 10 participants in 3
					   // divisions, a single seed 4 is allowed, so a second participant choosing 4
					   // is refused even in another division.
					   if (choice == maxSeed)
					   {
						   int seedsSetToMax = 0;
						   for (int seed : seedAssignments.values())
							   if (seed == maxSeed)
								   seedsSetToMax++;
						   
						   if (seedsSetToMax == divisionsWithMaxAllowed)
						   {
							   Toast toast = Toast.makeText(seedSpinner.getContext(), "Only " + divisionsWithMaxAllowed + 
									   " division(s) may have a " + maxSeed + " seed assigned", 2000);
							   toast.show();
							   isValid = false;
						   }
					   }
					   
					   // Apart from that limit, a seed is refused only when another participant in
					   // the same division, compared by division name, already holds it; isValid
					   // is never reset, so a failure above still stands.
					   for (String seedAssign : seedAssignments.keySet())
						   if (seedAssignments.get(seedAssign) == choice 
								   && divisionAssignments.get(participantName).equals(divisionAssignments.get(seedAssign)))
						   {
							   Toast toast = Toast.makeText(seedSpinner.getContext(), "Seed " + choice + " is set "
										+ "to another participant in this division", 2000);
							   toast.show();
							   isValid = false;
						   }
				   }
			   }
			   return isValid;
		   }

		   // required method for interface implementation
		    @Override
			public void onNothingSelected(AdapterView<?> parent) {} 
	}
	/****************SEED SPINNER LISTENER END*****************/
	
	/****************DIVISION SPINNER LISTENER**********************/
	public class DivisionSpinnerListener implements AdapterView.OnItemSelectedListener 
	{
		   @Override
		    public void onItemSelected(AdapterView<?> divisionSpinner, View view, int choiceIndex, long id) 
		   {
		    	// The division spinner sits in a wrapper inside the row, so two getParent calls
		    	// are needed to reach the row and its name label.
		    	LinearLayout seedingXLayout = (LinearLayout) (divisionSpinner.getParent().getParent());
		    	TextView seedingXText = (TextView) (seedingXLayout.getChildAt(0));
		    	String participantName = seedingXText.getText().toString();
		    	
		    	// Clear the participant's current division assignment and the associated tallies
				if (divisionAssignments.containsKey(participantName))
				{
					// The old assignment is undone before the new choice is checked, so the
					// tallies no longer count this participant; choosing the same division again
					// is judged as joining it fresh.
					decrementTally(divisionAssignments.get(participantName));
					divisionAssignments.remove(participantName);
					// Also clear the participant's seed assignment
					if (seedAssignments.containsKey(participantName))
					{
						// The seed was checked against the old division only, so it is dropped and
						// the seed spinner, child 2 of the row, is set back to "None".
						seedAssignments.remove(participantName);	
						Spinner seedingXSpinner = (Spinner) (seedingXLayout.getChildAt(2));
						seedingXSpinner.setSelection(0);
					}
				}
		    	
		    	if (choiceIndex != 0) //choice is not "None"
		    	{
		    		String divisionChoice = divisionSpinner.getItemAtPosition(choiceIndex).toString();
		    		
		    		if (validateChoice(divisionSpinner, divisionChoice))
		    		{
						incrementTally(divisionChoice);
		    			divisionAssignments.put(participantName, divisionChoice);
		    		}
		    		else 
		    			divisionSpinner.setSelection(0);
		    	}

		   }
		   
		   
			private void incrementTally(String division) 
			{
				// Every real division name got an entry in initializeTallies, and "None" at index
				// 0 never reaches here, so the lookup always finds a count to unbox.
				int tally = divisionTallies.get(division);
				tally++;
				divisionTallies.remove(division);
				divisionTallies.put(division, tally);
			}

			private void decrementTally(String division) 
			{
				int tally = divisionTallies.get(division);
				tally--;
				divisionTallies.remove(division);
				divisionTallies.put(division, tally);
			}

			private boolean validateChoice(AdapterView<?> divisionSpinner, String divisionChoice) 
			{
				boolean isValid = true;
				
				// A division that already holds maxSeed participants can take no more.
				if (divisionTallies.get(divisionChoice) == maxSeed)
				{
				   Toast toast = Toast.makeText(divisionSpinner.getContext(), "The " + divisionChoice 
						   + " division is full", 2000);
				   toast.show();
				   isValid = false;
				}
				else if (divisionTallies.get(divisionChoice) == maxSeed - 1) // need to disqualify larger division(s) if applicable
				{
					// Joining would bring this division up to maxSeed, which is refused when the
					// allowed number of divisions already has that size. With 10 participants in 3
					// divisions, maxSeed is 4 and one division may reach it; with A at 4 and B at
					// 3, adding to B is refused.
					int divisionsWithMax = 0;
				    for (Integer talley : divisionTallies.values())
				    	if (talley == maxSeed)
				    		divisionsWithMax++;
				    
				    if (divisionsWithMax == divisionsWithMaxAllowed)
				    {
						   Toast toast = Toast.makeText(divisionSpinner.getContext(), "Only " + divisionsWithMaxAllowed 
								   + " division(s) may contain " + maxSeed + " participants", 2000);
						   toast.show();
						   isValid = false;
				    }
				}
				
				return isValid;
			}
			
			// Required method for interface implementation
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
	}
	/****************DIVISION SPINNER LISTENER END*****************/
}
