/*
 * Shows the analog clock settings screen from prefs_analog, stored in a named SharedPreferences
 * file, and keeps two summaries in step with the stored values: the layer list and the smooth
 * toggle. Both summaries are set once in onCreate. After that, the anonymous listener refreshes
 * them; it is registered in onResume and removed in onPause, so updates arrive only while the
 * screen is in the foreground. The activity also registers itself in onCreate and unregisters in
 * onDestroy, but its own callback is empty.
 */
package net.pelbevio.android.lwp.bgclock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import net.pelbevio.android.lwp.bgclock.common.Utility;

@SuppressWarnings("deprecation")
public class AnalogDetailPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Stays null until onCreate assigns it, and onResume registers it, so onCreate must run before
	 * the first onResume.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name is set before addPreferencesFromResource so that the XML preferences read
		// and write that file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("net.pelbevio.android.com.lwp.backclock");
		addPreferencesFromResource(R.xml.prefs_analog);

		SharedPreferences sp = getPreferenceManager().getSharedPreferences();
		sp.registerOnSharedPreferenceChangeListener(this);

		// If the layer key has never been stored, "1" is used as its value when the summary text
		// is looked up.
		updateListPreferenceSummary(sp, R.string.pref_key_analog_layer, 
			R.array.list_text_analog_layer, R.array.list_values_analog_layer, "1");

		
		// On Shared Preference Change Listen
		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {											
				Log.d("BackClock", "updatePref:key= " + key);					
					
					// Keys are matched against resource strings; changes to any other key are
					// ignored.
					if (key.equals(Utility.getResourceString(AnalogDetailPreferenceActivity.this, R.string.pref_key_analog_smooth))) {
						updateAnalogSmoothPreferenceSummary(sharedPreferences);
					
					} else if (key.equals(Utility.getResourceString(AnalogDetailPreferenceActivity.this, R.string.pref_key_analog_layer))) {
						updateListPreferenceSummary(sharedPreferences, key, R.array.list_text_analog_layer, 
								R.array.list_values_analog_layer, "1");	
						
					} 
			}
		};
		
		// The smooth key defaults to true, so a fresh install shows the enabled text.
		updateAnalogSmoothPreferenceSummary(sp);
	}

	/**
	 * Empty callback; summary updates come through the anonymous listener instead.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	private void updateListPreferenceSummary(SharedPreferences sp, int keyId, int arrayTextId, int arrayValueId,
		String defaultValue) {
		String key = Utility.getResourceString(this, keyId);
		updateListPreferenceSummary(sp, key, arrayTextId, arrayValueId, defaultValue);
	}

	private void updateListPreferenceSummary(SharedPreferences sp, String key, int arrayTextId, int arrayValueId,
		String defaultValue) {
		String prefValue = sp.getString(key, defaultValue);
		// The key must name a preference in prefs_analog, because findPreference returns null for
		// an unknown key. The stored value is mapped through the text and value arrays to build
		// the summary.
		findPreference(key).setSummary(Utility.getResourceArrayText(this, arrayTextId, arrayValueId, prefValue));
	}
	
	private void updateAnalogSmoothPreferenceSummary(SharedPreferences sp){
		String key = Utility.getResourceString(this, R.string.pref_key_analog_smooth);	
		boolean value = sp.getBoolean(key, true);
		String summaryText = getText(value ? R.string.text_enable : R.string.text_disable).toString();
		
		findPreference(key).setSummary(summaryText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens before super.onDestroy, while the preference manager is still
		// usable.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
