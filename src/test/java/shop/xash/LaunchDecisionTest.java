/*
 * Robolectric tests that launch MainActivity through the scripted Dart rule and check how a new
 * window treats the windows and tasks already there. Before a launch, each test fills
 * ActivityManager's shadow with a fake task list. It then inspects which activity finishes, which
 * task is moved to the front or removed, and which activity is started next. liveActivities is
 * static, so it is cleared before each test, and every launched controller is torn down after it,
 * so windows from one test cannot steer the next.
 */
package shop.xash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestMessenger.task;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelTestMessenger;

/** MainActivity's launch decision: one live window and task, link-started tasks cleaned up. */
@RunWith(RobolectricTestRunner.class)
public class LaunchDecisionTest {
    @Rule
    public final ChannelTestMessenger.Scripts dart = new ChannelTestMessenger.Scripts();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = app.getSystemService(ActivityManager.class);
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Before
    public void noOtherWindows() {
        // liveActivities outlives a single test, so without this clear a window from an earlier
        // test would count as the live one.
        MainActivity.liveActivities.clear();
    }

    @After
    public void closeWindows() throws Exception {
        // Every controller launch() recorded is paused, stopped and destroyed, and then pending
        // work is settled.
        for (ActivityController<MainActivity> ui : launched) ui.pause().stop().destroy();
        Start.settle();
    }

    /**
     * Records the controller for teardown and settles, so the activity's launch decision has
     * already run when the caller inspects it.
     */
    private ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> ui = dart.launch("");
        launched.add(ui);
        Start.settle();
        return ui;
    }

    @Test
    public void secondWindowYieldsToTheLiveOne() throws Exception {
        MainActivity first = launch().get();
        // The task list holds only the live window's own launcher task, so the second window
        // should bring that task forward and finish itself.
        ActivityManager.AppTask own = task(0, MainActivity.class.getName(), Intent.ACTION_MAIN, 1);
        shadowOf(am).setAppTasks(Arrays.asList(own));
        MainActivity second = launch().get();
        assertTrue(second.isFinishing());
        assertTrue(shadowOf(own).hasMovedToFront());
        assertFalse(first.isFinishing());
    }

    @Test
    public void staleWindowIsReplacedAndLinkTasksRemoved() throws Exception {
        MainActivity stale = launch().get();
        // Only the MainActivity task opened by a link (ACTION_VIEW) should be removed; the
        // LinkActivity trampoline task and the launcher task are kept.
        ActivityManager.AppTask linkStarted = task(7, MainActivity.class.getName(), Intent.ACTION_VIEW, 1);
        ActivityManager.AppTask trampoline = task(8, LinkActivity.class.getName(), Intent.ACTION_VIEW, 0);
        ActivityManager.AppTask launcher = task(9, MainActivity.class.getName(), Intent.ACTION_MAIN, 1);
        shadowOf(am).setAppTasks(Arrays.asList(linkStarted, trampoline, launcher));
        MainActivity fresh = launch().get();
        assertTrue(stale.isFinishing());
        assertFalse(fresh.isFinishing());
        assertTrue(shadowOf(linkStarted).isFinishedAndRemoved());
        assertFalse(shadowOf(trampoline).isFinishedAndRemoved());
        assertFalse(shadowOf(launcher).isFinishedAndRemoved());
    }

    @Test
    public void linkStartedTaskReopensUnlessLocked() throws Exception {
        // Only a link-started task exists, so the launch finishes itself and starts the app again
        // as a new ACTION_MAIN task.
        shadowOf(am).setAppTasks(Arrays.asList(task(0, MainActivity.class.getName(), Intent.ACTION_VIEW, 1)));
        MainActivity reopened = launch().get();
        assertTrue(reopened.isFinishing());
        Intent fresh = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, fresh.getAction());
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // In pinned lock-task mode the task is left alone: the window stays, and no fresh main
        // task is started.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        assertFalse(launch().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
