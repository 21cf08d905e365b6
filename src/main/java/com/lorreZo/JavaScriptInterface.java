/*
 * Holds one bracket's settings and data, taken from a Bundle and from lists passed in, and hands
 * them out through public getters. It can also save the bracket's text to a file, show toasts and
 * dismiss a progress dialog. The shorter constructor leaves participants and divisionNames null.
 * getElimination and getStartRound read their values from the preferences named after the bracket,
 * not from the Bundle.
 */
package com.lorreZo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class JavaScriptInterface 
{
	private Context context;
	private ArrayList<Participant> participants;
	private ArrayList<String> divisionNames;
	private boolean createNew;
	private boolean resetBracket;
	private String bracketName;
	private boolean doubleElimination;
	private ProgressDialog progressDialog;
	
	/**
	 * Without lists: getParticipants then returns null, and getDivisionNames returns an empty
	 * list.
	 */
	JavaScriptInterface(Context contextInput, Bundle settings, ProgressDialog progressDialogInput)
	{
		context = contextInput;
		createNew = settings.getBoolean("createNew");
		resetBracket = settings.getBoolean("resetBracket");
		bracketName = settings.getString("bracketName");
		progressDialog = progressDialogInput;
	}

	JavaScriptInterface(Context contextInput, Bundle settings, ArrayList<Participant> participantsInput
			, ArrayList<String> divisionNamesInput, ProgressDialog progressDialogInput)
	{
		context = contextInput;
		createNew = settings.getBoolean("createNew");
		resetBracket = settings.getBoolean("resetBracket");
		bracketName = settings.getString("bracketName");
        participants = participantsInput;
        divisionNames = divisionNamesInput;
		progressDialog = progressDialogInput;
	}

	public boolean getElimination()
	{
        // Settings are read from preferences named after the bracket, in private mode. Without
        // a stored value, single elimination is assumed.
        SharedPreferences sharedPrefs = context.getSharedPreferences(bracketName, Context.MODE_PRIVATE);
		doubleElimination = sharedPrefs.getBoolean("doubleElimination", false);
		return doubleElimination;
	}
	
	public ArrayList<Participant> getParticipants()
	{
		return participants; 
	}
	
	public boolean getCreateNew()
	{
		return createNew;
	}
	
	public boolean getResetBracket()
	{
		return resetBracket;
	}
	
	public String getBracketName()
	{
		return bracketName;
	}
	
	public ArrayList<String> getDivisionNames()
	{
		// A missing list is replaced by an empty one that is kept, so later calls return that same
		// list.
		if (divisionNames == null)
			divisionNames = new ArrayList<String>();
		return divisionNames;
	}

	public void saveBracket(String dom)
	{
    	File saveFile = new File(Environment.getExternalStorageDirectory() 
    			+ "/BracketBuilder/", bracketName);
    	// Any older file with this name is deleted first, so the new text replaces it. A write
    	// error closes the file and is shown in a toast. OutputStreamWriter uses the platform
    	// default charset.
    	if (saveFile.exists())
    		saveFile.delete();
    	FileOutputStream saveFileStream = null;
		try 
		{
			// createNewFile throws IOException when the BracketBuilder directory does not exist,
			// which ends in the second catch.
			saveFile.createNewFile();
	    	saveFileStream = new FileOutputStream(saveFile);
	    	OutputStreamWriter saveOutStream = new OutputStreamWriter(saveFileStream);
			saveOutStream.write(dom);

	    	saveOutStream.flush();
	    	saveOutStream.close();
		} 
		catch (FileNotFoundException e){
			sendToast("Bracket " + bracketName + " could not be saved", Toast.LENGTH_LONG);
		} 
		catch (IOException e){
			sendToast("Bracket " + bracketName + " could not be saved", Toast.LENGTH_LONG);
			if (saveFileStream != null)
				try { saveFileStream.close(); } catch (IOException closeError){}
		}
	}
	
	/** determines the starting round from the bracket's participant count */
	public int getStartRound()
	{
		final int LARGE = 32;
		final int MEDIUM = 16;
		final int SMALL = 8;
		
        SharedPreferences sharedPrefs = context.getSharedPreferences(bracketName, Context.MODE_PRIVATE);
		int participantCount = sharedPrefs.getInt("participantCount", 0);
		int startRound = 0;
		
		// For example, 20 participants is above 16 but not above 32, giving round 2. Counts of 5
		// to 8 give round 4, and 4 or fewer give round 5, including the default of 0 when no count
		// is stored.
		if (participantCount > LARGE)
			startRound = 1;
		else if (participantCount > MEDIUM)
			startRound = 2;
		else if (participantCount > SMALL)
			startRound = 3;
		else if (participantCount > 4)
			startRound = 4;
		else 
			startRound = 5;
		return startRound;
	}
	
	public void dismissProgressBar()
	{
		// The caller creates and owns the dialog; this method only dismisses it.
		progressDialog.dismiss();
	}

	public void sendToast(String message, int duration)
	{
		Toast.makeText(context, message, duration).show();
	}
}
