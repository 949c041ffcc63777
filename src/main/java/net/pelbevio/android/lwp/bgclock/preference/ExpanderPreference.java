/*
 * Preference row holding an isExpanded flag that lives only in memory and starts false. Setting
 * the initial value always writes false to storage, and binding simply defers to Preference.
 */
package net.pelbevio.android.lwp.bgclock.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import net.pelbevio.android.lwp.bgclock.R;

public class ExpanderPreference extends Preference {
	private boolean isExpanded = false;
	
	public ExpanderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setWidgetLayoutResource(R.layout.preference_expand);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getBoolean(index, false);
	}
	
	/**
	 * Both restorePersistedValue and defaultValue are ignored, so storage holds false after every
	 * call.
	 */
	@Override
	protected void onSetInitialValue(
			boolean restorePersistedValue, Object defaultValue) {
		// 現在値は非表示状態のみ
		persistBoolean(false);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
	
	public boolean isExpanded() {
		return this.isExpanded;
	}
	
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
