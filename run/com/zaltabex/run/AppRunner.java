/*
 * Drives the app through Robolectric ActivityControllers kept in a stack whose last entry is the
 * screen in front. Each step goes through play. Then settle advances the main looper in 50 ms
 * slices, and after each slice follow turns started intents into new controllers, drops finishing
 * ones and records the latest toast. Lookups go through find, which searches the top dialog's
 * window before the top activity's and skips views that are neither shown nor reachable by
 * scrolling. print then walks the same windows with describe.
 */
package com.zaltabex.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: starts the app's launcher (or -Dstart=<activity class>), plays
 * the steps of -Dsteps (separated by ';') and prints each screen. Steps: id:NAME taps a view by id
 * name, text:TEXT taps the view showing TEXT (its nearest clickable ancestor), type:NAME=TEXT types
 * into a view, back presses back, wait:MS lets time pass. A view below the fold of a scrolling page is
 * scrolled into view before the tap. The screen is a common phone's, 360x800 dp at xxhdpi (1080x2400 px).
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class AppRunner {
    /**
     * Controllers in start order, with the last one on screen. follow removes every entry whose
     * activity is finishing, so an empty stack means the app has closed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept after the toast itself is gone, so print repeats it after each later step until follow
     * sees a newer toast.
     */
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        // A name that is not on the classpath throws ClassNotFoundException, and a class that is
        // not an Activity fails at asSubclass.
        String start = System.getProperty("start", "com.zaltabex.module_host.LauncherActivity");
        stack.add(Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class)).setup());
        settle(1000);
        print("start");
        // An empty -Dsteps splits to one empty string, which the blank check skips, so only the
        // start screen prints. Once the stack is empty, the remaining steps are skipped without
        // printing.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank() || stack.isEmpty()) continue;
            play(step.trim());
            settle(1000);
            print(step.trim());
        }
    }

    private void play(String step) {
        // Everything after the first colon, so text:a:b gives a:b. A step without a colon, such as
        // back, gets an empty argument.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("id:")) {
            // Views without a positive id, such as NO_ID (-1), are skipped before idName is asked.
            click(find(v -> v.getId() > 0 && arg.equals(idName(v))), arg);
        } else if (step.startsWith("text:")) {
            // An exact whole-text match wins. Only when no reachable view has one does the second
            // search accept text that merely contains the argument.
            View view = find(v -> v instanceof TextView && arg.contentEquals(((TextView) v).getText()));
            if (view == null) view = find(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(arg));
            // A span is tried first, because performClick on the TextView does not call a span's
            // onClick.
            if (view != null && clickSpan((TextView) view, arg)) return;
            while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            // If no ancestor is clickable, the climb ends at the window's root view, and that view
            // gets the tap.
            click(view, arg);
        } else if (step.startsWith("type:")) {
            // Limit 2 splits at the first '=' only, so type:name=a=b types a=b.
            String[] kv = arg.split("=", 2);
            View view = find(v -> v instanceof EditText && kv[0].equals(idName(v)));
            if (view == null) System.out.println("!! no input " + kv[0]);
            else ((EditText) view).setText(kv[1]);
        } else if (step.equals("back")) {
            // A dialog over the top activity takes back before the activity does.
            Dialog dialog = topDialog();
            if (dialog != null) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (step.startsWith("wait:")) {
            // The wait adds to the 1000 ms settle that follows every step. A non-numeric argument
            // throws NumberFormatException and ends the run.
            settle(Long.parseLong(arg));
        } else {
            System.out.println("!! unknown step " + step);
        }
    }

    /**
     * Take a TextView reading "Agree to Terms and Privacy" with spans over Terms and over Privacy.
     * text:Privacy finds the view by containment, then the span over Privacy gets onClick.
     */
    private boolean clickSpan(TextView view, String text) {
        if (!(view.getText() instanceof Spanned)) return false;
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(text)) {
                span.onClick(view);
                return true;
            }
        }
        return false;
    }

    private void click(View view, String what) {
        // A partly hidden view asks its scrolling ancestors to bring its whole rectangle into
        // view. immediate=true skips smooth scrolling, and idling the looper applies the scroll
        // before the visibility check.
        if (view != null && !fullyShown(view)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view == null || !shown(view)) System.out.println("!! nothing to tap: " + what);
        else view.performClick();
    }

    /** Lets real and looper time pass so network answers and delayed work land, following new activities. */
    private void settle(long millis) {
        // Works in 50 ms slices, rounding up: 120 ms runs three slices, 30 ms runs one and 0 runs
        // none.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // idleFor moves the paused main looper's clock forward and runs the tasks that fall
            // due within the slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Following after every slice lets an activity started by a delayed task come up
            // within the same settle.
            follow();
        }
    }

    private void follow() {
        Intent intent;
        // getNextStartedActivity consumes each intent it returns, so the loop drains all starts
        // since the last call.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent without a component names no class to build, so it is only logged.
            if (intent.getComponent() == null) {
                System.out.println(".. the app asked the system for " + intent);
                continue;
            }
            try {
                // The covered activity is paused and stopped before the new one is set up. One
                // that is already finishing is left for the cleanup loop below.
                if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                // Passing the intent lets the new activity read its extras through getIntent.
                stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        boolean topGone = false;
        // Walking from the top down means remove(i) never shifts an index still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // True when the removed entry is the current last one. With [A, B] and B
                // finishing, i=1 equals size-1, B is destroyed and A is then restarted and
                // resumed.
                topGone |= i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (topGone && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        Toast toast = ShadowToast.getLatestToast();
        // When the shadow has no text for the latest toast, the text is read from its view's
        // android.R.id.message TextView.
        if (toast != null) lastToast = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText();
    }

    private Activity top() {
        // Throws on an empty stack. Every caller either checks isEmpty first or runs only while
        // the stack is non-empty.
        return stack.get(stack.size() - 1).get();
    }

    /** The latest showing dialog, counted only while no other activity covers the one that shows it. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Unwraps ContextWrappers such as ContextThemeWrapper down to the Activity, so a
            // themed dialog is still tied to its activity.
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            // A dialog whose context leads to no Activity counts whatever screen is in front. One
            // owned by a covered activity is skipped, and isShowing drops dialogs already
            // dismissed.
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || !stack.isEmpty() && owner == top())) return shown.get(i);
        }
        return null;
    }

    private interface Match {
        boolean test(View view);
    }

    private View find(Match match) {
        Dialog dialog = topDialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), match) : null;
        // A label present in both the dialog and the screen therefore resolves to the dialog's
        // view.
        return found != null || stack.isEmpty() ? found : find(top().getWindow().getDecorView(), match);
    }

    private static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * A 300x100 view clipped to 300x60 gives 18000 < 30000, so it counts as cut off. Long products
     * keep tall scroll content from overflowing int.
     */
    private static boolean fullyShown(View view) {
        Rect rect = new Rect();
        // by area, as a view turned by 90 degrees (the vision test's E) covers its height by its width
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect) && (long) rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight();
    }

    /** On screen, or laid out below the fold of a scrolling ancestor that is on screen. */
    private static boolean reachable(View view) {
        if (shown(view)) return true;
        if (view.getVisibility() != View.VISIBLE) return false;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View scroller = (View) parent;
            // Only the nearest ancestor that can scroll either way decides. If it is on screen,
            // click can scroll the view into sight.
            if (scroller.canScrollVertically(1) || scroller.canScrollVertically(-1)) return shown(scroller);
        }
        return false;
    }

    private View find(View view, Match match) {
        // A subtree that fails this check is skipped whole, children included.
        if (!reachable(view)) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String idName(View view) {
        try {
            // Only ids from the app's own package count, so framework ids give null. A lookup that
            // throws, as for an id with no resource, also gives null.
            return app.getPackageName().equals(view.getResources().getResourcePackageName(view.getId()))
                    ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String texts(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out, "");
        return out.toString().trim();
    }

    private void describe(View view, StringBuilder out, String indent) {
        // Views below the fold are left out here, unlike in find. The scrolls marker is the only
        // sign they exist.
        if (!shown(view)) return;
        String id = view.getId() > 0 ? idName(view) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        // Views without an id or text add no line, but their children still do, one space deeper
        // per level.
        if (id != null || !text.isEmpty()) {
            out.append(indent).append(id != null ? "#" + id + " " : "")
                    .append(text.isEmpty() ? "" : "\"" + text.replace("\n", " ") + "\"")
                    .append(fullyShown(view) ? "" : " (cut off by the screen's edge)").append('\n');
        }
        if (view.canScrollVertically(1)) out.append(indent).append(" (scrolls: more below)\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent + " ");
            }
        }
    }

    private void print(String step) {
        System.out.println("\n=== after " + step);
        if (stack.isEmpty()) {
            System.out.println("(no activity left: the app has closed)");
            return;
        }
        System.out.println("activity: " + top().getClass().getName());
        // The activity prints before any dialog over it, since both windows may be visible.
        System.out.println(texts(top().getWindow().getDecorView()));
        Dialog dialog = topDialog();
        if (dialog != null) System.out.println("dialog:\n" + texts(dialog.getWindow().getDecorView()));
        if (lastToast != null) System.out.println("latest toast: " + lastToast);
    }
}
