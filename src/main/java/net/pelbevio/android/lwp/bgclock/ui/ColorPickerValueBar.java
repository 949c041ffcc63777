/*
 * Vertical brightness bar paired with the hue and saturation map. It draws 360 one-pixel rows
 * below a 10-pixel top offset, running from value 1 at the top toward 0 at the bottom in the hue
 * and saturation of hsColor. A white frame and a rectangular marker are drawn over the rows.
 * hsColor comes from the map; hsvValue comes from touch or setVByColor; getColor combines the two.
 * Touch and setHsColor both call updateColorText on the hosting context, which must be a
 * ColorPickerActivity or the cast throws ClassCastException.
 */
package net.pelbevio.android.lwp.bgclock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.pelbevio.android.lwp.bgclock.ColorPickerActivity;

/**
 * 明義(V)位置を表示するコントロール。
 */
public class ColorPickerValueBar extends View {

	// バーの幅
	private int barWidth = 0;

	/** 連携するカラーマップコントロールの色(Hue/Saturation) */
	private int hsColor = Color.RED;

	/** 明義(Value) */
	private float hsvValue = 1;

	/** マークの高さ */
	private int markHeight = 10;

	/** コンストラクタ */
	public ColorPickerValueBar(Context context) {
		super(context);
		initialize(context, null, 0);
	}

	/** コンストラクタ */
	public ColorPickerValueBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}

	/** コンストラクタ */
	public ColorPickerValueBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	/**
	 * 連携するカラーマップコントロールの色(色調・彩度)を設定する。
	 * @param hsColor 色調・彩度を参照するHSVカラー値
	 */
	public void setHsColor(int hsColor) {
		// The bar redraws in the new hue and saturation while keeping the current brightness, and
		// the displayed color text is refreshed.
		this.hsColor = hsColor;
		// コントロール更新
		invalidate();
		// 選択中色情報を更新
		updateDisplayedEditColor();
	}

	/**
	 * 色から明義を設定する
	 * @param color
	 */
	public void setVByColor(int color) {
		// 明義を設定
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Unlike setHsColor, this does not refresh the activity's color text.
		this.hsvValue = hsv[2];
		// マーク位置を取得
		this.markHeight = getMarkHeight(color);
		// 表示更新
		invalidate();
	}

	/**
	 * 選択した情報からカラー値を取得する
	 * @return カラー値
	 */
	public int getColor() {

		float[] hsv = new float[3];
		Color.colorToHSV(hsColor, hsv);
		// Only the brightness is replaced; hue and saturation come from the map's color.
		hsv[2] = hsvValue;

		return Color.HSVToColor(hsv);
	}

	/**
	 * 初期化処理
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		// フォーカスを可能にする
		setFocusable(true);
		// 初期サイズ設定
		resetBarWidth();
	}

	/**
	 * 更新時の処理
	 */
	private void resetBarWidth() {
		// バー幅を設定
		barWidth = getWidth();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// getWidth is 0 before layout, so barWidth stays 0 from the constructor until the first
		// size change.
		resetBarWidth();
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBar(canvas);
	}

	/**
	 * タッチイベントをActivityから受け取る。
	 * コントロールが視覚的に重なっている場合にコントロールを切り替えるための処理。
	 * @param event タッチイベント
	 * @return boolean 実際にイベントを消費したか否か
	 */
	public boolean onTouchEventByActivity(MotionEvent event) {

		boolean ret = false;

		// イベントの範囲であれば実際の処理
		Rect viewRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
		// The bar uses the same global-coordinate hit test as the map; only the vertical position
		// is used after it.
		getGlobalVisibleRect(viewRect);
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (viewRect.contains(x, y)) {
			// バーの座標(上端が原点)に変換
			y -= viewRect.top + 10;

			// イベント座標が本体の範囲内に調整
			if (y < 0) y = 0;
			// Clamping keeps y in the 360 rows. y=0 gives value 1.0 and y=359 gives about 0.0028,
			// so a touch never selects exactly 0.
			if (y >= 360) y = 359;
			hsvValue = getHSVValue(y);

			// 動作の種類を調べる
			String action = "";
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				action = "ACTION_DOWN";
				break;
			case MotionEvent.ACTION_UP:
				action = "ACTION_UP";
				break;
			case MotionEvent.ACTION_MOVE:
				action = "ACTION_MOVE";
				break;
			case MotionEvent.ACTION_CANCEL:
				action = "ACTION_CANCEL";
				break;
			}

			Log.v("ColorPicker",
					"FOUND    :" + "act=" + action + "/" + "rect=" + viewRect + "/"
							+ "x=" + x + "/" + "y= " +  y + "/"
							+ "v=" + hsvValue);

			// 表示色をマーキング
			markHeight = y + 10;
			// The marker row is the clamped y plus the 10-pixel offset.
			invalidate();

			// 選択中色情報を更新
			updateDisplayedEditColor();

			ret = true;
		}

		return ret;
	}

	/**
	 * 選択中色情報を更新する
	 */
	private void updateDisplayedEditColor() {
		// The cast ties this view to ColorPickerActivity as its context.
		ColorPickerActivity act = (ColorPickerActivity) getContext();
		act.updateColorText();
	}

	/**
	 * 明義バーを表示する。
	 * @param canvas
	 */
	private void drawBar(Canvas canvas) {

		Paint p = new Paint();

		// 色を取得して明義バーを描画する
		float[] hsv = new float[3];
		Color.colorToHSV(hsColor, hsv);
		for (int y = 0; y < 360; y++) {
			hsv[2] = getHSVValue(y);
			int rgb = Color.HSVToColor(hsv);
			p.setColor(rgb);
			// Rows are drawn at y plus 10, filling rows 10 to 369 across barWidth.
			canvas.drawLine(0, y + 10, barWidth, y + 10, p);
		}

		// 限界線を表示する
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.STROKE);
		// The frame from row 9 to 369 encloses all the rows. STROKE stays set on this Paint, so
		// the marker rectangles below are also drawn as outlines.
		canvas.drawRect(0, 9, getWidth() - 1, 369, p);

		// マーク線描画(範囲内に位置を調整)
		if (-1 == markHeight) return;
		// The marker center is clamped to 15..364 and written back to the field, so its
		// 6-pixel-tall outline stays inside the frame. Example: markHeight 10 becomes 15, giving
		// rows 12 to 18.
		if (markHeight - 3 < 12) {
			markHeight = 15;
		} else if (markHeight + 3 > 367) {
			markHeight = 364;
		}
		Rect rect = new Rect();
		// A black outline inset 2 pixels surrounds a white outline inset 3 pixels, giving a marker
		// visible on both light and dark rows.
		rect.set(2, markHeight - 3, getWidth() - 1 - 2, markHeight + 3);
		p.setColor(Color.BLACK);
		canvas.drawRect(rect, p);
		rect.set(3, markHeight - 2, getWidth() - 1 - 3, markHeight + 2);
		p.setColor(Color.WHITE);
		canvas.drawRect(rect, p);
	}

	/**
	 * 明義バーの色マークを色から逆引きして取得する
	 * @param color HSV形式の色
	 * @return 高さ(offset10設定済み)
	 */
	private int getMarkHeight(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Example: value 1 gives 10, value 0.5 gives 190, and value 0 gives 370, which drawBar
		// clamps to 364.
		return (int) ((1.0f - hsv[2]) * 360) + 10;
	}

	/**
	 * 明義バーの色マークの位置からHSV形式の明義を算出して取得する
	 * @param y 位置（offset後）
	 * @return 明義
	 */
	private float getHSVValue(int y) {
		// Inverse of the row layout: y=0 gives 1.0 and y=180 gives 0.5.
		return 1.0f - (y / 360.0f);
	}

}
