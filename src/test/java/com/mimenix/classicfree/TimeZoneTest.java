package com.mimenix.classicfree;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeZoneTest
{
	@Test
	public void whileVisibleTheBroadcastMovesTheHoursAndTheReceiverLeavesWhenHiddenOrDestroyed()
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(320);
			BasicWatchFaceService.Engine engine = ShowsTimeTest.showAt0430(ClassicGoldWFService.class, holder, false);
			Intent changed = new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo");
			RuntimeEnvironment.getApplication().sendBroadcast(changed);
			WatchFaceHost.idle(Duration.ofSeconds(1));
			// 13:30 in Tokyo: the hour hand at 405, that is 45 degrees
			assertEquals(Drawn.art(R.drawable.g_hand1), Drawn.at(holder.bitmap, 45, 60));

			ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
			assertTrue(application.hasReceiverForIntent(changed));
			engine.onVisibilityChanged(false);
			assertFalse(application.hasReceiverForIntent(changed));
			engine.onVisibilityChanged(true);
			engine.onDestroy();
			assertFalse(application.hasReceiverForIntent(changed));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}
}
