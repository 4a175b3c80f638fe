package com.garmeto.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garmeto.AppTestBase;
import com.garmeto.MainActivity;
import com.garmeto.MainFragment;
import com.garmeto.R;
import com.garmeto.ui.tab_five.MineFragment;
import com.garmeto.ui.tabcommon.open.AdvertiseFragment;
import com.garmeto.ui.tabcommon.open.HelloFragment;
import com.matisse.MatisseActivity;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;

/** Logs a seed user in through the login screen, starts MainActivity as asked and opens tab 5 (me). */
public abstract class MineTestBase extends AppTestBase {

    protected MainActivity main;

    protected MineFragment openMine(String phone, String password) {
        main = loginToMain(phone, password);
        waitFor("tabs", () -> main.findViewById(R.id.bottomBar) != null
                && ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildCount() == 5);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(4).performClick();
        // the daily "say hello" page (J14) and the ad pop-up (J13) come first: close both
        idle(500);
        waitFor("the pop-ups", () -> {
            Fragment f = page(Fragment.class);
            if (f instanceof HelloFragment) f.getView().findViewById(R.id.tv_right).performClick();
            if (f instanceof AdvertiseFragment) f.getView().findViewById(R.id.iv_close_dialog).performClick();
            return main.getSupportFragmentManager().getFragments().size() == 2 && f instanceof MainFragment;
        });
        MainFragment home = page(MainFragment.class);
        MineFragment[] mine = new MineFragment[1];
        waitFor("the Mine tab", () -> {
            for (Fragment f : home.getChildFragmentManager().getFragments())
                if (f instanceof MineFragment && !f.isHidden()) mine[0] = (MineFragment) f;
            return mine[0] != null;
        });
        return mine[0];
    }

    /** The page on top of MainActivity's stack (Glide's headless fragment is no page). */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(Class<T> cls) {
        Fragment[] top = new Fragment[1];
        waitFor(cls.getSimpleName() + " on top", () -> {
            top[0] = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f.getId() != 0 && f.isAdded() && !f.isHidden()) top[0] = f;
            return cls.isInstance(top[0]) && top[0].getView() != null;
        });
        return (T) top[0];
    }

    /** The dialog fragment shown by the page under its child fragments, by tag. */
    protected static View dialog(Fragment page, String tag) {
        waitFor("dialog " + tag, () -> page.getChildFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Grants what the picker asks for, then makes the page open it. */
    protected void openPicker(View cell) {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        cell.performClick();
    }

    /** Puts n small PNGs into the shared Pictures folder, answers the picker the page opened with all of them. */
    protected void pick(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) Files.write(new File(dir, "p" + System.nanoTime() + ".png").toPath(), PNG);
        Intent[] asked = new Intent[1];
        waitFor("the picker", () -> (asked[0] = nextStarted(main)) != null);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, asked[0]).setup().get();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 1; i <= n; i++) grid.performItemClick(null, i, i);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(main).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle(100);
    }

    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
