/*
 * Draws a hue and saturation map bitmap scaled into a 360x360 area behind a 10-pixel black border,
 * with a diamond marker at the selected point. Hue runs left to right over 0 to 360 and saturation
 * runs top to bottom from 1 down to 0. Touches arrive from the hosting activity through
 * onTouchEventByActivity rather than onTouchEvent. They are converted to map coordinates and
 * turned into a full-brightness color that is pushed to the linked ColorPickerValueBar, which
 * supplies brightness. setHSByColor sets the fields, the value bar and the marker together. The
 * two single setters only store a value and redraw. Touch moves the marker but leaves hsvHue and
 * hsvSaturation unchanged, so the getters report only values that were set programmatically.
 */
package net.pelbevio.android.lwp.bgclock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.pelbevio.android.lwp.bgclock.R;

/**
 * 色調・彩度位置を表示するコントロール。
 * セルに合わせて最小サイズを360x360とする。
 */
public class ColorPickerHSMap extends View {

	/** HSVカラーマップ画像 */
	private Bitmap bmpColorMap = null;

	// カラーマップのイメージ幅
	private int mapWidth = 360;
	/**
	 * mapWidth and mapHeight drive only the color and position conversions; drawing and touch
	 * clamping use the literal 360.
	 */
	private int mapHeight = 360;

	/** 色調(Hue) */
	private float hsvHue = 0;
	/** 彩度(Saturation) */
	private float hsvSaturation = 0;

	/** マップ内の表示ポイント(border考慮済み) */
	private Point markPoint = new Point(10, 10);

	/** 連携する明義(V)コントロール */
	private ColorPickerValueBar cpValueBar = null;

	/** コンストラクタ */
	public ColorPickerHSMap(Context context) {
		super(context);
		initialize(context, null, 0);
	}

	/** コンストラクタ */
	public ColorPickerHSMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}

	/** コンストラクタ */
	public ColorPickerHSMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	/**
	 * 連携コントロールを設定する。
	 * @param cpValueBar 明義(V)コントロール
	 */
	public void setCpValueBar(ColorPickerValueBar cpValueBar) {
		this.cpValueBar = cpValueBar;
	}

	/**
	 * 色調(HSV形式)を取得する。
	 * @return 色調(0-360)
	 */
	public float getHSVHue() {
		return hsvHue;
	}

	/**
	 * 色調(HSV形式)を設定する。
	 * @param hsvHue 色調(0-360)
	 */
	public void setHSVHue(float hsvHue) {
		this.hsvHue = hsvHue;
		// コントロール更新(色設定時はhsvHue/hsvSaturationを先に設定してから行う)
		invalidate();
	}

	/**
	 * 彩度(HSV形式)を取得する。
	 * @return 彩度(0-1)
	 */
	public float getHSVSaturation() {
		return hsvSaturation;
	}

	/**
	 * 彩度(HSV形式)を設定する。
	 * @param hsvSaturation 彩度(0-1)
	 */
	public void setHSVSaturation(float hsvSaturation) {
		this.hsvSaturation = hsvSaturation;
		// コントロール更新(色設定時は明義も同時に設定されていることを想定)
		invalidate();
	}

	/**
	 * 色調・彩度を色から設定する。
	 * @param color HSVカラー値
	 */
	public void setHSByColor(int color) {
		// 色調・彩度を設定
		float[] hsv = new float[3];
		// colorToHSV fills hue in degrees and saturation and value in 0 to 1; only the first two
		// are kept here.
		Color.colorToHSV(color, hsv);
		this.hsvHue = hsv[0];
		this.hsvSaturation = hsv[1];
		// 明義を設定
		if (cpValueBar != null) {
			// The full color goes to the value bar, which later takes only its hue and saturation
			// from it.
			cpValueBar.setHsColor(color);
		}
		// マークの位置を取得
		this.markPoint = getMarkPoint(color);
		// 表示更新
		invalidate();
	}

	/**
	 * 初期化処理
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {

		// フォーカスが可能にする
		setFocusable(true);

		// カラーマップイメージをロードする。
		if (bmpColorMap == null) {
			bmpColorMap = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.color_map);
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMap(canvas);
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
		// getGlobalVisibleRect overwrites the rectangle with the view's visible bounds in global
		// coordinates, so the initial values do not matter. The event's getX/getY are compared
		// with it directly, so the caller must deliver coordinates in that same space.
		getGlobalVisibleRect(viewRect);
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (viewRect.contains(x, y)) {
			// マップ画像の座標(左上が原点)に変換
			x -= viewRect.left + 10;
			y -= viewRect.top + 10;

			// イベント座標が本体の範囲内に調整
			if (x < 0) x = 0;
			// Clamping to 0 to 359 makes touches on the border select the nearest edge color
			// instead of being ignored.
			if (x >= 360) x = 359;
			if (y < 0) y = 0;
			if (y >= 360) y = 359;
			int selectedColor = getMapColor(x, y);

			// 動作の種類を調べる
			String action = "";
			// The action name is used only in the log line, so every action type moves the
			// selection.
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

			float[] hsv = new float[3];
			Color.colorToHSV(selectedColor, hsv);
			Log.v("ColorPicker",
					"FOUND    :" + "act=" + action + "/" + "rect=" + viewRect + "/"
							+ "x=" + x + "/" + "y= " +  y + "/"
							+ "h=" + hsv[0] + "/" + "s=" + hsv[1] + "/" + "v=" + hsv[2]);

			// 連携する明度調整コントロールの色情報を更新
			if (cpValueBar != null) {
				cpValueBar.setHsColor(selectedColor);
			}

			// 表示色を指定座標で更新
			markPoint.x = x + 10;
			markPoint.y = y + 10;
			invalidate();

			ret = true;
		}

		return ret;
	}

	/**
	 * カラーマップを表示する。
	 * @param canvas
	 */
	private void drawMap(Canvas canvas) {

		Paint p = new Paint();
		// The black background shows as the 10-pixel border around the map.
		canvas.drawColor(Color.BLACK);

		// カラーマップ描画
		canvas.drawBitmap(bmpColorMap
				, new Rect(0, 0, 540, 540)
				, new Rect(10, 10, 370, 370)
				, p);
		// A marker coordinate of -1 hides the marker.
		if (-1 == markPoint.x || -1 == markPoint.y) return;

		// マーク線描画(外側を黒、内側を白で描く)
		for (int i = 0; i < 4; i++) {
			// Passes 0 to 3 draw nested diamonds with half-sizes 7, 6, 5 and 4, the outer two
			// black and the inner two white, so the marker shows on both light and dark colors.
			int dist = 7 - i;
			if (i == 0) {
				p.setColor(Color.BLACK);
			} else if (1 == i) {
				p.setColor(Color.BLACK);
			} else {
				p.setColor(Color.WHITE);
			}

			// The four lines join the points dist pixels above, right, below and left of the
			// marker center.
			canvas.drawLine(markPoint.x + 0, markPoint.y - dist , markPoint.x + dist, markPoint.y + 0, p);
			canvas.drawLine(markPoint.x + dist, markPoint.y + 0, markPoint.x + 0, markPoint.y + dist, p);
			canvas.drawLine(markPoint.x + 0 , markPoint.y + dist, markPoint.x - dist, markPoint.y + 0, p);
			canvas.drawLine(markPoint.x - dist, markPoint.y + 0, markPoint.x + 0, markPoint.y - dist, p);
		}
	}

	/**
	 * 色から色を表示する座標を逆変換する
	 * @param color HSVカラー値
	 * @return Point 色座標位置
	 */
	private Point getMarkPoint(int color) {

		Point pt = new Point(0, 0);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
        // Example: hue 180 with saturation 0.5 gives (180,180) before the border, then (190,190).
        // Saturation 0 gives y=370, one row below the 359 that touches can produce.
        pt.x = (int)((hsv[0] / 360.0f) * mapWidth);
        pt.y = (int)((1.0f - hsv[1]) * mapHeight);
        // border分だけ補正
        pt.x += 10;
        pt.y += 10;
		return pt;
	}

	/**
	 * 色座標位置から対応する色を逆変換する
	 * @param x 色座標x位置
	 * @param y 色座標y位置
	 * @return HSVカラー値
	 */
	private int getMapColor(int x, int y) {

		float[] hsv = new float[3];
		hsv[0] = (360.0f * x) / mapWidth;
		hsv[1] = 1.0f - ((float)y / mapHeight);
		// Value is fixed at 1, so the map always yields full-brightness colors and brightness
		// comes from the value bar.
		hsv[2] = 1.0f;

		return Color.HSVToColor(hsv);
	}

}
