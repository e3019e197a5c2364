// Device stand-in (host side, not app code): Robolectric plays the phone. It launches the
// manifest's launcher activity in native graphics mode, lays the window out to the screen size,
// draws it into a bitmap about every 40 ms (Robolectric never calls onDraw) and idles the main
// looper between frames; it passes on taps, drags and the back key, sends the app to the
// background and back, restarts it, and saves what the player sees.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Made inside a Robolectric sandbox (MidpTestRunner, native graphics). */
public class Phone {
    public static final int FRAME_MS = 40;

    public final int width;
    public final int height;
    private ActivityController<InlogicMidletActivity> controller;
    private final Bitmap screen;

    public Phone(String size, String locale) {
        width = Integer.parseInt(size.substring(0, size.indexOf('x')));
        height = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Locale.setDefault(Locale.forLanguageTag(locale));
        RuntimeEnvironment.setQualifiers(locale + "-w" + width + "dp-h" + height + "dp-port-mdpi");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Starts the launcher activity and shows its first frame. */
    public Phone launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(InlogicMidletActivity.class, intent).setup();
        frame();
        return this;
    }

    public InlogicMidletActivity activity() {
        return controller.get();
    }

    /** One frame: runs what waits on the main thread, then draws the window. */
    public Bitmap frame() {
        shadowOf(Looper.getMainLooper()).idle();
        screen.eraseColor(0xFF000000);
        if (!activity().isFinishing()) {
            View decor = activity().getWindow().getDecorView();
            layout(decor, View.MeasureSpec.EXACTLY);
            decor.draw(new Canvas(screen));
        }
        return screen;
    }

    private void layout(View v, int mode) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** Frames for about ms milliseconds of real time. */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
            sleep(FRAME_MS);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs what waits on the main thread, again and again, until the condition holds (or fails after 20 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A touch goes to the ad window under it, if one shows there, else to the activity. */
    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        View target = null;
        for (View v : adWindows()) {
            if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                target = v;
            }
        }
        if (target != null) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x - target.getLeft(), y - target.getTop(), 0);
            target.dispatchTouchEvent(e);
            e.recycle();
        } else {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            activity().dispatchTouchEvent(e);
            e.recycle();
        }
        waitMs(FRAME_MS);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void back() {
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitMs(FRAME_MS);
    }

    /** The app goes to the background. */
    public void home() {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app comes back to the foreground. */
    public void comeBack() {
        controller.restart().resume().visible();
        frame();
    }

    /** The app is closed and started again; its private files stay. */
    public void restart() {
        if (!activity().isFinishing()) {
            controller.pause().stop();
        }
        controller.destroy();
        // as on a phone, the windows that the closed activity left behind go with it
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            activity().getWindowManager().removeViewImmediate(wmg.getRootView(name));
        }
        launch();
    }

    /** The windows that the app added beside its own and that show, laid out where they stand. */
    private List<View> adWindows() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View v = wmg.getRootView(name);
            if (v != activity().getWindow().getDecorView() && v.getVisibility() == View.VISIBLE
                    && v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                int gravity = ((WindowManager.LayoutParams) v.getLayoutParams()).gravity;
                layout(v, View.MeasureSpec.AT_MOST);
                int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (width - v.getWidth()) / 2 : 0;
                int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? height - v.getHeight() : 0;
                v.layout(x, y, x + v.getWidth(), y + v.getHeight());
                views.add(v);
            }
        }
        return views;
    }

    /** The screen as the player sees it: the window, then the ad windows that show. */
    public Bitmap shot() {
        frame();
        Canvas canvas = new Canvas(screen);
        for (View v : adWindows()) {
            canvas.save();
            canvas.translate(v.getLeft(), v.getTop());
            v.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    public void shot(String file) throws Exception {
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            shot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs one command line; false for an unknown command. */
    public boolean run(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "wait": waitMs(Long.parseLong(a[1])); break;
            case "tap": tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
            case "drag": drag(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); break;
            case "back": back(); break;
            case "home": home(); break;
            case "return": comeBack(); break;
            case "restart": restart(); break;
            case "shot": shot(a[1]); break;
            default: return false;
        }
        return true;
    }
}
