package com.mimenix.classicfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

/** Reads what a face drew, for the tests. */
class Drawn
{
	/** The colour at the centre of a drawable's art. */
	static int art(int drawable)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The pixel at a radius from the centre, at an angle in degrees clockwise from twelve o'clock. */
	static int at(Bitmap bitmap, double degrees, int radius)
	{
		int center = bitmap.getWidth() / 2;
		return bitmap.getPixel((int)Math.round(center + radius * Math.sin(Math.toRadians(degrees))),
				(int)Math.round(center - radius * Math.cos(Math.toRadians(degrees))));
	}

	/** Whether any pixel of the area has exactly that colour. */
	static boolean shows(Bitmap bitmap, int color, Rect area)
	{
		for(int y = area.top; y < area.bottom; y++)
		{
			for(int x = area.left; x < area.right; x++)
			{
				if(bitmap.getPixel(x, y) == color)
				{
					return true;
				}
			}
		}
		return false;
	}
}
