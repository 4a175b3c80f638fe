/*
 * Exercises the dynamics tab of the main screen: the feeds, likes, posting with pictures, a
 * dynamic's detail with its comments, deleting, and reporting. feed logs in and opens tab index 2,
 * page switches the tab's pager by tapping an indicator title, and rows are then located by their
 * text in the BaseQuickAdapter data, with every wait done by polling. The dynamics and pageShown
 * fields carry the tab fragment and the list page last shown from one helper to the next, so feed
 * must run before page, post or a menu on a feed row. Pictures are picked by catching the
 * MatisseActivity intent from the shadow, building that activity directly, clicking grid cells and
 * handing its result back to the main activity. Comment rows on a detail screen sit after two
 * header rows, which commentOf adds in.
 */
package com.garmeto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.listener.OnOnceClickListener;
import com.common.widget.BottomDialogFragment;
import com.garmeto.R;
import com.garmeto.http.entity.CommentData;
import com.garmeto.http.entity.DynamicData;
import com.garmeto.http.entity.PictureMultiData;
import com.garmeto.ui.tab_one.PersonDetailFragment;
import com.garmeto.ui.tab_three.DynamicDetailFragment;
import com.garmeto.ui.tab_three.DynamicFragment;
import com.garmeto.ui.tab_three.DynamicListFragment;
import com.garmeto.ui.tabcommon.CreateDynamicFragment;
import com.garmeto.ui.tabcommon.CreateReportFragment;
import com.jchou.imagereview.ui.ImagePagerActivity;
import com.matisse.MatisseActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28-J34: tab 3, the dynamics feeds, likes, posting, a dynamic's detail and comments, delete and report. */
public class DynamicJobTest extends MainTabsTestBase {

    /**
     * Set by feed and read by page and post, so every test calls feed first.
     */
    private DynamicFragment dynamics;
    /**
     * The list fragment of the page shown last; feed-row menus use it as the owner of their bottom
     * sheet.
     */
    private DynamicListFragment pageShown;

    /** Logs in and opens tab 3 on the page of the title ("广场", "关注", "我的"); returns that page's list. */
    private RecyclerView feed(String phone, String password, String page) {
        login(phone, password);
        dynamics = tab(2, DynamicFragment.class);
        return page(page);
    }

    private RecyclerView page(String title) {
        // The indicator gets its titles only after the tab has loaded, so the tap waits for the
        // title to exist.
        waitFor("the feed tabs", () -> withText(dynamics.getView().findViewById(R.id.indicator), title) != null);
        tap(withText(dynamics.getView().findViewById(R.id.indicator), title));
        // The position of the title in the indicator's order, compared below with the pager's
        // current item.
        int index = java.util.Arrays.asList("广场", "关注", "我的").indexOf(title);
        DynamicListFragment[] list = new DynamicListFragment[1];
        waitFor(title + " page", () -> {
            // Several list pages can be attached at once; only the one that is user-visible, has a
            // view and comes while the pager is on the wanted index is taken, and the last match
            // in the list wins.
            for (Fragment f : dynamics.getChildFragmentManager().getFragments())
                if (f instanceof DynamicListFragment && index == ((android.support.v4.view.ViewPager) dynamics.getView().findViewById(R.id.pager)).getCurrentItem()
                        && f.getUserVisibleHint() && f.getView() != null) list[0] = (DynamicListFragment) f;
            return list[0] != null;
        });
        pageShown = list[0];
        return list[0].getView().findViewById(R.id.recyclerView);
    }

    /** The adapter position of the first dynamic whose text is content, once the list shows it. */
    private static int rowOf(RecyclerView list, String content) {
        // An array so the lambda can store the position it finds.
        int[] at = {-1};
        waitFor("the dynamic " + content, () -> {
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            // The at[0] < 0 in the loop condition stops the scan at the first match, so an earlier
            // duplicate text wins.
            for (int i = 0; i < data.size() && at[0] < 0; i++)
                if (content.equals(((DynamicData) data.get(i)).getContent())) at[0] = i;
            return at[0] >= 0;
        });
        // A data index with no header count added, unlike commentOf.
        return at[0];
    }

    @Test
    public void followingFeedOffersRecommendedPeopleToFollowInABatch() {
        RecyclerView square = feed("13800000005", "liu123456", "广场");
        // 1005 follows only 1004: unfollow 1004 on a dynamic's detail so the following feed is empty.
        tapRow(square, rowOf(square, "自驾去了千岛湖"), 0);
        RecyclerView comments = opened(DynamicDetailFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 0 of the detail list is the author header holding the follow button.
        waitFor("followed author", () -> "已关注".equals(text(row(comments, 0), R.id.btn_attention)));
        click(row(comments, 0), R.id.btn_attention);
        waitFor("unfollowed", () -> !"已关注".equals(text(row(comments, 0), R.id.btn_attention)));
        // Back from the detail to the tab, where the following page can now be opened.
        main.onBackPressed();
        RecyclerView following = page("关注");
        // With nobody followed, the following page shows recommended people instead of dynamics.
        waitFor("recommended people", () -> withText(following, "赵子轩") != null);
        // Follow back only 1004: uncheck everyone else, then follow the checked ones.
        RecyclerView people = following.getRootView().findViewById(R.id.rv_interest);
        // Only rows that are laid out are children, so this loop sees just the people currently
        // drawn.
        for (int i = 0; i < people.getChildCount(); i++) {
            View person = people.getChildAt(i);
            if (!"赵子轩".equals(text(person, R.id.tv_name))) tap(person.findViewById(R.id.view_check));
        }
        // Bound again, as when scrolled back, the rows keep their choice.
        people.getAdapter().notifyDataSetChanged();
        idle(100);
        // Only the one person left checked remains in the adapter's checked set after rebinding.
        assertEquals(1, ((com.garmeto.ui.tabcommon.RecommendAttentionItemAdapter) people.getAdapter()).getCheckedItem().size());
        // Following the checked people makes the author's dynamic show up in the following feed,
        // which rowOf waits for.
        click(following.getRootView(), R.id.btn_say_hellow);
        rowOf(following, "自驾去了千岛湖");
    }

    @Test
    public void likeAndUnlikeADynamicOnTheFeed() {
        RecyclerView square = feed("13800000002", "chen123456", "广场");
        int row = rowOf(square, "新学的舞蹈，求鼓励");
        // The like count as shown before any tap; it must be digits only for parseInt below.
        String likes = likes(square, row);
        tapRow(square, row, R.id.ll_praise);
        // 1002 liked it before: the first tap takes the like back, the second gives it again.
        waitFor("unliked", () -> Integer.parseInt(likes(square, row)) == Integer.parseInt(likes) - 1);
        tapRow(square, row, R.id.ll_praise);
        // Liked again, the count text returns to exactly what it was before.
        waitFor("liked", () -> likes.equals(likes(square, row)));
    }

    /** Puts a small PNG into the shared Pictures folder, as a user's photo would be. */
    static File photo(String name) throws Exception {
        // mkdirs makes sure the public Pictures folder exists before the file is written into it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // ImageIO from the desktop JDK writes the file, since Robolectric runs on the JVM; a 40 by
        // 30 RGB image is enough for the picker to list.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Picks the newest picture of the Pictures folder with the picker stand-in, for the fragment's add cell at the position. */
    private void pickPicture(RecyclerView grid, int addCell) {
        // One picture, the newest at grid position 1, with the picker allowing 9.
        pickPictures(grid, addCell, 1, 1, 9);
    }

    /** Picks count pictures of the Pictures folder from the newest at first on (1 is the newest), of at most max. */
    private void pickPictures(RecyclerView grid, int addCell, int first, int count, int max) {
        // Granted up front so the add cell's tap can start the picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tapRow(grid, addCell, 0);
        // The shadow records the picker start instead of running it, so the test gets the exact
        // intent the fragment sent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Built from that same intent, the picker gets the options the fragment set, such as its
        // maximum.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, asked.intent).setup().get();
        idle(200);
        GridView gv = findGrid(picker.getWindow().getDecorView());
        // Clicks grid cells first to first + count - 1; for first 3 and count 7 that is cells 3
        // through 9.
        for (int i = first; i < first + count; i++) gv.performItemClick(gv.getChildAt(i), i, i);
        // The done button shows the picked count over the maximum, so after picking 2 of at most 9
        // its text is 完成(2/9).
        tap(withText(picker.getWindow().getDecorView(), "完成(" + count + "/" + max + ")"));
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the main activity as if it had returned, so the fragment
        // waiting for it receives the pictures.
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(200);
    }

    /**
     * Depth-first search that returns the first GridView in the tree, or null when there is none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    /** 1006 has posted nothing: the empty "我的" page offers the post screen. */
    @Test
    public void emptyMinePageOpensThePostScreen() {
        RecyclerView empty = feed("13800000006", "man123456", "我的");
        // An account with no posts gets a button on the empty page instead of rows.
        waitFor("the empty page's button", () -> withText(empty.getRootView(), "去发布动态") != null);
        tap(withText(empty.getRootView(), "去发布动态"));
        opened(CreateDynamicFragment.class);
    }

    @Test
    public void postADynamicWithTextAndAPicture() throws Exception {
        // Written before the picker opens so it is the newest picture in the folder.
        photo("post.png");
        feed("13800000002", "chen123456", "广场");
        click(dynamics.getView(), R.id.tv_right);
        CreateDynamicFragment create = opened(CreateDynamicFragment.class);
        RecyclerView grid = create.getView().findViewById(R.id.rv_picture);
        // The post button stays disabled while there is no content.
        assertTrue(!create.getView().findViewById(R.id.tv_right_btn).isEnabled());
        pickPicture(grid, 0);
        // Two items: the picked picture and the add cell after it.
        waitFor("the picture in the grid", () -> grid.getAdapter().getItemCount() == 2);
        // nanoTime makes the text unique, so rowOf finds this post and not one with the same
        // words.
        String content = "新照片 " + System.nanoTime();
        type(create.getView(), R.id.ev_content, content);
        click(create.getView(), R.id.tv_right_btn);
        // A successful post closes the create screen.
        waitFor("posted", () -> shown(CreateDynamicFragment.class) == null);
        RecyclerView mine = page("我的");
        int row = rowOf(mine, content);
        DynamicData posted = (DynamicData) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(row);
        assertEquals(1, posted.getImg().size());
        // The check only needs the uploaded name to end in up plus digits and .jpg under a files
        // path.
        assertTrue(posted.getImg().get(0).matches(".*/files/up\\d+\\.jpg"));  // the PNG went up compressed to JPEG
    }

    /** Nine photos in the Pictures folder, the newest first; returns their paths in that order. */
    static List<String> photos() throws Exception {
        // Each file is dated one second older than the one before, so nine0 is the newest and the
        // returned list matches the picker's order from position 1 to 9.
        List<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File f = photo("nine" + i + ".png");
            f.setLastModified(System.currentTimeMillis() - i * 1000L);
            paths.add(f.getPath());
        }
        return paths;
    }

    /** The picture paths of a post or report screen's grid, in its order. */
    private static List<String> grid(RecyclerView grid) {
        List<String> paths = new java.util.ArrayList<>();
        // Only entries of type 0 are picture paths; entries of any other type are skipped.
        for (Object o : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData())
            if (((PictureMultiData) o).getType() == 0) paths.add(((PictureMultiData) o).getData());
        return paths;
    }

    /** Taps the grid's last picture: the viewer opens on it, growing out of its thumbnail. */
    private void viewLastPicture(RecyclerView grid) {
        // Position 8 is the ninth picture in a full grid.
        tapRow(grid, 8, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImagePagerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The viewer is told to open at the tapped index, 8.
        assertEquals(8, viewer.intent.getIntExtra("image_position", -1));
        // A non-null options bundle means the start carried activity options for the thumbnail
        // transition.
        assertNotNull("the viewer grows out of the last thumbnail", viewer.options);
    }

    /** Two pictures, then seven more fill the grid: they keep the order they were picked in, and the last one opens. */
    @Test
    public void fillingThePostGridKeepsThePictureOrder() throws Exception {
        List<String> nine = photos();
        feed("13800000002", "chen123456", "广场");
        click(dynamics.getView(), R.id.tv_right);
        RecyclerView grid = opened(CreateDynamicFragment.class).getView().findViewById(R.id.rv_picture);
        // The first pick takes pictures 1 and 2 of at most 9 from the add cell at 0; the add cell
        // then sits at 2, and the second pick takes pictures 3 to 9 of the 7 still allowed.
        pickPictures(grid, 0, 1, 2, 9);
        pickPictures(grid, 2, 3, 7, 7);
        // Equal lists show the nine paths kept the order they were picked in across both picks.
        assertEquals(nine, grid(grid));
        viewLastPicture(grid);
    }

    /** The adapter position of the comment with this text on the detail screen (its two headers come first). */
    private static int commentOf(RecyclerView comments, String content) {
        int[] at = {-1};
        waitFor("the comment " + content, () -> {
            List<?> data = ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData();
            for (int i = 0; i < data.size() && at[0] < 0; i++)
                if (content.equals(((CommentData) data.get(i)).getContent())) at[0] = i;
            return at[0] >= 0;
        });
        // Adds the header count to turn the data index into an adapter position; with the two
        // headers, data index 0 becomes position 2.
        return at[0] + ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getHeaderLayoutCount();
    }

    /** Opens the detail's "more" menu (of the screen or of a row) and taps the entry with the text. */
    private void menu(Fragment owner, View more, String entry) {
        // The sheet is a BottomDialogFragment in the child manager of owner, so owner has to be
        // the fragment that showed it: the detail, the person screen or the feed page.
        tap(more);
        View[] sheet = new View[1];
        waitFor("the menu", () -> {
            for (Fragment f : owner.getChildFragmentManager().getFragments())
                if (f instanceof BottomDialogFragment && f.getView() != null) sheet[0] = f.getView();
            return sheet[0] != null;
        });
        tap(withText(sheet[0], entry));
    }

    private DynamicDetailFragment detailOf(String phone, String password, String content, int childId) {
        RecyclerView square = feed(phone, password, "广场");
        // childId picks what is tapped in the row: 0 for the row itself, R.id.ll_comment for its
        // comment button.
        tapRow(square, rowOf(square, content), childId);
        DynamicDetailFragment detail = opened(DynamicDetailFragment.class);
        // The detail screen's view exists before its data does, so the wait is for the dynamic's
        // text.
        waitFor("the detail", () -> withText(detail.getView(), content) != null);
        return detail;
    }

    @Test
    public void detailShowsTheDynamicItsCommentsAndFollowsTheAuthor() {
        DynamicDetailFragment detail = detailOf("13800000002", "chen123456", "周末去了西湖边，天气真好", 0);
        RecyclerView comments = detail.getView().findViewById(R.id.recyclerView);
        commentOf(comments, "西湖秋天最美");
        // Row 1 is the second header, whose count reads 评论 followed by digits.
        waitFor("the comment count", () -> text(row(comments, 1), R.id.head_comment_num).matches("评论\\d+"));
        waitFor("author followed", () -> "已关注".equals(text(row(comments, 0), R.id.btn_attention)));
        click(row(comments, 0), R.id.btn_attention);
        waitFor("author unfollowed", () -> "关注".equals(text(row(comments, 0), R.id.btn_attention)));
        idle(OnOnceClickListener.MIN_CLICK_INTERVAL);  // the button takes one tap in 800 ms
        click(row(comments, 0), R.id.btn_attention);
        waitFor("author followed again", () -> "已关注".equals(text(row(comments, 0), R.id.btn_attention)));
        // Tapping a comment's avatar opens that commenter's person screen.
        tapRow(comments, commentOf(comments, "西湖秋天最美"), R.id.iv_avatar);
        opened(PersonDetailFragment.class);
    }

    @Test
    public void commentReplyLikeAndDeleteComments() {
        // Opened from the row's comment button rather than the row itself.
        DynamicDetailFragment detail = detailOf("13800000002", "chen123456", "周末去了西湖边，天气真好", R.id.ll_comment);
        View screen = detail.getView();
        RecyclerView comments = screen.findViewById(R.id.recyclerView);
        commentOf(comments, "西湖秋天最美");
        // Saved so the count can be compared after this test's own comments are deleted again.
        String count = text(row(comments, 1), R.id.head_comment_num);
        // Send is disabled while the input is empty.
        assertFalse(screen.findViewById(R.id.tv_send).isEnabled());
        String comment = "真好看 " + System.nanoTime();
        type(screen, R.id.et_content, comment);
        click(screen, R.id.tv_send);
        int mine = commentOf(comments, comment);
        assertEquals("陈浩然", text(row(comments, mine), R.id.tv_name));
        // Sending clears the input.
        assertEquals("", text(screen, R.id.et_content));

        tapRow(comments, commentOf(comments, "西湖秋天最美"), R.id.tv_comment_reply);
        // Tapping reply on a comment puts the name of the person being answered into the input's
        // hint.
        assertEquals("回复 赵子轩", ((TextView) screen.findViewById(R.id.et_content)).getHint().toString());
        String reply = "同意 " + System.nanoTime();
        type(screen, R.id.et_content, reply);
        // The send button ignores a second tap that comes within MIN_CLICK_INTERVAL of the first.
        idle(OnOnceClickListener.MIN_CLICK_INTERVAL);
        click(screen, R.id.tv_send);
        // A reply's name column shows replier, 回复 and the name of the person answered, with three
        // spaces on either side.
        assertEquals("陈浩然   回复   赵子轩", text(row(comments, commentOf(comments, reply)), R.id.tv_name));

        // Looked up again because the reply was added after the comment's position was last read.
        int at = commentOf(comments, comment);
        tapRow(comments, at, R.id.ll_praise);
        // The count label reads digits followed by 点赞, going from 0 to 1 and back.
        waitFor("comment liked", () -> "1点赞".equals(text(row(comments, at), R.id.tv_comment_num)));
        tapRow(comments, at, R.id.ll_praise);
        waitFor("comment unliked", () -> "0点赞".equals(text(row(comments, at), R.id.tv_comment_num)));

        for (String own : new String[]{comment, reply}) {
            // Each own entry is deleted through its row's more menu, with the detail as the menu's
            // owner.
            menu(detail, row(comments, commentOf(comments, own)).findViewById(R.id.iv_more), "删除");
            waitFor("comment deleted", () -> withText(comments, own) == null);
        }
        // After both deletions the header count is back to what it was before.
        assertEquals(count, text(row(comments, 1), R.id.head_comment_num));
    }

    /** Posts a text dynamic through the title bar's "发布动态" and returns its text. */
    private String post(String text) {
        // Two posts in a row would tap the same title button within the click interval, and the
        // second tap would be ignored.
        idle(OnOnceClickListener.MIN_CLICK_INTERVAL);
        click(dynamics.getView(), R.id.tv_right);
        CreateDynamicFragment create = opened(CreateDynamicFragment.class);
        // A unique suffix keeps two posts with the same words apart.
        String content = text + " " + System.nanoTime();
        type(create.getView(), R.id.ev_content, content);
        click(create.getView(), R.id.tv_right_btn);
        waitFor("posted", () -> shown(CreateDynamicFragment.class) == null);
        return content;
    }

    @Test
    public void deleteMyDynamicFromTheListAndFromItsDetail() {
        feed("13800000002", "chen123456", "广场");
        String first = post("删掉我");
        String second = post("也删掉我");
        RecyclerView mine = page("我的");
        // The row's more menu belongs to the list page, so pageShown is its owner.
        menu(pageShown, row(mine, rowOf(mine, first)).findViewById(R.id.iv_more), "删除");
        waitFor("removed from the list", () -> withText(mine, first) == null);

        tapRow(mine, rowOf(mine, second), 0);
        DynamicDetailFragment detail = opened(DynamicDetailFragment.class);
        waitFor("the detail", () -> withText(detail.getView(), second) != null);
        // On the detail the more menu sits in the title bar, and deleting there closes the detail
        // and drops the row from the list.
        menu(detail, detail.getView().findViewById(R.id.iv_right), "删除");
        waitFor("detail closed", () -> shown(DynamicDetailFragment.class) == null);
        waitFor("removed from the list", () -> withText(mine, second) == null);
    }

    /** Posts a dynamic and opens its detail from the "我的" page; returns the detail. */
    private DynamicDetailFragment myNewDynamic(String text) {
        feed("13800000002", "chen123456", "广场");
        String content = post(text);
        // The text returned by post carries the unique suffix, so the detail found is this test's
        // own post.
        return myDetail(content);
    }

    private DynamicDetailFragment myDetail(String content) {
        RecyclerView mine = page("我的");
        // Waits out the click interval after the previous tap before tapping the row.
        idle(OnOnceClickListener.MIN_CLICK_INTERVAL);
        tapRow(mine, rowOf(mine, content), 0);
        DynamicDetailFragment detail = opened(DynamicDetailFragment.class);
        waitFor("the detail", () -> withText(detail.getView(), content) != null);
        return detail;
    }

    @Test
    public void deletingTheOnlyCommentShowsTheEmptyText() {
        DynamicDetailFragment first = myNewDynamic("只有一条评论");
        // Read back from the detail's arguments because myNewDynamic returns only the fragment.
        String content = ((DynamicData) first.getArguments().getSerializable(DynamicDetailFragment.EXTRA_DATA)).getContent();
        type(first.getView(), R.id.et_content, "第一条");
        click(first.getView(), R.id.tv_send);
        commentOf(first.getView().findViewById(R.id.recyclerView), "第一条");
        // Leaving the detail means its comments are loaded afresh from the server when it opens
        // again.
        main.onBackPressed();
        waitFor("detail closed", () -> shown(DynamicDetailFragment.class) == null);
        // Opened again, its first page holds that one comment.
        DynamicDetailFragment detail = myDetail(content);
        RecyclerView comments = detail.getView().findViewById(R.id.recyclerView);
        menu(detail, row(comments, commentOf(comments, "第一条")).findViewById(R.id.iv_more), "删除");
        // Removing the last comment shows the empty-list text in place of rows.
        waitFor("the empty text", () -> withText(comments, "还没有评论，快来抢沙发吧") != null);
    }

    @Test
    public void aDynamicGoneElsewhereStaysOnItsDetailWhenDeleteFails() {
        DynamicDetailFragment detail = myNewDynamic("别处删掉");
        // The same account deletes it on another device first.
        io.reactivex.observers.TestObserver<com.garmeto.http.entity.BaseResponse> other = new io.reactivex.observers.TestObserver<>();
        new com.garmeto.http.method.DynamicMethod().dyDelete(((DynamicData) detail.getArguments().getSerializable(DynamicDetailFragment.EXTRA_DATA)).getId(), other);
        // One value means the server answered the direct delete.
        waitFor("deleted elsewhere", () -> other.valueCount() == 1);
        menu(detail, detail.getView().findViewById(R.id.iv_right), "删除");
        // Leaves time for the delete answer; the detail is expected to stay open when the delete
        // cannot be done.
        idle(1000);
        assertTrue(shown(DynamicDetailFragment.class) != null);
    }

    /** On the report screen: a reason from the picker (the first, "散布黄色内容") and a text, then submit. */
    private void report(CreateReportFragment report, boolean withPicture) {
        View screen = report.getView();
        // Cleared so toast() cannot return the success toast of an earlier report in the same
        // test.
        ShadowToast.reset();
        type(screen, R.id.ev_content, "骚扰信息");
        // Text alone does not enable submit.
        assertFalse("a reason is needed too", screen.findViewById(R.id.tv_right_btn).isEnabled());
        click(screen, R.id.view_type);
        // Confirming the reason picker without turning it keeps its first reason.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_picker_confirm));
        assertEquals("散布黄色内容", text(screen, R.id.tv_report));
        // The picture is optional and goes through the same picker flow as the post screen.
        if (withPicture) pickPicture(screen.findViewById(R.id.rv_picture), 0);
        click(screen, R.id.tv_right_btn);
        waitFor("reported", () -> "举报成功，我们会尽快处理".equals(toast()));
        // A successful report closes the report screen.
        waitFor("report screen closed", () -> shown(CreateReportFragment.class) == null);
    }

    @Test
    public void reportADynamicFromTheFeed() {
        RecyclerView square = feed("13800000002", "chen123456", "广场");
        // The feed row's menu offers 举报 next to 删除 and belongs to the list page.
        menu(pageShown, row(square, rowOf(square, "新学的舞蹈，求鼓励")).findViewById(R.id.iv_more), "举报");
        report(opened(CreateReportFragment.class), false);
    }

    /** Nine pictures at once on the report screen: the grid has no add tile, and the last picture opens. */
    @Test
    public void nineReportPicturesOpenTheLastOne() throws Exception {
        List<String> nine = photos();
        RecyclerView square = feed("13800000002", "chen123456", "广场");
        menu(pageShown, row(square, rowOf(square, "新学的舞蹈，求鼓励")).findViewById(R.id.iv_more), "举报");
        RecyclerView grid = opened(CreateReportFragment.class).getView().findViewById(R.id.rv_picture);
        // All nine pictures in one pick, which the done button shows as nine of nine.
        pickPictures(grid, 0, 1, 9, 9);
        assertEquals(nine, grid(grid));
        // The item count equals the picture count, so there is no extra cell once nine pictures
        // are in.
        assertEquals(9, grid.getAdapter().getItemCount());
        viewLastPicture(grid);
    }

    @Test
    public void reportACommentAndAUserWithAPicture() throws Exception {
        // Written first so the user report's picker finds a picture.
        photo("evidence.png");
        DynamicDetailFragment detail = detailOf("13800000002", "chen123456", "周末去了西湖边，天气真好", 0);
        RecyclerView comments = detail.getView().findViewById(R.id.recyclerView);
        menu(detail, row(comments, commentOf(comments, "西湖秋天最美")).findViewById(R.id.iv_more), "举报");
        // Reports the comment without a picture; the report screen then closes back to the detail.
        report(opened(CreateReportFragment.class), false);

        // The user report with a picture goes to Index/report (it once ended as a new dynamic).
        tapRow(comments, commentOf(comments, "西湖秋天最美"), R.id.iv_avatar);
        PersonDetailFragment person = opened(PersonDetailFragment.class);
        idle(2500);
        // The person screen's more menu is in its title bar and is owned by the person fragment.
        menu(person, person.getView().findViewById(R.id.iv_right), "举报");
        report(opened(CreateReportFragment.class), true);
    }

    @Test
    public void postNeedsContentAndAsksBeforeLeavingTypedText() {
        feed("13800000002", "chen123456", "广场");
        click(dynamics.getView(), R.id.tv_right);
        View screen = opened(CreateDynamicFragment.class).getView();
        assertFalse(screen.findViewById(R.id.tv_right_btn).isEnabled());
        type(screen, R.id.ev_content, "还没写完");
        // Any typed text enables the post button.
        assertTrue(screen.findViewById(R.id.tv_right_btn).isEnabled());
        click(screen, R.id.iv_back);
        // Going back with text typed opens a confirmation dialog, and the create screen stays
        // shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(CreateDynamicFragment.class) != null);
    }
}
