/*
 * Checks when an interactive face redraws. Starting at 04:30:45.345, it must wait for the next
 * whole second and then draw once a second while visible and not in ambient. It must stop while
 * hidden or after onDestroy, and draw at once when shown again. assertFramesAfter advances
 * Robolectric's clock and compares the holder's frame count.
 */
package com.mimenix.classicfree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.time.LocalTime;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TickingTest
{
	private final WatchFaceHost.BitmapHolder m_holder = new WatchFaceHost.BitmapHolder(320);

	private BasicWatchFaceService.Engine showAt345Ms()
	{
		BasicWatchFaceService.Engine engine = ShowsTimeTest.show(ClassicGoldWFService.class, m_holder, true, false, LocalTime.of(4, 30, 45, 345_000_000));
		assertEquals(1, m_holder.frames);
		return engine;
	}

	private void assertFramesAfter(int frames, long millis)
	{
		WatchFaceHost.idle(Duration.ofMillis(millis));
		assertEquals(frames, m_holder.frames);
	}

	@Test
	public void redrawsOnTheWholeSecondOnlyWhileVisibleAndInteractive()
	{
		BasicWatchFaceService.Engine engine = showAt345Ms();
		// 654 ms brings the clock to 04:30:45.999, one millisecond short of the whole second, so
		// no frame yet; the next millisecond reaches it.
		assertFramesAfter(1, 654);
		assertFramesAfter(2, 1);
		// Confirms that the second frame fell exactly on a whole second.
		assertEquals(0, ShadowSystem.currentTimeMillis() % 1000);
		assertFramesAfter(3, 1000);
		engine.onVisibilityChanged(false);
		assertFramesAfter(3, 3000);
		engine.onVisibilityChanged(true);
		assertFramesAfter(4, 0);
		assertFramesAfter(5, 1000);
		engine.onAmbientModeChanged(true);
		// Over three seconds in ambient only one frame is added, so the per-second redraw stops.
		assertFramesAfter(6, 3000);
	}

	@Test
	public void stopsOnceDestroyed()
	{
		showAt345Ms().onDestroy();
		assertFramesAfter(1, 3000);
	}
}
