// Does the host's part and nothing more: what Android's launcher and the device do when a person taps the app's
// icon. Robolectric stands for the device (SDK 35, native graphics, a 360x640 dp xhdpi screen) and stubs/server for
// the API server (started in-process; the hosts file and trust store come from app.xml's surefire argLine).
// Robolectric creates the manifest's application, as Android would; this class then resolves the manifest's
// MAIN/LAUNCHER activity, starts it, starts the activities the app itself asks for, and runs the main looper in step
// with the clock until the screen settles. Then it prints the texts on the screen and saves a PNG of it under
// target/screens/. It touches no app state and bypasses no gate. Run: bash stubs/start.sh (see the README).
package stubslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static final long STEP_MS = 100, SETTLE_MS = 5000, MAX_MS = 60000;

    @Test
    public void start() throws Exception {
        try {
            stubserver.ApiServer.startOnce();
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
            System.out.println("[start] 127.0.0.1:443 is taken: the app talks to the server listening there");
        }
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());

        // What the home screen does: find the activity that answers MAIN/LAUNCHER for the package and start it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        ActivityInfo info = found.get(0).activityInfo;
        Intent launch = new Intent(main).setClassName(info.packageName, info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(Robolectric.buildActivity(resolve(launch), launch).setup());

        // What the device does: run the main looper as the clock goes on, start what the app asks to start.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = null;
        long quiet = 0;
        for (long t = 0; t < MAX_MS && quiet < SETTLE_MS; t += STEP_MS) {
            Thread.sleep(STEP_MS);
            looper.idleFor(Duration.ofMillis(STEP_MS));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> cls = resolve(next);
                if (cls != null) {
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing()) continue;
                System.out.println("[start] finished " + c.get().getClass().getName());
                if (i == stack.size() - 1) {
                    stack.remove(i).pause().stop().destroy();
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                } else {
                    stack.remove(i).destroy();
                }
            }
            Activity top = top(stack);
            StringBuilder now = new StringBuilder(top == null ? "" : top.getClass().getName());
            for (View w : windows()) now.append('\n').append(tree(w));
            quiet = now.toString().equals(last) && !backgroundBusy() ? quiet + STEP_MS : 0;
            last = now.toString();
        }
        Activity top = top(stack);
        if (top == null) {
            System.out.println("[start] no activity is left on the screen");
            return;
        }
        System.out.println("[start] screen " + (quiet >= SETTLE_MS ? "settled" : "still changing after " + MAX_MS / 1000 + " s")
                + ": " + top.getClass().getName());
        // What the screen shows: the activity's window and the windows over it (dialogs, pop-ups), stacked and
        // placed as the window manager does, a window that dims what lies behind it dimming it.
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            Rect place = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, place);
            if (w != decor) System.out.println("  window over it at " + place.left + "," + place.top + " (" + w.getWidth() + "x" + w.getHeight() + "):");
            List<String> texts = new ArrayList<>();
            texts(w, texts);
            for (String s : texts) System.out.println((w == decor ? "  " : "    ") + s);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            canvas.save();
            canvas.translate(place.left, place.top);
            w.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("  (last toast shown: " + ShadowToast.getTextOfLatestToast() + ")");
        File png = new File("target/screens/" + top.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** The app's activity that answers the intent, as Android finds it; an intent that none answers is only shown. */
    static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (r == null || r.activityInfo == null) {
            System.out.println("[start] the app asked to start " + intent + ", which nothing here answers");
            return null;
        }
        System.out.println("[start] starting " + r.activityInfo.name);
        return Class.forName(r.activityInfo.name).asSubclass(Activity.class);
    }

    /** The windows on the screen, bottom to top, as the window manager holds them. */
    static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View w : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) if (seen(w)) shown.add(w);
        return shown;
    }

    static Activity top(List<ActivityController<? extends Activity>> stack) {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** An RxJava, OkHttp or Glide worker still running (not parked): an answer or a picture may be on its way. */
    static boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if ((n.startsWith("Rx") || n.startsWith("OkHttp") || n.startsWith("glide")) && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    static boolean seen(View v) {
        return v.isShown() && v.getAlpha() > 0f && v.getGlobalVisibleRect(new Rect());
    }

    /** What is on the screen: every shown view with its place, size and text. */
    static String tree(View v) {
        if (!seen(v)) return "";
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        StringBuilder b = new StringBuilder(v.getClass().getName()).append(' ').append(at[0]).append(',').append(at[1])
                .append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(' ').append(v.getAlpha());
        if (v instanceof TextView) b.append(' ').append(((TextView) v).getText());
        b.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(tree(g.getChildAt(i)));
        }
        return b.toString();
    }

    /** The shown texts (TextView, Button, EditText hints) as drawn (capitals, hidden passwords), in layout order. */
    static void texts(View v, List<String> out) {
        if (!seen(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() == 0 ? t.getHint() : t.getTransformationMethod() == null ? t.getText()
                    : t.getTransformationMethod().getTransformation(t.getText(), t);
            if (s != null && s.length() > 0) {
                String id = "";
                try {
                    if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                    // an id made at run time has no name
                }
                out.add("[" + v.getClass().getSimpleName() + id + "] " + s.toString().replace('\n', ' ')
                        + (t.getText().length() == 0 ? " (hint)" : ""));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
