package com.mimenix.classicfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Base class for the watch faces. Subclasses set the fields in initializeSettings and load their
 * bitmaps in createBitmaps.
 */
public abstract class BasicWatchFaceService extends CanvasWatchFaceService
{
	private static final String TAG = "BasicWatchfaceService";



	@Override
	public Engine onCreateEngine()
	{
		return new Engine();
	}



	public class Engine extends CanvasWatchFaceService.Engine
	{

		// Frame bitmap
		protected Bitmap m_frameBmp;

		// Hand bitmaps
		protected Bitmap m_hand1Bmp, m_hand2Bmp, m_hand3Bmp;

		// Paint for frame bitmap
		protected Paint m_framePaint;

		// Paint for hands bitmaps
		protected Paint m_handsPaint;

		// Paint for texts
		protected Paint m_fontPaint;

		// WatchFace style
		protected WatchFaceStyle m_style;

		// Time getter
		protected Time m_time;

		// App mode
		protected boolean m_lowBitAmbient;
		protected boolean m_inMuteMode;

		// Rectangular or circular display
		protected boolean m_isRound;

		// Time date format
		protected SimpleDateFormat m_dateFormat;

		// Time font
		protected Typeface m_timeFont;

		// Size of font
		protected int m_fontSize;

		// Color of font
		protected int m_fontColor;

		// Name of font
		protected String m_fontName;

		// Hand Y offsets from the bottom of the bitmaps center
		protected int[] m_handsYOffsets;

		// Position of the date text
		protected Point m_datePos;

		// Hands Y offsets from the bottom of the bitmaps center scaled
		private int[] m_handsScaledYOffsets;

		// Position of the date text scaled
		private Point m_dateScaledPos;

		private int m_fontScaledSize;

		protected float m_scaleRatio;



		private final int MSG_REDRAW = 0;

		// Update rate in milliseconds of one minute
		protected final long UPDATE_RATE_MIN = TimeUnit.MINUTES.toMillis(1);

		// Update rate in milliseconds for interactive mode (We update once a second)
		protected final long UPDATE_RATE_SECONDS = TimeUnit.SECONDS.toMillis(1);

		// Update rate in milliseconds for interactive (animated) mode
		protected final long UPDATE_RATE_30FPS = TimeUnit.SECONDS.toMillis(1)/30;

		/**
		 * Redraw loop. Each message redraws and then posts the next one, so only one message
		 * should be pending at a time. setTimer clears any pending message before it starts the
		 * loop.
		 */
		final Handler timerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{

				switch (message.what)
				{
				case MSG_REDRAW:
					if(Log.isLoggable(TAG, Log.VERBOSE))
					{
						Log.v(TAG, "MSG_REDRAW - updating time");
					}
					invalidate();
					if (shouldTimerBeRunning())
					{
						long timeMs = System.currentTimeMillis();
						// Aligns the next redraw to the next multiple of m_updateRate. Example:
						// with a rate of 1000 ms at a time ending in 345 ms, the delay is 655 ms,
						// so the redraw lands on the whole second.
						long delayMs = m_updateRate - (timeMs % m_updateRate);
						timerHandler.sendEmptyMessageDelayed(MSG_REDRAW, delayMs);
					}
					break;
				}
			}
		};

		private Long m_updateRate;

		private boolean m_registeredTimeZoneReceiver;

		/**
		 * Moves m_time and the date format to the zone named in the time-zone extra of
		 * ACTION_TIMEZONE_CHANGED, then reloads the current time.
		 */
		final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				m_time.clear(intent.getStringExtra("time-zone"));
				m_dateFormat.setTimeZone(TimeZone.getTimeZone(m_time.timezone));
				m_time.setToNow();
			}
		};

		@Override
		public void onCreate(SurfaceHolder holder)
		{
			super.onCreate(holder);
			m_time = new Time();
			m_registeredTimeZoneReceiver = false;
			m_updateRate = UPDATE_RATE_SECONDS;
			m_lowBitAmbient = false;
			m_inMuteMode = false;
			m_isRound = true;

			// Style initialization
			m_style = new WatchFaceStyle.Builder(BasicWatchFaceService.this)
					.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
					.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
					.setShowSystemUiTime(false)
					.setShowUnreadCountIndicator(true)
					.setStatusBarGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
					.setHotwordIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
					.setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
					.build();
			setWatchFaceStyle(m_style);

			// Order matters. initializeSettings must set the offsets, date position, font size and
			// font name first. createBitmaps copies those values, and createFontPaints reads
			// m_fontName and m_fontScaledSize.
			initializeSettings();

			createBitmaps();

			createFrameBitmapPaints();

			createHandsBitmapPaints();

			createFontPaints();

		}



		protected void initializeSettings()
		{

		}



		/**
		 * Subclasses call this first and then load their bitmaps. It copies the unscaled settings,
		 * so m_handsYOffsets must be non-null. m_dateScaledPos shares m_datePos until the first
		 * rescale.
		 */
		protected void createBitmaps()
		{
			// Make a copy of the offsets to be scaled later along with the bitmaps
			m_handsScaledYOffsets = m_handsYOffsets.clone();

			// Position of the date
			m_dateScaledPos = m_datePos;

			// Font size
			m_fontScaledSize = m_fontSize;
		}



		/**
		 * The frame is stretched to exactly width by height, while the hands keep their aspect
		 * through m_scaleRatio. Offsets, date position and font size are always computed from the
		 * unscaled settings, so repeated rescales don't compound. Example: an offset of -136 at
		 * ratio 0.875 gives -119.
		 */
		private void createScaledBitmaps(final int width, final int height, final float scaleRatio)
		{
			// Scale bitmaps
			// Frame bitmap
			m_frameBmp = Bitmap.createScaledBitmap(m_frameBmp, width, height, true);
			// Hands bitmaps
			m_hand1Bmp = Bitmap.createScaledBitmap(m_hand1Bmp, (int)(m_hand1Bmp.getWidth() * m_scaleRatio), (int)(m_hand1Bmp.getHeight() * m_scaleRatio), true);
			m_hand2Bmp = Bitmap.createScaledBitmap(m_hand2Bmp, (int)(m_hand2Bmp.getWidth() * m_scaleRatio), (int)(m_hand2Bmp.getHeight() * m_scaleRatio), true);
			m_hand3Bmp = Bitmap.createScaledBitmap(m_hand3Bmp, (int)(m_hand3Bmp.getWidth() * m_scaleRatio), (int)(m_hand3Bmp.getHeight() * m_scaleRatio), true);

			// Scale the offsets for the hands
			m_handsScaledYOffsets[0] = Math.round(m_handsYOffsets[0] * m_scaleRatio);
			m_handsScaledYOffsets[1] = Math.round(m_handsYOffsets[1] * m_scaleRatio);
			m_handsScaledYOffsets[2] = Math.round(m_handsYOffsets[2] * m_scaleRatio);

			// Scale the position of the date
			m_dateScaledPos = new Point(Math.round(m_datePos.x * m_scaleRatio), Math.round(m_datePos.y * m_scaleRatio));

			// Scale the font
			m_fontScaledSize = Math.round(m_fontSize * m_scaleRatio);
		}



		protected void createFrameBitmapPaints()
		{
			// Init paint for frame bitmap
			m_framePaint = new Paint();
			m_framePaint.setAntiAlias(true);
			m_framePaint.setFilterBitmap(true);
		}



		protected void createHandsBitmapPaints()
		{
			// Init paint for hands bitmaps
			m_handsPaint = new Paint();
			m_handsPaint.setAntiAlias(true);
			m_handsPaint.setFilterBitmap(true);
		}



		protected void createFontPaints()
		{
			// Init paint for texts
			m_timeFont = Typeface.createFromAsset(getResources().getAssets(), m_fontName);
			m_fontPaint = new Paint();
			m_fontPaint.setSubpixelText(true);
			m_fontPaint.setTextSize(m_fontScaledSize);
			m_fontPaint.setColor(m_fontColor);
			m_fontPaint.setStyle(Paint.Style.FILL);
			m_fontPaint.setTextAlign(Paint.Align.CENTER);
			m_fontPaint.setAntiAlias(true);
			m_fontPaint.setTypeface(m_timeFont);
		}



		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// Drops any pending redraw so the loop stops once the engine is destroyed.
			timerHandler.removeMessages(MSG_REDRAW);
			unregisterReceivers();
		}



		@Override
		public void onApplyWindowInsets(WindowInsets insets)
		{
			super.onApplyWindowInsets(insets);
			if(Log.isLoggable(TAG, Log.DEBUG))
			{
				Log.d(TAG, "onApplyWindowInsets - " + (insets.isRound() ? "circular" : "rectangular"));
			}

			// Set before createBitmaps so subclasses pick the circular or rectangular frame. The
			// reloaded bitmaps are unscaled, and onDraw rescales them.
			m_isRound = insets.isRound();

			createBitmaps();

			createFrameBitmapPaints();
		}



		@Override
		public void onPropertiesChanged(Bundle properties)
		{
			super.onPropertiesChanged(properties);
			m_lowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
		}



		@Override
		public void onAmbientModeChanged(boolean inAmbientMode)
		{
			super.onAmbientModeChanged(inAmbientMode);
			// Switch to the resources of the new mode
			if(inAmbientMode)
			{
				applyAmbientMode();
			}
			else
			{
				applyInteractiveMode();
			}
			// Redraws at once in the new mode. setTimer runs the per-second loop only when the
			// face is visible and not ambient.
			invalidate();
			setTimer();
		}



		protected void applyAmbientMode()
		{

		}



		protected void applyInteractiveMode()
		{

		}



		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			m_time.clear(TimeZone.getDefault().getID());
			if(visible)
			{
				registerReceivers();
				// Update time zone in case it changed while we weren't visible.
				m_time.clear(TimeZone.getDefault().getID());
				m_dateFormat.setTimeZone(TimeZone.getDefault());
				m_time.setToNow();
			}
			else
			{
				unregisterReceivers();
			}
			// Stops the loop when the face is hidden and restarts it when shown.
			setTimer();
		}



		@Override
		public void onTimeTick()
		{
			super.onTimeTick();
			// The loop is stopped in ambient mode, so this per-minute tick is what keeps the face
			// current there.
			invalidate();
		}



		protected void setTimer()
		{
			timerHandler.removeMessages(MSG_REDRAW);
			if(shouldTimerBeRunning())
			{
				// Every restart resets the rate to one second.
				m_updateRate = UPDATE_RATE_SECONDS;
				// Initiate update
				timerHandler.sendEmptyMessage(MSG_REDRAW);
			}
		}



		private boolean shouldTimerBeRunning()
		{
			return isVisible() && !isInAmbientMode();
		}



		protected void registerReceivers()
		{
			// The flag keeps registration single. unregisterReceiver on a receiver that isn't
			// registered throws IllegalArgumentException.
			if(!m_registeredTimeZoneReceiver)
			{
				m_registeredTimeZoneReceiver = true;
				IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
				registerReceiver(mTimeZoneReceiver, filter);
			}
		}



		protected void unregisterReceivers()
		{
			if(m_registeredTimeZoneReceiver)
			{
				m_registeredTimeZoneReceiver = false;
				unregisterReceiver(mTimeZoneReceiver);
			}
		}



		@Override
		public void onDraw(Canvas canvas, Rect bounds)
		{
			super.onDraw(canvas, bounds);

			int width = bounds.width();
			int height = bounds.height();

			// Rescale the resources when the frame bitmap doesn't fit the display
			if(m_frameBmp.getWidth() != width)
			{
				m_scaleRatio = (float)width/m_frameBmp.getWidth();
				createScaledBitmaps(width, height, m_scaleRatio);
				createFrameBitmapPaints();
				// The font paint is not recreated here, so the new scaled size is pushed into it.
				m_fontPaint.setTextSize(m_fontScaledSize);
			}

			// Get the current time
			m_time.setToNow();

			Point center = new Point(bounds.width() / 2, bounds.height() / 2);

			// If in ambient mode or not visible we use ambient drawing
			if(!isInAmbientMode() && isVisible())
			{
				drawInteractive(canvas, center, bounds);
			}
			else
			{
				drawAmbient(canvas, center, bounds);
			}
		}



		protected void drawInteractive(Canvas canvas, Point center, Rect bounds)
		{
			// Draw the background
			canvas.drawBitmap(m_frameBmp, 0, 0, m_framePaint);

			// Draw the date
			drawDate(canvas, center);

			// Matrix used to rotate hands bitmaps
			Matrix matrix = new Matrix();

			// Draw the hands
			drawHand1(canvas, matrix, center);
			drawHand2(canvas, matrix, center);
			drawHand3(canvas, matrix, center);
		}



		/**
		 * Draws no seconds hand. Ambient redraws only once a minute, and subclasses load no third
		 * hand for ambient mode.
		 */
		protected void drawAmbient(Canvas canvas, Point center, Rect bounds)
		{
			// Draw the background
			canvas.drawBitmap(m_frameBmp, 0, 0, m_framePaint);

			// Draw the date
			drawDate(canvas, center);

			// Matrix used to rotate hands bitmaps
			Matrix matrix = new Matrix();

			// Draw the hands
			drawHand1(canvas, matrix, center);
			drawHand2(canvas, matrix, center);
		}



		protected void drawDate(Canvas canvas, Point center)
		{
			// The paint is center-aligned, so x is the text's center and y its baseline.
			canvas.drawText(m_dateFormat.format(new Date()).toUpperCase(), m_dateScaledPos.x, m_dateScaledPos.y, m_fontPaint);
		}



		protected void drawHand1(Canvas canvas, Matrix matrix, Point center)
		{
			// 30 degrees per hour plus 0.5 degrees per minute, with m_time.hour running 0 to 23.
			// Example: 15:30 gives 450 + 15 = 465 degrees, the same as 105.
			float hrRotDeg = (m_time.hour * 30) + ((m_time.minute * 6f) / 12f);
			matrix.reset();
			// Order matters. This centers the bitmap horizontally and shifts it by the offset,
			// then rotates it about the origin, then moves it to the display center.
			matrix.postTranslate(-m_hand1Bmp.getWidth() / 2, m_handsScaledYOffsets[0]);
			matrix.postRotate(hrRotDeg);
			matrix.postTranslate(center.x, center.y);
			canvas.drawBitmap(m_hand1Bmp, matrix, m_handsPaint);
		}



		protected void drawHand2(Canvas canvas, Matrix matrix, Point center)
		{
			// 6 degrees per minute, so the hand moves in whole-minute steps.
			float minRotDeg = m_time.minute * 6f;
			matrix.reset();
			matrix.postTranslate(-m_hand2Bmp.getWidth() / 2, m_handsScaledYOffsets[1]);
			matrix.postRotate(minRotDeg);
			matrix.postTranslate(center.x, center.y);
			canvas.drawBitmap(m_hand2Bmp, matrix, m_handsPaint);
		}



		protected void drawHand3(Canvas canvas, Matrix matrix, Point center)
		{
			float secRotDeg = m_time.second * 6f;
			matrix.reset();
			matrix.postTranslate(-m_hand3Bmp.getWidth() / 2, m_handsScaledYOffsets[2]);
			matrix.postRotate(secRotDeg);
			matrix.postTranslate(center.x, center.y);
			canvas.drawBitmap(m_hand3Bmp, matrix, m_handsPaint);
		}
	}
}
