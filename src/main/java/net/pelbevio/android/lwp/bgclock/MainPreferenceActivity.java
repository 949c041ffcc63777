/*
 * Builds the settings screen for the clock wallpaper from an XML preference layout kept in a named
 * preference file, and keeps each preference's summary in step with its stored value. onCreate
 * fills the summaries once. After that, a listener that is registered between onResume and onPause
 * refreshes the matching summary when a key changes, and spreads a comma-separated preset into
 * three color keys. Clicks on the clock color items launch ColorPickerActivity, and the background
 * item offers a choice of color or image. onActivityResult formats each picked color as hex text,
 * commits it and repaints the preference, while an image pick starts ImageEditThread behind a
 * cancellable progress dialog, handing it this activity and the shared handler.
 */
package net.pelbevio.android.lwp.bgclock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import net.pelbevio.android.lwp.bgclock.common.Consts;
import net.pelbevio.android.lwp.bgclock.common.Utility;
import net.pelbevio.android.lwp.bgclock.preference.ColorPickerPreference;
import net.pelbevio.android.lwp.bgclock.preference.ExpanderPreference;
import net.pelbevio.android.lwp.bgclock.preference.SeekBarPreference;
import net.pelbevio.android.lwp.bgclock.thread.ImageEditThread;

public class MainPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Labels for the background choice dialog: index 0 is the color entry and index 1 the image
	 * entry, and onSelectBackgroundList relies on that order. The array is static but rebuilt from
	 * resources in every onCreate.
	 */
	private static CharSequence[] LIST_BACKGROUND = null;
	/**
	 * Listener that does the actual summary refresh; it is created in onCreate and only registered
	 * while the activity is resumed.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener = null;
	/**
	 * Spinner dialog shown while a picked image is processed; a new one replaces it on each image
	 * pick.
	 */
	private ProgressDialog progDialog = null;
	/**
	 * Worker started for the latest image pick. The dialog's cancel handler clears it after
	 * interrupting it, and code outside can reset it through setImageEditThread.
	 */
	private ImageEditThread imageEditThread = null;
	/**
	 * Created on the UI thread in onCreate, so it is bound to the main looper; it is handed to
	 * each ImageEditThread.
	 */
	private Handler comHandler = null;

	/**
	 * Public accessor, so code holding this activity, such as the ImageEditThread constructed with
	 * it, can reach the current dialog.
	 */
	public ProgressDialog getProgDialog() {
		return progDialog;
	}

	public ImageEditThread getImageEditThread() {
		return imageEditThread;
	}

	public void setImageEditThread(ImageEditThread imageEditThread) {
		this.imageEditThread = imageEditThread;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize static variable
		LIST_BACKGROUND = new CharSequence[] {
				getText(R.string.text_select_color),
				getText(R.string.text_select_image) };

		// set preference file
		getPreferenceManager().setSharedPreferencesName(
				"net.pelbevio.android.com.lwp.backclock");
		// load resources from xml
		addPreferencesFromResource(R.xml.prefs);

		// handler shared with the image edit thread
		comHandler = new Handler();
		// The activity registers itself on this preferences object here and stays registered until
		// onDestroy.
		SharedPreferences sp = getPreferenceManager().getSharedPreferences();

		// register SharedPreferenceChangeListener
		sp.registerOnSharedPreferenceChangeListener(this);

		// set up ListPreferences summary
		updateListPreferenceSummary(sp, R.string.pref_key_analog_condition,
				R.array.list_text_display_conditions,
				R.array.list_values_display_conditions, "0");
		updateListPreferenceSummary(sp, R.string.pref_key_degital_condition,
				R.array.list_text_display_conditions,
				R.array.list_values_display_conditions, "0");
		// The last argument is read as the stored value when the key is unset, so it goes through
		// the same lookup as a saved choice; these defaults must match the ones repeated in the
		// listener below.
		updateListPreferenceSummary(sp, R.string.pref_key_degital_position,
				R.array.list_text_display_positions,
				R.array.list_values_display_positions, "4");
		updateListPreferenceSummary(sp, R.string.pref_key_degital_time_format,
				R.array.list_text_degital_time_formats,
				R.array.list_values_degital_time_formats, "0");
		updateListPreferenceSummary(sp, R.string.pref_key_degital_date_format,
				R.array.list_text_degital_date_formats,
				R.array.list_values_degital_date_formats, "1");
		updateListPreferenceSummary(sp, R.string.pref_key_degital_size,
				R.array.list_text_degital_sizes,
				R.array.list_values_degital_sizes, "1");

		// update second visibility summary
		updateAnalogSecondPreferenceSummary(sp);

		// create local listener
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			// Each branch compares the changed key with a resource string, so only the listed keys
			// trigger work. Color keys fall through because their summaries are set directly
			// wherever this class writes them.
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp,
					String key) {
				Log.d("BackClock", "updatePref:key= " + key);

				// update each summary
				if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_analog_condition))) {

					updateListPreferenceSummary(sp, key,
							R.array.list_text_display_conditions,
							R.array.list_values_display_conditions, "0");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_degital_condition))) {
					updateListPreferenceSummary(sp, key,
							R.array.list_text_display_conditions,
							R.array.list_values_display_conditions, "0");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_degital_position))) {
					updateListPreferenceSummary(sp, key,
							R.array.list_text_display_positions,
							R.array.list_values_display_positions, "4");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_degital_time_format))) {
					updateListPreferenceSummary(sp, key,
							R.array.list_text_degital_time_formats,
							R.array.list_values_degital_time_formats, "0");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_degital_date_format))) {
					updateListPreferenceSummary(sp, key,
							R.array.list_text_degital_date_formats,
							R.array.list_values_degital_date_formats, "1");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_degital_size))) {
					updateListPreferenceSummary(sp, key,
							R.array.list_text_degital_sizes,
							R.array.list_values_degital_sizes, "1");
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_analog_second))) {
					updateAnalogSecondPreferenceSummary(sp);
				} else if (key.equals(Utility.getResourceString(
						MainPreferenceActivity.this,
						R.string.pref_key_preset_colors))) {
					setPresetColors(sp);
				}
			}
		};

		// set analog color pref
		ColorPickerPreference analogColorPref = (ColorPickerPreference) findPreference(getText(R.string.pref_key_analog_color));
		// The default "#ff646464" is an ARGB string with alpha ff; the click handler repeats the
		// same default, and the two must stay in step.
		String analogColor = sp
				.getString(getText(R.string.pref_key_analog_color).toString(),
						"#ff646464");
		analogColorPref.setColor(analogColor);
		analogColorPref.setSummary(analogColor);
		analogColorPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						SharedPreferences sp = getPreferenceManager()
								.getSharedPreferences();

						// get current color
						String color = sp.getString(getText(
								R.string.pref_key_analog_color).toString(),
								"#ff646464");

						// start color picker
						Intent intent = new Intent(MainPreferenceActivity.this,
								ColorPickerActivity.class);
						intent.putExtra(Consts.EXTRA_KEY_IS_SUPPORT_ALPHA,
								true);
						intent.putExtra(Consts.EXTRA_KEY_COLOR, color);
						Log.d("BackClock", "startColorPicker:" + color);
						// The request code routes the picked color back to the analog-color branch
						// of onActivityResult. Alpha support is on for both clock colors but off
						// for the background.
						startActivityForResult(intent, Consts.INTENT_REQ_ANALOG_COLOR);
						return true;
					}
				});

		// set degital color pref
		ColorPickerPreference degitalColorPref = (ColorPickerPreference) findPreference(getText(R.string.pref_key_degital_color));
		String degitalColor = sp
				.getString(getText(R.string.pref_key_degital_color).toString(),
						"#ff646464");
		degitalColorPref.setColor(degitalColor);
		degitalColorPref.setSummary(degitalColor);
		degitalColorPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						SharedPreferences sp = getPreferenceManager()
								.getSharedPreferences();

						// get current color
						String color = sp.getString(getText(
								R.string.pref_key_degital_color).toString(),
								"#ff646464");

						// start color picker
						Intent intent = new Intent(MainPreferenceActivity.this,
								ColorPickerActivity.class);
						intent.putExtra(Consts.EXTRA_KEY_IS_SUPPORT_ALPHA,
								true);
						intent.putExtra(Consts.EXTRA_KEY_COLOR, color);
						Log.d("BackClock", "startColorPicker:" + color);
						startActivityForResult(intent, Consts.INTENT_REQ_DEGITAL_COLOR);
						return true;
					}
				});

		// set analog size pref
		SeekBarPreference analogSizePref = (SeekBarPreference) findPreference(getText(R.string.pref_key_analog_size));
		// The stored size, 6 when unset, is copied into the seek bar so its position matches the
		// file.
		int analogClockSize = sp.getInt(
				getText(R.string.pref_key_analog_size).toString(), 6);
		analogSizePref.setValue(analogClockSize);

		// set background color pref
		ColorPickerPreference backgroundPref = (ColorPickerPreference) findPreference(getText(R.string.pref_key_background));
		String background = sp.getString(
				getText(R.string.pref_key_background).toString(),
				"#ffffff");
		// The background key can hold text that fails the color check. That text is still shown as
		// the summary, while the swatch falls back to fully transparent.
		if (Utility.isValidColorText(background, false)) {
			backgroundPref.setColor(background);
			backgroundPref.setSummary(background);
		} else {
			backgroundPref.setColor("#00000000"); // transparent
			backgroundPref.setSummary(background);
		}

		backgroundPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						AlertDialog.Builder share = new AlertDialog.Builder(
								MainPreferenceActivity.this);
						share.setTitle(getText(R.string.text_background));
						// Items come from LIST_BACKGROUND, so the position passed as which is 0
						// for the color entry and 1 for the image entry.
						share.setItems(LIST_BACKGROUND,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										onSelectBackgroundList(which);
									}
								});
						share.create().show();
						return true;
					}
				});

		// set analog detail expander pref
		ExpanderPreference analogExpanderPref = (ExpanderPreference) findPreference(getText(R.string.pref_key_analog_expander));
		analogExpanderPref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference pref) {
						SharedPreferences sp = getPreferenceManager()
								.getSharedPreferences();

						// start analog detail
						Intent intent = new Intent(MainPreferenceActivity.this,
								AnalogDetailPreferenceActivity.class);
						Log.d("BackClock", "start expand analog detail");
						startActivityForResult(intent, Consts.INTENT_REQ_ANALOG_DETAIL);
						return true;
					}
				});
	}

	/**
	 * Index 0 opens the color picker seeded with the stored background; any other index asks the
	 * system for an image through ACTION_GET_CONTENT. Both results come back to onActivityResult
	 * under separate request codes.
	 */
	public void onSelectBackgroundList(int which) {
		if (which == 0) {
			// get current color
			SharedPreferences sp = getPreferenceManager()
					.getSharedPreferences();
			String color = sp.getString(
					getText(R.string.pref_key_background).toString(),
					"#ffffff");

			// start color picker
			Intent intent = new Intent(MainPreferenceActivity.this,
					ColorPickerActivity.class);

			// if current text is invalid color value, set default value
			if (!Utility.isValidColorText(color, false)) {
				color = "#ffffff";
			}
			// Background colors are picked without alpha, which matches the six-digit text that
			// onActivityResult stores for them.
			intent.putExtra(Consts.EXTRA_KEY_IS_SUPPORT_ALPHA, false);
			intent.putExtra(Consts.EXTRA_KEY_COLOR, color);
			Log.d("BackClock", "startColorPicker:" + color);
			startActivityForResult(intent, Consts.INTENT_REQ_BACKGROUND_COLOR);
		} else {
			// put Intent Extra for Image
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, Consts.INTENT_REQ_BACKGROUND_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// get preference
		SharedPreferences sp = getPreferenceManager().getSharedPreferences();

		// Every branch reuses these three locals, and each one commits its key before updating the
		// preference, so the file and the screen agree.
		int color;
		String key;
		String value;
		// Any other request code, including the analog detail screen's, and a cancelled result leave
		// preferences untouched.
		if (Consts.INTENT_REQ_ANALOG_COLOR == requestCode && RESULT_OK == resultCode) {
			// analog color
			// get picked color
			color = data.getIntExtra(Consts.EXTRA_KEY_PICKED_COLOR, 0);
			key = getText(R.string.pref_key_analog_color).toString();
			// Packs the picked int into lowercase "#aarrggbb". For example, 0x80ff0000 gives alpha
			// 128, red 255, green 0 and blue 0, so "#80ff0000". A missing extra yields 0 and
			// therefore "#00000000".
			value = String.format("#%1$02x%2$02x%3$02x%4$02x", Color
					.alpha(color), Color.red(color), Color.green(color),
					Color.blue(color));

			// put preference
			sp.edit().putString(key, value).commit();

			// update summary
			ColorPickerPreference analogColorPref = (ColorPickerPreference) findPreference(key);
			// The listener has no branch for this key, so without these two calls the screen would
			// keep showing the old color.
			analogColorPref.setSummary(value);
			analogColorPref.setColor(value);
		} else if (Consts.INTENT_REQ_DEGITAL_COLOR == requestCode && RESULT_OK == resultCode) {
			// degital color
			// get picked color
			color = data.getIntExtra(Consts.EXTRA_KEY_PICKED_COLOR, 0);
			key = getText(R.string.pref_key_degital_color).toString();
			value = String.format("#%1$02x%2$02x%3$02x%4$02x", Color
					.alpha(color), Color.red(color), Color.green(color),
					Color.blue(color));

			// put preference
			sp.edit().putString(key, value).commit();

			// update summary
			ColorPickerPreference degitalColorPref = (ColorPickerPreference) findPreference(key);
			degitalColorPref.setSummary(value);
			degitalColorPref.setColor(value);
		} else if (Consts.INTENT_REQ_BACKGROUND_COLOR == requestCode && RESULT_OK == resultCode) {
			// background color
			// get picked color
			color = data.getIntExtra(Consts.EXTRA_KEY_PICKED_COLOR, 0);
			key = getText(R.string.pref_key_background).toString();
			// Only red, green and blue are kept, so 0x80ff0000 becomes "#ff0000", the same
			// six-digit form as the default "#ffffff".
			value = String.format("#%1$02x%2$02x%3$02x", Color.red(color),
					Color.green(color), Color.blue(color));

			// put preference
			sp.edit().putString(key, value).commit();

			// update summary
			ColorPickerPreference backgroundPref = (ColorPickerPreference) findPreference(key);
			backgroundPref.setSummary(value);
			backgroundPref.setColor(value);
		} else if (Consts.INTENT_REQ_BACKGROUND_IMAGE == requestCode && RESULT_OK == resultCode) {
			// show progress dialog
			key = getText(R.string.pref_key_background).toString();
			// The picker's result intent goes to a worker thread, so the resizing runs off the UI
			// thread; no preference is written in this branch.
			startUpdateImage(data, key);
		}
	}

	/**
	 * Shows an indeterminate spinner, then starts a new ImageEditThread with this activity, the
	 * shared handler, the picker result and the background key. The dialog is created and shown
	 * first, so progDialog is already set when the thread starts.
	 */
	private void startUpdateImage(Intent data, String key) {
		// show progress dialog
		progDialog = new ProgressDialog(this);
		progDialog.setMessage(getText(R.string.alert_msg_img_resize));
		progDialog.setIndeterminate(true);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Being cancellable lets Back dismiss the spinner, which runs the cancel handler below.
		progDialog.setCancelable(true);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling only interrupts the thread, so whether the work stops depends on the
				// thread honouring the interrupt. A thread that has already finished fails isAlive
				// and stays in the field.
				if (null != imageEditThread && imageEditThread.isAlive()) {
					// interrupt ImageEditThread
					imageEditThread.interrupt();
					imageEditThread = null;
				}
			}
		});
		progDialog.show();

		// resize and save selected image
		imageEditThread = new ImageEditThread(this, comHandler, data, key);
		// start returns at once, and onActivityResult finishes while the image is still being
		// processed.
		imageEditThread.start();
	}

	/**
	 * Reads a comma-separated preset, for example "#ffffff,#ff646464,#ff000000", and assigns its
	 * parts in order to background, analog color and degital color.
	 */
	private void setPresetColors(final SharedPreferences sp) {
		// get preference key
		final String key = Utility.getResourceString(MainPreferenceActivity.this, R.string.pref_key_preset_colors);
	
		// get colors
		final String[] colorList = sp.getString(key, "").split(",");
		final int COLOR_LIST_SIZE = 3;
	
		// Any other count leaves everything unchanged; for example, the empty default splits into
		// one element. Each key gets its own commit, and the preferences are repainted from the
		// split text without a color check.
		if(COLOR_LIST_SIZE == colorList.length) {
			// These keys must match the keys in the preference XML or findPreference below returns
			// null.
			sp.edit().putString(Consts.PREF_KEY_BACKGROUND, colorList[0]).commit();
			sp.edit().putString(Consts.PREF_KEY_ANALOG_COLOR, colorList[1]).commit();
			sp.edit().putString(Consts.PREF_KEY_DEGITAL_COLOR, colorList[2]).commit();
	
			ColorPickerPreference backgroundPref = (ColorPickerPreference) findPreference(Consts.PREF_KEY_BACKGROUND);
			backgroundPref.setSummary(colorList[0]);
			backgroundPref.setColor(colorList[0]);
	
			ColorPickerPreference analogColorPref = (ColorPickerPreference) findPreference(Consts.PREF_KEY_ANALOG_COLOR);
			analogColorPref.setSummary(colorList[1]);
			analogColorPref.setColor(colorList[1]);
	
			ColorPickerPreference degitalColorPref = (ColorPickerPreference) findPreference(Consts.PREF_KEY_DEGITAL_COLOR);
			degitalColorPref.setSummary(colorList[2]);
			degitalColorPref.setColor(colorList[2]);
		}
	}

	/**
	 * The stored flag defaults to true when unset; true shows the text_show label and false the
	 * text_invisible label.
	 */
	private void updateAnalogSecondPreferenceSummary(SharedPreferences sp) {
		// update analog second visibility summary
		String key = Utility.getResourceString(this,
				R.string.pref_key_analog_second);

		// set second summary
		boolean value = sp.getBoolean(key, true);
		String summaryText = getText(
				value ? R.string.text_show : R.string.text_invisible)
				.toString();
		Preference pref = findPreference(key);
		pref.setSummary(summaryText);
	}

	/**
	 * Resolves the key resource to its string and delegates, so onCreate can pass resource ids
	 * while the listener passes the key it received.
	 */
	private void updateListPreferenceSummary(SharedPreferences sp,
			int resKeyId, int textsCodeId, int valuesCodeId, String defaultValue) {
		// get resource key
		String key = Utility.getResourceString(this, resKeyId);
		updateListPreferenceSummary(sp, key, textsCodeId, valuesCodeId,
				defaultValue);
	}

	/**
	 * Reads the stored value, or defaultValue when unset, and passes it with both array ids to
	 * Utility.getResourceArrayText, whose result becomes the summary. The key must exist in the
	 * loaded preference XML, because the result of findPreference is used without a check.
	 */
	private void updateListPreferenceSummary(SharedPreferences sp, String key,
			int textsCodeId, int valuesCodeId, String defaultValue) {
		// get preference
		String prefValue = sp.getString(key, defaultValue);
		Preference pref = findPreference(key);
		pref.setSummary(Utility.getResourceArrayText(this, textsCodeId,
				valuesCodeId, prefValue));
	}

	/**
	 * Intentionally empty. The activity registers itself in onCreate and removes itself in
	 * onDestroy, but all summary work is done by the listener field.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so summaries follow changes only while the
		// screen is in front; onCreate has already set them for the first display.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onDestroy() {
		// Removes the self-registration made in onCreate before the superclass tears the activity
		// down.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
