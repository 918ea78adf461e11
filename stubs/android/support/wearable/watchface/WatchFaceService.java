// Stand-in for the Wearable Support Library (com.google.android.support:wearable), which no registry
// here serves: only the members that this project calls, doing plainly what the host does.
package android.support.wearable.watchface;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.WindowInsets;

public abstract class WatchFaceService extends WallpaperService
{
	public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

	public class Engine extends WallpaperService.Engine
	{
		private boolean m_ambient;
		private boolean m_visible;
		private WatchFaceStyle m_style;

		public void setWatchFaceStyle(WatchFaceStyle style)
		{
			m_style = style;
		}

		public void onApplyWindowInsets(WindowInsets insets)
		{
		}

		public void onPropertiesChanged(Bundle properties)
		{
		}

		public void onAmbientModeChanged(boolean inAmbientMode)
		{
			m_ambient = inAmbientMode;
		}

		public void onTimeTick()
		{
		}

		public boolean isInAmbientMode()
		{
			return m_ambient;
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			m_visible = visible;
		}

		@Override
		public boolean isVisible()
		{
			return m_visible;
		}
	}
}
