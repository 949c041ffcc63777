package net.pelbevio.android.lwp.bgclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.pelbevio.android.lwp.bgclock.common.Utility;
import net.pelbevio.android.lwp.bgclock.drawer.ClockDrawer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class BackClockWallpaperServiceTest {
	private final SharedPreferences sp = RuntimeEnvironment.getApplication()
			.getSharedPreferences("net.pelbevio.android.com.lwp.backclock", Context.MODE_PRIVATE);
	private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);

	private int pixel(int x, int y) {
		return holder.bitmap.getPixel(x, y);
	}

	private int countPixels(int color, int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < holder.bitmap.getWidth(); x++) {
				if (color == pixel(x, y)) {
					n++;
				}
			}
		}
		return n;
	}

	/** Lets the engine's frame loop run for msec of the host's time. */
	private static void waitFrames(long msec) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(msec));
	}

	/** A wallpaper-sized picture, red on its left half and blue on its right. */
	private static void savePicture() throws Exception {
		Bitmap picture = Bitmap.createBitmap(ShadowDesiredWallpaperSize.WIDTH, ShadowDesiredWallpaperSize.HEIGHT,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		canvas.clipRect(ShadowDesiredWallpaperSize.WIDTH / 2, 0, ShadowDesiredWallpaperSize.WIDTH,
				ShadowDesiredWallpaperSize.HEIGHT);
		canvas.drawColor(Color.BLUE);
		Utility.saveImage(picture, "wallpaper.png");
	}

	/** Background, hands and digital panel in the set colours, redrawn only while visible. */
	@Test
	public void drawsClockFromSettingsWhileVisible() {
		sp.edit().putString("pref_key_display_background", "#003366")
				.putString("pref_key_analog_color", "#ffff0000")
				.putString("pref_key_degital_color", "#ff00ff00")
				.putString("pref_key_degital_position", "0").commit();
		WallpaperService.Engine engine = WallpaperStart.startEngine(holder);

		assertEquals(0xff003366, pixel(0, 0));
		// hands around the centre (240, 400), digital panel in the top left corner above them
		assertTrue(countPixels(Color.RED, 240, 800) > 300);
		assertTrue(countPixels(Color.GREEN, 0, 240) > 300);

		int frames = holder.framesPosted;
		waitFrames(1000);
		assertTrue(holder.framesPosted >= frames + 10);

		engine.onVisibilityChanged(false);
		frames = holder.framesPosted;
		waitFrames(1000);
		assertEquals(frames, holder.framesPosted);
	}

	/** The saved picture is drawn and shifts with the home screen offsets. */
	@Test
	public void backgroundPicturePansWithOffsets() throws Exception {
		savePicture();
		sp.edit().putString("pref_key_display_background", "Wallpaper").commit();
		WallpaperService.Engine engine = WallpaperStart.startEngine(holder);
		assertEquals(Color.RED, pixel(479, 0));

		// halfway: the picture's middle, where red turns blue, is at 240
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -240, 0);
		assertEquals(Color.RED, pixel(239, 0));
		assertEquals(Color.BLUE, pixel(240, 0));
	}

	/** A setting changed while a drawing thread copies the picture waits for that frame to end. */
	@Test
	public void settingChangeWaitsForFrameDrawingPicture() throws Exception {
		savePicture();
		sp.edit().putString("pref_key_display_background", "Wallpaper").commit();
		final ClockDrawer drawer = new ClockDrawer();
		drawer.setWallPaperWidth(ShadowDesiredWallpaperSize.WIDTH);
		drawer.setWallPaperHeight(ShadowDesiredWallpaperSize.HEIGHT);
		drawer.init(480, 800, sp, Configuration.ORIENTATION_PORTRAIT);
		final CountDownLatch drawing = new CountDownLatch(1);
		final CountDownLatch changed = new CountDownLatch(1);
		final Canvas canvas = new Canvas(holder.bitmap) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawing.countDown();
				try {
					changed.await(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				super.drawBitmap(bitmap, src, dst, paint);
			}
		};
		FutureTask<Void> frame = new FutureTask<>(() -> {
			drawer.draw(canvas);
			return null;
		});
		new Thread(frame).start();

		drawing.await();
		drawer.updatePreference(sp);
		changed.countDown();
		frame.get();
		assertEquals(Color.RED, pixel(0, 0));
	}

	/**
	 * A picture that can't be loaded leaves a white background, not the last frame; the load is
	 * tried again after 50 frames.
	 */
	@Test
	public void missingPictureFallsBackToWhiteUntilItLoads() throws Exception {
		Field dir = Utility.class.getDeclaredField("DIR_USER_DATA");
		dir.setAccessible(true);
		new File((String) dir.get(null), "wallpaper.png").delete();
		sp.edit().putString("pref_key_display_background", "#000000").commit();
		WallpaperStart.startEngine(holder);
		assertEquals(Color.BLACK, pixel(0, 0));

		sp.edit().putString("pref_key_display_background", "Wallpaper").commit();
		waitFrames(50);
		assertEquals(Color.WHITE, pixel(0, 0));

		savePicture();
		waitFrames(50 * 51);
		assertEquals(Color.RED, pixel(0, 0));
	}

	/** A show-on-tap clock appears after a tap and is gone once its window has passed. */
	@Test
	public void showOnTapClockAppearsAfterTouch() throws Exception {
		sp.edit().putString("pref_key_analog_color", "#ffff0000")
				.putString("pref_key_analog_condition", "1").commit();
		WallpaperService.Engine engine = WallpaperStart.startEngine(holder);
		assertEquals(0, countPixels(Color.RED, 0, 800));

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		// ClockDrawer times the window on the real clock: past the 250 ms fade-in
		Thread.sleep(300);
		waitFrames(50);
		assertTrue(countPixels(Color.RED, 0, 800) > 300);

		// past 15 s shown and 2 s fading out
		Thread.sleep(17000);
		waitFrames(50);
		assertEquals(0, countPixels(Color.RED, 0, 800));
	}

	/** A setting changed while the wallpaper runs shows in the next frame. */
	@Test
	public void changedSettingShowsInNextFrame() {
		WallpaperStart.startEngine(holder);
		assertEquals(Color.WHITE, pixel(0, 0));

		sp.edit().putString("pref_key_display_background", "#00ff00").commit();
		waitFrames(50);
		assertEquals(Color.GREEN, pixel(0, 0));
	}
}
