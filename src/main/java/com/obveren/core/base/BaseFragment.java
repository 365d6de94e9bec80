package com.obveren.core.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment whose requests live as long as it does: each one is disposed when the fragment is
 * destroyed, so no callback reaches a dead page.
 */
public class BaseFragment extends Fragment implements BaseHost, View.OnClickListener {
    private final CompositeDisposable requests = new CompositeDisposable();

    public <T> void request(Observable<T> request, HttpCallback<T> callback) {
        // The subscription is kept so it is disposed in onDestroy.
        addSubscription(RequestHelper.subscribe2(request, callback));
    }

    /**
     * Keeps a running request so it is disposed with the fragment; a null handle (subscribing
     * failed) is ignored.
     */
    public void addSubscription(Disposable disposable) {
        if (disposable != null) {
            requests.add(disposable);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes the requests but keeps the container usable, so requests added
        // afterwards are still tracked.
        requests.clear();
    }
}
