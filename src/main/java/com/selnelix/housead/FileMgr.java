/*
 * Reads and writes cached ad images as PNG files in the app's private storage, named by a URL hash
 * and the ad type. One lazily created instance is shared, and its constructor also makes a work
 * folder with a pic subfolder on external storage.
 */
package com.selnelix.housead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileMgr {
  private static final String TAG = "FileMgr";

  public static final String RIGHTCORNER_FILENAME = "smallbmp.png";
  public static final String FULLSCREEN_FILENAME = "fullscreenbmp.png";
  
  public static FileMgr mInstance = null;

  public enum HouseAdType
  {
	  FULL_SCREEN(1),
	  RIGHT_CORNER(2);
	  
	  private int value;
	  private HouseAdType(int value) {
		  this.value = value;
	  }
  }
	
  /**
   * Builds the shared instance on first use; later calls return the same one.
   */
  public static FileMgr getInstance() {
    if(mInstance == null) {
      mInstance = new FileMgr();
    }
    return mInstance;
  }

  public final static String WORK_PATH = Environment.getExternalStorageDirectory() + File.separator + ".SelneLix";
  public final static String PIC_PATH = WORK_PATH + File.separator + "pic";

  public FileMgr(){
    createDir();
  }

  /**
   * mkdir makes one level only, so the work folder is created before its pic subfolder.
   */
  private void createDir() {
    File file = null;

    file = new File(WORK_PATH);
    if(!file.exists()) {
      file.mkdir();
    }
    
    file = new File(PIC_PATH);
    if(!file.exists()) {
      file.mkdir();
    }
  }  

  public String getPath(String pid) {
    return PIC_PATH + File.separator + pid;
  }

  /**
   * Full-screen and right-corner images use different suffixes, so one hash key can hold both;
   * e.g. pid 97 reads 97_fullscreenbmp.png. A missing or unreadable file returns null.
   */
  public Bitmap getPicture(String pid, Context mContext, HouseAdType adType) {
    Bitmap ret = null;
    FileInputStream fis = null;
    
    try{
    	if(adType == HouseAdType.FULL_SCREEN) {
    	    fis = mContext.openFileInput(pid + "_" + FULLSCREEN_FILENAME);
    	}
    	else {
    	    fis = mContext.openFileInput(pid + "_" + RIGHTCORNER_FILENAME);
    	}
    	
      ret = BitmapFactory.decodeStream(fis);
      
      fis.close();
    }
    catch(Exception e){
      ret = null;
    }

    return ret;
  }

  /**
   * A null bitmap is skipped and write failures are only logged; the PNG format ignores the
   * quality value.
   */
  public void savePicture(Bitmap bmp, String pid, Context mContext, HouseAdType adType) {
    if(bmp == null) {
      return;
    }
    try{
      int quality = 100;
      FileOutputStream fileOutputStream = null;
    	
      if(adType == HouseAdType.FULL_SCREEN) {
    	  fileOutputStream = mContext.openFileOutput(pid + "_" + FULLSCREEN_FILENAME, Context.MODE_PRIVATE);
      }
      else {
    	  fileOutputStream = mContext.openFileOutput(pid + "_" + RIGHTCORNER_FILENAME, Context.MODE_PRIVATE);
      }
      
      bmp.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
      fileOutputStream.close();
    }
    catch(Exception e){
      Log.e(TAG, "savePicture", e);
    }
  }
}
