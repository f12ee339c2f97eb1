/*
 * Shows one stored reference inside a frame layout, either as a PDF through a PDFReader child or
 * as a page image in an ImageView, and passes touches on that child to a ReferenceFileInterface.
 * setReferenceInfo must be called first: it records the folder, reference index and type and
 * creates the single child view that showPage and referenceViewClose later use. showPage chooses
 * what to display from the stored type, and referenceViewClose releases the PDF reader and
 * document.
 */
package com.radaee.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.dradera.mypt.R;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.ReferenceFileInterface;

import java.io.File;

public class ReferenceFileView extends FrameLayout{
	
	/**
	 * Must be set before the first touch, because the touch listener calls it without checking for
	 * null.
	 */
	ReferenceFileInterface referenceFileInterface = null;
	private int folderIndex;
	private int referenceIndex;
	private int referenceType;
	private PDFReader pdfReader = null;	
	private ImageView imgView = null;	
	/**
	 * Created for every instance, but only opened and closed when the type is 2.
	 */
	private Document doc = new Document();
	private Context mContext;
	
	public ReferenceFileView(Context context) {
		super(context);
		mContext = context;
	}
	
	public ReferenceFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void setReferenceInterface(ReferenceFileInterface referenceFileInterface){
		this.referenceFileInterface = referenceFileInterface;
	}
	
	public ReferenceFileInterface getReferenceInterface(){
		return this.referenceFileInterface;
	}
	
	public void setReferenceInfo(int folderIndex, int referenceIndex, int referenceType){
		
		this.folderIndex = folderIndex;
		this.referenceIndex = referenceIndex;
		this.referenceType =referenceType;
		
		// type 2: PDF reference, any other type is shown as an image
		if(referenceType == 2){
			
			// The PDF is read from the reference's folder under a fixed name, so folder path F
			// gives F/PDF.pdf.
			String pathTest = DefineClass.getImageWillBeSavedFolderName(folderIndex, referenceIndex)+"/"+"PDF"+".pdf";	
			pdfReader = new PDFReader(mContext);				
			doc.Open(pathTest, "");
			pdfReader.open( doc, 3, false );
			pdfReader.setViewListener(pdfReader);
			this.addView(pdfReader);
			pdfReader.setOnTouchListener(viewTouchListener);
		}else{
			// Every non-PDF type shares this one ImageView, which showPage later fills, clears or
			// sets to a placeholder.
			imgView = new ImageView(mContext);
			this.addView(imgView);
			imgView.setOnTouchListener(viewTouchListener);
		}
		
	}
	
	public void showPage(int nPageNum){
		// Type 2 is the only branch that uses pdfReader and the others use imgView, so the type
		// passed here must match the one given to setReferenceInfo.
		if( referenceType == 1){
			imgView.setImageBitmap(null);			
		}else if( referenceType == 2){	
			pdfReader.onClickPage(nPageNum);
		}else if( referenceType == 3){
			String imgPath = getImgPath(nPageNum);
			
			Uri u = Uri.fromFile(new File(imgPath));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and height, so a 2000x1000 file becomes a
			// 1000x500 bitmap.
			options.inSampleSize =2;
			Bitmap bmp = BitmapFactory.decodeFile(u.getPath(),options);
			
			imgView.setImageBitmap(bmp);
						
		}else{
			imgView.setImageResource(R.drawable.record_img_no_content);			
		}
		
	}
	
	
	public void referenceViewClose(){
		
		// Only type 2 opened a reader and document; the reader is closed before the document it
		// displays.
		if( referenceType == 2){
			if (pdfReader != null) 
				pdfReader.close();
			if (doc != null) 
				doc.Close();
			
		}
	}
	
	OnTouchListener viewTouchListener = new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Handle motion event:
			
			float x = event.getX();
			float y = event.getY();
			boolean flag = true;
		    int eventFlag = event.getAction();
		        
		    // DOWN and MOVE return true so the rest of the gesture keeps arriving here; UP and all
		    // other actions return false.
		    if( eventFlag  == MotionEvent.ACTION_DOWN )
		    {
		    	referenceFileInterface.getTouchesBeganPoint(x, y);
		    	
		    } else if( eventFlag == MotionEvent.ACTION_MOVE ){
		    	referenceFileInterface.getTouchesMovedPoint(x, y);
		    	
		    }else if( eventFlag == MotionEvent.ACTION_UP ){
		    	referenceFileInterface.getTouchesEndPoint(x, y);
		    	flag = false;
		    	
		    } else{        
		    	// Any other action, such as ACTION_CANCEL or a pointer event, is reported as a
		    	// cancel.
		    	referenceFileInterface.getTouchesCancelPoint(x, y);
		    	flag = false;
		    }
		   
		    return flag;			
		}
		
	};
	
	private String getImgPath(int pageNum){
		// Page images are named by page number, so page 4 gives folder/image4.png.
		String str = DefineClass.getImageWillBeSavedFolderName(folderIndex, referenceIndex)+"/"
				+ "image"+pageNum+".png";			
		return str;
	}
	
	/**
	 * Both sizes read zero until the view has been laid out.
	 */
	public int getViewWidth(){
		
		return this.getWidth();
	}
	
	public int getViewHeight(){
		return this.getHeight();
	}
}
