package net.pelbevio.android.lwp.bgclock.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import net.pelbevio.android.lwp.bgclock.R;

/**
 * Preference holding an int from 0 to 100 and showing it as a seek bar in its widget; moving the
 * bar stores the new value at once.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private int currentValue = 0;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setWidgetLayoutResource(R.layout.preference_seekbar);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getInt(index, 0);
	}
	
	@Override
	protected void onSetInitialValue(
			boolean restorePersistedValue, Object defaultValue) {
		if (true == restorePersistedValue) {
			currentValue = getPersistedInt(currentValue);
		} else {
			currentValue = (Integer)defaultValue;
			persistInt(currentValue);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		SeekBar seekBar = view.findViewById(R.id.seekbar_pref_bar);
		if (null != seekBar) {
			seekBar.setProgress(currentValue);
			seekBar.setOnSeekBarChangeListener(this);
		}
		super.onBindView(view);
	}
	
	/**
	 * Only updates the in-memory value; it is not persisted here.
	 */
	public void setValue(int value) {
		currentValue = value;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (true == fromUser) {
			currentValue = progress;
			persistInt(currentValue);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
