/*
 * Shows a list of coloured swatches and reports which one was picked. The colour ids come from a
 * default array of five or from newInstance. onCreateDialog turns each id into a coloured text
 * swatch, and a tap on row i hands the listener colorResIds[i] together with a new solid drawable
 * of that colour. The listener has to be set before the tap; with none, a tap only closes the
 * list.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Lists colour swatches; the listener gets the swatch and the picked colour resource id. Built
 * with no arguments it offers the five line colours, through newInstance the ids given.
 */
public class PickColorDialog extends DialogFragment {

    public interface OnColorPickListener {
        void onColorPicked(Drawable swatch, int colorResId);
    }

    /**
     * Each entry is a colour resource id, not an ARGB value. It is resolved through
     * getResources().getColor both for the swatch text and for the drawable passed to the
     * listener.
     */
    private int[] colorResIds = {R.color.pick_color1, R.color.pick_color2, R.color.pick_color3,
            R.color.pick_color4, R.color.pick_color5};
    private OnColorPickListener listener;

    public static PickColorDialog newInstance(int[] colorResIds) {
        PickColorDialog dialog = new PickColorDialog();
        // Replaces the default array. The item labels and the index lookup in onClick both read
        // whichever array is set, so the row count and the lookup always agree.
        dialog.colorResIds = colorResIds;
        return dialog;
    }

    /**
     * Builds a 48 by 48 pixel plain fill of the given ARGB colour, sized so an ImageView that
     * wraps its content has something to measure.
     */
    public static Drawable createColorDrawable(Context context, int argb) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(argb);
        drawable.setSize(48, 48);
        return drawable;
    }

    public void setListener(OnColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = new CharSequence[colorResIds.length];
        for (int i = 0; i < items.length; i++) {
            // Six block characters make one swatch. The span runs from 0 to the string's length,
            // so every block takes the colour.
            SpannableString swatch = new SpannableString("■■■■■■");
            swatch.setSpan(new ForegroundColorSpan(getResources().getColor(colorResIds[i])), 0, swatch.length(), 0);
            items[i] = swatch;
        }
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.color)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the tapped row index, and row i was built from
                            // colorResIds[i], so the id handed on is the one whose colour was
                            // shown.
                            int colorResId = colorResIds[which];
                            listener.onColorPicked(createColorDrawable(getActivity(), getResources().getColor(colorResId)), colorResId);
                        }
                    }
                }).create();
    }
}
