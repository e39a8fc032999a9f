/*
 * Robolectric tests of the image and video post screens and their comment lists. They cover
 * sending a comment, which must show in the list and counter, in the stored post row and on the
 * server. They also cover commenter picture taps and loading comments a page at a time. Shown
 * comment counts come from the list's adapter, not from laid-out children, except where rows are
 * clicked.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.application.Host;
import com.application.utils.AppUtils;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens of image and video posts, with their comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailScreensTest extends DetailScreens {

    private static int shownComments(Activity activity, int list) {
        RecyclerView.Adapter<?> comments = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // Before the first load the list has no adapter, which counts as zero comments.
        return comments == null ? 0 : comments.getItemCount();
    }

    /** Types a comment and sends it; it is shown, counted, stored and on the server. */
    private void comment(Activity activity, int input, int send, int list, int count, long postId) {
        // The server's count is taken before sending. Three existing comments, for example, mean
        // waiting for 4 shown rows, a counter reading "4" and a stored comment_count of "4". The
        // new comment is expected first in the store's list.
        int before = server.store().comments(postId).size();
        ((TextView) activity.findViewById(input)).setText("Well said");
        activity.findViewById(send).performClick();
        Host.runUntil(() -> shownComments(activity, list) == before + 1);
        assertEquals("Well said", server.store().comments(postId).get(0).text);
        assertEquals(String.valueOf(before + 1), text(activity, count));
        assertEquals(String.valueOf(before + 1), stored("post", String.valueOf(postId), "comment_count"));
    }

    @Test
    public void imagePostShowsItsImageAndCommentsAndTakesANewOne() {
        storePosts(FIRST_USER);
        ImageDetailPostActivity activity = open(ImageDetailPostActivity.class, "post", "2");
        checkReadAndLike(activity, "post", "2", R.id.fragmentImageDetailLikeTv);
        // Wait until the image page is in the pager before checking comments.
        Host.runUntil(() -> ((android.support.v4.view.ViewPager) activity.findViewById(R.id.fragmentImageDetailViewPager)).getChildCount() == 1);
        // All of the post's existing comments must be shown before a new one is added, so the
        // count after sending is one more.
        Host.runUntil(() -> shownComments(activity, R.id.fragmentImageDetailPostCommentRecyclerView) == server.store().comments(2).size());
        comment(activity, R.id.fragmentImageDetailPostCommentEv, R.id.fragmentImageDetailpostCommentIv,
                R.id.fragmentImageDetailPostCommentRecyclerView, R.id.fragmentImageDetailCommentTv, 2);
    }

    @Test
    public void videoPostIsDownloadedTakesACommentAndOpensFullScreen() {
        storePosts(FIRST_USER);
        VideoDetailPostActivity activity = open(VideoDetailPostActivity.class, "post", "3");
        checkReadAndLike(activity, "post", "3", R.id.fragmentVideoDetailLikeTv);
        comment(activity, R.id.fragmentVideoDetailPostCommentEv, R.id.fragmentVideoDetailpostCommentIv,
                R.id.fragmentVideoDetailPostCommentRecyclerView, R.id.fragmentVideoDetailCommentTv, 3);
        // The path where the video post's file is saved; the test waits until its length equals
        // the store's file size, meaning the download is done, before going full screen.
        String video = AppUtils.getFilePath(AppUtils.getTypeCode("video"), false, "video.mp4");
        Host.runUntil(() -> new java.io.File(video).length() == server.store().fileSize("video.mp4"));
        Intent full = tap(activity, R.id.fragmentVideoDetailMediaControllerFullScreenIv);
        assertEquals(VideoFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(video, full.getStringExtra("path"));
    }

    @Test
    public void videoPostIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() {
        storePosts(THIRD_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(VideoDetailPostActivity.class, "post", "3"));
    }

    @Test
    public void tappingACommentersPictureOpensThatPictureOnBothPostScreens() {
        storePosts(SECOND_USER);
        // Only user "4" gets a profile image, so rows by any other commenter expect the default
        // avatar.png link.
        server.store().userById("4").profileImage = "thumb.png";
        // User 1 comments on post 3, and user "4" comments on both posts, so each list has at
        // least two rows.
        server.store().addComment(server.store().userById("1"), 3, "First to see it");
        for (long post = 2; post <= 3; post++) {
            server.store().addComment(server.store().userById("4"), post, "Great work");
        }
        Activity[] screens = {open(ImageDetailPostActivity.class, "post", "2"), open(VideoDetailPostActivity.class, "post", "3")};
        RecyclerView[] lists = {screens[0].findViewById(R.id.fragmentImageDetailPostCommentRecyclerView),
                screens[1].findViewById(R.id.fragmentVideoDetailPostCommentRecyclerView)};
        for (int i = 0; i < 2; i++) {
            RecyclerView list = lists[i];
            // Wait for at least two laid-out rows before clicking each one's picture.
            Host.runUntil(() -> list.getChildCount() >= 2);
            for (int row = 0; row < list.getChildCount(); row++) {
                list.getChildAt(row).findViewById(R.id.itemRecyclerPostCommentUserIv).performClick();
                // The row showing user "4"'s name must open thumb.png; any other row must open
                // avatar.png, each as a one-element "object" array.
                String picture = shows(list.getChildAt(row), "Daniel Brooks") ? "thumb.png" : "avatar.png";
                assertArrayEquals(new String[]{server.store().fileLink(picture)},
                        shadowOf(screens[i]).getNextStartedActivity().getStringArrayExtra("object"));
            }
        }
    }

    @Test
    public void commentsComeTenAtATimeAndTheHeaderLoadsEarlierOnes() {
        storePosts(SECOND_USER);
        // Ten more comments on post 2 take it past one page, so the first load shows exactly 10,
        // and clicking the header must bring in the rest up to the store's count.
        for (int i = 0; i < 10; i++) {
            server.store().addComment(server.store().userById("3"), 2, "Congratulations " + i);
        }
        ImageDetailPostActivity activity = open(ImageDetailPostActivity.class, "post", "2");
        Host.runUntil(() -> shownComments(activity, R.id.fragmentImageDetailPostCommentRecyclerView) == 10);
        activity.findViewById(R.id.itemRecyclerPostHeaderLayout).performClick();
        Host.runUntil(() -> shownComments(activity, R.id.fragmentImageDetailPostCommentRecyclerView) == server.store().comments(2).size());
    }
}
