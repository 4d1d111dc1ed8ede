/*
 * Bridges a Unity game to Android UI and storage: callers use the shared singleton to show alert
 * dialogs and toasts, or to save encoded image bytes into a folder under the public DCIM
 * directory. Button presses and decode failures go back through UnityPlayer.UnitySendMessage to
 * the Unity object named in objName. setObjectName should therefore be called first, or those
 * messages are addressed to an empty object name. Each dialog and toast is built inside
 * runOnUiThread on Unity's current activity. Saving decodes the bytes, writes a PNG file, then
 * asks the media scanner to index it.
 */
package com.dalveria.androidutilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Silences lint's API-level warnings for the whole class; the dialog methods choose a theme with a
 * runtime SDK check instead.
 */
@SuppressLint("NewApi")
public class CallActivity {

	  /**
	   * Holds the instance that getInstance creates on first use, so state set on it, such as
	   * objName, is kept across calls from Unity.
	   */
	  public static CallActivity instance;
	  /**
	   * Name of the Unity GameObject that every UnitySendMessage call here targets; it stays empty
	   * until setObjectName runs.
	   */
	  String objName = "";
	  UnityPlayer mUnityPlayer;

	  String title = "";
	  String msg = "";
	  String positive = "";
	  String negative = "";
	  String neutral = "";
	  String iconName = "";
	  String funcName = "";

	  boolean toastLength = false;

	  /**
	   * Creates the instance only when none exists yet and returns that same object on every later
	   * call.
	   */
	  public static CallActivity getInstance() {

	    if (instance == null) {

	      instance = new CallActivity();

	    }

	    return instance;

	  }

	  /**
	   * Decodes any format BitmapFactory can read, such as PNG or JPEG, and passes the Bitmap to
	   * saveImage, with path naming the DCIM subfolder and imgName the file. Only a decode failure
	   * is reported to Unity; a successful save sends no message.
	   */
	  public void StoreImageToGallery(byte[] data, String path, String imgName)
	  {
		  Log.d("NATIVE","StoreImageToGallery");
		  Bitmap bitmap = null;
		  try {
		  // Null data makes data.length throw, and bytes that don't decode give a null bitmap, so
		  // the catch reports "failed" to Unity and returns before anything is written.
		  bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		  if (bitmap == null) throw new IllegalArgumentException("bytes are not an image");
		  } catch(Exception e) 
		  {
			  UnityPlayer.UnitySendMessage(objName, "bytesToImageResponse", "failed");
			  return;
		  }
		  
		  // saveImage catches its own errors, so a failed write after a good decode shows only in
		  // the log.
		  saveImage (bitmap, path, imgName);
	  }


	  /**
	   * Builds the dialog inside runOnUiThread because Android views must be created on the
	   * activity's UI thread, even when this is called from Unity's thread. A press sends
	   * "pressedPositive" with TAG as the argument, so one Unity handler can tell which dialog was
	   * answered.
	   */
	  public void dialogBoxWithOneButton(final String title, final String msg, final String buttonName, final String iconName, final String TAG){
	    getActivity().runOnUiThread(new Runnable() {     @Override     
	                                public void run() {
	          AlertDialog.Builder builder=null;

	          // The Holo dialog theme exists only from API 11 (Honeycomb). Older devices fall back
	          // to the light no-title theme.
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));

	          } else {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));

	          }
      
	          
              builder.setTitle(title);

	          builder.setMessage(msg);

	          // look up the icon by its drawable name; 0 means not found
	          int imgId = getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
	          Log.d("icon id ",iconName+" "+imgId);
	          if (imgId > 0)
	        	  builder.setIcon(imgId);


	          // AlertDialog dismisses itself after any button press, so the listener only has to
	          // notify Unity.
	          builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() { @Override
	                                                                        public void onClick(DialogInterface dialog, int which) {
	                                                                                                            UnityPlayer.UnitySendMessage(objName,
	                                                                                                                                         "pressedPositive",
	                                                                                                                                         TAG);

	                                                                         }
	                                    });
	          builder.show();

	        }
	      });

	  }

	  /**
	   * Follows the same build steps as the one-button dialog, but with three buttons. Each button
	   * reports to its own Unity method: pressedPositive, pressedNegative or pressedNeutral. All
	   * three pass back the same TAG.
	   */
	  public void dialogBoxWithThreeButtons(final String title, final String msg, final String PositiveName, final String negativeName, final String neutralName, final String iconName, final String TAG){
	    getActivity().runOnUiThread(new Runnable() {     @Override     
	                                public void run() {
	          AlertDialog.Builder builder=null;

	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));

	          } else {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));

	          }
      
          builder.setTitle(title);
	          
	          builder.setMessage(msg);

	          // getIdentifier returns 0 for an unknown or empty name, so in that case the dialog
	          // is shown without an icon.
	          int imgId = getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
	          Log.d("icon id ",iconName+" "+imgId);
	          if (imgId > 0)
	        	builder.setIcon(imgId);


	          builder.setPositiveButton(PositiveName, new DialogInterface.OnClickListener() { @Override
	                                                                          public void onClick(DialogInterface dialog, int which) {
	                                                                                                  UnityPlayer.UnitySendMessage(objName,
	                                                                                                                               "pressedPositive",
	                                                                                                                               TAG);

	                                                                           }
	                                    });





	          // The negative button uses the same TAG as the positive one; only the method name
	          // tells Unity which button was pressed.
	          builder.setNegativeButton(negativeName, new DialogInterface.OnClickListener() { @Override
	                                                                          public void onClick(DialogInterface dialog, int which) {
	                                                                                                    UnityPlayer.UnitySendMessage(objName,
	                                                                                                                                 "pressedNegative",
	                                                                                                                                 TAG);

	                                                                           }
	                                    });




	          builder.setNeutralButton(neutralName, new DialogInterface.OnClickListener() { @Override
	                                                                        public void onClick(DialogInterface dialog, int which) {
	                                                                                                      UnityPlayer.UnitySendMessage(objName,
	                                                                                                                                   "pressedNeutral",
	                                                                                                                                   TAG);
	                                                                         }
	               });
	          
	          
	          builder.show();

	        }
	      });

	  }
	  /**
	   * Works like the three-button dialog without the neutral button. builder.create().show() has
	   * the same effect as builder.show() in the other two methods.
	   */
	  public void dialogBoxWithTwoButtons(final String title, final String msg, final String PositiveName, final String negativeName, final String iconName, final String TAG){
	    getActivity().runOnUiThread(new Runnable() {     @Override     
	                                public void run() {
	          AlertDialog.Builder builder=null;

	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar));

	          } else {

	            builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));

	          }

          builder.setTitle(title);
	          
	          builder.setMessage(msg);

	          int imgId = getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
	          Log.d("icon id ",iconName+" "+imgId);
	          if (imgId > 0)
	        	  builder.setIcon(imgId);


	          builder.setPositiveButton(PositiveName, new DialogInterface.OnClickListener() { @Override
	                                                                          public void onClick(DialogInterface dialog, int which) {

	                                                                                                    UnityPlayer.UnitySendMessage(objName,
	                                                                                                                                 "pressedPositive",
	                                                                                                                                 TAG);
	                                                                           }
	                                    });





	          builder.setNegativeButton(negativeName, new DialogInterface.OnClickListener() { @Override
	                                                                          public void onClick(DialogInterface dialog, int which) {
	                                                                                                    UnityPlayer.UnitySendMessage(objName,
	                                                                                                                                 "pressedNegative",
	                                                                                                                                 TAG);

	                                                                           }
	                                    });

	          builder.create().show();


	        }
	      });

	  }




	  /**
	   * Reads the static current activity that UnityPlayer exposes. If it is null, each caller's
	   * runOnUiThread or getResources call throws a NullPointerException.
	   */
	  public Activity getActivity(){
	    return UnityPlayer.currentActivity;
	  }
	  
	  	/**
	  	 * getExternalStoragePublicDirectory was added in API 8 (Froyo), which this annotation
	  	 * declares to lint.
	  	 */
	  	@TargetApi(Build.VERSION_CODES.FROYO)
		void saveImage(Bitmap finalBitmap, String folder_name, String imgName) {

		    String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
		    // Joins the folder onto the DCIM root. For example, a root of "/sdcard/DCIM" and a
		    // folder_name of "Shots" gives "/sdcard/DCIM/Shots".
		    File myDir = new File(root + File.separator + folder_name);

		    if (myDir.exists() == false) {
		    	// The result of mkdirs is not checked. If creating the folder fails, the
		    	// FileOutputStream below throws and the catch only prints the stack trace.
		    	myDir.mkdirs();
		    	Log.d("NATIVE","path does NOT exist");
		    }
		    else
		    	Log.d("NATIVE","path exists");

		    Log.d("NATIVE","pathInString "+myDir.getAbsolutePath());
		    // imgName is used as given, so it should carry its own extension. An existing file
		    // with that name is truncated and overwritten.
		    File file = new File(myDir, imgName);
		    try {
		        FileOutputStream out = new FileOutputStream(file);
		        try {
		            // PNG is lossless, so the quality value of 100 has no effect on the output.
		            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		            out.flush();
		        } finally {
		            // Runs in finally so the stream is closed even when compress or flush throws.
		            out.close();
		        }
		        
		        // let the media scanner pick up the file so it shows in the gallery
		        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        Uri contentUri = Uri.fromFile(file);
		        mediaScanIntent.setData(contentUri);
		        // Reached only after the file has been written and closed, because any exception
		        // above jumps straight to the catch and skips the scan request.
		        getActivity().sendBroadcast(mediaScanIntent);

		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	 			// Logged whether the write succeeded or failed.
	 			Log.d("NATIVE","saveImage Done");

	    }
	  	
	  	 /**
	  	  * Sets the receiver for every later UnitySendMessage. Calling it again redirects the
	  	  * replies from dialogs that are already open, because their listeners read objName at the
	  	  * moment a button is clicked.
	  	  */
	  	 public void setObjectName(String objectName){
			    Log.d("NATIVE","Object Name " + objectName);
			    this.objName = objectName;
		 }
	  	 
	     /**
	      * Posts to the UI thread because Toast must be created on a thread with a Looper. msg is
	      * final so the Runnable can capture it.
	      */
	     public void toastLong(final String msg) {
	    	// start toast
	    	 getActivity().runOnUiThread(new Runnable() {
	    	   @Override
	    	   public void run() {
	    	     Toast.makeText(getActivity(), msg,Toast.LENGTH_LONG).show();
	    	   }
	    	 });

	     }

	     /**
	      * Same as toastLong but uses Toast.LENGTH_SHORT, so the message stays on screen for a
	      * shorter time.
	      */
	     public void toastShort(final String msg) {

		    	 getActivity().runOnUiThread(new Runnable() {
		    	   @Override
		    	   public void run() {
		    	     Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
		    	   }
		    	 });	     }
	  	

	}
