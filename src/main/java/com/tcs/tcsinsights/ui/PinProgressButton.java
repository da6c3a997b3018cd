/*
 * A CompoundButton that draws a filled circle and, over it, a pie slice whose angle is the share
 * of progress in max. The initial progress, max, pinned state and both colours come from the
 * PinProgressButton styleable attributes. The defaults are the resource colours and 0 of 100.
 * setProgress stores the value and invalidates, so the next onDraw redraws the slice.
 */
package com.tcs.tcsinsights.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.tcs.android.TCSInsightsAzure.R;

/**
 * Download progress shown as a circle filled by a pie of progress / max. Pinned is the checked
 * state.
 */
public class PinProgressButton extends CompoundButton {

	private int mMax = 100;
	private int mProgress = 0;
	private Paint mCirclePaint;
	private Paint mProgressPaint;
	private RectF mTempRectF = new RectF();

	public PinProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		int circleColor = getResources().getColor(
				R.color.pin_progress_default_circle_color);
		int progressColor = getResources().getColor(
				R.color.pin_progress_default_progress_color);
		boolean pinned = false;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PinProgressButton);
		try {
			pinned = a.getBoolean(R.styleable.PinProgressButton_pinned, pinned);
			mProgress = a.getInteger(R.styleable.PinProgressButton_progress,
					mProgress);
			mMax = a.getInteger(R.styleable.PinProgressButton_max, mMax);
			circleColor = a.getColor(R.styleable.PinProgressButton_circleColor,
					circleColor);
			progressColor = a.getColor(
					R.styleable.PinProgressButton_progressColor, progressColor);
		} catch (Exception e) {
		} finally {
			// Recycled in finally so the TypedArray is returned even when reading an attribute
			// throws; values read before the throw are kept.
			a.recycle();
		}
		setChecked(pinned);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(circleColor);

		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setColor(progressColor);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle uses the smaller padded side and is centred along the other. With a padded
		// area of 120 by 80, size is 80 and left is paddingLeft plus 20.
		float size = Math.min(width, height);
		float left = getPaddingLeft() + (width - size) / 2;
		float top = getPaddingTop() + (height - size) / 2;
		mTempRectF.set(left, top, left + size, top + size);

		// The oval is the background. The slice drawn over it sweeps 360 * progress / max in
		// integer arithmetic, so progress 25 of 100 gives 90 degrees and 1 of 3 gives 120.
		canvas.drawOval(mTempRectF, mCirclePaint);
		// The pie starts at twelve o'clock and grows clockwise.
		canvas.drawArc(mTempRectF, -90, 360 * mProgress / mMax, true,
				mProgressPaint);
	}
}
