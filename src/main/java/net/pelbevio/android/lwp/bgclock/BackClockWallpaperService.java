/*
 * Runs a live wallpaper that hands the host one ClockEngine for each engine it asks for. Each
 * engine owns a ClockDrawer and feeds it the surface size, the desired wallpaper size, home-screen
 * offsets, taps and preference changes, then draws a frame right away. While the wallpaper is
 * visible, each frame posts the next one 50 ms later on a Handler. Hiding the wallpaper,
 * destroying the surface or destroying the engine cancels the pending frame.
 */
package net.pelbevio.android.lwp.bgclock;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.pelbevio.android.lwp.bgclock.drawer.ClockDrawer;

/**
 * The live wallpaper: its engine draws ClockDrawer's frames while visible, with the settings that
 * the preference screens write.
 */
public class BackClockWallpaperService extends WallpaperService {
	/** Time between frames, short enough for the smooth second hand. */
	private static final long FRAME_INTERVAL_MSEC = 50;

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * A Handler created without arguments binds to the looper of the thread that builds the
		 * engine, so every scheduled frame runs on that thread.
		 */
		private final Handler handler = new Handler();
		private final ClockDrawer clockDrawer = new ClockDrawer();
		private SharedPreferences sp = null;
		private SurfaceHolder holder = null;
		/**
		 * Only onVisibilityChanged sets this flag, and drawFrame reads it to decide whether to
		 * schedule another frame.
		 */
		private boolean isVisible = false;

		private final Runnable drawRunner = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			holder = surfaceHolder;

			// the same file the preference screens write
			sp = getSharedPreferences("net.pelbevio.android.com.lwp.backclock", MODE_PRIVATE);
			sp.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Without this line, a frame already queued would still fire after destruction.
			handler.removeCallbacks(drawRunner);
			sp.unregisterOnSharedPreferenceChangeListener(this);
		}

		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// The whole preferences object is passed whatever the key, so the drawer re-reads its
			// settings and the next frame shows the change.
			clockDrawer.updatePreference(sharedPreferences);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			isVisible = visible;
			if (visible) {
				// isVisible is set first, so this frame also restarts the 50 ms loop.
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;

			// the picture is saved at this size by ImageEditThread
			clockDrawer.setWallPaperWidth(getWallpaperDesiredMinimumWidth());
			clockDrawer.setWallPaperHeight(getWallpaperDesiredMinimumHeight());
			// The desired size is set before init, which then receives the surface size, the
			// preferences and the current orientation.
			clockDrawer.init(width, height, sp, getResources().getConfiguration().orientation);
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			// The offsets run from 0 to 1. With a 960 px picture on a 480 px screen, 0.5 puts the
			// picture's middle at x 240.
			clockDrawer.setxOffset(xOffset);
			clockDrawer.setyOffset(yOffset);
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// one tap opens the show-on-tap window
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				// Only the first touch of a gesture is passed on, so moves and lifts don't trigger
				// it again.
				clockDrawer.checkTouchEvent();
			}
			super.onTouchEvent(event);
		}

		private void drawFrame() {
			Canvas canvas = null;
			try {
				// lockCanvas can return null. Nothing is drawn then, but the loop below is still
				// rescheduled.
				canvas = holder.lockCanvas();
				if (null != canvas) {
					clockDrawer.draw(canvas);
				}
			} finally {
				if (null != canvas) {
					// This runs in finally, so a draw that throws still releases the surface.
					holder.unlockCanvasAndPost(canvas);
				}
			}

			// next frame only while visible
			handler.removeCallbacks(drawRunner);
			// Clearing first keeps at most one frame pending even when events call drawFrame
			// between loop frames; otherwise each offset change would start another loop.
			if (isVisible) {
				handler.postDelayed(drawRunner, FRAME_INTERVAL_MSEC);
			}
		}
	}
}
