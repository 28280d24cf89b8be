/*
 * Keeps the attached view and collects RxJava subscriptions in one CompositeDisposable. detachView
 * drops the view reference and then disposes everything collected so far.
 */
package com.obtetec.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends BaseContract.LoadCallback> implements BaseContract.Presenter<T> {

    public T view;

    public CompositeDisposable disposables;

    /**
     * The container is created on first use, so a presenter that never subscribes allocates
     * nothing.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }

    }

    @Override
    public void detachView() {
        this.view = null;
        clearDisposables();

    }
}
