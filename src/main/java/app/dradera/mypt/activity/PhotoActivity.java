/*
 * Lets the user gather up to ten photos from the camera or a gallery picker, shows each one
 * full-size in a pager with a matching strip of thumbnail cells, and on confirm copies them into a
 * folder numbered by ImportManager before returning RESULT_OK. The pager adapter and the thumbnail
 * strip are kept aligned by position, and each cell's thumb and delete buttons carry that position
 * as their tag. After a delete, reorderIndex rewrites those tags. Saving runs on a worker thread
 * behind a non-cancelable progress dialog, and a main-thread handler finishes the activity.
 * setInit binds every view field, so the other methods depend on it having run in onCreate.
 */
package app.dradera.mypt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.custom.CustomPagerAdapter;
import app.dradera.mypt.custom.FileUtil;
import app.dradera.mypt.custom.ImageUtil;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.FileManager;
import app.dradera.mypt.manager.ImportManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PhotoActivity extends BaseBarActivity {

	/**
	 * Request codes that onActivityResult uses to tell camera results from gallery results.
	 */
	private final static int CAMERA_REQUEST = 100;
	private final static int GALLERY_REQUEST = 101;

	private ViewPager mPager;
	private CustomPagerAdapter adapter;
	private Button btn_add;
	private HorizontalScrollView contents_wrapper;
	/**
	 * Holds the file the camera was told to write to, because the camera result intent is not
	 * read. It is saved and restored across recreation.
	 */
	private Uri imageUri;
	private TextView btn_text, count_total;
	private LinearLayout thumb_container;
	private FrameLayout fLayout;

	private ProgressDialog loadingDialog = null;
	/**
	 * Set once a save starts so onClickRight ignores further taps; the shown code never clears it,
	 * and the activity finishes after saving.
	 */
	private Boolean isSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		setInit();
		// The camera may return to a screen the system has rebuilt meanwhile.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	public void setInit() {

		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new CustomPagerAdapter(PhotoActivity.this);
		mPager.setAdapter(adapter);
		btn_add = (Button) findViewById(R.id.btn_add);
		contents_wrapper = (HorizontalScrollView) findViewById(R.id.contents_wrapper);
		count_total = (TextView) findViewById(R.id.count_total);
		fLayout = (FrameLayout) findViewById(R.id.no_image);
		fLayout.setVisibility(View.INVISIBLE);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				moveThumbContainer(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		ImageButton btn = (ImageButton) findViewById(R.id.btn_right);
		btn_text = (TextView) findViewById(R.id.btn_text);
		btn.setBackgroundResource(R.drawable.common_btn_navi_bg);
		btn_text.setText(getResources().getString(R.string.common_ok));
		thumb_container = (LinearLayout) findViewById(R.id.thumb_container);

		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.photo_title));
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/seoulhangang.ttf");
		text_title.setTypeface(face);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout2);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rl
				.getLayoutParams();
		// The header's top margin is one eleventh of the screen width; for example, 1080 px gives
		// 98.
		int tmp = getLcdSIzeWidth() / 11;
		lp.topMargin = tmp;
		rl.setLayoutParams(lp);

		FrameLayout fl = (FrameLayout) findViewById(R.id.no_image);
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) fl
				.getLayoutParams();
		// The empty-state view's bottom margin is one twenty-first of the screen height; for
		// example, 1920 px gives 91.
		int tmp2 = getLcdSIzeHeight() / 21;
		lp2.bottomMargin = tmp2;
		fl.setLayoutParams(lp2);

		// The adapter starts empty, so the empty-state view is shown and the counter is blank.
		noDataFunction();

		String tmpPath = DefineClass.string_folderPath + "/" + "tmp";
		File tmp_folder = new File(tmpPath);

		// Any existing tmp folder is removed through DeleteDir and then recreated, so the session
		// starts with a new tmp folder.
		if (tmp_folder.exists()) {
			FileManager.shared().DeleteDir(tmpPath);
		}

		tmp_folder.mkdirs();

	}

	public void moveThumbContainer(int Index) {

		// getChildAt returns null for a position with no cell, and then nothing changes.
		if (thumb_container.getChildAt(Index) != null) {
			setLog("sdk int :" + Build.VERSION.SDK_INT);

			// setScrollX needs API 14, so older devices only get the highlight change, not the
			// scroll.
			if (Build.VERSION.SDK_INT >= 14) {
				contents_wrapper.setScrollX((int) thumb_container.getChildAt(
						Index).getX());
			}

			setThumbPosition(Index);
		}
	}

	public void onClickAdd(View v) {
		// With ten images already present, a toast is shown instead of the source picker.
		if (adapter.getCount() >= 10) {
			// 최대갯수 초과 알림
			String str_alert = getResources().getString(
					R.string.photo_maximum_2);
			Toast.makeText(this, str_alert, Toast.LENGTH_SHORT).show();

		} else {
			CharSequence[] items = {
					getResources().getString(R.string.photo_take),
					getResources().getString(R.string.photo_select) };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Item 0 is the "take" label and item 1 is the "select" label, in the order of
					// the items array.
					if (item == 0) {
						Intent cameraIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to a fixed Pic.png in the base folder. The same URI is
						// kept in imageUri so onActivityResult can decode that file and then
						// delete it.
						File photo = new File(
								DefineClass.string_folderPath, "Pic.png");
						cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photo));
						imageUri = Uri.fromFile(photo);
						startActivityForResult(cameraIntent, CAMERA_REQUEST);
					} else if (item == 1) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");

						startActivityForResult(intent, GALLERY_REQUEST);
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void addThumbImg(Bitmap img) {
		// The new cell's position equals the child count before it is added, so the first cell
		// gets tag "0" and the third gets "2".
		int Index = thumb_container.getChildCount();

		// Inflate
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout imageCell = (RelativeLayout)mInflater.inflate(R.layout.img_cell, null);
		FrameLayout layout = (FrameLayout)imageCell.findViewById(R.id.frameLayout);
		ImageButton btn_thumb = (ImageButton)imageCell.findViewById(R.id.pic_thumb);
		ImageButton btn_delete = (ImageButton)imageCell.findViewById(R.id.delete_btn);
		
		btn_thumb.setImageBitmap(img);
		btn_thumb.setTag(Index+"");	
		btn_delete.setTag(Index+"");

		thumb_container.addView(imageCell);

		Message msg = new Message();
		// For the first cell, the strip highlights it, and Index becomes 1 so the counter reads
		// "1/1".
		if (Index == 0) {
			moveThumbContainer(Index);
			Index = 1;
		}

		count_total.setText(Index + "/" + thumb_container.getChildCount());
		// The 50 ms delay lets the strip lay out the new cell before moveHandler scrolls to the
		// container's width, which is its right end.
		moveHandler.sendMessageDelayed(msg, 50);

	}
	
	public void deleteImageDialog(final View v) {
		
		// Appending "" turns either tag type into a string: addThumbImg stores Strings and
		// reorderIndex stores Integers.
		final int Index = Integer.parseInt(v.getTag() + "");
		
		new AlertDialog.Builder(this).setTitle(R.string.common_alert)
		.setMessage(R.string.photo_delete)
		.setCancelable(true)
		.setPositiveButton(R.string.common_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						Log.d("SEO",  "Index : " + Index);
						// The cell and the bitmap are removed at the same index to keep the strip
						// and the pager aligned. Setting the adapter again makes the pager rebuild
						// its pages before the tags are renumbered.
						thumb_container.removeViewAt(Index);
						adapter.removeBitmap(Index);
						mPager.setAdapter(adapter);
						reorderIndex(Index);
						
					}
				})
		.setNegativeButton(R.string.common_no, null)
		.create().show();
	}

	/**
	 * Any message it receives scrolls the thumbnail strip to its right end.
	 */
	Handler moveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollPos = thumb_container.getWidth();
			contents_wrapper.scrollTo(scrollPos, 0);
		};
	};
	
	public void reorderIndex(int Index){
		
		// Tags are rewritten to match positions. For example, after cell 1 of tags 0,1,2 is
		// deleted, the remaining tags 0,2 become 0,1.
		if(thumb_container.getChildCount() != 0){
			
			for(int i=0; i < thumb_container.getChildCount(); i++){
				
				
				Log.d("SEO", "순서 재배치 전  : " + i + "번째 태그   :  " + thumb_container.getChildAt(i).findViewById(R.id.pic_thumb).getTag());
				
					thumb_container.getChildAt(i).findViewById(R.id.pic_thumb).setTag(i);
					thumb_container.getChildAt(i).findViewById(R.id.delete_btn).setTag(i);
				Log.d("SEO", "순서 재배치 후  : " + i + "번째 태그   :  " + thumb_container.getChildAt(i).findViewById(R.id.pic_thumb).getTag());
				
				Log.d("SEO", "순서 재배치   : " + i);
			}
			
			// After a delete, the page before the removed one is selected; deleting index 0 keeps
			// the current page. The matching cell is then highlighted.
			if (Index > 0 ) {
				mPager.setCurrentItem(Index -1);
			} 
				moveThumbContainer(mPager.getCurrentItem());
			Log.d("SEO", "순서 재배치");
			Log.d("SEO", "mPager 갯수  : " + mPager.getChildCount());
			Log.d("SEO", "adapter 갯수  : " + adapter.getCount());
	
		} else {
		// When the last photo is deleted, the empty state is shown again.
		noDataFunction();
		}
	}
	
	public void noDataFunction(){
		count_total.setText("");
		fLayout.setVisibility(View.VISIBLE);
		
	}

	public void changViewIndex(View v) {

		// The tapped thumb's tag is its position, so the pager jumps to the same image.
		int Index = Integer.parseInt(v.getTag() + "");
		Log.d("SEO", "changViewIndex  :  " + Index);

		setThumbPosition(Index);

	}

	public void setThumbPosition(int Index) {

		for (int i = 0; i < thumb_container.getChildCount(); i++) {
			View tempView = thumb_container.getChildAt(i);
			RelativeLayout imageCell = (RelativeLayout) tempView;
			ImageView imgView = (ImageView)imageCell.findViewById(R.id.pic_thumb);
			ImageView imgBound = (ImageView)imageCell.findViewById(R.id.img_bound);
			ImageButton delete_btn = (ImageButton)imageCell.findViewById(R.id.delete_btn);
			int viewTag = Integer.parseInt(imgView.getTag() + "");

			// Only the cell whose tag matches gets the selected frame and a visible delete button;
			// all other cells hide their delete button.
			if (viewTag == Index) {
				imgBound.setImageResource(R.drawable.photo_btn_selected_frame);
				delete_btn.setVisibility(View.VISIBLE);
			} else {
				imgBound.setImageResource(R.drawable.photo_btn_normal_frame);
				delete_btn.setVisibility(View.GONE);
			}

		}
		// The counter is one-based; for example, Index 0 with three cells shows "1/3".
		count_total.setText((Index + 1) + "/" + thumb_container.getChildCount());
		mPager.setCurrentItem(Index);
		mPager.invalidate();

	}

	public void onClickLeft(View v) {
		onBackPressed();
	}

	public void onClickRight(View v) {
		if (isSaving != true) {
			// Saving with no photos only shows a toast, and isSaving stays false.
			if (adapter.getCount() <= 0) {
				// 사진을 추가해
				String str_alert = getResources().getString(
						R.string.photo_add2);
				Toast.makeText(this, str_alert, Toast.LENGTH_SHORT).show();

			} else {
				isSaving = true;

				startDialogThread();

			}
		}
	}

	/**
	 * 파일 저장중에 표시될 다이얼을 보여주는 Thread
	 */
	public void startDialogThread() {
		loadingDialog = new ProgressDialog(PhotoActivity.this);
		loadingDialog.setTitle(getResources().getString(R.string.common_ing));
		loadingDialog.setMessage(getResources().getString(
				R.string.common_wating));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		// savePhoto runs off the main thread so the progress dialog keeps drawing. The empty
		// message hands control back to the main thread, where handler closes the dialog and
		// finishes.
		Thread checkUpdate = new Thread(new Runnable() {
			public void run() {
				savePhoto();
				handler.sendEmptyMessage(0);
				try {
					Thread.sleep(1000);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		});
		checkUpdate.start();
	}

	/**
	 * Runs on the main thread. It sets RESULT_OK, dismisses loadingDialog, and ends the activity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			Intent intent = new Intent(PhotoActivity.this, MainActivity.class);
			setResult(RESULT_OK, intent);
			loadingDialog.dismiss();
			finish();

		}
	};

	/**
	 * Asks ImportManager for a reference index, passing the photo count. It then copies each
	 * adapter image from its tmp source path into the folder that DefineClass derives from the
	 * folder index and that reference index.
	 */
	private void savePhoto() {
		// db에 저장
		String string_fromPath = DefineClass.string_folderPath + "/" + "tmp";

		// The returned index names the destination folder; the same base folder is passed to both
		// calls.
		int referenceIndex = ImportManager.shared().importPhotoAndGetIndex(
				DefineClass.int_folderIndex,
				PhotoActivity.this,
				getResources().getString(R.string.import_photo_data),
				adapter.getCount());

		// Every image goes to the same destination folder, named image0.png, image1.png and so on
		// in adapter order.
		for (int i = 0; i < adapter.getCount(); i++) {
			// 파일 복사 소스

			String path = string_fromPath + adapter.getImageNameWithIndex(i);

			// 파일 복사 목적지
			String string_filePath = DefineClass.getImageWillBeSavedFolderName(
					DefineClass.int_folderIndex, referenceIndex);
			String string_name = "/image" + i + ".png";
			String string_allPath = string_filePath + string_name;

			// 파일생성
			FileManager.shared().copyFile(path, string_allPath, true);

		}
		
		// File.delete removes a directory only when it is empty.
		String tmpPath = DefineClass.string_folderPath + "/" + "tmp";
		File tmp_folder = new File(tmpPath);

		if (tmp_folder.exists()) {
			tmp_folder.delete();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST) {
				

				// The camera's result data is not used. The file path comes from imageUri, set
				// before launch or restored in onCreate.
				Uri selectedImage = imageUri;
				// The file is decoded twice: the false call gives the pager bitmap and the true
				// call gives the thumbnail bitmap.
				Bitmap selPhoto = ImageUtil.SafeDecodeBitmapFile(
						selectedImage.getPath(), false);
				Bitmap thumbPhoto = ImageUtil.SafeDecodeBitmapFile(
						selectedImage.getPath(), true);

				addThumbImg(thumbPhoto);
				adapter.setBitmap(selPhoto);
				// Pic.png is deleted after decoding, so the next capture writes a new file at the
				// same path.
				File f = new File(selectedImage.getPath());
				if (f.exists()) {
					f.delete();
				}
				
				// The requested index is one past the last page, and ViewPager clamps it to the
				// last page.
				mPager.setCurrentItem(adapter.getCount());
				adapter.notifyDataSetChanged();
				fLayout.setVisibility(View.INVISIBLE);
				
				
			} else if (requestCode == GALLERY_REQUEST) {

				if (data != null) {
					Uri selPhotoUri = data.getData();
					try {
						// The gallery URI is resolved to a file path by FileUtil. Any exception is
						// printed, and the rest of the steps for that pick are skipped.
						String imgPath = FileUtil.getRealPathFromURI(this,
								selPhotoUri);
						Bitmap selPhoto = ImageUtil.SafeDecodeBitmapFile(imgPath,
								false);
						Bitmap thumbPhoto = ImageUtil.SafeDecodeBitmapFile(
								imgPath, true);
						addThumbImg(thumbPhoto);
						adapter.setBitmap(selPhoto);

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				mPager.setCurrentItem(adapter.getCount());
			}
			// The pager is refreshed after either source. The empty-state view is hidden only when
			// at least one image exists.
			adapter.notifyDataSetChanged();
			if (adapter.getCount() > 0)
				fLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
