/*
 * Holds one participant's name, division and seed; being Serializable lets lists of them travel in
 * Intent extras to ManageBracketActivity.
 */
package com.lorreZo;

import java.io.Serializable;

public class Participant implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7526472295622776147L;
	
	private String name;
	private String division;
	private Integer seed;
	
	// constructor for individual participants
	public Participant(String nameInput, String divisionInput, Integer seedInput) {
		this.name = nameInput;
		this.division = divisionInput;
		this.seed = seedInput;
	}
	
	// accessor for participant name
	public String getName() {
        return this.name;
    }
	
	// mutator for participant name
	public void setName(String nameInput) {
		this.name = nameInput;
	}
	
	// accessor for participant division
	public String getDivision() {
        return this.division;
    }
	
	// mutator for participant division
	public void setDivision(String divisionInput) {
		this.division = divisionInput;
	}
	
	// accessor for the user-defined seeding
	public int getSeed() {
        // The Integer seed is unboxed here, so a participant built with a null seed throws
        // NullPointerException.
        return this.seed;
    }
	
	// mutator for the user-defined seeding
	public void setSeed(int seedInput) {
		this.seed = seedInput;
	}
}
