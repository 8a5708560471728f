/*
 * Runs a picture-code check in a dialog before reporting success or failure to an
 * IParentalPopupOld callback. Each showing draws six distinct image numbers for the buttons and a
 * random order of button positions as the code. The code is shown as the numbers of three of those
 * images. Each button click goes through TrackCodeSequence, which counts matching presses in
 * codeNoReached. On the third match it closes the dialog and reports success, and on the first
 * wrong press it reports failure and closes the dialog. The code state is rebuilt on every
 * showing, so one instance can be reused.
 */
package com.selnelix.library;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class ParentalPopupOld {
	
	private Context 			     mContext;
	private IParentalPopupOld 	     mCallback;
	private Dialog               	 myDialog;
	/**
	 * Four distinct positions from 1 to 6; they are 1-based, so each lookup into controls
	 * subtracts one.
	 */
	private ArrayList<Integer> 		 codeSequence;
	/**
	 * Six distinct image numbers from 1 to 11, in button order: entry k is the number shown on
	 * button k+1.
	 */
	private ArrayList<Integer> 		 controls;
	private final int				 codeLength = 3;
	private final int     			 noControlImagesDrawable = 11;
	private final int    			 noControlImages = 6;
	/**
	 * Count of correct presses in the current showing; it is reset on each showing and reaching
	 * codeLength ends the check.
	 */
	private int  					 codeNoReached = 0;
	/**
	 * Kept so that the success and failure callbacks can hand back the caller value passed to
	 * showParentalControl.
	 */
	private int  					 parentalCall;
	public ParentalPopupOld(Context con, IParentalPopupOld caller)  {
		this.mContext = con;
		this.mCallback= caller;
		
	}
	/**
	 * When screenNeed is false, no dialog is shown and the callback gets success at once;
	 * otherwise a new dialog is built, and the callback waits for the presses.
	 */
	public void showParentalControl(int caller, boolean screenNeed) {
		if( screenNeed == true ) {
			parentalCall = caller;
			codeNoReached = 0;
		    myDialog = new Dialog(mContext, R.style.CustomDialogTheme);    
		    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    myDialog.setContentView(R.layout.old_activity_parental_popup);
		    
		    controls     = createRandomControlSequence(noControlImages, noControlImagesDrawable);
		    // Called with 4 and 6, so every position drawn is a valid button index once one is
		    // subtracted.
		    codeSequence = createRandomControlSequence(codeLength + 1, noControlImages);
		    
		    TextView		  textCode; 
			ImageButton       imgControl1;
			ImageButton       imgControl2;
			ImageButton       imgControl3;
			ImageButton       imgControl4;
			ImageButton       imgControl5;
			ImageButton       imgControl6;
			
		    textCode 		= (TextView)     myDialog.findViewById(R.id.textCode);
		    imgControl1  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl1);
		    imgControl2  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl2);
		    imgControl3  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl3);
		    imgControl4  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl4);
		    imgControl5  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl5);
		    imgControl6  	= (ImageButton)  myDialog.findViewById(R.id.btnCodeControl6);
		    // Example: if controls is [7,2,9,4,11,1] and codeSequence starts 3,1,6, the text reads
		    // "9  7  1", so the user must press buttons 3, 1 and 6 in that order.
		    textCode.setText(controls.get(codeSequence.get(0)-1) + "  " + controls.get(codeSequence.get(1)-1) + "  " + controls.get(codeSequence.get(2)-1));
		    
		    Resources resources = mContext.getResources();  
			String packageName = mContext.getPackageName();  
			
			// Each button image is found by name, "control" plus its image number plus "btn"; a
			// name with no drawable makes getIdentifier return 0.
			imgControl1.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(0))+"btn", "drawable", packageName));
            imgControl2.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(1))+"btn", "drawable", packageName));
            imgControl3.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(2))+"btn", "drawable", packageName));
            imgControl4.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(3))+"btn", "drawable", packageName));
            imgControl5.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(4))+"btn", "drawable", packageName));
            imgControl6.setImageResource(resources.getIdentifier("control"+String.valueOf(controls.get(5))+"btn", "drawable", packageName));
            
            // Set the button listener
            imgControl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(0));
            }});
            
            imgControl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(1));
            }});
            
            imgControl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(2));
            }});
            
            imgControl4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(3));
            }});
            
            imgControl5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(4));
            }});
            
            imgControl6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TrackCodeSequence(controls.get(5));
            }}); 
            
		    myDialog.show();
		}
		else {
			parentalCall = caller;
			if( mCallback != null )
			   mCallback.onParentSuccess(parentalCall);
		}
	}
	/**
	 * Always passes false, so this overload never shows the dialog and reports success straight
	 * away.
	 */
	public void showParentalControl(int caller) {
		showParentalControl(caller, false);
	}
	/**
	 * id is the image number of the pressed button; the check compares it against the image at the
	 * next code position. Example: with the data above, the first press must be 9, and a press of
	 * 7 fails at once.
	 */
	private void TrackCodeSequence(int id) {
		// The pressed control must match the control at the next position of the code
		if( id == controls.get(codeSequence.get(codeNoReached)-1)) {
			codeNoReached++;
			if( codeNoReached >= codeLength) {
			    myDialog.dismiss();
			    if( mCallback != null )
				   mCallback.onParentSuccess(parentalCall);
			}
		}
		else {
			if( mCallback != null )
				mCallback.onParentFailed(parentalCall);
			myDialog.dismiss();
		}
	}
	/**
	 * Draws random values in 1..noValuesAvailable and keeps each one only if it has not been drawn
	 * before, so the list holds distinct values in random order. noValuesReturned must not exceed
	 * noValuesAvailable, or the loop can never finish.
	 */
	private static ArrayList<Integer> createRandomControlSequence(int noValuesReturned, int noValuesAvailable){
	    ArrayList<Integer> output = new ArrayList<Integer>(noValuesReturned);
	    Random rand = new Random();
	    int counter = 0;

	    while( counter<noValuesReturned )
	    {
	        int temp = rand.nextInt(noValuesAvailable)+1;
	        if( !output.contains(temp) )
	        {
	            output.add(temp);
	            counter++;
	        }
	    }
	    return output;
	}
	
}
