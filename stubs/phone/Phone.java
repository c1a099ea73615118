/*
 * Stand-in for the phone that runs the app: under Robolectric it launches the app's activities and
 * starts its services the way Android would, answers the storage-permission request as a user who
 * allows it (or denies it, when told), keeps the main looper in step with real time, and reports
 * what the screen shows. Its media store (MediaStoreStandIn) lists the music folder that putMusic
 * fills. It supplies no class, layout or resource of the app.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import bcu.BcuStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Phone
{
    /** The name the app looks for in a bonded device (ConnectThread.deviceNameFilter). */
    public static final String BCU_NAME = "Syrivan SPA 1";

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    public final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
    public BcuStandIn bcu;
    /** Intents the app sent to other apps, such as the launcher's home screen. */
    public final List<Intent> elsewhere = new ArrayList<Intent>();
    private int startId;

    /** A phone with the BCU bonded, or with none when bcuName is null. */
    public Phone(final String bcuName)
    {
        if (bcuName != null)
        {
            bcu = new BcuStandIn(bcuName);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** The phone's music folder, which its media store lists. */
    public static File musicFolder()
    {
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        return folder;
    }

    /** Copies a track onto the phone: a silent WAV file (8 kHz, 8 bit, mono) of the given length. */
    public File putMusic(final String title, final int millis) throws java.io.IOException
    {
        final int bytes = millis * 8;
        final java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(bytes);
        while (wav.hasRemaining())
        {
            wav.put((byte) 0x80);
        }
        final File file = new File(musicFolder(), title + ".wav");
        java.nio.file.Files.write(file.toPath(), wav.array());
        return file;
    }

    /** Taps the app's launcher icon. */
    public Phone launch(final Class<? extends Activity> launcher)
    {
        activities.add(Robolectric.buildActivity(launcher).setup());
        return this;
    }

    /** Lets the app run for the given real time, pumping the main looper every 20 ms. */
    public void run(final long millis)
    {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            step();
        }
    }

    /** Runs until the condition holds; false when it did not within the time. */
    public boolean runUntil(final BooleanSupplier condition, final long millis)
    {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            if (condition.getAsBoolean())
            {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private long lastStep = System.currentTimeMillis();

    public void step()
    {
        try
        {
            Thread.sleep(20);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
        final long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
        lastStep = now;
        startServices();
        startActivities();
        answerPermissions();
        closeFinishedActivities();
    }

    private void startServices()
    {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
        {
            final ServiceController<? extends Service> running = services.get(intent.getComponent());
            if (running == null)
            {
                final Class<? extends Service> type = classOf(intent.getComponent()).asSubclass(Service.class);
                services.put(intent.getComponent(), Robolectric.buildService(type, intent).create().startCommand(0, ++startId));
            }
            else
            {
                running.withIntent(intent).startCommand(0, ++startId);
            }
        }
        for (final Map.Entry<ComponentName, ServiceController<? extends Service>> entry : new ArrayList<Map.Entry<ComponentName, ServiceController<? extends Service>>>(services.entrySet()))
        {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf())
            {
                entry.getValue().destroy();
                services.remove(entry.getKey());
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null)
        {
            final ServiceController<? extends Service> stopped = services.remove(intent.getComponent());
            if (stopped != null)
            {
                stopped.destroy();
            }
        }
    }

    private void startActivities()
    {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
        {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
            {
                final Class<? extends Activity> type = classOf(intent.getComponent()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, intent).setup());
            }
            else
            {
                // other intents (the launcher's home screen) leave the app in the background
                elsewhere.add(intent);
            }
        }
    }

    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());

    /** Whether the user allows the permissions the app asks for (or denies them all). */
    public boolean allowPermissions = true;

    /** The user answers every permission request the app makes. */
    private void answerPermissions()
    {
        for (final ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(activities))
        {
            final Activity activity = controller.get();
            final org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request))
            {
                if (allowPermissions)
                {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                final int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private void closeFinishedActivities()
    {
        for (final ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(activities))
        {
            if (controller.get().isFinishing())
            {
                activities.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    private Class<?> classOf(final ComponentName component)
    {
        try
        {
            return Class.forName(component.getClassName());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top, or null when the app has closed. */
    public Activity activity()
    {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The fragment shown in the top activity's main area, or null. */
    public Fragment fragment()
    {
        if (!(activity() instanceof FragmentActivity))
        {
            return null;
        }
        Fragment shown = null;
        for (final Fragment fragment : ((FragmentActivity) activity()).getSupportFragmentManager().getFragments())
        {
            if (fragment.isVisible())
            {
                shown = fragment;
            }
        }
        return shown;
    }

    /** The dialog on top, or null. */
    public Dialog dialog()
    {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a person sees: the activity, the fragment, and the visible texts and buttons. */
    public String describe()
    {
        final StringBuilder text = new StringBuilder();
        final Activity activity = activity();
        text.append("activity: ").append(activity == null ? "none" : activity.getClass().getSimpleName()).append('\n');
        final Fragment fragment = fragment();
        text.append("fragment: ").append(fragment == null ? "none" : fragment.getClass().getSimpleName()).append('\n');
        if (activity != null)
        {
            describe(activity.getWindow().getDecorView(), text);
        }
        if (dialog() != null)
        {
            text.append("dialog:\n");
            describe(dialog().getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private void describe(final View view, final StringBuilder text)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            text.append(view.isClickable() ? "  [button] " : "  ").append(((TextView) view).getText()).append('\n');
        }
        else if (view instanceof ImageView && view.isClickable())
        {
            text.append("  [button] ").append(view.getContentDescription() != null ? view.getContentDescription() : name(view)).append('\n');
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private String name(final View view)
    {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * Draws the top activity's window into a PNG file; when a dialog is up, also draws it on top
     * of the window into a second file, named with "-dialog".
     */
    public void screenshot(final File file) throws Exception
    {
        final View window = activity().getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        save(bitmap, file);
        if (dialog() != null)
        {
            final View dialogWindow = dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
            save(bitmap, new File(file.getParentFile(), file.getName().replace(".png", "-dialog.png")));
        }
    }

    private static void save(final Bitmap bitmap, final File file) throws Exception
    {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Finds a view by its resource name in the top activity, or in the dialog on top. */
    public View view(final String idName)
    {
        final int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (dialog() != null && dialog().findViewById(id) != null)
        {
            return dialog().findViewById(id);
        }
        return activity().findViewById(id);
    }

    /** Taps the view with the given resource name. */
    public void tap(final String idName)
    {
        tap(shown(idName));
    }

    /** Taps the given view's centre, as a finger would. */
    public void tap(final View view)
    {
        hold(view, 50);
    }

    /** Holds a finger on the view with the given resource name for the given real time. */
    public void hold(final String idName, final long millis)
    {
        hold(shown(idName), millis);
    }

    /**
     * Holds a finger on the given view's centre for the given real time, then lifts it. A view
     * behind a dialog cannot be touched.
     */
    public void hold(final View view, final long millis)
    {
        if (dialog() != null && view.getRootView() != dialog().getWindow().getDecorView())
        {
            throw new IllegalStateException(view + " is behind a dialog:\n" + describe());
        }
        final long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down);
        run(millis);
        touch(view, MotionEvent.ACTION_UP, down);
        // a list answers a tap only after its pressed state has shown
        run(200);
    }

    private View shown(final String idName)
    {
        final View view = view(idName);
        if (view == null || !view.isShown())
        {
            throw new IllegalStateException("no view " + idName + " on screen:\n" + describe());
        }
        return view;
    }

    private void touch(final View view, final int action, final long downTime)
    {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The shown view with the given text, in the dialog on top or else in the top activity; or null. */
    public View viewWithText(final String text)
    {
        final View view = dialog() != null ? find(dialog().getWindow().getDecorView(), text) : null;
        return view != null || activity() == null ? view : find(activity().getWindow().getDecorView(), text);
    }

    /** Taps what shows the given text (a button, or a row of a list), once it shows (within 5 s). */
    public void tapText(final String text)
    {
        if (!runUntil(() -> viewWithText(text) != null, 5000))
        {
            throw new IllegalStateException("no \"" + text + "\" on screen:\n" + describe());
        }
        View view = viewWithText(text);
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable() && view.getParent() instanceof View)
        {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private View find(final View view, final String text)
    {
        if (!view.isShown())
        {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            final View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Swipes a list up to its last row. */
    public void scrollToEnd(final String listIdName)
    {
        final AdapterView<?> list = (AdapterView<?>) view(listIdName);
        list.setSelection(list.getCount() - 1);
        run(100);
    }

    /** A finger on the view: one touch event (MotionEvent.ACTION_DOWN, _MOVE, _UP) at x, y in the view. */
    public void touch(final View view, final int action, final float x, final float y)
    {
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        step();
    }

    /** A finger goes down on the view's centre (MotionEvent.ACTION_DOWN) or lifts (ACTION_UP). */
    public void touch(final View view, final int action)
    {
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Drags a slider's thumb to the given share (0..1) of its width and lets go. */
    public void slide(final View view, final float share)
    {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * share, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * share, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * share, view.getHeight() / 2f);
    }
}
