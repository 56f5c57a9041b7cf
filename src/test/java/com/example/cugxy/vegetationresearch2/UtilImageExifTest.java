package com.example.cugxy.vegetationresearch2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.map.util.ImageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the rules alone, without the app's start
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilImageExifTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void rotatingUprightKeepsGpsAndTime() throws Exception {
        String path = photo("portrait.jpg");
        ExifInterface exif = new ExifInterface(path);
        // the form the record screens write: "d/1,m/1,s*1000/1000" and the hemisphere letter
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,30/1,0/1000");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "114/1,15/1,0/1000");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2021:03:22 10:11:12");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ImageUtils.rotateImage(path, 90);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(20, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
        assertTrue(ImageUtils.hasGpsInfo(path));
        assertEquals(30.5, ImageUtils.getLatitude(path), 1e-4);
        assertEquals(-114.25, ImageUtils.getLongitude(path), 1e-4);
        assertEquals("2021-03-22 10:11:12", ImageUtils.getDateTime(path));
        // the pixels are upright now, so no orientation is left to apply again
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
    }

    @Test
    public void photoWithoutExifGivesOutOfRangePositionAndNoTime() throws Exception {
        String path = photo("plain.jpg");
        assertFalse(ImageUtils.hasGpsInfo(path));
        assertEquals(ImageUtils.NO_GPS, ImageUtils.getLatitude(path), 0);
        assertEquals(ImageUtils.NO_GPS, ImageUtils.getLongitude(path), 0);
        assertNull(ImageUtils.getDateTime(path));
        assertFalse(ImageUtils.hasGpsInfo(null));
        assertFalse(ImageUtils.hasGpsInfo(folder.getRoot() + "/missing.jpg"));
        assertNull(ImageUtils.toBase64(folder.getRoot() + "/missing.jpg"));
    }

    @Test
    public void decodedPreviewsStayInsideTheirBounds() throws Exception {
        String path = photo("preview.jpg");
        Bitmap preview = ImageUtils.decodeBitmap(path, 16, 16);
        assertTrue(preview.getWidth() <= 16 && preview.getHeight() <= 16);
        Bitmap thumb = ImageUtils.decodeThumbnail(path, 10, 10);
        assertEquals(10, thumb.getWidth());
        assertEquals(10, thumb.getHeight());
        assertNull(ImageUtils.decodeThumbnail(folder.getRoot() + "/missing.jpg", 10, 10));
        Bitmap scaled = ImageUtils.scaleBitmap(preview, 100, 50);
        assertEquals(50, scaled.getHeight());
        assertEquals(2 * scaled.getHeight(), scaled.getWidth(), 1);
    }

    @Test
    public void avatarBase64RoundTripAcceptsNull() {
        Bitmap avatar = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xff336699);
        Bitmap back = ImageUtils.base64ToBitmap(ImageUtils.bitmapToBase64(avatar));
        assertEquals(0xff336699, back.getPixel(3, 3));
        assertNull(ImageUtils.bitmapToBase64(null));
        assertNull(ImageUtils.base64ToBitmap(null));
        assertNull(ImageUtils.base64ToBitmap(""));
    }

    @Test
    public void dmsRoundTripKeepsTheHemisphere() {
        ArrayList<Double> dms = ImageUtils.decimalToDms(-114.2575);
        assertEquals(-114, dms.get(0), 0);
        assertEquals(15, dms.get(1), 0);
        assertEquals(27, dms.get(2), 1e-6);
        assertEquals(-114.2575, ImageUtils.dmsToDecimal(dms), 1e-9);
        assertEquals(30.5, ImageUtils.dmsToDecimal(ImageUtils.decimalToDms(30.5)), 1e-9);
    }
}
