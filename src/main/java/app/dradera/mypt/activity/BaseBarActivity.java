/*
 * Base activity with shared helpers that screens extend. It formats a stored duration as a clock
 * label, picks a thumbnail for a reference by file type, copies an input stream into the app
 * folder, reads the screen size in pixels and density-independent pixels, and shows logs, toasts
 * and alert dialogs. It also holds the isup flag, which onRestart resets to true and subclasses
 * read in their key handling so they react once per key press. A ready-made dialog listener opens
 * the store page and records that the user left a review.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.custom.SDImageLoader;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.SettingManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseBarActivity extends Activity
{
	
	
	/**
	 * Key-press latch: subclasses clear it when a key goes down and set it again on key up, so a
	 * held key acts only once.
	 */
	boolean isup = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onDestroy()
	{
		Log.d("SEO","onDestory");
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		// If the activity was left while a key was down, the matching key-up never arrived, so the
		// latch is reopened here.
		isup = true;
		super.onRestart();
	}
	
	@Override
	public void onBackPressed()
	{
		Log.d("SEO","onBackPressed");
		super.onBackPressed();
	}

	
	
	
	
	
	
	
	
	/**
	 * The argument counts quarter seconds, so it is divided by 4 first. For example, 14644 gives
	 * 3661 seconds, which is 1 h 1 min 1 s and prints as " 1:01:01". 600 gives 150 seconds and
	 * prints as "02:30".
	 */
	public String getTimeLabel(int quarterTime)
	{
		int time = quarterTime / 4;
		int hour = time / (60 * 60);
		int minute = (time - (hour * 60 * 60)) / 60;
		int sec = time - (hour * 60 * 60) - (minute * 60);
		String string_time;
		if (hour > 0)
		{
			// %2d pads single-digit hours with a leading space rather than a zero.
			string_time = String.format("%2d:%02d:%02d", hour, minute, sec);
		} else
		{
			string_time = String.format("%02d:%02d", minute, sec);
		}
		return string_time;
	}
	
	
	
	
	
	
	
	/**
	 * The file path is built from the folder and reference indexes. Type 2 loads the saved PDF,
	 * type 3 loads the first page image (image0.png), and any type other than 1, 2 or 3 shows the
	 * bundled default thumbnail. Type 1 leaves the view as it is.
	 */
	public void setThumbImage(int fileType,int folderIndex,int referenceIndex, ImageView v)
	{
		if(fileType == 1){
		
		}
		else if(fileType == 2)
		{
			String pdfPath = DefineClass.getImageWillBeSavedFolderName(folderIndex,referenceIndex) + "/" + "PDF.pdf";
			SDImageLoader sdLoader = new SDImageLoader();
			sdLoader.load(pdfPath, v,false);
		}
		else if(fileType == 3)
		{
			String imgPath = DefineClass.getImageWillBeSavedFolderName(folderIndex,referenceIndex) + "/" + "image" + 0 + ".png";
			SDImageLoader sdLoader = new SDImageLoader();
			sdLoader.load(imgPath, v,true);
		}
		else{
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.thumb);
		v.setImageBitmap(bmp);
		}
	}
	
	
	
	
	// ////////////////////InputStream to File ////////////////////////////////
	public static File rawToFile(InputStream finp, String filename)
	{
		// Copies the whole stream into a file of the given name inside
		// DefineClass.string_folderPath and returns that file. It returns null if opening or
		// writing fails.
		FileOutputStream fout = null;

		File file = null;

		File tmpFile = new File(DefineClass.string_folderPath);

		if (!tmpFile.exists())
		{
			// mkdir creates only the last directory, so the parent path must already exist.
			tmpFile.mkdir();
		}

		byte[] buf = new byte[1025];
		int cntRead;

		try
		{

			fout = new FileOutputStream(new File(tmpFile + "/" + filename));
			// read returns -1 at end of stream, which ends the loop.
			while ((cntRead = finp.read(buf)) > 0)
			{
				fout.write(buf, 0, cntRead);
			}

			// This is only reached after the full copy, so a partial copy that throws leaves the
			// result null.
			file = new File(tmpFile + "/" + filename);

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both streams are closed whether or not the copy succeeded, including the caller's
			// input stream, and close failures are ignored.
			if (fout != null)
				try
				{
					fout.close();
				}
				catch (Exception e)
				{}
			if (finp != null)
				try
				{
					finp.close();
				}
				catch (Exception e)
				{}
		}

		return file;
	}
	
	
	
	
	
	public int getLcdSIzeWidth(){
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 // This is the raw pixel count, not density-independent pixels.
		 int width_pixel = wm.getDefaultDisplay().getWidth();
		 return width_pixel;
	}
	
	public int getLcdSIzeHeight(){
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 int width_pixel = wm.getDefaultDisplay().getHeight();
		 return width_pixel;
	}

	/**
	 * Returns the screen width in density independent pixels.
	 */
	public int getDPWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, 1080 pixels at density 3.0 gives 360 dp. The cast truncates any fraction.
		int dpWidth = (int) (metrics.widthPixels / metrics.density);
		return dpWidth;
	}

	public int getDPHeight()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dpHeight = (int) (metrics.heightPixels / metrics.density);
		return dpHeight;
	}

	public void setLog(String log)
	{
		Log.e("Q", log);
	}

	public void setToast(Context ctx, String string)
	{
		Toast.makeText(ctx, string, Toast.LENGTH_SHORT).show();
	}
	
	
	
	  /**
	   * Shows the message in the same dialog as alert, prefixed with "Error: ".
	   */
	  void complain(String message) {
	        alert("Error: " + message);
	    }

	    void alert(String message) {
	        AlertDialog.Builder bld = new AlertDialog.Builder(this);
	        bld.setMessage(message);
	        // The null listener means OK just dismisses the dialog.
	        bld.setNeutralButton("OK", null);
	        bld.create().show();
	    }

	    
	    
	    /**
	     * Dialog button listener that opens the app's store page and then stores the reviewed flag
	     * through SettingManager.
	     */
	    public DialogInterface.OnClickListener mClickReview = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				marketLaunch.setData(Uri.parse("market://details?id=app.dradera.mypt"));
				startActivity(marketLaunch);
				
				SettingManager.shared().setUserReview(true,BaseBarActivity.this);
			}
		};
		
}
