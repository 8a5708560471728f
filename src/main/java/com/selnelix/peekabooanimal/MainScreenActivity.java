/*
 * Runs one peekaboo round for a theme chosen by the "mapKey" intent extra. onCreate loads that
 * theme's images and asset names, plays the current animal's sound and starts a peek animation;
 * the end of secAnIm re-arms that sound-and-peek replay while isPeekRepeating stays true. A tap
 * while the name is hidden zooms in on the animal and starts setAnimalImageAnimation, whose frame
 * toggle plays the sound; that sound's completion plays the voice, shows the name and advances
 * selectedID. A tap while the name is visible zooms back out and restarts the peek loop for the
 * next animal. The "ActvityStop" preference decides whether newly created players start muted, and
 * leaving takes two back presses within the 5-second window that StartTimer opens.
 */
package com.selnelix.peekabooanimal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainScreenActivity extends Activity{
	
	/**
	 * Used by AnimalSound and playAnimalsVoice to open mp3 files under "sound/" and
	 * "voice-<lang>/".
	 */
	AssetManager assetManager;
	/**
	 * Reused for each asset that is opened, and closed as soon as the player has taken its data
	 * source.
	 */
	private AssetFileDescriptor assetFileDescriptor = null; 
	/**
	 * One player for the animal sound and one for the spoken voice; killMediaPlayer releases both
	 * before either method builds a new one.
	 */
	MediaPlayer soundPlayer,voiceplayer;
	/**
	 * Index into every active animal array. The voice completion listener advances it, and a
	 * background tap wraps it back to 0 once it passes soundArry's last index.
	 */
	private int selectedID = 0;
	/**
	 * Counts frame swaps in frameToggle: its parity picks the frame, and 0 means the animal sound
	 * has not yet been scheduled for this reveal.
	 */
	int frameCount = 0;
	/**
	 * firstmediaTime holds the 8000 ms peek replay and animalmediaTime1 the 1300 ms zoom-out
	 * replay; each is replaced by a fresh Timer when rescheduled.
	 */
	Timer mediaTime,animalmediaTime,animalmediaTime1,firstmediaTime;
	/**
	 * True only while the peek loop may replay; every tap, exit and last-animal teardown sets it
	 * false before cancelling timers.
	 */
	boolean isPeekRepeating = false;
	Animation firstAnim,scaleOut,secAnIm,alphaAnim,scaleAnimation,slideleftin,slideleftout,sliderightin,sliderightout,zoomIn,zoomOut;
	Boolean isOn = false ;
	/**
	 * Built on the thread that creates the activity, so every runnable posted here runs on the UI
	 * thread alongside the view code.
	 */
	Handler handler = new Handler();

	LinearLayout imgLayout1,imgLayout2,secLayout;
	FrameLayout mainBackgroud,objFrame;
	ImageView objImg1,objImg2,animalImage;
    TextView nameText,langTextview,backTextView;
	Button backBtn;
	/**
	 * Created by setAnimalImageAnimation; the runnable reposts itself, so removeCallbacks is the
	 * only way it stops.
	 */
	Runnable frameToggle;
	/**
	 * timer is reassigned for each 800 ms sound task and each 100 ms name task, so a cancel
	 * reaches only the newest of them.
	 */
	Timer t,timer;
	LinearLayout mainBg;
	
	/**
	 * Theme key from the launching intent; getThemeData matches it case-insensitively against
	 * "theme1" to "theme4".
	 */
	String mapKey = null;
	/**
	 * Caches each theme's arrays as a DataObject under its key; getThemeData reads the active
	 * arrays back out of it.
	 */
	Map<String,DataObject> hashMap = new HashMap<String, DataObject>();
	/**
	 * Set just before the sound that frameToggle schedules, so only that sound's completion goes
	 * on to the voice; sounds from the peek loop leave it false and stop there.
	 */
	Boolean isAnimationSound = false;
	/**
	 * The "TEXT" preferences supply the voice language (default "en") and the repeat setting
	 * (default "isOn").
	 */
	SharedPreferences sPrefs;
	/**
	 * When this is "isOff" (any case), the activity finishes after the last animal's voice instead
	 * of waiting for another tap.
	 */
	String selectedlang,isrepeatAnimal;
	private Locale myLocale;
	private boolean isFirstTime;
	
	// img Array	
	Integer[] backgroundArry = { R.drawable.cat2_background_android, R.drawable.cat1_background_android,
								 R.drawable.cat3_background_android, R.drawable.cat4_background_android };
	
	/**
	 * Like backgroundArry, these are indexed 0 to 3 for theme1 to theme4 in getThemeData.
	 */
	Integer[] objct1Arry = { R.drawable.cat2_obj1, R.drawable.cat1_obj1,
				 			 R.drawable.cat3_obj1, R.drawable.cat4_obj1 };
	
	Integer[] objct2Arry = { R.drawable.cat2_obj2, R.drawable.cat1_obj2,
				 			 R.drawable.cat3_obj2, R.drawable.cat4_obj2 };
	
	/**
	 * Active arrays read during play. They hold seven nulls until getThemeData copies the theme's
	 * arrays in; animalArry1 holds the first frame of each animal and animalArry2 the second.
	 */
	Integer[] animalArry1 = new Integer[7];
	
	Integer[] animalArry2 = new Integer[7];
	
	/**
	 * Asset base names for the animal sounds; its length sets the wrap point for selectedID.
	 */
	String[] soundArry = new String[7];
	
	String[] voiceArry = new String[7];
	
	String[] NameArry = new String[7];
		
	/**
	 * True means the next back press only shows the hint and opens the 5-second window; false,
	 * during that window, means back exits.
	 */
	boolean isclick = true;
	/**
	 * Marks a deliberate exit. onStop then skips its own "ActvityStop" write, and onResume clears
	 * the flag again.
	 */
	boolean isGo = false;	
	Boolean musicStatus;	
	/**
	 * 1 after onResume and 0 after a stop or exit; it is saved as "ActvityStop", and each new
	 * player reads that value to choose full volume or mute.
	 */
	private long activityState = 1L;
	/**
	 * Staging arrays that getThemeData fills for the chosen theme before storing them in a
	 * DataObject.
	 */
	Integer[] animalArray1 = new Integer[7];
	
	Integer[] animalArray2 = new Integer[7];
	
	String[] soundArray = new String[7];
	
	String[] voiceArray = new String[7];
	
	String[] NameArray = new String[7];
	
	/**
	 * Guards the two delayed intro runnables. The first tap clears it, so any intro step still
	 * pending does nothing.
	 */
	private boolean firsttimeSoundAnimation = true;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen); 
		assetManager = this.getAssets();
		
		// Must run before getThemeData, which sets backgrounds on mainBg, objImg1 and objImg2.
		initID();
		
		// The launching intent must carry this extra, because getThemeData calls equalsIgnoreCase
		// on mapKey.
		mapKey = getIntent().getExtras().getString("mapKey");			

        sPrefs = getSharedPreferences("TEXT", MODE_PRIVATE);
        
        selectedlang = sPrefs.getString("selectedLang", "en");
		isrepeatAnimal = sPrefs.getString("isrepeat", "isOn");
		
		// If the stored value cannot be read as a boolean, the code falls back to treating this as
		// a first run.
		try {
			
			isFirstTime = sPrefs.getBoolean("isfirstTime", true);
			
		} catch (Exception e) {
			
			isFirstTime = true;
		}
		
		// On a first run, theme data loads under the current locale. Otherwise changeLang applies
		// the saved language first and then calls getThemeData itself, so the name arrays come
		// from localized resources.
		if (isFirstTime)
			
			getThemeData();		
		
		else
			
			changeLang(selectedlang);
			
		mainBackgroud.setFocusable(false);
		mainBackgroud.setClickable(false);
		backBtn.setVisibility(View.VISIBLE);

		
		// Picks the name-text shadow style by the Utility.Screen_height label; any value other
		// than the three listed gets TextShadow_tenable1.
		if(Utility.Screen_height == "Nexus7")
			nameText.setTextAppearance(getApplicationContext(), R.style.TextShadow_enable2);
		else if(Utility.Screen_height == "S2")
			nameText.setShadowLayer(10, -2, 2, Color.BLACK);
		else if(Utility.Screen_height == "S3")
			nameText.setTextAppearance(getApplicationContext(), R.style.TextShadow_enable1);
		else
			nameText.setTextAppearance(getApplicationContext(), R.style.TextShadow_tenable1);			
		
		// One asset font is shared by the animal name and the back hint.
		Typeface mFace_b = Typeface.createFromAsset(getAssets(),"fonts/BradBunR.ttf");
		
		nameText.setTypeface(mFace_b);
		backTextView.setTypeface(mFace_b);
		
		// Each animation is loaded once and reused. The listeners attached later to secAnIm and
		// zoomIn therefore fire on every start, not only the first one.
		firstAnim = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
		secAnIm = AnimationUtils.loadAnimation(this, R.anim.img_sec);
		alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		scaleAnimation= AnimationUtils.loadAnimation(this, R.anim.scalein);
		scaleOut = AnimationUtils.loadAnimation(this, R.anim.alpha);
		slideleftin = AnimationUtils.loadAnimation(this, R.anim.translatein);
		slideleftout = AnimationUtils.loadAnimation(this, R.anim.translateout);
		sliderightin = AnimationUtils.loadAnimation(this, R.anim.slideoutcurrenttoleft);
		zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		sliderightout = AnimationUtils.loadAnimation(this, R.anim.slideroutcurrenttoright);
		
		backTextView.setVisibility(View.GONE);
		mainBackgroud.setClickable(false);
		mainBackgroud.setFocusable(false);
		
		// Intro timing: the first animal's sound starts at 1000 ms and the peek animation at 1250
		// ms, 250 ms later.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				if(firsttimeSoundAnimation){
					
					AnimalSound();				
					
				}
				
			}
		}, 1000);	
			
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if(firsttimeSoundAnimation){
										
					imgLayout1.startAnimation(firstAnim);
					imgLayout2.startAnimation(secAnIm);
					// isPeekRepeating lets the secAnIm end listener keep repeating the sound and animation.
					isPeekRepeating = true;
				}
				
			}
		}, 1250);

		
		// Follows the same two-press rule as onBackPressed.
		backBtn.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					// Each cancel is wrapped in its own try because a Timer field stays null until
					// its first schedule, and one failure must not skip the remaining cleanup.
					if (!isclick) {

						try {
							killMediaPlayer();
						} catch (Exception e) {
							
						}

						try {
							
							timer.cancel();
						} catch (Exception e) {

						}

						handler.removeCallbacks(frameToggle);

						try {
							animalImage.clearAnimation();
						} catch (Exception e) {
							
						}

						try {
							imgLayout2.clearAnimation();
						} catch (Exception e) {
							
						}

						try {
							
							animalmediaTime1.cancel();
						} catch (Exception e) {
							
						}
						isPeekRepeating = false;

						try {
							timer.cancel();
						} catch (Exception e) {
							
						}

						try {
							mediaTime.cancel();
						} catch (Exception e) {
							
						}

						try {
							animalmediaTime.cancel();
						} catch (Exception e) {
							
						}

						try {
							
							firstmediaTime.cancel();
						} catch (Exception e) {
							
						}

						try {
							firstAnim.cancel();
						} catch (Exception e) {
							
						}

						try {
							secAnIm.cancel();
						} catch (Exception e) {
							
						}

						try {
							scaleAnimation.cancel();
						} catch (Exception e) {
							
						}

						try {
							slideleftin.cancel();
						} catch (Exception e) {
							
						}

						try {
							slideleftout.cancel();
						} catch (Exception e) {
							
						}

						try {
							handler.removeCallbacks(frameToggle);
						} catch (Exception e) {
							
						}

						backTextView.setVisibility(View.GONE);
						// Saving state 0 with isGo true means onStop leaves this value alone, and
						// players see the stopped state if any callback is still in flight.
						activityState = 0;
						isGo = true;
						SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
						editor.putLong("ActvityStop", activityState);
						editor.putBoolean("Actvity", isGo);
						editor.commit();

						finish();
						// finish does not tear views down at once, so mainBg can still be walked
						// to drop drawable callbacks.
						unbindDrawables(findViewById(R.id.mainBg));
						System.gc();

					} else {

						// First press: shows the hint and opens the window in which a second press
						// exits.
						backTextView.setVisibility(View.VISIBLE);
						StartTimer();

					}
					
				}
			});
		
		mainBackgroud.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// From the first tap on, the intro runnables no longer start sound or
						// animation.
						firsttimeSoundAnimation = false;

						
						// Example: with seven sounds, the seventh voice moves selectedID to 7, and
						// the next tap resets it to 0.
						if(selectedID > soundArry.length -1)
							selectedID = 0;
						
						// A hidden name means the animal is still hidden behind the objects, so
						// this branch reveals it.
						if(nameText.getVisibility() == View.INVISIBLE)
						{
								// Stops the current sound and the peek loop before the reveal so
								// no queued replay starts over it.
								try {
									
									killMediaPlayer();
								} catch (Exception e1) {
								
									e1.printStackTrace();
								}
	
	
								try {
									imgLayout1.clearAnimation();
								} catch (Exception e) {
									
								}
								
								try {
									
									firstmediaTime.cancel();
								} catch (Exception e) {
									
								}
								
								try {
									imgLayout2.clearAnimation();
								} catch (Exception e) {
									
								}
								
								try {
									animalmediaTime1.cancel();
								} catch (Exception e) {	
									
								}
								isPeekRepeating = false;
								
								try {
									firstmediaTime.cancel();
								} catch (Exception e) {
									
								}
								
								
								try {
									scaleAnimation.cancel();
								} catch (Exception e) {									
									
								}
								
	
								// The objects slide aside, the animal appears on its first frame
								// with a fade, and the background zooms in.
								objImg2.startAnimation(sliderightout);
								objImg1.startAnimation(sliderightin);
								backTextView.setVisibility(View.GONE);
								animalImage.setBackgroundResource(animalArry1[selectedID]);
								animalImage.startAnimation(scaleOut);
								animalImage.setVisibility(View.VISIBLE);
								mainBg.startAnimation(zoomIn);
								
								// Taps stay off until the voice completion listener turns them
								// back on, so the reveal cannot restart mid-sequence.
								mainBackgroud.setClickable(false);
								mainBackgroud.setFocusable(false);
								
								// Each reveal sets a fresh listener on the shared zoomIn. When the
								// zoom ends, it hides the peek layers and starts the frame toggle,
								// which leads to the sound and then the voice.
								zoomIn.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
	
										imgLayout1.setVisibility(View.GONE);
										imgLayout2.setVisibility(View.GONE);
										objFrame.setVisibility(View.GONE);
										
										setAnimalImageAnimation();
										
									}
								});	
								
						}
						else if(nameText.getVisibility() == View.VISIBLE){
								
								backBtn.setVisibility(View.VISIBLE);
								// Taps come back only in the 450 ms runnable below, after the peek
								// loop restarts.
								mainBackgroud.setClickable(false);

								try {
									killMediaPlayer();
								} catch (Exception e) {
									
									e.printStackTrace();
								}
								
								try {
									animalmediaTime.cancel();
								} catch (Exception e) {
									
								}
								
								try {					
									timer.cancel();
								} catch (Exception e) {
									
								}
								
								try {
									firstmediaTime.cancel();
								} catch (Exception e) {
									
								}
								
								try {					
									t.cancel();
								} catch (Exception e) {
									
								}
								
								try {
									mediaTime.cancel();
								} catch (Exception e) {
									
								}
								
								try {
									imgLayout2.clearAnimation();
								} catch (Exception e) {
									
								}
								
								try {
									animalmediaTime1.cancel();
								} catch (Exception e) {
									
								}
								
								isPeekRepeating = false;
								mainBackgroud.setFocusable(false);
								// Puts the peek scene back: hides the name and shows the layouts
								// that the zoom-in listener hid.
								nameText.setVisibility(View.INVISIBLE);
								secLayout.setVisibility(View.VISIBLE);						
								imgLayout1.setVisibility(View.VISIBLE);
								imgLayout2.setVisibility(View.VISIBLE);
								objFrame.setVisibility(View.VISIBLE);
								
								objImg2.startAnimation(slideleftout);
								objImg1.startAnimation(slideleftin);
									
								try {	
									
									// Zooms out and shrinks the animal. At 1300 ms the task hides
									// the animal and plays the next sound, and 450 ms after that
									// it re-enables taps and restarts the peek animations.
									mainBg.startAnimation(zoomOut);
									animalImage.startAnimation(scaleAnimation);
									
									TimerTask mediaPlayerTask1 = new TimerTask() {
										
										public void run() {
											
											runOnUiThread(new Runnable() {
								        			
												@Override
										    	public void run() {
													
													try {
													
									        		    animalImage.setVisibility(View.GONE);	        		    						
									        		
									        		    AnimalSound();
									        		
									        		    handler.postDelayed(new Runnable() {
															
															@Override
															public void run() {
																
																mainBackgroud.setClickable(true);
																mainBackgroud.setFocusable(true);														
																imgLayout1.startAnimation(firstAnim);
												    			imgLayout2.startAnimation(secAnIm);
												    			isPeekRepeating = true;
																
															}
														}, 450);
													
													} catch (Exception e) {
									        			
													}
												
											  }
								        	});
										} 	
								        		
							         };
								 						         
							         // A new Timer each time; the previous animalmediaTime1 was
							         // cancelled above.
							         animalmediaTime1 = new Timer();
							         animalmediaTime1.schedule(mediaPlayerTask1, 1300);							         
								
								} catch (Exception e) {
										
								}
						}
					}
				});
			
		// Each end of secAnIm schedules a replay of the current sound plus the peek animation 8000
		// ms later. This keeps the hidden-animal hint repeating while isPeekRepeating stays true.
		secAnIm.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
	
						// The Timer runs on its own thread, so the work is handed to the UI thread
						// before it touches views or players.
						TimerTask mediaPlayerTask1 = new TimerTask() {
	 						
							public void run() {
								
								runOnUiThread(new Runnable() {
						        			
									@Override
							    	public void run() {
									
										try{
														        		    
							        		try {								
									    		
												mediaTime.cancel();
												
											} catch (Exception e) {
												
											}
										
							        		try {
										    								    				    							    			
								    			// isPeekRepeating is cleared whenever a tap or an exit
								    			// cancels the loop, so a timer already queued does
								    			// nothing.
								    			if(isPeekRepeating)
								    			{
									    			AnimalSound();
									    			
									    			// The sound starts first and the peek animations
									    			// follow 500 ms later.
									    			handler.postDelayed(new Runnable() {
														
														@Override
														public void run() {
															
																													
																	imgLayout1.startAnimation(firstAnim);
																	// Restarting secAnIm is what closes the loop,
																	// because its end calls this listener again.
																	imgLayout2.startAnimation(secAnIm);																
																
														}
													}, 500);
													
								    			}
										
							        		} catch (Exception e) {
									    		
											}					
									
								    		}catch (Exception e) {
								    				        		
								    		}
									  }
						        	});
								} 	
						        		
					         };
						 						         
					         // Ends the last cycle's Timer before firstmediaTime takes a new one, so
					         // idle Timer threads do not pile up.
					         if (firstmediaTime != null)
					        	 firstmediaTime.cancel();
					         // Example: secAnIm ends, and 8000 ms later the sound plays; 500 ms
					         // after that secAnIm starts again.
					         firstmediaTime = new Timer();
					         firstmediaTime.schedule(mediaPlayerTask1, 8000);
				}
			});		
	}
	
	// below method is use for change from one languae to another
		public void changeLang(String lang) {
			if (lang.equalsIgnoreCase(""))
				return;
			// Builds a Locale from the code, stores it and makes it the default. It then pushes
			// the locale into the base context's resources, so the getStringArray calls in
			// getThemeData read localized arrays. myLocale is also kept for
			// onConfigurationChanged.
			myLocale = new Locale(lang);
			saveLocale(lang);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());

			// Reloads the theme data so the names follow the new locale.
			getThemeData();
		}

		/**
		 * Writes the code under "Language" in the "CommonPrefs" file, which differs from the
		 * "TEXT" file that onCreate reads; commit writes synchronously.
		 */
		public void saveLocale(String lang) {
			String langPref = "Language";
			SharedPreferences prefs = getSharedPreferences("CommonPrefs",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(langPref, lang);
			editor.commit();
		}

	/**
	 * Maps theme1 to theme4 onto indexes 0 to 3 of the background and object arrays and onto each
	 * theme's drawables and string arrays. If the key matches none of them, no branch runs and the
	 * staging arrays keep their previous contents.
	 */
	private void getThemeData(){
		
		if(mapKey.equalsIgnoreCase("theme1")){						
			
			mainBg.setBackgroundResource(backgroundArry[0]);
			objImg1.setBackgroundResource(objct1Arry[0]);
			objImg2.setBackgroundResource(objct2Arry[0]);
						
			animalArray1 = new Integer[]{
					R.drawable.cat2_animal1_anim1,R.drawable.cat2_animal2_anim1,R.drawable.cat2_animal3_anim1,
					R.drawable.cat2_animal4_anim1,R.drawable.cat2_animal5_anim1,R.drawable.cat2_animal6_anim1,
					R.drawable.cat2_animal7_anim1
				};
		
			animalArray2 = new Integer[]{
					R.drawable.cat2_animal1_anim2,R.drawable.cat2_animal2_anim2,R.drawable.cat2_animal3_anim2,
					R.drawable.cat2_animal4_anim2,R.drawable.cat2_animal5_anim2,R.drawable.cat2_animal6_anim2,
					R.drawable.cat2_animal7_anim2
				};
			
			soundArray = getResources().getStringArray(R.array.animal_sound_first_theme);
			voiceArray = getResources().getStringArray(R.array.animal_voice_first_theme);
			NameArray = getResources().getStringArray(R.array.animal_name_first_theme);
				
		}else if(mapKey.equalsIgnoreCase("theme2")){
			
			mainBg.setBackgroundResource(backgroundArry[1]);
			objImg1.setBackgroundResource(objct1Arry[1]);
			objImg2.setBackgroundResource(objct2Arry[1]);
			
			// animal img
	        animalArray1 = new Integer[] {
					R.drawable.cat1_animal_cat1,R.drawable.cat1_animal_cow1,R.drawable.cat1_animal_dog1,
					R.drawable.cat1_animal_hen1,R.drawable.cat1_animal_horse1,R.drawable.cat1_animal_pig1,
							R.drawable.cat1_animal_sheep1};
			
			animalArray2 = new Integer[] {
					R.drawable.cat1_animal_cat2,R.drawable.cat1_animal_cow2,R.drawable.cat1_animal_dog2,
					R.drawable.cat1_animal_hen2,R.drawable.cat1_animal_horse2,R.drawable.cat1_animal_pig2,
					R.drawable.cat1_animal_sheep2};
			
			soundArray = getResources().getStringArray(R.array.animal_sound_Second_theme);
			voiceArray =  getResources().getStringArray(R.array.animal_voice_Second_theme);	
			NameArray = getResources().getStringArray(R.array.animal_name_Second_theme);	
			
		}else if(mapKey.equalsIgnoreCase("theme3")){
			
			mainBg.setBackgroundResource(backgroundArry[2]);
			objImg1.setBackgroundResource(objct1Arry[2]);
			objImg2.setBackgroundResource(objct2Arry[2]);					
			
			animalArray1 = new Integer[] {
					R.drawable.cat3_animal1_anim1,R.drawable.cat3_animal2_anim1,R.drawable.cat3_animal3_anim1,
					R.drawable.cat3_animal4_anim1,R.drawable.cat3_animal5_anim1,R.drawable.cat3_animal6_anim1,
					R.drawable.cat3_animal7_anim1};
			
			animalArray2 = new Integer[] {
					R.drawable.cat3_animal1_anim2,R.drawable.cat3_animal2_anim2,R.drawable.cat3_animal3_anim2,
					R.drawable.cat3_animal4_anim2,R.drawable.cat3_animal5_anim2,R.drawable.cat3_animal6_anim2,
					R.drawable.cat3_animal7_anim2};
						
			soundArray = getResources().getStringArray(R.array.animal_sound_third_theme);
			voiceArray =  getResources().getStringArray(R.array.animal_voice_third_theme);
			NameArray = getResources().getStringArray(R.array.animal_name_third_theme);	
			
		}else if(mapKey.equalsIgnoreCase("theme4")){
			
			mainBg.setBackgroundResource(backgroundArry[3]);
			objImg1.setBackgroundResource(objct1Arry[3]);
			objImg2.setBackgroundResource(objct2Arry[3]);
			
			animalArray1 = new Integer[] {
					R.drawable.cat4_animal1_anim1,R.drawable.cat4_animal2_anim1,R.drawable.cat4_animal3_anim1,
					R.drawable.cat4_animal4_anim1,R.drawable.cat4_animal5_anim1,R.drawable.cat4_animal6_anim1,
					R.drawable.cat4_animal7_anim1};
			
			animalArray2 = new Integer[] {
					R.drawable.cat4_animal1_anim2,R.drawable.cat4_animal2_anim2,R.drawable.cat4_animal3_anim2,
					R.drawable.cat4_animal4_anim2,R.drawable.cat4_animal5_anim2,R.drawable.cat4_animal6_anim2,
					R.drawable.cat4_animal7_anim2};
						
			soundArray = getResources().getStringArray(R.array.animal_sound_fourth_theme);
			voiceArray =  getResources().getStringArray(R.array.animal_voice_fourth_theme);
			NameArray = getResources().getStringArray(R.array.animal_name_fourth_theme);	
		}
		
		
		// Packs the staged arrays into a DataObject and caches it under mapKey, replacing any
		// earlier entry for that key.
		DataObject dobj = new DataObject();
		
		dobj.setAnimalArry1(animalArray1);
		dobj.setAnimalArry2(animalArray2);
		dobj.setSoundArray(soundArray);
		dobj.setVoiceArray(voiceArray);
		dobj.setNameArray(NameArray);
		
		hashMap.put(mapKey, dobj);
		
		Set<String> keys = hashMap.keySet();
		
		// Only mapKey is ever put into this map, so the loop finds that entry and copies its
		// arrays into the fields used during play.
		for (String key: keys) {
			
			if(key.equalsIgnoreCase(mapKey))
			{
				DataObject obj = hashMap.get(key);
				animalArry1 = obj.getAnimalArry1();
				animalArry2 = obj.getAnimalArry2();
				soundArry = obj.getSoundArray();
				voiceArry = obj.getVoiceArray();
				NameArry =  obj.getNameArray();
			}
		}	
	}
	
/**
 * Releases whichever players exist. The fields still point at the released objects afterwards, and
 * AnimalSound and playAnimalsVoice assign fresh players after calling this.
 */
private void killMediaPlayer() throws Exception {
		
		try {
			
			
			if (soundPlayer != null)
			{
				try {	
						soundPlayer.release();
				}
			    catch(Exception e)
				{
			    	e.printStackTrace(); 
				}
			}	
		}
		catch(Exception e)
		{
			
		}

		try {
					if (voiceplayer != null) 
					{
						voiceplayer.release();											
					}	
		}
		catch(Exception e)
		{
			
		}

	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onStop() {

		super.onStop();

		// Only a stop that was not a deliberate exit records state 0, so players created while the
		// screen is in the background start muted.
		if(!isGo)
		{
			isOn = false ;
			activityState = 0;
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putLong("ActvityStop", activityState);
			editor.commit();	
		}

		
		try {
			soundPlayer.setVolume(0,0);
		
		}catch (Exception e) {
			
		}
	}
	
	 /**
	  * Walks the tree depth-first, detaching each background drawable's callback, and empties each
	  * ViewGroup only after its children have been handled.
	  */
	 private void unbindDrawables(View view) {
		 
	        if (view.getBackground() != null) {
	        	
		          view.getBackground().setCallback(null);
		    }
		    if (view instanceof ViewGroup) {
		    	
		      for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
		    	  
		        unbindDrawables(((ViewGroup)view).getChildAt(i));
		        
		      }
		      ((ViewGroup)view).removeAllViews();
		      
		    }
		    
	 }

	/**
	 * Coming back to the foreground sets state 1, so new players use full volume, clears isGo and
	 * restores the current sound's volume.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Resets the phoneStateChanged counter held by IncomingCallReceiver.
			IncomingCallReceiver.phoneStateChanged = 0;
			isOn = true ;
		} catch (Exception e) {
			
		}
		
		activityState = 1;
		isGo = false;
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putLong("ActvityStop", activityState);
		editor.putBoolean("Actvity", isGo);
		editor.commit();	
		
		try {
			soundPlayer.setVolume(1,1);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Plays soundArry[selectedID] from "sound/<name>.mp3". If openFd throws IOException, the error
	 * is logged and no completion listener is attached, so the reveal chain stops at this step.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void AnimalSound()
	{
			try {
				
				killMediaPlayer();
			   }
			  catch(Exception e)
			  {
				  e.printStackTrace();
			  }
			
			
			// Reads the saved state, defaulting to 0, which means muted.
			activityState = getPreferences(MODE_PRIVATE).getLong("ActvityStop", 0);
			
			String soundPathInAssets = "sound/" + soundArry[selectedID] + ".mp3";
			
			try {
				 
					assetFileDescriptor = assetManager.openFd(soundPathInAssets);	
					if (assetFileDescriptor != null) {
				   
				    	soundPlayer = new MediaPlayer();
				    	soundPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
				    			assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				    	assetFileDescriptor.close();	    	
				    	
				    	if(activityState == 0)
				    		soundPlayer.setVolume(0, 0);
				    	else
				    		soundPlayer.setVolume(1, 1);
				    	
				    	// Prepares synchronously on the calling thread, then starts.
				    	soundPlayer.prepare();
				    	soundPlayer.start();
				    	
				    	try {
							timer.cancel();
						} catch (Exception e) {
							
						}
				
				    	
					}
					
					// On the reveal path this stops the frame toggle, freezes the animal on its
					// first frame and moves on to the voice; peek-loop sounds leave
					// isAnimationSound false and do nothing here.
					soundPlayer.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
														
								if(isAnimationSound){
									isAnimationSound = false;
									handler.removeCallbacks(frameToggle);
									
									animalImage.setBackgroundResource(animalArry1[selectedID]);
									
									playAnimalsVoice();
								}
						}
					});
					
			}catch (IOException e) {
				
					e.printStackTrace();
			}
	}    

	private void setAnimalImageAnimation()
	{
		// frameToggle reposts itself every 800 ms and swaps the two animal frames by the parity of
		// frameCount. With frameCount at 0 the first run moves it to 1 and shows frame 1, and the
		// next run moves it to 2 and shows frame 2. It stops only when
		// handler.removeCallbacks(frameToggle) runs, as in the sound completion listener.
		frameToggle = new Runnable() {
		           
				@Override
		        public void run() {
					
					// The sound is scheduled only on the first run after frameCount is reset to 0,
					// which the voice completion listener does. It plays 800 ms after the toggling
					// starts.
					if(frameCount ==0){
						
						TimerTask mediaPlayerTask1 = new TimerTask() {

							public void run() {
												
								runOnUiThread(new Runnable() {
																		     
									@Override
									public void run() {
										
									try{
											    						    		
								    		// Set before AnimalSound so that this sound's
								    		// completion goes on to the voice.
								    		isAnimationSound = true;
								    		AnimalSound();
								    		
									}catch (Exception e) {
					        			
									}
												
						        		
							    	}
								});
							
							}
								        		
						 };
								 						         
						 timer = new Timer();
						 // Example: the first toggle runs 100 ms after setup, so the sound starts
						 // about 900 ms after setAnimalImageAnimation is called.
						 timer.schedule(mediaPlayerTask1, 800);
								
					}
					
				    frameCount++;
				    
				    if(frameCount % 2== 0){
				    	
				    	animalImage.setBackgroundResource(animalArry2[selectedID]);
				    	
				    }else{
				    	
				    	animalImage.setBackgroundResource(animalArry1[selectedID]);
				    }
				    
					  // Reposts every 800 ms, so frames alternate until removeCallbacks stops it.
					  handler.postDelayed(frameToggle, 800);  
		       	}
		     };
		     
		     
		     // The first swap comes 100 ms after setup.
		     handler.postDelayed(frameToggle, 100);   
		
	}	

	/**
	 * Plays the spoken name from "voice-<selectedlang>/<voice>.mp3" (for example
	 * "voice-en/<name>.mp3"), shows the animal name 100 ms later, and on completion either ends
	 * the activity or gets ready for the next animal.
	 */
	private void playAnimalsVoice()
	{
		try {
				killMediaPlayer();
	    }
	   catch(Exception e)
	  {
		
	  }
		
		// Same muting rule as AnimalSound: a saved state of 0 gives a silent player.
		activityState = getPreferences(MODE_PRIVATE).getLong("ActvityStop", 0);
		
						
		String soundPathInAssets = "voice-"+selectedlang +"/" + voiceArry[selectedID] + ".mp3";
	
		try {
			
			assetFileDescriptor = assetManager.openFd(soundPathInAssets);
			
			if (assetFileDescriptor != null) {
		   
				voiceplayer = new MediaPlayer();
				voiceplayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
				assetFileDescriptor.close();
		    	
		    	if(activityState == 0)
		    		voiceplayer.setVolume(0, 0);
		    	else
		    		voiceplayer.setVolume(1, 1);
		    	
		    	voiceplayer.prepare();
		    	voiceplayer.start();		    	
		    	
		    	TimerTask mediaPlayerTask1 = new TimerTask() {

				public void run() {
									
					runOnUiThread(new Runnable() {
															     
						@Override
						public void run() {
							
						try{
							
							nameText.setVisibility(View.VISIBLE);
							nameText.setText(NameArry[selectedID]);
							
						}catch (Exception e) {
		        			
						}
									
			        		
				    	}
					});
				
				}
							        		
		 };
				 						         
		 timer = new Timer();
		 // Text is set on the UI thread 100 ms after the voice starts, using the same selectedID.
		 timer.schedule(mediaPlayerTask1, 100);
		 
		    	
		}
			
			voiceplayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {					
										
						runOnUiThread(new Runnable() {
												     
								@Override
						        	public void run() {
									
									// Example: with seven animals and "isOff", the voice for
									// selectedID 6 ends the activity; with any other setting the
									// index moves on to 7 and waits for a tap.
									if(selectedID == soundArry.length-1 && isrepeatAnimal.equalsIgnoreCase("isOff"))
									{
										try {
											killMediaPlayer();
									
										} catch (Exception e) {
										
										}
									
										try {
											timer.cancel();
										} catch (Exception e) {
										
										}
					
										handler.removeCallbacks(frameToggle);
									
										try {
											animalImage.clearAnimation();
										} catch (Exception e) {
										
										}
				
										try {
											imgLayout2.clearAnimation();
										} catch (Exception e) {
										
										}
								
										try {
											animalmediaTime1.cancel();
										} catch (Exception e) {									
											
										}
						
										try {
											// Drops the reference to the sound player, which
											// killMediaPlayer released just above.
											soundPlayer = null;
										} catch (Exception e) {
										
										}
										isPeekRepeating = false;
										
										try {						  
											timer.cancel();
										} catch (Exception e) {
										
										}
										
										try {
											mediaTime.cancel();
										} catch (Exception e) {
										
										}
										
										try {
											animalmediaTime.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											firstmediaTime.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											firstAnim.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											secAnIm.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											scaleAnimation.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											slideleftin.cancel();
										} catch (Exception e) {
											
										}
										
										try {
											
											slideleftout.cancel();
										} catch (Exception e) {
										
										}
										
										try {
											
											handler.removeCallbacks(frameToggle);
										} catch (Exception e) {
											
										}
									
										backTextView.setVisibility(View.GONE);
										isOn = true ;
										activityState = 0;
										// Saves the same exit state as the back paths before
										// finishing.
										isGo = true;
										SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
										editor.putLong("ActvityStop", activityState);
										editor.putBoolean("Actvity", isGo);
										editor.commit();
										
										finish();								    		
									}
									else
									{
										try {						  
											timer.cancel();
										} catch (Exception e) {
										
										}
										
										// Resetting frameCount lets the next setAnimalImageAnimation
										// schedule its sound again. Taps are re-enabled only here,
										// after the voice ends.
										frameCount = 0;
										// Moves to the next animal; the next peek tap uses this
										// index, and the wrap check on tap brings it back to 0
										// past the end.
										selectedID++;
										mainBackgroud.setClickable(true);
										mainBackgroud.setFocusable(true);
									}
								   }
						       });
					    }				
					});				
			
		} catch (IOException e) {
		
			e.printStackTrace();
		}
	}


	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		
		// A second press during the 5-second window runs the full teardown and exit.
		if (!isclick) {

			try {
				killMediaPlayer();
			} catch (Exception e) {

			}

			try {
				timer.cancel();
			} catch (Exception e) {

			}

			handler.removeCallbacks(frameToggle);

			try {
				animalImage.clearAnimation();
			} catch (Exception e) {

			}

			try {
				imgLayout2.clearAnimation();
			} catch (Exception e) {

			}

			try {
				animalmediaTime1.cancel();
			} catch (Exception e) {

			}

			try {
				soundPlayer = null;
			} catch (Exception e) {

			}
			isPeekRepeating = false;

			try {
				timer.cancel();
			} catch (Exception e) {

			}

			try {
				mediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				animalmediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				firstmediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				firstAnim.cancel();
			} catch (Exception e) {

			}

			try {
				secAnIm.cancel();
			} catch (Exception e) {

			}

			try {
				scaleAnimation.cancel();
			} catch (Exception e) {

			}

			try {
				slideleftin.cancel();
			} catch (Exception e) {

			}

			try {
				slideleftout.cancel();
			} catch (Exception e) {

			}

			try {
				handler.removeCallbacks(frameToggle);
			} catch (Exception e) {

			}

			backTextView.setVisibility(View.GONE);
			isOn = true;
			activityState = 0;
			isGo = true;
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putLong("ActvityStop", activityState);
			editor.putBoolean("Actvity", isGo);
			editor.commit();
			// Detaches drawable callbacks across the whole root container, not only mainBg.
			unbindDrawables(findViewById(R.id.container));
			System.gc();
			finish();
		} else {

			
			// First press: shows a toast and opens the window in which a second press exits.
			Toast.makeText(getApplicationContext(),"Please press back button twice.",Toast.LENGTH_SHORT).show();
			StartTimer();
		}
		
	}
	
	private void StartTimer()
	{
		  // Runs 5000 ms with 100 ms ticks. The first tick sets isclick false, and onFinish
		  // restores it and hides the hint. Each call starts its own timer, and any earlier one
		  // still sets isclick true when it finishes.
		  new CountDownTimer(5000, 100) 
	        {
	            public void onTick(long millisUntilFinished) 
	            {
	            	
	                isclick = false;
	                
	            }

	            public void onFinish() 
	            {
	            	
	                isclick = true;
	                backTextView.setVisibility(View.GONE);	               
	                
	            }

	        }.start();
	}
	
	/**
	 * Cancels every timer, animation and pending frame toggle that may still be queued, releases
	 * both players and detaches drawables from the root container.
	 */
	@Override
	protected void onDestroy() {

			super.onDestroy();
			
			try {
				killMediaPlayer();
			} catch (Exception e) {

			}

			try {
				timer.cancel();
			} catch (Exception e) {

			}

			try {
				mediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				animalmediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				firstmediaTime.cancel();
			} catch (Exception e) {

			}

			try {
				firstAnim.cancel();
			} catch (Exception e) {

			}

			try {
				secAnIm.cancel();
			} catch (Exception e) {

			}

			try {
				scaleAnimation.cancel();
			} catch (Exception e) {

			}

			try {
				slideleftin.cancel();
			} catch (Exception e) {

			}

			try {
				slideleftout.cancel();
			} catch (Exception e) {

			}

			try {
				handler.removeCallbacks(frameToggle);
			} catch (Exception e) {

			}

			finish();

			unbindDrawables(findViewById(R.id.container));
			System.gc();
		
	}
	
	/**
	 * Needs setContentView to have run first, or these lookups find no views.
	 */
	private void initID()
	{
		imgLayout1 = (LinearLayout) findViewById(R.id.img1Layout);
		imgLayout2 = (LinearLayout) findViewById(R.id.img2Layout);
		mainBackgroud = (FrameLayout) findViewById(R.id.container);
		animalImage = (ImageView) findViewById(R.id.animalImage);
		objImg1 = (ImageView) findViewById(R.id.image2);
		objImg2 = (ImageView) findViewById(R.id.image3);
		mainBg = (LinearLayout) findViewById(R.id.mainBg);
		nameText = (TextView) findViewById(R.id.nameText);
		objFrame = (FrameLayout) findViewById(R.id.objFrame);
		secLayout = (LinearLayout) findViewById(R.id.seclayout);
		backBtn = (Button) findViewById(R.id.backBtn);
		backTextView = (TextView) findViewById(R.id.backText);
	}
	/**
	 * Reapplies the locale that changeLang chose whenever the configuration changes, so the app
	 * language survives it; nothing happens if changeLang never ran.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (myLocale != null) {

			// update the locale when configuration changed
			newConfig.locale = myLocale;

			// update the configurations
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
