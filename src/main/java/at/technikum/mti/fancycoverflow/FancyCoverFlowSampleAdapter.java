/*
 * Supplies the four theme pictures to a Gallery-based cover flow, with one ImageView per position
 * stretched to fill a fixed box. Every position after the first is darkened unless
 * CoverFlowActivity.purchaseITEM equals 1, and the flag is checked again each time a view is
 * bound.
 */
package at.technikum.mti.fancycoverflow;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selnelix.peekabooanimal.CoverFlowActivity;
import com.selnelix.peekabooanimal.R;

/**
 * The four themes of the cover flow, in the order of CoverFlowActivity's backgrounds. Theme 1 is
 * free; themes 2 to 4 are shown darkened while the full version is not bought.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlowSampleAdapter extends BaseAdapter {
	private final int[] images = { R.drawable.cat2_background_android, R.drawable.cat1_background_android,
			R.drawable.cat3_background_android, R.drawable.cat4_background_android };

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Integer getItem(int i) {
		return images[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View reuseableView, ViewGroup viewGroup) {
		ImageView imageView = reuseableView != null ? (ImageView) reuseableView : new ImageView(viewGroup.getContext());
		float density = viewGroup.getResources().getDisplayMetrics().density;
		// The size is scaled by screen density, so at a density of 2 the box is 640 by 360 pixels;
		// the int cast drops any fraction.
		imageView.setLayoutParams(new Gallery.LayoutParams((int) (320 * density), (int) (180 * density)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images[i]);
		if (i > 0 && CoverFlowActivity.purchaseITEM != 1) {
			imageView.setColorFilter(Color.argb(160, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			// Clearing matters because a recycled view may still carry the filter of a locked
			// position.
			imageView.clearColorFilter();
		}
		return imageView;
	}
}
