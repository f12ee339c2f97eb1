/*
 * Displays one bundled PDF guide chosen by the "guideFlag" extra from GuideActivity. The value 0
 * or 1 picks one of the first two guides, and any other value picks the internet guide; each file
 * is read from a guide folder under DefineClass.string_folderPath. setInit opens the Document and
 * hands it to the PDFReader view, and onDestroy releases both.
 */
package app.dradera.mypt.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dradera.mypt.R;
import app.dradera.mypt.manager.DefineClass;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.PDFReader;

public class GuideDetailActivity extends BaseBarActivity {
	
	private PDFReader		m_vPDF = null;
    /**
     * Created up front, so it is non-null when onDestroy closes it.
     */
    private Document 		m_doc = new Document();

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);
		setInit();
	}
	
	@Override
    protected void onDestroy()
    {
        // The reader is closed before the document it displays, and Global.RemoveTmp runs last,
        // before the superclass teardown.
        if( m_vPDF != null ) {
            m_vPDF.close();
        }
        if( m_doc != null ) {
            m_doc.Close();
        }
        Global.RemoveTmp();
        super.onDestroy();
    }
	
	private void setInit() {

		ImageButton right_btn = (ImageButton) findViewById(R.id.btn_right);
		right_btn.setVisibility(View.INVISIBLE);
	
		
		TextView text_title = (TextView) findViewById(R.id.textView_topTitle);

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		String path = "";
		
		// getExtras() is read without a null check, so the intent must carry "guideFlag".
		int guideFlag = getIntent().getExtras().getInt("guideFlag");
		
		if (guideFlag == 0) {
			text_title.setText(getResources().getString(R.string.guide_dropbox));
			path = DefineClass.string_folderPath + "/" + "guide" + "/dropbox_eng.pdf";
		} else if (guideFlag == 1) {
			text_title.setText(getResources().getString(R.string.guide_email));
			path = DefineClass.string_folderPath + "/" + "guide" + "/email_eng.pdf";
		} else {
			text_title.setText(getResources().getString(R.string.guide_internet));
			path = DefineClass.string_folderPath + "/" + "guide" + "/internet_eng.pdf";
		}
		
        // The document is opened before the reader view receives it below.
        m_doc.Open(path, "");

        m_vPDF = (PDFReader) findViewById(R.id.PDFView);
        m_vPDF.open(m_doc, 0, true);
        		
        // The reader view is registered as its own view listener.
        m_vPDF.setViewListener(m_vPDF);
	}  
	
	public void onClickLeft(View v) {
		onBackPressed();
	}
	
	public void onClickRight(View v) {
	}
}
