// Stand-in for Google Play services' Task: the result of a call to a Play services client. The
// stand-in clients answer at once, so their tasks are already complete (see Tasks): a listener
// added runs right away, on the given executor if there is one, else on the calling thread. They
// are never cancelled.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Only some of Play services' Task exists here: getException, isComplete, isCanceled and
 * continueWith are absent.
 */
public abstract class Task<TResult> {

    /** The result; throws RuntimeExecutionException if the task failed. */
    public abstract TResult getResult();

    /** Whether the task completed with a result, neither failed nor cancelled. */
    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);
}
