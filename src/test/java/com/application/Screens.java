package com.application;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps the award, event, birthday and action list tests share. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper with its clock moving (lists redraw after a delay) until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The non-empty texts shown under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The view of the activity's fragment of this type (a tab's page). */
    public static View page(FragmentActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** A server, not started, over a copy of the seed changed by edit. */
    public static StubServer serverWithSeed(UnaryOperator<String> edit) throws Exception {
        Path seed = Paths.get("stubs/server/seed.json").toAbsolutePath();
        Path dir = Files.createTempDirectory("seed");
        Files.createSymbolicLink(dir.resolve("files"), seed.resolveSibling("files"));
        Files.write(dir.resolve("seed.json"), edit.apply(new String(Files.readAllBytes(seed), "UTF-8")).getBytes("UTF-8"));
        return new StubServer(dir.resolve("seed.json"));
    }
}
