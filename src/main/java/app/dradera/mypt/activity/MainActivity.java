/*
 * Shows the main list of reference entries for the base folder and is the entry point for adding,
 * opening, renaming, timing and deleting them. onCreate calls setInit, which prepares the storage
 * folders, loads the entries into array_reference and builds the title, the version and guide
 * checks and the option menu. It then posts a short delayed message whose handler imports any file
 * the activity was opened with, scans the import folder, may ask for a review and reloads the
 * list. array_reference is the one list shared by the CustomRow adapter, the context menu and the
 * delete option, and every reload refills it in place. An upgrade from an old stored version
 * converts image entries from jpg to png on a worker thread behind a progress dialog, and
 * updateHandler then closes the dialog and redraws the list.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.manager.ADManager;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.FileManager;
import app.dradera.mypt.manager.ImportManager;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.SettingManager;

import com.google.ads.AdView;
import com.radaee.pdf.Global;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends BaseBarActivity {
	/**
	 * The same list object is handed to CustomRow's constructor, and getView also reads this
	 * field, so it must keep pointing at that object; setListData refills it rather than assigning
	 * a new list.
	 */
	ArrayList<ReferenceData> array_reference; // adapter에서 쓸 변수
	ListView practiceList; // adapter에서 쓸 변수
	ArrayAdapter<ReferenceData> Adapter; // adapter 변수
	ImageButton left_btn, right_btn;
	FrameLayout optionMenu; // list 옵션 메뉴
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Sets up the Radaee PDF library's global state with this activity before the list or any
		// import is prepared.
		Global.Init(this);
		setInit(); // array 초기화
	}
	
	/**
	    초기 세팅값 설정
	*/
	public void setInit()
	{
		Log.e("Q", "width px : " + getLcdSIzeWidth()+ " //height px: " + getLcdSIzeHeight());
		Log.e("Q", "width dp: " + getDPWidth() + "// height dp : " + getDPHeight());
		
		// The database and every folder live on external storage, so nothing else is set up
		// when it is not mounted.
		CheckFileData();
		// CheckFileData calls finish() when storage is not mounted, which makes isFinishing() true
		// here.
		if(isFinishing()) return;
		
		// Loaded before the adapter is built, because CustomRow passes this list to its superclass
		// constructor.
		array_reference =  ReferenceDataManager.shared().getReferenceDataArr(DefineClass.int_folderIndex, this);
		Adapter = new CustomRow(this);
		practiceList = (ListView)findViewById(R.id.list);
		practiceList.setAdapter(Adapter); 
		practiceList.setOnItemClickListener(onItemClickListener);
		// A long press on a row opens onCreateContextMenu, and the pressed row's position then
		// indexes array_reference.
		registerForContextMenu(practiceList); // list에 대한 context menu 지정
		
		left_btn = (ImageButton)findViewById(R.id.btn_left);
		left_btn.setVisibility(View.INVISIBLE);
		right_btn = (ImageButton)findViewById(R.id.btn_right);
		right_btn.setBackgroundResource(R.drawable.common_btn_navi_add);

		TextView text_title = (TextView)findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.main_title));
		// One typeface is loaded from the assets and shared by the title and the practice label.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		TextView text_practice = (TextView)findViewById(R.id.text_practice);
		text_practice.setTypeface(face);
		text_practice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPractice();
			}
		});
		
		// On the first run CheckVersion shows the guide image and holds back the ad until
		// onClickGuide hides the guide.
		CheckVersion();
		CheckGuideFile();
		
		createOptionList(); // option menu 생성
		// 핸들러 이용해서 초기 작업이 끝난 뒤 처리되도록 
		Message msg = new Message();
		// The 50 ms delay puts the intent import, the review dialog and the list reload after
		// onCreate has returned.
		intentAndImportHandler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Built on the main thread, so handleMessage runs on the UI thread; the incoming file and the
	 * import folder are handled before setListData, so new entries appear in the reload.
	 */
	Handler intentAndImportHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CheckIntent();
			ImportManager.shared().checkImportFolder(getResources().getString(R.string.common_notPurchase), MainActivity.this);
			CheckReview(); // Review 창 띄우기
			setListData();
		}
	};

	/**
	 * Creates the top folder and its import, tmp, .nomedia and base-index subfolders; mkdirs is
	 * only called for missing ones, except tmp.
	 */
	public void CheckFileData() // sdcard에 필요한 folder 체크 및 생성
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			File mypt_folder = new File(DefineClass.string_folderPath); // 최상위 폴더
			if(mypt_folder.exists() == false) mypt_folder.mkdirs();
			
			File import_folder = new File(DefineClass.string_folderPath + "/" + "import"); // import 폴더
			if(import_folder.exists() == false) import_folder.mkdirs();
			
			String tmpPath = DefineClass.string_folderPath + "/" + "tmp";
			File tmp_folder = new File(tmpPath); // tmp 폴더
			// tmp is deleted and recreated on every launch, so nothing left in it carries over.
			if(tmp_folder.exists()) // tmp 폴더 삭제 후 재생성
				FileManager.shared().DeleteDir(tmpPath);
			tmp_folder.mkdirs();
			
			File noMedia_folder = new File(DefineClass.string_folderPath + "/" + ".nomedia"); // .nomedia 폴더
			if(noMedia_folder.exists() == false) noMedia_folder.mkdirs();
			
			File base_folder = new File(DefineClass.string_folderPath + "/" + DefineClass.int_folderIndex); // 1기본 폴더
			if(base_folder.exists() == false) base_folder.mkdirs();
			
			// The database row for the base folder is checked only after its folder exists on
			// disk.
			Boolean existFolder = SettingManager.shared().existBasicForderInDB(this);
			// 기본폴더에 대한 데이터를 디비에 추가 또는 존재하지 않을경우 생성
			if(existFolder == false)	ImportManager.shared().createDefaultFolder(this);
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.sd_card_failed), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private void CheckIntent()
	{
		// intent 체크 -> intent로 올때의 외부 파일 가져오는 처리
		Intent TempIntent = getIntent();
		// A normal launch has no data URI, so nothing is imported.
		Uri uri = TempIntent.getData();
		if(uri != null)
		{
			setLog("URI 있음");
			// The file name is the last path segment, e.g. "/x/y/lecture.pdf" gives "lecture.pdf".
			String[] data = TempIntent.getData().getPath().split("/");  
			String name = data[data.length-1];
			ImportManager.shared().addPDF(TempIntent.getData().getPath(), name, this, false);
		}
	}
	
	private void CheckVersion()
	{
		// Kept as 3 if the package lookup fails, since the exception is ignored.
		int appVersionCode = 3; // version 3까지 셋팅해놓음
		try{
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionCode = pkgInfo.versionCode;
		}catch (PackageManager.NameNotFoundException e) {}
		
		// 처음 실행시에만 셋팅됨 ,,
		Boolean isFirstRun = SettingManager.shared().isFirstRun(this); 
		if(isFirstRun)
		{
			Log.e("Q", "first run");
			SettingManager.shared().setUserPerchased(false, this);
			SettingManager.shared().setUserReview(false, this);
			// Because the current code is stored here, the check below (e.g. 3 > 3) is false on
			// the first run and no migration runs.
			SettingManager.shared().setUpdateVersionNum(appVersionCode, this);
			ImportManager.shared().addSamplePDF(this); // sample pdf 입력
			// guide 창 열기(첫실행시에만)
			ImageView img_guide = (ImageView)findViewById(R.id.img_guide);
			img_guide.setVisibility(View.VISIBLE);
			img_guide.setImageResource(R.drawable.guide_img_main_eng_l);
		}
		else
		{
			// 첫 실행이 아닐경우에만 show
			showAD();
		}
		
		int updatedVersion = SettingManager.shared().getUpdateVersionNum(this);
		// Example: stored 2 and app 3 runs the migration and stores 3, so it runs once; a stored 3
		// with a newer code leaves the stored number unchanged.
		if(appVersionCode > updatedVersion) // 버젼 업데이트 시. old version의 경우에만
		{
			if(updatedVersion == 0 || updatedVersion == 1 || updatedVersion == 2) // version3 추가부분
			{
				SettingManager.shared().setUserReview(false, this); // review
				updateVersion3(); // 파일 변경 => thread로 진행
				SettingManager.shared().setUpdateVersionNum(appVersionCode, this);
			}
		}
	}
	
	// reference 폴더의 jpg 이미지를 png로 변환 후 원본 삭제 --> background에서 처리
	Runnable backgroundRefresh = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread and reads its own fresh list of entries rather than
			// array_reference.
			ArrayList<ReferenceData> arr_reference = ReferenceDataManager.shared().getReferenceDataArr(DefineClass.int_folderIndex, MainActivity.this);
			for(int i = 0 ; i< arr_reference.size(); i++)
			{
				ReferenceData rData = arr_reference.get(i);
				if(rData.getInt_fileType() == 3) // 이미지일경우에만 --> 안에있는 image file 변경 처리
				{
					String refPath = DefineClass.getReferenceFolderName(rData.getInt_folderIndex(), rData.getInt_index()) + "/" + "reference";
					ArrayList<String> arr_img = FileManager.shared().getSDCardFileList(refPath ,".jpg");
					for(int j = 0 ; j<arr_img.size(); j++)
					{
						String imgName = refPath + "/" + arr_img.get(j);
						// New names follow the jpg's position in the list, e.g. the third jpg
						// becomes image2.png.
						String changeName = refPath + "/" + "image" + j +".png" ;
						Bitmap bitmap=BitmapFactory.decodeFile(imgName);
						// A jpg that does not decode is kept as it is.
						if(bitmap == null) continue;
						// The jpg is deleted only after the png save call returns.
						FileManager.shared().SaveBitmapToFileCache(bitmap, changeName,100);
						File f = new File(imgName);
						f.delete();
					}
				}
			}	
			// Views may only be touched on the UI thread, so the worker hands the finish over to
			// updateHandler.
			updateHandler.sendEmptyMessage(0);
		}
	};
	
	//Helper handler to update UI
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog created by updateVersion3, so this handler must only get
			// messages after that dialog exists.
			loadingDialog.dismiss();
			Adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Set only by updateVersion3 and dismissed by updateHandler when the conversion ends.
	 */
	private ProgressDialog loadingDialog = null;
	void updateVersion3()
	{
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle(getResources().getString(R.string.common_ing));
		loadingDialog.setMessage(getResources().getString(R.string.common_wating));
		loadingDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot leave the dialog while files are being converted.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		 
		//Thread를 만들어 로딩창 안드러운 작업을 호출
		Thread updateThread = new Thread(null, backgroundRefresh);
		updateThread.start();
	}
	
	private void CheckGuideFile()
	{
		// The guide folder's existence is the marker: once it exists, the three zipped guides are
		// not unpacked again.
		String guide_path = DefineClass.string_folderPath + File.separator + "guide";
		File noMedia_folder = new File(guide_path); // guide 폴더
		if(noMedia_folder.exists() == false)
		{
			noMedia_folder.mkdirs();
			InputStream input_dropBox_eng = getResources().openRawResource(R.raw.l_dropbox_eng);
			FileManager.shared().unZip(input_dropBox_eng, guide_path);
			InputStream input_emai_eng = getResources().openRawResource(R.raw.l_email_eng);
			FileManager.shared().unZip(input_emai_eng, guide_path);
			InputStream input_internet_eng = getResources().openRawResource(R.raw.l_internet_eng);
			FileManager.shared().unZip(input_internet_eng, guide_path);
		}
	}

	void showAD()
	{
		// Ads are shown only while the purchase flag is false.
		if(SettingManager.shared().getUserPurchased(this) == false)
		{
			ADManager.getInstance().CreateAD((AdView)findViewById(R.id.ADMobAD), ADManager.eAD_TYPE.AD_GOOGLE);
		}	
	}
	
	/**
	 * Used by the quit dialog in onBackPressed.
	 */
	DialogInterface.OnClickListener mClickFinish = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			finish();
		}
	};
	
	void CheckReview() // Review 창 만들기
	{
		// SettingManager decides whether the prompt is due; "No" just closes the dialog.
		if(SettingManager.shared().showReviewPopup(this))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.common_alert);
	        builder.setMessage(R.string.setting_go_review);
	        builder.setCancelable(true);
	        builder.setPositiveButton(R.string.common_yes, mClickReview);
	        builder.setNegativeButton(R.string.common_no, null);
	        builder.create();
	        builder.show();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list and adapter references when the activity is destroyed.
		if(array_reference != null)array_reference = null;
		if(Adapter != null)Adapter = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returning true consumes the menu key so the superclass never sees it.
		boolean result = true;
		if(event.getKeyCode()==KeyEvent.KEYCODE_MENU) 
		{
			switch(event.getAction())
			{
			case KeyEvent.ACTION_DOWN:
				// Holding the key repeats ACTION_DOWN; isup lets only the first press after an
				// ACTION_UP toggle the menu.
				if(isup)
				{

					if(optionMenu.getVisibility() == View.VISIBLE) // option menu
					{
						optionMenu.setVisibility(View.GONE);
					}
					else optionMenu.setVisibility(View.VISIBLE);

					isup = false;
				}
				break;
			case KeyEvent.ACTION_UP:
				isup = true;
				break;
				
			}
		}
		else result = super.dispatchKeyEvent(event);
		
		return result;
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open option menu and only otherwise asks whether to quit.
		if(optionMenu.getVisibility() == View.VISIBLE) // option menu
		{
			optionMenu.setVisibility(View.GONE);
		}
		else
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.common_alert)
				.setMessage(R.string.common_close_app)
				.setCancelable(true)
				.setPositiveButton(R.string.common_yes, mClickFinish)
				.setNegativeButton(R.string.common_no, null)
				.create().show();
		}
	}
	
	
	
	
	
	
	/**
	 * list option menu 생성
	 */
	public void createOptionList() // option menu 생성
	{
		// The overlay hides itself when tapped anywhere outside an option cell.
		optionMenu = (FrameLayout)findViewById(R.id.option_menu);
		optionMenu.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				optionMenu.setVisibility(View.GONE);
			}
		});
		
		// Titles and icons are parallel lists; index i in both describes one cell, and i is also
		// its tag.
		ArrayList<Integer> arr_title = new ArrayList<Integer>();
		arr_title.add(R.string.main_option_menu_item_del);
		ArrayList<Integer> arr_icon = new ArrayList<Integer>();
		arr_icon.add(R.drawable.common_btn_delete);
		LinearLayout option_list = (LinearLayout)findViewById(R.id.option_list);
		
		int optionCount = arr_title.size();
		for(int i = 0 ; i < optionCount; i++ )
		{
			View optionCell = getLayoutInflater().inflate(R.layout.custom_cell_option, null);
			ImageView option_icon = (ImageView)optionCell.findViewById(R.id.option_icon);
			TextView option_title = (TextView)optionCell.findViewById(R.id.option_titile);
			option_title.setText(arr_title.get(i));
			option_icon.setImageResource(arr_icon.get(i));
			
			optionCell.setTag(i);
			optionCell.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The tag holds the Integer index; it is turned into a string and parsed back
					// to pick the action.
					int index = Integer.parseInt(""+v.getTag()); 
					optionMenu.setVisibility(View.GONE);
					onOptinSelectdAction(index);
				}
			});
			
			option_list.addView(optionCell);
		}
	}
	
	
	/**
	 * list option menu 선택시 처리
	 */
	public void onOptinSelectdAction(int index)
	{
		// Index 0 opens the delete screen with the whole current list and flag 1.
		switch(index)
		{
			case 0 : // 삭제
			{
				Intent intent = new Intent(getBaseContext(), DeleteActivity.class);
				intent.putParcelableArrayListExtra("arrayData", array_reference);
				intent.putExtra("flagData", 1);
				startActivityForResult(intent, DefineClass.CODE_DELETE);
				
			} break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	};
	
	@Override
	protected void onRestart() {
		// Reloads the list from the database when returning from another screen, and resets isup
		// so the menu key toggles again.
		setListData();
		isup = true;
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	
	
	
	
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0, 1 and 2 are the values onContextItemSelected checks.
		menu.add(0,0,0, getResources().getString(R.string.dataInfo_context_menu_edit_name));
		menu.add(0,1,0, getResources().getString(R.string.dataInfo_option_menu_edit_timer));
		menu.add(0,2,0, getResources().getString(R.string.dataInfo_context_menu_del_list));
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int selItemId = item.getItemId();
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter is backed by array_reference, so the menu position is also the list index.
		int index = menuInfo.position;
		ReferenceData data = array_reference.get(index);
		if (selItemId == 0) // rename
		{
			Intent intent = new Intent(this, RenamingActivity.class);
			intent.putExtra("referenceData", data);
			intent.putExtra("flagData", DefineClass.renaming_reference);
			startActivityForResult(intent, DefineClass.CODE_RENAMING);
		}
		else if (selItemId == 1) // timer
		{
			Intent intent = new Intent(this, TimerActivity.class);
			intent.putExtra("referenceData", data);
			startActivityForResult(intent, DefineClass.CODE_TIMER);
		}
		else if (selItemId == 2) // delete
		{
			// Deletes by folder index and entry index, then reloads so the row disappears.
			ReferenceDataManager.shared().deleteReferenceData(DefineClass.int_folderIndex, data.getInt_index(), this);
			setListData();
		}
		return super.onContextItemSelected(item);
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Clears and refills the shared list in place, so the adapter keeps its backing list, then
	 * redraws.
	 */
	private void setListData()
	{
		// 기존의 array 데이터 삭제
		array_reference.clear();
		// DB에서 default data 가져와서 세팅
		for(int i = 0; i < ReferenceDataManager.shared().getReferenceDataArr(DefineClass.int_folderIndex, this).size() ; i++)
		{
			array_reference.add(ReferenceDataManager.shared().getReferenceDataArr(DefineClass.int_folderIndex, this).get(i));
		}
		Adapter.notifyDataSetChanged();
	}
	
	
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item comes from the adapter, which is the same object as in array_reference.
				ReferenceData data = (ReferenceData)parent.getItemAtPosition(position);
				Intent intent = new Intent(MainActivity.this, DataInfoActivity.class);
				intent.putExtra("referenceData", data);
				startActivity(intent);
		}
	};
	
	public void onClickPractice()
	{
		Intent intent = new Intent(getBaseContext(), PracticeActivity.class);
		startActivity(intent);
	}
	
	public void onClickSetting(View v)
	{
		Intent intent = new Intent(getBaseContext(), SettingActivity.class);
		startActivityForResult(intent, DefineClass.CODE_SETTING);
	}
	
	public void onClickLeft(View v){};
	
	public void onClickRight(View v)
	{
		// The order fixes the indexes popupBtnAction checks: 0 for PDF/PPT, 1 for voice, 2 for
		// photo.
		CharSequence[] items = {getResources().getString(R.string.main_add_pdf_ppt) , getResources().getString(R.string.main_add_voice), getResources().getString(R.string.main_add_photo)} ;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				popupBtnAction(item);
			}
		});
		builder.show();
	}
	
	public void onClickGuide(View v)
	{
		ImageView img_guide = (ImageView)findViewById(R.id.img_guide);
		img_guide.setVisibility(View.GONE);
		showAD();
	}
	
	public void popupBtnAction(int item)
	{
		if(item == 0)
		{
			// Choosing PDF/PPT opens the guide screen.
			Intent intent = new Intent(getBaseContext(), GuideActivity.class);
			startActivity(intent);
		}
		else if(item == 1)
		{
			// The voice entry is added before the call returns, so the reload right after shows
			// it.
			ImportManager.shared().importVoice(DefineClass.int_folderIndex, getResources().getString(R.string.import_basic_data), this);
			setListData();
		}
		else if(item == 2)
		{
			Intent intent = new Intent(getBaseContext(), PhotoActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Row adapter backed by array_reference; each row shows title, date, recording count,
	 * thumbnail and a type icon.
	 */
	class CustomRow extends ArrayAdapter<ReferenceData> {
	        Activity context;
	        public CustomRow(Activity activity) {
	            super(activity, R.layout.custom_cell_origin,array_reference);
	            this.context=activity;
	        }
				
	     @Override
	     public View getView(int position, View convertView, ViewGroup parentView) {
	    	 
	    	 // Each call inflates a new row, so no state carries over from a recycled view.
	    	 View customCell = context.getLayoutInflater().inflate(R.layout.custom_cell_origin, null);
	    		ReferenceData rData = array_reference.get(position);
	    		
				
				TextView textView_title = (TextView)customCell.findViewById(R.id.textView_title);
				TextView textView_date = (TextView)customCell.findViewById(R.id.textView_date);
				TextView textView_count = (TextView)customCell.findViewById(R.id.textView_count);
				TextView textView_time = (TextView)customCell.findViewById(R.id.textView_time);
				ImageView img_thumb = (ImageView)customCell.findViewById(R.id.img_thumb);
				ImageView img_tag = (ImageView)customCell.findViewById(R.id.img_tag);
				CheckBox check_box = (CheckBox)customCell.findViewById(R.id.check_box);
				
				// The checkbox is hidden entirely, while the time keeps its space but is
				// invisible.
				check_box.setVisibility(View.GONE);
				textView_time.setVisibility(View.INVISIBLE);
				
				textView_title.setText(rData.getString_title()); textView_title.setSelected(true);
				textView_date.setText(rData.getString_date());
				// 녹음 count 셋팅
				String string_count = Integer.toString(rData.getInt_recordCount());
				textView_count.setText(string_count);
				
				// thumnail setting
				setThumbImage(rData.getInt_fileType(),rData.getInt_folderIndex(), rData.getInt_index(), img_thumb);

				// 파일 타입 아이콘 셋팅 (1: 음성, 2: pdf, 3: 이미지)
				if(rData.getInt_fileType() == 1)
				{
					img_tag.setImageBitmap(null);
				}
				else if(rData.getInt_fileType() == 2)
				{
					img_tag.setImageResource(R.drawable.common_img_ico_pdf);
				}
				else if(rData.getInt_fileType() == 3)
				{
					img_tag.setImageResource(R.drawable.common_img_ico_img);
				}
				else
				{
					img_tag.setImageBitmap(null);
				}
				
	    	return customCell;
	     }
	    }
}
