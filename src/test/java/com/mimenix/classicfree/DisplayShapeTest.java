/*
 * Checks that the engine picks its frame art from the display shape and scales its drawing to the
 * surface width. Round insets leave a corner pixel transparent, square ones reach the corner with
 * the g_bg art, and at 280 pixels the hands, date and font size follow the ratio 0.875.
 */
package com.mimenix.classicfree;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayShapeTest
{
	@Test
	public void roundInsetsPickTheCircularFrameAndSquareOnesTheRectangular()
	{
		WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(320);
		BasicWatchFaceService.Engine engine = ShowsTimeTest.showAt0430(ClassicGoldWFService.class, holder, false);
		// The pixel at 2,2 lies outside the circular frame, so it keeps the transparent colour
		// that lockCanvas cleared it to.
		assertEquals(Color.TRANSPARENT, holder.bitmap.getPixel(2, 2));
		engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(false).build());
		// Draws a fresh frame so the bitmap reflects the square insets just applied.
		engine.invalidate();
		assertEquals(Drawn.art(R.drawable.g_bg), holder.bitmap.getPixel(2, 2));
	}

	@Test
	public void atAnotherWidthTheFrameIsStretchedAndHandsDateAndFontAreScaled()
	{
		// 280 / 320 = 0.875: the minute hand's top at -136 stands at -119, the date at 230,147 in size 21.
		WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(280);
		// At 04:00:30 the minute hand points at 0 degrees, so radius 117 falls just inside its
		// scaled top at 119, while radius 121 lies past it, on the frame.
		BasicWatchFaceService.Engine engine = ShowsTimeTest.show(ClassicGoldWFService.class, holder, false, false, LocalTime.of(4, 0, 30));
		assertEquals(Drawn.art(R.drawable.g_bg), holder.bitmap.getPixel(277, 277));
		assertEquals(Drawn.art(R.drawable.g_hand2), Drawn.at(holder.bitmap, 0, 117));
		assertEquals(Drawn.art(R.drawable.g_bg), Drawn.at(holder.bitmap, 0, 121));
		assertTrue(Drawn.shows(holder.bitmap, 0xFFFFC87D, new Rect(218, 128, 242, 148)));
		assertEquals(21f, engine.m_fontPaint.getTextSize(), 0f);
	}
}
