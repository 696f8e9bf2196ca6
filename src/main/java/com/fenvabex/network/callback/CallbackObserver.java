/*
 * Adapts a Callback to an RxJava observer: onStart and onNext go to onStart and onSuccess,
 * completion goes to onComplete, and an error calls onFailure and then onComplete. From
 * construction until its terminal event, each instance sits in the list kept under its tag in the
 * map HttpUtils shares.
 */
package com.fenvabex.network.callback;

import androidx.annotation.NonNull;

import com.fenvabex.network.http.HttpUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallbackObserver<T> extends DisposableObserver<T> {

    private Object mTag;
    private Callback<T> mCallback;

    public CallbackObserver(@NonNull Object tag, @NonNull Callback<T> callback) {
        this.mTag = tag;
        this.mCallback = callback;
        // The observer registers here, before any subscription, so it is listed even if it never
        // starts.
        addDisposable();
    }

    public void addDisposable() {
        Map<Object, List<Disposable>> disposablesMap = HttpUtils.getInstance().getDisposablesMap();
        List<Disposable> disposables = disposablesMap.get(mTag);
        // Observers with the same tag share one list, which is created on first use.
        if (null == disposables) {
            disposables = new ArrayList<>();
            disposablesMap.put(mTag, disposables);
        }
        disposables.add(this);
    }

    public void removeDisposable() {
        Map<Object, List<Disposable>> disposablesMap = HttpUtils.getInstance().getDisposablesMap();
        List<Disposable> disposables = disposablesMap.get(mTag);
        // If no list exists, an empty one is stored, so the tag key stays in the map even after
        // removal.
        if (null == disposables) {
            disposables = new ArrayList<>();
            disposablesMap.put(mTag, disposables);
        }
        disposables.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCallback.onStart();
    }

    @Override
    public void onNext(T response) {
        // Runs once for each emitted item.
        mCallback.onSuccess(response);
    }

    /**
     * The error path also removes the observer from the tag's list and calls onComplete on the
     * callback.
     */
    @Override
    public void onError(Throwable e) {
        removeDisposable();
        mCallback.onFailure(e);
        mCallback.onComplete();
    }

    @Override
    public void onComplete() {
        removeDisposable();
        mCallback.onComplete();
    }
}
