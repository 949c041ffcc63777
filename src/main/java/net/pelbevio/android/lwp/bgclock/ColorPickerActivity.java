/*
 * Lets the user build a color from a hue/saturation map, a value bar and an alpha seek bar, or by
 * typing hex text, and returns the chosen int color in the result intent. The starting color comes
 * from a string extra and falls back to a fixed literal if it is missing or invalid. Whenever code
 * pushes a color into the widgets, it sets isForceChangeValue first, so the resulting seek-bar
 * callbacks cannot overwrite the edit text mid-update. When alpha is unsupported, the alpha row is
 * hidden and the text uses six hex digits instead of eight.
 */
package net.pelbevio.android.lwp.bgclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pelbevio.android.lwp.bgclock.common.Consts;
import net.pelbevio.android.lwp.bgclock.common.Utility;
import net.pelbevio.android.lwp.bgclock.ui.ColorPickerHSMap;
import net.pelbevio.android.lwp.bgclock.ui.ColorPickerValueBar;

public class ColorPickerActivity extends Activity {

	private static final String BUNDLE_LOCAL_COLOR = "bundle_local_color";
	
	private ColorPickerHSMap cpHSMap = null;
	private ColorPickerValueBar cpValueBar = null;
	private SeekBar cpSeekBar = null;
	private EditText cpEditColor = null;
	private TextView cpTVColor = null;
	/**
	 * Set to true around programmatic widget updates; while it is set, updateColorText does
	 * nothing.
	 */
	private boolean isForceChangeValue = false;
	/**
	 * Overwritten from the intent in onCreate. It decides which color text counts as valid, the
	 * text format, and whether alpha is kept on save.
	 */
	private boolean isSupportAlpha = true; // default is true

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.color_picker);
		setTitle(R.string.wallpaper_settings);

		cpHSMap = findViewById(R.id.color_picker_sv_map);
		cpValueBar = findViewById(R.id.color_picker_value_bar);
		cpSeekBar = findViewById(R.id.color_picker_seek_alpha);
		cpEditColor = findViewById(R.id.color_picker_edit_colordisplay);
		cpTVColor = findViewById(R.id.color_picker_text_colordisplay);
		cpHSMap.setCpValueBar(cpValueBar);

		cpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Fires for both user and programmatic progress changes; programmatic ones made under
			// the flag are skipped by updateColorText.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateColorText();
			}
		});

		cpEditColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Typed text is applied to every control under the flag, so the text stays exactly
				// as typed, and the swatch is set directly. Returning false leaves the action
				// unconsumed, so default handling still runs.
				if (validateColor(cpEditColor.getText().toString(), true)) {
					int color = Utility.parseColor(cpEditColor.getText().toString());

					isForceChangeValue = true;
					cpHSMap.setHSByColor(color);
					cpValueBar.setVByColor(color);
					cpSeekBar.setProgress(Color.alpha(color));
					cpTVColor.setBackgroundColor(color);
					isForceChangeValue = false;
				}

				return false;
			}
		});

		Button btnOK = findViewById(R.id.color_picker_button_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// If the text is invalid, an alert is shown and the activity stays open; otherwise
				// the parsed int is returned with RESULT_OK.
				if (validateColor(cpEditColor.getText().toString(), true)) {
					int color = Utility.parseColor(cpEditColor.getText().toString());

					Intent intent = new Intent();
					intent.putExtra(Consts.EXTRA_KEY_PICKED_COLOR, color);
					Log.d("BackClock", "colorPickerResult=" + cpEditColor.getText().toString() + "/" + color);
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
			}
		});

		// A maximum of 255 matches the alpha byte range, so progress is used directly as alpha.
		cpSeekBar.setMax(255);
		cpSeekBar.setProgress(255);

		// Get default color
		Intent intent = getIntent();
		String defaultColor = intent.getStringExtra(Consts.EXTRA_KEY_COLOR);
		isSupportAlpha = intent.getBooleanExtra(Consts.EXTRA_KEY_IS_SUPPORT_ALPHA, true);

		if (defaultColor == null) {
			if (isSupportAlpha) {
				defaultColor = "#ffff0000";
			} else {
				defaultColor = "#ff0000";
			}
		}

		// No alert here, since the user has not typed anything yet.
		boolean isValid = validateColor(defaultColor, false);
		if (!isValid) {
			if (isSupportAlpha) {
				defaultColor = "#ffff0000";
			} else {
				defaultColor = "#ff0000";
			}

		}

		int color = Utility.parseColor(defaultColor);
		isForceChangeValue = true;
		cpHSMap.setHSByColor(color);
		cpValueBar.setVByColor(color);
		cpSeekBar.setProgress(Color.alpha(color));
		isForceChangeValue = false;
		// Called after the flag is cleared so the text and swatch are filled once from the final
		// widget state.
		updateColorText();

		if (!isSupportAlpha) {
			LinearLayout alphaLayout = findViewById(R.id.color_picker_layout_alpha);
			alphaLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Without alpha support, the value bar's color is saved unchanged; with it, the seek bar's
		// progress replaces that color's alpha.
		int color = cpValueBar.getColor();
		int alpha = cpSeekBar.getProgress();

		if (isSupportAlpha) {
			color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		}

		outState.putInt(BUNDLE_LOCAL_COLOR, color);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The widgets are restored under the flag, then the text is rebuilt once from them.
		if (savedInstanceState.containsKey(BUNDLE_LOCAL_COLOR)) {
			int color = savedInstanceState.getInt(BUNDLE_LOCAL_COLOR);
			savedInstanceState.remove(BUNDLE_LOCAL_COLOR);

			isForceChangeValue = true;
			cpHSMap.setHSByColor(color);
			cpValueBar.setVByColor(color);
			cpSeekBar.setProgress(Color.alpha(color));
			isForceChangeValue = false;

			updateColorText();
		}
	}

	private boolean validateColor(String colorText, boolean isShowAlert) {

		// The result is returned whether or not an alert is shown. The alert's second sentence is
		// chosen by alpha support.
		boolean isValid = Utility.isValidColorText(colorText, isSupportAlpha);

		if (!isValid && isShowAlert) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getText(R.string.alert_title_error));

			String text = getText(R.string.alert_msg_invalid_color_0).toString();
			text += (isSupportAlpha ? getText(R.string.alert_msg_invalid_color_1).toString() : getText(
				R.string.alert_msg_invalid_color_2).toString());
			builder.setMessage(text);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// positive button was clicked
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		return isValid;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A touch goes to the map first and reaches the value bar only if the map reports it
		// unhandled; super is always called and its result returned.
		if (!cpHSMap.onTouchEventByActivity(event)) {
			cpValueBar.onTouchEventByActivity(event);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * The text is built from the value bar color and the seek bar alpha as lowercase two-digit hex
	 * fields. For example, alpha 128 with RGB 255,0,0 gives "#80ff0000"; without alpha support it
	 * gives "#ff0000", and the swatch is drawn fully opaque.
	 */
	public void updateColorText() {
		if (!isForceChangeValue) {
			// Set here too, so that nothing reacting to these writes can re-enter and rewrite the
			// text.
			isForceChangeValue = true;

			int color = cpValueBar.getColor();
			int alpha = cpSeekBar.getProgress();

			String colorText;
			int tvColor;
			if (isSupportAlpha) {
				colorText = String.format("#%1$02x%2$02x%3$02x%4$02x", alpha, Color.red(color), Color.green(color),
					Color.blue(color));
				tvColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
			} else {
				colorText = String.format("#%1$02x%2$02x%3$02x", Color.red(color), Color.green(color), Color.blue(color));
				tvColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
			}

			cpEditColor.setText(colorText);
			cpTVColor.setBackgroundColor(tvColor);

			isForceChangeValue = false;
		}
	}
}
