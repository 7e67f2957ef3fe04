/*
 * Takes one screenshot of the screen and saves it as a JPEG in the public Pictures folder.
 * onCreate asks for storage permission if needed, then gets media-projection consent, replaying a
 * consent intent cached statically when one exists. About one second after a projection exists, a
 * virtual display mirrors the screen into an ImageReader; the first frame is cropped, saved and
 * announced with a result broadcast, and then the display, reader and projection are released. A
 * rotation listener rebuilds the display at the new size, and failure paths broadcast a result
 * with success false.
 */
package com.code.presentation.overlay;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mellefen.tool.R;

import logging.Logger;

import permission.PermissionRequest;

import subscription.PermissionRequestHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCaptureActivity extends AppCompatActivity {
  /**
   * Request code that onActivityResult checks to recognise the consent dialog's answer.
   */
  private final static int REQUEST_CAPTURE_SCREEN = 1093;
  /**
   * Static, so a consent granted once is reused by later instances in the same process.
   */
  private static Intent mediaProjectionIntent = null;

  private MediaProjection mediaProjection = null;
  private MediaProjectionManager projectionManager;
  private ImageReader imageReader;
  private VirtualDisplay virtualDisplay;
  private ImageCaptureActivity.RotationListener orientationListener;
  private PermissionRequestHandle permissionSubscription;

  private class RotationListener extends OrientationEventListener {
    /**
     * Starts at -1, so the first callback seen while a display exists always counts as a change
     * and triggers a rebuild.
     */
    int lastRotation = -1;

    RotationListener(final Context context) {
      super(context);
    }

    @Override
    public void onOrientationChanged(int angle) {
      // The rotation comes from the display, not from the angle argument; an angle change alone
      // does not cause a rebuild.
      final int rotation = getWindowManager().getDefaultDisplay().getRotation();

      if (virtualDisplay == null) return;
      if (lastRotation == rotation) return;

      lastRotation = rotation;

      // The display and reader are rebuilt at the new size; the projection stays for the capture.
      virtualDisplay.release();
      imageReader.close();
      virtualDisplay = null;
      scheduleCapture();
    }
  }

  /**
   * The projection manager is stored here because onProjectionResult needs it later. With no
   * cached consent, the system consent dialog is shown.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void requestScreenCapture() {
    projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(
        Context.MEDIA_PROJECTION_SERVICE
    );
    if (mediaProjectionIntent == null) {
      startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE_SCREEN);
    } else {
      try {
        // The cached consent is replayed. If replay throws, the consent dialog is shown again.
        mediaProjection = projectionManager.getMediaProjection(RESULT_OK, mediaProjectionIntent);
        scheduleCapture();
      } catch (Throwable e) {
        startActivityForResult(
            projectionManager.createScreenCaptureIntent(),
            REQUEST_CAPTURE_SCREEN);
      }
    }
  }

  /**
   * The handle is kept so onDestroy can dispose the request.
   */
  private void requestStoragePermission() {
    permissionSubscription= new PermissionRequest(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(this::onStoragePermissionResult);
  }

  /**
   * Without a projection nothing is scheduled. The capture runs on the main looper one second
   * later.
   */
  private void scheduleCapture() {
    if (mediaProjection == null) return;
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(this::startVirtualDisplay, 1000);
  }

  private void startVirtualDisplay() {
    final DisplayMetrics metrics = new DisplayMetrics();
    // Real metrics include system bar areas, so the reader matches the full physical display.
    getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

    // RGBA_8888 gives four bytes per pixel, which the bitmap conversion relies on; up to 10 images
    // can be held at once.
    imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 10);
    virtualDisplay = mediaProjection.createVirtualDisplay(
        "ScreenCapture",
        metrics.widthPixels,
        metrics.heightPixels,
        metrics.densityDpi,
        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
        imageReader.getSurface(),
        null,
        null
    );

    // With a null handler, the listener runs on the calling thread's looper, here the main thread.
    imageReader.setOnImageAvailableListener(this::onImageAvailable, null);
  }

  /**
   * The display is released before its target surface's reader is closed, and the projection is
   * stopped last. Nulling the fields lets onDestroy and scheduleCapture see that nothing is
   * active.
   */
  private void releaseProjection() {
    if (virtualDisplay != null) {
      virtualDisplay.release();
    }
    if (imageReader != null) {
      imageReader.close();
    }
    if (mediaProjection != null) {
      mediaProjection.stop();
    }
    mediaProjection = null;
    virtualDisplay = null;
    imageReader = null;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void onProjectionResult(final int resultCode, final Intent data) {
    if (resultCode != RESULT_OK) {
      mediaProjection = null;
    } else {
      // A copy of the consent data is cached for replay by later requests.
      mediaProjectionIntent = (Intent) data.clone();
      mediaProjection = projectionManager.getMediaProjection(resultCode, data);
      scheduleCapture();
    }

    // A null projection here means either denial or a failed grant; both report failure to the
    // user and to broadcast receivers.
    if (mediaProjection == null) {
      Toast.makeText(this, R.string.error_permission_required, Toast.LENGTH_SHORT).show();
      this.sendResultBroadcast(getApplicationContext(), null);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug("ImageCaptureActivity activity result");
    if (requestCode == REQUEST_CAPTURE_SCREEN) {
      onProjectionResult(resultCode, data);
      // The activity finishes whatever the result; a granted capture still runs from the delayed
      // callback.
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_capture);

    this.orientationListener = new ImageCaptureActivity.RotationListener(getApplicationContext());
    this.orientationListener.enable();

    // Storage permission comes first because the screenshot is written to external storage.
    if (PermissionRequestActivity.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      requestStoragePermission();
    } else {
      requestScreenCapture();
    }
  }


  @Override
  protected void onDestroy() {
    if (orientationListener != null) {
      orientationListener.disable();
    }
    orientationListener = null;

    // A null projection at this point means no capture is pending, so receivers get a failure
    // result.
    if (mediaProjection == null) {
      this.sendResultBroadcast(getApplicationContext(), null);
    }
    if (this.permissionSubscription!=null) {
      this.permissionSubscription.dispose();
    }
    this.permissionSubscription = null;

    super.onDestroy();
  }

  private static void onMediaScanned(String path, Uri uri) {
    Logger.verbose("Scanned " + path + ":");
    Logger.verbose("-> uri=%s", uri);
  }

  /**
   * The file name has a timestamp to the second, so a second capture in the same second replaces
   * the earlier file. Returns the absolute path, or null when writing fails.
   */
  private String saveBitmap(Bitmap bitmap) {
    final File picturesPub = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    final String fileName = "Screenshot - " + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".jpg";
    final File imageFile = new File(picturesPub, fileName);

    if (imageFile.exists()) {
      imageFile.delete();
    }

    try {
      imageFile.createNewFile();
    } catch (Throwable e) {
      Logger.error(e);
    }
    Logger.debug("%s", imageFile.getAbsolutePath());

    try {
      final FileOutputStream os = new FileOutputStream(imageFile);
      // JPEG at quality 90; the bitmap has no alpha channel in the output format.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);

      os.flush();
      os.close();

      // The media scanner registers the new file so it shows up in galleries.
      MediaScannerConnection.scanFile(
          getApplicationContext(),
          new String[]{imageFile.toString()},
          null,
          ImageCaptureActivity::onMediaScanned
      );
      return imageFile.getAbsolutePath();
    } catch (Throwable any) {
      Logger.error(any);
    }

    return null;
  }

  private void onImageAvailable(ImageReader reader) {
    Image image = reader.acquireLatestImage();
    // The latest image is acquired and older ones are dropped; without a frame yet, the callback
    // waits for the next one.
    if (image == null) return;

    final Image.Plane[] planes = image.getPlanes();
    if (planes.length <= 0) return;

    try {
      Image.Plane plane = planes[0];
      int pixelStride = plane.getPixelStride();
      int rowStride = plane.getRowStride();
      // Rows may be padded beyond the visible width
      int rowPadding = rowStride - pixelStride * image.getWidth();

      // The bitmap width includes the padding pixels. For example, width 1080, pixel stride 4 and
      // row stride 4352 give 32 padding bytes, which add 8 pixels for a width of 1088; the crop
      // below removes them again.
      Bitmap bitmap = Bitmap.createBitmap(
          image.getWidth() + rowPadding / pixelStride,
          image.getHeight(),
          Bitmap.Config.ARGB_8888
      );
      bitmap.copyPixelsFromBuffer(plane.getBuffer());

      final Rect rect = image.getCropRect();
      // The crop rectangle removes the padding columns and any area outside the image's valid
      // region.
      final Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
      final String fileName = saveBitmap(cropped);
      cropped.recycle();

      sendResultBroadcast(getApplicationContext(), fileName);

      Logger.debug("Got bitmap captured");
    } catch (Throwable any) {
      Logger.error(any);
      sendResultBroadcast(getApplicationContext(), null);
    } finally {
      // Closing the image and releasing everything ensures each projection produces only one
      // screenshot, whether saving worked or not.
      image.close();
      releaseProjection();
    }
  }

  private void onStoragePermissionResult(final Boolean result) {
    if (result) {
      requestScreenCapture();
    } else {
      // On denial only a toast is shown; the failure broadcast comes later from onDestroy, because
      // no projection exists then.
      Toast.makeText(this, getString(R.string.error_permission_required), Toast.LENGTH_SHORT).show();
    }
  }

  private void sendResultBroadcast(final Context context, final String path) {
    Logger.debug("ImageCaptureActivity sending broadcast result");

    // Success is judged only by a non-null path. On failure the file extra is an empty string
    // rather than null, and only a success shows the path in a toast.
    final boolean success = path != null;
    final Intent intent = new Intent("com.code.ImageCaptureActivity_RESULT");
    intent.putExtra("image_capture_success", success);
    intent.putExtra("image_capture_file", success ? path : "");
    context.sendBroadcast(intent);
    if (success) {
      Toast.makeText(
          context,
          context.getString(R.string.message_action_screenshot_success, path),
          Toast.LENGTH_LONG
      ).show();
    }
  }
}
