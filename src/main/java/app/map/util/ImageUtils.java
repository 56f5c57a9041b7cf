package app.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Bitmaps, Base64 and the EXIF data (position, time) of photo files.
 */
public class ImageUtils {

    /** Returned by getLatitude/getLongitude for a file without GPS: outside every valid range. */
    public static final double NO_GPS = 256;

    /** Decodes the file no larger than maxWidth x maxHeight (power-of-two sampling); null when unreadable. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        return decodeSampled(path, maxWidth, maxHeight, false);
    }

    /** A width x height centre crop of the file; null when unreadable. */
    public static Bitmap decodeThumbnail(String path, int width, int height) {
        Bitmap bitmap = decodeSampled(path, width, height, true);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    private static Bitmap decodeSampled(String path, int width, int height, boolean cover) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (cover) {
            // the largest sampling that still covers the requested size
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        } else {
            while (options.outWidth / sample > width || options.outHeight / sample > height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales to fit inside maxWidth x maxHeight, keeping the aspect ratio; null stays null. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The file's bytes in Base64 (no line breaks); null when it can't be read. */
    public static String toBase64(String path) {
        if (path == null) {
            return null;
        }
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The bitmap as Base64 of its PNG; null for a null bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Reverses bitmapToBase64; null or "" gives null. */
    public static Bitmap base64ToBitmap(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean hasGpsInfo(String path) {
        return latLong(path) != null;
    }

    public static double getLatitude(String path) {
        float[] latLong = latLong(path);
        return latLong == null ? NO_GPS : Double.parseDouble(String.valueOf(latLong[0]));
    }

    public static double getLongitude(String path) {
        float[] latLong = latLong(path);
        return latLong == null ? NO_GPS : Double.parseDouble(String.valueOf(latLong[1]));
    }

    /** EXIF gives floats; going through their text keeps 30.52f as 30.52 rather than 30.520000457763672. */
    private static float[] latLong(String path) {
        if (path == null) {
            return null;
        }
        float[] latLong = new float[2];
        try {
            return new ExifInterface(path).getLatLong(latLong) ? latLong : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The EXIF time of the photo as "yyyy-MM-dd HH:mm:ss"; null when it has none. */
    public static String getDateTime(String path) {
        if (path == null) {
            return null;
        }
        try {
            String value = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
            if (value == null) {
                return null;
            }
            return new TimeStamp(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(value).getTime()).toString();
        } catch (IOException | ParseException e) {
            return null;
        }
    }

    /** [degrees, minutes, seconds]; the sign stays on the degrees. */
    public static ArrayList<Double> decimalToDms(double value) {
        double abs = Math.abs(value);
        double degrees = Math.floor(abs);
        double minutes = Math.floor((abs - degrees) * 60);
        double seconds = ((abs - degrees) * 60 - minutes) * 60;
        ArrayList<Double> dms = new ArrayList<>();
        dms.add(value < 0 ? -degrees : degrees);
        dms.add(minutes);
        dms.add(seconds);
        return dms;
    }

    /** Reverses decimalToDms: a negative degree value makes the whole value negative. */
    public static double dmsToDecimal(ArrayList<Double> dms) {
        double degrees = dms.get(0);
        double value = Math.abs(degrees) + dms.get(1) / 60 + dms.get(2) / 3600;
        return degrees < 0 ? -value : value;
    }
}
