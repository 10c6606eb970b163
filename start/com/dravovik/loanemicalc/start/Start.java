package com.dravovik.loanemicalc.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part of Android under Robolectric. It starts the manifest's
 * MAIN/LAUNCHER activity, or the activity named as the first argument (a class name, relative to
 * the app's package when it has no package), lets it lay out, writes a screenshot to
 * target/&lt;activity&gt;.png and prints the texts the screen shows. The device's parts that
 * Robolectric lacks stand beside it: the SMS store (DeviceSmsProvider, registered here) and the
 * PDF renderer (ShadowPdfDocument, registered for every run by robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The screenshot needs Robolectric's native graphics, which has no Linux Arm build.
        boolean linuxArm = System.getProperty("os.name").toLowerCase().contains("linux")
                && System.getProperty("os.arch").matches("aarch64|arm64");
        if (!linuxArm) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        System.setProperty("start.activity", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest names no MAIN/LAUNCHER activity");
            }
        } else {
            String className = name.contains(".") && !name.startsWith(".") ? name
                    : context.getPackageName() + (name.startsWith(".") ? "" : ".") + name;
            intent = new Intent().setClassName(context, className);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.setupContentProvider(DeviceSmsProvider.class, "sms"); // the device's SMS store
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activityClass.getName());
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            writeScreenshot(root, new File("target", activityClass.getSimpleName() + ".png"));
        } else {
            System.out.println("No screenshot: Robolectric's native graphics is not available here");
        }
        printTexts(root);
    }

    private static void writeScreenshot(View root, File screenshot) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence shown = text.length() > 0 ? text : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
