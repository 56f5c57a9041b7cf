package com.example.cugxy.vegetationresearch2.base;

import android.widget.SeekBar;

/**
 * SeekBar listener with empty bodies, so a subclass overrides only the callbacks it needs.
 */
public class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
