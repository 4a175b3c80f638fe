package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmeto.R;
import com.garmeto.http.entity.AlbumMultiData;
import com.garmeto.ui.tab_five.MinePictureItemAdapter;
import com.garmeto.ui.tab_five.MineFragment;
import com.garmeto.ui.tab_five.MinePictureListFragment;

import com.garmeto.http.entity.BaseResponse;
import com.garmeto.http.method.MemberMethod;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.junit.Test;

/** J39-J40: the Mine page and my album. */
public class MineJobTest extends MineTestBase {

    private static List<AlbumMultiData> data(RecyclerView grid) {
        return ((MinePictureItemAdapter) grid.getAdapter()).getData();
    }

    /** J39: the Mine page shows my name, my PLUS and SMS state and the function grid. */
    @Test
    public void minePageShowsMyInfo() {
        MineFragment mine = openMine("13800000002", "chen123456");
        View v = mine.getView();
        waitFor("my info", () -> !text(v, R.id.upv_tv_name).isEmpty());
        assertEquals("陈浩然", text(v, R.id.upv_tv_name));
        assertEquals("未开通", text(v, R.id.tv_plus_tips));
        assertEquals("未购买", text(v, R.id.tv_duanxin_tips));
        assertEquals("已认证1项", text(v, R.id.tv_certify));
    }

    /** Opens my album from the Mine page's picture strip and waits for its add cell. */
    private MinePictureListFragment openAlbum(String phone, String password) {
        MineFragment mine = openMine(phone, password);
        RecyclerView strip = mine.getView().findViewById(R.id.upv_rv_picture);
        waitFor("album strip", () -> strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        MinePictureListFragment album = page(MinePictureListFragment.class);
        RecyclerView grid = album.getView().findViewById(R.id.recyclerView);
        waitFor("the add cell", () -> !data(grid).isEmpty() && data(grid).get(data(grid).size() - 1).getType() == 1);
        return album;
    }

    /** J40: add a picture through the picker, set it as the avatar (its button works again), delete it again. */
    @Test
    public void albumAddSetAvatarDelete() throws Exception {
        MinePictureListFragment album = openAlbum("13800000002", "chen123456");
        RecyclerView grid = album.getView().findViewById(R.id.recyclerView);
        int before = data(grid).size();
        openPicker(grid.getChildAt(before - 1));
        pick(1);
        waitFor("the new picture", () -> data(grid).size() == before + 1);
        idle(200);
        // an older picture that is not the avatar becomes the avatar (the server keeps the avatar from deletion)
        View old = null;
        for (int i = 1; i < before; i++)
            if (grid.getChildAt(i).findViewById(R.id.iv_set_avatar).getVisibility() == View.VISIBLE) old = grid.getChildAt(i);
        old.findViewById(R.id.iv_set_avatar).performClick();
        click(dialog(album, "tips"), R.id.btn_submit);
        waitFor("avatar set", () -> "提交成功".equals(toast()));
        assertTrue(old.findViewById(R.id.iv_set_avatar).isEnabled());
        click(album.getView(), R.id.tv_right);
        idle(900);
        ((android.widget.CheckBox) grid.getChildAt(0).findViewById(R.id.view_check)).setChecked(true);
        click(album.getView(), R.id.tv_right);
        click(dialog(album, "delete"), R.id.btn_cancel);
        waitFor("the picture removed", () -> data(grid).size() == before);
    }

    /** J40 gate: a member without PLUS whose album is full gets the album-full toast and the PLUS offer. */
    @Test
    public void fullAlbumNeedsPlus() throws Exception {
        MinePictureListFragment album = openAlbum("13800000005", "liu123456");
        RecyclerView grid = album.getView().findViewById(R.id.recyclerView);
        int before = data(grid).size();
        openPicker(grid.getChildAt(before - 1));
        pick(8);
        waitFor("eight new pictures", () -> data(grid).size() == before + 8);
        idle(900);
        grid.scrollToPosition(data(grid).size() - 1);
        idle(100);
        grid.findViewHolderForAdapterPosition(data(grid).size() - 1).itemView.performClick();
        assertEquals("相册已满，请先删除部分照片", toast());
        assertTrue(album.getView().findViewById(R.id.view_plus).isShown());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 8; i++) ids.append(i == 0 ? "" : ",").append(data(grid).get(i).getData().getId());
        boolean[] done = new boolean[1];
        new MemberMethod().albumDelete(ids.toString(), new Observer<BaseResponse>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(BaseResponse r) { done[0] = true; }
            public void onError(Throwable e) {}
            public void onComplete() {}
        });
        waitFor("the album restored", () -> done[0]);
    }
}
