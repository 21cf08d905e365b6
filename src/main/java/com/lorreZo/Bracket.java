package com.lorreZo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Bracket {
	//Holds the bundle of settings
	private Bundle bracketSettings;
	//Holds an arraylist of all participants
	private ArrayList<Participant> participants;
	//Holds an arraylist of all participant names
	private ArrayList<String> participantNames;
	//Holds an arraylist of all division names
	private ArrayList<String> divisionNames;
	//Holds the number of divisions
	private int divisionCount;
	//Holds a hash of participant names and assigned seeds
	private HashMap<String, Integer> seedAssignments;
	//Holds a hash of participant names and assigned divisions, this is null for non-divisional brackets
	private HashMap<String, String> divisionAssignments;
	//These are used for random seeding assignments to limit the highest seed
	private int maxSeed, divisionsAtMax;

	//Takes the bundle of bracket settings as an argument
	public Bracket(Bundle settings) {
		//Load the settings, participant names, and division number (if divisional)
		bracketSettings = settings;
		// The random paths below shuffle this list in place, so afterwards participant order
		// follows the shuffle rather than entry order.
		participantNames = bracketSettings.getStringArrayList("participantNames");
		divisionCount = bracketSettings.getInt("divisionCount");
		
		//If random seeding create seeds and divisions together
		//Otherwise load the seed assignment object
		if (bracketSettings.getBoolean("randomSeeding")){
			generateRandomSeeds();
		}else {
			// Any name missing from this map gets a null seed when generateParticipants builds its
			// Participant.
			seedAssignments = (HashMap<String, Integer>) bracketSettings.getSerializable("seedAssignments");
			
			//Load the division assignment only if there are divisions
			if (divisionCount != 0){
				divisionAssignments = (HashMap<String, String>) bracketSettings.getSerializable("divisionAssignments");
			}
		}
		//Generate the participants object now
		generateParticipants();
	}

	//Generates the participants if seedings and divisions already exist
	private void generateParticipants() {
		participants = new ArrayList<Participant>();
		// This stays "" for non-divisional brackets, because it is only reassigned when
		// divisionCount is nonzero.
		String division = "";
		Integer seed = 0;
		//For each participant load the participant name, seed, and division (if applicable)
		//Create the Participant Object and load it into the participants arraylist
		for (int i = 0; i < participantNames.size(); i++){
			String partName = participantNames.get(i);
			seed = seedAssignments.get(partName);
			if (divisionCount != 0){
				division = divisionAssignments.get(partName);
			}
			participants.add(new Participant(partName, division, seed));
		}
		
	}

	//Generates the seeds and divisions together, ensures only one person per division per seeding
	private void generateRandomSeeds() {
		seedAssignments = new HashMap<String, Integer>();

		//Determine the maximum seeding
		setSeedingMaxes();
		
		//If there are no divisions shuffle the participants and assign them seeds in order
		if (divisionCount == 0){
			Collections.shuffle(participantNames);
			for (int i = 0; i < participantNames.size(); i++){
				seedAssignments.put(participantNames.get(i), i+1);
			}
			return;
		}
		//Get the list of divisions
		divisionNames = bracketSettings.getStringArrayList("divisionNames");
		
		//Generate division assignments
		generateRandomDivisions();
		
		//Starting values for comparing divisions
		int seedValue = 1;
		// Restarting at 1 on each division change works only because generateRandomDivisions gives
		// each division one contiguous run of the shuffled list. An empty participant list throws
		// here.
		String currentDiv = divisionAssignments.get(participantNames.get(0));
		//Assign seeds to participants starting at 1 anytime divisions change
		for (int i = 0; i < participantNames.size(); i++){
			if (!divisionAssignments.get(participantNames.get(i)).equals(currentDiv)){
				currentDiv = divisionAssignments.get(participantNames.get(i));
				seedValue = 1;
			}
			seedAssignments.put(participantNames.get(i), seedValue++);
		}
		return;
	}

	//Used to assign participants to divisions
	private void generateRandomDivisions() {
		divisionAssignments = new HashMap<String, String>();
		//Shuffle the participants to get a random assignment
		Collections.shuffle(participantNames);
		
		//Load the top division, and then obtain seed limits for each division
		int divIndex = 0, divCount = 0, divsAtMax = 0;
		int seedMax = maxSeed;
		//For each participant add them to the current division, until the division limit is met
		//After the max is met move to the second division
		//Keep track of how many divisions are at the max for determining the next max seeds
		for (int i = 0; i < participantNames.size(); i++){
			divisionAssignments.put(participantNames.get(i), divisionNames.get(divIndex));
			divCount++;
			// Example: 10 participants and 3 divisions give maxSeed 4 and divisionsAtMax 1. The
			// first division takes 4; seedMax then drops to 3, and the next two divisions take 3
			// each.
			if (divCount == seedMax){
				divCount = 0;
				divsAtMax++;	
				divIndex++;
				// If divisionNames holds divisionCount names, divIndex passes the last division
				// only after the final participant, so it is never read out of range.
				if (divsAtMax == divisionsAtMax){
					seedMax = maxSeed -1;
				}
			}
		}
		return;
	}
	
	//Determines the maximum seeding limit
	//If divisions can't be equal, division sizes differ by at most one
	private void setSeedingMaxes() {
		if (divisionCount != 0){
			if (participantNames.size() % divisionCount == 0){
				maxSeed = participantNames.size() / divisionCount;
				divisionsAtMax = divisionCount;
			}else {
				// Example: 10 / 3 gives maxSeed 4, and 10 % 3 = 1 division at that size.
				maxSeed = participantNames.size() / divisionCount + 1;
				divisionsAtMax = participantNames.size() % divisionCount;
			}
		} else {
			// divisionsAtMax stays at 0 here; only the divisional path reads it.
			maxSeed = participantNames.size();
		}		
	}

	//Returns the arraylist of participants
	public ArrayList<Participant> getParticipants(){
		return participants;
	}
}
