/*
 * Checks the home screen under Robolectric: with external storage mounted it shows the lite
 * build's texts, makes the BracketBuilder folder and stays open; with storage removed it shows a
 * toast and finishes; and its ratings button starts a view intent for the market link. Each test
 * sets the shadow storage state before setupActivity, since the outcome is checked right after
 * setup returns.
 */
package com.lorreZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BracketBuilderActivityTest {

	/**
	 * Reads the text a view with the given id shows; the ratings button works here too, as Button
	 * extends TextView.
	 */
	private String text(BracketBuilderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsLiteTextsAndMakesFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BracketBuilderActivity activity = Robolectric.setupActivity(BracketBuilderActivity.class);
		assertEquals(activity.getString(R.string.lite), text(activity, R.id.descriptionText));
		assertEquals(activity.getString(R.string.lite_news), text(activity, R.id.newsText));
		assertEquals(activity.getString(R.string.check_full), text(activity, R.id.ratingsText));
		assertEquals(activity.getString(R.string.upgrade), text(activity, R.id.ratingsButton));
		// The folder is looked for under the shadowed external storage directory, so it must have
		// been made during setup.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BracketBuilder").isDirectory());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void unmountedStorageToastsAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		BracketBuilderActivity activity = Robolectric.setupActivity(BracketBuilderActivity.class);
		// Only the start of the message is compared, so the rest of it is free to vary.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("External Storage Device is unavailable"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingsButtonOpensMarket() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BracketBuilderActivity activity = Robolectric.setupActivity(BracketBuilderActivity.class);
		activity.findViewById(R.id.ratingsButton).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.lorreZo", started.getDataString());
	}
}
