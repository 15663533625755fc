/*
 * Runs a camera preview that decodes codes inside an on-screen crop frame and returns the decoded
 * text to the caller under the "Data" extra with result code 1. A number typed in
 * InputCodeActivity is returned the same way, so callers see both paths alike. onResume builds a
 * fresh CameraManager and either opens the camera at once or waits for surfaceCreated, depending
 * on hasSurface. onPause stops the decode handler, closes the camera and removes the surface
 * callback. Once the camera opens, the crop frame's screen position is mapped into
 * camera-resolution coordinates and kept as framingRect, which the decode side reads.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.h5lanzhou.scan.camera.CameraManager;
import cn.zaldarix.app.activity.h5lanzhou.scan.util.ActivityHelper;
import cn.zaldarix.app.activity.h5lanzhou.scan.util.CaptureActivityHandler;
import cn.zaldarix.app.activity.h5lanzhou.scan.util.InactivityTimer;

import com.baidu.mobstat.StatService;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * This activity opens the camera and scans a code inside the crop area, then returns the
 * decoded text to the caller. The code can also be typed in by hand.
 *
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

  // 为二维码扫描
  private CaptureActivityHandler handler;

  /**
   * True from surfaceCreated until surfaceDestroyed; it decides whether onResume opens the camera
   * directly or waits for the callback, and it stops surfaceCreated from opening the camera twice.
   */
  private boolean hasSurface;

  private InactivityTimer inactivityTimer;

  private ActivityHelper lifecycleHelper;

  /**
   * Stays null until calculateFramingRect runs after a successful camera open.
   */
  private Rect framingRect = null;
  private CameraManager cameraManager;
  private SurfaceView previewView = null;
  // 扫描框
  private RelativeLayout cropLayout;
  // 最外部的layout
  private RelativeLayout containerLayout;
  // 扫描线图片
  private ImageView scanLine;

  // 扫描线动画
  private TranslateAnimation scanAnimation;


  //手电筒
  private ImageView lightButton;

  //输入编号
  private TextView inputTextView;

  private static final String TAG = CaptureActivity.class.getSimpleName();

  // 解码后转发的类
  public Handler getHandler() {
    // Null while paused, and also if opening the camera failed, since the handler is only created
    // inside initCamera's try block.
    return handler;
  }

  public CameraManager getCameraManager() {
    return cameraManager;
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.setContentView(R.layout.activity_capture);
    previewView = (SurfaceView) findViewById(R.id.capture_preview);
    containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
    cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_view);
    scanLine = (ImageView) findViewById(R.id.capture_scan_line);
    lifecycleHelper = new ActivityHelper(this);
    inactivityTimer = new InactivityTimer(this);
    lightButton = (ImageView) findViewById(R.id.iv_light);
    inputTextView = (TextView) findViewById(R.id.tv_input);
    lightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleLight();
      }
    });
    inputTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The torch icon is reset to off before leaving for InputCodeActivity; request code 1 here
        // is what onActivityResult matches.
        lightButton.setImageResource(R.drawable.torch_off);
        Intent intent = new Intent(getApplicationContext(), InputCodeActivity.class);
        startActivityForResult(intent, 1);
      }
    });
  }

  private void toggleLight() {
    if (cameraManager == null) {
      // onResume normally sets cameraManager already; CameraManager.get() covers a press before
      // that.
      cameraManager = CameraManager.get();
    }
    int flag = cameraManager.toggleFlashlight();
    // The return value picks the icon: 0 shows torch off, 1 shows torch on, and any other value
    // leaves the icon unchanged.
    switch (flag) {
      case 0:
        lightButton.setImageResource(R.drawable.torch_off);
        break;
      case 1:
        lightButton.setImageResource(R.drawable.torch_on);
        break;
      default:
        break;
    }

  }

  public void goBack(View v) {
    finish();
  }

  // 仿扫描二维码软件，扫描线上下移动
  public void startScanAnimation() {
    // The line moves from 0 to 1 times its parent's height, top to bottom, restarting at the top
    // every 1.5 seconds without end.
    scanAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
        Animation.RELATIVE_TO_PARENT, 1);
    scanAnimation.setDuration(1500);
    scanAnimation.setRepeatCount(Animation.INFINITE);
    scanAnimation.setRepeatMode(Animation.RESTART);
    scanLine.startAnimation(scanAnimation);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A new CameraManager on every resume pairs with closeDriver in onPause; clearing handler
    // makes initCamera build a new decode handler for the new camera.
    cameraManager = new CameraManager(getApplication(), CaptureActivity.this);
    handler = null;
    // If the surface survived the pause, the camera opens now; otherwise surfaceCreated calls
    // initCamera once the surface exists.
    if (hasSurface) {
      initCamera(previewView.getHolder());
    } else {
      previewView.getHolder().addCallback(this);
    }
    lifecycleHelper.onResume();
    startScanAnimation();
    StatService.onResume(this);
  }

  @Override
  protected void onPause() {
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    lifecycleHelper.onPause();
    inactivityTimer.close();
    cameraManager.closeDriver();
    // The callback is only added when there is no surface, so it is only removed in that case.
    if (!hasSurface) {
      SurfaceHolder surfaceHolder = previewView.getHolder();
      surfaceHolder.removeCallback(this);
    }
    super.onPause();
    StatService.onPause(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result with request code 1 and result code 1 is forwarded; any other result leaves
    // the scanner open.
    if (resultCode == 1 && requestCode == 1) {
      String inputSerialNumber = data
          .getStringExtra("inputSerialNumber");
      Intent intent = new Intent();
      intent.putExtra("Data", inputSerialNumber);
      setResult(1, intent);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    lifecycleHelper.shutdown();
    super.onDestroy();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (holder == null) {
      Log.v(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
    }
    // The guard turns a repeated surfaceCreated into a no-op while a surface is already known.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }


  private void initCamera(SurfaceHolder surfaceHolder) {
    if (surfaceHolder == null) {
      throw new IllegalStateException("No SurfaceHolder provided");
    }
    // An already-open camera means onResume has opened it and this is a late surface callback, so
    // opening again is skipped.
    if (cameraManager.isOpen()) {
      Log.v(TAG, "initCamera() while already open -- late SurfaceView callback?");
      return;
    }
    // An IOException or RuntimeException is only logged, so handler and framingRect may then stay
    // unset.
    try {
      cameraManager.openDriver(surfaceHolder);
      if (handler == null) {
        handler = new CaptureActivityHandler(this, cameraManager, 768);
      }
      calculateFramingRect();
    } catch (IOException ioe) {
      Log.i("char2", "IOException ioe-----" + ioe.getMessage());
    } catch (RuntimeException e) {
      Log.i("char2", "RuntimeException e-----" + e.getMessage());
    }
  }


  public Rect getFramingRect() {
    return framingRect;
  }

  /**
   * 计算需要截取的矩形区域
   */
  private void calculateFramingRect() {

    // The resolution's x and y are taken swapped, so its x is scaled against the container's
    // height and its y against its width.
    int cameraWidth = cameraManager.getCameraResolution().y;
    int cameraHeight = cameraManager.getCameraResolution().x;

    // 1.获取屏幕坐标
    int[] location = new int[2];
    // 这个方法可以获取组件在窗口中的坐标
    cropLayout.getLocationInWindow(location);
    int cropLeft = location[0];
    // The status bar height is subtracted from the window y so the top is measured below it; if
    // that height can't be read it is 0 and nothing is subtracted.
    int cropTop = location[1] - getStatusBarHeight();
    Log.i("qrcan", "框框" + cropLeft + ":" + cropTop);
    // 2.获取布局宽高
    int cropWidth = cropLayout.getWidth();
    int cropHeight = cropLayout.getHeight();
    // 3.获取最外部layout的宽高
    int containerWidth = containerLayout.getWidth();
    int containerHeight = containerLayout.getHeight();
    // 4.计算在分辨率下的坐标
    int x = cropLeft * cameraWidth / containerWidth;
    int y = cropTop * cameraHeight / containerHeight;
    int width = cropWidth * cameraWidth / containerWidth;
    int height = cropHeight * cameraHeight / containerHeight;

    // 5.生成Rect
    framingRect = new Rect(x, y, x + width, y + height);

    Log.i("qrcan", "最终的矩形:" + "left" + x + " top:" + y + "," + "right:" + (x + width) + "bottom:" + (y + height));
  }

  /**
   * 获取状态栏高度，失败时返回0
   */
  private int getStatusBarHeight() {
    Class<?> c;
    Object obj;
    Field field;
    int x, statusBarHeight = 0;
    try {
      // Reads the platform's internal status_bar_height dimension id by reflection and resolves it
      // to pixels; any failure along the way is printed and 0 is returned.
      c = Class.forName("com.android.internal.R$dimen");
      obj = c.newInstance();
      field = c.getField("status_bar_height");
      x = Integer.parseInt(field.get(obj).toString());
      statusBarHeight = getResources().getDimensionPixelSize(x);
    } catch (Exception e1) {
      e1.printStackTrace();

    }
    return statusBarHeight;
  }


  /**
   * 重新初始化相机并恢复扫描
   */
  private void restartPreview() {
    // Looks up the preview surface again and reopens the camera on it; decoding is restarted only
    // if initCamera left a handler in place.
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);

    SurfaceHolder surfaceHolder = surfaceView.getHolder();

    initCamera(surfaceHolder);
    if (handler != null)
      handler.restartPreviewAndDecode();
  }

  /**
   * A valid barcode has been found, so give an indication of success and return the result to the caller.
   *
   * @param rawResult The contents of the barcode.
   */
  public void handleDecode(Result rawResult, Bundle bundle) {
    // Notifies the lifecycle helper and inactivity timer, then closes the camera and stops the
    // scan line before returning the decoded text under "Data" with result code 1, the same extra
    // and code used for typed input.
    lifecycleHelper.onActivity();
    inactivityTimer.onScanned();
    cameraManager.closeDriver();
    scanAnimation.cancel();
    scanLine.clearAnimation();
    Intent intent = new Intent();
    intent.putExtra("Data", rawResult.getText());
    setResult(1, intent);
    finish();
    restartPreview();
  }

}
