/*
 * Full-screen settings dialog with a language list, a repeat toggle, and rows that open external
 * pages or a share chooser. Its shared state lives in the "TEXT" preferences: the constructor
 * reads the saved language name and code, and the toggle writes "isrepeat". The back button reads
 * "lang" again to refresh the label and store its locale code. onCreate must inflate the layout
 * and assign views before listeners and the adapter are set. MyCustomAdapter closes the list
 * through this class's static listLayout, listView, langTextView and righttoleftAnim.
 */
package com.selnelix.peekabooanimal.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selnelix.peekabooanimal.MainMenuActivity;
import com.selnelix.peekabooanimal.R;

import java.util.Locale;

public class SettingsPopup extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private Context mContext;

	Button backButton;
	private Button scloseBtn;
	
	private LinearLayout setting_row1, setting_row2, setting_row3, setting_row4, setting_row5, setting_row6;
	
	
	
	ToggleButton toggleButton;
	/**
	 * These statics let MyCustomAdapter update the label and hide the list; each new dialog's
	 * initializeLayoutIds overwrites them.
	 */
	public static TextView langTextView;
	static ListView listView;
	
	private Animation lefttorightAnim;
	
	/**
	 * Static for the same reason: the adapter replays this slide-out when a language is picked by
	 * checkbox.
	 */
	static Animation righttoleftAnim;
	private SharedPreferences prefrence;
	Boolean isFirstTime = true;
	TextView langTittleText,  repeat_tittle_text, moreApp_text, support_text,  mailText, nosoundtext, shareText, rankingText, facebooktext, contactTittleText, settingTittleText, commentText_tittle, tittle_lang_text;

	public SettingsPopup(Context context) {
		super(context, R.style.AppTheme);
		mContext = context;
		prefrence = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE);
		// selectedlang holds a locale code (default "en") and lang the display name (default
		// "English"); both are read before any view exists.
		selectedlang = prefrence.getString("selectedLang", "en");
		lang = prefrence.getString("lang", "English");
		
		editor = prefrence.edit();
	}
	private SharedPreferences.Editor editor;
	private String selectedlang, lang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if a feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_settings_popup);
		
		// Order matters: enableListeners and setListAdapter use the fields assigned here, and the
		// adapter's click handling reads the statics set here.
		initializeLayoutIds();
		enableListeners();
		
		
		setListAdapter();
	
	}
	private LinearLayout lanSettingBg;
	static View listLayout;
	private void setListAdapter() {
		// The names come from MainMenuActivity.langsArry; any name setLanguages does not list is
		// stored as "en".
		adapter = new MyCustomAdapter(mContext, R.layout.row, MainMenuActivity.langsArry);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
	}
	
	MyCustomAdapter adapter;
	private void initializeLayoutIds(){
		setting_row1 = (LinearLayout)findViewById(R.id.row1);
		setting_row2 = (LinearLayout)findViewById(R.id.row2);
		setting_row3 = (LinearLayout)findViewById(R.id.row3);
		setting_row4 = (LinearLayout)findViewById(R.id.row4);
		setting_row5 = (LinearLayout)findViewById(R.id.row5);
		setting_row6 = (LinearLayout)findViewById(R.id.row6);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		
	
		listLayout = (LinearLayout)findViewById(R.id.listLayout);
	
		settingTittleText = (TextView)findViewById(R.id.settingTittleText);
		langTittleText = (TextView)findViewById(R.id.lang_tittle_text);
		repeat_tittle_text  = (TextView)findViewById(R.id.repeat_tittle_text);
		moreApp_text  = (TextView)findViewById(R.id.moreApp_text);
		support_text  = (TextView)findViewById(R.id.support_text);
		
		facebooktext  = (TextView)findViewById(R.id.facebooktext);
		shareText  = (TextView)findViewById(R.id.shareText);
		
		
		listView = (ListView) findViewById(R.id.listView1);
		langTextView = (TextView)findViewById(R.id.langTextview);
		backButton = (Button)findViewById(R.id.backBtn);
		
		lanSettingBg = (LinearLayout)findViewById(R.id.lanSettingBg);
		
		
		
		scloseBtn =  (Button)findViewById(R.id.scloseBtn);
		
		
		
		// A missing "isrepeat" counts as on, and any other value shows the toggle off. This runs
		// before enableListeners attaches the change listener, so restoring the state does not
		// rewrite the preference.
		if (prefrence.getString("isrepeat", "isOn").equalsIgnoreCase("isOn"))
			toggleButton.setChecked(true);
		else toggleButton.setChecked(false);
		
		lefttorightAnim = AnimationUtils.loadAnimation(mContext, R.anim.left_to_right);
		righttoleftAnim = AnimationUtils.loadAnimation(mContext, R.anim.right_to_left);
		
		// Shows the name read in the constructor.
		langTextView.setText(lang);
		
	settingTittleText.setText(R.string.tittle_setting);
	langTittleText.setText(R.string.lang_text);
	repeat_tittle_text.setText(R.string.repeat_text);
	moreApp_text.setText(R.string.more_app_text);
	support_text.setText(R.string.support_text);
	
	facebooktext.setText(R.string.facebook_text);
	
	backButton.setText(R.string.back);
	
	
	}
	private void enableListeners(){
		// row2 gets no listener, so taps on it do nothing in this class.
		setting_row1.setOnClickListener(this);
		setting_row3.setOnClickListener(this);
		setting_row4.setOnClickListener(this);
		setting_row5.setOnClickListener(this);
		setting_row6.setOnClickListener(this);
		
		toggleButton.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		scloseBtn.setOnClickListener(this);
	    
	}

	private Handler handler = new Handler();
	protected void setLanguages(String lang) {
		
		// Same mapping as MyCustomAdapter.setLanguages; unlisted names store "en", so both copies
		// must change together.
		String selectedlang = "en";
		if (lang.equalsIgnoreCase("English"))
			selectedlang = "en";
		else if (lang.equalsIgnoreCase("Danish"))
			selectedlang = "da";
		else if (lang.equalsIgnoreCase("Russian"))
			selectedlang = "ru";
		else if (lang.equalsIgnoreCase("German"))
			selectedlang = "de";
		else if (lang.equalsIgnoreCase("Italian"))
			selectedlang = "it";
		else if (lang.equalsIgnoreCase("Portuguese"))
			selectedlang = "pt";
		else if (lang.equalsIgnoreCase("Norwegian"))
			selectedlang = "nb";
		else if (lang.equalsIgnoreCase("French"))
			selectedlang = "fr";
		else if (lang.equalsIgnoreCase("Spanish"))
			selectedlang = "es";
		else if (lang.equalsIgnoreCase("Japanese"))
			selectedlang = "ja";
		else if (lang.equalsIgnoreCase("Chinese"))
			selectedlang = "zh";
		
		
		SharedPreferences.Editor editor = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
		editor.putString("selectedLang", selectedlang);
		editor.commit();
		
	}
	private Locale myLocale;
	public void changeLang(String lang) {
		// An empty code returns early; otherwise the code is saved to "CommonPrefs" and applied to
		// the default locale and to mContext's resources.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		mContext.getResources().updateConfiguration(config, mContext.getResources()
		.getDisplayMetrics());
	}
	public void saveLocale(String lang)
	{
	String langPref = "Language";
	SharedPreferences prefs = mContext.getSharedPreferences("CommonPrefs",
	Activity.MODE_PRIVATE); 
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString(langPref, lang); 
	editor.commit();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.row1:
			// The list is made visible before the slide-in starts, so the animation runs on a
			// shown view.
			listView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			listLayout.startAnimation(lefttorightAnim);
			
			
			break;
	
			
		case R.id.row3:
			moreAppsClick();
			break;
		case R.id.row4:
			supportClick();
			break;
		case R.id.row5:
			shareAppClick();
			break;
		case R.id.row6:
			facebookShareClick();
			break;
			
		case R.id.backBtn: 
			// The slide-out runs first, and the views are hidden 700 ms later, once the animation
			// has had time to play.
			listLayout.startAnimation(righttoleftAnim);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setVisibility(View.GONE);
					listLayout.setVisibility(View.GONE);
				}
			}, 700);
			// Re-reads "lang" because MyCustomAdapter may have saved a new choice while the list
			// was open.
			lang = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).getString("lang", "English");
			
			langTextView.setText(lang);
			setLanguages(lang);
			
			// cancel() runs at once, not after the 700 ms delay; the posted runnable still hides
			// the list views afterwards.
			cancel();
			
			
			break;
		case R.id.scloseBtn: 
			// Only an open list gets the slide-out and a 700 ms wait before the dialog closes;
			// otherwise the background is hidden and the dialog cancelled at once.
			if (listView.getVisibility() == View.VISIBLE) {
			listLayout.startAnimation(righttoleftAnim);
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lanSettingBg.setVisibility(View.GONE);
					
					cancel();
				}
			}, 700);
			} else {
				lanSettingBg.setVisibility(View.GONE);
				cancel();
			}
			
			
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	// Stores the strings "isOn" or "isOff" rather than a boolean, matching what
        	// initializeLayoutIds reads back.
        	SharedPreferences.Editor editor = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
			editor.putString("isrepeat", "isOn");
			editor.commit();
        } else {
        	SharedPreferences.Editor editor = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
			editor.putString("isrepeat", "isOff");
			editor.commit();
        }
		
	}

	
	
	

	private void moreAppsClick(){
		 // Opens the developer's store page in whichever app handles the VIEW intent;
		 // startActivity throws if no app can handle it.
		 Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio+Apps"));
	        
	        mContext.startActivity(i);
    }
	private void supportClick(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.samplestudio.example/support"));
        mContext.startActivity(i);
    }
	
	// Share app
		private void shareAppClick(){
			// A plain ACTION_SEND with subject and text, wrapped in a chooser so the user picks
			// the sending app each time.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/html");
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Peekaboo App");
	        // Html.fromHtml returns a Spanned, which string concatenation turns back into plain
	        // text.
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this great app for kids "+Html.fromHtml("http://www.samplestudio.example/app/peekaboo-animals/"));
	        mContext.startActivity(Intent.createChooser(emailIntent, "Email:"));
		}
			
		// Open the Facebook page
		private void facebookShareClick(){
			 Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("http://www.facebook.com/samplestudioapps"));
		        mContext.startActivity(i);
			
			
		}
}
