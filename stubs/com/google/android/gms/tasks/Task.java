/*
 * Stand-in for Google Play services tasks, which no registry here serves: a task that is
 * already complete when it is returned, holding its result or its failure.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    final T result;
    final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls the listener at once, inside this call; real tasks post it to the main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
