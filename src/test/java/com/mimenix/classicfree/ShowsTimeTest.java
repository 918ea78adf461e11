/*
 * Holds the helpers that start a face at a fixed time and check what it drew, plus the tests that
 * gold and silver show frame, hands and date. show sets Robolectric's clock, starts the engine
 * through WatchFaceHost, makes it visible and runs the due looper tasks so that the first frame is
 * drawn. assertShowsTime then samples one pixel along each hand's angle and searches the date area
 * for the date colour. AmbientTest, DisplayShapeTest, TickingTest and TimeZoneTest reuse these
 * helpers.
 */
package com.mimenix.classicfree;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowsTimeTest
{
	// Around the date, centred at 263 on the baseline 168
	static final Rect DATE = new Rect(245, 146, 281, 170);

	/** Shows a face at the given time and lets it draw its first frame. */
	static BasicWatchFaceService.Engine show(Class<? extends BasicWatchFaceService> face, WatchFaceHost.BitmapHolder holder, boolean round, boolean lowBit, LocalTime time)
	{
		// The clock is set before the engine starts, so the frame drawn on the idle below shows
		// this time.
		WatchFaceHost.setClock(time);
		BasicWatchFaceService.Engine engine = WatchFaceHost.start(face, holder, round, lowBit);
		engine.onVisibilityChanged(true);
		// Runs the looper tasks that are already due without advancing the clock; TickingTest
		// checks that this draws exactly one frame.
		WatchFaceHost.idle(Duration.ZERO);
		return engine;
	}

	/**
	 * Shows a round face at 04:30:45: the hour hand stands at 135 degrees, the minute hand at 180,
	 * the second hand at 270.
	 */
	static BasicWatchFaceService.Engine showAt0430(Class<? extends BasicWatchFaceService> face, WatchFaceHost.BitmapHolder holder, boolean lowBit)
	{
		return show(face, holder, true, lowBit, LocalTime.of(4, 30, 45));
	}

	static void assertShowsTime(Bitmap bitmap, int frame, int hour, int minute, int second, int date)
	{
		// Each sample lies within its hand's reach, at radius 60 for the hour hand and 100 for the
		// others. The frame is sampled at 225 degrees, which no hand covers at 04:30:45.
		assertEquals(frame, Drawn.at(bitmap, 225, 100));
		assertEquals(hour, Drawn.at(bitmap, 135, 60));
		assertEquals(minute, Drawn.at(bitmap, 180, 100));
		assertEquals(second, Drawn.at(bitmap, 270, 100));
		assertTrue("date", Drawn.shows(bitmap, date, DATE));
	}

	static void assertGoldShowsTime(Bitmap bitmap)
	{
		// 0xFFFFC87D is the gold date colour; AmbientTest and DisplayShapeTest look for the same
		// value.
		assertShowsTime(bitmap, Drawn.art(R.drawable.g_bg_circular),
				Drawn.art(R.drawable.g_hand1), Drawn.art(R.drawable.g_hand2), Drawn.art(R.drawable.g_hand3), 0xFFFFC87D);
	}

	@Test
	public void goldShowsFrameHandsAndDate()
	{
		WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(320);
		showAt0430(ClassicGoldWFService.class, holder, false);
		assertGoldShowsTime(holder.bitmap);
	}

	@Test
	public void silverShowsFrameHandsAndDate()
	{
		WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(320);
		showAt0430(ClassicSilverWFService.class, holder, false);
		assertShowsTime(holder.bitmap, Drawn.art(R.drawable.s_bg_circular),
				Drawn.art(R.drawable.s_hand1), Drawn.art(R.drawable.s_hand2), Drawn.art(R.drawable.s_hand3), 0xFFD3D1CE);
	}
}
