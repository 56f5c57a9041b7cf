/*
 * Dialog fragment that lists three map apps and hands the stored destination to the MapUtil
 * navigation call of the chosen app.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.map.util.MapUtil;

import com.example.cugxy.vegetationresearch2.R;

/**
 * 选择用哪个地图应用导航到目的地（高德坐标），未安装的应用转到应用市场
 */
public class MapNavigationDialog extends DialogFragment {

    /**
     * The coordinates go into the arguments bundle so they survive the fragment being recreated.
     */
    public static MapNavigationDialog newInstance(double latitude, double longitude) {
        MapNavigationDialog dialog = new MapNavigationDialog();
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passed on as {latitude, longitude} to every navigation call.
        final double[] destination = {getArguments().getDouble("latitude"), getArguments().getDouble("longitude")};
        // The order of these names must match the indexes checked below: 0 Baidu, 1 Amap, anything
        // else Tencent.
        String[] apps = {getString(R.string.navigation_baidu), getString(R.string.navigation_amap), getString(R.string.navigation_tencent)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.navigation_title)
                .setItems(apps, (dialog, which) -> {
                    if (which == 0) {
                        MapUtil.navigateWithBaiduMap(getActivity(), destination);
                    } else if (which == 1) {
                        MapUtil.navigateWithAmap(getActivity(), destination);
                    } else {
                        MapUtil.navigateWithTencentMap(getActivity(), destination);
                    }
                })
                .create();
    }
}
