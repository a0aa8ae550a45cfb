/*
 * Base for one queued billing step: execute marks it busy and runs the subclass's operation on the
 * UI thread, and the manager's queue waits until finish sets finished before moving on. If
 * operation throws, the exception is logged and the transaction is finished, so the queue does not
 * stall.
 */
package com.elranor.engine.iap;

import com.elranor.engine.app.ActivityRunnable;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.debug.D;

public abstract  class IAPTransaction {

    public boolean removeSuccessOnly = false;
    public boolean finished = false;
    public boolean busy = false;
    public String name = null;

    public IAPTransaction(String name) {
        this.name = name;
    }

    /**
     * The transaction is passed in so that asynchronous billing callbacks inside operation can
     * call finish on it.
     */
    public abstract  void operation(STMainActivity activity, final IAPTransaction transaction);

    public IAPTransaction execute(final STMainActivity activity) {
        busy = true;
        final IAPTransaction transaction = this;
        STMainActivity.onUiThread(new ActivityRunnable() {
            @Override
            public void run() {
                try {
                    operation(activity, transaction);
                } catch (Exception e) {
                    D.error(e);
                    finish();
                }
            }
        });
        return this;
    }

    public void finish() {
        this.finished = true;
    }

    public String toString() {
        if (name == null)
            return super.toString();
        return name;
    }
}
