/*
 * Robolectric test that tapping the analog expander on the main settings screen starts
 * AnalogDetailPreferenceActivity. It then launches that activity from the captured intent and
 * checks that changing the smooth switch and the layer list is both stored and reflected in the
 * summaries.
 */
package net.pelbevio.android.lwp.bgclock;

import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.choose;
import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.summary;
import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalogDetailPreferenceActivityTest {
	/** The expander opens the detail screen, whose summaries follow each change. */
	@Test
	public void expanderOpensDetailScreen() {
		MainPreferenceActivity settings = Robolectric.setupActivity(MainPreferenceActivity.class);
		tap(settings, "pref_key_analog_expander");
		// Robolectric records the started intent instead of launching the activity, so the test
		// builds the activity from it.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(AnalogDetailPreferenceActivity.class.getName(), intent.getComponent().getClassName());

		// The activity is built with the captured intent, as the system would launch it.
		AnalogDetailPreferenceActivity detail = Robolectric.buildActivity(AnalogDetailPreferenceActivity.class, intent)
				.setup().get();
		SharedPreferences sp = detail.getPreferenceManager().getSharedPreferences();
		assertEquals("On", summary(detail, "pref_key_analog_smooth"));
		assertEquals("Under the digital clock", summary(detail, "pref_key_analog_layer"));

		tap(detail, "pref_key_analog_smooth");
		choose(detail, "pref_key_analog_layer", 0);

		// The switch starts on, so one tap stores false. Layer entry 0 stores the string "0".
		assertEquals(false, sp.getBoolean("pref_key_analog_smooth", true));
		assertEquals("Off", summary(detail, "pref_key_analog_smooth"));
		assertEquals("0", sp.getString("pref_key_analog_layer", null));
		assertEquals("Over the digital clock", summary(detail, "pref_key_analog_layer"));
	}
}
