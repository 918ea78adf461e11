package com.mimenix.classicfree;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ClassicSilverWFService extends BasicWatchFaceService
{
	private static final String TAG = "ClassicSilverWFService";



	@Override
	public Engine onCreateEngine()
	{
		return new Engine();
	}



	private class Engine extends BasicWatchFaceService.Engine
	{

		private ColorMatrix m_colorMatrix;

		private ColorMatrixColorFilter m_colorFilter;



		/**
		 * Runs from onCreate before any bitmap or paint is built, so every field the base reads
		 * later must be set here.
		 */
		protected void initializeSettings()
		{
			super.initializeSettings();
			// Date format
			m_dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
			// Hands Y offsets
			m_handsYOffsets = new int[]{ -95, -136, -135 };
			// Name of the date font
			m_fontName = "timesbd.ttf";
			// Date font color
			m_fontColor = 0xFFD3D1CE;
			// Position of the date
			m_datePos = new Point(263, 168);
			// Font size
			m_fontSize = 24;
			// Init color matrix
			m_colorMatrix = new ColorMatrix();
			// Saturation 0 makes the filter turn colors into grayscale.
			m_colorMatrix.setSaturation(0);
			m_colorFilter = new ColorMatrixColorFilter(m_colorMatrix);
		}



		@Override
		protected void createBitmaps()
		{
			super.createBitmaps();
			// Interactive resources unless in ambient mode
			if(!isInAmbientMode())
			{
				// Frame bitmap for interactive mode
				Drawable drw = getResources().getDrawable(m_isRound? R.drawable.s_bg_circular : R.drawable.s_bg);
				// The cast requires a bitmap resource. The ambient branch doesn't reload
				// m_hand3Bmp, so it keeps its earlier bitmap.
				m_frameBmp = ((BitmapDrawable) drw).getBitmap();

				// Hands bitmaps for interactive mode
				drw = getResources().getDrawable(R.drawable.s_hand1);
				m_hand1Bmp = ((BitmapDrawable) drw).getBitmap();
				drw = getResources().getDrawable(R.drawable.s_hand2);
				m_hand2Bmp = ((BitmapDrawable) drw).getBitmap();
				drw = getResources().getDrawable(R.drawable.s_hand3);
				m_hand3Bmp = ((BitmapDrawable) drw).getBitmap();
			}
			else
			{
				// Frame bitmap for ambient mode
				Drawable drw = getResources().getDrawable(m_isRound? R.drawable.ambient_bg_circular : R.drawable.ambient_bg);
				m_frameBmp = ((BitmapDrawable) drw).getBitmap();

				// Hands bitmap for ambient mode
				drw = getResources().getDrawable(R.drawable.ambient_hand1);
				m_hand1Bmp = ((BitmapDrawable) drw).getBitmap();
				drw = getResources().getDrawable(R.drawable.ambient_hand2);
				m_hand2Bmp = ((BitmapDrawable) drw).getBitmap();
			}
		}



		@Override
		protected void applyAmbientMode()
		{
			super.applyAmbientMode();
			// If the ambient mode supports only black and white
			// we create a new set of bitmaps and paints for
			// ambient mode
			if(m_lowBitAmbient)
			{
				// Loads the ambient set only if isInAmbientMode() already reports true here. The
				// new paints carry no color filter.
				createBitmaps();
				createFrameBitmapPaints();
				createHandsBitmapPaints();
				createFontPaints();
				// Must follow createFontPaints, which resets the color to m_fontColor.
				m_fontPaint.setColor(Color.WHITE);
			}
			// Else we set a color filter on the current paints which
			// desaturates them
			else
			{
				// Keeps the interactive bitmaps and grays only the frame and hands, so the date
				// keeps m_fontColor. These filters last until applyInteractiveMode builds new
				// paints.
				m_framePaint.setColorFilter(m_colorFilter);
				m_handsPaint.setColorFilter(m_colorFilter);
			}
		}



		@Override
		protected void applyInteractiveMode()
		{
			super.applyInteractiveMode();
			// Reloads the interactive bitmaps. The new paints drop the ambient filter and the
			// white font color.
			createBitmaps();
			createFrameBitmapPaints();
			createHandsBitmapPaints();
			createFontPaints();
		}
	}
}
