/*
 * Image view that pans with one finger and zooms with a pinch, both applied as a canvas transform
 * in onDraw. onTouchEvent passes every event to the ScaleGestureDetector, whose listener
 * multiplies the shared mScaleFactor. It then moves the pan offset by the active pointer, or by
 * the pinch focus during a pinch. onDraw clamps the offset through checkPos, translates, and
 * scales around the focus. Setting active to false hands touches to the plain ImageView.
 */
package garviTra;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class InteractiveImageView extends ImageView
{

	/**
	 * Pointer that drives one-finger panning; it is INVALID_POINTER_ID once the gesture ends.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;

	private float mLastTouchX, mLastTouchY, mPosX, mPosY;
	/**
	 * Last pinch focus. Pinch panning moves by its change, and onDraw scales around it after the
	 * pinch ends.
	 */
	private float mLastGestureX, mLastGestureY;

	private static final int INVALID_POINTER_ID = -1;

	private ScaleGestureDetector mScaleDetector;
	private float mScaleFactor = 1.f;

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// A new pinch pans from its own first focus, not from where the last one ended.
			mLastGestureX = detector.getFocusX();
			mLastGestureY = detector.getFocusY();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// Factors multiply across callbacks, so 2.0 then 1.5 gives 3.0, before the clamp to
			// the public limits.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(minScaleFactor, Math.min(mScaleFactor, maxScaleFactor));

			invalidate();
			return true;
		}
	}

	public boolean resizeable = false;
	public float minScaleFactor = .1f;
	public float maxScaleFactor = 10f;
	public boolean active = true;

	public InteractiveImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public InteractiveImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!active) return super.onTouchEvent(ev);
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(ev);

		final int action = ev.getAction();
		switch(action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				if(!mScaleDetector.isInProgress())
				{
					final float x = ev.getX();
					final float y = ev.getY();

					mLastTouchX = x;
					mLastTouchY = y;
					mActivePointerId = ev.getPointerId(0);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(!mScaleDetector.isInProgress())
				{
					// The pointer is looked up by id because its index can shift as other fingers
					// come and go.
					final int pointerIndex = ev.findPointerIndex(mActivePointerId);
					final float x = ev.getX(pointerIndex);
					final float y = ev.getY(pointerIndex);
					final float dx = x - mLastTouchX;
					final float dy = y - mLastTouchY;

					mPosX += dx;
					mPosY += dy;
					invalidate();

					mLastTouchX = x;
					mLastTouchY = y;
				}
				else
				{
					// During a pinch the view pans by the movement of the focus point, so zooming
					// and dragging happen together.
					float gx = mScaleDetector.getFocusX();
					float gy = mScaleDetector.getFocusY();
					float gdx = gx - mLastGestureX;
					float gdy = gy - mLastGestureY;

					mPosX += gdx;
					mPosY += gdy;
					invalidate();

					mLastGestureX = gx;
					mLastGestureY = gy;
				}
				break;
			case MotionEvent.ACTION_UP:
				mActivePointerId = INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Index of the lifted pointer, read from the action bits.
				final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				// When the tracked finger lifts, the other of the first two pointers takes over,
				// and its position becomes the new base so the image does not jump.
				if(pointerId == mActivePointerId)
				{
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastTouchX = ev.getX(newPointerIndex);
					mLastTouchY = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);
				}
				else
				{
					// Otherwise the active pointer's position is read again as the base for the
					// next move.
					final int tempPointerIndex = ev.findPointerIndex(mActivePointerId);
					mLastTouchX = ev.getX(tempPointerIndex);
					mLastTouchY = ev.getY(tempPointerIndex);
				}
				break;
		}

		if(getParent() != null)
		{
			// Keeps a scrolling parent from taking the gesture part way through a drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The plain view handling still sees the events, so a tap gives a click.
		super.onTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	protected void checkPos()
	{
		// At scale 1 no pan is kept. Otherwise the offset may move by half the extra size, with
		// 20% more allowed in the positive direction. Scale 2 and width 400 give xx 200, so mPosX
		// stays within -200..240; scale 0.5 gives -100..120.
		if(mScaleFactor == 1)
		{
			mPosX = 0;
			mPosY = 0;
		}
		else
		{
			float xx = Math.abs((mScaleFactor - 1) * getWidth() / 2);
			float yy = Math.abs((mScaleFactor - 1) * getHeight() / 2);
			float ratio = 1.2f;
			if(mPosX < -xx)
			{
				mPosX = -xx;
			}
			else
			{
				if(mPosX > xx * ratio)
				{
					mPosX = xx * ratio;
				}
			}
			if(mPosY < -yy)
			{
				mPosY = -yy;
			}
			else
			{
				if(mPosY > yy * ratio)
				{
					mPosY = yy * ratio;
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		canvas.save();
		// Clamping before the translate applies the limits to whatever offset the touch code
		// produced.
		checkPos();
		canvas.translate(mPosX, mPosY);
		float pX, pY;
		// The scale pivots on the live focus during a pinch, and otherwise on the last focus
		// recorded.
		if(mScaleDetector.isInProgress())
		{
			pX = mScaleDetector.getFocusX();
			pY = mScaleDetector.getFocusY();
		}
		else
		{
			pX = mLastGestureX;
			pY = mLastGestureY;
		}
		canvas.scale(mScaleFactor, mScaleFactor, pX, pY);
		super.onDraw(canvas);
		canvas.restore();
	}

	public void ResetView()
	{
		// Takes effect on the next draw.
		mScaleFactor = 1;
		mPosX = 0;
		mPosY = 0;
	}
}
