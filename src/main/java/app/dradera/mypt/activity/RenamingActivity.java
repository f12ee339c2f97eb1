/*
 * Edits the name of either a document or a recording, chosen by the flagData extra that setInit
 * reads once. That flag decides for the whole screen which object is read and which manager
 * writes. The field is prefilled with the current title. onClickRight trims and checks the text,
 * writes it by the item's index through ReferenceDataManager or VideoDataManager, and finishes
 * with RESULT_OK so the caller reloads.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.VideoDataManager;

/**
 * Renames a document (flagData 1, "referenceData") or a recording (flagData 2, "videoData").
 */
public class RenamingActivity extends BaseBarActivity {

	/**
	 * Compared with the trimmed name, so leading and trailing spaces do not count toward it; a
	 * 31-character name is refused.
	 */
	static final int MAX_NAME_LENGTH = 30;

	/**
	 * Decides which of referenceData and videoData setInit fills; the other stays null and is
	 * never read.
	 */
	int int_flag;
	ReferenceData referenceData;
	VideoData videoData;
	EditText edit_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renaming);
		setInit();
	}

	public void setInit() {
		Bundle extras = getIntent().getExtras();
		int_flag = extras.getInt("flagData");
		edit_name = (EditText) findViewById(R.id.editText_name);

		// Any flag other than DefineClass.renaming_reference, including 2 from the recording
		// lists, takes the recording branch.
		if (int_flag == DefineClass.renaming_reference) {
			referenceData = extras.getParcelable("referenceData");
			edit_name.setText(referenceData.getString_title());
		} else {
			videoData = extras.getParcelable("videoData");
			edit_name.setText(videoData.getString_title());
		}
		// Puts the cursor after the prefilled name.
		edit_name.setSelection(edit_name.length());

		ImageButton right_btn = (ImageButton) findViewById(R.id.btn_right);
		right_btn.setBackgroundResource(R.drawable.common_btn_navi_bg);
		TextView btn_text = (TextView) findViewById(R.id.btn_text);
		btn_text.setText(getResources().getString(R.string.common_save));

		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.renaming_title));
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
	}

	public void onClickLeft(View v) {
		finish();
	}

	/**
	 * Saves the name and closes; an empty or over-long name is refused and the screen stays.
	 */
	public void onClickRight(View v) {
		// Trimming turns a name made only of spaces into an empty one, which is refused like an
		// empty field; the trimmed text is what gets saved.
		String name = edit_name.getText().toString().trim();
		if (name.length() == 0 || name.length() > MAX_NAME_LENGTH) {
			Toast.makeText(this, getResources().getString(R.string.renaming_name_length), Toast.LENGTH_SHORT).show();
			return;
		}

		if (int_flag == DefineClass.renaming_reference)
			ReferenceDataManager.shared().referenceNameChanged(referenceData.getInt_index(), name, this);
		else
			VideoDataManager.shared().videoNameChanged(videoData.getInt_index(), name, this);

		// The callers shown reload on any result; RESULT_OK marks that the name was written.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
