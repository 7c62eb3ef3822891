/*
 * Keeps a chain of tasks and attaches each new Runnable or Callable to the current end of that
 * chain on the wrapped ExecutorService, making the returned task the new end; execute instead
 * hands work straight to that service outside the chain.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
    public final ExecutorService executor;
    /**
     * Guards tail so concurrent enqueue and submit calls each attach to the latest end and none is
     * lost.
     */
    public final Object lock = new Object();
    public Task tail = app.taskutil.CloseHelper.completedTask(null);

    public SerialExecutor(ExecutorService executorService) {
        this.executor = executorService;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    /**
     * Enqueue a Runnable.
     */
    public final Task enqueue(final Runnable action) {
        synchronized (lock) {
            tail = tail.f(executor, (task) -> {
                action.run();
                return null;
            });
            return tail;
        }
    }

    /**
     * Enqueue a Callable.
     */
    public final Task submit(final Callable action) {
        synchronized (lock) {
            tail =
                    tail.f(
                            executor,
                            task -> action.call());
            return tail;
        }
    }
}
