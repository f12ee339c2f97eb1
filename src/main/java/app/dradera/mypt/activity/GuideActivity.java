/*
 * Shows a three-row list of import guides whose titles come from string resources. Tapping a row
 * opens GuideDetailActivity with the row position as "guideFlag", which that screen uses to pick
 * its document. Each row also carries a connect button that, depending on its position, launches
 * an installed app or opens a web page. An ad banner is created only when SettingManager reports
 * that the user has not purchased.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.manager.ADManager;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.SettingManager;

import com.google.ads.AdView;

import java.util.ArrayList;

public class GuideActivity extends BaseBarActivity {
	
	/**
	 * Row order fixes meaning: indexes 0, 1 and 2 drive the icon, the connect action and the guide
	 * shown in GuideDetailActivity.
	 */
	ArrayList<String> array_item;
	ArrayAdapter<String> Adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setInit();

	}

	public void setInit() {

		// Filled before CustomRow is built, because the adapter is given this list as its backing
		// data.
		array_item = new ArrayList<String>();
		array_item.add(getResources().getString(R.string.guide_dropbox));
		array_item.add(getResources().getString(R.string.guide_email));
		array_item.add(getResources().getString(R.string.guide_internet));
		
		Adapter = new CustomRow(this);
		ListView list = (ListView) findViewById(R.id.guideList);
		list.setAdapter(Adapter);
		list.setOnItemClickListener(onItemClickListener);
		registerForContextMenu(list);
		
		Adapter.notifyDataSetChanged();
		
		ImageButton right_btn = (ImageButton) findViewById(R.id.btn_right);
		// The right button has no use on this screen, so it is hidden and onClickRight does
		// nothing.
		right_btn.setVisibility(View.INVISIBLE);
		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.guide_title));

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		if(!SettingManager.shared().getUserPurchased(this)){
			
			ADManager.getInstance().CreateAD((AdView)findViewById(R.id.ADMobAD), ADManager.eAD_TYPE.AD_GOOGLE);   
         }  
		
		
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			Intent intent = new Intent(GuideActivity.this, GuideDetailActivity.class);
			intent.putExtra("guideFlag", position);
			// The position is passed as-is, so the detail screen's branches must follow the same
			// row order as array_item.
			startActivityForResult(intent, DefineClass.CODE_GUIDE_DETAIL);
		
		}
		
	};

	/**
	 * Inflates a new custom_cell_guide row on each call, fills its title and icon, and wires its
	 * connect button.
	 */
	class CustomRow extends ArrayAdapter<String> {
		
		Activity context;
		public CustomRow(Activity c) {
			super(c, R.layout.custom_cell_guide, array_item);
			context = c;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parentView) {
			
			LayoutInflater inflater = context.getLayoutInflater();
			View customCell =  inflater.inflate(R.layout.custom_cell_guide, null);
			TextView textView_title = (TextView) customCell.findViewById(R.id.textView_title);
			ImageView imageView = (ImageView) customCell.findViewById(R.id.imageView);
			ImageButton btn_connect = (ImageButton) customCell.findViewById(R.id.btn_connect);
			// Without this, the focusable button inside the row would keep the ListView from
			// delivering row clicks to onItemClickListener.
			btn_connect.setFocusable(false);
			// The position is stored on the button so the shared click logic below knows which
			// action to run.
			btn_connect.setTag(position);
			
			btn_connect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int tag = Integer.parseInt(v.getTag().toString());

					PackageManager pm = getPackageManager();
					
					switch (tag) {
					case 0:
						
						String dropbox_package = "com.dropbox.android";
						
						// getApplicationInfo throws NameNotFoundException when the package is
						// absent, so the catch branch shows an install hint instead of launching.
						try {
							pm.getApplicationInfo(dropbox_package, PackageManager.GET_META_DATA);
							Intent intent = getPackageManager().getLaunchIntentForPackage(dropbox_package);
							startActivity(intent);
							
						} catch (PackageManager.NameNotFoundException e) {
							Toast.makeText(GuideActivity.this, getResources().getString(R.string.guide_dropbox_install), Toast.LENGTH_SHORT).show();
						}
						
						break;
					case 1:

						
						String gmail_package = "com.android.email";
						
						// The same installed-package check, for the email app; if that app is
						// missing, the generic error string is shown.
						try {
							pm.getApplicationInfo(gmail_package, PackageManager.GET_META_DATA);
							Intent intent = getPackageManager().getLaunchIntentForPackage(gmail_package);
							startActivity(intent);
							
						} catch (PackageManager.NameNotFoundException e) {
							Toast.makeText(GuideActivity.this, getResources().getString(R.string.common_error), Toast.LENGTH_SHORT).show();
						}
						
						break;
					case 2:						
						// Opens the web address in whatever app handles ACTION_VIEW for it.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
						startActivity(intent);
												
						break;
					default:
						break;
					}
					
					
				}
			});
			
			textView_title.setText(array_item.get(position));
			
			// Positions 0 and 1 get their own icons; any later position falls through to the
			// internet icon.
			if (position == 0) {
				imageView.setImageResource(R.drawable.import_btn_dropbox);
			} else if (position == 1) {
				imageView.setImageResource(R.drawable.import_btn_email);
			} else {
				imageView.setImageResource(R.drawable.import_btn_internet);
			}
			
			return customCell;
		}
	}
	
	public void onClickLeft(View v) {
		onBackPressed();
	}
	
	public void onClickRight(View v) {
		
	}
}
