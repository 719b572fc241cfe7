/*
 * Drives screens in Robolectric tests: it starts activities, follows the intents they fire, clicks
 * views, and reads or writes database paths. Each helper that sets work going ends with idle(),
 * which runs the main looper's queued tasks. Listener callbacks and posted UI updates have
 * therefore happened before the caller asserts anything.
 */
package com.welnetro.cat_app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnetro.cat_app.Model.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Drives the app's screens as a user and the Android host would. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static Session session() {
        return new Session(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // it posted while starting.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the given one started last, checked to be of the expected type. */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the intent, so each launch can be checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, next(from, expected));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void write(String path, Object value) {
        // A null value deletes the node; the @After hooks clear test data this way.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static <T> T read(String path, Class<T> type) {
        final AtomicReference<DataSnapshot> result = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value listener delivers on the looper. Without this idle() the reference
        // would still be null and getValue would throw NullPointerException; onCancelled also
        // leaves it null.
        idle();
        return result.get().getValue(type);
    }

    /** The code that the sign-in stand-in "sent" last: the last word of its last log line. */
    static String lastSmsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = logs.get(logs.size() - 1).msg;
        // If the message holds no space, lastIndexOf gives -1 and the whole message is returned.
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /** Binds row position of the list as the RecyclerView would and returns its view. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Builds a new holder of the position's view type instead of using one on screen, so rows
        // off screen can be checked too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        idle();
        return holder.itemView;
    }
}
