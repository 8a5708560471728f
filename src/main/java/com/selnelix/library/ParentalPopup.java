/*
 * Shows a full-screen dialog that asks for three distinct random digits to be tapped in order on
 * ten ripple buttons, then reports the outcome through IParentalPopup with the int the caller
 * passed. showParentalControl builds the dialog, draws the code with the current digit
 * highlighted, and wires each button to TrackCodeSequence with its digit index. TrackCodeSequence
 * advances codeNoReached on each correct tap; on the last correct tap or any wrong tap it plays a
 * ripple from the tapped button, then a success or fail image, and after that the callback fires
 * and the dialog closes. Without play, success is reported at once.
 */
package com.selnelix.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class ParentalPopup {
	/**
	 * Number of digits in each code; it bounds the label loop in getSpannableString and the
	 * progress checks in TrackCodeSequence.
	 */
	private final int codeLength = 3;
	/**
	 * Index into codeSequence of the next digit to tap; once it reaches codeLength,
	 * TrackCodeSequence ignores further taps.
	 */
	private int codeNoReached = 0;
	/**
	 * The caller's chooser value, kept so every callback can hand it back.
	 */
	private int parentalCall;
	/**
	 * Digit labels from the numbers string array, indexed by the values in codeSequence, so the
	 * array needs at least ten entries.
	 */
	private String[] numbers;

	/**
	 * The current round's code: codeLength distinct values from 0 to 9, each matching one button's
	 * index.
	 */
	private ArrayList<Integer> codeSequence;
	/**
	 * Set by TrackCodeSequence and reset to false each time showParentalControl opens the dialog,
	 * so a new round never starts with the last round's outcome.
	 */
	private boolean retVal;
	
	/**
	 * Bound to the looper of the thread that constructs this object; it delays the final report
	 * after the finish animation.
	 */
	private Handler sHandler = new Handler();
	/**
	 * The current round's dialog, replaced by a new one each time showParentalControl runs with
	 * play true.
	 */
	private ParentDialog myDialog;
	private Context mContext;
	private IParentalPopup mCallback;

	/**
	 * The callback may be null; every report checks for that before calling it.
	 */
	public ParentalPopup(Context context, IParentalPopup callback) {
		mContext = context;
		mCallback = callback;
		retVal = false;
	}

	/**
	 * Wraps the whole input in a single foreground-color span; colorId is a color resource id
	 * resolved through the context.
	 */
	private static SpannableString formatString(Context context, String strInput, int colorId) {
		SpannableString spannableString = new SpannableString(strInput);
		spannableString.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						colorId)), 0, strInput.length(), 0);
		return spannableString;

	}

	/**
	 * Builds the code line from codeLength digit labels separated by two spaces, giving the label
	 * at index highlight_color and the others text_color. With codeSequence [4, 0, 7] and index 1,
	 * it shows the labels for 4, 0 and 7 with the label for 0 highlighted. An index of codeLength
	 * or more highlights nothing. numbers and codeSequence must already be set.
	 */
	private SpannableStringBuilder getSpannableString(int index) {
		SpannableStringBuilder  ssb = new SpannableStringBuilder();
		for (int i = 0; i < codeLength; i++) {
			if (i > 0)	
				ssb.append("  ");
			if (i == index) {
				ssb.append(formatString(mContext, numbers[codeSequence.get(i)], R.color.highlight_color));
			} else {
				ssb.append(formatString(mContext, numbers[codeSequence.get(i)], R.color.text_color));
				
			}
		}
		return ssb;
	}
	
	/**
	 * Passes play as false, so no dialog is shown and success is reported straight away.
	 */
	public void showParentalControl(int chooser) {
		showParentalControl(chooser, false);
	}
	
	/**
	 * With play true, opens a fresh dialog for a new round and wires its views; with play false,
	 * it only stores chooser and reports success.
	 */
	public void showParentalControl(int chooser, boolean play) {
		if (play) {
			parentalCall = chooser;
			// Resets progress and outcome so a reopened dialog starts at the first digit, unpassed.
			codeNoReached = 0;
			retVal = false;
			myDialog = new ParentDialog(mContext);
			myDialog.setContentView(R.layout.activity_parental_popup);
			myDialog.show();

			// randomize values;
			codeSequence = createRandomControlSequence(codeLength, 10);
			// A new code is drawn on every opening, and numbers is loaded before the first
			// getSpannableString call, which reads labels from it.
			final TextView tv_code = (TextView) myDialog.findViewById(R.id.tv_code);
			numbers = mContext.getResources().getStringArray(R.array.numbers);
			// Starting outcome
			tv_code.setText(getSpannableString(0));

			// The close button always reports failure, however far the round has gone.
			myDialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						mCallback.onParentFailed(parentalCall);
					}
					myDialog.dismiss();
				}
			});
			// A tap on the full-screen area ends the dialog with the current retVal, which is
			// false until this round's code has been entered.
			myDialog.findViewById(R.id.la_parent_full).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						if (retVal)
							mCallback.onParentSuccess(parentalCall);
						else
							mCallback.onParentFailed(parentalCall);
					}
					myDialog.dismiss();
				}
			});

			// These listeners do nothing, but setting them makes the views clickable, so they take
			// the taps that land on them.
			myDialog.findViewById(R.id.la_parent_null).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			myDialog.findViewById(R.id.ripple_top).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			
			final ImageView iv_one = (ImageView) myDialog.findViewById(R.id.iv_one);
			final ImageView iv_two = (ImageView) myDialog.findViewById(R.id.iv_two);
			final ImageView iv_three = (ImageView) myDialog.findViewById(R.id.iv_three);
			final ImageView iv_four = (ImageView) myDialog.findViewById(R.id.iv_four);
			final ImageView iv_five = (ImageView) myDialog.findViewById(R.id.iv_five);
			final ImageView iv_six = (ImageView) myDialog.findViewById(R.id.iv_six);
			final ImageView iv_seven = (ImageView) myDialog.findViewById(R.id.iv_seven);
			final ImageView iv_eight = (ImageView) myDialog.findViewById(R.id.iv_eight);
			final ImageView iv_nine = (ImageView) myDialog.findViewById(R.id.iv_nine);
			final ImageView iv_ten = (ImageView) myDialog.findViewById(R.id.iv_ten);			
			
			// Labels recoloured by each button's ripple and long-press listeners.
			final TextView txtView1 = (TextView) myDialog.findViewById(R.id.tv_one);
			final TextView txtView2 = (TextView) myDialog.findViewById(R.id.tv_two);
			final TextView txtView3 = (TextView) myDialog.findViewById(R.id.tv_three);
			final TextView txtView4 = (TextView) myDialog.findViewById(R.id.tv_four);
			final TextView txtView5 = (TextView) myDialog.findViewById(R.id.tv_five);
			final TextView txtView6 = (TextView) myDialog.findViewById(R.id.tv_six);
			final TextView txtView7 = (TextView) myDialog.findViewById(R.id.tv_seven);
			final TextView txtView8 = (TextView) myDialog.findViewById(R.id.tv_eight);
			final TextView txtView9 = (TextView) myDialog.findViewById(R.id.tv_nine);
			final TextView txtView10 = (TextView) myDialog.findViewById(R.id.tv_ten);

			// Each of the ten buttons is wired the same way. A click calls TrackCodeSequence with
			// the button's zero-based index, and that index is the digit value compared against
			// codeSequence. Its ripple and long-press listeners switch the label between
			// topbar_bgcolor and bottombar_bgcolor.
			final RippleView rippleView1 = (RippleView) myDialog.findViewById(R.id.ripple_one);
			rippleView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(0, v);
				}
			});

			rippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					// Restores the normal colour after the ripple only when getNowPressing is
					// false, which leaves a press that is still held to the long-press onComplete.
					if (!rippleView.getNowPressing()) {
						txtView1.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView1.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView1.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					// While a long press is in progress, the label shows bottombar_bgcolor.
					txtView1.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			// ripple_two maps to index 1; the same wiring as rippleView1 continues through index
			// 9.
			final RippleView rippleView2 = (RippleView) myDialog.findViewById(R.id.ripple_two);
			rippleView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(1, v);
				}
			});

			rippleView2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView2.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView2.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView2.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView2.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			final RippleView rippleView3 = (RippleView) myDialog.findViewById(R.id.ripple_three);
			rippleView3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(2, v);
				}
			});

			rippleView3.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView3.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView3.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView3.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView3.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			final RippleView rippleView4 = (RippleView) myDialog.findViewById(R.id.ripple_four);
			rippleView4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(3, v);
				}
			});

			rippleView4.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView4.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView4.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView4.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView4.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			final RippleView rippleView5 = (RippleView) myDialog.findViewById(R.id.ripple_five);
			rippleView5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(4, v);
				}
			});

			rippleView5.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView5.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView5.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView5.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView5.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			final RippleView rippleView6 = (RippleView) myDialog.findViewById(R.id.ripple_six);
			rippleView6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(5, v);
				}
			});

			rippleView6.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView6.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView6.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView6.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView6.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			final RippleView rippleView7 = (RippleView) myDialog.findViewById(R.id.ripple_seven);
			rippleView7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(6, v);
				}
			});

			rippleView7.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView7.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView7.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView7.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView7.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			final RippleView rippleView8 = (RippleView) myDialog.findViewById(R.id.ripple_eight);
			rippleView8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(7, v);
				}
			});

			rippleView8.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView8.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView8.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView8.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView8.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			final RippleView rippleView9 = (RippleView) myDialog.findViewById(R.id.ripple_nine);
			rippleView9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(8, v);
				}
			});

			rippleView9.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView9.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView9.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView9.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView9.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
			// ripple_ten maps to index 9, so the button indices cover exactly the 0 to 9 range
			// that createRandomControlSequence draws from.
			final RippleView rippleView10 = (RippleView) myDialog.findViewById(R.id.ripple_ten);
			rippleView10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackCodeSequence(9, v);
				}
			});

			rippleView10.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					if (!rippleView.getNowPressing()) {
						txtView10.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
					}
				}
			});
			rippleView10.setOnLongClickListener(new RippleView.OnLongClickListener() {
				@Override
				public void onComplete() {
					txtView10.setTextColor(mContext.getResources().getColor(R.color.topbar_bgcolor));
				}

				@Override
				public void onStart() {
					txtView10.setTextColor(mContext.getResources().getColor(R.color.bottombar_bgcolor));
				}
			});
			
		} else {
			// With no dialog, chooser is stored and success is reported; retVal, codeNoReached and
			// myDialog keep their earlier values.
			parentalCall = chooser;
			if (mCallback != null) {
				mCallback.onParentSuccess(parentalCall);
			}
		}
	}

	/**
	 * Handles one digit tap, given the button's index id1 and its view v. A match advances
	 * codeNoReached; on the last digit it sets retVal true and starts the success animation. A
	 * mismatch sets retVal false and starts the fail animation. Either way, the top view ripples
	 * out from the tap point, its completion animates the finish image, and 500 ms after that
	 * completes the callback reports retVal and the dialog closes.
	 */
	private void TrackCodeSequence(int id1, View v) {
		if (codeNoReached < codeLength) {

			// Both ripple views are reconfigured on every tap, a correct non-final one included,
			// so whichever tap ends the round finds them set up.
			final RippleView topView = (RippleView) myDialog.findViewById(R.id.ripple_top);
			topView.setIsMax(true);
			topView.setLastRestore(true);
			topView.setTouchEvent(false);
			int radius = mContext.getResources().getDimensionPixelSize(R.dimen.parent_corner_radius);
			topView.setCornerRadius(radius);

			final RippleView finishView = (RippleView) myDialog.findViewById(R.id.ripple_finish);
			finishView.setIsMax(false);
			finishView.setLastRestore(true);
			finishView.setTouchEvent(false);
			// Runs once the finish image animation completes and posts the report 500 ms later;
			// retVal is read when the runnable runs, not when it is posted.
			finishView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
					sHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (mCallback != null) {
								if (retVal) {
									mCallback.onParentSuccess(parentalCall);
								} else {
									mCallback.onParentFailed(parentalCall);
								}
							}
							myDialog.dismiss();
						}
					}, 500);
				}
			});

			TextView tv_code = (TextView) myDialog.findViewById(R.id.tv_code);
			// Check if sequence was correctly selected first		
			if (id1 == codeSequence.get(codeNoReached)) {
				// Example: with codeSequence [4, 0, 7], tapping indices 4 and then 0 moves
				// codeNoReached to 2 and highlights the third label; tapping 7 next brings it to 3
				// and ends the round with success.
				codeNoReached++;
				if (codeNoReached >= codeLength) {
					// The success image is set and animated on the finish view only after the top
					// ripple has completed.
					topView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
						@Override
						public void onComplete(RippleView rippleView) {
							finishView.setRippleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.success));
							finishView.animStart();
						}
					});
					
					topView.setVisibility(View.VISIBLE);
					int []location = new int[2];
					int []locationParent = new int[2];
					topView.getLocationInWindow(locationParent);
					v.getLocationInWindow(location);
					// The ripple centre is the tapped button's centre in the top view's
					// coordinates: the button's window position, minus the top view's window
					// position, plus half the button's measured size. For a button at window x 300
					// with width 100 and a top view at x 20, the x centre is 300 - 20 + 50 = 330.
					topView.animateRipple(location[0] - locationParent[0] + v.getMeasuredWidth() / 2, location[1] - locationParent[1] + v.getMeasuredHeight() / 2);
					// Set after the animation starts but read only by the delayed runnable, which
					// therefore reports success.
					retVal = true;
				} else {
					// Moves the highlight on to the next digit to tap.
					tv_code.setText(getSpannableString(codeNoReached));
				}
			} else {
				// A wrong digit at any position starts the fail sequence and leaves codeNoReached
				// unchanged.
				topView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						finishView.setRippleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fail));
						finishView.animStart();
					}
				});
				
				topView.setVisibility(View.VISIBLE);
				int []location = new int[2];
				int []locationParent = new int[2];
				topView.getLocationInWindow(locationParent);
				v.getLocationInWindow(location);
				topView.animateRipple(location[0] - locationParent[0] + v.getMeasuredWidth() / 2, location[1] - locationParent[1] + v.getMeasuredHeight() / 2);
				// Read later by the finish runnable, which then reports failure.
				retVal = false;
			}
		}
	}
	
	/**
	 * Draws distinct values from 0 to noValuesAvailable - 1 by rejection: a repeated value is
	 * discarded and drawn again, so the order is random and no value appears twice.
	 * noValuesReturned must not exceed noValuesAvailable, otherwise the loop cannot finish.
	 */
	private static ArrayList<Integer> createRandomControlSequence(int noValuesReturned, int noValuesAvailable)
	{
		ArrayList<Integer> output = new ArrayList<>(noValuesReturned);

		Random rand = new Random();
		int counter = 0;
		while (counter < noValuesReturned) {
			int temp = rand.nextInt(noValuesAvailable);
			if (!output.contains(temp)) {
				output.add(temp);
				counter++;
			}
		}
		return output;
	}
	
	/**
	 * Loads a drawable resource and sets it as v's background, using Context.getDrawable from
	 * Lollipop and setBackground from Jelly Bean, with the older calls below those levels.
	 */
	private void setDrawableBackground(Context context, View v, int drawable) {
		Drawable myDrawable;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			myDrawable = context.getDrawable(drawable);
		}else{
			myDrawable = context.getResources().getDrawable(drawable);
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(myDrawable);
		} else {
			v.setBackground(myDrawable);
		}
	}
	
	/**
	 * A Dialog in the BaseDialogTheme style whose window is stretched to match the parent in both
	 * directions, giving the full-screen popup.
	 */
	private class ParentDialog extends Dialog {
		public ParentDialog(Context context) {
			super(context, R.style.BaseDialogTheme);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
}
