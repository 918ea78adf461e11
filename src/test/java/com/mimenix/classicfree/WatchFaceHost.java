/*
 * Serves both as a runnable JUnit test and as the helper library for the other tests. It finds the
 * package's watch-face services, builds each engine on a BitmapHolder in place of a real surface,
 * and drives it with Robolectric's clock and main looper. run filters faces by the face property
 * and sets the clock. show then walks one engine through interactive, an optional zone change,
 * ambient and back, saving each posted frame as a PNG named after the current state. start,
 * setClock and idle are the steps the other tests share, and BitmapHolder counts posts so that
 * they can check how often a face drew.
 */
package com.mimenix.classicfree;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the watch's part for each face and writes what it draws to
 * target/faces/<face>-<state>.png. Run it with mvn -B test -Dtest=WatchFaceHost and the settings
 * -Dface, -Dtime=HH:mm:ss, -Dsize, -Dround, -DlowBit and -Dzone that the README lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceHost
{
	/**
	 * Names the state in each saved file; show sets it before each change, so frames drawn after
	 * that change carry the new name.
	 */
	private String m_state;

	@Test
	public void run() throws Exception
	{
		String time = System.getProperty("time");
		for(ResolveInfo info : findFaces())
		{
			// Keeps the simple class name, e.g. com.mimenix.classicfree.ClassicGoldWFService gives
			// ClassicGoldWFService.
			String face = info.serviceInfo.name.substring(info.serviceInfo.name.lastIndexOf('.') + 1);
			// With no face property, the empty string matches every face; otherwise every face
			// whose name contains the value, such as Gold, is run.
			if(face.contains(System.getProperty("face", "")))
			{
				// The clock is set again for each face. Because the previous face already ran past
				// this time of day, setClock moves a later face to the next day.
				setClock(time == null ? LocalTime.now() : LocalTime.parse(time));
				show(face, info.serviceInfo.name);
			}
		}
	}

	private void show(String face, String className) throws Exception
	{
		BitmapHolder holder = new BitmapHolder(Integer.getInteger("size", 320));
		File folder = new File("target/faces");
		folder.mkdirs();
		holder.onPost = () -> {
			// onPost runs inside unlockCanvasAndPost, so each frame overwrites the file for its
			// state and the last frame of a state is the one kept.
			try(OutputStream out = new FileOutputStream(new File(folder, face + "-" + m_state + ".png")))
			{
				holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
			// Prints the Robolectric time of each frame, which shows when the face drew relative
			// to the idles below.
			System.out.println(face + " " + m_state + " " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(ShadowSystem.currentTimeMillis())));
		};
		BasicWatchFaceService.Engine engine = start(Class.forName(className).asSubclass(BasicWatchFaceService.class), holder,
				!"false".equals(System.getProperty("round")), Boolean.getBoolean("lowBit"));
		m_state = "interactive";
		engine.onVisibilityChanged(true);
		idle(Duration.ofSeconds(3));
		String zone = System.getProperty("zone");
		if(zone != null)
		{
			m_state = "zone";
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", zone));
			idle(Duration.ofSeconds(1));
		}
		m_state = "ambient";
		engine.onAmbientModeChanged(true);
		idle(Duration.ofMinutes(1));
		// The tick draws one more ambient frame, as AmbientTest checks.
		engine.onTimeTick();
		// Frames drawn on leaving ambient are saved under back; hiding and destroying afterwards
		// stop the engine's redraws, as TickingTest checks.
		m_state = "back";
		engine.onAmbientModeChanged(false);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	/** The services in this package that a watch finds as watch faces. */
	static List<ResolveInfo> findFaces()
	{
		// Uses the query a watch makes, for wallpaper services in the watch-face category, limited
		// to this app's package. GET_META_DATA lets WatchFaceListTest read each service's
		// wallpaper XML.
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE)
				.addCategory("com.google.android.wearable.watchface.category.WATCH_FACE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
	}

	/** Builds the service and hands its engine the holder, the display shape and the properties. */
	static BasicWatchFaceService.Engine start(Class<? extends BasicWatchFaceService> face, BitmapHolder holder, boolean round, boolean lowBit)
	{
		// create() runs the service's onCreate before its engine is made.
		BasicWatchFaceService.Engine engine = Robolectric.buildService(face).create().get().onCreateEngine();
		// The holder, shape and low-bit property are all given before any visibility change, so
		// the first frame already uses them.
		engine.onCreate(holder);
		engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
		Bundle properties = new Bundle();
		properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, lowBit);
		engine.onPropertiesChanged(properties);
		return engine;
	}

	/** Sets Robolectric's clock to the given time of day, today or, as it only runs forward, a later day. */
	static void setClock(LocalTime time)
	{
		// For example, if Robolectric's clock reads 10:00 and the time asked for is 04:30, today's
		// 04:30 lies behind it, so the loop moves to tomorrow's 04:30.
		ZonedDateTime at = LocalDate.now().atTime(time).atZone(ZoneId.systemDefault());
		while(at.toInstant().toEpochMilli() < ShadowSystem.currentTimeMillis())
		{
			at = at.plusDays(1);
		}
		SystemClock.setCurrentTimeMillis(at.toInstant().toEpochMilli());
	}

	/** Runs the main looper for the given span of Robolectric's clock. */
	static void idle(Duration duration)
	{
		// Advances the clock by the span and runs each task that falls due within it, so scheduled
		// redraws fire in time order.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** A SurfaceHolder on a Bitmap: each lockCanvas clears it, each post is counted. */
	static class BitmapHolder implements SurfaceHolder
	{
		final Bitmap bitmap;
		/**
		 * Counts posted frames; tests read it directly.
		 */
		int frames;
		/**
		 * Does nothing unless show replaces it to save each frame.
		 */
		Runnable onPost = () -> {};

		BitmapHolder(int size)
		{
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		public Canvas lockCanvas()
		{
			// Clearing to transparent means any pixel a frame leaves undrawn reads as 0, which
			// DisplayShapeTest checks at the round frame's corner.
			bitmap.eraseColor(Color.TRANSPARENT);
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty)
		{
			// Ignores the dirty rectangle: the whole bitmap is cleared and handed out.
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas)
		{
			frames++;
			// Runs after counting, with the finished frame in the bitmap.
			onPost.run();
		}

		public Rect getSurfaceFrame()
		{
			// The stub's invalidate passes this rectangle to onDraw as the bounds, so the holder's
			// size sets the drawing scale.
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Surface getSurface() { return null; }
	}
}
