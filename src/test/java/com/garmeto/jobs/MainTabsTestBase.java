package com.garmeto.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.MainFragment;
import com.garmeto.R;
import com.garmeto.ui.tabcommon.open.AdvertiseFragment;
import com.garmeto.ui.tabcommon.open.HelloFragment;


import org.robolectric.shadows.ShadowInstrumentation;

/** Logs a seed user in through the login screen and drives the bottom tabs of the main screen. */
public abstract class MainTabsTestBase extends AppTestBase {

    protected MainActivity main;
    protected MainFragment mainFragment;

    protected void login(String phone, String password) {
        // A finger drives a phone: in touch mode, tapped rows take no focus (a focused row would pin the list's scroll).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        main = loginToMain(phone, password);
        waitFor("the main screen", () -> main.getSupportFragmentManager().getFragments().size() > 0
                && main.getSupportFragmentManager().getFragments().get(0).getView() != null);
        mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The daily "say hello" page (J14) and the ad (J13) come over the tabs, in either order: close them as a user would.
        idle(3000);
        for (Fragment f; (f = shown(AdvertiseFragment.class)) != null || (f = shown(HelloFragment.class)) != null; idle(500))
            click(f.getView(), f instanceof HelloFragment ? R.id.tv_right : R.id.iv_close_dialog);
        waitFor("tabs shown", () -> !mainFragment.isHidden());
    }

    /** The newest fragment of the class in the main activity's stack that shows its view, or null. */
    protected <T extends Fragment> T shown(Class<T> cls) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) found = cls.cast(f);
        return found;
    }

    /** Waits until a fragment of the class shows in the main activity's stack (Glide's headless one does not count). */
    protected <T extends Fragment> T opened(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shown(cls) != null);
        return shown(cls);
    }

    /** Taps a bottom tab (0-based) and returns its page once its view is there. */
    protected <T extends Fragment> T tab(int index, Class<T> cls) {
        ViewGroup bar = mainFragment.getView().findViewById(R.id.bottomBar);
        bar.getChildAt(index).performClick();
        T[] page = (T[]) new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : mainFragment.getChildFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null && !f.isHidden()) page[0] = (T) f;
            return page[0] != null;
        });
        return page[0];
    }

    /** Waits until the list shows at least n rows, and returns it. */
    protected static RecyclerView rows(View root, int id, int n) {
        RecyclerView list = root.findViewById(id);
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= Math.min(n, 1));
        return list;
    }

    /** The first view under root (depth first) showing exactly this text. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The like count shown on the dynamic row at the adapter position ("3赞", "3 赞" and "赞" read as 3, 3, 0). */
    protected static String likes(RecyclerView list, int position) {
        String shown = text(row(list, position), R.id.tv_praise_num).replaceAll("\\D", "");
        return shown.isEmpty() ? "0" : shown;
    }

    /** Scrolls the row at the adapter position into view and taps it (or its child view childId, when not 0). */
    protected static void tapRow(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        tap(childId == 0 ? row : row.findViewById(childId));
    }

    /** The row at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
