/*
 * Checks that LifeHolder.lifeEnd tears down what it holds. It dismisses a showing dialog and
 * popup, drops a callback still pending on its handler, and calls attached delegates but not
 * detached ones. Entries stay held afterwards, so a second lifeEnd repeats the teardown.
 */
package com.talvetra.medialog.lifeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;

@RunWith(RobolectricTestRunner.class)
public class LifeHolderTest {

    @Test
    public void lifeEndTearsDownWhatItHolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifeHolder holder = new LifeHolder();
        Dialog dialog = new Dialog(activity);
        dialog.show();
        holder.attachToHolder(dialog);
        PopupWindow popup = new PopupWindow(new View(activity), 100, 100);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        holder.attachToHolder(popup);
        // ran[0] counts handler runs. ran[1] gains 1 for each call of the attached delegate and
        // would gain 10 if the detached one ran.
        int[] ran = new int[2];
        Handler handler = holder.obtainHandler();
        // The one-second delay leaves this callback still pending when lifeEnd is called.
        handler.postDelayed(() -> ran[0]++, 1000);
        // held weakly, so the test keeps it as its owner would
        ILifeDelegateable delegate = () -> ran[1]++;
        holder.attachToHolder(delegate);
        ILifeDelegateable detached = () -> ran[1] += 10;
        holder.attachToHolder(detached);
        holder.dettachFromHolder(detached);

        holder.lifeEnd();
        assertFalse(dialog.isShowing());
        assertFalse(popup.isShowing());
        // A value of 1 means the attached delegate ran once and the detached one never ran.
        assertEquals(1, ran[1]);
        // Idling two seconds passes the one-second delay, so a count still at 0 shows lifeEnd
        // removed the callback.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, ran[0]);

        // live entries stay held, so a second lifeEnd repeats the teardown
        dialog.show();
        holder.lifeEnd();
        assertFalse(dialog.isShowing());
        // The count goes from 1 to 2, one more call of the same delegate.
        assertEquals(2, ran[1]);
        Reference.reachabilityFence(delegate);
    }
}
