/*
 * Loads the image named by an Intent's content URI on a background thread, fits it to the
 * wallpaper's desired minimum size, and saves it through Utility.saveImage. Results go back to the
 * activity through runnables posted to the Handler, because they touch dialogs and preferences;
 * the Handler is expected to run on the UI thread. On success the activity's dialog is dismissed,
 * its thread reference is cleared, and the preference under prefKey is switched to the wallpaper
 * label. On any Exception or OutOfMemoryError only the dialog and the reference are cleared. The
 * stream and both bitmaps are released in finally on every path.
 */
package net.pelbevio.android.lwp.bgclock.thread;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.pelbevio.android.lwp.bgclock.MainPreferenceActivity;
import net.pelbevio.android.lwp.bgclock.R;
import net.pelbevio.android.lwp.bgclock.common.Consts;
import net.pelbevio.android.lwp.bgclock.common.Utility;
import net.pelbevio.android.lwp.bgclock.preference.ColorPickerPreference;

/**
 * 壁紙用画像サイズ調整スレッド
 */
public class ImageEditThread extends Thread {

	/** メイン画面のインスタンス */
	private MainPreferenceActivity parentActivity = null;
	/** スレッドのハンドラ */
	private Handler handler = null;
	/** 画像の情報 */
	private Intent targetData = null;
	/** カラー選択の置き換えキー名 */
	private String prefKey = "";

	/**
	 * コンストラクタ
	 * @param act - メイン画面
	 * @param handler - スレッドのハンドラ
	 * @param targetData - 画像の情報
	 * @param prefKey - カラー選択の置き換えキー名
	 */
	public ImageEditThread(MainPreferenceActivity act,
			Handler handler, Intent targetData, String prefKey) {
		parentActivity = act;
		this.handler = handler;
		this.targetData = targetData;
		this.prefKey = prefKey;
	}

	/**
	 * スレッド
	 */
	public void run() {

		InputStream is = null;
		Bitmap bmpRawData = null;
		Bitmap bmpEditData = null;

		try {
			// Each one-millisecond sleep is a point where an interrupt throws
			// InterruptedException, which sends control to the failure branch so the dialog is
			// still dismissed.
			Thread.sleep(1);
			// 画像情報から壁紙を保存
			Uri uri = targetData.getData();
			Log.d("BackClock", "uri=" + uri.toString());
			Thread.sleep(1);
			is = parentActivity.getContentResolver().openInputStream(uri);
			Thread.sleep(1);
			// decodeStream returns null for data it cannot decode, and the getWidth call below
			// then throws NullPointerException, which also ends in the failure branch.
			bmpRawData = BitmapFactory.decodeStream(is);
			Thread.sleep(1);

			// 画像を壁紙サイズにリサイズ
			int wpWidth = parentActivity.getWallpaperDesiredMinimumWidth();
			int wpHeight = parentActivity.getWallpaperDesiredMinimumHeight();
			int bmpWidth = bmpRawData.getWidth();
			int bmpHeight = bmpRawData.getHeight();
			Log.d("BackClock",
					"background:size=(" + wpWidth + ", " + wpHeight + ")");
			Log.d("BackClock",
					"image     :size=(" + bmpWidth + ", " + bmpHeight + ")");
			// Only a size mismatch in either dimension creates a second bitmap; an exact match is
			// saved as decoded.
			if (bmpWidth != wpWidth || bmpHeight != wpHeight) {
				bmpEditData = resizeBitmap(bmpRawData, wpWidth, wpHeight);
			}

			// 画像保存実行
			Log.d("BackClock", "try image save");
			// The resized bitmap is saved when one was made, otherwise the raw decode.
			Utility.saveImage(
					(bmpEditData == null ? bmpRawData : bmpEditData),
					Consts.FILE_WALLPAPER_IMAGE);

			// 画面メッセージ書き換え(U/I処理があるのでスレッド経由で実行)
			handler.post(new Runnable() {
				public void run() {
					Log.d("BackClock", "save image complete");
					// ダイアログを消す
					parentActivity.getProgDialog().dismiss();
					// スレッドへの参照を消す
					parentActivity.setImageEditThread(null);
					// カラー選択欄の情報を書き換える
					SharedPreferences sp = parentActivity
							.getPreferenceManager().getSharedPreferences();
					// commit writes synchronously on the UI thread before the preference control
					// is updated directly.
					sp.edit()
							.putString(ImageEditThread.this.prefKey,
									ImageEditThread.this.parentActivity
											.getText(R.string.text_wallpaper)
											.toString()).commit();
					// コントロールのイベント制御外の処理のためコントロールを直接操作する(C[color]S[summary])
					ColorPickerPreference colorPref = (ColorPickerPreference) ImageEditThread.this.parentActivity.findPreference(prefKey);
					colorPref.setSummary(ImageEditThread.this.parentActivity
										.getText(R.string.text_wallpaper)
										.toString());
					// The color is opaque black in ARGB hex, shown together with the wallpaper
					// label as the summary.
					colorPref.setColor("#ff000000");
				}
			});

		} catch (Exception | OutOfMemoryError e) {
			// OutOfMemoryError is caught alongside exceptions, so a decode or allocation too large
			// for the heap still reaches the dismiss path instead of killing the thread.
			Log.d("BackClock", "save image failure", e);

			// 画面メッセージ書き換え(U/I処理があるのでスレッド経由で実行)
			handler.post(new Runnable() {
				public void run() {
					// ダイアログを消す
					parentActivity.getProgDialog().dismiss();
					// スレッドへの参照を消す
					parentActivity.setImageEditThread(null);
				}
			});

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			// Recycling here requires saveImage to have finished with the bitmap before it
			// returned.
			if (bmpEditData != null) {
				bmpEditData.recycle();
			}
			if (bmpRawData != null) {
				bmpRawData.recycle();
			}
		}
	}

	/**
	 * 画像をリサイズする。
	 * 大きい場合はセンタリング。
	 * 小さい場合は拡大して短い方にあわせる。
	 * @param rawBmp - 元画像
	 * @param width - 目的幅
	 * @param height - 目的高さ
	 * @return Bitmap - リサイズ画像
	 * @throws InterruptedException 
	 */
	private Bitmap resizeBitmap(Bitmap rawBmp, int width, int height) throws InterruptedException {

		Thread.sleep(1);
		// The target keeps the source's pixel config, so the saved image has the same color depth.
		Bitmap newBmp = Bitmap.createBitmap(width, height, rawBmp.getConfig());
		Canvas canvasBmp = new Canvas(newBmp);
		Paint p = new Paint();
		// The black fill stays visible as bars wherever the scaled image does not cover the
		// target.
		canvasBmp.drawColor(Color.BLACK);

		int bmpWidth = rawBmp.getWidth();
		int bmpHeight = rawBmp.getHeight();

		Log.d("BackClock", "targetSize=(" + width + ", " + height + ")");
		Log.d("BackClock", "imageSize =(" + bmpWidth + ", " + bmpHeight + ")");
		// When both dimensions are at least the target, the center is cropped at 1:1 with no
		// scaling. Example: 1200x1000 into 960x800 gives cx=120, cy=100 and source rect
		// (120,100)-(1080,900).
		if (bmpWidth >= width && bmpHeight >= height) {
			// 両方大きい場合はセンタリング処理
			int cx = (bmpWidth - width) / 2;
			int cy = (bmpHeight - height) / 2;
			Thread.sleep(1);
			canvasBmp.drawBitmap(
					rawBmp, new Rect(cx, cy, cx + width, cy + height), new Rect(
							0, 0, width, height), p);
			Log.d("BackClock", "extract center(" +
					cx + ", " + cy + ")-(" + (cx + width) + "," + (cy + height) + ")");
		} else {
			// どちらかが小さい場合
			double scaleW = (double) width / bmpWidth;
			double scaleH = (double) height / bmpHeight;
			Log.d("BackClock", "scaleW=" + scaleW + "/scaleH=" + scaleH);
			int newW, newH;
			// The smaller factor wins, so the whole image fits and the other axis is centered.
			// Example: 480x800 into 960x800 gives scaleW=2.0 and scaleH=1.0, so newW=480,
			// newH=800, px=240, py=0. A wider but shorter image such as 1200x600 gives scaleW=0.8
			// and so is shrunk to 960x480 with py=160.
			if (scaleW <= scaleH) {
				// 画像幅に合わせる
				newW = width;
				newH = (int) (bmpHeight * scaleW);
				Log.d("BackClock",
						"resize:base X=(" + newW + ", " + newH + ")");
			} else {
				// 画像高さに合わせる
				newH = height;
				newW = (int) (bmpWidth * scaleH);
				Log.d("BackClock",
						"resize:base Y=(" + newW + ", " + newH + ")");
			}
			int px = (width - newW) / 2;
			int py = (height - newH) / 2;
			Thread.sleep(1);
			canvasBmp.drawBitmap(
					rawBmp, new Rect(0, 0, bmpWidth, bmpHeight), new Rect(px,
							py, px + newW, py + newH), p);
		}

		return newBmp;
	}
}
