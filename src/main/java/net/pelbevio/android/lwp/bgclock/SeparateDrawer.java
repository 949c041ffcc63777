/*
 * Paints a view as two side-by-side diagonal gradients: light grey to teal on the left half and
 * two dark greys on the right half. The constructors only pass their arguments to View. All the
 * work happens in onDraw, which rebuilds its rectangles, paint and shaders from the current size
 * on every draw.
 */
package net.pelbevio.android.lwp.bgclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SeparateDrawer extends View {

	public SeparateDrawer(Context context) {
		super(context);
	}

    public SeparateDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeparateDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        canvas.drawColor(Color.TRANSPARENT);
        
        // Integer division splits the width. For width 101 the left half covers 0 to 50 and the
        // right half 50 to 101, so the right half takes the odd pixel.
        Rect rectGradiateLeft = new Rect(0, 0, this.getWidth() / 2, this.getHeight());
        Rect rectGradiateRight = new Rect(this.getWidth() / 2, 0, this.getWidth(), this.getHeight());

        
        Paint paint = new Paint();

        // Running from the rectangle's top-left to its bottom-right corner makes the gradient
        // diagonal, and CLAMP holds the end colors beyond those points.
        Shader gradiateLeft = new LinearGradient(
		        	rectGradiateLeft.left, rectGradiateLeft.top,
		        	rectGradiateLeft.right, rectGradiateLeft.bottom,
		        	Color.rgb(0xC0, 0xC0, 0xC0), Color.rgb(0, 128, 128),
		        	Shader.TileMode.CLAMP);
        
        paint.setShader(gradiateLeft);
        canvas.drawRect(0, 0, rectGradiateLeft.width(), this.getHeight(), paint);
        
        Shader gradiateRight = new LinearGradient(
	        	rectGradiateRight.left, rectGradiateRight.top,
	        	rectGradiateRight.right, rectGradiateRight.bottom,
	        	Color.rgb(64, 64, 64), Color.rgb(32, 32, 32),
	        	Shader.TileMode.CLAMP);
        
        // The same Paint is reused, so this replaces the left shader before the second rectangle
        // is drawn.
        paint.setShader(gradiateRight);
        canvas.drawRect(rectGradiateRight.left, 0, this.getWidth(), this.getHeight(), paint);
	}
}
