/*
 * Backs the language list in the settings dialog, keeping at most one checked row in the parallel
 * checkarry flags. Each row's checkbox and row view get their list position as id, so the click
 * handlers can flag the matching index and call notifyDataSetChanged. The redraw that follows
 * saves the flagged row's name under "lang". A checkbox tap also sets ischecked, which makes that
 * redraw slide the list out through SettingsPopup's static views, update the shown name and store
 * the matching locale code. SettingsPopup must assign those statics before this list is shown.
 */
package com.selnelix.peekabooanimal.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnelix.peekabooanimal.R;

import java.util.Locale;

class MyCustomAdapter extends ArrayAdapter<String>{
	 private Handler handler = new Handler();
	private String[] lngList;
	private boolean[] checkarry;
	Boolean ischecked = false;
	private Context mContext;
	public MyCustomAdapter(Context context, int textViewResourceId,String[] arry) {
		super(context, textViewResourceId, arry);
		lngList = arry;
		// One flag per language name, all false until the saved choice is found.
		checkarry = new boolean[lngList.length] ;
		mContext = context;
		
		SharedPreferences prefrence = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE);
		String lang = prefrence.getString("lang", "English");
		
		// Marks only the first name equal to the saved "lang" (default "English"), ignoring case;
		// if none matches, no row starts checked.
		for (int i = 0; i < lngList.length; i++) {
			if (lngList[i].equalsIgnoreCase(lang)) {
				checkarry[i] = true;
				break;
			}
		}
		
	}
	private class ViewHolder {
		CheckBox checkbox;
		TextView langs;
	}
	 @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder = null;
         // A recycled row reuses its cached holder, so the findViewById lookups run once per
         // inflated row.
         if (convertView == null) {
             LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = vi.inflate(R.layout.row, null);
             holder = new ViewHolder();
             holder.langs = (TextView) convertView.findViewById(R.id.code);
            
             holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
             convertView.setTag(holder);
         }
         else 
             holder = (ViewHolder) convertView.getTag();
         
         holder.langs.setText(lngList[position]);
         // Ids are reset to the position on every bind, recycled rows included, because both click
         // handlers compare v.getId() with list indices.
         holder.checkbox.setId(position);
         convertView.setId(position);
         if (checkarry[position]) {
        	 // ischecked is true only after a checkbox tap, so only that path closes the list; row
        	 // taps and the first render take the branch below.
        	 if (ischecked) {
        		 holder.checkbox.setChecked(true);
        		
        		 SharedPreferences.Editor editor = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
     			editor.putString("lang", holder.langs.getText().toString());
     			editor.putBoolean("isfirstTime", false);
     			editor.commit();
     		
        		
        		 // These statics belong to the open SettingsPopup and are assigned in its
        		 // initializeLayoutIds, which runs before this adapter is set.
        		 SettingsPopup.listLayout.startAnimation(SettingsPopup.righttoleftAnim);
     			
     			// The 700 ms delay lets the right-to-left animation play before the list is
     			// hidden; the runnable runs on the thread that created this adapter.
     			handler.postDelayed(new Runnable() {
     				@Override
     				public void run() {
     					SettingsPopup.listView.setVisibility(View.GONE);
     					SettingsPopup.listLayout.setVisibility(View.GONE);
     				}
     			}, 700);
     			// Read back from preferences, so the label and the stored code match what commit
     			// just wrote.
     			String lang = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).getString("lang", "English");
     			
     			SettingsPopup.langTextView.setText(lang);
     			setLanguages(lang);
     			// Cleared so later redraws of the checked row, such as while scrolling, do not
     			// close the list again.
     			ischecked = false;
        	 } else {
        		 // This still saves the flagged name, so the first render writes the saved
        		 // language back unchanged and clears isfirstTime.
        		 holder.checkbox.setChecked(true);
        		 SharedPreferences.Editor editor = mContext.getSharedPreferences("TEXT", Context.MODE_PRIVATE).edit();
     			editor.putString("lang", holder.langs.getText().toString());
     			editor.putBoolean("isfirstTime", false);
     			editor.commit();
        	 }
         }  else
             holder.checkbox.setChecked(false);
         
         holder.checkbox.setOnClickListener( new View.OnClickListener() {  
             @Override
             public void onClick(View v) {
            	  // Set before notifyDataSetChanged so the redraw it triggers takes the closing
            	  // branch for the newly flagged row.
            	  ischecked = true;
                 for (int i = 0 ; i < lngList.length; i++)
                     if (v.getId()==i) {
                         checkarry[i] = true;
                             
                     } else {
                             
                             checkarry[i] = false;
                     }
                 notifyDataSetChanged();
             }
         });  
         convertView.setOnClickListener(new View.OnClickListener() {  
             @Override
             public void onClick(View v) {
            
                 // Selects the tapped row the same way as the checkbox does, but without setting
                 // ischecked, so the list stays open.
                 for (int i = 0 ; i < lngList.length; i++)
                     if (v.getId()==i)
                         checkarry[i] = true;
                     else 
                         checkarry[i] = false;
                 notifyDataSetChanged();
             }
         });  
           
         return convertView;
     }
	 protected void setLanguages(String lang) {
	
		 // Unlisted names keep this default; for example "Norwegian" stores "nb", while a name not
		 // matched below stores "en".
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
		// An empty code returns before anything is saved or applied.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		// Sets both the JVM default locale and the configuration of this context's resources, so
		// later resource lookups through it use the new language.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		mContext.getResources().updateConfiguration(config, mContext.getResources()
		.getDisplayMetrics());
	}
	/**
	 * Writes to a separate "CommonPrefs" file under "Language", not to the "TEXT" preferences the
	 * rest of this class uses.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = mContext.getSharedPreferences("CommonPrefs",
		Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang); 
		editor.commit();
	}
	 
	 
}
