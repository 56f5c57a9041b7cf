/*
 * Walks the user through three photos in order (steps 1–3, stored in fullImgPath, singleImgPath
 * and maxRatioImgPath), with a step bar showing which slot the main image view displays. A camera
 * capture goes to a timestamped file under VEGE/ whose path waits in pendingPath until
 * onActivityResult confirms it. The file then gets GPS EXIF, is rotated upright, and may be
 * broadcast to the media scanner. Recognition fetches a token, posts the current step's photo as
 * base64 JSON, and fills the info panel. Commit checks all three paths and their GPS data, then
 * opens RecordDescActivity; that screen's result either finishes or resets this one.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.map.util.DownloadUtils;
import app.map.util.ImageUtils;
import app.map.util.LocationHelper;
import app.map.util.SharedPreferencesUtil;
import app.map.util.ToastUtils;
import app.map.view.IView;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.base.VegetationType;
import com.example.cugxy.vegetationresearch2.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements IView {

    /**
     * Bound fields are public or package-private because the generated binder in this package
     * writes them directly. A private field would not be reachable from it.
     */
    @BindView(R.id.rootview)
    public View rootview;
    @BindView(R.id.record_camera)
    public ImageView recordImageView;
    @BindView(R.id.record_imageview)
    public ImageView imageView;
    @BindView(R.id.record_step2_line)
    public ImageView step2lineImgView;
    @BindView(R.id.record_step3_line)
    public ImageView step3lineImgView;
    @BindView(R.id.record_step1_button)
    public Button step1Button;
    @BindView(R.id.record_step2_button)
    public Button step2Button;
    @BindView(R.id.record_step3_button)
    public Button step3Button;
    @BindView(R.id.tv_huabanlv)
    TextView tvHuabanlv;
    @BindView(R.id.iv_hbl_img)
    ImageView ivHblImg;
    @BindView(R.id.rl_hbl_info)
    RelativeLayout rlHblInfo;
    @BindView(R.id.tv_hbl_family)
    TextView tvHblFamily;
    @BindView(R.id.tv_hbl_genus)
    TextView tvHblGenus;
    @BindView(R.id.tv_hbl_name)
    TextView tvHblName;
    @BindView(R.id.tv_hbl_alias)
    TextView tvHblAlias;
    @BindView(R.id.tv_hbl_latin)
    TextView tvHblLatin;
    @BindView(R.id.tv_hbl_desc)
    TextView tvHblDesc;
    @BindView(R.id.tv_hbl_tv7)
    TextView tvHblTv7;
    @BindView(R.id.tv_hbl_score)
    TextView tvHblScore;
    @BindView(R.id.tv_hbl_baidu)
    TextView tvHblBaidu;
    @BindView(R.id.avi_loading)
    AVLoadingIndicatorView aviLoading;

    /**
     * Ranges over 1..3 and selects which path slot the step buttons, gallery picker, camera and
     * recognition use. The request codes 101..103 and 111..113 are derived from it.
     */
    public int currentStep = 1;
    /**
     * Sent to RecordDescActivity as its ordinal. initView resets it to unknown, and
     * loadLocalRecord may then replace it from a passed record.
     */
    private VegetationType vegetationType = VegetationType.VT_Unknown;

    /**
     * The three step slots stay null until a photo is accepted for that step. reset sets all three
     * back to null.
     */
    private String fullImgPath = null;
    private String singleImgPath = null;
    private String maxRatioImgPath = null;
    /**
     * Holds the capture file path, chosen before the camera starts. A step slot takes this value
     * only after the result confirms the file exists.
     */
    private String pendingPath = null;
    /**
     * Set when recognition starts and read only later, in uploadWithToken, after the token
     * arrives. It must therefore be filled before the token request goes out.
     */
    private String base64Str;
    /**
     * A snapshot of the preview shown when recognition started. It is reused to show the same
     * image in the result panel.
     */
    Bitmap bitmap = null;

    /**
     * Read once in onCreate from the "save_photo" preference. scanMediaFile broadcasts only when
     * it equals "1".
     */
    private String savePhoto;
    private SharedPreferencesUtil prefs;
    /**
     * The dialogs are kept as fields so their own button handlers can dismiss them.
     */
    private AlertDialog storageDialog;
    private AlertDialog settingsDialog;




    /**
     * Resolves a gallery pick to a file path. It queries the MediaStore DATA column for the
     * returned URI and reads the first row. Exceptions are printed and swallowed. If one happens
     * before the column is read, null comes back, which callers treat as no pick. When imgView is
     * non-null, a preview is also decoded into it.
     */
    private String loadImageFromIntent(ImageView imgView, Intent data) {
        String picturePath = null;
        try {

            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();

            // Request 104 passes null here, so only the path is wanted.
            if (imgView != null) {
                imgView.setImageBitmap(ImageUtils.decodeBitmap(picturePath,
                        maxSize, maxSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picturePath;
    }

    /**
     * Used as both bounds for every preview decode in this class.
     */
    int maxSize = 256;

    /**
     * GPS is written first and rotation second. rotateImageFile reads the EXIF before overwriting
     * the file and saves it back afterwards, so the location survives the re-encode. The preview
     * is decoded only after the file is upright.
     */
    private void showPhoto(ImageView imgView, String photoPath) {
        // Write the current location into the EXIF data, then rotate if necessary.
        writeGpsExif(photoPath,
                LocationHelper.getInstance(MyApplication.getApp(), null)
                        .getLastLocation());
        // getExifRotation returns 0 for an upright photo, and rotateImageFile then returns without
        // touching the file.
        rotateImageFile(photoPath, getExifRotation(photoPath));

        if (imgView != null) {
            imgView.setImageBitmap(ImageUtils.decodeBitmap(photoPath,
                    maxSize, maxSize));
        }

        // do we need scan the photo to sdcard
        scanMediaFile(photoPath);
    }



    // 旋转图片方向
    private void rotateImageFile(String imgPath,int rotate) {
        if (imgPath == null) {
            return;
        }
        if (rotate == 0) {
            return;
        }

        // The whole file is decoded at full size. A file that cannot be decoded leaves the photo
        // as it was.
        Matrix mat = new Matrix();
        mat.postRotate(rotate);
        Bitmap image = BitmapFactory.decodeFile(imgPath);
        if (image == null) {
            return;
        }

        // The rotated copy is made with filtering on. Its width and height swap for 90 and 270.
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mat,
                true);
        if (image == null) {
            return;
        }

        File f = new File(imgPath);
        OutputStream out = null;
        try {
            // The photo's EXIF (GPS, time) is written back into the upright file.
            ExifInterface exif = new ExifInterface(imgPath);
            // The ExifInterface above is created before this stream truncates the file, so its
            // attributes come from the original photo.
            out = new FileOutputStream(f);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The orientation is set to normal because the pixels are now upright. This keeps
            // viewers, and a later getExifRotation, from rotating the photo again.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the location as EXIF GPS tags, with the degree strings built by LocationHelper. The
     * reference letters use a strict > 0 test, so -73.5 longitude gives "W", and exactly 0 gives
     * "W" for longitude and "S" for latitude. A null location or an empty path writes nothing, and
     * an IOException is printed and ignored.
     */
    private void writeGpsExif(String path, Location location) {
        if (path == null || path.length() == 0) {
            return;
        }

        if (location == null) return;


        try {
            ExifInterface exif = new ExifInterface(path);

            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE,
                    LocationHelper.longitudeToExif(location.getLongitude()));
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF,
                    location.getLongitude() > 0 ? "E" : "W");

            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE,
                    LocationHelper.latitudeToExif(location.getLatitude()));
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF,
                    location.getLatitude() > 0 ? "N" : "S");

            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the EXIF orientation to degrees: ORIENTATION_ROTATE_90, _180 and _270 give 90, 180 and
     * 270. Every other value, including normal, the flips, undefined and a missing tag, gives 0.
     * So does an unreadable file.
     */
    private int getExifRotation(String imgPath) {
        if (imgPath == null || imgPath.length() == 0) {
            return 0;
        }

        int rotate = 0;

        // Check the current exif orientation of the file
        ExifInterface exif;
        try {
            exif = new ExifInterface(imgPath);

            // We only recognize a subset of orientation tag values
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }


    /**
     * First leg of recognition, started by ApiClient.requestToken. Success hides the loader and
     * passes "api_token" to uploadWithToken. If the key is missing, the JSONException is only
     * printed, with no upload and no toast. Failure hides the loader and shows the common network
     * error.
     */
    private JsonHttpResponseHandler tokenHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            Log.i("RecordActivity", "onStart: ");

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("RecordActivity", "onSuccess: " + statusCode);
            // The loader is hidden as soon as the token arrives, not after the recognition reply.
            aviLoading.hide();
            try {
                String token = response.getString("api_token");
                uploadWithToken(token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            aviLoading.hide();

            Log.i("RecordActivity", "onFailure: " + statusCode);
            ToastUtils.showToast(MyApplication.getApp(), getString(R.string.common_net_err));
        }
    };


    /**
     * Builds the request body {"base64": base64Str, "utoken": token} and sends it. Both exceptions
     * are printed and ignored, so nothing is shown to the user.
     */
    private void uploadWithToken(String token) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("base64", base64Str);
            obj.put("utoken", token);
            postForRecognition(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // Sends the image to the plant recognition service
    private void postForRecognition(JSONObject obj) throws UnsupportedEncodingException {
        // A new client is made per request, with 20-second connect and response timeouts.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.setConnectTimeout(20000);
        // The body is the JSON text encoded as UTF-8 bytes and sent with an application/json
        // content type.
        AbstractHttpEntity entity = new ByteArrayEntity(obj.toString().getBytes("UTF-8"));
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        Logger.t("RecordActivity").d("entity:" + entity, new Object[0]);
        client.post(getApplicationContext(), DownloadUtils.RECOGNITION_URL, entity, "application/json",
                new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                Context context;
                String msg;
                // Status codes 404, 500 and 403 each get a fixed message. Any other failure shows
                // the throwable's text. All of them appear as a long toast.
                if (statusCode == 404) {
                    context = getApplicationContext();
                    msg = "404 - Nie odnaleziono serwera!";
                } else if (statusCode == 500) {
                    context = getApplicationContext();
                    msg = "500 - Coś poszło nie tak po stronie serwera!";
                } else if (statusCode == 403) {
                    context = getApplicationContext();
                    msg = "Podano niepoprawne dane!";
                } else {
                    context = getApplicationContext();
                    msg = throwable.toString();
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("SER", "HERE!");
                    Logger.t("RecordActivity").d(new Gson().toJson(response), new Object[0]);
                    // showRecognitionResult handles JSON errors itself. This catch only covers
                    // anything that escapes it.
                    showRecognitionResult(response);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success, it shows the server's "msg" only when "status" is -1 or 0. Other statuses are
     * logged and left silent. Failures show the common network error.
     */
    private JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            Log.i("RecordActivity", "onStart: ");

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("RecordActivity", "onSuccess: " + response.toString());
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status == -1 || status == 0) {
                    ToastUtils.showToast(MyApplication.getApp(), msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            Log.i("RecordActivity", "onFailure: " + statusCode);
            ToastUtils.showToast(MyApplication.getApp(), getString(R.string.common_net_err));
        }
    };

    @OnClick({R.id.btn_toolbar_back, R.id.btn_toolbar_commit, R.id.iv_hbl_close, R.id.record_camera, R.id.record_imageview, R.id.record_step1_button, R.id.record_step2_button, R.id.record_step3_button, R.id.tv_huabanlv})
    public void onClick(View view) {
        String currentImgPath = "";
        switch (view.getId()) {
            case R.id.btn_toolbar_back:
                finish();
                break;
            case R.id.btn_toolbar_commit: {
                // The checks run in order and each one stops the commit. hasPicture shows a toast
                // for the first empty slot. allPhotosSelected shows the GPS dialog, whose confirm
                // button still opens the description screen.
                if (!hasPicture(fullImgPath)) {
                    return;
                }
                if (!hasPicture(singleImgPath)) {
                    return;
                }
                if (!hasPicture(maxRatioImgPath)) {
                    return;
                }
                if (!allPhotosSelected()) {
                    return;
                }
                openDescActivity();

            }
            break;
            case R.id.record_camera:
                takePhoto();
                break;

            case R.id.record_imageview:
                pickImageFromGallery();
                break;
            // A step button can jump to any step directly. It highlights that step, shows the
            // slot's preview or the placeholder, and hides the result panel.
            case R.id.record_step1_button:
                currentStep = 1;
                step1Button.setBackgroundResource(R.drawable.record_circle_select);
                step2Button.setBackgroundResource(R.drawable.record_circle);
                step3Button.setBackgroundResource(R.drawable.record_circle);
                if (!TextUtils.isEmpty(fullImgPath)) {
                    imageView.setImageBitmap(ImageUtils.decodeBitmap(fullImgPath, maxSize, maxSize));
                } else {
                    imageView.setImageResource(R.mipmap.record_pic);
                }
                rlHblInfo.setVisibility(View.GONE);
                break;
            case R.id.record_step2_button:
                currentStep = 2;
                step1Button.setBackgroundResource(R.drawable.record_circle);
                step2Button.setBackgroundResource(R.drawable.record_circle_select);
                step3Button.setBackgroundResource(R.drawable.record_circle);
                if (!TextUtils.isEmpty(singleImgPath)) {
                    imageView.setImageBitmap(ImageUtils.decodeBitmap(singleImgPath, maxSize, maxSize));
                } else {
                    imageView.setImageResource(R.mipmap.record_pic);
                }
                rlHblInfo.setVisibility(View.GONE);
                break;
            case R.id.record_step3_button:
                currentStep = 3;
                step1Button.setBackgroundResource(R.drawable.record_circle);
                step2Button.setBackgroundResource(R.drawable.record_circle);
                step3Button.setBackgroundResource(R.drawable.record_circle_select);
                if (!TextUtils.isEmpty(maxRatioImgPath)) {
                    imageView.setImageBitmap(ImageUtils.decodeBitmap(maxRatioImgPath, maxSize, maxSize));
                } else {
                    imageView.setImageResource(R.mipmap.record_pic);
                }
                rlHblInfo.setVisibility(View.GONE);
                break;
            // Starts recognition for the current step's photo. An empty slot shows a toast and
            // stops. The preview is captured as a bitmap, so the image view must be holding a
            // BitmapDrawable. Since the view shows the current step, that bitmap matches
            // currentImgPath.
            case R.id.tv_huabanlv:
                rlHblInfo.setVisibility(View.GONE);

                if (currentStep == 1) {
                    if (!hasPicture(fullImgPath)) {
                        return;
                    }
                    currentImgPath = fullImgPath;
                    bitmap = (((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
                if (currentStep == 2) {
                    if (!hasPicture(singleImgPath)) {
                        return;
                    }
                    currentImgPath = singleImgPath;
                    bitmap = (((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
                if (currentStep == 3) {
                    if (!hasPicture(maxRatioImgPath)) {
                        return;
                    }
                    currentImgPath = maxRatioImgPath;
                    bitmap = (((BitmapDrawable) imageView.getDrawable()).getBitmap());
                }
                // Shown here and hidden by tokenHandler on either outcome.
                aviLoading.show();
                Logger.t("RecordActivity").d("路径：" + currentImgPath);
                // Must be set before requesting the token, because the token callback reads
                // base64Str to build the upload.
                base64Str = ImageUtils.toBase64(currentImgPath);
                Logger.t("RecordActivity").d("onClick: base64Str:" + base64Str);

                ApiClient.requestToken(MyApplication.getApp(), tokenHandler);
                break;
            case R.id.iv_hbl_close:
                rlHblInfo.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Empty. The binder calls it after onClick for the close icon, which has already hidden the
     * panel.
     */
    @OnClick(R.id.iv_hbl_close)
    public void onViewClicked() {
    }

    /**
     * Expects either an "error" string, which is shown and stops, or payload.is_plant with
     * payload.list[0]. Only an is_plant value above 0 fills the panel. An empty list or a missing
     * key throws a JSONException, which is shown as an error toast.
     */
    private void showRecognitionResult(JSONObject obj) {
        try {

            if (obj.has("error")) {
                ToastUtils.showToast(RecordActivity.this, obj.getString("error"));
                return;
            }
            obj = obj.getJSONObject("payload");

            double isPlant = obj.getDouble("is_plant");
            JSONObject dataObj = ((JSONObject) obj.getJSONArray("list").get(0));

            Logger.t("RecordActivity").d(new Gson().toJson(dataObj), new Object[0]);
            if (isPlant > 0) {// 是否有效
                // The image is the bitmap captured when recognition started, not a reload of the
                // file.
                Glide.with(this).load(bitmap).into(ivHblImg);
                rlHblInfo.setVisibility(View.VISIBLE);
                tvHblFamily.setText((dataObj.getString("family")));
                tvHblGenus.setText((dataObj.getString("genus")));
                tvHblName.setText((dataObj.getString("name")));
                // The alias is shown in parentheses and only when non-empty, e.g. "abc" becomes
                // "(abc)"; an empty one clears an earlier result's alias.
                if (dataObj.getString("alias").length() > 0) {
                    tvHblAlias.setText("(" + dataObj.getString("alias") + ")");
                } else {
                    tvHblAlias.setText("");
                }
                tvHblLatin.setText((dataObj.getString("latin")));
                tvHblDesc.setText((dataObj.getString("short_description")));

                // intValue truncates toward zero, so a score of 87.9 shows as "87%". The value is
                // used as given, with no scaling.
                double score = dataObj.getDouble("score");
                int scorePercent = new Double(score).intValue();
                tvHblScore.setText(scorePercent + "%");

            } else {
                ToastUtils.showToast(RecordActivity.this, getString(R.string.may_not_be_plant));
            }


        } catch (JSONException e) {
            ToastUtils.showToast(RecordActivity.this, "error:" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            ToastUtils.showToast(RecordActivity.this, "error:" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Announces the file to the media scanner so galleries can list it. This runs only when the
     * save_photo preference is "1" and the file exists.
     */
    private void scanMediaFile(String photoPath) {
        if (!savePhoto.equals("1")) {
            return;
        }
        if (photoPath == null || photoPath.length() == 0) return;
        File f = new File(photoPath);
        if (!f.exists()) return;

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record2);
        // Must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        prefs = new SharedPreferencesUtil(MyApplication.getApp());
        // Read before any photo can arrive, since scanMediaFile depends on it.
        savePhoto = prefs.getString("save_photo");

        initView();
        // loadLocalRecord runs after initView because initView resets vegetationType to unknown.
        // Reversing the two would discard the record's type.
        setupData();
        loadLocalRecord();
        // The camera permission is requested last, after the screen is set up.
        checkCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:

                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        Toast.makeText(RecordActivity.this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show();

                    } else {

                        if (!ActivityCompat.shouldShowRequestPermissionRationale(RecordActivity.this, permissions[i])) {

                            AlertDialog.Builder settingsDialogBuilder = new AlertDialog.Builder(RecordActivity.this);
                            settingsDialogBuilder.setTitle("permission").setMessage("点击允许才可以使用我们的app哦").setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (settingsDialog != null && settingsDialog.isShowing()) {
                                        settingsDialog.dismiss();
                                    }

                                    // Open settings to app specific settings page.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 2);
                                }
                            });
                            // Stored before it is shown so its button can dismiss it. Touching
                            // outside does not close it.
                            settingsDialog = settingsDialogBuilder.create();
                            settingsDialog.setCanceledOnTouchOutside(false);
                            settingsDialog.show();
                        } else {
                            AlertDialog.Builder settingsDialogBuilder = new AlertDialog.Builder(RecordActivity.this);
                            settingsDialogBuilder.setTitle("permission").setMessage("点击允许才可以使用我们的app哦").setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (storageDialog != null && storageDialog.isShowing()) {
                                        storageDialog.dismiss();
                                    }
                                    // The retry asks for the camera again with the same request
                                    // code 1, so its result comes back through this same method.
                                    ActivityCompat.requestPermissions(RecordActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                                }
                            });
                            storageDialog = settingsDialogBuilder.create();
                            storageDialog.setCanceledOnTouchOutside(false);
                            storageDialog.show();
                        }
                    }

                }
                break;
        }
    }

    /**
     * A confirm dialog listing the photo numbers that lack GPS. Confirming still opens the
     * description screen, and cancelling does nothing.
     */
    private void showGpsWarning(String photoNumber) {
        new ConfirmDialog(this
                , new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                openDescActivity();
            }

            @Override
            public void cancel() {
            }
        }).setTitleText(getString(R.string.dialog_hint))
                .setMessage("请注意," + photoNumber + "图片无 gps 信息,是否继续?")
                .show();
    }

    /**
     * Passes the three paths, the vegetation type ordinal and the location to RecordDescActivity.
     * If MainActivity2.currentLocation cannot be read, the exception is printed and 0,0 is sent.
     * Request code 121 brings that screen's result back to onActivityResult.
     */
    private void openDescActivity() {

        double latitude = 0;
        double longitude = 0;
        try {
            latitude = MainActivity2.currentLocation.getLatitude();
            longitude = MainActivity2.currentLocation.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(this, RecordDescActivity.class);

        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);

        bundle.putString("full", fullImgPath);
        bundle.putString("single", singleImgPath);
        bundle.putString("max_ratio", maxRatioImgPath);
        bundle.putInt("vegetation_type", vegetationType.ordinal());
        bundle.putInt("review_state", 0);
        bundle.putString("activity_from", "RecordActivity");
        intent.putExtras(bundle);

        // A record passed in is forwarded unchanged.
        if (getIntent().hasExtra("local_recoder")) {
            intent.putExtra("local_recoder", getIntent().getSerializableExtra("local_recoder"));
        }

        startActivityForResult(intent, 121);
    }

    /**
     * Checks all three photos with ImageUtils.hasGpsInfo and appends a fragment with the 1-based
     * number of each one lacking GPS. For example, photos 1 and 3 give two fragments, and the
     * method returns false. A false result also opens the warning dialog, so the caller only needs
     * to stop.
     */
    private boolean allPhotosSelected() {
        List<String> paths = new ArrayList<String>();
        paths.add(fullImgPath);
        paths.add(singleImgPath);
        paths.add(maxRatioImgPath);

        boolean ret = true;
        String photoNumber = "";
        for (int i = 0; i < paths.size(); ++i) {
            if (!ImageUtils.hasGpsInfo(paths.get(i))) {
                photoNumber += " 第" + (i + 1) + " 张 ";
                ret = false;
            }
        }

        if (!ret) {
            showGpsWarning(photoNumber);
        }

        return ret;
    }

    /**
     * Null and empty paths both count as missing and show the no-picture toast.
     */
    private boolean hasPicture(String imgPath) {

        if (TextUtils.isEmpty(imgPath)) {
            ToastUtils.showToast(MyApplication.getApp(), getString(R.string.local_no_picture));
            return false;
        }

        return true;
    }

    /**
     * Resets the panel, loader, vegetation type and step-button highlight. It is shared by
     * onCreate and reset. The connector lines are not touched here.
     */
    private void initView() {
        rlHblInfo.setVisibility(View.GONE);

        aviLoading.hide();
        vegetationType = VegetationType.VT_Unknown;

        step1Button.setBackgroundResource(R.drawable.record_circle_select);
        step2Button.setBackgroundResource(R.drawable.record_circle);
        step3Button.setBackgroundResource(R.drawable.record_circle);

    }

    private void setupData() {
    }

    /**
     * Maps the record's stored type plus one through dataMap. A stored -1 becomes key 0 and
     * VT_Unknown, and a stored 2 becomes key 3 and VT_Arbor. A value outside -1..4 has no key and
     * yields null.
     */
    private void loadLocalRecord() {
        Intent intent = getIntent();

        if (intent.hasExtra("local_recoder")) {
            LocalRecord localRecord = (LocalRecord) intent.getSerializableExtra("local_recoder");
            Map<Integer, VegetationType> dataMap = new HashMap();
            dataMap.put(0, VegetationType.VT_Unknown);
            dataMap.put(1, VegetationType.VT_Herb);
            dataMap.put(2, VegetationType.VT_Shrub);
            dataMap.put(3, VegetationType.VT_Arbor);
            dataMap.put(4, VegetationType.VT_Desert);
            dataMap.put(5, VegetationType.VT_ArableLand);
            vegetationType = dataMap.get(localRecord.getMVegeType() + 1);
        }
    }

    private void onPhotoReady() {

    }

    /**
     * Gallery request codes are 100 plus the step, 101..103. Any other step returns without
     * launching.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        int requestImg = -1;
        switch (currentStep) {
            case 1:
                requestImg = 101;
                break;
            case 2:
                requestImg = 102;
                break;
            case 3:
                requestImg = 103;
                break;
            default:
                return;
        }
        startActivityForResult(intent, requestImg);
    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = createFileProviderUri();
        } else {
            photoUri = createCaptureUri();

        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


        // Camera request codes 111..113 match steps 1..3. The photo URI, and with it
        // pendingPath, is created before this switch runs.
        int requestImg = -1;
        switch (currentStep) {
            case 1:
                requestImg = 111;
                break;
            case 2:
                requestImg = 112;
                break;
            case 3:
                requestImg = 113;
                break;
            default:
                return;
        }

        startActivityForResult(intent, requestImg);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.i("RecordActivity", "onActivityResult: requestCode:" + reqCode);
        Log.i("RecordActivity", "onActivityResult: resultCode:" + resultCode);

        // Returning from the settings page rechecks the camera permission. Code 2 then falls to
        // the final else branch and returns.
        switch (reqCode) {
            case 2:
                checkCameraPermission();

                break;
        }

        String path = null;
        if (111 == reqCode) {
            Log.d("RecordActivity", "mImgPath1 : " + fullImgPath);
            // The file must exist as well: a cancelled or failed capture leaves pendingPath
            // pointing at nothing, and the step keeps its earlier photo.
            if (Activity.RESULT_OK != resultCode || !new File(pendingPath).exists()) {
                return;
            }
            fullImgPath = pendingPath;
            showPhoto(imageView, fullImgPath);


        } else if (112 == reqCode) {
            if (Activity.RESULT_OK != resultCode || !new File(pendingPath).exists()) {
                return;
            }
            singleImgPath = pendingPath;
            showPhoto(imageView, singleImgPath);

        } else if (113 == reqCode) {
            if (Activity.RESULT_OK == resultCode && new File(pendingPath).exists()) {
                maxRatioImgPath = pendingPath;
                showPhoto(imageView, maxRatioImgPath);


            }
            return;
        } else if (114 == reqCode) {
            if (Activity.RESULT_OK != resultCode || !new File(pendingPath).exists()) {
                return;
            }
            showPhoto(null, pendingPath);
            onPhotoReady();
            return;

        } else if (101 == reqCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            // loadImageFromIntent has already put the picked image into the preview, so only the
            // path is stored here.
            path = loadImageFromIntent(imageView, data);
            if (path == null) return;
            fullImgPath = path;

        } else if (102 == reqCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            path = loadImageFromIntent(imageView, data);
            if (path == null) return;
            singleImgPath = path;


        } else if (103 == reqCode) {
            if (Activity.RESULT_OK == resultCode) {
                path = loadImageFromIntent(imageView, data);
                if (path != null) {
                    maxRatioImgPath = path;
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (104 == reqCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            // This result only updates pendingPath and does not touch any step slot or the
            // preview.
            path = loadImageFromIntent(null, data);
            if (path != null) {
                pendingPath = path;
            }
            onPhotoReady();

            return;
        } else if (121 == reqCode) {
            // RESULT_OK from the description screen is passed on to this activity's caller, and
            // this screen closes. A result code of 1 clears everything for a new record. Any other
            // result leaves the screen as it was.
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            } else if (1 == resultCode) {

                reset();
                return;

            } else {
                return;
            }
        } else {
            return;
        }

        gotoNextStep();
    }

    /**
     * Advances only from step 1 with fullImgPath set, or from step 2 with singleImgPath set. It
     * turns the next connector green and shows that slot's preview or the placeholder. Step 3
     * stays put. A missing path shows the no-picture toast and keeps the step.
     */
    private void gotoNextStep() {
        Log.d("RecordActivity", "gotoNextStep step : " + currentStep);

        // goto next step automatically when original photo is ready
        rlHblInfo.setVisibility(View.GONE);
        if (currentStep == 1) {
            if (hasPicture(fullImgPath)) {
                currentStep = 2;
                step2lineImgView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                step1Button.setBackgroundResource(R.drawable.record_circle);
                step2Button.setBackgroundResource(R.drawable.record_circle_select);
                step3Button.setBackgroundResource(R.drawable.record_circle);
                if (!TextUtils.isEmpty(singleImgPath)) {
                    imageView.setImageBitmap(ImageUtils.decodeBitmap(singleImgPath, maxSize, maxSize));
                } else {
                    imageView.setImageResource(R.mipmap.record_pic);
                }
            }
        } else if (currentStep == 2) {
            if (hasPicture(singleImgPath)) {
                currentStep = 3;
                step3lineImgView.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                step1Button.setBackgroundResource(R.drawable.record_circle);
                step2Button.setBackgroundResource(R.drawable.record_circle);
                step3Button.setBackgroundResource(R.drawable.record_circle_select);
                if (!TextUtils.isEmpty(maxRatioImgPath)) {
                    imageView.setImageBitmap(ImageUtils.decodeBitmap(maxRatioImgPath, maxSize, maxSize));
                } else {
                    imageView.setImageResource(R.mipmap.record_pic);
                }
            }
        }
    }

    /**
     * The pre-API-24 capture target, IMG_<yyyyMMdd_HHmmss>_<step>.jpg in VEGE/ under external
     * storage. It returns null if the directory cannot be created or the step is outside 1..3, and
     * in those cases pendingPath is left unchanged.
     */
    private Uri createCaptureUri() {

        File dir = new File(Environment.getExternalStorageDirectory(), "VEGE/");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        String path = dir.getPath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = formatter.format(new Date());

        File file = null;
        switch (currentStep) {
            case 1:
                file = new File(path, "IMG_" + timestamp + "_1.jpg");

                pendingPath = file.getPath();
                break;
            case 2:
                file = new File(path, "IMG_" + timestamp + "_2.jpg");
                pendingPath = file.getPath();

                break;
            case 3:
                file = new File(path, "IMG_" + timestamp + "_3.jpg");
                pendingPath = file.getPath();

                break;
            default:
                return null;
        }

        return Uri.fromFile(file);
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // Asks for the camera only when it is not already granted. The answer arrives in
        // onRequestPermissionsResult with request code 1.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Clears the three slots, returns to step 1 and reruns initView. The connectors are greyed
     * here because initView leaves them as they are, and the preview goes back to the placeholder.
     */
    private void reset() {
        Log.i("RecordActivity", "reset: ");
        fullImgPath = null;
        singleImgPath = null;
        maxRatioImgPath = null;

        currentStep = 1;

        initView();
        // need reset the step bar and image for record activity.
        step2lineImgView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));
        step3lineImgView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_gray));

        imageView.setImageResource(R.mipmap.record_pic);
    }


    //适配7.0以上系统拍照
    public Uri createFileProviderUri() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VEGE/");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        String path = dir.getPath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = formatter.format(new Date());

        File file = null;
        // pendingPath is set before the camera runs, because the capture result only reports
        // success and onActivityResult finds the file again through it; the step takes it then.
        switch (currentStep) {
            case 1:
                file = new File(path, "IMG_" + timestamp + "_1.jpg");

                pendingPath = file.getPath();
                break;
            case 2:
                file = new File(path, "IMG_" + timestamp + "_2.jpg");
                pendingPath = file.getPath();

                break;
            case 3:
                file = new File(path, "IMG_" + timestamp + "_3.jpg");
                pendingPath = file.getPath();

                break;
            default:
                return null;
        }


        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for the app. Otherwise getUriForFile throws.
        Uri fileProviderUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", file);
        return fileProviderUri;
    }

}
