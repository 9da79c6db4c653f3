package com.renlerio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renlerio.utils.ResourceHelper;

/**
 * A level's award image (drawable level_award_&lt;stage&gt;) drawn grey, with the share given by
 * setProgress drawn over it in colour from the bottom up.
 */
public class ClippedRewardView extends View {
	private final Paint greyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint colourPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect bounds = new Rect();
	private Bitmap award;
	private float progress;

	public ClippedRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		greyPaint.setColorFilter(new ColorMatrixColorFilter(grey));
	}

	/** Shows level_award_&lt;stage&gt;; a stage with no such image shows nothing. */
	public void setRewardLevel(int stage) {
		int id = ResourceHelper.getDrawableId(getContext(), "level_award_" + stage);
		// decodeResource answers null for an id that names no image.
		award = BitmapFactory.decodeResource(getResources(), id);
		invalidate();
	}

	/** The coloured share of the image: 0 all grey, 1 all in colour. */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (award == null) {
			return;
		}
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.drawBitmap(award, null, bounds, greyPaint);
		canvas.save();
		canvas.clipRect(bounds.left, bounds.bottom - bounds.height() * progress, bounds.right, bounds.bottom);
		canvas.drawBitmap(award, null, bounds, colourPaint);
		canvas.restore();
	}
}
