/*
 * Launches the app inside Robolectric as a manual run. It prints the visible text of the screen it
 * ends on and saves a PNG of that window, with any showing dialogs drawn over it. System
 * properties choose the launch: start.action builds an intent with that action, type, stream and
 * text in place of the launcher intent, and start.firstRun sets the FIRST_LAUNCH preference before
 * anything starts.
 */
package com.samsung.android.sconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SystemServiceRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.quickconnect.QuickConnectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: mvn -q test -Dtest=Start [-Dstart.action=... -Dstart.type=... -Dstart.stream=... -Dstart.text=...]
 * [-Dstart.firstRun=true] [-D<carrier feature tag>=<value>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Serves the maker's system services the app asks its host for, as the maker's build registers them. */
    public static void serveHostServices() {
        // sInitializing is raised only around the registration and lowered right after, so that
        // the "quickconnect" service name returns a new QuickConnectManager for the app.
        ReflectionHelpers.setStaticField(SystemServiceRegistry.class, "sInitializing", true);
        SystemServiceRegistry.registerStaticService("quickconnect", QuickConnectManager.class,
                () -> new QuickConnectManager());
        ReflectionHelpers.setStaticField(SystemServiceRegistry.class, "sInitializing", false);
    }

    @Test
    public void start() throws Exception {
        serveHostServices();
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so
        // without -Dstart.firstRun=true the flag is stored as false. commit writes it before the
        // activity reads it.
        context.getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LAUNCH", Boolean.getBoolean("start.firstRun")).commit();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String action = System.getProperty("start.action");
        if (action != null) {
            intent = new Intent(action);
            intent.setType(System.getProperty("start.type"));
            String stream = System.getProperty("start.stream");
            if (stream != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stream));
            }
            String text = System.getProperty("start.text");
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
        }
        // The intent is resolved through the package manager and then pinned to the resolved
        // class, which is also loaded by name to build the activity.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // A screen that finishes while starting another is followed: each started intent is built
        // and set up in turn. This continues until the current activity stays open or started
        // nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true).get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(decor);

        // A window that was never laid out has width 0. It is then measured at exactly 1080 wide
        // and at most 1920 high, and laid out at that size, so the bitmap has a real size.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Each dialog that is still showing first dims the whole bitmap, using its dimAmount as
        // alpha, and is then drawn centred. setMatrix(null) undoes the translation before the next
        // dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("Dialog over it:");
                printTexts(window);
                canvas.drawColor(Color.argb(dialog.getWindow().getAttributes().dimAmount, 0f, 0f, 0f));
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.setMatrix(null);
            }
        }
        // The path is relative to the working directory, and an existing file there is
        // overwritten.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints each TextView with non-empty text. A view that is
     * not VISIBLE is skipped together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
