package com.priralio.fido.api;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;

import java.util.concurrent.Semaphore;

/**
 * Context wrapper that carries an optional semaphore. Without one, lock() always returns false.
 */
public final class ApiContext extends ContextWrapper {

    private static final String TAG = ApiContext.class.getSimpleName();

    private Semaphore semaphore;
    private boolean locked = false;
    private int lockCount = 0;

    ApiContext(@NonNull Context base) {
        super(base);
    }

    ApiContext(@NonNull Context base, @NonNull Semaphore semaphore) {
        super(base);
        this.semaphore = semaphore;
    }


    /**
     * Acquires the semaphore on the first call; nested calls only raise the reference count.
     *
     * @return whether the lock is held
     */
    synchronized boolean lock() {
        // Only the first lock tries to acquire. tryAcquire does not block, so if the permit is
        // taken, lock returns false and the count stays 0.
        if (0 == lockCount) {
            locked = null != semaphore && semaphore.tryAcquire();
        }

        if (locked) {
            lockCount++;
        }

        return locked;
    }

    /**
     * Releases the semaphore when the last reference is given back.
     */
    synchronized void unlock() {

        // unlock without a held lock does nothing, so the count never goes below 0.
        if (locked) {
            if (1 == lockCount) {
                if (null != semaphore) {
                    semaphore.release();
                }

                locked = false;
            }
            lockCount--;
        }
    }
}
