/*
 * Renders one frame of a live-wallpaper clock: a background that is either a solid color or a
 * bitmap panned by the wallpaper offsets, an analog clock with hour, minute and optional second
 * hands, and a digital time and date panel. init stores the screen geometry, derives the clock
 * center and radius, and then calls updatePreference, which reads every drawing option and the
 * background from SharedPreferences. Both must run before draw, because draw relies on center and
 * on the option fields. draw calls updateTapData first so fadeAlpha and tapEndTime are current,
 * then paints the background, the analog clock and the digital panel in that order, so each later
 * layer covers the earlier ones. checkTouchEvent opens a timed window in which clocks set to
 * display condition "1" appear, fade in and fade out, and tapEndTime is the state that touch
 * handling and drawing share.
 */
package net.pelbevio.android.lwp.bgclock.drawer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import net.pelbevio.android.lwp.bgclock.common.Consts;
import net.pelbevio.android.lwp.bgclock.common.Utility;

/**
 * 時計の描画クラス
 */
public class ClockDrawer {

  /////////////////////
  // 誰もが利用するデータ
  // 重複ロックをとるのは大変なので良い方法を考えること

  /** 画面サイズ(画面の範囲) */
  protected int screenWidth = 0;
  /**
   * Screen dimensions set by init; the portrait and landscape panel layouts place the digital
   * clock relative to these values, not to the canvas size.
   */
  protected int screenHeight = 0;

  /** 画面の向き */
  protected int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

  /** 壁紙のサイズ(画像そのもののサイズ) */
  protected int wallPaperWidth = 0;
  /**
   * Pixel size of the wallpaper image, supplied through the setters; drawBackground pans across
   * the part of the image that is larger than the canvas.
   */
  protected int wallPaperHeight = 0;

  /** 壁紙のオフセット値(動かした量) 0～1で提供 */
  protected float xOffset = 0;
  /**
   * Fractions from 0 to 1 of the pannable range: 0.5 with a wallpaper 480 px wider than the canvas
   * shifts the visible window by 240 px.
   */
  protected float yOffset = 0;

  /////////////////////
  // 背景限定のデータ

  /** 背景の設定データ:壁紙の実体 */
  private Bitmap backgroundImage  = null;

  /** 背景の設定データ:壁紙の実体が無い場合の背景色 */
  private int backgroundColor = Color.WHITE;

  /** 背景の設定データ:Paintオブジェクト */
  private Paint pBackground = new Paint();

  /////////////////////
  // 時計表示領域(原点および半径)
  private float baseLength = 0f;

  /*** 中心座標 */
  private Point center = null;

  ///////////////////
  // 誰もが利用するヘルパー(使いまわし用に使ってはいけない)

  // 日付フォーマット : 月の英字表記
  private SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.ENGLISH );

  // 日付フォーマット : 曜日の英字表記
  private SimpleDateFormat sdfDOW = new SimpleDateFormat("E", Locale.ENGLISH );


  ////////////////////////
  // プリファレンス変数

  // アナログ時計の色
  private int analogClockColor = Color.WHITE;

  // アナログ時計の表示条件
  private String analogClockDisplayCondition = "0";

  // アナログ時計に秒を表示するかどうか
  private boolean isShowAnalogClockSeconds = false;

  // アナログ時計の秒読みを滑らかにするかどうか
  private boolean isShowAnalogClockSmooth = false;

  // アナログ時計のサイズ
  private int analogClockSize = 100;

  // デジタル時計の色
  private int degitalClockColor = Color.WHITE;

  // デジタル時計の表示条件
  private String degitalClockCondition = "0";

  // デジタル時計の日付設定
  private String degitalClockDateFormat = "1";

  // デジタル時計の表示位置
  private String degitalClockPosition = "4";

  // デジタル時計のサイズ
  private String degitalClockSize = "1";

  // デジタル時計の時間表示設定
  private String degitalClockTimeFormat = "0";


  //////////////////////////////
  // プライベート変数

  // 画像読み込み失敗時用のリトライ数
  private int retryImageCounter = -1;

  // アルファ値(全体用)
  private float fadeAlpha = 1f;

  // 表示開始時間
  private long tapStartTime = -1;

  // 表示終了時間(-1：非表示状態、1以上：表示状態)
  private long tapEndTime = -1;


  //////////////////////////////
  // 初期化(エンジン起動直後に実行または画面サイズ変更時)
  public void init(int screenWidth, int screenHeight, SharedPreferences sp, int orientation) {
    // Geometry is written while holding the lock on this, the same lock updatePreference takes, so
    // the two methods never interleave their writes.
    Log.d("BackClock", "ClockDrawer:init");
    synchronized (this) {
      //////////
      // スクリーンサイズ変更
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.screenOrientation = orientation;

      //////////
      // 時計パラメータの準備
      center = new Point(screenWidth/2, screenHeight/2);

      // 時計の半径を決定
      if (screenWidth <= screenHeight) {
        // The radius is half the shorter side, divided as integers before it is widened to float.
        // A 480 x 800 screen gives center (240, 400) and baseLength 240, and every hand length is
        // a fraction of this value.
        baseLength = screenWidth / 2;
      } else {
        baseLength = screenHeight / 2;
      }

      Log.d("BackClock", "screenSize:w=" + screenWidth + "/h=" + screenHeight);
    }

    // メンバ変数 ロックをはずしてからメソッドを呼び出す
    updatePreference(sp);
  }


  /////////////////////////
  // プリファレンス更新
  public void updatePreference(SharedPreferences sp) {
    // All background and option fields are replaced under one lock, so they change as a set.
    // Option values are strings that other methods compare with "0" to "8", and any value they
    // don't list falls to that method's default branch.
    synchronized (this) {
      //////////
      // 背景画像の準備
      String background = sp.getString( Consts.PREF_KEY_BACKGROUND, "#ffffff");
      Log.d("BackClock", "load image:" + background);

      //////////
      // 古い画像は無条件に削除
      if(backgroundImage != null) {
        Log.d("BackClock", "dispose image");
        // The previous bitmap is recycled before the new background is chosen, so the reference
        // has to be overwritten afterwards; the color branch, the load and the catch each do that.
        backgroundImage.recycle();
      }

      //////////
      // 背景の設定
      if(Utility.isValidColorText(background, false)) {
        // 背景色
        backgroundColor = Utility.fillAlpha( Utility.parseColor(background) );

        // 画像データは削除
        backgroundImage = null;

        Log.d("BackClock", "set color");
      } else {
        // Text that is not a valid color means the background is the stored image file, which
        // Utility.loadImage reads.
        try {
          // 画像取得
          backgroundImage  = Utility.loadImage( Consts.FILE_WALLPAPER_IMAGE );

          // リトライフラグOFF
          Log.d("BackClock", "set image");
          // -1 marks that no retry is pending; drawBackground counts down only while the counter
          // holds some other value.
          retryImageCounter = -1;
        } catch(IOException e) {
          // When the load fails, the background falls back to white and another load is tried
          // after 50 frames, counted down in drawBackground.
          retryImageCounter = 50;

          Log.d("BackClock", "set image failure", e);
          backgroundImage = null;
          backgroundColor = Utility.fillAlpha( Utility.parseColor( "#ffffff" ) );
        }
      }


      //////////
      // 以降、プリファレンスを利用していく
      // アナログ時計の色
      analogClockColor = Utility.parseColor( sp.getString(
          Consts.PREF_KEY_ANALOG_COLOR, "#ff646464" ));

      // アナログ時計の表示条件
      analogClockDisplayCondition = sp.getString(
          Consts.PREF_KEY_ANALOG_CONDITION, "0");

      // アナログ時計の秒表示
      isShowAnalogClockSeconds = sp.getBoolean(
          Consts.PREF_KEY_ANALOG_SECOND, true);

      // アナログ時計の秒読み
      isShowAnalogClockSmooth = sp.getBoolean(
          Consts.PREF_KEY_ANALOG_SMOOTH, true);

      // アナログ時計のサイズ
      analogClockSize = sp.getInt(
          Consts.PREF_KEY_ANALOG_SIZE, 70);

      // デジタル時計の色
      degitalClockColor = Utility.parseColor( sp.getString(
          Consts.PREF_KEY_DEGITAL_COLOR, "#ff646464"));

      // デジタル時計の表示条件
      degitalClockCondition = sp.getString(
          Consts.PREF_KEY_DEGITAL_CONDITION, "0");

      // デジタル時計の日付設定
      degitalClockDateFormat = sp.getString(
          Consts.PREF_KEY_DEGITAL_DATE_FORMAT, "1");

      // デジタル時計の位置設定
      degitalClockPosition = sp.getString(
          Consts.PREF_KEY_DEGITAL_POSITION, "4");

      // デジタル時計のサイズ
      degitalClockSize = sp.getString(
          Consts.PREF_KEY_DEGITAL_SIZE, "1");

      // デジタル時計の時間設定
      degitalClockTimeFormat = sp.getString(
          Consts.PREF_KEY_DEGITAL_TIME_FORMAT, "1");
    }
  }

  /**
   * タッチイベントのチェック
   */
  public void checkTouchEvent() {
    // Touches matter only when at least one clock uses display condition "1"; otherwise the tap
    // window state stays as it is and nothing changes on screen.
    Log.d("BackClock", "tap:analog=" + this.analogClockDisplayCondition + "/degital=" + this.degitalClockCondition );

    // どちらかでもTouchで再描画の設定になっていたらアクションをおこす
    if(
        "1".equals(this.analogClockDisplayCondition) ||
        "1".equals(this.degitalClockCondition)
    ) {
      // 実行中(フェードアウト中)にさらに来た場合は開始時間を増やしてみる
      if(-1l != this.tapEndTime) {
        // A tap while a window is already open moves the start back by exactly the 250 ms fade-in.
        // updateTapData then finds the fade-in already over and shows the clocks at full alpha at
        // once, without fading in again; the end time moves later as well.
        this.tapStartTime = Calendar.getInstance().getTimeInMillis() - 250;
      }
      // 新規の場合は現在時刻から
      else {
        // A fresh tap starts the 250 ms fade-in now. The window lasts 17,250 ms in total: 250 ms
        // of fade-in, 15,000 ms fully visible and 2,000 ms of fade-out. fadeAlpha stays at 0 until
        // the next draw recomputes it.
        this.tapStartTime = Calendar.getInstance().getTimeInMillis();
      }

      // 終了時間を算出(表示時間＋フェードアウト時間＋フェードイン時間)
      this.tapEndTime = tapStartTime + 15000 + 2000 + 250;

      // アルファ値の変更
      this.fadeAlpha = 0;
    }
  }


  /**
   * 以下、スレッドから呼ばれるメソッド
   */

  // 実際の描画を行う
  // Takes the lock of init and updatePreference, so the background bitmap is not recycled mid-frame.
  public synchronized void draw(Canvas canvas) {

    // タップデータの更新
    updateTapData();

    // キャンバスの状態を保存
    canvas.save();

    // 背景の描画
    drawBackground( canvas );

    // アナログ時計の描画
    drawAnalogClock( canvas );

    // デジタル時計の描画
    drawDegitalClock( canvas );

    // キャンバスの状態を復元
    canvas.restore();
  }


  ///////////////////////
  // 描画前の事前準備
  // 終了時間を過ぎていたら非表示状態に戻し、それ以外はフェード状態に応じてアルファ値を算出
  private void updateTapData() {
    // Runs only while a tap window is open. With tapEndTime at -1, fadeAlpha keeps the 1 it was
    // given when the window closed, and clocks set to condition "1" are not drawn at all.
    if(-1l != this.tapEndTime) {
      // 現在時間
      long nowTimeMillis = Calendar.getInstance().getTimeInMillis();

      // 時刻を過ぎていたら終了状態にしておく
      if(nowTimeMillis > this.tapEndTime) {
        // Once past the end the window closes, and -1 hides the tap-only clocks from this frame
        // on.
        this.tapEndTime = -1;

        // アルファ値回復
        this.fadeAlpha = 1f;
      } else if (nowTimeMillis > this.tapEndTime - 2000) {
        // フェードアウト中とみなす

        long remainMillis = this.tapEndTime - nowTimeMillis;
        // マイナスはマズイ
        if(remainMillis < 0) {
          remainMillis = 0;
        }
        // 1以上もあやしい
        else if (remainMillis > 2000) {
          remainMillis = 2000;
        }
        // Linear fade-out over the last 2,000 ms: 500 ms before tapEndTime gives 500 / 2000 =
        // 0.25. The clamps above keep the ratio between 0 and 1.
        this.fadeAlpha = remainMillis / (float)2000;
      } else if (this.tapStartTime + 250 > nowTimeMillis) {
        // フェードイン中とみなす

        long elapsedMillis = nowTimeMillis - this.tapStartTime;
        // マイナスはマズイ
        if(elapsedMillis < 0) {
          elapsedMillis = 0;
        }
        // 1以上もあやしい
        else if (elapsedMillis > 250) {
          elapsedMillis = 250;
        }
        // Linear fade-in over the first 250 ms after tapStartTime: 100 ms in gives 100 / 250 =
        // 0.4. The fade-out test comes first, so it wins whenever both ranges would match.
        this.fadeAlpha = elapsedMillis / (float)250;
      }
      // 表示中
      else {
        // アルファ値回復
        this.fadeAlpha = 1f;
      }
    }
  }
  ///////////////////////
  // 背景の描画
  private void drawBackground( Canvas canvas ) {

    /////////////////
    // 画像の読み込みに失敗していた場合は再取得
    if(-1 != retryImageCounter) {
      // While a reload is pending the counter drops once per frame. Starting from 50, the load
      // runs again on the 50th frame, and another failure starts the count at 50 again.
      retryImageCounter --;

      if(retryImageCounter == 0) {
        try {
          // 画像取得
          backgroundImage  = Utility.loadImage( Consts.FILE_WALLPAPER_IMAGE );

          // リトライフラグOFF
          Log.d("BackClock", "set image");
          retryImageCounter = -1;
        } catch(IOException e) {
          retryImageCounter = 50;

          Log.d("BackClock", "set image failure", e);
          backgroundImage = null;
          // Same fallback as in updatePreference: the background stays white until a later attempt
          // succeeds.
          backgroundColor = Utility.fillAlpha( Utility.parseColor( "#ffffff" ) );
        }
      }
    }

    //////////
    // 描画
    if (backgroundImage == null) {
      // nextInt(100) > 95 holds only for 96 to 99, so about one frame in 25 writes this log line.
      if(new Random().nextInt(100) > 95) {
        // 一定の確率でログ出力
        Log.d("BackClock", "background:color:" + Utility.getColorText(backgroundColor, false));
      }

      // 画像がnullの場合は単色描画
      canvas.drawColor(backgroundColor);
    } else {
      // 背景画像がある場合は、画像転送をおこなう

      // 画面サイズから壁紙サイズまで、オフセット割合から移動量を算出
      float maxMoveWidth = wallPaperWidth - canvas.getWidth();
      // The pannable range is how far the wallpaper extends beyond the canvas, and the offset
      // fraction picks a point in it. With a 960 px wide wallpaper, a 480 px canvas and xOffset
      // 0.75, maxMoveWidth is 480 and px is 360.
      float maxMoveHeight = wallPaperHeight - canvas.getHeight();
      int px = (int) (xOffset * maxMoveWidth);
      int py = (int) (yOffset * maxMoveHeight);
      // The clamps keep the source rectangle inside the bitmap when an offset falls outside 0 to
      // 1.
      if (px < 0) {
        px = 0;
      }
      if (px > wallPaperWidth - canvas.getWidth()) {
        px = wallPaperWidth - canvas.getWidth();
      }
      if (py < 0) {
        py = 0;
      }
      if (py > wallPaperHeight - canvas.getHeight()) {
        py = wallPaperHeight - canvas.getHeight();
      }

      if(new Random().nextInt(100) > 95) {
        // 一定の確率でログ出力
        Log.d("BackClock", "background:image:" + ((backgroundImage == null) ? "null" : "exist"));
      }

      // The source rectangle is a canvas-sized window of the bitmap at (px, py) and the
      // destination is the whole canvas, so the image is copied at its own scale and only shifted.
      canvas.drawBitmap(
          // 転送元の画像
          backgroundImage,
          // 画像のどこから取得するか
          new Rect(
              // 移動量
              px, py,
              // 移動量＋画面サイズ
              canvas.getWidth() + px, canvas.getHeight() + py
          ),
          // 実際に描画する範囲
          new Rect(
              0, 0,
              // 左上からキャンパスのサイズ分
              canvas.getWidth(), canvas.getHeight()
          ),
          // 描画タイプ
          pBackground
      );
    }
  }
  ///////////////////////
  // アナログ時計の描画
  private void drawAnalogClock( Canvas canvas ) {
    // 表示するかどうか
    boolean isDraw = true;

    // Condition "2" hides the clock. "1" shows it only while a tap window is open, that is while
    // tapEndTime is not -1. Any other value, including the default "0", draws it every frame.
    if("2".equals(this.analogClockDisplayCondition)) {
      // 非表示
      isDraw = false;
    } else if("1".equals(this.analogClockDisplayCondition)) {
      // Tapで出現の場合はtapEndTimeが-1の場合のみ非表示
      if(-1l != this.tapEndTime) {
        isDraw = true;
      } else {
        isDraw = false;
      }
    } else {
      // 常に描画
    }

    // 表示OKがでるまで次は無し
    if (! isDraw ) {
      return;
    }


    // One time reading feeds all three hands, so they agree within a frame. The hour and minute
    // hands move continuously because their angles come from milliseconds rather than whole units.
    long baseMsec = getMillisecondsOfDay();
    double lineRate;
    int reverseLineLength;
    double angle;

    /////////////////
    // 時計の短針
    lineRate = 0.6 * (analogClockSize / (double)100);
    // Hand length is a fraction of baseLength scaled by analogClockSize as a percentage: at size
    // 70 and baseLength 240, the hour hand is 0.6 × 0.7 × 240 = 100.8 px. The tail beyond the
    // center is a fixed 15 px and is not scaled.
    reverseLineLength = 15;
    // 1つの軸が12時間。これが1周する。e.g.) 時刻12時 → 0度、時刻 3時 →90度の位置
    // アフィン変換は左回りモデル。時計回りは数式引いたものとする
    // アナログ時計の短針を表示
    angle = (baseMsec % 43200000L) / 43200000.0 * 360;
    // Stroke and mask widths scale the same way, 10 × 0.7 = 7 at size 70. At 3:00 baseMsec is
    // 10,800,000, and 10,800,000 / 43,200,000 × 360 gives 90 degrees.
    drawClockHand( "short", canvas, angle, baseLength * lineRate, reverseLineLength, (int) (10 * (analogClockSize / (double)100)), (float)(10 * (analogClockSize / (double)100)) );

    /////////////////
    // 時計の長針
    lineRate = 0.75 * (analogClockSize / (double)100);
    // Minute hand: 0.75 of the scaled radius with a 20 px tail. Its angle repeats every 3,600,000
    // ms, so 25 minutes gives 1,500,000 / 3,600,000 × 360 = 150 degrees.
    reverseLineLength = 20;
    // 1つの軸が1時間。これが1周する。e.g.) 時刻10分 → 60度、時刻25分 → 150度の位置
    // アフィン変換は左回りモデル。時計回りは数式引いたものとする
    // アナログ時計の長針を表示
    angle = (baseMsec % 3600000L) / 3600000.0 * 360;
    // Width 6 is scaled too, giving 4 at size 70 because the int cast truncates 4.2.
    drawClockHand( "long", canvas, angle, baseLength * lineRate, reverseLineLength, (int) (6 * (analogClockSize / (double)100)), (float)(6 * (analogClockSize / (double)100)) );

    /////////////////
    // 秒針を表示
    if(isShowAnalogClockSeconds) {
      // Second hand: 0.95 of the scaled radius, a 30 px tail and a stroke of 2 before scaling.
      lineRate = 0.95 * (analogClockSize / (double)100);
      reverseLineLength = 30;
      // 1つの軸が1分。これが1周する。e.g.) 時刻30秒 → 180度、時刻 45秒 →270度の位置
      // アフィン変換は左回りモデル。時計回りは数式引いたものとする
      angle = (baseMsec % 60000L) / 60000.0 * 360;
      // 秒読み滑らかじゃない場合は丸める
      if(!isShowAnalogClockSmooth) {
        // The cast applies to angle before the division, so integer division snaps the angle down
        // to a whole-second step of 6 degrees. For example, 40.9 becomes 40 / 6 × 6 = 36, which
        // makes the hand tick instead of sweep.
        angle = (int) angle/6*6;
      }
      drawClockHand( "sec", canvas, angle, baseLength * lineRate, reverseLineLength, (int) (2 * (analogClockSize / (double)100)), (float)(2 * (analogClockSize / (double)100)) );
    }
  }

  /**
   * 時間の1日のミリ秒を算出
   * @return 0時からの経過ミリ秒
   */
  private long getMillisecondsOfDay() {
    // The base is today's date in the default time zone with the time fields set to midnight, so
    // the difference is milliseconds since local midnight; 10:30:00 gives 37,800,000.
    Calendar clNow = Calendar.getInstance();
    Calendar clBase = Calendar.getInstance();
    clBase.set( Calendar.HOUR_OF_DAY, 0 );
    clBase.set( Calendar.MINUTE, 0 );
    clBase.set( Calendar.SECOND, 0 );
    clBase.set( Calendar.MILLISECOND, 0 );

    return clNow.getTimeInMillis() - clBase.getTimeInMillis();
  }


  /**
   * Draws one hand as a line from the center to a tip at lineLength, plus a tail of
   * reverseLineLength pointing the opposite way. A blurred, half-transparent shadow is drawn
   * first, 5 px lower, and the solid line goes on top. angle is measured in degrees clockwise from
   * 12 o'clock.
   */
  private void drawClockHand(String mark, Canvas canvas, double angle, double lineLength, int reverseLineLength, int strokeWidth, float maskWidth) {

    // ぼかし
    float blurBase = maskWidth/2;
    // 1以下の場合は1にする
    if(1f >= blurBase) {
      // BlurMaskFilter gets half the mask width, raised to at least 1: at size 70 the second
      // hand's 1.4 halves to 0.7 and becomes 1.
      blurBase = 1f;
    }

    // 線の位置(左回りのアフィン変換つかった行列)
    // 回転角度算出(真上を0度とするため270度ずらす)
    double adjustedAngle = (270 + angle) % 360;
    // On the canvas, angles run clockwise from the positive x axis because y grows downward, so
    // adding 270 moves 0 to straight up. At 12:00 the adjusted angle is 270, where cos is 0 and
    // sin is -1, which puts the tip directly above the center. At 3:00 the adjusted angle is 0 and
    // the tip points right.
    double radian = (Math.PI * adjustedAngle / 180);

    // 回転後のx軸算出
    double newX = Math.cos(radian) * lineLength;

    // 回転後のy軸算出
    double newY = Math.sin(radian) * lineLength;

    // 中心は加算
    int tx = center.x + (int) newX;
    // Both offsets are cut to int before they are added to the center.
    int ty = center.y + (int) newY;


    // 線の位置(左回りのアフィン変換つかった行列) 反対側は180度ずらす
    // 回転角度算出
    double reverseAngle = (180 + adjustedAngle) % 360;
    // The tail uses the same angle turned by 180 degrees, so it extends behind the center along
    // the hand's own axis.
    radian = (Math.PI * reverseAngle / 180);

    // 回転後のx軸算出
    double reverseNewX = Math.cos(radian) * reverseLineLength;

    // 回転後のy軸算出
    double reverseNewY = Math.sin(radian) * reverseLineLength;

    // 中心は加算
    int tx2 = center.x + (int) reverseNewX;
    int ty2 = center.y + (int) reverseNewY;


    /////////////////
    // 影の線を追加
    // 影用を生成
    Paint shadeP = new Paint();

    // 影の色生成(明度だけ弱める)
    float hsv[] = new float[3];
    Color.colorToHSV(analogClockColor, hsv);
    // The shadow brightness contrasts with the hand color. A value of 0.5 or more drops by 0.5
    // (0.8 becomes 0.3). A value from 0.3 up to 0.5 becomes black. Below 0.3 it is inverted (0.1
    // becomes 0.9), so dark hands get a light shadow.
    if(hsv[2] >= 0.5) {
      hsv[2] = hsv[2] - (float)0.5;
    } else if(hsv[2] >= 0.3) {
      hsv[2] = 0;
    } else {
      hsv[2] = 1 - hsv[2];
    }

    // Hue and saturation are kept, and alpha is fixed at 128, about half opacity.
    int shadeColor = Color.HSVToColor(128, hsv);

    // アルファにて変化する対応
    if(-1l != this.tapEndTime && "1".equals(this.analogClockDisplayCondition)) {
      // While a tap window is open and this clock is tap-only, the shadow color goes through
      // Utility.multipleAlpha with fadeAlpha. The line color below gets the same treatment, so
      // both fade together.
      shadeColor = Utility.multipleAlpha(shadeColor, this.fadeAlpha);
    }

    shadeP.setColor( shadeColor );

    // 線の幅を指定
    shadeP.setStrokeWidth( strokeWidth );

    // ギザギザをなくす
    shadeP.setAntiAlias( true );

    // ぼかし対応
    MaskFilter mask = new BlurMaskFilter( blurBase , BlurMaskFilter.Blur.NORMAL );
    shadeP.setMaskFilter(mask);

    // 線を描く
    canvas.drawLine(center.x, center.y + 5, tx, ty + 5, shadeP);
    // The shadow lines for the hand and its tail both start 5 px below the center, and their tips
    // carry the same 5 px offset.
    canvas.drawLine(center.x, center.y + 5, tx2, ty2 + 5, shadeP);

    /////////////////
    // 線用を生成
    Paint lineP = new Paint();

    // 線を描く色
    int color = analogClockColor;

    // アルファにて変化する対応
    if(-1l != this.tapEndTime && "1".equals(this.analogClockDisplayCondition)) {
      color = Utility.multipleAlpha(color, this.fadeAlpha);
    }

    // The line uses its own Paint, separate from the shadow's, so it has no mask filter and draws
    // the hand sharp at the full stroke width.
    lineP.setColor( color );

    // 線の幅を指定
    lineP.setStrokeWidth( strokeWidth );

    // ギザギザをなくす
    lineP.setAntiAlias( true );

    // ぼかし処理なし
    lineP.setMaskFilter(null);

    // 線を描く
    canvas.drawLine(center.x, center.y, tx, ty, lineP);

    // もう片方
    canvas.drawLine(center.x, center.y, tx2, ty2, lineP);

  }

  ///////////////////////
  // デジタル時計の描画
  private void drawDegitalClock( Canvas canvas ) {
    // 表示するかどうか
    boolean isDraw = true;

    // Same visibility rule as the analog clock, but read from degitalClockCondition, so each clock
    // can be tap-only on its own.
    if("2".equals(this.degitalClockCondition)) {
      // 非表示
      isDraw = false;
    } else if ("1".equals(this.degitalClockCondition)) {
      // Tapで出現の場合はtapEndTimeが-1の場合のみ非表示
      if(-1l != this.tapEndTime) {
        isDraw = true;
      } else {
        isDraw = false;
      }
    } else {
      // 常に描画
    }

    // 表示OKがでるまで次は無し
    if (! isDraw ) {
      return;
    }

    // 現在時刻を取得
    Calendar cl = Calendar.getInstance();

    // 時間テキストの生成
    String timeText = createTimeText(cl);

    // 日付テキストの生成
    String dateText = createDateText(cl);

    // 画面の向きに応じて描画を変更する
    if (Configuration.ORIENTATION_LANDSCAPE == this.screenOrientation) {
      // Both strings come from the same Calendar instance, so time and date always match. Either
      // string may be empty when its format setting matches no branch, and the layout methods then
      // center the remaining text on its own. Any value other than ORIENTATION_LANDSCAPE selects
      // the portrait layout.
      drawDegitalClockLandscape(canvas, timeText, dateText);
    } else {
      drawDegitalClockPortrait(canvas, timeText, dateText);
    }
  }

  //////////////////////
  // デジタル時計:縦向きの描画
  private void drawDegitalClockPortrait(Canvas canvas, String timeText, String dateText) {

    // パネルの横幅・高さ
    int w;
    // The panel is a w × h box placed within the screen margins, and b is an extra vertical gap
    // kept from the top or bottom edge. For a 480 × 800 portrait screen at size "1": w = 440 ×
    // 0.45 = 198, h = 640 × 0.2 = 128 and b = 640 × 0.025 = 16.
    int h;

    // おしりの大きさ指定
    int b;

    // 横マージン(余白)
    int rlMargin = 20;

    // 縦マージン(余白)
    int tbMargin = 80;

    // Size "2" is the large panel, with no extra gap. The 12-hour formats "3" and "4" add fixed
    // pixel widths for their longer text, and the seconds variant "4" adds the most.
    if("2".equals(this.degitalClockSize)) {
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.6F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.25F);

      // おしりの大きさ拡大(大きすぎてもキモチワルイ)
      b = 0;

      // 規定サイズ=横80の時に幅30
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 30;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        w += 105;
      }

    } else if ("1".equals(this.degitalClockSize)) {
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.45F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.2F);

      // おしりの大きさ
      b = (int)((this.screenHeight - (tbMargin * 2)) * 0.025F);

      // 規定サイズ=横65の時に幅30
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 30;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        // フル表記は30加えて、さらに少しプラス
        w += 95;
      }
    } else {
      // Any size other than "1" or "2" uses the small panel, which has the largest gap fraction,
      // 0.05.
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.35F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.15F);

      // おしりの大きさ
      b = (int)((this.screenHeight - (tbMargin * 2)) * 0.05F);

      // 規定サイズは65なので真ん中よりせまい
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 25;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        // フル表記は25加えて、さらに少しプラス
        w += 80;
      }
    }

    // パネル開始位置X(左上座標)
    int x;

    // パネル開始位置Y
    int y;

    // 左上
    if("0".equals(this.degitalClockPosition)) {
      // Positions "0" to "3" are top-left, top-right, center and bottom-left; any other value,
      // including the default "4", is bottom-right. The top positions move down by b and the
      // bottom positions move up by b.
      x = rlMargin;
      y = tbMargin + b;
    }
    // お尻が気持ち大きいので調整する部分
    else if("1".equals(this.degitalClockPosition)) {
      x = this.screenWidth - rlMargin - w;
      y = tbMargin + b;
    }
    // 中央の場合はお尻無関係
    else if("2".equals(this.degitalClockPosition)) {
      // Center ignores the margins and b, so the panel's midpoint lands on the screen's midpoint.
      x = (this.screenWidth - w) / 2;
      y = (this.screenHeight - h) / 2;
    }
    // お尻が気持ち大きいので調整する部分
    else if("3".equals(this.degitalClockPosition)) {
      x = rlMargin;
      y = this.screenHeight - tbMargin - h - b;
    }
    // 右下
    else {
      x = this.screenWidth - rlMargin - w;
      // Continuing the 480 × 800 example: x = 480 − 20 − 198 = 262 and y = 800 − 80 − 128 − 16 =
      // 576.
      y = this.screenHeight - tbMargin - h - b;
    }

    /////////////////
    // 文字の色算出(アルファなんとかする)
    int color = this.degitalClockColor;

    // アルファにて変化する対応
    if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
      // color fills both the time and the date text. The shadows are derived from the unfaded
      // degitalClockColor and are faded separately.
      color = Utility.multipleAlpha(color, this.fadeAlpha);
    }

    /////////////////
    // 時間を描画する

    // 文字の準備
    if (!"".equals(timeText)) {

      // 時間のテキスト描画領域(秒ありまたは12時間表記では小さくする)
      Paint pTime = new Paint();
      pTime.setColor(color);
      if("2".equals(this.degitalClockTimeFormat) ||
          "3".equals(this.degitalClockTimeFormat) ||
          "4".equals(this.degitalClockTimeFormat)
      ) {
        // Formats with seconds or an AM/PM suffix give longer text, so the time shrinks from 60%
        // to 42% of the panel height; a 128 px panel gives 53 px instead of 76.
        pTime.setTextSize((int) (h * 0.42));
      } else {
        pTime.setTextSize((int) (h * 0.6));
      }
      pTime.setAntiAlias(true);

      // Metricsデータ取得
      Paint.FontMetrics fmTime = pTime.getFontMetrics();

      // テキストサイズをチェック
      float timeTextWidth = pTime.measureText(timeText);
      // In FontMetrics, top is negative because it lies above the baseline, so bottom − top is the
      // full line height.
      float timeTextHeight = fmTime.bottom - fmTime.top;

      // テキストの横幅から中央配置用X座標算出
      int px = (int) (w / 2 + x - (timeTextWidth / 2));

      // テキストの縦位置
      int py;
      // px centers the text horizontally in the panel. With no date, the line is centered
      // vertically, and subtracting top converts the text's top edge into a baseline. With a date,
      // the descent is lifted so the text's bottom sits at 60% of the panel, which leaves the
      // lower 40% for the date.
      if ("".equals(dateText)) {
        // テキストの縦位置
        py = (int) (h / 2 + y - (timeTextHeight / 2)) - (int) fmTime.top;
      } else {
        // 縦の60%の位置に下端がくるように設置
        py = y + (int)(h * 0.6) - (int)fmTime.bottom;
      }

      // 影用のペイント生成
      float hsv[] = new float[3];
      // The shadow color follows the same brightness rule as the analog hands, at alpha 128.
      Color.colorToHSV(this.degitalClockColor, hsv);
      if(hsv[2] >= 0.5) {
        hsv[2] = hsv[2] - (float)0.5;
      } else if(hsv[2] >= 0.3) {
        hsv[2] = 0;
      } else {
        hsv[2] = 1 - hsv[2];
      }
      int shadeColor = Color.HSVToColor(128, hsv);
      // アルファにて変化する対応
      if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
        shadeColor = Utility.multipleAlpha(shadeColor, this.fadeAlpha);
      }
      Paint pTimeShade = new Paint();
      pTimeShade.setColor(shadeColor);
      pTimeShade.setAntiAlias(true);
      pTimeShade.setTextSize(pTime.getTextSize());
      // ぼかし設定
      MaskFilter timeMask = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
      // The text shadow uses a fixed 5 px blur and sits 5 px below the text; it is drawn first so
      // the text covers it.
      pTimeShade.setMaskFilter(timeMask);
      // 影は下に少しだけずらす
      canvas.drawText(timeText, px, py + 5, pTimeShade);



      // 実際に描画
      canvas.drawText(timeText, px, py, pTime);

    }

    /////////////////
    // 日付を描画する

    // 文字の準備
    if (!"".equals(dateText)) {

      // 日付のテキスト描画領域
      Paint pDate = new Paint();
      pDate.setColor(color);
      if("".equals(timeText)) {
        // Under a time line, the date is 20% of the panel height; alone it is 30%.
        pDate.setTextSize((int) (h * 0.3));
      } else {
        pDate.setTextSize((int) (h * 0.2));
      }
      pDate.setAntiAlias(true);

      // Metricsデータ取得
      Paint.FontMetrics fmDate = pDate.getFontMetrics();

      // テキストサイズをチェック
      float dateTextWidth = pDate.measureText(dateText);
      float dateTextHeight = fmDate.bottom - fmDate.top;

      // テキストの横幅から中央配置用X座標算出
      int px = (int) (w / 2 + x - (dateTextWidth / 2));

      // テキストの縦位置
      int py;
      // With a time line above, the date's top edge starts on the same 60% line where the time
      // ends; alone, the date is centered the same way the time would be.
      if ("".equals(timeText)) {
        // テキストの縦位置
        py = (int) (h / 2 + y - (dateTextHeight / 2) - (int)fmDate.top);
      } else {
        // 縦の60%の位置にtopがくるように設置
        py = y + (int)(h * 0.6) - (int)fmDate.top;
      }

      // 影用のペイント生成
      float hsv[] = new float[3];
      // Same shadow derivation and fade as the time text.
      Color.colorToHSV(this.degitalClockColor, hsv);
      if(hsv[2] >= 0.5) {
        hsv[2] = hsv[2] - (float)0.5;
      } else if(hsv[2] >= 0.3) {
        hsv[2] = 0;
      } else {
        hsv[2] = 1 - hsv[2];
      }
      int shadeColor = Color.HSVToColor(128, hsv);
      // アルファにて変化する対応
      if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
        shadeColor = Utility.multipleAlpha(shadeColor, this.fadeAlpha);
      }
      Paint pDateShade = new Paint();
      pDateShade.setColor(shadeColor);
      pDateShade.setAntiAlias(true);
      pDateShade.setTextSize(pDate.getTextSize());
      // ぼかし設定
      MaskFilter dateMask = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
      pDateShade.setMaskFilter(dateMask);
      // 影は下に少しだけずらす
      canvas.drawText(dateText, px, py + 5, pDateShade);

      // 実際に描画
      canvas.drawText(dateText, px, py, pDate);
    }
  }

  //////////////////////
  // デジタル時計:横向きの描画
  private void drawDegitalClockLandscape(Canvas canvas, String timeText, String dateText) {

    // パネルの横幅・高さ
    int w;
    // Landscape uses wider side margins (80 px) and narrower top and bottom margins (40 px), and b
    // is 0 for every size, so panels sit exactly at the margins. For 800 × 480 at size "1": w =
    // 640 × 0.38 = 243 and h = 400 × 0.25 = 100.
    int h;

    // おしりの大きさ指定
    int b;

    // 横マージン(余白)
    int rlMargin = 80;

    // 縦マージン(余白)
    int tbMargin = 40;

    // Both 12-hour formats add 15 px, and format "4" adds 80 px on the large panel and 60 px on
    // the others.
    if("2".equals(this.degitalClockSize)) {
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.45F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.3F);

      // おしりの大きさ拡大(大きすぎてもキモチワルイ)
      b = 0;

      // 規定サイズ=横80の時に幅15
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 15;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        w += 80;
      }

    } else if ("1".equals(this.degitalClockSize)) {
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.38F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.25F);

      // おしりの大きさ
      b = 0;

      // 規定サイズ=横65の時に幅15
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 15;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        // フル表記は15加えて、さらに少しプラス
        w += 60;
      }
    } else {
      w = (int)((this.screenWidth - (rlMargin * 2)) * 0.3F);
      h = (int)((this.screenHeight - (tbMargin * 2)) * 0.2F);

      // おしりの大きさ
      b = 0;

      // 規定サイズは65なので真ん中よりせまい
      if("3".equals(this.degitalClockTimeFormat)) {
        w += 15;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        // フル表記は15加えて、さらに少しプラス
        w += 60;
      }
    }

    // パネル開始位置X(左上座標)
    int x;

    // パネル開始位置Y
    int y;

    // 左上
    if("0".equals(this.degitalClockPosition)) {
      x = rlMargin;
      y = tbMargin + b;
    }
    // 右上
    else if("1".equals(this.degitalClockPosition)) {
      x = this.screenWidth - rlMargin - w;
      y = tbMargin + b;
    }
    // 中央の場合はお尻無関係
    else if("2".equals(this.degitalClockPosition)) {
      x = (this.screenWidth - w) / 2;
      y = (this.screenHeight - h) / 2;
    }
    // 左下
    else if("3".equals(this.degitalClockPosition)) {
      x = rlMargin;
      y = this.screenHeight - tbMargin - h - b;
    }
    // 右下
    else {
      x = this.screenWidth - rlMargin - w;
      // The example continued at bottom-right: x = 800 − 80 − 243 = 477 and y = 480 − 40 − 100 − 0
      // = 340.
      y = this.screenHeight - tbMargin - h - b;
    }

    /////////////////
    // 文字の色算出(アルファなんとかする)
    int color = this.degitalClockColor;

    // アルファにて変化する対応
    if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
      color = Utility.multipleAlpha(color, this.fadeAlpha);
    }

    /////////////////
    // 時間を描画する

    // 文字の準備
    if (!"".equals(timeText)) {

      // 時間のテキスト描画領域(秒ありでは小さくする)
      Paint pTime = new Paint();
      pTime.setColor(color);
      // Here only the seconds formats "2" and "4" shrink the time, to 55% of the panel; format "3"
      // keeps 60%, unlike in the portrait layout.
      if("2".equals(this.degitalClockTimeFormat) ||
          "4".equals(this.degitalClockTimeFormat)
      ) {
        pTime.setTextSize((int) (h * 0.55));
      } else {
        pTime.setTextSize((int) (h * 0.6));
      }
      pTime.setAntiAlias(true);

      // Metricsデータ取得
      Paint.FontMetrics fmTime = pTime.getFontMetrics();

      // テキストサイズをチェック
      float timeTextWidth = pTime.measureText(timeText);
      float timeTextHeight = fmTime.bottom - fmTime.top;

      // テキストの横幅から中央配置用X座標算出
      int px = (int) (w / 2 + x - (timeTextWidth / 2));

      // テキストの縦位置
      int py;
      // Vertical placement follows the portrait rules: centered when the time stands alone,
      // otherwise with its bottom at 60% of the panel.
      if ("".equals(dateText)) {
        // テキストの縦位置
        py = (int) (h / 2 + y - (timeTextHeight / 2) - (int)fmTime.top);
      } else {
        // 縦の60%の位置に下端がくるように設置
        py = y + (int)(h * 0.6) - (int)fmTime.bottom;
      }

      // 影用のペイント生成
      float hsv[] = new float[3];
      Color.colorToHSV(this.degitalClockColor, hsv);
      if(hsv[2] >= 0.5) {
        hsv[2] = hsv[2] - (float)0.5;
      } else if(hsv[2] >= 0.3) {
        hsv[2] = 0;
      } else {
        hsv[2] = 1 - hsv[2];
      }
      int shadeColor = Color.HSVToColor(128, hsv);
      // アルファにて変化する対応
      if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
        shadeColor = Utility.multipleAlpha(shadeColor, this.fadeAlpha);
      }
      Paint pTimeShade = new Paint();
      pTimeShade.setColor(shadeColor);
      pTimeShade.setAntiAlias(true);
      pTimeShade.setTextSize(pTime.getTextSize());
      // ぼかし設定
      MaskFilter timeMask = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
      pTimeShade.setMaskFilter(timeMask);
      // 影は下に少しだけずらす
      canvas.drawText(timeText, px, py + 5, pTimeShade);



      // 実際に描画
      canvas.drawText(timeText, px, py, pTime);

    }

    /////////////////
    // 日付を描画する

    // 文字の準備
    if (!"".equals(dateText)) {

      // 日付のテキスト描画領域
      Paint pDate = new Paint();
      pDate.setColor(color);
      if("".equals(timeText)) {
        // A lone date grows to 40% of the panel height in landscape, compared with 30% in
        // portrait.
        pDate.setTextSize((int) (h * 0.4));
      } else {
        pDate.setTextSize((int) (h * 0.2));
      }
      pDate.setAntiAlias(true);

      // Metricsデータ取得
      Paint.FontMetrics fmDate = pDate.getFontMetrics();

      // テキストサイズをチェック
      float dateTextWidth = pDate.measureText(dateText);
      float dateTextHeight = fmDate.bottom - fmDate.top;

      // テキストの横幅から中央配置用X座標算出
      int px = (int) (w / 2 + x - (dateTextWidth / 2));

      // テキストの縦位置
      int py;
      if ("".equals(timeText)) {
        // テキストの縦位置
        py = (int) (h / 2 + y - (dateTextHeight / 2) - (int)fmDate.top);
      } else {
        // 縦の60%の位置にtopがくるように設置
        py = y + (int)(h * 0.6) - (int)fmDate.top;
      }

      // 影用のペイント生成
      float hsv[] = new float[3];
      Color.colorToHSV(this.degitalClockColor, hsv);
      if(hsv[2] >= 0.5) {
        hsv[2] = hsv[2] - (float)0.5;
      } else if(hsv[2] >= 0.3) {
        hsv[2] = 0;
      } else {
        hsv[2] = 1 - hsv[2];
      }
      int shadeColor = Color.HSVToColor(128, hsv);
      // アルファにて変化する対応
      if(-1l != this.tapEndTime && "1".equals(this.degitalClockCondition)) {
        shadeColor = Utility.multipleAlpha(shadeColor, this.fadeAlpha);
      }
      Paint pDateShade = new Paint();
      pDateShade.setColor(shadeColor);
      pDateShade.setAntiAlias(true);
      pDateShade.setTextSize(pDate.getTextSize());
      // ぼかし設定
      MaskFilter dateMask = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
      pDateShade.setMaskFilter(dateMask);
      // 影は下に少しだけずらす
      canvas.drawText(dateText, px, py + 5, pDateShade);

      // 実際に描画
      canvas.drawText(dateText, px, py, pDate);
    }
  }

  // 時間テキストの生成
  private String createTimeText(Calendar cl) {
    // Starts empty and stays empty for any format outside "1" to "4", such as "0", which leaves
    // the panel without a time line.
    String ret = "";

    // 時分秒算出
    int hour = cl.get(Calendar.HOUR_OF_DAY);
    int min = cl.get(Calendar.MINUTE);
    int sec = cl.get(Calendar.SECOND);

    // 24時間表記
    if("1".equals(this.degitalClockTimeFormat)) {
      // Hours are zero-padded 24-hour values, so 9:05 gives "09:05".
      ret = String.format("%1$02d:%2$02d", hour, min);
    }
    // 秒あり24時間表記
    else if("2".equals(this.degitalClockTimeFormat)) {
      ret = String.format("%1$02d:%2$02d:%3$02d", hour, min, sec);
    }
    // 12時間表記
    else {
      String amPmText = "";

      // Hours 0 to 11 are AM, and hours 12 to 23 are PM with 12 subtracted. An hour of 0 then
      // shows as 12, so midnight is 12 AM, noon is 12 PM and 13:05 becomes "01:05 PM".
      if(hour <= 11) {
        amPmText = "AM";
      } else {
        amPmText = "PM";

        // 12時間表記なのでマイナスする
        hour -= 12;
      }

      // 0はなし
      if(hour == 0) {
        hour = 12;
      }

      if("3".equals(this.degitalClockTimeFormat)) {
        ret = String.format("%1$02d:%2$02d", hour, min) + " " + amPmText;
      } else if("4".equals(this.degitalClockTimeFormat)) {
        // Format "4" puts seconds before the suffix, for example "01:05:09 PM".
        ret = String.format("%1$02d:%2$02d:%3$02d", hour, min, sec) + " " + amPmText;
      }
    }

    return ret;
  }

  // 日付のテキストを生成
  private String createDateText(Calendar cl) {
    // Stays empty unless the date format is "1" to "8"; an empty date makes the layout center the
    // time on its own.
    String ret = "";

    // 日付のフォーマット
    // yyyy/MM/dd
    if("1".equals(this.degitalClockDateFormat)) {
      // Calendar.MONTH counts from 0, hence the + 1 in every numeric layout.
      ret = String.format("%1$04d/%2$02d/%3$02d",
            cl.get(Calendar.YEAR), (cl.get(Calendar.MONTH) + 1), cl.get(Calendar.DATE));
    }
    // yyyy-MM-dd
    else if("2".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$04d-%2$02d-%3$02d",
          cl.get(Calendar.YEAR), (cl.get(Calendar.MONTH) + 1), cl.get(Calendar.DATE));
    }
    // MM/dd/yyyy
    else if("3".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$02d/%2$02d/%3$04d",
          cl.get(Calendar.MONTH) + 1,cl.get(Calendar.DATE), cl.get(Calendar.YEAR));
    }
    // MM-dd-yyyy
    else if("4".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$02d-%2$02d-%3$04d",
          cl.get(Calendar.MONTH) + 1,cl.get(Calendar.DATE), cl.get(Calendar.YEAR));
    }
    // dd/MM/yyyy
    else if("5".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$02d/%2$02d/%3$04d",
          cl.get(Calendar.DATE), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.YEAR));
    }
    // dd-MM-yyyy
    else if("6".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$02d-%2$02d-%3$04d",
          cl.get(Calendar.DATE), (cl.get(Calendar.MONTH) + 1), cl.get(Calendar.YEAR));
    }
    // DOW, MMM dd
    else if("7".equals(this.degitalClockDateFormat)) {
      // Formats "7" and "8" use the English day and month abbreviations from sdfDOW and sdfMonth,
      // whatever the device locale.
      ret = String.format("%1$s, %2$s %3$02d",
          sdfDOW.format(cl.getTime()), sdfMonth.format(cl.getTime()), cl.get(Calendar.DATE) );
    }
    // DOW, dd MMM
    else if("8".equals(this.degitalClockDateFormat)) {
      ret = String.format("%1$s, %2$02d %3$s",
          sdfDOW.format(cl.getTime()), cl.get(Calendar.DATE), sdfMonth.format(cl.getTime()) );
    }

    return ret;
  }



  ///////////////////////
  // 画面全体をクリアする
  private void clearCanvas(Canvas canvas) {

    // 画面全体を黒で塗りつぶす
    canvas.drawColor(Color.BLACK);
  }

  /**
   * xオフセットをセットする
   *
   * @param xOffset
   */
  public void setxOffset(float xOffset) {
    // drawBackground reads the stored fraction on the next frame to place the visible window.
    this.xOffset = xOffset;
  }

  /**
   * yオフセットをセットする
   *
   * @param yOffset
   */
  public void setyOffset(float yOffset) {
    this.yOffset = yOffset;
  }

  /**
   * 壁紙の横幅をセットする
   *
   * @param wallPaperWidth
   */
  public void setWallPaperWidth(int wallPaperWidth) {
    // drawBackground combines this width with the canvas width to compute the horizontal pan
    // range.
    this.wallPaperWidth = wallPaperWidth;
  }

  /**
   * 壁紙の縦幅をセットする
   *
   * @param wallPaperHeight
   */
  public void setWallPaperHeight(int wallPaperHeight) {
    this.wallPaperHeight = wallPaperHeight;
  }



}
