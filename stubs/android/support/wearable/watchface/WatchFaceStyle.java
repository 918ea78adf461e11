// Stand-in for the Wearable Support Library (com.google.android.support:wearable), which no registry
// here serves: only the members that this project calls. It holds the settings the face asks for.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;

/**
 * The library's class offers getters for each setting and can be passed to the system, while this
 * stub only stores the values and exposes none of them, so a style set on an engine has no visible
 * effect here.
 */
public class WatchFaceStyle
{
	public static final int PEEK_MODE_SHORT = 1;
	public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
	public static final int PROTECT_STATUS_BAR = 1;
	public static final int PROTECT_HOTWORD_INDICATOR = 2;

	private final ComponentName m_component;
	private final int m_cardPeekMode, m_backgroundVisibility, m_statusBarGravity, m_hotwordIndicatorGravity, m_viewProtection;
	private final boolean m_showSystemUiTime, m_showUnreadCountIndicator;

	private WatchFaceStyle(Builder builder)
	{
		m_component = builder.m_component;
		m_cardPeekMode = builder.m_cardPeekMode;
		m_backgroundVisibility = builder.m_backgroundVisibility;
		m_statusBarGravity = builder.m_statusBarGravity;
		m_hotwordIndicatorGravity = builder.m_hotwordIndicatorGravity;
		m_viewProtection = builder.m_viewProtection;
		m_showSystemUiTime = builder.m_showSystemUiTime;
		m_showUnreadCountIndicator = builder.m_showUnreadCountIndicator;
	}

	public static class Builder
	{
		private final ComponentName m_component;
		private int m_cardPeekMode, m_backgroundVisibility, m_statusBarGravity, m_hotwordIndicatorGravity, m_viewProtection;
		private boolean m_showSystemUiTime, m_showUnreadCountIndicator;

		public Builder(Service service)
		{
			m_component = new ComponentName(service, service.getClass());
		}

		public Builder setCardPeekMode(int mode)
		{
			m_cardPeekMode = mode;
			return this;
		}

		public Builder setBackgroundVisibility(int visibility)
		{
			m_backgroundVisibility = visibility;
			return this;
		}

		public Builder setShowSystemUiTime(boolean show)
		{
			m_showSystemUiTime = show;
			return this;
		}

		public Builder setShowUnreadCountIndicator(boolean show)
		{
			m_showUnreadCountIndicator = show;
			return this;
		}

		public Builder setStatusBarGravity(int gravity)
		{
			m_statusBarGravity = gravity;
			return this;
		}

		public Builder setHotwordIndicatorGravity(int gravity)
		{
			m_hotwordIndicatorGravity = gravity;
			return this;
		}

		public Builder setViewProtection(int protection)
		{
			m_viewProtection = protection;
			return this;
		}

		public WatchFaceStyle build()
		{
			return new WatchFaceStyle(this);
		}
	}
}
