/*
 * Checks that the face follows a time-zone broadcast while visible, picks up the zone again when
 * shown, and holds its receiver only while visible. The default zone starts at Pago Pago and the
 * face is drawn at 04:30:45. Then Kiritimati is set and broadcast, and the hour hand and date area
 * are compared with the earlier frame. The JVM default zone is restored in finally because
 * setClock and the other tests read it.
 */
package com.mimenix.classicfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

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
	/** The date area of what the face drew last. */
	private static Bitmap date(WatchFaceHost.BitmapHolder holder)
	{
		Rect area = ShowsTimeTest.DATE;
		// Copies the date rectangle into its own bitmap, so later frames drawn into the holder's
		// bitmap leave it unchanged and sameAs can compare two frames.
		return Bitmap.createBitmap(holder.bitmap, area.left, area.top, area.width(), area.height());
	}

	@Test
	public void whileVisibleTheBroadcastMovesTheHoursAndTheDateAndTheReceiverLeavesWhenHiddenOrDestroyed()
	{
		TimeZone zone = TimeZone.getDefault();
		// UTC-11 and UTC+14, neither with summer time: the two always stand on different days
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
		try
		{
			WatchFaceHost.BitmapHolder holder = new WatchFaceHost.BitmapHolder(320);
			BasicWatchFaceService.Engine engine = ShowsTimeTest.showAt0430(ClassicGoldWFService.class, holder, false);
			Bitmap pagoPago = date(holder);
			// Both the JVM default and the broadcast extra name the new zone, as on a real zone
			// change.
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
			Intent changed = new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Pacific/Kiritimati");
			RuntimeEnvironment.getApplication().sendBroadcast(changed);
			WatchFaceHost.idle(Duration.ofSeconds(1));
			// 05:30 of the next day in Kiritimati: the hour hand at 165 degrees
			assertEquals(Drawn.art(R.drawable.g_hand1), Drawn.at(holder.bitmap, 165, 60));
			Bitmap kiritimati = date(holder);
			assertFalse("date in the new zone", kiritimati.sameAs(pagoPago));

			ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
			// While visible, the face holds a receiver for the zone intent, and hiding it must
			// unregister that receiver.
			assertTrue(application.hasReceiverForIntent(changed));
			engine.onVisibilityChanged(false);
			assertFalse(application.hasReceiverForIntent(changed));
			// The zone changes back while the face is hidden
			TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
			engine.onVisibilityChanged(true);
			WatchFaceHost.idle(Duration.ZERO);
			// No broadcast came, yet the hour hand is back at 135 degrees, so the face reads the
			// zone again when it becomes visible.
			assertEquals(Drawn.art(R.drawable.g_hand1), Drawn.at(holder.bitmap, 135, 60));
			assertFalse("date in the zone found when shown", date(holder).sameAs(kiritimati));
			engine.onDestroy();
			assertFalse(application.hasReceiverForIntent(changed));
		}
		finally
		{
			// Restores the default zone even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
