/*
 * Checks how the gold and silver faces redraw when the engine enters and leaves ambient mode, with
 * and without the low-bit property. Each test starts a round 320-pixel face at 04:30:45 through
 * ShowsTimeTest.showAt0430, turns ambient on and samples the holder's bitmap through Drawn. The
 * gold tests then turn ambient off again to confirm that the normal art returns.
 */
package com.mimenix.classicfree;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbientTest
{
	private final WatchFaceHost.BitmapHolder m_holder = new WatchFaceHost.BitmapHolder(320);

	/**
	 * Samples the frame at 225 degrees and radius 100, clear of all three hands at 04:30:45. The
	 * pixel must differ from the coloured art's centre colour and have equal red, green and blue,
	 * which makes it a gray.
	 */
	private static void assertGrayedArt(Bitmap bitmap, int frameArt)
	{
		int frame = Drawn.at(bitmap, 225, 100);
		assertNotEquals(frameArt, frame);
		assertTrue(Color.red(frame) == Color.green(frame) && Color.green(frame) == Color.blue(frame));
	}

	@Test
	public void lowBitShowsAmbientArtAWhiteDateNoSecondsHandAndTicksThenTheColourComesBack()
	{
		BasicWatchFaceService.Engine engine = ShowsTimeTest.showAt0430(ClassicGoldWFService.class, m_holder, true);
		engine.onAmbientModeChanged(true);
		// In low-bit ambient, the frame's colour is expected at the second hand's spot at 270
		// degrees too, so the same value is passed for frame and second hand.
		int frame = Drawn.art(R.drawable.ambient_bg_circular);
		ShowsTimeTest.assertShowsTime(m_holder.bitmap, frame, Drawn.art(R.drawable.ambient_hand1),
				Drawn.art(R.drawable.ambient_hand2), frame, Color.WHITE);
		// A time tick while in ambient must draw exactly one more frame.
		int frames = m_holder.frames;
		engine.onTimeTick();
		assertEquals(frames + 1, m_holder.frames);
		engine.onAmbientModeChanged(false);
		ShowsTimeTest.assertGoldShowsTime(m_holder.bitmap);
	}

	@Test
	public void withoutLowBitGoldGraysItsArtAndDateThenTheColourComesBack()
	{
		BasicWatchFaceService.Engine engine = ShowsTimeTest.showAt0430(ClassicGoldWFService.class, m_holder, false);
		engine.onAmbientModeChanged(true);
		assertGrayedArt(m_holder.bitmap, Drawn.art(R.drawable.g_bg_circular));
		// Only the gold date colour is checked: it must no longer appear anywhere in the date
		// area.
		assertFalse(Drawn.shows(m_holder.bitmap, 0xFFFFC87D, ShowsTimeTest.DATE));
		engine.onAmbientModeChanged(false);
		ShowsTimeTest.assertGoldShowsTime(m_holder.bitmap);
	}

	@Test
	public void withoutLowBitSilverGraysItsArtAndKeepsItsDateColour()
	{
		ShowsTimeTest.showAt0430(ClassicSilverWFService.class, m_holder, false).onAmbientModeChanged(true);
		assertGrayedArt(m_holder.bitmap, Drawn.art(R.drawable.s_bg_circular));
		assertTrue(Drawn.shows(m_holder.bitmap, 0xFFD3D1CE, ShowsTimeTest.DATE));
	}
}
