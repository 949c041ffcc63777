package net.pelbevio.android.lwp.bgclock;

import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.swatch;
import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.summary;
import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The colour picker as the settings screen opens it; the screen is large enough for its map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ColorPickerActivityTest {
	private final MainPreferenceActivity settings = Robolectric.setupActivity(MainPreferenceActivity.class);
	private final SharedPreferences sp = settings.getPreferenceManager().getSharedPreferences();
	private ShadowActivity.IntentForResult started;
	private ColorPickerActivity picker;

	/** Opens the picker that the settings screen asked for, as the system does. */
	private void openPicker(int requestCode) {
		started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		picker = Robolectric.buildActivity(ColorPickerActivity.class, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps OK and hands the picker's result back to the settings screen. */
	private void pressOk() {
		picker.findViewById(R.id.color_picker_button_ok).performClick();
		shadowOf(settings).receiveResult(started.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Touches the activity at (dx, dy) inside the view, in window coordinates. */
	private void touch(int viewId, int dx, int dy) {
		int[] at = new int[2];
		picker.findViewById(viewId).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + dx, at[1] + dy, 0));
	}

	private EditText colorText() {
		return (EditText) picker.findViewById(R.id.color_picker_edit_colordisplay);
	}

	/** Map, value bar and alpha bar make the colour that OK stores for the analog clock. */
	@Test
	public void pickedAnalogColourIsStored() {
		tap(settings, "pref_key_analog_color");
		openPicker(101);
		assertEquals("#ff646464", colorText().getText().toString());

		// hue 180 at full saturation on the map (inside its 10 px border), full value on the bar
		touch(R.id.color_picker_sv_map, 10 + 180, 10);
		touch(R.id.color_picker_value_bar, 20, 10);
		((SeekBar) picker.findViewById(R.id.color_picker_seek_alpha)).setProgress(0x80);
		assertEquals("#8000ffff", colorText().getText().toString());
		pressOk();

		assertEquals("#8000ffff", sp.getString("pref_key_analog_color", null));
		assertEquals("#8000ffff", summary(settings, "pref_key_analog_color"));
		assertEquals(0x8000ffff, swatch(settings, "pref_key_analog_color"));
	}

	/** Typed text is checked; no colour shows the error alert, a colour is taken as typed. */
	@Test
	public void typedDigitalColourIsCheckedThenStored() {
		tap(settings, "pref_key_degital_color");
		openPicker(102);

		colorText().setText("#fff");
		picker.findViewById(R.id.color_picker_button_ok).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("Enter the colour as #aarrggbb (8 hex digits).", shadowOf(alert).getMessage().toString());
		assertFalse(picker.isFinishing());
		alert.dismiss();

		colorText().setText("#40112233");
		colorText().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(0x40, ((SeekBar) picker.findViewById(R.id.color_picker_seek_alpha)).getProgress());
		pressOk();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("#40112233", sp.getString("pref_key_degital_color", null));
		assertEquals(0x40112233, swatch(settings, "pref_key_degital_color"));
	}

	/** Job 7: "select colour" opens the picker without alpha and stores #rrggbb. */
	@Test
	public void backgroundColourIsStoredWithoutAlpha() {
		tap(settings, "pref_key_display_background");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		openPicker(103);
		assertEquals(View.GONE, picker.findViewById(R.id.color_picker_layout_alpha).getVisibility());
		assertEquals("#ffffff", colorText().getText().toString());

		colorText().setText("#102030");
		pressOk();

		assertEquals("#102030", sp.getString("pref_key_display_background", null));
		assertEquals("#102030", summary(settings, "pref_key_display_background"));
		assertEquals(0xff102030, swatch(settings, "pref_key_display_background"));
	}
}
