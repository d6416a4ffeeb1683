/*
 * Runs one pick-or-capture image flow on behalf of a SuperActivity: the constructor makes a
 * temporary work file and registers itself for activity results, and each start method stores the
 * callback and launches a chooser under GET_IMAGE. When the result arrives, gallery content is
 * copied into the work file; an image that is small enough finishes at once, otherwise it goes to
 * an external crop under CROP_FROM_ANDROID, or is scaled in place when no crop activity starts.
 * finish copies the work file to output and calls the callback, while error notifies onError and
 * deletes the work file. Both unregister the listener and clear activity, so an instance serves a
 * single capture.
 */
package com.prinorel.quando.utils.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.OnError;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImageCapture implements SuperActivity.OnActivityResultListener
{
  /**
   * These two codes tell onActivityResult whether a result answers the chooser or the crop.
   */
  private static final int GET_IMAGE = 1000001;
  private static final int CROP_FROM_ANDROID = 1000002;

  private ImageCaptureComplete callback;
  private final File output;
  private final StraightRect outDimens;
  private OnError onError;
  private final File workImageFile;
  /**
   * Cleared by finish and error, which end the flow; later launches need a live activity.
   */
  private volatile SuperActivity activity;


  public ImageCapture(SuperActivity activity, File output, StraightRect outDimens)
  {
    this.activity = activity;
    this.output = output;
    this.outDimens = outDimens;
    this.workImageFile = createWorkFile();
    activity.setOnActivityResultListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancellation or any other non-OK result ends the flow through error, whatever the request.
    if (resultCode != Activity.RESULT_OK)
    {
      error();
    }
    else
    {
      switch (requestCode)
      {
        case GET_IMAGE:
          if (!prepareRawImage(data))
          {
            error();
          }
          else if (isImageSmallEnough())
          {
            finish();
          }
          else
          {
            sendToCrop();
          }
          break;
        case CROP_FROM_ANDROID:
          // The crop was handed workImageFile, so success is judged by whether that file now holds
          // an image.
          if (!ImageUtils.isImageFile(workImageFile))
          {
            error();
          }
          else
          {
            finish();
          }
          break;
        default:
          error();
          break;
      }
    }
  }

  /**
   * Optional; without it failures only delete the work file and unregister.
   */
  public void onError(OnError onError)
  {
    this.onError = onError;
  }

  public void start(ImageCaptureComplete callback)
  {
    this.callback = callback;
    showChooser(true, true);
  }

  public void startCamera(ImageCaptureComplete callback)
  {
    this.callback = callback;
    showChooser(true, false);
  }

  public void startFiles(ImageCaptureComplete callback)
  {
    this.callback = callback;
    showChooser(false, true);
  }

  private File createWorkFile()
  {
    File res;

    res = SystemUtils.newTempFile("jpg");

    try
    {
      res.createNewFile();
    }
    catch (IOException e)
    {
      System.out.println(e);
    }

    return res;
  }

  private void error()
  {
    if (onError != null)
    {
      // The exception carries no message or cause, so the handler only learns that the capture
      // failed.
      onError.error(new RuntimeException());
    }

    if (workImageFile != null)
    {
      workImageFile.delete();
    }

    if (activity != null)
    {
      activity.removeOnActivityResultListener(this);
    }

    activity = null;
  }

  private void finish()
  {
    // When output is the work file itself, there is nothing to copy and the file must not be
    // deleted.
    if (!Utils.isSameFile(workImageFile, output))
    {
      Utils.copyFile(workImageFile, output);
      workImageFile.delete();
    }

    if (callback != null)
    {
      // Called before unregistering, while activity is still set.
      callback.completed(output);
    }

    if (activity != null)
    {
      activity.removeOnActivityResultListener(this);
    }

    activity = null;
  }

  private boolean isImageSmallEnough()
  {
    boolean res;

    StraightRect dimens = ImageUtils.getOutDimens(workImageFile);
    // Compares the smaller() value of the captured image with that of outDimens; passing skips
    // cropping.
    res = dimens.smaller() <= outDimens.smaller();

    return res;
  }

  private boolean prepareRawImage(Intent data)
  {
    boolean res = true;

    try
    {
      // A camera writes straight into workImageFile through EXTRA_OUTPUT, so an image already
      // there needs no copying.
      if (!ImageUtils.isImageFile(workImageFile))
      {
        //Determine if file was saved with camera
        if (!data.getData().equals(Uri.fromFile(workImageFile)))
        {
          //not camera, use gallery
          InputStream is = App.instance.getContentResolver().openInputStream(data.getData());
          // The content URI is streamed into the work file; inputStreamToFile closes the stream. A
          // null getData() throws here and becomes false through the catch.
          Utils.inputStreamToFile(is, workImageFile);
          res = ImageUtils.isImageFile(workImageFile);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      res = false;
    }

    return res;
  }

  private void sendToCrop()
  {
    // On success the result arrives later in onActivityResult under CROP_FROM_ANDROID; only a
    // failed launch is handled here.
    boolean success = ActivityIntentUtils.startImageCrop(activity, CROP_FROM_ANDROID, workImageFile, outDimens);

    if (!success)
    {
      //crop activity could not be started, scale the image instead
      ImageUtils.bitmapToJPEG(
          ImageUtils.createScaledBitmap(workImageFile, outDimens),
          workImageFile);

      if (!ImageUtils.isImageFile(workImageFile))
      {
        //scaling did not succeed
        error();
      }
      else
      {
        //scaled image verified
        finish();
      }
    }
  }

  private void showChooser(boolean camera, boolean files)
  {
    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The camera is told to save into the work file, which is what prepareRawImage later checks.
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(workImageFile));

    ArrayList<Intent> cameras = new SafeList<>();

    List<ResolveInfo> listCam = App.instance.getPackageManager().queryIntentActivities(cameraIntent, 0);
    // Each camera activity gets its own explicit intent, so it can be listed beside the gallery in
    // one chooser.
    for (ResolveInfo res : listCam)
    {
      final String packageName = res.activityInfo.packageName;
      final Intent camIntent = new Intent(cameraIntent);
      camIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
      camIntent.setPackage(packageName);
      camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(workImageFile));
      cameras.add(camIntent);
    }

    final Intent galleryIntent = new Intent();
    galleryIntent.setType("image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
    galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

    // Chooser of filesystem options.
    final Intent chooserIntent;

    if (files && camera)
    {
      chooserIntent = Intent.createChooser(galleryIntent, null);

      // Add the camera options
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Parcelable[0]));
    }
    else
    {
      if (files)
      {
        chooserIntent = Intent.createChooser(galleryIntent, null);
      }
      else
      {
        chooserIntent = Intent.createChooser(cameraIntent, null);
      }
    }

    // Needs activity set; after finish or error it is null.
    activity.startActivityForResult(chooserIntent, GET_IMAGE);
  }

  /**
   * Fixes the completion callback's type to File; completed receives output, not the work file.
   */
  public interface ImageCaptureComplete extends OnComplete<File>
  {
  }

}
