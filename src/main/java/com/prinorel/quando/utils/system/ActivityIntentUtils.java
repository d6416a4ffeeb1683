/*
 * Builds and fires Android intents for the app's own root screens and for outside apps such as
 * browsers, calendar, dialer, mail, SMS, maps, content pickers, image crop and sharing. Most
 * outside actions funnel into the Intent-based startActivityChooser, which asks the package
 * manager how many activities match. It shows a titled chooser for two or more, starts a single
 * match directly, and otherwise falls back to startActionView with an error URL. startActionView
 * parses a string into a VIEW intent and swallows any exception, so the chain ends silently when
 * nothing can handle it. Root screens go through startActivityAsRoot, which clears the task and
 * prefers the current activity as the launching context.
 */
package com.prinorel.quando.utils.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.utils.image.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

/**
 * Static-only holder; every member is static and the private constructor at the end blocks
 * instances.
 */
public final class ActivityIntentUtils
   {
    
    /**
     * Builds, without starting, the same MAIN/LAUNCHER intent that startLauncher fires, but
     * without FLAG_ACTIVITY_CLEAR_TASK. CLEAR_TOP and SINGLE_TOP therefore bring an existing
     * ActivityLauncher forward instead of wiping the task, and the caller decides how to start it.
     */
    public static Intent getLauncherIntent()
       {
        final Intent intent = new Intent(App.instance, ActivityLauncher.class);
        intent.setPackage(null);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
        }
    
    /**
     * Opens a string as a URI with ACTION_VIEW; a value that begins with www gets the http scheme
     * prefixed first. Handlers are counted: more than one gives a chooser with the title, exactly
     * one is started directly, and none throws. Every exception, including the one from a null
     * string, is caught and dropped, so the caller gets no signal of failure.
     */
    public static void startActionView(final Activity context, final int requestCode, String dataToParse, final String title)
       {
        if(StringUtils.startsWith(dataToParse, "www"))
            dataToParse = "http://"+dataToParse;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // NO_HISTORY keeps the opened activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try
           {
            intent.setData(Uri.parse(dataToParse));
            if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 1)
                context.startActivityForResult(Intent.createChooser(intent, title), requestCode);
            else if(context.getPackageManager().queryIntentActivities(intent, 0).size() == 1)
                context.startActivityForResult(intent, requestCode);
            else
                throw new ActivityNotFoundException();
            }
        catch(Exception e)
           {
            }
        }

    /**
     * Core launcher for most helpers here. Two or more resolving activities get
     * Intent.createChooser with the title, one is started directly with startActivityForResult,
     * and zero throws ActivityNotFoundException. That case, or any failure while starting, routes
     * to startActionView with ifErrorUrl and ifErrorTitle. Callers here pass a store search or a
     * web page as that URL, or null, in which case the fallback fails inside startActionView and
     * is swallowed.
     */
    public static void startActivityChooser(final Activity context, final int requestCode, final Intent intent, final String title, final String ifErrorUrl, final String ifErrorTitle)
       {
        try
           {
            final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if(activities.size() > 1)
                context.startActivityForResult(Intent.createChooser(intent, title), requestCode);
            else if(activities.size() == 1)
                context.startActivityForResult(intent, requestCode);
            else
                throw new ActivityNotFoundException();
            }
        catch(Exception e)
           {
            // The fallback reuses requestCode, so a result from the error page arrives under the
            // same code as the intended one.
            ActivityIntentUtils.startActionView(context, requestCode, ifErrorUrl, ifErrorTitle);
            }
        }

    /**
     * String overload: turns dataToParse into a VIEW intent, prefixing http to a leading www
     * exactly as startActionView does, then hands it to the Intent overload. If parsing throws,
     * the intent goes on without data and the delegate's handler count decides what happens.
     */
    public static void startActivityChooser(Activity context, int requestCode, String dataToParse, String title, final String ifErrorUrl, final String ifErrorTitle)
       {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try
           {
            intent.setData(Uri.parse(StringUtils.startsWith(dataToParse, "www") ? "http://" + dataToParse : dataToParse));
            }
        catch(Exception e)
           {
        }
        ActivityIntentUtils.startActivityChooser(context, requestCode, intent, title, ifErrorUrl, ifErrorTitle);
   }

    /**
     * Starts activityClass from any Context, copying the extras of the given intent when it is
     * non-null. CLEAR_TOP together with SINGLE_TOP reuses an existing instance in the task, which
     * then receives the intent in onNewIntent instead of being recreated.
     */
    public static void startActivityClearTopSingleTop(Context context, Class<? extends Activity> activityClass, Intent extras)
	   {
        final Intent intent = new Intent(context, activityClass);
        if(extras != null)
            intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
		}
    
    /**
     * Opens a picker for any openable audio content; with no picker installed the fallback opens a
     * store search for a file manager.
     */
    public static void startAudioFileChooser(SuperActivity context, int requestCode)
       {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityChooser(context, requestCode, intent, App.string("GENERAL_SELECT_AUDIO_FILE"), "https://play.google.com/store/search?q=File%20Explorer", App.string("GENERAL_INSTALL_FILE_MANAGER"));
        }

    /**
     * Shortcut for startBusinessSide with no extras.
     */
    public static void startBusinessSide()
       {
        startBusinessSide(null);
        }
    
    /**
     * Replaces the whole back stack with BActivityLauncher as the new root, passing extras along
     * when given.
     */
    public static void startBusinessSide(Intent extras)
       {
        startActivityAsRoot(BActivityLauncher.class, extras);
        }
    
    /**
     * Opens an insert-event screen prefilled from the arguments. Each field is added only when it
     * carries something: times only when positive, texts only when not blank, all-day and busy
     * only when true. Guest emails are added only for a non-empty array, joined into one
     * comma-separated string, so {"a","b"} becomes "a,b". Both branches put the same extras; null
     * title and fallbacks mean a missing handler ends silently in startActionView.
     */
    @TargetApi(14)
    public static void startCalendar(final SuperActivity act,
                                     final int requestCode,
                                     final long startTime,
                                     final long endTime,
                                     final boolean fullDayEvent,
                                     final String title,
                                     final String description,
                                     final String eventLocation,
                                     final boolean markAsBusy,
                                     final String[] extraEmailsToAdd)
       {
        final Intent intent;
        // Below API 14 the event is addressed by its item MIME type; from 14 on it is addressed by
        // the Events content URI.
        if(Build.VERSION.SDK_INT < 14)
           {
            intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.item/event");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if(startTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
            if(endTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
            if(StringUtils.isNotBlank(title))
                intent.putExtra(Events.TITLE, title);
            if(StringUtils.isNotBlank(description))
                intent.putExtra(Events.DESCRIPTION, description);
            if(fullDayEvent)
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            if(StringUtils.isNotBlank(eventLocation))
                intent.putExtra(Events.EVENT_LOCATION, eventLocation);
            if(markAsBusy)
                intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
            if(extraEmailsToAdd != null && extraEmailsToAdd.length > 0)
                intent.putExtra(Intent.EXTRA_EMAIL, new StrBuilder().appendWithSeparators(extraEmailsToAdd, ",").toString());
            startActivityChooser(act, requestCode, intent, null, null, null);
            }
        else
           {
            intent = new Intent(Intent.ACTION_INSERT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            if(startTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
            if(endTime > 0)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
            if(StringUtils.isNotBlank(title))
                intent.putExtra(Events.TITLE, title);
            if(StringUtils.isNotBlank(description))
                intent.putExtra(Events.DESCRIPTION, description);
            if(fullDayEvent)
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
            if(StringUtils.isNotBlank(eventLocation))
                intent.putExtra(Events.EVENT_LOCATION, eventLocation);
            if(markAsBusy)
                intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
            if(extraEmailsToAdd != null && extraEmailsToAdd.length > 0)
                intent.putExtra(Intent.EXTRA_EMAIL, new StrBuilder().appendWithSeparators(extraEmailsToAdd, ",").toString());
            //If there is no app available for adding events, just let the user edit the event normally
            if(act.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                startActivityChooser(act, requestCode, intent, null, null, null);
            else
               {
                // Only the action changes; the data URI, flags and extras set above stay on the
                // intent.
                intent.setAction(Intent.ACTION_EDIT);
                startActivityChooser(act, requestCode, intent, null, null, null);
                }
            }
        }
    
    /**
     * Opens the dialer with the number filled in, without placing the call; any failure to start,
     * such as no dialer app, is ignored.
     */
    public static void startDialNumber(SuperActivity context, String number)
       {
        try
           {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            context.startActivity(intent);
            }
        catch(Exception e)
           {
            }
        }

    /**
     * message/rfc822, the MIME type of a mail message, limits ACTION_SEND matches to mail clients.
     * contacts goes in as the String[] of recipients, and subject and body are added only when not
     * blank. With no client, the fallback opens a store search for a mail app.
     */
    public static void startEmail(SuperActivity context, int requestCode, String title, String msg, String... contacts)
       {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, contacts);
        if(StringUtils.isNotBlank(title))
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if(StringUtils.isNotBlank(msg))
            intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivityChooser(context, requestCode, intent, App.string("GENERAL_SELECT_EMAIL"), "https://play.google.com/store/search?q=gmail", App.string("GENERAL_NO_EMAIL_INSTALLED"));
        }
    
    /**
     * Tries the app's page URI scheme first; when no installed app resolves it, the fallback opens
     * the web page built from FBpageUserName, so both values must name the same page.
     */
    public static void startFacebookPage(SuperActivity context, int requestCode, String FBpageID, String FBpageUserName)
       {
        startActivityChooser(context, requestCode, "fb://page/" + FBpageID, null, "https://www.facebook.com/" + FBpageUserName, null);
	   }
    
    /**
     * Same two-step flow as startFacebookPage, but for a profile ID and user name.
     */
    public static void startFacebookProfile(SuperActivity context, int requestCode, String FBuserID, String FBuserName)
       {
        startActivityChooser(context, requestCode, "fb://profile/" + FBuserID, null, "https://www.facebook.com/" + FBuserName, null);
		}
    
    /**
     * Same flow as the audio picker but for content of any MIME type.
     */
    public static void startFileChooser(SuperActivity context, int requestCode)
       {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityChooser(context, requestCode, intent, App.string("GENERAL_SELECT_FILE"), "https://play.google.com/store/search?q=File%20Explorer", App.string("GENERAL_INSTALL_FILE_MANAGER"));
        }
    
    /**
     * Opens directions from the device's current location to the destination, with the app's
     * language code as the ln parameter; for a destination of 32.1, 34.8 the URL carries
     * daddr=32.1,34.8. No handler query is made, so the catch runs only when building the URL or
     * starting the activity throws, and then the store listing of the maps package is opened.
     */
    public static void startGoogleMaps(SuperActivity context, int requestCode, double dstLat, double dstLng)
       {
        try
           {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + App.config.getLocaleManager().getDeviceLocation().latitude + "," + App.config.getLocaleManager().getDeviceLocation().longitude + "&daddr=" + dstLat + "," + dstLng + "&ln=" + App.config.getDataHolder().getStrings().getLanguage().getLanguageCode()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivityForResult(intent, requestCode);
            }
        catch(Exception e)
           {
            startGooglePlay(context, requestCode, "com.google.android.apps.maps");
            }
        }
    
    /**
     * Opens the store listing for packageName through the market scheme; when nothing handles that
     * scheme, the fallback opens the web listing for the same package.
     */
    public static void startGooglePlay(Activity context, int requestCode, String packageName)
       {
        startActivityChooser(context, requestCode, "market://details?id=" + packageName, null, "http://play.google.com/store/apps/details?id=" + packageName, null);
        }
    
    /**
     * Store listing for this app's own package.
     */
    public static void startGooglePlay(SuperActivity context, int requestCode)
       {
        startGooglePlay(context, requestCode, context.getPackageName());
        }
    
    /**
     * Asks an external crop activity to crop image in place: the source and
     * MediaStore.EXTRA_OUTPUT both point at the same file, so the JPEG result overwrites it.
     * Output size and aspect both come from outDimens, so 400 by 300 asks for a 400 by 300 pixel
     * result at a 4:3 ratio. return-data false means the crop comes back through the file, not in
     * the result intent. Returns false and starts nothing when no activity handles the crop
     * action; true only means a handler exists and the launch was attempted.
     */
    public static boolean startImageCrop(SuperActivity activity, int requestCode, File image, StraightRect outDimens)
       {
        boolean success = false;
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(image), "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("outputX", outDimens.width);
        intent.putExtra("outputY", outDimens.height);
        intent.putExtra("aspectX", outDimens.width);
        intent.putExtra("aspectY", outDimens.height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if(App.instance.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
           {
        	startActivityChooser(activity, requestCode, intent, null, null, null);
        	success = true;
        	}
        return success;
        }
    
    /**
     * Image-only variant of the content picker, with the same file manager fallback.
     */
    public static void startImageFileChooser(SuperActivity context, int requestCode)
       {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityChooser(context, requestCode, intent, App.string("GENERAL_SELECT_IMAGE_FILE"), "https://play.google.com/store/search?q=File%20Explorer", App.string("GENERAL_INSTALL_FILE_MANAGER"));
    	}
    
    /**
     * The download runs inside App.dispatch and the viewer starts in completed(). Every call
     * reuses the same temp file name, so each call overwrites the last image. If the download
     * throws, the error goes to the default error handler and no viewer is started.
     */
    public static void startImageViewer(final Activity activity, final String url)
       {
        App.dispatch(new Executable<File>()
           {
            @Override
            public File execute()
               {
               final File mainBmpFile = new File(SystemUtils.getAppPublicDir(), "temp_mainBmp.jpg");
                try
                   {
                    // Picasso's get() loads the bitmap synchronously, which is why the download
                    // sits in execute rather than on the calling thread.
                    final Bitmap mainBmp = Picasso.with
                    (
                    activity
                    )
                    .load
                    (
                    url
                    )
                    .get
                    (
                    );
                    mainBmpFile.delete();
                    ImageUtils.bitmapToJPEG(mainBmp, mainBmpFile);
                    }
                catch(Exception e)
                   {
                    e.printStackTrace();
                    // Wrapped because execute declares no checked exceptions, so the failure can
                    // only leave it unchecked.
                    throw new RuntimeException(e);
                    }
                return mainBmpFile;
                }
            }, new OnComplete<File>()
                  {
                    @Override
                    public void completed(File result)
                       {
                        try
                           {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A file URI together with an image MIME type lets any image viewer
                            // match the intent.
                            intent.setDataAndType(Uri.fromFile(result), "image/*");
                            // Request code 0 and null fallbacks: the result is not tracked and a
                            // missing viewer ends silently.
                            ActivityIntentUtils.startActivityChooser(activity, 0, intent, null, null, null);
                            }
                        catch(Exception e)
                           {
                            e.printStackTrace();
                            }
                        }
                  });
        }
    
    /**
     * Restarts the app from ActivityLauncher in a new task; CLEAR_TASK combined with NEW_TASK
     * removes every activity of the existing task first. Starting from the application context,
     * rather than an activity, requires NEW_TASK.
     */
    public static void startLauncher()
       {
        final Intent intent = new Intent(App.instance, ActivityLauncher.class);
        intent.setPackage(null);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance.startActivity(intent);
        }
    
    /**
     * Opens the system location source settings; the return is reported to the activity under
     * requestCode, while any failure to start is ignored.
     */
    public static void startLocationSettings(Activity context, int requestCode)
       {
        try
           {
            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivityForResult(intent, requestCode);
            }
        catch(Exception e)
           {
            }
		}
    
    /**
     * Shows one chooser built around the maps directions URL, with the waze-scheme navigation
     * intent added as an extra initial choice. If the chooser resolves to nothing or anything
     * throws, the same maps URL is opened through startActionView instead.
     */
    public static void startNavigation(Activity context, int requestCode, final double dstLat, double dstLng)
       {
		// Built before the try so that the catch can reuse it as the fallback URL.
		String gmapURI = "http://maps.google.com/maps?saddr=" + App.config.getLocaleManager().getDeviceLocation().latitude + "," + App.config.getLocaleManager().getDeviceLocation().longitude + "&daddr=" + dstLat + "," + dstLng + "&ln=" + App.config.getDataHolder().getStrings().getLanguage().getLanguageCode();
		try
           {
			final Intent gmaps = new Intent(Intent.ACTION_VIEW, Uri.parse(gmapURI));
			final Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + dstLat + "," + dstLng + "&&navigate=yes"));
			gmaps.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			waze.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			final Intent chooser = Intent.createChooser(gmaps, null);
			chooser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// EXTRA_INITIAL_INTENTS shows the waze intent at the front of the chooser, ahead of
			// the apps that match the maps URL.
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { waze });
			if(context.getPackageManager().queryIntentActivities(chooser, 0).size() > 0)
				context.startActivityForResult(chooser, requestCode);
			else
				throw new ActivityNotFoundException();
			}
		catch(Exception e)
           {
            ActivityIntentUtils.startActionView(context, requestCode, gmapURI, null);
			}
		}
    
    /**
     * Shares url as plain text through a chooser, with request code 0 and no fallback, so nothing
     * happens when no app accepts text.
     */
    public static void startShareUrl(Activity context, final String url)
       {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, url);
		ActivityIntentUtils.startActivityChooser(context, 0, i, null, null, null);
		}
    
    /**
     * Opens an SMS composer for every phone joined by commas, so "111" and "222" give
     * smsto:111,222, with msg in the sms_body extra.
     */
    public static void startSMS(SuperActivity context, int requestCode, String msg, String... phones)
       {
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + new StrBuilder().appendWithSeparators(phones, ",").toString()));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("sms_body", msg);
        ActivityIntentUtils.startActivityChooser(context, requestCode, i, null, null, null);
		}
    
    /**
     * No app-scheme attempt here: the profile web URL goes straight to startActionView.
     */
    public static void startTwitterPage(SuperActivity context, int requestCode, String accountName)
       {
        ActivityIntentUtils.startActionView(context, requestCode, "https://twitter.com/" + accountName, null);
		}
    
    /**
     * Builds the web tweet-intent URL with url and tweet appended as query parameters exactly as
     * given, then opens it like any other link.
     */
    public static void startTwitterTweet(SuperActivity context, int requestCode, String tweet, String url)
       {
        ActivityIntentUtils.startActionView(context, requestCode, "https://www.twitter.com/intent/tweet?url="+url+"&text="+tweet, null);
		}
    
    /**
     * Replaces the whole back stack with the login screen as the new root.
     */
    public static void startUserLogin()
       {
		startActivityAsRoot(UActivityLogin.class, null);
		}
    
    /**
     * Replaces the whole back stack with the user home screen as the new root.
     */
    public static void startUserSide()
       {
		startActivityAsRoot(UActivityHome.class, null);
		}
    
    /**
     * Starts navigation in the waze app directly; when no app handles the scheme the start throws
     * and that app's store listing opens instead.
     */
    public static void startWaze(SuperActivity context, int requestCode, double lat, double lng)
       {
		try
           {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + lat + "," + lng + "&&navigate=yes"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivityForResult(intent, requestCode);
			}
		catch(Exception e)
           {
			startGooglePlay(context, requestCode, "com.waze");
			}
		}
    
    /**
     * Sends text only to the single package set below, with no chooser; if that app is missing the
     * start throws and a toast is shown instead.
     */
    public static void startWhatsappShare(SuperActivity act, int requestCode, String text)
       {
        try
           {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            act.startActivityForResult(intent, requestCode);
            }
        catch(Exception e)
           {
            UIUtils.toastKey("CTOAST_NOWHATSAPP");
            }
        }
    
    /**
     * Starts target as the root of a fresh task, clearing everything else in it. When an activity
     * is current, it launches from that activity so the task-out enter and exit animations can be
     * applied with overridePendingTransition. Otherwise the application context starts it with no
     * custom animation. getCurrentActivity is read separately for the check and for both calls, so
     * the same activity has to stay current across them.
     */
    static void startActivityAsRoot(Class<? extends Activity> target, Intent extras)
       {
        final Intent intent = new Intent(App.instance, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(extras != null)
            intent.putExtras(extras);
        if(BaseActivity.getCurrentActivity() != null)
           {
            BaseActivity.getCurrentActivity().startActivity(intent);
            BaseActivity.getCurrentActivity().overridePendingTransition(R.anim.task_out_enter,R.anim.task_out_exit);
            }
        else
            App.instance.startActivity(intent);
        }
    
    /**
     * Private so the class can only be used through its static methods.
     */
    private ActivityIntentUtils()
       {
        }
   }
