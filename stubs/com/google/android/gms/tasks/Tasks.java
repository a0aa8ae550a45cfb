/*
 * Stand-in for Google Play services tasks, which no registry here serves: a task that is
 * already complete when it is returned, holding its result or its failure.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    /**
     * No main-thread check here; the real Tasks.await throws when called on the main thread.
     */
    public static <T> T await(Task<T> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
