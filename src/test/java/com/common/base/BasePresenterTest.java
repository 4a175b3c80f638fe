/*
 * Checks that a presenter, once detached, stops forwarding calls to its view and disposes the
 * subscriptions held by its dispose manager. A recording view counts the toasts that actually
 * arrive while the presenter goes through attach, one call, detach and two more calls.
 */
package com.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class BasePresenterTest {

    /** Records the toasts it is asked to show. */
    static class RecordingView implements BaseView {
        /**
         * Only toasts are recorded; every other callback is a no-op, so only a toast that reaches
         * the view leaves a trace.
         */
        final List<String> toasts = new ArrayList<>();

        @Override public void showToastMsg(String msg) { toasts.add(msg); }
        @Override public void statusLoading() { }
        @Override public void statusError() { }
        @Override public void statusNoNetwork() { }
        @Override public void statusContent() { }
        @Override public void showProgressingDialog() { }
        @Override public void dismissProgressDialog() { }
    }

    @Test
    public void detachedPresenterNoLongerReachesItsView() {
        RecordingView view = new RecordingView();
        BasePresenter<BaseView> presenter = new BasePresenter<BaseView>() { };
        presenter.attachView(view, RuntimeEnvironment.getApplication());
        Disposable pending = Disposables.empty();
        // An empty Disposable is enough, since the test only checks that detaching disposes what
        // the manager holds.
        presenter.getDisposeManager().addDispose(pending);

        presenter.getMView().showToastMsg("attached");
        presenter.detachView();
        // Calls after detach must neither throw nor arrive at the view, so getMView still returns
        // a non-null object here.
        presenter.getMView().showToastMsg("detached");
        presenter.getMView().dismissProgressDialog();

        assertEquals(1, view.toasts.size());
        assertEquals("attached", view.toasts.get(0));
        assertTrue(pending.isDisposed());
    }
}
