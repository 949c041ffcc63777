/*
 * Static helpers that store bitmaps as PNG files in a fixed folder on external storage, convert
 * between color ints and hex text such as "#aarrggbb", scale or fill the alpha channel, and look
 * up resource strings. The color methods pair up: isValidColorText checks text before parseColor
 * turns it into an int, and getColorText writes text in the same format. The file methods report
 * failures as IOException, the lookup methods return null, and parseColor falls back to white.
 */
package net.pelbevio.android.lwp.bgclock.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utility {
	/**
	 * Resolved once, when the class loads, from the external storage root at that moment.
	 */
	private static final String DIR_USER_DATA = Environment.getExternalStorageDirectory().toString() + "/net.pelbevio.android.lwp.bgclock";
	
	/**
	 * Throws IOException both when the file is absent and when BitmapFactory cannot decode it, so
	 * callers never receive a null bitmap.
	 */
	public static Bitmap loadImage(String fileName) throws IOException {
    	File userDataDir = new File(DIR_USER_DATA);
    	
    	File imageFilePath = new File(userDataDir, fileName);
    	if (false == imageFilePath.exists()) {
    		throw new IOException("file not found on sdcard" + fileName);
    	}
    	
    	Bitmap bmp = BitmapFactory.decodeFile(imageFilePath.toString());
    	if (null == bmp) {
    		throw new IOException("failure image loading");
    	}
    	return bmp;
	}
	
    public static void saveImage(Bitmap bmp, String fileName) throws IOException {
    	File userDataDir = new File(DIR_USER_DATA);
    	// mkdirs is tried only when the folder is missing, and a false result from it then means
    	// creation failed.
    	if (false == userDataDir.exists()
    	 && false == userDataDir.mkdirs()) {
    		throw new IOException("cannot create directory on sdcard");
    	}
    	
    	File imageFilePath = new File(userDataDir, fileName);
    	// Any older file is deleted first, so createNewFile starts from an empty file of that
    	// name.
    	if (true == imageFilePath.exists()) {
    		imageFilePath.delete();
    	}
    	
    	if (false == imageFilePath.createNewFile()) {
    		throw new IOException("cannot create file on sdcard");
    	}

    	FileOutputStream fileStream = null;
    	try {
    		fileStream = new FileOutputStream(imageFilePath);
    		// PNG is lossless, so the quality argument 100 does not change the output.
    		if (false == bmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream)) {
    			throw new IOException("cannot compress image");
    		}
    		fileStream.flush();
    		fileStream.close();
        	
    	} catch (Exception e) {
    		Log.d("BackClock", "cannot create image", e);
    		throw e;
    	} finally {
    		// The finally block closes the stream again on every path and swallows any error, so a
    		// failure partway through still releases the file.
    		if (null != fileStream) {
    			try {
    				fileStream.close();
    				
    			} catch (Exception e) {
    			}
    		}
    	}
    }
	
	/**
	 * Accepts only "#" followed by exactly 8 hex digits when isAlpha is true, or exactly 6 when it
	 * is false, ignoring case. For example, "#FF00aa" passes without alpha but fails with it.
	 */
	public static boolean isValidColorText(String colorText, boolean isAlpha) {
		boolean ret = false;
		String checkText = colorText.toLowerCase();
        if (checkText.startsWith("#")) {
        	// 先頭に#があるのでそれを除去した文字列を取得する
        	checkText = checkText.substring(1);
        	
        	// 有効な桁数であるかのを確認
        	if ((true == isAlpha && 8 == checkText.length())
        	 || (false == isAlpha && 6 == checkText.length())) {
        		// 確認終了
        		try {
        			// この辺は自動補正しないのでHexで解析できる物のみ通す
        			Long.parseLong(checkText, 16);
        			ret = true;
        			
        		} catch (Exception e) {
        			// Hexに変換で落ちるので正しい文字列ではない
        		}
        	}
        }
		return ret;
	}
	
    /**
     * Scales only the alpha and clamps it to 0..255, leaving RGB unchanged. Alpha 200 times 1.5
     * gives 300, which is stored as 255, while 200 times 0.5 gives 100.
     */
    public static int multipleAlpha(int color, float multipleValue) {
    	int alpha = Color.alpha(color);
    	int newA = (int)(alpha * multipleValue);
    	
    	if (newA < 0) {
    		newA = 0;
    	} else if (newA > 255) {
    		newA = 255;
    	}
    	
    	return Color.argb(newA, Color.red(color),Color.green(color), Color.blue(color));
    }
    
    public static int fillAlpha(int color) {
    	return Color.argb(255, Color.red(color),Color.green(color), Color.blue(color));
    }
	
    /**
     * Every '#' is removed, the rest is parsed as hex into a long, and the low 32 bits are kept as
     * ARGB. "#ff336699" becomes opaque, but "#336699" yields alpha 0 because its top byte is zero.
     * Null or unparsable text gives white.
     */
    public static int parseColor(String colorText) {
    	int ret = Color.WHITE;
    	
    	if (null != colorText) {
			try {
    			final String targetColorText = colorText.replace("#", "");
    			final long value = Long.parseLong(targetColorText, 16);
    			ret = (int) value;
    			
    		} catch (Exception e) {
    			// Hexに変換失敗時なので白のまま
    		}
    	}
    	return ret;
    }
    
    public static String getColorText(int color, boolean isAlpha) {
    	String ret;
    	// Each channel is written as two lowercase hex digits. Alpha 255 with RGB 18, 52, 86 gives
    	// "#ff123456", or "#123456" without alpha, which is text that isValidColorText accepts.
    	if (true == isAlpha) {
        	ret = String.format(
    				"#%1$02x%2$02x%3$02x%4$02x",
    				Color.alpha(color),
    				Color.red(color),
    				Color.green(color),
    				Color.blue(color)
    				);
    		
    	} else {
        	ret = String.format(
    				"#%1$02x%2$02x%3$02x",
    				Color.red(color),
    				Color.green(color),
    				Color.blue(color)
    				);    		
    	}
    	return ret;
    }
    
    /**
     * Returns null instead of throwing when the id has no string resource.
     */
    public static String getResourceString(Context context, int id) {
    	Resources resources = context.getResources();
    	String ret = null;
		try {
			ret = resources.getString(id);
			
		} catch (Resources.NotFoundException e) {
		}
		
		return ret;
    }
    
    /**
     * Treats the two arrays as parallel lists: the first entry of valueArray equal to value picks
     * the same index in textArray. A null value, no match, a text array too short for the index,
     * or a missing resource all give null.
     */
    public static String getResourceArrayText(Context context, int textArrayId, int valueArrayId, String value) {
    	String ret = null;
		Resources res = context.getResources();
    	try {
    		if (null != value) {
	    		String[] textArray = res.getStringArray(textArrayId);
				String[] valueArray = res.getStringArray(valueArrayId);
	    		
	    		int index = -1;
	    		for (int i = 0; i < valueArray.length; ++i) {
	    			if (true == value.equals(valueArray[i])) {
	    				index = i;
	    				break;
	    			}
	    		}
	    		
	    		if (-1 != index && index < textArray.length) {
	    			ret = textArray[index];
	    		}
    		}
    		
    	} catch (Resources.NotFoundException e) {
    	}
    	return ret;
    }
}
