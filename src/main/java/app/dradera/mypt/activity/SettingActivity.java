/*
 * Shows four fixed actions in a list and maps the tapped row's position to one of them: the
 * full-version purchase, the review handler, a mail draft or the homepage. The purchase path keeps
 * the bought state in SettingManager. That saved state is checked before the store, so a known
 * purchase never reaches StoreBilling.purchase again. Both the list rows and onItemClick depend on
 * the order in which setInit fills array_item.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.manager.SettingManager;

import com.android.vending.billing.StoreBilling;

import java.util.ArrayList;

/**
 * Settings: buy the full version, write a review, mail the maker, open the homepage. Rows 0 to 3
 * in that order.
 */
public class SettingActivity extends BaseBarActivity {

	/**
	 * The store product id, used both to look up ownership and to buy.
	 */
	static final String SKU_FULL_VERSION = "full_version";

	ArrayList<String> array_item;
	/**
	 * One billing helper per screen, created with the activity; isOwned and purchase both go
	 * through it.
	 */
	StoreBilling billing = new StoreBilling();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setInit();
	}

	public void setInit() {
		// The order of these adds fixes the positions that onItemClick tests, so a new row must be
		// added in both places.
		array_item = new ArrayList<String>();
		array_item.add(getResources().getString(R.string.setting_full_version));
		array_item.add(getResources().getString(R.string.setting_review));
		array_item.add(getResources().getString(R.string.setting_mail));
		array_item.add(getResources().getString(R.string.setting_homepage));

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new CustomRow(this));
		list.setOnItemClickListener(onItemClickListener);

		ImageButton right_btn = (ImageButton) findViewById(R.id.btn_right);
		right_btn.setVisibility(View.INVISIBLE);

		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.setting_title));
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
	}

	class CustomRow extends ArrayAdapter<String> {
		Activity context;

		public CustomRow(Activity c) {
			super(c, R.layout.custom_cell_setting, array_item);
			context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			// Inflates a fresh cell on every call and ignores convertView; each row shows only its
			// string.
			View customCell = context.getLayoutInflater().inflate(R.layout.custom_cell_setting, null);
			TextView textView_title = (TextView) customCell.findViewById(R.id.textView_title);
			textView_title.setText(array_item.get(position));
			return customCell;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (position == 0) {
				buyFullVersion();
			} else if (position == 1) {
				// Opens the store page and stops the review prompts.
				mClickReview.onClick(null, 0);
			} else if (position == 2) {
				// A mailto URI with no address leaves the recipient to the user and limits the
				// choice to apps that handle mail; only the subject is filled, with the app's
				// name.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				startActivity(intent);
			} else {
				// The address comes from the homepage_link string resource.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.homepage_link))));
			}
		}
	};

	/**
	 * A purchase the store already holds is only taken over; otherwise the store is asked to sell
	 * the full version, and an unfinished purchase leaves the app unpaid.
	 */
	void buyFullVersion() {
		// The saved flag is asked first; if the store already reports ownership, the saved flag is
		// set as well, so later taps stop at the first check.
		if (SettingManager.shared().getUserPurchased(this) || billing.isOwned(SKU_FULL_VERSION)) {
			SettingManager.shared().setUserPerchased(true, this);
			Toast.makeText(this, getResources().getString(R.string.setting_aleady_buy), Toast.LENGTH_SHORT).show();
			return;
		}
		// The listener runs when the store flow ends; bought is false for any outcome that did not
		// complete a purchase, and in that case nothing is saved.
		billing.purchase(this, SKU_FULL_VERSION, new StoreBilling.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(boolean bought) {
				if (bought) {
					SettingManager.shared().setUserPerchased(true, SettingActivity.this);
					alert(getResources().getString(R.string.setting_buy_complete));
				} else {
					alert(getResources().getString(R.string.common_notPurchase));
				}
			}
		});
	}

	public void onClickLeft(View v) {
		finish();
	}

	public void onClickRight(View v) {
	}
}
