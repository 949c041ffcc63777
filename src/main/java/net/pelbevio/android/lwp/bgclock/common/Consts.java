/*
 * Shared constants: keys for values passed in intent extras, request codes, keys under which
 * preference values are stored, and the file name of a saved wallpaper image. Because this is an
 * interface, every field is implicitly public, static and final.
 */
package net.pelbevio.android.lwp.bgclock.common;

public interface Consts {
	public static final String EXTRA_KEY_PICKED_COLOR = "EXTRA_KEY_PICKED_COLOR";
	public static final String EXTRA_KEY_IS_SUPPORT_ALPHA = "EXTRA_KEY_IS_SUPPORT_ALPHA";
	public static final String EXTRA_KEY_COLOR = "EXTRA_KEY_COLOR";
	
	/**
	 * The request codes take the distinct values 101 to 105, so no two requests share a code.
	 */
	public static final int INTENT_REQ_ANALOG_COLOR = 101;
	public static final int INTENT_REQ_DEGITAL_COLOR = 102;
	public static final int INTENT_REQ_BACKGROUND_COLOR = 103;
	public static final int INTENT_REQ_BACKGROUND_IMAGE = 104;
	public static final int INTENT_REQ_ANALOG_DETAIL = 105;
	
	/**
	 * Each preference key is a separate string, so every setting is stored under its own entry.
	 */
	public static final String PREF_KEY_BACKGROUND = "pref_key_display_background";
	public static final String PREF_KEY_ANALOG_SECOND = "pref_key_analog_second";
	public static final String PREF_KEY_ANALOG_SMOOTH = "pref_key_analog_smooth";
	public static final String PREF_KEY_ANALOG_SIZE = "pref_key_analog_size";
	public static final String PREF_KEY_ANALOG_CONDITION = "pref_key_analog_condition";
	public static final String PREF_KEY_ANALOG_COLOR = "pref_key_analog_color";
	public static final String PREF_KEY_DEGITAL_POSITION = "pref_key_degital_position";
	public static final String PREF_KEY_DEGITAL_CONDITION = "pref_key_degital_condition";
	public static final String PREF_KEY_DEGITAL_COLOR = "pref_key_degital_color";
	public static final String PREF_KEY_DEGITAL_SIZE = "pref_key_degital_size";	
	public static final String PREF_KEY_DEGITAL_TIME_FORMAT = "pref_key_degital_time_format";
	public static final String PREF_KEY_DEGITAL_DATE_FORMAT = "pref_key_degital_date_format";
	
	/**
	 * A bare file name with no directory; Utility.loadImage and saveImage resolve names like this
	 * inside their own external-storage folder.
	 */
	public static final String FILE_WALLPAPER_IMAGE = "wallpaper.png";
}
