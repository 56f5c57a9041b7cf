/*
 * Shows the signed-in user's profile and lets them replace the avatar. Tapping the avatar opens a
 * popup that offers the gallery or the camera. The result then moves through `onActivityResult`
 * request codes: 100 for picked, 101 for photographed and 102 for cropped. The cropped image is
 * read from `cameraUri`, saved again as a local JPEG and uploaded through `ApiClient.updateUser`.
 * `updateHandler` then stores the returned user and redraws the views. Nickname, description and
 * sex open separate edit screens, and `onResume` redraws from the application's current user so
 * those edits appear on return.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.map.util.ImageUtils;
import app.map.util.ToastUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    /**
     * Created on the first `showPopupWindow` call and reused after that; each call gives it new
     * content.
     */
    private PopupWindow popupWindow;

	/**
	 * Shared across the pick, capture and crop intents. It first holds the camera's output target,
	 * and `createCropIntent` replaces it with the crop output. It is saved in the instance state
	 * so it survives a recreation of this activity while another app is in front.
	 */
	private Uri cameraUri = null;

	// 控件
	private ImageView avatarView = null;
	private TextView nicknameView = null;
	private TextView sexView = null;
	private TextView descView = null;
	/**
	 * Raw sex value from the user; it is passed unchanged to `EditSexActivity`.
	 */
	private String sex;
	private Button backButton;
	/**
	 * Serves the three popup buttons and the toolbar back button; the back button is wired in
	 * `initView`.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btn_photo:
					popupWindow.dismiss();
					// The gallery returns the picked image's content Uri in the result intent
					// under request 100.
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 100);
					break;

				case R.id.btn_camera:
					popupWindow.dismiss();
					intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// API 24 and later need a FileProvider content Uri for another app to write
					// to; older versions use a plain file Uri. Either helper returns null if its
					// directory cannot be created.
					cameraUri = (Build.VERSION.SDK_INT >= 24) ? createPictureUri() : createCameraFileUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, 101);
					break;

				case R.id.btn_cancel:
					popupWindow.dismiss();
					break;

				case R.id.btn_toolbar_back:
					finish();
					break;

			}
		}
	};

	/**
	 * Handles the avatar upload response: `status` 1 means success, and any other value shows the
	 * failure toast.
	 */
	private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                // A response without `msg` throws here, so the catch block skips the rest of the
                // update.
                response.getString("msg");
                if (status == 1) {
                    ToastUtils.showToast(MyApplication.getApp(), getString(R.string.modify_successfully));
                    // `data.user` holds the updated fields. The user is stored, saved and redrawn
                    // only when `fromJSON` accepts them.
                    JSONObject userObj = response.getJSONObject("data").getJSONObject("user");
                    MyApplication app = (MyApplication) getApplication();
                    User user = app.getCurrentUser();
                    if (user.fromJSON(userObj)) {
                        app.setUser(user);
                        user.save();
                        showUser(user);
                    }
                } else {
                    ToastUtils.showToast(MyApplication.getApp(), getString(R.string.modify_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Gallery path: it sends the crop output to `cutcamera.png` at the external storage root. The
     * file is deleted and created again each time, and `cameraUri` is pointed at it so request 102
     * reads the cropped image from there. It returns null if the file cannot be created, and the
     * caller then skips the crop.
     */
    private Intent createCropIntent(Uri sourceUri) {
        Intent intent = null;
        try {
            intent = new Intent("com.android.camera.action.CROP");
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "cutcamera" + ".png");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Log.d("UserInfoActivity", "CutForPhoto: " + file);

            // 裁剪后图片输出地址
            Uri outputUri = Uri.fromFile(file);
            cameraUri = outputUri;
            Log.d("UserInfoActivity", "mCameraUri: " + cameraUri);

            // The 1:1 aspect and 200x200 size give a square avatar. Because return-data is false,
            // the crop app writes to `EXTRA_OUTPUT` instead of returning a bitmap in the result.
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);// 输出是X方向的比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (sourceUri != null) {
                intent.setDataAndType(sourceUri, "image/*");
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Fills the four profile views from the given user; it is called from `onResume` and after a
	 * successful upload.
	 */
	private void showUser(User user) {
		nicknameView.setText(user.getmUserName());

		// 显示头像
		if (user.getmAvatarImgData() != null) {
			Bitmap bitmap = ImageUtils.scaleBitmap(user.getmAvatarImgData(), 200, 100);
			avatarView.setImageBitmap(bitmap);
		}

		descView.setText(user.getMDesc());
		// 性别处理
		sex = user.getmSex();
        Log.d("ZZZ", "sex is " + sex);

		// Any value other than "male" or "female", null included, is shown as the secrecy string.
		String sexString = getString(R.string.secrecy);
		if ("male".equals(sex)) {
			sexString = getString(R.string.male);
		} else if ("female".equals(sex)) {
			sexString = getString(R.string.female);
		}
		sexView.setText(sexString);
	}

	/**
	 * Camera path: it crops the photo at `uri`, which is `cameraUri` when called, and uses
	 * `cameraUri` as the output, so the cropped image replaces the photo.
	 */
	private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // On API 24 and later the Uri is a content Uri. Each activity that can handle the crop
            // action is granted read and write access, because the crop app needs both to read the
            // photo and write the result.
            List<ResolveInfo> resInfoList = MyApplication.getApp().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                MyApplication.getApp().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 102);
    }

	/**
	 * Pre-24 camera target, named yyyyMMdd_HHmmss.jpg from the current time, inside VEGE under the
	 * external storage root. Only the directory is created here; the camera app writes the file.
	 */
	private Uri createCameraFileUri() {
		String path = Environment.getExternalStorageDirectory().getPath();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(new Date());
		File fPath = new File(path, "VEGE");
		if (!fPath.exists()) {
			if (!fPath.mkdirs()) {
				return null;
			}
		}
		return Uri.fromFile(new File(fPath.getPath(), timeStamp + ".jpg"));
	}

	/**
	 * Inflates a new popup view on every call and wires its buttons to `popupClickListener`. A tap
	 * on the view's own background dismisses the popup.
	 */
	private void showPopupWindow() {
        View popupWindowView = View.inflate(getApplicationContext(),
				R.layout.pop_window, null);

        // Drawable alpha runs from 0 to 255, so 10 leaves the full-screen background almost
        // transparent.
        popupWindowView.getBackground().setAlpha(10);

        Button photoButton = popupWindowView.findViewById(R.id.btn_photo);
        Button cameraButton = popupWindowView.findViewById(R.id.btn_camera);
        Button cancelButton = popupWindowView.findViewById(R.id.btn_cancel);

        photoButton.setOnClickListener(popupClickListener);
        cameraButton.setOnClickListener(popupClickListener);
        cancelButton.setOnClickListener(popupClickListener);

		popupWindowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                popupWindow.dismiss();
			}
		});

		// Match-parent width and height make the popup cover the screen, so taps outside the
		// buttons land on the background view that dismisses it.
		if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(popupWindowView);
        // `avatarView` only supplies the window to attach to; the content sits at the bottom of
        // the screen.
        popupWindow.showAtLocation(avatarView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
	}

	/**
	 * Binds the profile views and their click actions. `EditActivity` is told what to edit by the
	 * `type` extra: 1 for nickname, 2 for description.
	 */
	private void initView() {
		// 初始化视图
		setTitle(getString(R.string.user_info));
		backButton = findViewById(R.id.btn_toolbar_back);
		avatarView = findViewById(R.id.userinfo_touxiang);
		nicknameView = findViewById(R.id.userinfo_nicheng);
		sexView = findViewById(R.id.userinfo_xingbie);
		descView = findViewById(R.id.userinfo_jianjie);

		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		nicknameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		descView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		sexView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, EditSexActivity.class);
				intent.putExtra("sex", sex);
				startActivity(intent);
			}
		});

		backButton.setOnClickListener(popupClickListener);
	}

	/**
	 * Camera target for API 24 and later, in Pictures/VEGE on public storage. `getUriForFile`
	 * throws if no FileProvider is declared with the authority built from the package name plus
	 * ".fileprovider".
	 */
	public Uri createPictureUri() {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VEGE");
		if (!f.exists()) {
			if (!f.mkdirs()) {
				return null;
			}
		}
		String path = f.getPath();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(new Date());
		File file = new File(path, timeStamp + ".jpg");
		return FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100: picked from gallery, 101: taken with camera, 102: cropped
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// Content Uri of the image chosen in the gallery.
				Uri sourceUri = data.getData();
				Intent cropIntent = createCropIntent(sourceUri);
				if (cropIntent != null) {
					startActivityForResult(cropIntent, 102);
				}
			}
		} else if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// The camera wrote the photo to `cameraUri`, so it is cropped from there.
				startCrop(cameraUri);
			}
		} else if (requestCode == 102) {
			if(resultCode == RESULT_OK) {
				MyApplication app = (MyApplication) getApplication();
				User user = app.getCurrentUser();
				if (user != null) {
					String userid = user.getmUserid();
					// For user id "u1", for example, the name becomes "u1_IMG_yyyyMMdd_HHmmss.jpg"
					// inside a "pictures" folder at the external storage root.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
					String timeStamp = dateFormat.format(new Date());
					String fileName = userid + "_IMG_" + timeStamp + ".jpg";
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "pictures");

					if (!f.exists()) {
						f.mkdirs();
					}
					File pictureFile = new File(f, fileName);

					String picPath = pictureFile.getPath();

					try {
						// Decodes the crop output and compresses it as JPEG at quality 100 into
						// `pictureFile`. If the decode fails, the method returns without uploading
						// anything.
						InputStream inputStream = getContentResolver().openInputStream(cameraUri);
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();
						if (bitmap == null) {
							return;
						}
						FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						fileOutputStream.flush();
						fileOutputStream.close();
						// Uploads the local file path as the new avatar; the response goes to
						// `updateHandler`.
						ApiClient.updateUser(MyApplication.getApp(), userid,null, picPath, updateHandler);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initView();
		if (savedInstanceState != null) {
			// Restores the capture or crop target if the activity was recreated while the camera
			// or crop app was open.
			cameraUri = savedInstanceState.getParcelable("cameraUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so changes made in the edit activities show without
		// an explicit result.
		super.onResume();
		MyApplication app = (MyApplication) getApplication();
		User user = app.getCurrentUser();
		if (user != null) {
			showUser(user);
		}
	}
}
