/*
 * Shows four themes in a cover-flow carousel and opens MainScreenActivity with a mapKey for the
 * one tapped. The theme at position 0 is always open. The other three open only when purchaseITEM
 * is 1; otherwise a tap starts an in-app purchase through IabHelper, and its listener saves the
 * ownership flag in the "TEXT" preferences. The screen also starts looping background music in the
 * shared MainMenuActivity.soundPlayer. The "MusicStatus" preference records that the music is
 * playing, and onStop clears it unless the user left through back. Item listeners are attached 500
 * ms after each onResume.
 */
package com.selnelix.peekabooanimal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowSampleAdapter;

import com.selnelix.inApp.inapp.IabHelper;
import com.selnelix.inApp.inapp.IabResult;
import com.selnelix.inApp.inapp.Purchase;

import java.io.IOException;
import java.util.Locale;

public class CoverFlowActivity extends Activity {
	public static int sel_pos = 0;
	/**
	 * A value of 1 unlocks positions 1 to 3. It is static, is loaded from "PURCHASEITEM" in
	 * onCreate and is set by the purchase listener.
	 */
	public static int purchaseITEM = 0;
	public static int width;
	AssetManager assetManager;
	SharedPreferences sPrefs;
	Boolean musicStatus;
	FrameLayout mainLayout;
	FancyCoverFlowSampleAdapter adpter = new FancyCoverFlowSampleAdapter();
	Activity activity;
	/**
	 * Indexed directly by the selected carousel position, so positions 0 to 3 each have a blurred
	 * background here.
	 */
	Integer[] backgroundImagesList = {
			R.drawable.cat2_background_android_blur,
			R.drawable.cat1_background_android_blur,
			R.drawable.cat3_background_android_blur,
			R.drawable.cat4_background_android_blur };

	private AssetFileDescriptor assetFileDescriptor = null;
	BroadcastReceiver mReceiver;

	public IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		assetManager = getAssets();

		sPrefs = getSharedPreferences("TEXT", 0);
		// getInt throws if the key holds another type, and in that case the flag falls back to 0,
		// which means locked.
		try {
			purchaseITEM = sPrefs.getInt("PURCHASEITEM", 0);
		} catch (Exception e) {
			purchaseITEM = 0;
		}
		activity = this;
		SetUpInAppPurchage();
		mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		backButton = (Button) findViewById(R.id.backBtn);

		isfirst = true;

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Setting isScreen to 0 before finishing makes onStop skip stopping the music, so
				// it keeps playing on the screen returned to.
				isScreen = 0;
				finish();
			}
		});
	}

	/**
	 * Frees the shared player and nulls it, so that playSound or another screen can create a fresh
	 * one. Every exception is caught inside, so the declared throws never happens.
	 */
	private void killMediaPlayer() throws Exception {
		try {
			if (MainMenuActivity.soundPlayer != null) {
				try {
					MainMenuActivity.soundPlayer.release();
					MainMenuActivity.soundPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	Handler handler = new Handler();

	private void setupListeners(final FancyCoverFlow mCoverFlow) {
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// isclick blocks a second launch after a theme has been opened, until the delayed
				// reset in onResume.
				if (!isclick) {
					// A tap acts only on the item already selected in the centre; a tap on any
					// other item does nothing here apart from the adapter refresh.
					if (mCoverFlow.getSelectedItemPosition() == i) {
						if (i == 0) {
							mapKey = "theme1";
							Intent dash = new Intent(CoverFlowActivity.this,
									MainScreenActivity.class);
							dash.putExtra("mapKey", mapKey);
							startActivity(dash);
							isclick = true;
							// The music is stopped when moving to the theme screen.
							try {
								killMediaPlayer();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (i == 1) {

							// Example: a tap on the centred item at position 2 with purchaseITEM 0
							// starts the purchase; once the purchase is saved as 1, the same tap
							// opens "theme3".
							if (purchaseITEM == 1) {
								mapKey = "theme2";
								Intent dash1 = new Intent(CoverFlowActivity.this,
										MainScreenActivity.class);
								dash1.putExtra("mapKey",mapKey);
								startActivity(dash1);
								isclick = true;
								try {
									killMediaPlayer();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// The request code 0 and the payload "payload" are what
								// onActivityResult and the purchase listener later match against.
								mHelper.launchPurchaseFlow(activity, Utility.PURCHASEID,
										0, mPurchaseFinishedListener,"payload");
							}

						} 
						else if (i == 2) {

							if (purchaseITEM == 1) {
								mapKey = "theme3";
								Intent dash2 = new Intent(CoverFlowActivity.this,
										MainScreenActivity.class);
								dash2.putExtra("mapKey", mapKey);
								startActivity(dash2);
								isclick = true;
								try {
									killMediaPlayer();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}  else {
								mHelper.launchPurchaseFlow(activity, Utility.PURCHASEID,
										0, mPurchaseFinishedListener,"payload");
							}

						}
						else {

							if (purchaseITEM == 1) {
								mapKey = "theme4";
								Intent dash3 = new Intent(CoverFlowActivity.this,
										MainScreenActivity.class);
								dash3.putExtra("mapKey", mapKey);
								startActivity(dash3);
								isclick = true;
								try {
									killMediaPlayer();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								mHelper.launchPurchaseFlow(activity, Utility.PURCHASEID,
										0, mPurchaseFinishedListener,"payload");
							}

						}
					}
					adpter.notifyDataSetChanged();
				}
			}
		});

		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> aAdapter, View aView,
					int position, long id) {
				// Switches the blurred background as soon as the carousel selection changes,
				// before any tap.
				mainLayout.setBackgroundResource(backgroundImagesList[position]);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same as the back button: isScreen 0 keeps the music playing past onStop.
		isScreen = 0;
		finish();
	}

	FancyCoverFlow fancyCoverFlow;
	
	boolean isclick = false;
	
	boolean isfirst = false;
	
	int isScreen = 0;

	@Override
	protected void onResume() {
		super.onResume();
		sPrefs = getSharedPreferences("TEXT", MODE_PRIVATE);
		musicStatus = sPrefs.getBoolean("AppMusicStatus", true);
		fancyCoverFlow.setUnselectedAlpha(1.0f);
		fancyCoverFlow.setUnselectedSaturation(0.0f);
		fancyCoverFlow.setUnselectedScale(0.5f);
		// Spacing is -155 when Utility reports "S3" with a width over 1300 px, or "Nexus7". On all
		// other devices it is -95.
		if (Utility.Screen_height == "S3"
				&& Utility.Screen_width_ > 1300) {
			fancyCoverFlow.setSpacing(-155);
		} else if (Utility.Screen_height == "Nexus7") {
			fancyCoverFlow.setSpacing(-155);
		} else {
			fancyCoverFlow.setSpacing(-95);
		}
		fancyCoverFlow.setMaxRotation(20);
		fancyCoverFlow.setScaleDownGravity(0.2f);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

		fancyCoverFlow.setAdapter(adpter);
		isScreen = 1;
		// "MusicStatus" true means the music was started earlier and has not since been stopped by
		// onStop. A false value makes this resume start it.
		isOn = sPrefs.getBoolean("MusicStatus", false);
		// Attaching listeners after the delay means taps in the first 500 ms go nowhere on the
		// first resume. On a return they reach the old listener, whose isclick is still true,
		// until the reset.
		handler.postDelayed(new Runnable() {
			public void run() {
				isclick = false;
				setupListeners(fancyCoverFlow);
			}
		}, 500);
		try {
			// Clears the flag that IncomingCallReceiver raises on phone-state broadcasts.
			IncomingCallReceiver.phoneStateChanged = 0;
		} catch (Exception e) {
		}
		try {
			if (!isOn) {
				try {
					playSound();
				} catch (Exception e) {

				}
				// The flag is saved right after the start attempt, so later resumes do not start
				// the music again while it is playing. It is saved even if playSound failed.
				isOn = true;
				SharedPreferences.Editor editor = getSharedPreferences("TEXT", MODE_PRIVATE)
						.edit();
				editor.putBoolean("MusicStatus", isOn);
				editor.commit();

			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}



	Button backButton;

	@Override
	protected void onStop() {
		super.onStop();

		// isScreen is still 1 when the screen stops for any reason other than back, including a
		// move to MainScreenActivity. In that case the music is stopped and the flag cleared, so
		// the next onResume starts it again.
		if (isScreen == 1) {
			isOn = false;
			SharedPreferences.Editor editor = getSharedPreferences("TEXT", MODE_PRIVATE)
					.edit();
			editor.putBoolean("MusicStatus", isOn);
			editor.commit();
			try {
				killMediaPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}					}
	}

	Boolean isOn = false;

	/**
	 * Plays the asset named by the background_music string from the backgroundMusic folder in a
	 * loop, replacing any player already running. An IOException is printed and leaves no new
	 * player.
	 */
	private void playSound() {

		String backgroundMusicPath;
		try {
			killMediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundMusicPath = "backgroundMusic/"
				+ getResources().getString(R.string.background_music) + ".mp3";
		try {
			assetFileDescriptor = assetManager.openFd(backgroundMusicPath);

			if (assetFileDescriptor != null) {
				MainMenuActivity.soundPlayer = new MediaPlayer();

				// The asset lies inside the package file, so the start offset and length are
				// passed to select just its bytes.
				MainMenuActivity.soundPlayer.setDataSource(assetFileDescriptor
						.getFileDescriptor(), assetFileDescriptor
						.getStartOffset(), assetFileDescriptor.getLength());

				assetFileDescriptor.close();

				MainMenuActivity.soundPlayer.setLooping(true);
				MainMenuActivity.soundPlayer.prepare();
				// musicStatus comes from "AppMusicStatus" (default true). When it is off, the
				// player still runs but at volume zero.
				if (!musicStatus) {
					MainMenuActivity.soundPlayer.setVolume(0f, 0f);
				} else {
					MainMenuActivity.soundPlayer.setVolume(1f, 1f);
				}
				MainMenuActivity.soundPlayer.start();
			}
			MainMenuActivity.soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void updateTexts() {
	}

	private Locale myLocale;

	private String selectedlang;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext()
					.getResources()
					.updateConfiguration(newConfig,
							getBaseContext().getResources().getDisplayMetrics());
		}
	}

	public String mapKey = null;

	/**
	 * An empty code returns at once. Otherwise the code is saved under "Language" in
	 * "CommonPrefs", made the default locale and applied to this context's resources.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		updateTexts();
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * Runs after onActivityResult passes the purchase result to mHelper. It sets the same "TEXT"
	 * values in two cases: a real purchase, and a failure that says the item is already owned.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				Log.d("Error purchasing: ", result.toString());
				// A failure only counts as ownership when its message text matches this exact
				// string; any other failure only logs.
				if (result.mMessage.toString().equals(
						"Unable to buy item (response: 7:Item Already Owned)")) {
					SharedPreferences.Editor editor =
							CoverFlowActivity.this.getSharedPreferences("TEXT", 0).edit();
					editor.putInt("PURCHASEITEM", 1);
					editor.putBoolean("hasReviewedApp", true);
					editor.putInt("ReviewCount", 0);
					editor.commit();
					purchaseITEM = 1;
					adpter.notifyDataSetChanged();

				}
				return;
			} else if (purchase.getSku().equals(Utility.PURCHASEID)
					&& purchase.getDeveloperPayload().equals("payload")) {
				Log.d("purchased result : ", result.toString());
				Log.d("purchased purchase : ", purchase.toString());

				SharedPreferences.Editor editor = CoverFlowActivity.this
						.getSharedPreferences("TEXT", 0).edit();
				editor.putInt("PURCHASEITEM", 1);
				editor.putBoolean("hasReviewedApp", true);
				editor.putInt("ReviewCount", 0);
				editor.commit();

				purchaseITEM = 1;

				adpter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Builds the billing helper once per activity. A failed setup shows an alert that can be
	 * closed only with its Ok button, and a successful setup does nothing more.
	 */
	private void SetUpInAppPurchage() {
		mHelper = new IabHelper(CoverFlowActivity.this,
				Utility.base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("Problem setting up In-app Billing: ",
							result.toString());
					AlertDialog.Builder adb = new AlertDialog.Builder(
							CoverFlowActivity.this);

					adb.setTitle("Alert");

					adb.setMessage("Problem setting up In-app Billing.\nPlease try after sometime.");

					adb.setCancelable(false);

					adb.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}

							});
					adb.show();
				}

			}
		});
	}

	/**
	 * mHelper looks at the result first, completing a purchase and calling
	 * mPurchaseFinishedListener. Results it does not handle go to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", requestCode + "," + resultCode + "," + data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("onActivityResult handled by IABUtil.", "");
		}
	}

}
