package net.pelbevio.android.lwp.bgclock;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Test0ConfigActivityTest {
	/** The test screen shows a SeparateDrawer that paints its two gradient halves. */
	@Test
	public void testScreenDrawsBothHalves() {
		Test0ConfigActivity activity = Robolectric.setupActivity(Test0ConfigActivity.class);
		SeparateDrawer drawer = (SeparateDrawer) activity.findViewById(R.id.frame_left);
		drawer.layout(0, 0, 200, 100);

		Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		drawer.draw(new Canvas(bmp));

		// left half: light grey at its top-left corner to teal at its bottom-right corner
		assertEquals(0xC0, Color.red(bmp.getPixel(0, 0)), 4);
		assertEquals(0, Color.red(bmp.getPixel(99, 99)), 4);
		assertEquals(128, Color.blue(bmp.getPixel(99, 99)), 4);
		// right half: dark grey, 64 to 32
		assertEquals(64, Color.red(bmp.getPixel(100, 0)), 4);
		assertEquals(32, Color.red(bmp.getPixel(199, 99)), 4);
	}
}
