/*
 * Screen for a single reference and the recordings made for it. It reads the ReferenceData
 * parcelable from the starting intent, asks VideoDataManager for that reference's videos, and
 * keeps them in arr_video, the list the adapter draws from. The header shows the title, date, page
 * and recording counts, a thumbnail rendered from the PDF or first image, and a timer icon that
 * reflects whether times are set. Rename, timer and delete can be reached from the system options
 * menu, from an in-layout overlay toggled by the menu key, or from a per-row context menu.
 */
package app.dradera.mypt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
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

import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.ADManager;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.SettingManager;
import app.dradera.mypt.manager.VideoDataManager;

import com.google.ads.AdView;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one reference with its recorded videos. Child activities are started with the delete,
 * renaming, timer, record and play request codes, and onActivityResult reloads the data after any
 * of them returns.
 */
@SuppressLint("HandlerLeak")
public class DataInfoActivity extends BaseBarActivity
{

  /**
   * Replaced by a fresh copy from ReferenceDataManager after child activities or deletes, so the
   * header counts stay current.
   */
  ReferenceData referenceData;

  ArrayAdapter<VideoData> Adapter;
  /**
   * The adapter holds this same list instance, so refreshes must change it in place rather than
   * replacing it.
   */
  ArrayList<VideoData> arr_video;

  /**
   * Overlay option menu. It is assigned in createOptionList, and onBackPressed and
   * dispatchKeyEvent depend on it being set.
   */
  FrameLayout optionMenu;

  ImageButton left_btn;
  ImageButton btn_timer;
  ImageButton right_btn;

  ImageView img_thumb;
  ImageView img_tag;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_datainfo);
    setInit();
  }

  public void setInit()
  {
    // Must run first, because every later step reads the folder and reference indexes from it.
    referenceData = (ReferenceData) getIntent().getExtras().getParcelable("referenceData");
    arr_video = VideoDataManager.shared().getRecordData(referenceData.getInt_folderIndex(), referenceData.getInt_index(), this);
    Adapter = new CustomRow(this);
    ListView list = (ListView) findViewById(R.id.list);
    list.setAdapter(Adapter);
    list.setOnItemClickListener(onItemClickListener);

    registerForContextMenu(list);

    right_btn = (ImageButton) findViewById(R.id.btn_right);
    right_btn.setVisibility(View.INVISIBLE);
    img_thumb = (ImageView) findViewById(R.id.img_thumb);
    img_tag = (ImageView) findViewById(R.id.img_tag);
    btn_timer = (ImageButton) findViewById(R.id.btn_timer);

    TextView text_title = (TextView) findViewById(R.id.textView_topTitle);
    text_title.setText(getResources().getString(R.string.dataInfo_title));
    Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
    text_title.setTypeface(face);
    setTimerImage();
    setThumbImage();
    reloadInfoView();
    // Sets optionMenu, which the back and menu key handlers need before any key event arrives.
    createOptionList();

      // Banner ads are only created for users who have not purchased.
      if (!SettingManager.shared().getUserPurchased(this))
      {
          ADManager.getInstance().CreateAD((AdView) this.findViewById(R.id.ADMobAD), ADManager.eAD_TYPE.AD_GOOGLE);
      }
  }

  private void setThumbImage()
  {

    if (referenceData.getInt_fileType() == 1)
    {
      img_thumb.setImageBitmap(null);
      img_tag.setImageResource(R.drawable.common_img_ico_ppt);
    }
    else if (referenceData.getInt_fileType() == 2)
    {
      // Renders the first PDF page into a 200×200 bitmap. If Open returns anything other than 0,
      // both views keep what they showed before.
      Document doc = new Document();
      String pathTest = DefineClass.getImageWillBeSavedFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index()) + "/" + "PDF.pdf";
      if (doc.Open(pathTest, null) == 0)
      {
        Page page = doc.GetPage(0);
        float w = doc.GetPageWidth(0);
        float h = doc.GetPageHeight(0);
        int iw = 200;
        int ih = 200;
        Bitmap bmp = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0);
        float ratiox = iw / w;
        float ratioy = ih / h;
        // Takes the smaller ratio so the page fits both ways. A 612×792 page gives 0.327 and
        // 0.253, so 0.253 is used and the page is about 155×200 pixels.
        if (ratiox > ratioy)
          ratiox = ratioy;
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        // Paints a white page area centred in the transparent bitmap. In the example it starts
        // about 23 pixels from the left and 0 from the top.
        canvas.drawRect((iw - w * ratiox) / 2, (ih - h * ratiox) / 2, (iw + w * ratiox) / 2, (ih + h * ratiox) / 2, paint);

        // The negative y scale flips PDF coordinates, which grow upward, and the y offset (ih +
        // h*ratio)/2 puts the page's bottom edge at the bottom of the white area.
        Matrix mat = new Matrix(ratiox, -ratiox, (iw - w * ratiox) / 2, (ih + h * ratiox) / 2);
        page.RenderToBmp(bmp, mat);
        // The matrix, page and document are released once the page is drawn into the bitmap.
        mat.Destroy();
        page.Close();
        doc.Close();
        img_thumb.setImageBitmap(bmp);
        img_tag.setImageResource(R.drawable.common_img_ico_pdf);
      }

    }
    else if (referenceData.getInt_fileType() == 3)
    {
      String imgPath = DefineClass.getImageWillBeSavedFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index()) + "/" + "image" + 0 + ".png";
      Uri uri = Uri.fromFile(new File(imgPath));
      BitmapFactory.Options bmOptions = new BitmapFactory.Options();
      // This first decode only reads the image size, without allocating pixels.
      bmOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(uri.getPath(), bmOptions);
      int photoW = bmOptions.outWidth;
      int photoH = bmOptions.outHeight;
      // Sample step so the short side comes out near 80 pixels. For example, 1600×1200 gives
      // min(20, 15) = 15. Bitmaps smaller than 80 give 0, which the decoder treats as 1.
      int scaleFactor = Math.min(photoW / 80, photoH / 80);
      
      // Decode the image file into a downsampled Bitmap
      bmOptions.inJustDecodeBounds = false;
      bmOptions.inSampleSize = scaleFactor;
      bmOptions.inPurgeable = true;
      Bitmap bmp = BitmapFactory.decodeFile(uri.getPath(), bmOptions);
      img_thumb.setImageBitmap(bmp);

      img_tag.setImageResource(R.drawable.common_img_ico_img);
    }
    else
    {
      img_thumb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.thumb));
      img_tag.setImageBitmap(null);
    }

  }

  private void setTimerImage()
  {
    // The plain icon shows only when both alert and goal time are 0. Either one set selects the
    // highlighted icon.
    if (referenceData.getInt_alertTime() == 0 && referenceData.getInt_goalTime() == 0)
    {
      btn_timer.setImageResource(R.drawable.contents_btn_timer);
    }
    else
    {
      btn_timer.setImageResource(R.drawable.contents_btn_timer_selected);
    }
  }

  private void setReferenceData(int refIndex)
  {
    referenceData = null;
    // Reads a fresh copy by reference index, so renames and changed counts made elsewhere are
    // picked up.
    referenceData = ReferenceDataManager.shared().getReferenceData(refIndex, this);
  }

  private void reloadInfoView()
  {

    TextView textView_title = (TextView) findViewById(R.id.textView_title);
    TextView textView_date = (TextView) findViewById(R.id.textView_date);
    TextView textView_page = (TextView) findViewById(R.id.textView_page_con);
    TextView textView_count = (TextView) findViewById(R.id.textView_count_con);
    textView_title.setText(referenceData.getString_title());
    textView_date.setText(referenceData.getString_date());
    // For example, 12 images shows " 12P".
    textView_page.setText(" " + referenceData.getInt_imgCount() + "P");
    textView_count.setText(" " + referenceData.getInt_recordCount());
  }

  class CustomRow extends ArrayAdapter<VideoData>
  {
    Activity context;

    public CustomRow(Activity c)
    {
      super(c, R.layout.custom_cell_origin, arr_video);
      context = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView)
    {
      // Each call inflates a new cell. The thumbnail, checkbox and count views are hidden, leaving
      // title, date and duration.
      View customCell = context.getLayoutInflater().inflate(R.layout.custom_cell_origin, null);
      FrameLayout fLayout = (FrameLayout) customCell.findViewById(R.id.thumbLayout);
      TextView textView_title = (TextView) customCell.findViewById(R.id.textView_title);
      TextView textView_date = (TextView) customCell.findViewById(R.id.textView_date);
      TextView textView_time = (TextView) customCell.findViewById(R.id.textView_time);
      TextView textView_count = (TextView) customCell.findViewById(R.id.textView_count);

      ImageView imgView_count = (ImageView) customCell.findViewById(R.id.imgView_count);
      imgView_count.setVisibility(View.GONE);
      CheckBox check_box = (CheckBox) customCell.findViewById(R.id.check_box);
      check_box.setVisibility(View.GONE);
      LinearLayout linear_height = (LinearLayout) customCell.findViewById(R.id.linear_height);
      linear_height.setVisibility(View.VISIBLE);
      fLayout.setVisibility(View.GONE);

      textView_title.setText(arr_video.get(position).getString_title());
      textView_date.setText(arr_video.get(position).getString_date());
      // Stored video time is in quarter seconds. getTimeLabel converts it to a clock string.
      textView_time.setText(getTimeLabel(arr_video.get(position).getInt_time()));

      textView_count.setVisibility(View.INVISIBLE);

      return customCell;

    }
  }

  Handler moveHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
    }
  };

  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
      // Starts playback of the tapped recording. Its result code also triggers the reload in
      // onActivityResult.
      VideoData data = (VideoData) parent.getItemAtPosition(position);
      Intent intent = new Intent(DataInfoActivity.this, PlayActivity.class);
      intent.putExtra("videoData", data);
      startActivityForResult(intent, DefineClass.CODE_PLAY);
    }
  };

  @Override
  public void onBackPressed()
  {
    // Back first closes the overlay menu if it is open, and only leaves the screen when it is
    // closed.
    if (optionMenu.getVisibility() == View.VISIBLE)
    {
      optionMenu.setVisibility(View.GONE);
    }
    else
    {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Runs for every request and result code, including cancel, so the list and header reflect any
    // change a child activity made.
    setListData();
    setReferenceData(referenceData.getInt_index());
    reloadInfoView();

    switch (requestCode)
    {
      case DefineClass.CODE_RECORD:
        if (resultCode == Activity.RESULT_OK)
        {
          // Defaults to 1 if the recorder did not supply a flag. The value is only passed on to
          // PlayActivity.
          int flag = intent.getIntExtra("flag", 1);

          // The newest stored video is taken as the one just recorded and opened in playback
          // straight away.
          VideoData data = VideoDataManager.shared().getRecentVideoData(this);
          Intent intent2 = new Intent(DataInfoActivity.this, PlayActivity.class);
          intent2.putExtra("videoData", data);
          intent2.putExtra("flag", flag);
          startActivityForResult(intent2, DefineClass.CODE_PLAY);
        }

      // The record case has no break, so it falls through here and the timer icon is refreshed as
      // well.
      case DefineClass.CODE_TIMER:
        setTimerImage();
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Item ids 0 and 1 are the ids onContextItemSelected switches on.
    menu.add(0, 0, 0, getResources().getString(R.string.dataInfo_context_menu_edit_name));
    menu.add(0, 1, 0, getResources().getString(R.string.dataInfo_context_menu_del_list));

    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int selItemId = item.getItemId();
    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // The row position matches the index in arr_video, because the adapter shows that list in
    // order.
    int index = menuInfo.position;
    VideoData data = arr_video.get(index);

    switch (selItemId)
    {
      case 0:
      {
        Intent intent = new Intent(this, RenamingActivity.class);
        intent.putExtra("videoData", data);
        // Passes flagData 2 with the video, whereas renaming the reference itself passes
        // DefineClass.renaming_reference.
        intent.putExtra("flagData", 2);
        startActivityForResult(intent, DefineClass.CODE_RENAMING);

        break;
      }
      case 1:
      {
        // The delete happens at once, with no confirmation, and the list is rebuilt from storage
        // afterwards.
        VideoDataManager.shared().deleteVideoData(data, this);
        setListData();
        // The recording count shown above the list changes with the delete.
        setReferenceData(referenceData.getInt_index());
        reloadInfoView();
        break;
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    // Ids 0, 1 and 2 map to rename, timer and delete in onOptionsItemSelected, in the same order
    // as the overlay rows.
    MenuItem item1 = menu.add(0, 0, 0, getResources().getString(R.string.dataInfo_option_menu_edit_name));
    MenuItem item2 = menu.add(0, 1, 0, getResources().getString(R.string.dataInfo_option_menu_edit_timer));
    MenuItem item3 = menu.add(0, 2, 0, getResources().getString(R.string.dataInfo_option_menu_del_list));

    item1.setIcon(R.drawable.common_btn_title_edit);
    item2.setIcon(R.drawable.common_btn_timer);
    item3.setIcon(R.drawable.common_btn_delete);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int selItemId = item.getItemId();
    switch (selItemId)
    {
      case 0:
      {
        Intent intent1 = new Intent(this, RenamingActivity.class);
        intent1.putExtra("referenceData", referenceData);
        intent1.putExtra("flagData", DefineClass.renaming_reference);
        startActivityForResult(intent1, DefineClass.CODE_RENAMING);
        return true;
      }
      case 1:
      {
        Intent intent2 = new Intent(this, TimerActivity.class);
        intent2.putExtra("referenceData", referenceData);
        startActivityForResult(intent2, DefineClass.CODE_TIMER);
        return true;
      }
      case 2:
      {
        Intent intent3 = new Intent(this, DeleteActivity.class);
        // Hands the whole current recording list to DeleteActivity, which chooses which recordings
        // to remove.
        intent3.putParcelableArrayListExtra("arrayData", arr_video);
        intent3.putExtra("flagData", 2);
        startActivityForResult(intent3, DefineClass.CODE_DATAINFODEL);
        return true;
      }
      default:
        return false;
    }

  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The menu key is always consumed here, so it never reaches the system options menu and
    // instead toggles the overlay.
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
    {
      switch (event.getAction())
      {
        case KeyEvent.ACTION_DOWN:
          // Key-down repeats while the key is held, so the latch lets only the first down toggle
          // the overlay. Key-up reopens it for the next press.
          if (isup)
          {
            if (optionMenu.getVisibility() == View.VISIBLE)
            {
              optionMenu.setVisibility(View.GONE);
            }
            else
            {
              optionMenu.setVisibility(View.VISIBLE);
            }
            isup = false;
          }

          break;
        case KeyEvent.ACTION_UP:
          isup = true;
          return true;
      }
      return true;
    }
    else
    {
      return super.dispatchKeyEvent(event);
    }
  }

  public void createOptionList()
  {
    optionMenu = (FrameLayout) findViewById(R.id.option_menu);
    // Tapping the overlay outside a row closes it.
    optionMenu.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        optionMenu.setVisibility(View.GONE);
      }
    });

    // Titles, icons and the row index must stay in the same order as the cases in
    // onOptinSelectdAction.
    ArrayList<Integer> arr_title = new ArrayList<Integer>();
    arr_title.add(R.string.dataInfo_option_menu_edit_name);
    arr_title.add(R.string.dataInfo_option_menu_edit_timer);
    arr_title.add(R.string.dataInfo_option_menu_del_list);

    ArrayList<Integer> arr_icon = new ArrayList<Integer>();
    arr_icon.add(R.drawable.common_btn_title_edit);
    arr_icon.add(R.drawable.common_btn_timer);
    arr_icon.add(R.drawable.common_btn_delete);

    LinearLayout option_list = (LinearLayout) findViewById(R.id.option_list);

    int optionCount = arr_title.size();
    for (int i = 0; i < optionCount; i++)
    {

      View optionCell = getLayoutInflater().inflate(R.layout.custom_cell_option, null);

      ImageView option_icon = (ImageView) optionCell.findViewById(R.id.option_icon);
      TextView option_title = (TextView) optionCell.findViewById(R.id.option_titile);

      option_title.setText(arr_title.get(i));
      option_icon.setImageResource(arr_icon.get(i));
      // The row index is stored in the tag and read back in the click handler to pick the action.
      optionCell.setTag(i);
      optionCell.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // Converts the Integer tag back to an int through its string form.
          int index = Integer.parseInt("" + v.getTag());
          optionMenu.setVisibility(View.GONE);
          onOptinSelectdAction(index);
        }
      });
      option_list.addView(optionCell);
    }
  }

  /**
   * Overlay counterpart of onOptionsItemSelected. It starts the same child activities with the
   * same extras and request codes.
   */
  public void onOptinSelectdAction(int index)
  {
    switch (index)
    {
      case 0:
      {
        Intent intent1 = new Intent(this, RenamingActivity.class);
        intent1.putExtra("referenceData", referenceData);
        intent1.putExtra("flagData", DefineClass.renaming_reference);
        startActivityForResult(intent1, DefineClass.CODE_RENAMING);
        break;
      }
      case 1:
      {
        Intent intent2 = new Intent(this, TimerActivity.class);
        intent2.putExtra("referenceData", referenceData);
        startActivityForResult(intent2, DefineClass.CODE_TIMER);
        break;
      }
      case 2:
      {
        Intent intent3 = new Intent(this, DeleteActivity.class);
        intent3.putParcelableArrayListExtra("arrayData", arr_video);
        intent3.putExtra("flagData", 2);
        startActivityForResult(intent3, DefineClass.CODE_DATAINFODEL);
        break;
      }
    }
  }

  private void setListData()
  {
    // Refills the adapter's own list rather than assigning a new one. notifyDataSetChanged then
    // redraws the rows from it.
    arr_video.clear();
    for (int i = 0; i < VideoDataManager.shared().getRecordData(referenceData.getInt_folderIndex(), referenceData.getInt_index(), this).size(); i++)
    {
      arr_video.add(VideoDataManager.shared().getRecordData(referenceData.getInt_folderIndex(), referenceData.getInt_index(), this).get(i));
    }
    Adapter.notifyDataSetChanged();
  }

  public void onClickTimer(View v)
  {
    // Same timer launch as the menu paths. The CODE_TIMER result refreshes the timer icon in
    // onActivityResult.
    Intent intent2 = new Intent(this, TimerActivity.class);
    intent2.putExtra("referenceData", referenceData);
    startActivityForResult(intent2, DefineClass.CODE_TIMER);
  }

  public void onClickEdit(View v)
  {

  }

  public void onClickRecord(View v)
  {
    Intent intent = new Intent(this, RecordActivity.class);
    intent.putExtra("referenceData", referenceData);
    // The record result triggers playback of the new recording in onActivityResult.
    startActivityForResult(intent, DefineClass.CODE_RECORD);
  }

  public void onClickLeft(View v)
  {
    // Closes the screen without setting a result.
    finish();
  }

  public void onClickRight(View v)
  {

  }
}
