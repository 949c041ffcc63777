/*
 * Holds static helpers that drive a PreferenceActivity the way a user does: tap finds a
 * preference's row by matching adapter items against findPreference and clicks it, and choose also
 * picks an entry in the list dialog that opens. rowView, swatch and summary read back what a row
 * shows, and the other settings tests import these helpers. The tests here check the default and
 * changed summaries, that the size bar stores its value, and that one preset writes three colours.
 */
package net.pelbevio.android.lwp.bgclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceActivityTest {

	/** Taps the preference's row in the screen's list, as a user does. */
	public static void tap(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter lists every row of the screen, so the index of the matching item is the
			// position to click. The comparison is by identity.
			if (adapter.getItem(i) == activity.findPreference(key)) {
				// Even with a null view, this reaches the list's item-click listener with position
				// i and the row's id.
				list.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		// This is reached when the key has no row on this screen, for example a detail-screen key
		// tapped on the main screen.
		throw new AssertionError("no row for " + key);
	}

	/**
	 * Taps the row, then the entry at index in the list dialog that opens. The dialog's own
	 * dismissal, which it posts to its window, never runs under Robolectric, so it is done here.
	 */
	public static void choose(PreferenceActivity activity, String key, int index) {
		tap(activity, key);
		// The latest dialog is the one the tap just opened. index counts the dialog's entries from
		// 0.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(index);
		dialog.dismiss();
		// Any work the click posted to the main looper runs here, before the caller reads stored
		// values or summaries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row's view as the screen's list shows it. */
	public static View rowView(PreferenceActivity activity, String key) {
		// With a null convertView, getView builds a fresh row bound to the preference's current
		// value.
		return activity.findPreference(key).getView(null, activity.getListView());
	}

	/** The colour that a colour preference's swatch shows. */
	public static int swatch(PreferenceActivity activity, String key) {
		View view = rowView(activity, key).findViewById(R.id.color_picker_pref_color);
		// getColor returns the ARGB int; for example, stored "#003366" reads back as 0xff003366.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	public static String summary(PreferenceActivity activity, String key) {
		// valueOf turns a null summary into the text "null", so assertions compare strings instead
		// of throwing.
		return String.valueOf(activity.findPreference(key).getSummary());
	}

	/** Each list shows its chosen entry and follows a change; so does the second hand. */
	@Test
	public void summariesShowAndFollowChosenEntries() {
		MainPreferenceActivity activity = Robolectric.setupActivity(MainPreferenceActivity.class);
		SharedPreferences sp = activity.getPreferenceManager().getSharedPreferences();

		assertEquals("Always", summary(activity, "pref_key_analog_condition"));
		assertEquals("Always", summary(activity, "pref_key_degital_condition"));
		assertEquals("Bottom right", summary(activity, "pref_key_degital_position"));
		assertEquals("24 hours (13:05)", summary(activity, "pref_key_degital_time_format"));
		assertEquals("2026/01/31", summary(activity, "pref_key_degital_date_format"));
		assertEquals("Medium", summary(activity, "pref_key_degital_size"));
		assertEquals("Shown", summary(activity, "pref_key_analog_second"));

		// Entry indexes map to stored strings; index 1 stores "1", as asserted below.
		choose(activity, "pref_key_analog_condition", 1);
		choose(activity, "pref_key_degital_position", 2);
		choose(activity, "pref_key_degital_time_format", 4);
		choose(activity, "pref_key_degital_date_format", 8);
		choose(activity, "pref_key_degital_size", 0);
		// Tapping the second-hand row flips its boolean from the default true to false.
		tap(activity, "pref_key_analog_second");

		assertEquals("1", sp.getString("pref_key_analog_condition", null));
		assertEquals("Show on tap", summary(activity, "pref_key_analog_condition"));
		assertEquals("2", sp.getString("pref_key_degital_position", null));
		assertEquals("Centre", summary(activity, "pref_key_degital_position"));
		assertEquals("12 hours with seconds (01:05:09 PM)", summary(activity, "pref_key_degital_time_format"));
		assertEquals("Sat, 31 Jan", summary(activity, "pref_key_degital_date_format"));
		assertEquals("Small", summary(activity, "pref_key_degital_size"));
		assertEquals(false, sp.getBoolean("pref_key_analog_second", true));
		assertEquals("Hidden", summary(activity, "pref_key_analog_second"));
	}

	/** Moving the analog size bar stores the size that ClockDrawer reads. */
	@Test
	public void sizeBarStoresAnalogSize() {
		MainPreferenceActivity activity = Robolectric.setupActivity(MainPreferenceActivity.class);
		SharedPreferences sp = activity.getPreferenceManager().getSharedPreferences();
		SeekBar bar = (SeekBar) rowView(activity, "pref_key_analog_size").findViewById(R.id.seekbar_pref_bar);
		// The bar starts at the stored size 70 on a scale of 0 to 100.
		assertEquals(70, bar.getProgress());
		assertEquals(100, bar.getMax());

		// A key press counts as user input, so SeekBarPreference persists the new progress at
		// once: 70 becomes 71 here.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

		assertEquals(71, bar.getProgress());
		assertEquals(71, sp.getInt("pref_key_analog_size", 0));
	}

	/** One preset sets the background, analog and digital colours and their swatches. */
	@Test
	public void presetSetsThreeColours() {
		MainPreferenceActivity activity = Robolectric.setupActivity(MainPreferenceActivity.class);
		SharedPreferences sp = activity.getPreferenceManager().getSharedPreferences();

		// Preset entry 2 writes the background, analog and digital colour keys in one choice.
		choose(activity, "pref_key_preset_colors", 2);

		assertEquals("#003366", sp.getString("pref_key_display_background", null));
		assertEquals("#ffffffff", sp.getString("pref_key_analog_color", null));
		assertEquals("#ff99ccff", sp.getString("pref_key_degital_color", null));
		assertEquals(0xff003366, swatch(activity, "pref_key_display_background"));
		assertEquals(0xffffffff, swatch(activity, "pref_key_analog_color"));
		assertEquals(0xff99ccff, swatch(activity, "pref_key_degital_color"));
	}
}
