/*
 * Walks the app's screens in order under Robolectric, starting each from the intent the screen
 * before it started and typing into its views: home, settings, participants, divisions, seeding,
 * the bracket screen and the load screen. The helpers chain, so settings(settings(true), ...)
 * opens settings from home and submits it, participants(...) fills the next screen and rows(...)
 * fills any list screen. Each click idles the main looper and returns the next started intent, or
 * null when the screen refused the input and left a toast. Storage is mounted before each test,
 * and spinner selections are delivered as on a device so the seeding rules run.
 */
package com.lorreZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each screen's job from the intent that the screen before it builds, on input typed into its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	/**
	 * The BracketBuilder folder under shadowed external storage; only some tests create it.
	 */
	private File folder;

	@Before
	public void mountStorage() {
		// A spinner then tells its listener of a selection once, from its layout pass, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "BracketBuilder");
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners
	 * exist on return.
	 */
	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Intent click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Idling lets posted work such as dialogs or spinner callbacks run before the started
		// intent is read; getNextStartedActivity consumes it, so null means the click started
		// nothing new.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void select(Spinner spinner, int position) {
		// The selection listener runs on the main looper, so idling here makes its toast or reset
		// visible before the caller checks.
		spinner.setSelection(position);
		idle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into the inputs of the rows that a list screen inflated from text_entry_template. */
	private Intent rows(Activity activity, int list, String... names) {
		// Child 1 of each row is its EditText; the count check makes a wrong number of names fail
		// here rather than as a cast or index error.
		ViewGroup rows = (ViewGroup) activity.findViewById(list);
		assertEquals(names.length, rows.getChildCount());
		for (int i = 0; i < names.length; i++)
			((EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).setText(names[i]);
		return click(activity, R.id.nextButton);
	}

	/**
	 * Goes from the home screen's create button to the settings screen; liteBuild is added by
	 * hand, and true gives the lite limits.
	 */
	private GetSettingsActivity settings(boolean liteBuild) {
		BracketBuilderActivity home = start(BracketBuilderActivity.class, null);
		Intent intent = click(home, R.id.createButton);
		assertEquals(GetSettingsActivity.class.getName(), intent.getComponent().getClassName());
		return start(GetSettingsActivity.class, intent.putExtra("liteBuild", liteBuild));
	}

	/** Fills the settings screen; radios are the radio buttons to check. */
	private Intent settings(GetSettingsActivity screen, String name, String count, int divisionChoice, int... radios) {
		((EditText) screen.findViewById(R.id.bracketNameInput)).setText(name);
		((EditText) screen.findViewById(R.id.participantsInput)).setText(count);
		// The division spinner is the first child of divisionsLayout; position 1 gives
		// divisionCount 2 and position 2 gives four division rows.
		select((Spinner) ((ViewGroup) screen.findViewById(R.id.divisionsLayout)).getChildAt(0), divisionChoice);
		for (int radio : radios)
			((RadioButton) screen.findViewById(radio)).setChecked(true);
		return click(screen, R.id.nextButton);
	}

	private Intent participants(Intent intent, String... names) {
		return rows(start(GetParticipantsActivity.class, intent), R.id.participantListLayout, names);
	}

	private void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void settingsGoOnWithEverySetting() {
		GetSettingsActivity screen = settings(true);
		// The lite build limits participants to 3 - 16 and hides the seeding choice.
		assertEquals("(3 - 16)", ((TextView) screen.findViewById(R.id.participantsInput)).getHint().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.seedingLayout).getVisibility());
		// Division position 1 arrives as divisionCount 2, and the lite build sends false for
		// random seeding and double elimination.
		Intent intent = settings(screen, "Cup", "5", 1);
		assertScreen(GetParticipantsActivity.class, intent);
		assertEquals("Cup", intent.getStringExtra("bracketName"));
		assertEquals(5, intent.getIntExtra("participantCount", 0));
		assertEquals(2, intent.getIntExtra("divisionCount", 0));
		assertFalse(intent.getBooleanExtra("randomSeeding", true));
		assertFalse(intent.getBooleanExtra("doubleElimination", true));
	}

	@Test
	public void settingsRefuseBadInput() {
		GetSettingsActivity screen = settings(true);
		// Each refused submit starts nothing and leaves its reason as the latest toast.
		assertNull(settings(screen, "", "5", 0));
		assertEquals("Please enter a bracket name", toast());
		assertNull(settings(screen, "A|B", "5", 0));
		assertEquals("Special character | is not allowed in Bracket Names", toast());
		assertNull(settings(screen, "A/B", "5", 0));
		assertEquals("Special character / is not allowed in Bracket Names", toast());
		// 17 is over the lite limit of 16; an empty count is refused with the same message.
		assertNull(settings(screen, "Cup", "17", 0));
		assertEquals("Please enter a valid number of Participants", toast());
		assertNull(settings(screen, "Cup", "", 0));
		assertEquals("Please enter a valid number of Participants", toast());
	}

	@Test
	public void existingBracketAsksBeforeOverride() throws Exception {
		GetSettingsActivity screen = settings(true);
		// A file with the same name already in the folder makes the screen ask first; only the
		// positive button then goes on.
		new File(folder, "Cup").createNewFile();
		assertNull(settings(screen, "Cup", "4", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The bracket Cup already exists, override?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertScreen(GetParticipantsActivity.class, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void fullBuildPassesSeedingAndElimination() {
		GetSettingsActivity screen = settings(false);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eliminationLayout).getVisibility());
		// The full build accepts 40, beyond the lite limit, and sends the checked radio choices.
		Intent intent = settings(screen, "Big", "40", 0, R.id.randomRadio, R.id.doubleRadio);
		assertEquals(40, intent.getIntExtra("participantCount", 0));
		assertTrue(intent.getBooleanExtra("randomSeeding", false));
		assertTrue(intent.getBooleanExtra("doubleElimination", false));
		// Back on the same screen, the other choices are sent.
		intent = settings(screen, "Big", "40", 0, R.id.setRadio, R.id.singleRadio);
		assertFalse(intent.getBooleanExtra("randomSeeding", true));
		assertFalse(intent.getBooleanExtra("doubleElimination", true));
	}

	@Test
	public void participantsGoOnByTheirSettings() {
		// Names come back sorted, so Cy, Al, Bo reaches the seeding screen as Al, Bo, Cy.
		Intent seeding = participants(settings(settings(true), "Cup", "3", 0), "Cy", "Al", "Bo");
		assertScreen(GetSeedingActivity.class, seeding);
		assertEquals(Arrays.asList("Al", "Bo", "Cy"), seeding.getStringArrayListExtra("participantNames"));
		// With divisions the next screen asks for division names; with random seeding and no
		// divisions it is the bracket itself, created new with every participant.
		assertScreen(GetDivisionsActivity.class, participants(settings(settings(true), "Cup", "4", 1), "A", "B", "C", "D"));
		Intent bracket = participants(settings(settings(false), "Cup", "3", 0, R.id.randomRadio), "A", "B", "C");
		assertScreen(ManageBracketActivity.class, bracket);
		assertTrue(bracket.getBooleanExtra("createNew", false));
		assertEquals(3, ((ArrayList<?>) bracket.getSerializableExtra("participants")).size());
	}

	@Test
	public void participantsRefuseBadNames() {
		GetParticipantsActivity screen = start(GetParticipantsActivity.class, settings(settings(true), "Cup", "3", 0));
		// The whole list is refused for a repeated name, a blank name, the reserved BYE or a ? in
		// a name.
		assertNull(rows(screen, R.id.participantListLayout, "A", "B", "A"));
		assertEquals("Participant names must be unique, please rename participant: A", toast());
		assertNull(rows(screen, R.id.participantListLayout, "A", " ", "C"));
		assertEquals("All Participants must have a name", toast());
		assertNull(rows(screen, R.id.participantListLayout, "A", "BYE", "C"));
		assertEquals("BYE is not allowed as a participant name", toast());
		assertNull(rows(screen, R.id.participantListLayout, "A", "B?", "C"));
		assertEquals("Special character ? is not allowed in Participant Names", toast());
	}

	@Test
	public void divisionsShowHintsAndGoOn() {
		Intent intent = participants(settings(settings(true), "Cup", "4", 2), "A", "B", "C", "D");
		GetDivisionsActivity screen = start(GetDivisionsActivity.class, intent);
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.divisionListLayout);
		// Four divisions are hinted by the four corners of the draw, from Top-Left to
		// Bottom-Right.
		assertEquals("Top-Left", ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getHint().toString());
		assertEquals("Bottom-Right", ((EditText) ((ViewGroup) rows.getChildAt(3)).getChildAt(1)).getHint().toString());
		assertNull(rows(screen, R.id.divisionListLayout, "N", "S", "N", "W"));
		assertEquals("Division names must be unique, please rename division: N", toast());
		Intent seeding = rows(screen, R.id.divisionListLayout, "N", "S", "E", "W");
		assertScreen(GetSeedingActivity.class, seeding);
		assertEquals(Arrays.asList("N", "S", "E", "W"), seeding.getStringArrayListExtra("divisionNames"));
		Intent random = participants(settings(settings(false), "Cup", "4", 1, R.id.randomRadio), "A", "B", "C", "D");
		// With random seeding the divisions screen goes straight to the bracket, skipping seeding.
		assertScreen(ManageBracketActivity.class, rows(start(GetDivisionsActivity.class, random), R.id.divisionListLayout, "L", "R"));
	}

	/**
	 * Without divisions child 1 of a seeding row is the seed spinner; with divisions child 1 picks
	 * the division and child 2 the seed; a child that is a layout holds its spinner first.
	 */
	private Spinner spinner(Activity screen, int row, int child) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.seedingListLayout);
		View view = ((ViewGroup) rows.getChildAt(row)).getChildAt(child);
		return (Spinner) (view instanceof Spinner ? view : ((ViewGroup) view).getChildAt(0));
	}

	@Test
	public void seedingBuildsTheBracket() {
		GetSeedingActivity screen = start(GetSeedingActivity.class, participants(settings(settings(true), "Cup", "3", 0), "A", "B", "C"));
		assertEquals(View.GONE, screen.findViewById(R.id.divisionsLabel).getVisibility());
		// Position 0 is no choice and position n is seed n: A gets 2, B gets 3 and C none yet, so
		// the next click is refused.
		select(spinner(screen, 0, 1), 2);
		select(spinner(screen, 1, 1), 3);
		assertNull(click(screen, R.id.nextButton));
		assertEquals("All participants must be assigned a seed", toast());
		// C takes seed 1, so seeds 1 to 3 are all given.
		select(spinner(screen, 2, 1), 1);
		Intent bracket = click(screen, R.id.nextButton);
		assertScreen(ManageBracketActivity.class, bracket);
		ArrayList<?> participants = (ArrayList<?>) bracket.getSerializableExtra("participants");
		assertEquals("A", ((Participant) participants.get(0)).getName());
		assertEquals(2, ((Participant) participants.get(0)).getSeed());
		assertEquals(1, ((Participant) participants.get(2)).getSeed());
	}

	@Test
	public void seedingWithDivisionsBuildsTheBracket() {
		Intent intent = participants(settings(settings(true), "Cup", "3", 1), "A", "B", "C");
		GetSeedingActivity screen = start(GetSeedingActivity.class, rows(start(GetDivisionsActivity.class, intent), R.id.divisionListLayout, "L", "R"));
		// Each pair is division position then seed: A is L seed 1, B is L seed 2, C is R seed 1.
		int[][] choices = {{1, 1}, {1, 2}, {2, 1}};
		for (int row = 0; row < 3; row++) {
			select(spinner(screen, row, 1), choices[row][0]);
			select(spinner(screen, row, 2), choices[row][1]);
		}
		Intent bracket = click(screen, R.id.nextButton);
		assertEquals(Arrays.asList("L", "R"), bracket.getStringArrayListExtra("divisionNames"));
		Participant c = (Participant) ((ArrayList<?>) bracket.getSerializableExtra("participants")).get(2);
		assertEquals("R", c.getDivision());
		assertEquals(1, c.getSeed());
	}

	@Test
	public void seedingRulesRefuseBadChoices() {
		GetSeedingActivity plain = start(GetSeedingActivity.class, participants(settings(settings(true), "Cup", "3", 0), "A", "B", "C"));
		select(spinner(plain, 0, 1), 1);
		select(spinner(plain, 1, 1), 1);
		assertEquals("Seed 1 is set to another participant", toast());
		// A taken seed is refused and the spinner that asked for it goes back to position 0.
		assertEquals(0, spinner(plain, 1, 1).getSelectedItemPosition());

		Intent intent = participants(settings(settings(true), "Two", "5", 1), "A", "B", "C", "D", "E");
		GetSeedingActivity screen = start(GetSeedingActivity.class, rows(start(GetDivisionsActivity.class, intent), R.id.divisionListLayout, "L", "R"));
		// Five names in two divisions; picking a seed before a division is refused.
		select(spinner(screen, 0, 2), 1);
		assertEquals("Please select a division for this participant before selecting a seed number", toast());
		// A, B and C fill L, so with five names D asking for L is refused.
		for (int row = 0; row < 3; row++)
			select(spinner(screen, row, 1), 1);
		select(spinner(screen, 3, 1), 1);
		assertEquals("The L division is full", toast());
		// D and E go to R instead.
		select(spinner(screen, 3, 1), 2);
		select(spinner(screen, 4, 1), 2);
		// A takes seed 3 in L, so B asking for 3 in the same division is refused.
		select(spinner(screen, 0, 2), 3);
		select(spinner(screen, 1, 2), 3);
		assertEquals("Seed 3 is set to another participant in this division", toast());
		// D asking for seed 3 in R is refused too: with five names only one division reaches a
		// third seed.
		select(spinner(screen, 3, 2), 3);
		assertEquals("Only 1 division(s) may have a 3 seed assigned", toast());
	}

	@Test
	public void randomSeedingBalancesDivisions() {
		// Ten names over four divisions must split two or three each, with seeds numbered from 1
		// without gaps.
		Intent intent = participants(settings(settings(false), "Rnd", "10", 2, R.id.randomRadio), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J");
		Intent bracket = rows(start(GetDivisionsActivity.class, intent), R.id.divisionListLayout, "N", "S", "E", "W");
		HashMap<String, ArrayList<Integer>> seeds = new HashMap<String, ArrayList<Integer>>();
		for (Object item : (ArrayList<?>) bracket.getSerializableExtra("participants")) {
			Participant participant = (Participant) item;
			if (!seeds.containsKey(participant.getDivision()))
				seeds.put(participant.getDivision(), new ArrayList<Integer>());
			seeds.get(participant.getDivision()).add(participant.getSeed());
		}
		assertEquals(4, seeds.size());
		for (ArrayList<Integer> division : seeds.values()) {
			assertTrue(division.size() == 2 || division.size() == 3);
			for (int seed = 1; seed <= division.size(); seed++)
				assertTrue(division.contains(seed));
		}
	}

	@Test
	public void doubleEliminationReachesTheBracket() {
		Intent bracket = participants(settings(settings(false), "Dbl", "4", 0, R.id.randomRadio, R.id.doubleRadio), "A", "B", "C", "D");
		// The bracket screen's interface reports double elimination and start round 5 for four
		// players.
		ManageBracketActivity screen = start(ManageBracketActivity.class, bracket);
		JavaScriptInterface android = (JavaScriptInterface) shadowOf((WebView) screen.findViewById(R.id.bracketView)).getJavascriptInterface("Android");
		assertTrue(android.getElimination());
		assertEquals(5, android.getStartRound());
	}

	/**
	 * Sends a context menu choice as if row had been long-pressed; the menu info gives row as both
	 * position and id, and the screen must report the item handled.
	 */
	private void longPress(LoadBracketActivity screen, int item, final int row) {
		RoboMenuItem menuItem = new RoboMenuItem(item) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, row, row);
			}
		};
		assertTrue(screen.onContextItemSelected(menuItem));
	}

	@Test
	public void savedBracketsAreListedOpenedResetAndDeleted() throws Exception {
		folder.mkdirs();
		for (String name : new String[] {"Open", "Cup", "League"})
			new File(folder, name).createNewFile();
		// Cup is given a preference so the delete below can be seen to clear it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Cup", Context.MODE_PRIVATE).edit().putInt("participantCount", 4).commit();
		BracketBuilderActivity home = start(BracketBuilderActivity.class, null);
		LoadBracketActivity screen = start(LoadBracketActivity.class, click(home, R.id.loadButton));
		ListView list = (ListView) screen.findViewById(R.id.fileListView);
		// The saved files are listed in name order.
		assertEquals(Arrays.asList("Cup", "League", "Open"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));

		// Tapping row 1, League, opens it without reset, and the bracket screen then loads the
		// saved file rather than the asset.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertScreen(ManageBracketActivity.class, open);
		assertEquals("League", open.getStringExtra("bracketName"));
		assertFalse(open.getBooleanExtra("resetBracket", true));
		assertEquals("file://" + folder + "/League", shadowOf((WebView) start(ManageBracketActivity.class, open).findViewById(R.id.bracketView)).getLastLoadedUrl());

		// Reset on row 2 reopens Open with resetBracket set.
		longPress(screen, R.id.reset, 2);
		Intent reset = shadowOf(screen).getNextStartedActivity();
		assertEquals("Open", reset.getStringExtra("bracketName"));
		assertTrue(reset.getBooleanExtra("resetBracket", false));

		// Delete on row 0 removes Cup's file and its preferences and leaves two rows.
		longPress(screen, R.id.delete, 0);
		assertFalse(new File(folder, "Cup").exists());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Cup", Context.MODE_PRIVATE).contains("participantCount"));
		assertEquals(2, ((ListView) screen.findViewById(R.id.fileListView)).getCount());
	}

	@Test
	public void exitGoesHomeFromEveryScreen() {
		folder.mkdirs();
		// Each screen, reached the way a user would reach it, must go home from its exit item.
		Activity[] screens = {settings(true), start(GetParticipantsActivity.class, settings(settings(true), "Cup", "3", 1)),
				start(GetDivisionsActivity.class, participants(settings(settings(true), "Cup", "3", 1), "A", "B", "C")),
				start(GetSeedingActivity.class, participants(settings(settings(true), "Cup", "3", 0), "A", "B", "C")),
				start(LoadBracketActivity.class, null),
				start(ManageBracketActivity.class, participants(settings(settings(false), "Cup", "3", 0, R.id.randomRadio), "A", "B", "C"))};
		for (Activity screen : screens) {
			// The options menu is built into a RoboMenu so the exit item can be found and chosen
			// directly.
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			screen.onOptionsItemSelected(menu.findItem(R.id.exit));
			assertScreen(BracketBuilderActivity.class, shadowOf(screen).getNextStartedActivity());
		}
	}
}
