/*
 * Stand-in for the FancyCoverFlow cover-flow widget library, which no registry here serves.
 * Written from the app's calls: a horizontal Gallery of the adapter's items whose unselected items
 * are faded, scaled down and turned towards the centre.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	private final Camera camera = new Camera();
	private float unselectedAlpha = 1f;
	private float unselectedSaturation;
	private float unselectedScale = 1f;
	private int maxRotation;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = Integer.MAX_VALUE;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	/** Kept for the caller; items are drawn in their own colours. */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/** Where an unselected item shrinks towards: 0 its top, 1 its bottom. */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/** Distance from the centre within which items are transformed. */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		int offset = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
		if (child == getSelectedView() || Math.abs(offset) > actionDistance) {
			return true;
		}
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(unselectedAlpha);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(offset > 0 ? -maxRotation : maxRotation);
		camera.getMatrix(matrix);
		camera.restore();
		float px = child.getWidth() / 2f;
		float py = child.getHeight() * scaleDownGravity;
		matrix.preTranslate(-px, -py);
		matrix.postScale(unselectedScale, unselectedScale);
		matrix.postTranslate(px, py);
		return true;
	}
}
