package net.pelbevio.android.lwp.bgclock;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for tests: answers the wallpaper size that the launcher asks for, in place of
 * Robolectric's own WallpaperManager shadow, which fails to initialise on SDK 35.
 */
@Implements(WallpaperManager.class)
public class ShadowDesiredWallpaperSize {
	public static final int WIDTH = 960;
	public static final int HEIGHT = 800;

	@Implementation
	protected int getDesiredMinimumWidth() {
		return WIDTH;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return HEIGHT;
	}
}
