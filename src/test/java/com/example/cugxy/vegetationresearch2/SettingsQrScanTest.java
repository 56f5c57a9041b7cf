/*
 * Drives the QR scan flow end to end against the shared server. The main map's tools popup starts
 * the scanner for a result, and the scanner takes images from the album picker. The scanner's
 * answer is then handed back to the main screen, which starts the web-login confirmation. A
 * pending web login is created on the server first, so the uuid encoded in the QR image can be
 * confirmed and then read back as bound to the signed-in user. image writes a PNG into the cache
 * directory, and pickFromAlbum walks that file through both nested result exchanges.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.example.cugxy.vegetationresearch2.activity.login.CaptureLoginActivity;
import com.example.cugxy.vegetationresearch2.util.qrcode.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.example.cugxy.vegetationresearch2.SettingsTestBase.click;
import static com.example.cugxy.vegetationresearch2.SettingsTestBase.open;
import static com.example.cugxy.vegetationresearch2.SettingsTestBase.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the main map's scan, the QR screen reading a picked image, and the web login it confirms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsQrScanTest extends MainMapTestBase {

    @Test
    public void aScannedWebLoginCodeOpensItsConfirmationAndOtherCodesAreRefused() throws Exception {
        // The user id opened here is the one the server must later report as the owner of the
        // confirmed web login.
        openMain("s_qr", true);
        // Creates a fresh pending web login; its uuid is what the QR code must carry for the
        // confirmation screen to receive it.
        String uuid = server.newWebLogin();
        main.findViewById(R.id.btn_tools).performClick();
        PopupWindow tools = shadowOf(app()).getLatestPopupWindow();
        tools.getContentView().findViewById(R.id.tools_scan).performClick();
        // The scan is started for a result, so its intent is kept to feed the scanner's answer
        // back into main by hand later.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        QRCodeActivity scanner = open(QRCodeActivity.class, scan.intent);

        // A blank 300x300 bitmap holds no code, so the scanner must toast and stay open instead of
        // finishing.
        pickFromAlbum(scanner, image(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), "blank.png"));
        assertTrue(toasted("照片中未识别到二维码"));
        assertFalse(scanner.isFinishing());
        String code = "https://web.example/vegetation/login/" + uuid;
        // The text is encoded as a real QR code, and only its trailing uuid is checked later, as
        // the confirmation intent's extra.
        pickFromAlbum(scanner, image(new BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 300, 300), "code.png"));
        // Finishing is polled with waitFor instead of asserted at once.
        assertTrue(waitFor(scanner::isFinishing));

        // Robolectric does not deliver results between activities, so the scanner's result code
        // and intent are replayed into main explicitly.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent confirmIntent = started(CaptureLoginActivity.class);
        assertEquals(uuid, confirmIntent.getStringExtra("uuid"));
        CaptureLoginActivity confirm = open(CaptureLoginActivity.class, confirmIntent);
        // Confirming must bind the pending login to the signed-in user, which webLoginUser then
        // reports as s_qr.
        click(confirm, R.id.btn_confirm_login);
        assertTrue(toasted(app().getString(R.string.web_login_success)));
        assertEquals("s_qr", server.webLoginUser(uuid));

        // This result goes straight to main, bypassing the scanner, with text that is not a
        // web-login address, to reach the refusal toast.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://other.example/x"));
        assertTrue(toasted(app().getString(R.string.invalid_code)));
    }

    /** The album button, the stand-in album, the system picker answering with the image. */
    private static void pickFromAlbum(QRCodeActivity scanner, File image) {
        // Clearing toasts keeps the blank image's toast from satisfying checks made after the next
        // pick.
        ShadowToast.reset();
        scanner.findViewById(R.id.iv_scan_gallery).performClick();
        // There are two nested result exchanges: the scanner starts the album for a result, and
        // the album starts the system picker. Each answer is replayed by hand, innermost first,
        // because the album's own result exists only after it has received the image.
        ShadowActivity.IntentForResult album = shadowOf(scanner).getNextStartedActivityForResult();
        EasyPhotosActivity picker = open(EasyPhotosActivity.class, album.intent);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(scanner).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File image(Bitmap bitmap, String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the encoded QR pixels are
            // written exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
