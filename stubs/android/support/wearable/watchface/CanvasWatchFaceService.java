// Stand-in for the Wearable Support Library (com.google.android.support:wearable), which no registry
// here serves: only the members that this project calls, doing plainly what the host does.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class CanvasWatchFaceService extends WatchFaceService
{
	@Override
	public Engine onCreateEngine()
	{
		return new Engine();
	}

	public class Engine extends WatchFaceService.Engine
	{
		private SurfaceHolder m_holder;

		@Override
		public void onCreate(SurfaceHolder holder)
		{
			super.onCreate(holder);
			m_holder = holder;
		}

		/** Draws one frame through the holder handed to onCreate. */
		public void invalidate()
		{
			Canvas canvas = m_holder.lockCanvas();
			try
			{
				onDraw(canvas, m_holder.getSurfaceFrame());
			}
			finally
			{
				m_holder.unlockCanvasAndPost(canvas);
			}
		}

		public void onDraw(Canvas canvas, Rect bounds)
		{
		}
	}
}
