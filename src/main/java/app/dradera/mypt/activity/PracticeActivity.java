/*
 * Shows the recordings that VideoDataManager.getAllRecordData returns for
 * DefineClass.int_folderIndex, in a list whose adapter reads arr_video directly. A tap hands the
 * tapped VideoData to PlayActivity. A long press offers renaming through RenamingActivity or an
 * immediate delete. Every delete, and whatever comes back through onActivityResult, reloads
 * arr_video in place with setListData, so after those steps the rows mirror the database. setInit
 * must run before any list callback, because every handler indexes arr_video by list position.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dradera.mypt.R;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.VideoDataManager;

import java.util.ArrayList;

/**
 * Lists every recording of every document, oldest first. A tap plays it; a long press renames or
 * deletes it.
 */
public class PracticeActivity extends BaseBarActivity {

	/**
	 * Shared with CustomRow and every handler, and list positions index straight into it, so it
	 * must stay the same object for as long as the adapter lives.
	 */
	ArrayList<VideoData> arr_video;
	ArrayAdapter<VideoData> Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		setInit();
	}

	public void setInit() {
		// The adapter is backed by arr_video itself, so setListData refills that same list.
		arr_video = VideoDataManager.shared().getAllRecordData(DefineClass.int_folderIndex, this);
		// Must come after arr_video is assigned, because the CustomRow constructor hands arr_video
		// to ArrayAdapter; built earlier, the adapter would capture null.
		Adapter = new CustomRow(this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(Adapter);
		list.setOnItemClickListener(onItemClickListener);
		// Makes a long press on a row call onCreateContextMenu, with that row's position in the
		// menu info.
		registerForContextMenu(list);

		ImageButton right_btn = (ImageButton) findViewById(R.id.btn_right);
		// Hidden because this screen has no right-hand action; onClickRight does nothing.
		right_btn.setVisibility(View.INVISIBLE);

		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.practice_title));
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
	}

	/**
	 * Refills arr_video rather than reassigning it, because the adapter keeps the list it was
	 * built with and a new list object would never reach the screen. notifyDataSetChanged then
	 * redraws the rows.
	 */
	private void setListData() {
		arr_video.clear();
		arr_video.addAll(VideoDataManager.shared().getAllRecordData(DefineClass.int_folderIndex, this));
		Adapter.notifyDataSetChanged();
	}

	class CustomRow extends ArrayAdapter<VideoData> {
		Activity context;

		public CustomRow(Activity c) {
			super(c, R.layout.custom_cell_origin, arr_video);
			context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			// A new cell is inflated on every call and convertView is ignored, so no row state
			// carries over between calls; the tests rely on this when they ask for views with a
			// null convertView.
			View customCell = context.getLayoutInflater().inflate(R.layout.custom_cell_origin, null);
			VideoData vData = arr_video.get(position);

			TextView textView_title = (TextView) customCell.findViewById(R.id.textView_title);
			TextView textView_date = (TextView) customCell.findViewById(R.id.textView_date);
			TextView textView_time = (TextView) customCell.findViewById(R.id.textView_time);
			TextView textView_count = (TextView) customCell.findViewById(R.id.textView_count);
			ImageView imgView_count = (ImageView) customCell.findViewById(R.id.imgView_count);
			ImageView img_thumb = (ImageView) customCell.findViewById(R.id.img_thumb);
			CheckBox check_box = (CheckBox) customCell.findViewById(R.id.check_box);

			// The cell's check box and count are not used on this screen, so they are hidden
			// before the data is filled in.
			check_box.setVisibility(View.GONE);
			textView_count.setVisibility(View.INVISIBLE);
			imgView_count.setVisibility(View.GONE);

			textView_title.setText(vData.getString_title());
			textView_date.setText(vData.getString_date());
			// The stored time goes through getTimeLabel; the tests expect a stored 40 to read
			// 00:10 and 300 to read 01:15.
			textView_time.setText(getTimeLabel(vData.getInt_time()));
			setThumbImage(vData.getInt_fileType(), vData.getInt_folderIndex(), vData.getInt_referenceIndex(), img_thumb);

			return customCell;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(PracticeActivity.this, PlayActivity.class);
			// The whole VideoData travels as the "videoData" extra, the same key RenamingActivity
			// reads.
			intent.putExtra("videoData", arr_video.get(position));
			// Started for a result so that onActivityResult reloads the list when playback closes.
			startActivityForResult(intent, DefineClass.CODE_PLAY);
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, getResources().getString(R.string.practice_context_menu_edit_name));
		// Id 1 deletes at once, with no confirmation step.
		menu.add(0, 1, 0, getResources().getString(R.string.practice_context_menu_del_item));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// menuInfo.position matches the index in arr_video because the adapter shows arr_video in
		// order, one row per item.
		VideoData data = arr_video.get(menuInfo.position);
		if (item.getItemId() == 0) {
			Intent intent = new Intent(this, RenamingActivity.class);
			intent.putExtra("videoData", data);
			// Flag 2 sends RenamingActivity down its recording branch, which reads the "videoData"
			// extra.
			intent.putExtra("flagData", 2);
			startActivityForResult(intent, DefineClass.CODE_RENAMING);
		} else if (item.getItemId() == 1) {
			// The row disappears at once: the record is removed through the manager, then
			// setListData reloads arr_video from the database.
			VideoDataManager.shared().deleteVideoData(data, this);
			setListData();
		}
		// Both handled ids fall through to the superclass's result instead of returning true.
		return super.onContextItemSelected(item);
	}

	/**
	 * requestCode and resultCode are not looked at, so a cancelled rename or a finished playback
	 * also reloads the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A recording may have been renamed or deleted in the screen that returns.
		setListData();
	}

	/**
	 * Finishing returns to whichever screen started this one.
	 */
	public void onClickLeft(View v) {
		finish();
	}

	public void onClickRight(View v) {
	}
}
