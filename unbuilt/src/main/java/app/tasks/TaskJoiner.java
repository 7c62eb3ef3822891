/*
 * Joins two tasks by registering one shared DispatchCallback on both through a single static
 * TaskExecutor, and returns the task of the TaskCompletion that callback was built with.
 */
package app.tasks;

import app.completion.ResultTask;
import app.completion.TaskCompletion;

import app.dispatch.DispatchCallback;

import app.executors.TaskExecutor;

import app.profile.TypedDelegate;
import app.profile.WrapperAdapter;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskJoiner {
    public static final TaskExecutor executor = new TaskExecutor(0);

    /**
     * Registers one shared listener on both tasks and returns the task that this listener completes.
     */
    public static ResultTask combine(Task task, Task task2) {
        TypedDelegate typedDelegate = new TypedDelegate(21);
        TaskCompletion completion = new TaskCompletion((WrapperAdapter) typedDelegate.delegate);
        // Starts false and is shared by both registrations, since the same listener instance
        // serves both tasks.
        AtomicBoolean done = new AtomicBoolean(false);
        DispatchCallback listener = new DispatchCallback(completion, done, typedDelegate, 9);
        TaskExecutor executor2 = executor;
         task.f(executor2, listener);
         task2.f(executor2, listener);
        return completion.task;
    }

}
