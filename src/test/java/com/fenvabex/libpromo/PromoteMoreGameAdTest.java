/*
 * Drives the more-games promotion end to end under Robolectric. Each test opens the page the way
 * its caller does and checks the row kinds the adapter builds from PromoServer's games. It then
 * clicks rows and videos and reads back the signed events that reach TrackingServer. setUp clears
 * both servers, and event() takes the newest matching event, so events from earlier steps or tests
 * can't satisfy a later assertion. A qualifier sets the orientation, which decides between the
 * grid and the one-column list, and the last test exercises the floating more-games button.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.fenvabex.libconfig.Game;
import com.fenvabex.libpromo.ui.PromoteMoreGameActivity;
import com.fenvabex.libpromo.ui.widget.PromoteMoreGameButton;
import com.fenvabex.stubs.PromoServer;
import com.fenvabex.stubs.TrackingServer;
import com.fenvabex.stubs.TrackingServer.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class PromoteMoreGameAdTest {

    private PromoServer promo;
    private TrackingServer tracking;
    private Application app;

    @Before
    public void setUp() {
        // Both servers are shared through get(), so they are cleared before each test; otherwise
        // events left by an earlier test could satisfy event().
        promo = PromoServer.get();
        promo.clear();
        tracking = TrackingServer.get();
        tracking.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** The latest more-games event of this action and row kind (null: the page), once it has arrived. */
    private Event event(String actionType, String adShowType) throws InterruptedException {
        // A one-slot array lets the lambda given to Game.await store the match it found, because a
        // lambda can only capture effectively final locals.
        Event[] found = new Event[1];
        // Only moregame_new events with the given actionType and adShowType match. Objects.equals
        // lets a null adShowType match events that lack the field, which is how page-level events
        // are picked. reduce((a, b) -> b) keeps the last match, so a second click replaces the
        // first.
        Game.await(() -> (found[0] = tracking.events().stream().filter(e -> actionType.equals(e.get("actionType"))
                && "moregame_new".equals(e.get("adSource")) && Objects.equals(adShowType, e.get("adShowType")))
                .reduce((a, b) -> b).orElse(null)) != null);
        // Every event read through this helper must also have passed the server's signature check.
        assertTrue(found[0].signOk);
        return found[0];
    }

    /** Opens the page as the attach dialog does; returns its list once the server's games are in. */
    private RecyclerView openMoreGames(List<Integer> rowTypes) throws InterruptedException {
        // show() only starts the activity. Robolectric records the Intent instead of launching it,
        // so the test fetches that Intent and builds the activity from it.
        PromoteMoreGameAd.getInstance().show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        PromoteMoreGameActivity screen = Robolectric.buildActivity(PromoteMoreGameActivity.class, intent).setup().get();
        // The page-in event is awaited before the list is read, so each test using this helper
        // also checks the tracking sent on opening.
        event("pageIn", null);
        RecyclerView rows = screen.findViewById(R.id.recycler);
        // The adapter is set only once the games are in, so the list has no adapter before then.
        Game.await(() -> rows.getAdapter() != null);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            types.add(rows.getAdapter().getItemViewType(i));
        }
        // 0 banner, 1 normal, 2 video row, 3 large images
        assertEquals(rowTypes, types);
        // Idling the main looper lets the RecyclerView lay out and bind its rows, so row() can
        // find their view holders.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /**
     * Only laid-out positions have a view holder; for any other position
     * findViewHolderForAdapterPosition gives null and reading itemView throws.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridOpensAGameClearsItsNewMarkAndTracksThePage() throws Exception {
        // In landscape the rows are a banner, three normal games, one video row and a large-image
        // row. The grid gives a normal game one span and the video row three.
        RecyclerView rows = openMoreGames(Arrays.asList(0, 1, 1, 1, 2, 3));
        GridLayoutManager grid = (GridLayoutManager) rows.getLayoutManager();
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(4));
        // A landscape video row holds two videos, and its second frame shows the game titled
        // Puzzle.
        TextView second = row(rows, 4).findViewById(R.id.video_frame2).findViewById(R.id.tv_title);
        assertEquals("Puzzle", second.getText().toString());
        assertEquals("0", event("show", "banner").get("adLocation"));
        // 第一个视频自动播放
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("racing_vid_1", event("videoPlay", "video").get("videoName"));
        // the video plays to its end
        Jzvd.CURRENT_JZVD.onCompletion();
        assertEquals("racing_vid_1", event("playOver", "video").get("videoName"));

        View chess = row(rows, 1);
        assertEquals(View.VISIBLE, chess.findViewById(R.id.im_new).getVisibility());
        // Clicking a normal game opens the store's details page for its package and hides its new
        // mark, and the click is tracked as a list event.
        chess.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertEquals(Uri.parse("market://details?id=com.fenvabex.chess"), store.getData());
        assertEquals(View.GONE, chess.findViewById(R.id.im_new).getVisibility());
        assertEquals("1_0", event("click", "list").get("adLocation"));

        // The RecyclerView's context is the activity, so pressing back there finishes the page,
        // which must send pageOut.
        Activity screen = (Activity) rows.getContext();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        event("pageOut", null);
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitListShowsOneVideoARow() throws Exception {
        // In portrait there are seven rows instead of six, because each video takes its own row of
        // type 2 and the list uses no grid.
        RecyclerView rows = openMoreGames(Arrays.asList(0, 1, 1, 1, 2, 2, 3));
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);
        View racing = row(rows, 4);
        assertEquals("Racing", ((TextView) racing.findViewById(R.id.tv_title)).getText().toString());
        // The get button on a video row opens the game's web link and hides its new mark, and the
        // click is tracked with the video's name.
        racing.findViewById(R.id.tv_get).performClick();
        assertEquals(Uri.parse("https://racing.promo.example/"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(View.GONE, racing.findViewById(R.id.im_new).getVisibility());
        assertEquals("racing_vid_1", event("click", "video").get("videoName"));
    }

    @Test
    public void moreGameButtonChangesItsIconEveryFiveSecondsUntilHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteMoreGameButton button = new PromoteMoreGameButton(activity);
        activity.setContentView(button, new ViewGroup.LayoutParams(100, 100));
        // The button gets two image URLs, but only the first is fetched at first, as the checks on
        // promo.files() below confirm.
        button.setData(Arrays.asList(promo.fileUrl("promo_icon.png"), promo.fileUrl("promo_pic.png")));
        button.show();
        assertEquals(View.VISIBLE, button.getVisibility());
        Game.await(() -> promo.files().contains("promo_icon.png"));
        assertFalse(promo.files().contains("promo_pic.png"));

        // 换成更短的列表
        button.setData(Arrays.asList(promo.fileUrl("promo_pic.png")));
        // After five seconds of main-looper time the button moves to its next icon, which must
        // come from the new one-item list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Game.await(() -> promo.files().contains("promo_pic.png"));
        button.hide();
        assertEquals(View.GONE, button.getVisibility());
        // 还没有图标就显示
        new PromoteMoreGameButton(activity).show();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
