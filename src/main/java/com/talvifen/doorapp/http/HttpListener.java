package com.talvifen.doorapp.http;

/**
 * The answer of one request: onStart and onSuccess / onError on the main thread, onDoInBackground off it.
 */
public abstract class HttpListener<T> {

    /**
     * Called once per request, before it is sent.
     */
    public abstract void onStart();

    public abstract void onSuccess(T response);

    /**
     * Called instead of onSuccess; each request ends in exactly one of the two.
     */
    public abstract void onError(EbeiErrorCode errorCode);

    /**
     * Runs off the main thread with the parsed answer, before onSuccess.
     */
    public void onDoInBackground(T response) {
    }
}
