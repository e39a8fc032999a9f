/*
 * Robolectric tests of the image, video and audio detail screens. Each test opens an activity on a
 * stored feed item and checks what the screen does once the item's file has arrived. The inherited
 * helpers do the shared steps: storing a user's feed, opening a screen by category and id,
 * awaiting the download, checking read and like, and reading the reported actions. The audio tests
 * register a fake length or an open failure with ShadowMediaPlayer under the stored file's path
 * before the screen opens. They then advance the main looper's clock to stand in for playback
 * time.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.application.Host;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens of image, video and audio items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaDetailScreensTest extends DetailScreens {

    @Test
    public void imageIsDownloadedIntoThePagerAndOpensFullScreen() throws Exception {
        storeFeed(FIRST_USER);
        // The image item has id "2"; the file that awaitDownload returns gives the path the
        // full-screen intent must carry.
        ImageDetailActivity activity = open(ImageDetailActivity.class, Host.FEED, "2");
        File image = awaitDownload("2", "image.png");
        checkReadAndLike(activity, Host.FEED, "2", R.id.fragmentImageDetailLikeTv);
        ViewPager pager = activity.findViewById(R.id.fragmentImageDetailViewPager);
        // The pager gets its page only after the download, so wait for one child before clicking
        // the image inside it.
        Host.runUntil(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).findViewById(R.id.fragmentImageView).performClick();
        // Clicking the image starts the full-screen screen. Its intent is read from the shadow and
        // used to build that activity, whose pager must have one page for the one image path.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{image.getPath()}, full.getStringArrayExtra("object"));
        ImageFullScreenActivity gallery = Robolectric.buildActivity(ImageFullScreenActivity.class, full).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.activityImageFullScreenViewPager)).getAdapter().getCount());
    }

    @Test
    public void videoIsDownloadedPlayedAndGoesOnFullScreenWhereItWas() throws Exception {
        storeFeed(FIRST_USER);
        VideoDetailActivity activity = open(VideoDetailActivity.class, Host.FEED, "3");
        File video = awaitDownload("3", "video.mp4");
        checkReadAndLike(activity, Host.FEED, "3", R.id.fragmentVideoDetailLikeTv);
        VideoView player = activity.findViewById(R.id.fragmentVideoDetailVideoView);
        activity.findViewById(R.id.fragmentVideoDetailVideoPlayIv).performClick();
        assertTrue(player.isPlaying());
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        // Seeking to 4000 ms sets the position the full-screen intent must carry as "time", so
        // playback goes on from where it was.
        player.seekTo(4000);
        Intent full = tap(activity, R.id.fragmentVideoDetailMediaControllerFullScreenIv);
        assertEquals(VideoFullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(video.getPath(), full.getStringExtra("path"));
        assertEquals(4000, full.getIntExtra("time", 0));
        // Reports reach the server asynchronously, so wait until item "3" shows read, like and
        // play in that order.
        Host.runUntil(() -> reported(Host.FEED, "3").equals("read like play"));
    }

    @Test
    public void videoIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(SECOND_USER);
        // The inherited helper counts downloads when storage is granted mid-download; one means
        // the grant did not start a second download.
        assertEquals(1, downloadsWhenStorageIsGranted(VideoDetailActivity.class, Host.FEED, "3"));
    }

    @Test
    public void imageIsDownloadedOnceWhenStorageIsGrantedDuringTheDownload() throws Exception {
        storeFeed(SECOND_USER);
        assertEquals(1, downloadsWhenStorageIsGranted(ImageDetailActivity.class, Host.FEED, "2"));
    }

    @Test
    public void audioIsDownloadedPlayedAndPausedWhereTheUserLeftIt() throws Exception {
        storeFeed(FIRST_USER);
        // MediaInfo(60000, 0) gives the shadow player a 60000 ms length and no preparation delay
        // for the stored audio file's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(storedFile("4", "audio.wav").getPath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioDetailActivity activity = open(AudioDetailActivity.class, Host.FEED, "4");
        awaitDownload("4", "audio.wav");
        checkReadAndLike(activity, Host.FEED, "4", R.id.fragmentAudioDetailLikeTv);
        ImageView play = activity.findViewById(R.id.fragmentAudioDetailImageView);
        play.performClick();
        // The first tap switches the image to the pause drawable, which shows that playback
        // started.
        assertEquals(R.drawable.ic_pause_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Idling the main looper for 3 s moves the shadow player on 3000 ms, so the position saved
        // at the pausing tap is at least 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        play.performClick();
        assertTrue(ApplicationLoader.getSession().getAudioPosition() >= 3000);
        // Both taps on the play image appear in the report as play, after read and like.
        Host.runUntil(() -> reported(Host.FEED, "4").equals("read like play play"));
    }

    @Test
    public void anAudioFileThatCannotBeOpenedIsReportedAsAPlaybackError() throws Exception {
        storeFeed(FIRST_USER);
        // addException makes the shadow player throw IOException when it opens this data source,
        // so the screen must show an AlertDialog with the video error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(storedFile("4", "audio.wav").getPath())),
                new IOException("unreadable"));
        open(AudioDetailActivity.class, Host.FEED, "4");
        awaitDownload("4", "audio.wav");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.videoview_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The audio item's screen once its file is downloaded and ready, a minute long. */
    private ActivityController<AudioDetailActivity> openAudio(String login) throws Exception {
        storeFeed(login);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(storedFile("4", "audio.wav").getPath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Built through an ActivityController rather than open(), so callers can pause and resume
        // the same screen.
        ActivityController<AudioDetailActivity> screen = Robolectric.buildActivity(AudioDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AudioDetailActivity.class).putExtra("category", Host.FEED).putExtra("id", "4")).setup();
        // The screen counts as ready when the play image becomes enabled, so callers can tap it at
        // once.
        Host.runUntil(screen.get().findViewById(R.id.fragmentAudioDetailImageView)::isEnabled);
        return screen;
    }

    @Test
    public void audioPlaysToItsEndAndStaysStopped() throws Exception {
        ActivityController<AudioDetailActivity> screen = openAudio(SECOND_USER);
        ImageView play = screen.get().findViewById(R.id.fragmentAudioDetailImageView);
        play.performClick();
        // 61 s is past the 60000 ms length, so playback completes: the icon returns to play and
        // the session's audio position resets to -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(R.drawable.ic_play_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(-1, ApplicationLoader.getSession().getAudioPosition());
        // Pausing and resuming after completion must not restart playback. The like tapped
        // afterwards must be reported after the two plays.
        screen.pause().resume();
        screen.get().findViewById(R.id.fragmentAudioDetailLikeTv).performClick();
        Host.runUntil(() -> reported(Host.FEED, "4").equals("read play play like"));
    }

    @Test
    public void audioLeftWhilePlayingPausesOnTheFirstTapBack() throws Exception {
        ActivityController<AudioDetailActivity> screen = openAudio(THIRD_USER);
        ImageView play = screen.get().findViewById(R.id.fragmentAudioDetailImageView);
        play.performClick();
        // Leaving and coming back while audio plays; idling runs the pending main-thread work, and
        // the next tap must then pause, so the play icon shows.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertEquals(R.drawable.ic_play_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
