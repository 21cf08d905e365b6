/*
 * Each test builds the extras an earlier screen would send, starts ManageBracketActivity, replays
 * its page in HtmlUnit and drives it by clicking sides of matches. open() is the only way in: it
 * reads the URL and the "Android" interface the activity gave its WebView, so a new page comes
 * from the asset and a saved one from its file. Results are read back from match ids, from the
 * file under BracketBuilder and from the shared preferences named after the bracket. Every click
 * returns a new HtmlPage, so tests reassign page after each tap.
 */
package com.lorreZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.Page;
import org.htmlunit.WebWindow;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.JavaScriptEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs bracket.html in HtmlUnit, which stands in for the WebView, against the JavaScriptInterface that
 * ManageBracketActivity hands its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class BracketPageTest {

	/**
	 * Runs before every test, so each bracket has a folder to be saved into and storage reads as
	 * mounted.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "BracketBuilder").mkdirs();
	}

	/** The intent GetSeedingActivity builds: seeds 1..n in the given order, divisions by name. */
	private Intent newBracket(String name, boolean doubleElimination, String[] names, String[] divisions) {
		Bundle extras = new Bundle();
		HashMap<String, Integer> seeds = new HashMap<String, Integer>();
		HashMap<String, String> divisionAssignments = new HashMap<String, String>();
		HashMap<String, Integer> divisionSizes = new HashMap<String, Integer>();
		// Seeds count up within each division in array order: for A, B, C in Left, Left, Right, A
		// gets 1, B gets 2 and C gets 1; without divisions every name falls in the "" division and
		// is seeded by its position.
		for (int i = 0; i < names.length; i++) {
			String division = divisions == null ? "" : divisions[i];
			Integer size = divisionSizes.get(division);
			divisionSizes.put(division, size == null ? 1 : size + 1);
			seeds.put(names[i], divisionSizes.get(division));
			divisionAssignments.put(names[i], division);
		}
		extras.putString("bracketName", name);
		extras.putBoolean("doubleElimination", doubleElimination);
		extras.putStringArrayList("participantNames", new ArrayList<String>(Arrays.asList(names)));
		// The division names are fixed to Left and Right, so a divisions array passed in may use
		// only those two values.
		extras.putInt("divisionCount", divisions == null ? 0 : 2);
		if (divisions != null)
			extras.putStringArrayList("divisionNames", new ArrayList<String>(Arrays.asList("Left", "Right")));
		extras.putSerializable("seedAssignments", seeds);
		extras.putSerializable("divisionAssignments", divisionAssignments);
		// The participant list comes from a Bracket built over the extras so far, so the name,
		// seed and division entries must already be in place.
		extras.putSerializable("participants", new Bracket(extras).getParticipants());
		extras.putBoolean("createNew", true);
		return new Intent(RuntimeEnvironment.getApplication(), ManageBracketActivity.class).putExtras(extras);
	}

	/** The intent LoadBracketActivity builds to reopen a saved bracket. */
	private Intent saved(String name, boolean reset) {
		return new Intent(RuntimeEnvironment.getApplication(), ManageBracketActivity.class)
				.putExtra("createNew", false).putExtra("bracketName", name).putExtra("resetBracket", reset);
	}

	/** Starts ManageBracketActivity and runs the page it loads with the interface it hands on. */
	private HtmlPage open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, so its WebView has been
		// given its URL and interface by the time they are read.
		ManageBracketActivity activity = Robolectric.buildActivity(ManageBracketActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.bracketView);
		String url = shadowOf(webView).getLastLoadedUrl();
		String html;
		if (url.equals("file:///android_asset/bracket.html")) {
			InputStream asset = activity.getAssets().open("bracket.html");
			html = new String(asset.readAllBytes(), StandardCharsets.UTF_8);
		} else
			html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
		final Object bridge = shadowOf(webView).getJavascriptInterface("Android");
		WebClient client = new WebClient();
		MockWebConnection connection = new MockWebConnection();
		// Every request, whatever its URL, is answered with this HTML, so the localhost address
		// below only gives the page an origin.
		connection.setDefaultResponse(html);
		client.setWebConnection(connection);
		// The engine is subclassed so that each window gets an Android global wrapping the
		// activity's interface, in place when the page's scripts call it.
		client.setJavaScriptEngine(new JavaScriptEngine(client) {
			public void initialize(WebWindow window, Page page) {
				super.initialize(window, page);
				ScriptableObject.putProperty((Scriptable) window.getScriptableObject(), "Android", new Bridge(bridge));
			}
		});
		return client.getPage("http://localhost/bracket.html");
	}

	/**
	 * The text of a match element joins its children's texts, so a match of A against a BYE reads
	 * ABYE.
	 */
	private String match(HtmlPage page, String id) {
		return page.getElementById(id).getTextContent();
	}

	private String savedFile(String name) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "BracketBuilder/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** Clicks the given side of a match. */
	private HtmlPage tap(HtmlPage page, String id, int side) throws Exception {
		// Side 0 is the first child, the first name in the match text, and 1 the second.
		return ((HtmlElement) page.getElementById(id).getChildNodes().get(side)).click();
	}

	@Test
	public void newBracketIsSeededDrawnAndSaved() throws Exception {
		HtmlPage page = open(newBracket("Cup", false, new String[] {"A", "B", "C", "D", "E"}, null));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cup", Context.MODE_PRIVATE);
		assertEquals(5, prefs.getInt("participantCount", 0));
		assertFalse(prefs.getBoolean("doubleElimination", true));
		// 8 places: 1-8, 4-5, 2-7, 3-6 with BYEs for 6, 7 and 8, who pass their opponents on at once.
		assertEquals("ABYE", match(page, "W1-0"));
		assertEquals("DE", match(page, "W1-1"));
		assertEquals("BBYE", match(page, "W1-2"));
		assertEquals("A?", match(page, "W2-0"));
		assertEquals("BC", match(page, "W2-1"));
		assertTrue(savedFile("Cup").contains("id=\"W2-1\""));
		// A dialog must have been shown, or this would fail on null, and it must be dismissed by
		// the time the page is drawn.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Without its folder the bracket is not saved, and the page says so.
		File folder = new File(Environment.getExternalStorageDirectory(), "BracketBuilder");
		// The file goes first, as File.delete does not remove a folder that still holds entries.
		new File(folder, "Cup").delete();
		folder.delete();
		tap(page, "W1-1", 0);
		assertEquals("Bracket Cup could not be saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsAdvanceSaveAndSurviveReopening() throws Exception {
		HtmlPage page = open(newBracket("League", false, new String[] {"A", "B", "C", "D", "E"}, null));
		// W3-0 has no opponent yet, so the tap only shows a toast and advances no one.
		page = tap(page, "W3-0", 0);
		assertEquals("The opponent for this match is not known yet", ShadowToast.getTextOfLatestToast());
		// Picking E, the second name in W1-1, moves E into the open slot beside A in W2-0.
		page = tap(page, "W1-1", 1);
		assertEquals("AE", match(page, "W2-0"));
		page = tap(page, "W2-0", 1);
		assertEquals("E?", match(page, "W3-0"));

		// Reopening without reset still shows E's win, so results are kept in the saved file.
		page = open(saved("League", false));
		assertEquals("E?", match(page, "W3-0"));
		// Reset empties the results but keeps the draw, so A is still carried into W2-0 by its
		// BYE.
		page = open(saved("League", true));
		assertEquals("??", match(page, "W3-0"));
		assertEquals("A?", match(page, "W2-0"));
		assertTrue(savedFile("League").contains("\"results\":{}"));
	}

	@Test
	public void doubleEliminationDropsLosersToLosersBracket() throws Exception {
		HtmlPage page = open(newBracket("Open", true, new String[] {"A", "B", "C", "D"}, null));
		page = tap(page, "W1-0", 1);
		page = tap(page, "W1-1", 0);
		// The first-round losers, A and C, meet in the losers' bracket.
		assertEquals("AC", match(page, "L1-0"));
		page = tap(page, "W2-0", 0);
		page = tap(page, "L1-0", 1);
		// B, losing W2-0, drops in against C, the losers' bracket winner.
		assertEquals("CB", match(page, "L2-0"));
		page = tap(page, "L2-0", 1);
		page = tap(page, "F", 1);
		// B comes back through the losers' bracket and wins the final F.
		assertEquals("Champion: B", page.getElementById("champion").getTextContent());
	}

	@Test
	public void divisionsFillTheirOwnHalves() throws Exception {
		HtmlPage page = open(newBracket("Two", false, new String[] {"A", "B", "C", "X", "Y", "Z"},
				new String[] {"Left", "Left", "Left", "Right", "Right", "Right"}));
		// Each three-name division fills its own half of a draw padded to eight, and each half's
		// top seed gets the BYE.
		assertEquals("ABYE", match(page, "W1-0"));
		assertEquals("BC", match(page, "W1-1"));
		assertEquals("XBYE", match(page, "W1-2"));
		assertEquals("YZ", match(page, "W1-3"));
	}

	/** Stands in for the WebView's bridge: the page calls an object's public methods, and gets objects wrapped alike. */
	static class Bridge extends ScriptableObject {
		/**
		 * The Java object whose public methods scripts call.
		 */
		private final Object target;

		Bridge(Object target) {
			this.target = target;
		}

		public String getClassName() {
			return "Bridge";
		}

		/**
		 * Any property read returns a function for a public method with that name, matched by name
		 * only; a name with no method gives NOT_FOUND, which scripts see as undefined.
		 */
		public Object get(String name, Scriptable start) {
			for (final Method method : target.getClass().getMethods())
				if (method.getName().equals(name))
					return new BaseFunction() {
						public Object call(org.htmlunit.corejs.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
							Object[] values = new Object[args.length];
							// Arguments are converted by parameter type: for an int parameter the
							// JavaScript number is cast to int, for every other parameter the
							// string form is passed.
							for (int i = 0; i < args.length; i++)
								values[i] = method.getParameterTypes()[i] == int.class
										? (Object) (int) org.htmlunit.corejs.javascript.Context.toNumber(args[i])
										: org.htmlunit.corejs.javascript.Context.toString(args[i]);
							try {
								Object result = method.invoke(target, values);
								// Strings, numbers, booleans and null go back to the script as
								// they are; any other result is wrapped in a new Bridge so its
								// methods can be called in turn.
								return result == null || result instanceof String || result instanceof Number
										|| result instanceof Boolean ? result : new Bridge(result);
							} catch (Exception e) {
								// Reflection errors, including an exception thrown by the method
								// itself, reach the script call as a RuntimeException.
								throw new RuntimeException(e);
							}
						}
					};
			return NOT_FOUND;
		}
	}
}
