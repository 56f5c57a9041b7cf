/*
 * Scans barcodes and returns the decoded text to the caller. The camera view decodes QR and
 * CODE_39 codes continuously, and an image picked from the photo album is decoded off the main
 * thread. Both paths end in showScanResult, which puts the text under Intents.Scan.RESULT, sets
 * resultCode and finishes, or shows a toast when the text is empty. The camera is paused and
 * resumed with the activity lifecycle and also while an album image is decoded, and album
 * subscriptions are collected in disposables and disposed in onDestroy.
 */
package com.example.cugxy.vegetationresearch2.util.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.example.cugxy.vegetationresearch2.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 使用ZXing扫码
 */
public class QRCodeActivity extends AppCompatActivity {


    //闪光灯状态
    private boolean torchOn = false;

    /**
     * Assigned in initBarcodeView from onCreate. The lifecycle and key methods use it without a
     * null check.
     */
    private DecoratedBarcodeView barcodeView;
    /**onActivityResult 常量码
     *
     */
    public static int resultCode = RESULT_OK;
    /**
     * Created lazily by the first album decode and disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    private final String logTag = QRCodeActivity.class.getSimpleName();
    /**
     * 对结果进行回调监听
     */
    private BarcodeCallback  scanCallback = new BarcodeCallback() {
      @Override
      public void barcodeResult(BarcodeResult result) {
        // A result with null text is ignored, so continuous decoding keeps running.
        if (result.getText() == null) {
          return;
        }
        barcodeView.setStatusText(result.getText());

        showScanResult(result.getText(), new Bundle());
      }

      @Override
      public void possibleResultPoints(List<ResultPoint> resultPoints) {}
    };

    /**
     * 显示 扫码结果
     */
    private void showScanResult(String text, Bundle bundle) {
      if (TextUtils.isEmpty(text)) {
        Toast.makeText(QRCodeActivity.this, "照片中未识别到二维码", Toast.LENGTH_SHORT).show();
        return;
      }

      Log.i(logTag, "parseQRCode: " + text);
      Intent intent = new Intent();
      intent.putExtra(Intents.Scan.RESULT, text);
      setResult(resultCode, intent);
      finish();
    }


    /**
     * 初始化 DecoratedBarcodeView
     * 设置解析器
     * 设置回调
     */
    protected void initBarcodeView() {
      barcodeView = findViewById(R.id.barcode_scanner);

      //设置扫码
      List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
      // Limiting the decoder to these two formats means other barcode types are not reported.
      barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));

      //设置 回调
      barcodeView.decodeContinuous(scanCallback);

      //设置 闪光灯监听器
      barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
        @Override
        public void onTorchOff() {
          Log.i(logTag, "onTorchOff: ");
        }

        @Override
        public void onTorchOn() {
          Log.i(logTag, "onTorchOn: ");
        }
      });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // 识别相册中的二维码
      if (resultCode == RESULT_OK) {
        // 10010 is the request code that scannerClick opens the album with. The RESULT_OK check
        // above tests the resultCode parameter, which hides the static field of the same name.
        if (requestCode == 10010) {
          if (data != null) {
            ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
            final String path = resultPaths.get(0);
            // Camera decoding is paused so it cannot deliver a second result while the image is
            // being decoded, and onError resumes it.
            barcodeView.pause();

            Observable.create(new ObservableOnSubscribe<Result>() {
              @Override
              public void subscribe(ObservableEmitter<Result> emitter) {
                // Runs on an io thread, and any exception thrown by the decoder is routed to
                // onError.
                emitter.onNext(QRCodeDecoder.decode(path));
              }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result>() {
              @Override
              public void onSubscribe(Disposable d) {
                // Created on first use, so an activity that never imports an image allocates no
                // container.
                if (disposables == null) {
                  disposables = new CompositeDisposable();
                }
                disposables.add(d);
              }

              @Override
              public void onNext(Result result) {
                // Delivered on the main thread, so showScanResult can show a toast or finish.
                showScanResult(result.getText(), new Bundle());
              }

              @Override
              public void onError(Throwable e) {
                barcodeView.resume();
                Toast.makeText(QRCodeActivity.this, "照片中未识别到二维码", Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onComplete() {

              }
            });
          }
        }
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.qrcodelayput);

      initBarcodeView();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();

      if (disposables != null && !disposables.isDisposed()) {
        disposables.dispose();
        disposables.clear();
        disposables = null;
      }
    }

    /**
     * 处理 音量键 和 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The scanner view sees each key first, and only keys it does not consume reach the default
      // handling.
      return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
      super.onPause();
      // Stops the camera while the activity is not in the foreground, and onResume restarts it.
      barcodeView.pause();
    }

    @Override
    protected void onResume() {
      super.onResume();
      barcodeView.resume();
    }

   /**
    * Handles the gallery, flashlight and back icons, choosing by view id.
    */
   public void scannerClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_scan_gallery) {
          //导入图片
          AlbumBuilder builder = EasyPhotos.createAlbum(this, true, AlbumImageEngine.getInstance());
          builder.setFileProviderAuthority("");

          //最大选择
          builder.setCount(1);

          //去打开对应的相册
          builder.start(10010);

        } else if (id == R.id.iv_scan_flashlight) {
          //手电筒
          if (!torchOn) {
            // torchOn records what the last click asked for and decides whether the next click
            // turns the torch on or off.
            barcodeView.setTorchOn();
            torchOn = true;
          } else {
            torchOn = false;
            barcodeView.setTorchOff();
          }

        } else if (id == R.id.iv_scan_back) {
          finish();
        }
    }
}
