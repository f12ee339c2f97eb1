/*
 * Builds a tappable label from a FrameLayout holding a centred TextView and, stacked above it, a
 * faint gray overlay that starts hidden. Looks come from XML attributes or from setTextType and
 * setImageResource, and are kept in shared fields: normal and pressed background resources, normal
 * and pressed text colours, and the overlay flag. A touch listener reads those fields on each
 * event, switching to the pressed look on ACTION_DOWN and back on release, cancel or outside.
 * setInit must run before anything that touches title, which is why each constructor calls it
 * first.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dradera.mypt.R;

public class CustomButton extends FrameLayout {

	TextView title;
	/**
	 * Drawable resource ids, -1 meaning none; icon is the resting background and iconSelected the
	 * pressed one.
	 */
	int icon = -1;
	ImageView grayView;
	int iconSelected = -1;
	/**
	 * Set only from XML; when true and no pressed icon exists, ACTION_DOWN shows the gray overlay
	 * instead.
	 */
	Boolean selected_effect = false;
	int color_text;
	int color_text_selected;

	public CustomButton(Context context) {
		super(context);
		setInit(context);
		setTextPosition();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit(context);
		setIcons(context, attrs);
		setTextPosition();
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit(context);
		setIcons(context, attrs);
		setTextPosition();
	}

	public void setInit(Context ctx) {
		title = new TextView(ctx);
		title.setTextColor(Color.BLACK);
		color_text = color_text_selected = Color.BLACK;
		title.setTextSize(20.0f);
		addView(title);

		title.setGravity(Gravity.CENTER);

		grayView = new ImageView(ctx);
		// Alpha 30 of 255 keeps the overlay faint, and adding it after title draws it above the
		// text.
		int color = Color.argb(30, 20, 20, 20);
		grayView.setBackgroundColor(color);
		addView(grayView);
		grayView.setVisibility(View.INVISIBLE);

		setTouchEvent();
	}

	public void setTextPosition() {

		title.post(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

	public void setTextType(String text, float size, int color, Boolean bold) {
		title.setText(text);
		title.setTextSize(size);
		title.setTextColor(color);
		// Both colours get the same value, so after this call pressing no longer changes the text
		// colour.
		color_text = color_text_selected = color;

		// The fake-bold flag is only added here, never cleared, so passing false keeps bold set by
		// an earlier call or by XML.
		if (bold)
			title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}

	public void setImageResource(int image, int selectedImage) {
		icon = image;
		iconSelected = selectedImage;
		// Sets the resting background at once; the pressed one is applied on the next ACTION_DOWN.
		title.setBackgroundResource(icon);
	}

	public void setText(String text) {
		title.setText(text);
	}

	private void setTouchEvent() {

		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				Log.e("Q", event.getAction() + "");

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (iconSelected != -1) {
						title.setBackgroundResource(iconSelected);
					} else {
						if (selected_effect == true) {
							grayView.setVisibility(View.VISIBLE);
						}
					}

					title.setTextColor(color_text_selected);

				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					if (icon != -1) {
						title.setBackgroundResource(icon);
					}

					grayView.setVisibility(View.INVISIBLE);
					title.setTextColor(color_text);

				}
				// Returning false lets the view's own onTouchEvent run; later events of the
				// gesture, including the ACTION_UP that restores the look, reach this listener
				// only if that handler consumes ACTION_DOWN, as it does when the view is
				// clickable.
				return false;
			}
		};

		setOnTouchListener(listener);

	}

	void setIcons(Context ctx, AttributeSet attrs) {

		// The text gravity attribute is never read.
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.customButton);
		icon = a.getResourceId(R.styleable.customButton_icon, -1);
		iconSelected = a.getResourceId(R.styleable.customButton_icon_selected, -1);
		selected_effect = a.getBoolean(R.styleable.customButton_selected_effect, false);
		String str_text = a.getString(R.styleable.customButton_text);

		String textColor = a.getString(R.styleable.customButton_text_color);
		// The size default is 17, passed to setTextSize(float), which takes scaled pixels.
		int textSize = a.getInteger(R.styleable.customButton_text_size, 17);
		Boolean textBold = a.getBoolean(R.styleable.customButton_text_bold, false);
		Boolean textUnderline = a.getBoolean(R.styleable.customButton_text_underline, false);
		String textSelectedColor = a.getString(R.styleable.customButton_text_selected_color);

		// Colours arrive as strings for Color.parseColor, which throws IllegalArgumentException on
		// an unknown format; a missing text colour becomes black and a missing pressed colour
		// copies the text colour, so by default pressing keeps the colour.
		if (textColor == null)
			textColor = "#000000";

		if (textSelectedColor == null)
			textSelectedColor = textColor;

		color_text = Color.parseColor(textColor);
		color_text_selected = Color.parseColor(textSelectedColor);

		if (icon != -1)
			title.setBackgroundResource(icon);

		title.setTextSize(textSize);
		title.setTextColor(color_text);

		// The underline span covers the whole string and is built only when text exists; otherwise
		// the text, possibly null, is set plainly.
		if (textUnderline && str_text != null) {
			SpannableString content = new SpannableString(str_text);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			title.setText(content);
		} else
			title.setText(str_text);

		if (textBold)
			title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		// recycle releases the TypedArray, so every attribute read must come before it.
		a.recycle();
	}

}
