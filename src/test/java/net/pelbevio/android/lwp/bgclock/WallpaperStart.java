package net.pelbevio.android.lwp.bgclock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the live wallpaper in its host (Robolectric) as the system would, outside the default
 * test run: mvn -B test -Dtest=WallpaperStart [-Dwidth=480 -Dheight=800]. The engine draws for a
 * second on a surface of that size, and its last frame is written to target/wallpaper-frame.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class WallpaperStart {
	/** Creates the service's engine and hands it the surface, then makes it visible. */
	public static WallpaperService.Engine startEngine(BitmapSurfaceHolder holder) {
		WallpaperService.Engine engine = Robolectric.setupService(BackClockWallpaperService.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, holder.bitmap.getWidth(), holder.bitmap.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	@Test
	public void start() throws Exception {
		int width = Integer.getInteger("width", 480);
		int height = Integer.getInteger("height", 800);
		if (width > height) {
			RuntimeEnvironment.setQualifiers("+land");
		}
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		startEngine(holder);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		File file = new File("target/wallpaper-frame.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wallpaper frame (" + holder.framesPosted + " frames drawn): " + file);
	}
}
