/*
 * Lets the user pick rows from a list passed in the launching intent and delete the picked ones
 * after confirmation. The extra "flagData" chooses the mode: 1 reads "arrayData" as ReferenceData,
 * and any other value reads it as VideoData. The activity and its ListAdapter share one
 * ArrayList<Boolean>, arDelete, which holds one selection flag per row at the same index as the
 * data list. Row taps, the select-all box and the delete handler all read and write that same
 * state. Confirming in the dialog sends each selected item to ReferenceDataManager or
 * VideoDataManager, shows a toast and closes the activity.
 */
package app.dradera.mypt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.VideoDataManager;

import java.util.ArrayList;

public class DeleteActivity extends BaseBarActivity {

	/**
	 * Only one of array_reference and array_video is filled, chosen by int_flag; the other stays
	 * null.
	 */
	ArrayList<ReferenceData> array_reference;
	ArrayList<VideoData> array_video;
	ListAdapter arrayListAdapter;
	ListView list;
	ImageButton right_btn, left_btn;
	TextView btn_text;
	ArrayAdapter<ReferenceData> adapter_reference;
	ArrayAdapter<VideoData> adapter_video;
	/**
	 * One selection flag per row, in the same size and order as the active data list; this same
	 * object is handed to ListAdapter as deleteArray.
	 */
	ArrayList<Boolean> arDelete;
	/**
	 * Mirrors the header check box; onClickAllCheck flips it and isAllcheck recomputes it after
	 * each row tap.
	 */
	Boolean isAllCheck;
	int int_flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete);
		setInit();
	}
	
	public void setInit() {
		
		list = (ListView) findViewById(R.id.delList);
		
		Intent intent = getIntent();
		Bundle bundle = getIntent().getExtras();
		
		// getExtras() is read without a null check, so the launching intent must carry "flagData"
		// and "arrayData".
		int_flag = intent.getExtras().getInt("flagData");
		
		arDelete = new ArrayList<Boolean>();
		isAllCheck = false;
		
		// Both branches start every row unselected. In the video branch the adapter is attached
		// before arDelete is filled. This works because the adapter holds the same list object,
		// and the notifyDataSetChanged call below redraws with the filled list.
		if (int_flag == 1) {
			array_reference = bundle.getParcelableArrayList("arrayData");
			for (int i=0; i<array_reference.size(); i++)
				arDelete.add(false);
			arrayListAdapter = new ListAdapter(this, array_reference, null, arDelete, int_flag);
			list.setAdapter(arrayListAdapter);
		} else {
			array_video = bundle.getParcelableArrayList("arrayData");
			arrayListAdapter = new ListAdapter(this, null, array_video, arDelete, int_flag);
			list.setAdapter(arrayListAdapter);
			for (int i=0; i<array_video.size(); i++)
				arDelete.add(false);
		}

		arrayListAdapter.notifyDataSetChanged();
		registerForContextMenu(list);
		
		right_btn = (ImageButton) findViewById(R.id.btn_right);
		btn_text = (TextView) findViewById(R.id.btn_text);
		btn_text.setText(getResources().getString(R.string.common_delete));
		right_btn.setBackgroundResource(R.drawable.common_btn_navi_bg);
		
		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.common_deletePage));

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
	}
	
	/**
	 * Toggles select-all by flipping isAllCheck and the header box, then writing the new value
	 * into every slot of arDelete. For example, [true,false,false] becomes [true,true,true] when
	 * turning on, or [false,false,false] when turning off. The rows are then redrawn so their
	 * boxes follow.
	 */
	public void onClickAllCheck(View v) {

		CheckBox allCheck = (CheckBox)findViewById(R.id.check_box);
		allCheck.setChecked(!isAllCheck);
		isAllCheck = !isAllCheck;
		
		Log.d("SEO", "isAllCheck  " + isAllCheck);
		Log.d("SEO", "arDelete  " + arDelete.size());
		
		boolean TorF;
		
		if(isAllCheck)
			TorF = true;
		else
			TorF = false;
		
		for(int i = 0; i < arDelete.size(); i++)
		{
			Log.d("SEO", "rDelete.set");

			arDelete.set(i, TorF);
		}
		
		arrayListAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Called after every row tap; the header box is checked only when no slot in arDelete is
	 * false, e.g. [true,true] checks it and [true,false] clears it.
	 */
	public void isAllcheck()
	{
		CheckBox allCheck = (CheckBox) findViewById(R.id.check_box);
		
		if(!arDelete.contains(false))
		{
			allCheck.setChecked(true);
			isAllCheck = true;
		}
		else
		{
			allCheck.setChecked(false);
			isAllCheck = false;
		}
	}
	
	/**
	 * Renders one row per data item in the chosen mode and toggles selection when a row is tapped.
	 * Because flag is fixed at construction, every row takes the same branch of getView, so views
	 * hidden in one mode stay hidden correctly in recycled rows.
	 */
	public class ListAdapter extends BaseAdapter implements View.OnClickListener {	 
		
		Context mContext;
		LayoutInflater inflater;
		ArrayList<ReferenceData> refArrayData;
		ArrayList<VideoData> vdoArrayData;
		ArrayList<Boolean> deleteArray;
		int flag;
		
		public ListAdapter(Context c, ArrayList<ReferenceData> refData, ArrayList<VideoData> vdoData, ArrayList<Boolean> deleteList, int intFlag) {
			super();
			mContext = c;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			refArrayData = refData;
			vdoArrayData = vdoData;
			deleteArray = deleteList;
			flag = intFlag;

		}
		
		@Override
		public int getCount() {			
			// The list for the other mode is null, so flag must match the list that was passed in.
			if (flag == 1) {
				return refArrayData.size();
			} else {
				return vdoArrayData.size();
			}

		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the ListView offers one and inflates custom_cell_origin
			// only otherwise.
			View view = convertView;		
			
			if (view == null) {
				view = inflater.inflate(R.layout.custom_cell_origin, parent, false);
			}
			
			TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
			TextView textView_date = (TextView) view.findViewById(R.id.textView_date);
			TextView textView_time = (TextView) view.findViewById(R.id.textView_time);
			TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
			CheckBox check_box = (CheckBox) view.findViewById(R.id.check_box);
			ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
			ImageView img_tag = (ImageView) view.findViewById(R.id.img_tag);
			
			int tag;
			
			if (flag == 1) {
				
				// Restores the box from the shared flags, since a recycled view still shows the
				// state of whichever row it last displayed.
				if (deleteArray.size() > 0) {
					check_box.setChecked(deleteArray.get(position));
				}
				
				ReferenceData rData = refArrayData.get(position);
				textView_title.setText(rData.getString_title());
				textView_date.setText(rData.getString_date());
				textView_count.setText(Integer.toString(rData.getInt_recordCount()));
				textView_time.setVisibility(View.INVISIBLE);
				
				// Passes the file type, folder index and index to setThumbImage together with
				// img_thumb.
				setThumbImage(rData.getInt_fileType(), rData.getInt_folderIndex(), rData.getInt_index(), img_thumb);
				
				tag = rData.getInt_fileType();
				
			} else {
				
				if (deleteArray.size() > 0) {
					check_box.setChecked(deleteArray.get(position));
				}
				
				VideoData vData = vdoArrayData.get(position);
				textView_title.setText(vData.getString_title());
				textView_date.setText(vData.getString_date());
				textView_time.setText(getTimeLabel(vData.getInt_time()));
				textView_count.setVisibility(View.INVISIBLE);
				
				tag = vData.getInt_fileType();

				setThumbImage(vData.getInt_fileType(), vData.getInt_folderIndex(), vData.getInt_referenceIndex(), img_thumb);

				ImageView count_img = (ImageView) view.findViewById(R.id.imgView_count);
				count_img.setVisibility(View.GONE);
			}
			
			// The file type picks the badge: 2 shows the PDF icon, 3 the image icon, and 1 or any
			// other value clears it.
			if (tag == 1) img_tag.setImageBitmap(null);
			else if (tag == 2) img_tag.setImageResource(R.drawable.common_img_ico_pdf);
			else if (tag == 3) img_tag.setImageResource(R.drawable.common_img_ico_img);
			else img_tag.setImageBitmap(null);
			
			check_box.setVisibility(View.VISIBLE);
			// The position stored as the view's tag is how onClick finds which slot of arDelete to
			// toggle.
			view.setTag(position);
			view.setOnClickListener(this);
			
			return view;
			
		}
		
		@Override
		public void onClick(View v) {
			
			// The tag holds an Integer; concatenating it with an empty string and parsing turns it
			// back into an int.
			int Position = Integer.parseInt(v.getTag() + "");
			CheckBox check_box = (CheckBox) v.findViewById(R.id.check_box);
			
			// Flips both the shared flag and the visible box together, so they stay in step
			// without redrawing the whole list.
			if (check_box.isChecked()) {
				arDelete.set(Position, false);
				check_box.setChecked(false);
			} else {
				arDelete.set(Position, true);
				check_box.setChecked(true);
			}
			
			isAllcheck();

		}
			
	}
	
	public void onClickLeft(View v) {
		finish();
	}
	
	/**
	 * Checks for at least one selected row. With none, a toast asks for a selection. Otherwise a
	 * confirmation dialog opens whose positive button runs mClickDel and whose negative button
	 * only closes it.
	 */
	public void onClickRight(View v) {
		
		Boolean canDel = false;
		
		for (int i=0; i<arDelete.size(); i++) {
			if (arDelete.get(i)) {
				canDel = true;
				break;
			}
		}
		
		if (!canDel) {
			Toast toast_fail = Toast.makeText(this, R.string.delete_select, Toast.LENGTH_SHORT);
			toast_fail.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.common_alert);
			builder.setMessage(R.string.delete_delete);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.common_yes, mClickDel);
			builder.setNegativeButton(R.string.common_no, null);
			builder.create();
			builder.show();
		}
		

	}
	
	/**
	 * Walks arDelete in index order and deletes each selected item through the manager for the
	 * current mode. References are deleted by folder index and index, and videos by passing the
	 * whole VideoData. The local lists are not updated, because the activity finishes right after
	 * the toast.
	 */
	DialogInterface.OnClickListener mClickDel = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			
			for (int i=0; i<arDelete.size(); i++) {
				
				if (arDelete.get(i)) {
					if (int_flag == 1) {
						ReferenceData rData = array_reference.get(i);
						ReferenceDataManager.shared().deleteReferenceData(rData.getInt_folderIndex(), rData.getInt_index(), DeleteActivity.this);
					} else {
						VideoData vData = array_video.get(i);
						VideoDataManager.shared().deleteVideoData(vData, DeleteActivity.this);
					}
				}
			}
			
			Toast toast_fail = Toast.makeText(DeleteActivity.this, R.string.delete_delete_complete, Toast.LENGTH_SHORT);
			toast_fail.show();
			
			finish();
		}
	};
}
