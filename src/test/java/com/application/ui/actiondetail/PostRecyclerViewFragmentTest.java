package com.application.ui.actiondetail;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.beans.Post;
import com.application.ui.activity.ImageDetailPostActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.adapter.PostAdapter;
import com.sanofi.in.mobcast.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.application.ui.activity.MotherActivityTest.ASHA;
import static com.application.ui.activity.MotherActivityTest.openHome;
import static com.application.ui.activity.MotherActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostRecyclerViewFragmentTest extends ServerTest {

    private MotherActivity home;
    private RecyclerView posts;

    /** Home opened on the posts tab; nothing is stored yet, so the user asks for the posts. */
    @Before
    public void loadPosts() {
        home = openHome(ASHA, 1);
        View tab = home.attachedFragment.getView();
        posts = tab.findViewById(R.id.scroll);
        tab.findViewById(R.id.layoutEmptyRefreshBtn).performClick();
        waitFor(() -> posts.getVisibility() == View.VISIBLE && row(posts, "Great start to the month") != null);
    }

    /** The list shows what it read a second after storing: the clock moves on while waiting. */
    private static void waitFor(BooleanSupplier shown) {
        Host.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shown.getAsBoolean();
        });
    }

    /** Types a comment under the post and taps the comment icon; waits until the server has it and the row shows it. */
    private void comment(String title, long postId, int editText, int icon, String text) {
        View post = row(posts, title);
        ((TextView) post.findViewById(editText)).setText(text);
        post.findViewById(icon).performClick();
        waitFor(() -> server.store().comments(postId).get(0).text.equals(text));
        assertEquals("1", server.store().comments(postId).get(0).userId);
        waitFor(() -> row(posts, text) != null);
    }

    @Test
    public void commentsFromTheFeedReachTheServerAndShow() {
        // a text row hands the comment to home, which passes it to the tab
        comment("Great start to the month", 1, R.id.itemRecyclerMobcastTextCommentEv, R.id.itemRecyclerMobcastTextCommentIv, "Count me in for the next one");
        // an image row broadcasts it
        comment("Team meet photo", 2, R.id.itemRecyclerMobcastImageCommentEv, R.id.itemRecyclerMobcastImageCommentIv, "Lovely picture");
    }

    @Test
    public void tappingAnImagePostOpensIt() {
        row(posts, "Team meet photo").findViewById(R.id.itemRecyclerMobcastImageRootLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailPostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("Team meet photo", next.getStringExtra("mTitle"));
    }

    /** The list as built with the extra header row; a text post's title is its writer field. */
    @Test
    public void postsWithTheExtraHeaderRowAreListed() {
        Post post = new Post();
        post.setStartDate("text");
        post.setWriter("Two header rows");
        posts.setAdapter(new PostAdapter(home, new ArrayList<>(List.of(post)), LayoutInflater.from(home).inflate(R.layout.padding, posts, false), true));
        assertNotNull(row(posts, "Two header rows"));
    }
}
