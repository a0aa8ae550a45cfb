/*
 * Stand-in for Google Play services tasks, which no registry here serves: a task that is
 * already complete when it is returned, holding its result or its failure.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
