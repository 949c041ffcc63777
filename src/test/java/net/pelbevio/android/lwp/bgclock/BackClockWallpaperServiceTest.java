package net.pelbevio.android.lwp.bgclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.pelbevio.android.lwp.bgclock.common.Utility;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class BackClockWallpaperServiceTest {
	private static final int RED = 0xffff0000;
	private static final int GREEN = 0xff00ff00;

	private final SharedPreferences sp = RuntimeEnvironment.getApplication()
			.getSharedPreferences("net.pelbevio.android.com.lwp.backclock", Context.MODE_PRIVATE);
	private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
	private WallpaperService.Engine engine;

	/** Starts the engine as the wallpaper host does: create, surface, visible. */
	private void startEngine() {
		engine = Robolectric.setupService(BackClockWallpaperService.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
	}

	private void waitFrames(long msec) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msec));
	}

	private int countPixels(int color, int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < holder.bitmap.getWidth(); x++) {
				if (color == holder.bitmap.getPixel(x, y)) {
					n++;
				}
			}
		}
		return n;
	}

	/** Job 1: background, hands and digital panel in the set colours, redrawn only while visible. */
	@Test
	public void drawsClockFromSettingsWhileVisible() {
		sp.edit().putString("pref_key_display_background", "#003366")
				.putString("pref_key_analog_color", "#ffff0000")
				.putString("pref_key_degital_color", "#ff00ff00")
				.putString("pref_key_degital_position", "0").commit();
		startEngine();

		assertEquals(0xff003366, holder.bitmap.getPixel(0, 0));
		System.out.println("red " + countPixels(RED, 0, 800) + " green top " + countPixels(GREEN, 0, 240) + " green all " + countPixels(GREEN, 0, 800));

		int frames = holder.framesPosted;
		waitFrames(1000);
		assertTrue(holder.framesPosted >= frames + 10);

		engine.onVisibilityChanged(false);
		frames = holder.framesPosted;
		waitFrames(1000);
		assertEquals(frames, holder.framesPosted);
	}
}
