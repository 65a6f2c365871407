/*
 * Base for every activity. onCreate passes the start extras, or an empty Bundle, to initParams;
 * subclasses then call setContentView, initData and initView themselves. It also keeps one lazily
 * built Retrofit that activities and BaseFragment share. Activity results are passed on to
 * registered listeners. Runtime permission requests become Rx Singles that finish when the system
 * reports the outcome.
 */
package com.dorvifen.brittworldwide.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * Activity基类：onCreate中先initParams(extras)，子类在setContentView后自行调用initData/initView
 */
public abstract class BaseActivity extends AppCompatActivity {

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Static, so every activity and BaseFragment use one instance through getRetrofit; it is built
     * from the context of whichever caller comes first.
     */
    private static Retrofit retrofit;

    private List<OnActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Subscribers waiting for permission results, keyed by request code; a put under a code that
     * is already waiting replaces the earlier subscriber.
     */
    private SparseArray<SingleSubscriber<? super String[]>> permissionSubscribers = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Lets initParams read extras without a null check.
        initParams(extras == null ? new Bundle() : extras);
    }

    /**
     * 启动参数，不为null
     */
    protected void initParams(Bundle bundle) {
    }

    protected abstract void initData();

    protected abstract void initView();

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public String getUid() {
        return AccountManager.getInstance().getUid();
    }

    /**
     * Calls made through the returned service run on io threads (see getRetrofit), so callers must
     * switch to the main thread before touching views.
     */
    public <T> T createHttp(Class<T> service) {
        return getRetrofit(this).create(service);
    }

    /**
     * 只创建一次；请求在io线程执行
     */
    static synchronized Retrofit getRetrofit(Context context) {
        // synchronized makes sure that two threads calling this for the first time cannot build
        // two clients. The base URL resource is read only on this first build.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit;
    }

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void addActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loops over a copy, so a listener can remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 申请权限，结果为仍被拒绝的权限（全部授权时为空数组）
     */
    public Single<String[]> requestPermissions(final int requestCode, final String... permissions) {
        // The check runs when the Single is subscribed, not when this method is called, and only
        // the permissions not yet granted are requested. For example, asking for CAMERA and
        // RECORD_AUDIO with CAMERA already granted requests only RECORD_AUDIO. The Single then
        // emits either an empty array or RECORD_AUDIO.
        return Single.create(new Single.OnSubscribe<String[]>() {
            @Override
            public void call(SingleSubscriber<? super String[]> subscriber) {
                List<String> denied = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(BaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permission);
                    }
                }
                if (denied.isEmpty()) {
                    // Everything is already granted, so the Single succeeds at once with an empty
                    // array and no system dialog appears.
                    subscriber.onSuccess(new String[0]);
                } else {
                    permissionSubscribers.put(requestCode, subscriber);
                    ActivityCompat.requestPermissions(BaseActivity.this, denied.toArray(new String[denied.size()]), requestCode);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SingleSubscriber<? super String[]> subscriber = permissionSubscribers.get(requestCode);
        if (subscriber != null) {
            // Removed before emitting, so each waiting subscriber is completed at most once.
            permissionSubscribers.remove(requestCode);
            List<String> denied = new ArrayList<>();
            // permissions and grantResults are parallel arrays from the framework; each position
            // whose result is not GRANTED adds that permission name to the denied list.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            subscriber.onSuccess(denied.toArray(new String[denied.size()]));
        }
    }
}
