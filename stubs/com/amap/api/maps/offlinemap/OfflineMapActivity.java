// Stand-in for AMap's SDK (com.amap.api.maps.offlinemap.OfflineMapActivity): a plain screen.
package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** AMap's city packages come from AMap's servers, which the stand-in map does not use: it says so. */
public class OfflineMapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("离线地图");
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("高德离线地图包需从高德服务器下载，本版本地图不使用高德服务器，暂无可下载的城市。");
        setContentView(text);
    }
}
