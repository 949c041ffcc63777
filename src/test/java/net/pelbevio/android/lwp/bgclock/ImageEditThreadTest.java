package net.pelbevio.android.lwp.bgclock;

import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.summary;
import static net.pelbevio.android.lwp.bgclock.MainPreferenceActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import net.pelbevio.android.lwp.bgclock.common.Utility;

/** "Select image" on the settings screen; the system's picker is the host's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class ImageEditThreadTest {
	private final MainPreferenceActivity settings = Robolectric.setupActivity(MainPreferenceActivity.class);
	private final SharedPreferences sp = settings.getPreferenceManager().getSharedPreferences();

	/** Chooses "select image", answers with a picture read from this stream and waits for the edit. */
	private void pickPicture(InputStream data) throws Exception {
		tap(settings, "pref_key_display_background");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());

		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(settings.getContentResolver()).registerInputStream(uri, data);
		shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(settings.getProgDialog().isShowing());

		settings.getImageEditThread().join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(settings.getProgDialog().isShowing());
	}

	/** A PNG picture of the given size, green with a red left edge 120 px wide. */
	private static InputStream picture(int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.GREEN);
		canvas.clipRect(0, 0, 120, height);
		canvas.drawColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** A smaller picture is scaled to fit the wallpaper size, centred, and becomes the background. */
	@Test
	public void smallPictureIsScaledAndSaved() throws Exception {
		pickPicture(picture(480, 400));

		Bitmap saved = Utility.loadImage("wallpaper.png");
		assertEquals(ShadowDesiredWallpaperSize.WIDTH, saved.getWidth());
		assertEquals(ShadowDesiredWallpaperSize.HEIGHT, saved.getHeight());
		// twice the size: the red edge is 240 px wide
		assertEquals(Color.RED, saved.getPixel(230, 400));
		assertEquals(Color.GREEN, saved.getPixel(250, 400));
		assertEquals("Wallpaper", sp.getString("pref_key_display_background", null));
		assertEquals("Wallpaper", summary(settings, "pref_key_display_background"));
	}

	/**
	 * A larger picture is cut from its centre; one that can't be decoded changes nothing, and a
	 * picture that can't be written is no success.
	 */
	@Test
	public void largePictureIsCroppedAndUndecodableIsIgnored() throws Exception {
		pickPicture(picture(1200, 1000));
		// cut from x 120, past the red edge
		assertEquals(Color.GREEN, Utility.loadImage("wallpaper.png").getPixel(0, 0));

		sp.edit().putString("pref_key_display_background", "#102030").commit();
		pickPicture(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertEquals("#102030", sp.getString("pref_key_display_background", null));
		assertEquals(Color.GREEN, Utility.loadImage("wallpaper.png").getPixel(0, 0));

		Bitmap unwritable = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		unwritable.recycle();
		try {
			Utility.saveImage(unwritable, "wallpaper.png");
			fail("saved");
		} catch (IllegalStateException expected) {
		}
	}
}
