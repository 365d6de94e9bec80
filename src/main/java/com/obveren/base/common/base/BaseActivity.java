package com.obveren.base.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obveren.base.R;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity that shows one page fragment in its content and runs requests tied to its lifetime.
 * A subclass may pick its own content layout with {@link #setContentId(int)}.
 */
public class BaseActivity extends FragmentActivity {
    private final CompositeDisposable requests = new CompositeDisposable();
    private int contentId = R.layout.base_activity_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentId != -1) {
            setContentView(contentId);
        }
    }

    /**
     * The content layout: -1 before onCreate leaves the content empty; a layout id sets it.
     */
    public void setContentId(int layoutId) {
        contentId = layoutId;
        if (layoutId != -1) {
            setContentView(layoutId);
        }
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_container, fragment)
                .commit();
    }

    public <T> void request(Observable<T> request, HttpCallback<T> callback) {
        Disposable disposable = RequestHelper.subscribe2(request, callback);
        if (disposable != null) {
            requests.add(disposable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.clear();
    }
}
