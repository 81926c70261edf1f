package com.quariro.mobile.recognize;

/** Told when a recognition task has finished and its result is in RecognizeResult. */
public interface IRecognizeCallback {
    void onFinish();
}
