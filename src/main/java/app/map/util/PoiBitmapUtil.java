/*
 * Chooses marker images for points of interest: a plain icon for each POI type, or a decoded
 * bitmap picked by the POI's color and type. The bitmap lookup indexes the color arrays by the
 * type's enum ordinal, so each array's order has to follow the declaration order of the constants
 * in POI.PoiType.
 */
package app.map.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.POI;

public class PoiBitmapUtil {

    /**
     * Index 0 holds the type5 image, which getPoiTypeIcon pairs with OTHER, followed by type1 to
     * type4. The other four color arrays use the same layout.
     */
    private static int[] bluePoiIcons = {
            R.mipmap.blue_poi_type5,
            R.mipmap.blue_poi_type1,
            R.mipmap.blue_poi_type2,
            R.mipmap.blue_poi_type3,
            R.mipmap.blue_poi_type4
    };
    private static int[] orangePoiIcons = {
            R.mipmap.orange_poi_type5,
            R.mipmap.orange_poi_type1,
            R.mipmap.orange_poi_type2,
            R.mipmap.orange_poi_type3,
            R.mipmap.orange_poi_type4
    };
    private static int[] greenPoiIcons = {
            R.mipmap.green_poi_type5,
            R.mipmap.green_poi_type1,
            R.mipmap.green_poi_type2,
            R.mipmap.green_poi_type3,
            R.mipmap.green_poi_type4
    };
    private static int[] purplePoiIcons = {
            R.mipmap.purple_poi_type5,
            R.mipmap.purple_poi_type1,
            R.mipmap.purple_poi_type2,
            R.mipmap.purple_poi_type3,
            R.mipmap.purple_poi_type4
    };
    private static int[] redPoiIcons = {
            R.mipmap.red_poi_type5,
            R.mipmap.red_poi_type1,
            R.mipmap.red_poi_type2,
            R.mipmap.red_poi_type3,
            R.mipmap.red_poi_type4,
    };

    /**
     * POI图标
     * @param type poi类型
     * @return 对应图标
     */
    public static int getPoiTypeIcon(POI.PoiType type){
        int drawable;
        // Each listed type maps to one fixed icon. An unlisted type throws, and a null type makes
        // the switch throw NullPointerException.
        switch (type){
            case CROSS:
                drawable = R.mipmap.poi_type1;
                break;
            case RALLY:
                drawable = R.mipmap.poi_type2;
                break;
            case START:
                drawable = R.mipmap.poi_type3;
                break;
            case END:
                drawable = R.mipmap.poi_type4;
                break;
            case OTHER:
                drawable = R.mipmap.poi_type5;
                break;
            default:
                throw new RuntimeException("poi type not specified a drawable");
        }
        return drawable;
    }

    /**
     * 获取POI的位图
     * @return 位图或空
     */
    public static Bitmap getPoiBitmap(POI poi) {
        int type;
        Bitmap bitmap = null;
        // Returns null rather than failing when the POI, its color or its type is missing.
        if(poi == null || poi.getColor() == null || poi.getType() == null) return null;
        // An ordinal of five or more falls outside the five-entry arrays and throws
        // ArrayIndexOutOfBoundsException.
        type = poi.getType().ordinal();
        switch (poi.getColor()){
            case BLUE:
                // Decodes a new bitmap from the application's resources on every call; nothing is
                // cached.
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), bluePoiIcons[type]);
                break;
            case RED:
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), redPoiIcons[type]);
                break;
            case ORANGE:
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), orangePoiIcons[type]);
                break;
            case GREEN:
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), greenPoiIcons[type]);
                break;
            case PURPLE:
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), purplePoiIcons[type]);
                break;
            // Colors without their own case fall back to the purple set.
            default:
                bitmap = BitmapFactory.decodeResource(MyApplication.getApp().getResources(), purplePoiIcons[type]);
                break;
        }

        return bitmap;
    }
}
