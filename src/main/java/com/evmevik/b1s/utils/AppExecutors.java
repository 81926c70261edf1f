/*
 * Holds one shared set of three executors: a single background thread for disk work, a fixed pool
 * of three threads for network work, and one that posts runnables to the Android main thread.
 * getInstance builds the shared instance on its first call. shutdown stops both pools, drops
 * pending main-thread posts and clears the instance, so the next getInstance call builds new
 * executors and starts with a null finish state and pending result.
 */
package com.evmevik.b1s.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 작업 Thread 관리를 위한 AppExecutors class
 * 싱글톤으로 동작
 *
 */
public class AppExecutors {

    private static AppExecutors instance;

    // 단일 thread executor
    private Executor diskIO;

    // thread pool executor
    private final Executor networkIO;

    // 메인 thread handle 을 위한 executor
    private final Executor mainThread;


    /**
     * shutdown and resetDiskIO later cast these, so disk and network executors passed here must be
     * ExecutorService instances and the main one a MainThreadExecutor, or a ClassCastException
     * follows.
     */
    @VisibleForTesting
    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    /**
     * The pools are read through getInstance rather than this object; shutdownNow discards queued
     * tasks and interrupts running ones.
     */
    public void shutdown() {
        ((ExecutorService) getInstance().getDiskIO()).shutdownNow();
        ((ExecutorService) getInstance().getNetworkIO()).shutdownNow();
        ((MainThreadExecutor)mainThread).clearCallbacks();
        instance = null;
    }

    /**
     * Stops the executor passed in, which need not be the current diskIO, then installs a fresh
     * single-thread executor for later disk work.
     */
    public void resetDiskIO(Executor executor) {
        ((ExecutorService)executor).shutdownNow();
        diskIO = Executors.newSingleThreadExecutor();
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(THREAD_COUNT),
                new MainThreadExecutor());
    }

    private static final int THREAD_COUNT = 3;

    // 인증 실패 후 화면 종료 상태
    private String finishState;
    private String pendingResult;

    public String getFinishState() {
        return finishState;
    }

    public void setFinishState(String finishState) {
        this.finishState = finishState;
    }

    public String getPendingResult() {
        return pendingResult;
    }

    public void setPendingResult(String pendingResult) {
        this.pendingResult = pendingResult;
    }

    /**
     * 메인 스레드로 전달하기 위한  Executor class
     */
    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A null token removes every callback and message on this handler, so runnables posted by
         * execute but not yet run are dropped.
         */
        public void clearCallbacks() {
            handler.removeCallbacksAndMessages(null);
        }
        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
