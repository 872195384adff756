/*
 * Ties RxJava subscriptions to the ViewModel's lifetime. Subclasses pass each Disposable to
 * addDisposable, and onCleared disposes the shared CompositeDisposable once the owning screen is
 * gone for good.
 */
package com.jalvatro.doghelper.ui.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * ViewModel whose subscriptions are disposed when it is cleared.
 */
public class BaseViewModel extends AndroidViewModel {

    public final String TAG = getClass().getSimpleName();

    public CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // After dispose, the composite stays disposed, so any Disposable added later through
        // addDisposable is disposed at once rather than kept.
        disposables.dispose();
    }
}
