/*
 * Preference that stores a color as hex text and shows it as the background of a swatch in its
 * widget layout. onSetInitialValue loads the stored text or writes the default. Each time the row
 * is bound, onBindView checks and parses that text with Utility, falling back to black for text
 * that fails the check.
 */
package net.pelbevio.android.lwp.bgclock.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.pelbevio.android.lwp.bgclock.R;
import net.pelbevio.android.lwp.bgclock.common.Utility;

public class ColorPickerPreference extends Preference {
	private static final String DEFAULT_COLOR = "#ffffffff";
	private String currentColor = DEFAULT_COLOR;
	private TextView tvColor = null;
	
	private boolean isSupportAlpha = false;
	
	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setWidgetLayoutResource(R.layout.preference_color_picker);
		
        if(null != attrs){
        	// When attributes exist but lack isSupportAlpha, the default passed here is true, so
        	// the field keeps false only when attrs is null.
        	this.isSupportAlpha = attrs.getAttributeBooleanValue(null, "isSupportAlpha", true);
        }
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		// With no default given in XML, the preference starts as opaque white text.
		String ret = typedArray.getString(index);
		if (null == ret) {
			ret = DEFAULT_COLOR;
		}
		return ret;
	}
	
	@Override
	protected void onSetInitialValue(
			boolean restorePersistedValue, Object defaultValue) {
		if (true == restorePersistedValue) {
			// 設定値を復帰
			currentColor = getPersistedString(currentColor);
		} else {
			currentColor = (String)defaultValue;
			// 現在値を保存
			persistString(currentColor);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		TextView textView = view.findViewById(R.id.color_picker_pref_color);
		if (null != textView) {
			if (null == tvColor) {
				tvColor = textView;
			}
			
			if (true == Utility.isValidColorText(currentColor, isSupportAlpha)) {
				int color = Utility.parseColor(currentColor);
				// Six-digit text parses with alpha 0, so without this step the swatch would be
				// fully transparent.
				if (false == this.isSupportAlpha) {
					// 入力がAlphaありじゃなかったのでAlphaを255に対応づける
					color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
				}
				textView.setBackgroundColor(color);
				
			} else {
				textView.setBackgroundColor(Color.BLACK);
			}
		}
		super.onBindView(view);
	}
	
	/**
	 * Changes only the in-memory text: nothing is persisted, and the swatch shows the new color at
	 * the next bind.
	 */
	public void setColor(String color) {
		currentColor = color;
	}
}
