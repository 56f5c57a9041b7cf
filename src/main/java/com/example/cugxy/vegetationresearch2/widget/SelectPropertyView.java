/*
 * Builds a horizontal form row in code, adding a weighted label, an image, a text and a fixed "▼"
 * marker in that left-to-right order. The setters change only the label, the image or the text.
 * The click target is the row itself rather than any one child.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a property form: a label, the current value as an image and/or text, and a "▼"
 * that opens the picker given to setOnPullDownListener (the whole row is clickable).
 */
public class SelectPropertyView extends LinearLayout {

    private final TextView nameText;
    private final ImageView descripImage;
    private final TextView descripText;

    public SelectPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in pixels: 16 above and 16 below, none at the sides.
        setPadding(0, 16, 0, 16);
        nameText = new TextView(context);
        // Width 0 with weight 1 lets the label take all the space the other three leave, which
        // pushes the image, text and arrow to the right edge.
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        descripImage = new ImageView(context);
        addView(descripImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        descripText = new TextView(context);
        addView(descripText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView pullDown = new TextView(context);
        pullDown.setText(" ▼");
        addView(pullDown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setOnPullDownListener(View.OnClickListener listener) {
        // Registers on the row itself, so a tap anywhere in it fires the listener, not only a tap
        // on the arrow.
        setOnClickListener(listener);
    }

    public void setDescripImage(Drawable drawable) {
        descripImage.setImageDrawable(drawable);
    }

    /**
     * This overload takes a drawable resource id; the one above takes a ready drawable, such as
     * one from PickColorDialog.createColorDrawable.
     */
    public void setDescripImage(int resId) {
        descripImage.setImageResource(resId);
    }

    public void setDescripText(String text) {
        descripText.setText(text);
    }
}
