/*
 * Draws a growing translucent circle over a RelativeLayout's children, clipped to the view's
 * rounded bounds, and reports touch and long-press events. animateRipple starts a ValueAnimator
 * whose updates store the radius and invalidate the view. While the rippling flag holds,
 * dispatchDraw then paints the circle and an optional centred bitmap after the children.
 * onTouchEvent starts a ripple at the finger when touchEvent is on and posts a long-press
 * runnable. A release removes that runnable and closes any long press it started.
 */
package com.selnelix.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Layout that draws a ripple: a circle spreading from a point over its children. The ripple's
 * growth and its end run on a ValueAnimator, so onComplete comes whether or not a frame is drawn.
 */
public class RippleView extends RelativeLayout {
	/**
	 * Ripple length in milliseconds, from radius 0 to its maximum.
	 */
	private static final int DURATION = 400;

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	public interface OnLongClickListener {
		void onStart();
		void onComplete();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private ValueAnimator animator;
	private float centerX, centerY, radius;
	private boolean rippling;
	private boolean isMax;
	private boolean lastRestore = true;
	private boolean touchEvent = true;
	private float cornerRadius;
	private Bitmap rippleBitmap;
	private boolean nowPressing;
	private boolean longPressing;
	private OnRippleCompleteListener completeListener;
	private OnLongClickListener longClickListener;

	/**
	 * Runs after the system long-press timeout; checking nowPressing again keeps a release that
	 * came just before the callback from starting a long press.
	 */
	private final Runnable longPressStart = new Runnable() {
		@Override
		public void run() {
			if (nowPressing && longClickListener != null) {
				longPressing = true;
				longClickListener.onStart();
			}
		}
	};

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// An alpha of 0x66 makes the white about 40 percent opaque, so the children stay visible
		// beneath the circle.
		paint.setColor(0x66FFFFFF);
	}

	public void setIsMax(boolean isMax) {
		this.isMax = isMax;
	}

	/** With true the ripple is cleared when it ends; with false its last frame stays drawn. */
	public void setLastRestore(boolean lastRestore) {
		this.lastRestore = lastRestore;
	}

	public void setTouchEvent(boolean touchEvent) {
		this.touchEvent = touchEvent;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	/** Drawn at the ripple's centre while it shows. */
	public void setRippleBitmap(Bitmap bitmap) {
		rippleBitmap = bitmap;
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		completeListener = listener;
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Whether a finger is down on this view now. */
	public boolean getNowPressing() {
		return nowPressing;
	}

	public void animStart() {
		animateRipple(getWidth() / 2f, getHeight() / 2f);
	}

	public void animateRipple(float x, float y) {
		// Cancelling the previous run fires its onAnimationCancel before its onAnimationEnd, so
		// that listener returns early and neither reports a stale completion nor clears the new
		// ripple.
		if (animator != null) {
			animator.cancel();
		}
		centerX = x;
		centerY = y;
		// With isMax the radius reaches the farthest corner: from (30, 40) in a 100 by 100 view it
		// is hypot(70, 60), about 92.2. Otherwise it is half the shorter side, 50 here, which
		// leaves the corners uncovered.
		float maxRadius = isMax
				? (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y))
				: Math.min(getWidth(), getHeight()) / 2f;
		rippling = true;
		final ValueAnimator anim = ValueAnimator.ofFloat(0f, maxRadius);
		anim.setDuration(DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				radius = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			// Kept per animation, so a cancel silences only this run's end callback.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator a) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator a) {
				if (cancelled) {
					return;
				}
				// With lastRestore false, rippling stays true and dispatchDraw keeps painting the
				// full circle until the next ripple replaces it.
				if (lastRestore) {
					rippling = false;
				}
				invalidate();
				if (completeListener != null) {
					completeListener.onComplete(RippleView.this);
				}
			}
		});
		animator = anim;
		anim.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or non-clickable view skips ripple and long-press tracking, but the event
		// still goes to the default handling below, which performs clicks.
		if (isEnabled() && isClickable()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				nowPressing = true;
				// A release before the timeout removes this callback, so only a held press reaches
				// longPressStart.
				postDelayed(longPressStart, ViewConfiguration.getLongPressTimeout());
				if (touchEvent) {
					animateRipple(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				nowPressing = false;
				removeCallbacks(longPressStart);
				// longPressing is only set when a listener exists, so onComplete here always has a
				// listener to call.
				if (longPressing) {
					longPressing = false;
					longClickListener.onComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!rippling) {
			return;
		}
		canvas.save();
		clip.reset();
		// The clip is rebuilt from the current size on every frame, so a resize or a new
		// cornerRadius shows at the next draw.
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
		canvas.clipPath(clip);
		canvas.drawCircle(centerX, centerY, radius, paint);
		if (rippleBitmap != null) {
			// Offsetting by half the bitmap's size puts the bitmap's centre on the ripple's
			// centre.
			canvas.drawBitmap(rippleBitmap, centerX - rippleBitmap.getWidth() / 2f,
					centerY - rippleBitmap.getHeight() / 2f, null);
		}
		canvas.restore();
	}
}
