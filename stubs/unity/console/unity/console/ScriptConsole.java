// Stand-in for the game's Unity scripts (the engine is not part of this project): starts the
// backend stand-in and GameActivity under Robolectric, then runs a script file whose lines call
// the project's Java side as AndroidJavaClass.CallStatic / SetStatic do (README: "Start").
package unity.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenbevio.csharp.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScriptConsole {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");
    private static final Pattern FIELD = Pattern.compile("([\\w.$]+)\\s*=\\s*(.*)");

    private Activity activity;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty()) {
            throw new IllegalArgumentException("no script: give -Dscript=FILE");
        }
        BackendServer.start();
        ShadowAlarmManager.setAutoSchedule(true);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        for (String raw : Files.readAllLines(Paths.get(script))) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Calls joined by " ; " run in one go, as the scripts' calls of one frame do.
            for (String call : line.split("\\s+;\\s+")) {
                try {
                    execute(call);
                } catch (Throwable e) {
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("! " + cause);
                }
            }
            settle();
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.toUri(0));
            }
        }
    }

    /** Lets background work finish and runs what it posted to the main thread. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void execute(String line) throws Exception {
        List<String> args = tokens(line);
        String head = args.remove(0);
        switch (head) {
            case "!wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(args.get(0)) * 1000)));
                return;
            case "!notifications":
                printNotifications();
                return;
            case "!click":
                click(String.join(" ", args));
                return;
            case "!screen":
                screen(args.get(0));
                return;
            default:
        }
        Matcher field = FIELD.matcher(line);
        if (field.matches()) {
            setField(field.group(1), tokens(field.group(2)).get(0));
            return;
        }
        int dot = head.lastIndexOf('.');
        call(ownClass(head.substring(0, dot)), head.substring(dot + 1), args);
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            tokens.add(m.group(1) != null ? "\u0000" + m.group(1) : m.group(2) != null ? "\u0000" + m.group(2) : m.group(3));
        }
        return tokens;
    }

    /** Only the project's own classes (those with a package folder under src/main/java). */
    private Class<?> ownClass(String name) throws ClassNotFoundException {
        String full = name.contains(".") ? name : "com.zenbevio.csharp." + name;
        Class<?> type = Class.forName(full, true, getClass().getClassLoader());
        String pkg = type.getPackage().getName().replace('.', '/');
        if (!new File("src/main/java/" + pkg).isDirectory()) {
            throw new IllegalArgumentException(full + " is not the project's own code");
        }
        return type;
    }

    private void setField(String target, String value) throws Exception {
        int dot = target.lastIndexOf('.');
        Field field = ownClass(target.substring(0, dot)).getField(target.substring(dot + 1));
        field.set(null, convert(value, field.getType()));
    }

    private void call(Class<?> type, String name, List<String> args) throws Exception {
        List<Method> candidates = new ArrayList<>();
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size() && Modifier.isStatic(m.getModifiers())) {
                candidates.add(m);
            }
        }
        for (Method m : candidates) {
            Object[] values;
            try {
                values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException wrongType) {
                continue;
            }
            Object result = m.invoke(null, values);
            if (m.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    private Object convert(String token, Class<?> type) {
        boolean quoted = token.startsWith("\u0000");
        String text = quoted ? token.substring(1) : token;
        if (!quoted && text.equals("@activity")) {
            if (!type.isAssignableFrom(activity.getClass())) {
                throw new IllegalArgumentException("@activity is no " + type.getName());
            }
            return activity;
        }
        if (!quoted && text.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (type == String.class || type == Object.class || type == CharSequence.class) {
            return text;
        }
        if (quoted) {
            throw new IllegalArgumentException("a string is no " + type.getName());
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException(text + " is no boolean");
            }
            return Boolean.parseBoolean(text);
        }
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>(Arrays.asList(text.split(",")));
        }
        throw new IllegalArgumentException("cannot make a " + type.getName() + " of " + text);
    }

    private void printNotifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        System.out.println("notifications: " + all.size());
        for (Notification n : all) {
            System.out.println("  title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | text: " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " | channel: " + n.getChannelId());
            for (RemoteViews views : new RemoteViews[] {n.contentView, n.bigContentView}) {
                if (views != null) {
                    List<String> texts = new ArrayList<>();
                    collectTexts(views.apply(activity, new FrameLayout(activity)), texts);
                    System.out.println("  view: " + String.join(" | ", texts));
                }
            }
            if (n.contentIntent != null) {
                Intent intent = shadowOf(n.contentIntent).getSavedIntent();
                System.out.println("  tap: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View button = find(root, text);
        if (button == null) {
            throw new IllegalArgumentException("no button " + text);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void screen(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
