/*
 * Drives the follow and fan screens reached from the me tab against the stub server. Each test
 * seeds the server's store with users, follow rows or questions, taps through the real activities
 * and fragments, and waits with Wait.until for the asynchronous list loads. It then checks both
 * the on-screen row counts and the store's following rows through the follows helper. The helpers
 * imported from MeListsTest open whichever activity the app started last and assert its class, so
 * every open must follow the tap that started that screen, in order.
 */
package com.garnovia.lawchat.melists;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.buisness.person.attention.AttentionActivity;
import com.garnovia.lawchat.buisness.person.attention.AttentionFriendFragment;
import com.garnovia.lawchat.buisness.person.attention.AttentionNewActivity;
import com.garnovia.lawchat.buisness.person.attention.AttentionQuestionFragment;
import com.garnovia.lawchat.buisness.person.attention.AttentionSearchFragment;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.net.request.RequestNear;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static com.garnovia.lawchat.melists.MeListsTest.fragment;
import static com.garnovia.lawchat.melists.MeListsTest.items;
import static com.garnovia.lawchat.melists.MeListsTest.meTab;
import static com.garnovia.lawchat.melists.MeListsTest.open;
import static com.garnovia.lawchat.melists.MeListsTest.row;
import static com.garnovia.lawchat.melists.MeListsTest.store;
import static com.garnovia.lawchat.melists.MeListsTest.tap;
import static com.garnovia.lawchat.melists.MeListsTest.text;
import static com.garnovia.lawchat.melists.MeListsTest.user;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follows and fans from the me tab (the helpers are MeListsTest's). The follows list asks
 * getmyfollowings.do for page ("cursor") 1 first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeListsFollowsTest {

    /**
     * Each test talks to the stub server this rule provides; the shared helpers reach its store
     * through StubServerRule.server().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Answers from the server's store, not the UI: true when any following row has username who
     * and following whom, so a follow counts as soon as the server has recorded it, whatever the
     * list shows.
     */
    private static boolean follows(String who, String whom) {
        return !store().find("following", f -> who.equals(f.get("username").getAsString())
                && whom.equals(f.get("following").getAsString())).isEmpty();
    }

    @Test
    public void followsListTheFollowedAndChangeOnFollowAndUnfollow() {
        // user returns the account name that later rows use as username; the account made with
        // login true is the one the app acts as.
        String followed = user("已关注的人", false);
        String stranger = user("推荐的人", false);
        String name = user("关注者", true);
        // One seeded follow, so the follows list must start with exactly one row.
        store().insert("following", row("username", name, "following", followed));
        // nanoTime keeps this question number apart from other question rows in the store.
        String no = "Wml" + System.nanoTime();
        store().insert("question", row("questionNo", no, "title", "合同违约怎么办", "fromtheme", "法律"));
        // The second question reuses the number with an x suffix and gets no follow row, so the
        // followed-questions list must filter it out and show one.
        store().insert("question", row("questionNo", no + "x", "title", "没关注的问题", "fromtheme", "法律"));
        store().insert("questionFollow", row("username", name, "questionNo", no));
        PersonFragment me = meTab();
        // The follow count on the me tab starts AttentionNewActivity, which open then builds from
        // that started intent.
        tap(me, R.id.person_attention_tv);
        AttentionNewActivity screen = open(AttentionNewActivity.class);
        View page = fragment(screen, AttentionFriendFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.person_attention_lv);
        ListView recommended = (ListView) page.findViewById(R.id.listview);
        // items counts the wrapped adapter only, so header or footer rows can't make the single
        // followed user look like more.
        Wait.until("the followed user", () -> items(list) == 1);
        // The recommendations are counted on the raw adapter, header rows included, since any row
        // at all means the load came back.
        Wait.until("the recommendations", () -> recommended.getAdapter().getCount() > 0);
        ListView questions = (ListView) fragment(screen, AttentionQuestionFragment.class).getView().findViewById(R.id.lv_attention_question);
        Wait.until("the followed question", () -> items(questions) == 1);

        // Scans every recommendation row for the stranger's nickname and clicks that row's follow
        // button; row stays -1 when no row matches, which the assertion below rejects.
        int row = -1;
        for (int i = 0; i < recommended.getAdapter().getCount(); i++) {
            View v = recommended.getAdapter().getView(i, null, recommended);
            if ("推荐的人".equals(text(v, R.id.attention_name_tv))) {
                v.findViewById(R.id.person_attention_type).performClick();
                row = i;
            }
        }
        assertTrue(row >= 0);
        // The server records the follow after the click's request returns, so this polls the
        // store.
        Wait.until("followed from the recommendations", () -> follows(name, stranger));

        // With items at 1, raw position 1 is the single followed user after a leading row; its
        // button opens a popup whose tvAddGroup entry confirms the unfollow.
        list.getAdapter().getView(1, null, list).findViewById(R.id.person_attention_type).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvAddGroup).performClick();
        Wait.until("the unfollowed user gone", () -> items(list) == 0);
        // Checked only once the list is empty, because the list drops the row after the server has
        // answered.
        assertTrue(!follows(name, followed));

        // a fan (its app follows), listed as a new fan and followed back from the fans list
        String fan = user("粉丝", false);
        // The fan's follow goes straight through the app's request layer rather than a screen; the
        // wait then needs the app's local database to hold a new-fan entry.
        RequestNear.getInstance().addAttention(fan, name);
        Wait.until("the new fan stored", () -> !new MessageDBManager().getFansHistory().isEmpty());
        tap(me, R.id.person_fans_tv);
        // The fans screen starts asynchronously after the tap, so this waits for a pending start
        // without taking it; open takes it next.
        Wait.until("the fans screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AttentionActivity fans = open(AttentionActivity.class);
        ListView fansList = (ListView) fans.findViewById(R.id.person_attention_lv);
        Wait.until("the fan", () -> items(fansList) == 1);
        // wo_fans_news opens the new-fans page inside a BaseFragmentActivity, which should list
        // the one fan stored above.
        fans.findViewById(R.id.wo_fans_news).performClick();
        ListView news = (ListView) open(BaseFragmentActivity.class).findViewById(R.id.new_fans_lv);
        Wait.until("the new fans page", () -> items(news) == 1);
        // Raw position 1 is again the single real row after a leading row; its button follows the
        // fan back.
        fansList.getAdapter().getView(1, null, fansList).findViewById(R.id.person_attention_type).performClick();
        Wait.until("followed back", () -> follows(name, fan));
    }

    @Test
    public void anotherUsersFollowsPageOnAndFollowOneOfThem() {
        String followed = user("我关注的", false);
        String other = user("别人", false);
        String first = null;
        // Makes the other user follow 21 users, one more than a page of 20, so the list needs a
        // second load; first keeps the earliest made, which the list shows at the top.
        for (int i = 0; i < 21; i++) {
            String u = user("别人关注的" + i, false);
            first = first == null ? u : first;
            store().insert("following", row("username", other, "following", u));
        }
        String name = user("看别人的关注", true);
        store().insert("following", row("username", name, "following", followed));
        // what the other user's home page hands over (HomePageInfoActivity.toActivity)
        Bundle b = new Bundle();
        // The extras copy that hand-over; attention holds the viewer's own follows, read through
        // the request layer as page 1 with 20 per page.
        b.putInt("type", 59);
        b.putString("username", other);
        b.putString("from", "FLAG_FROM_OTHER");
        b.putSerializable("attention", new ArrayList<>(RequestNear.getInstance().findAttentionListData(name, 1, 20).getData().getFollowerEntities()));
        // invode starts AttentionActivity from a throwaway set-up activity with 52 and the bundle;
        // open then builds the started screen.
        AttentionActivity.invode(Robolectric.buildActivity(Activity.class).setup().get(), 52, b);
        AttentionActivity page = open(AttentionActivity.class);
        ListView list = (ListView) page.findViewById(R.id.person_attention_lv);
        // 20 rows: the first page stops one short of the 21 follows.
        Wait.until("the first page", () -> items(list) == 20);
        // onLoad asks for the next page, which appends the 21st row.
        page.onLoad();
        Wait.until("the second page added", () -> items(list) == 21);

        // Raw position 1 is the earliest followed user; following it must add the store row and
        // also set that adapter item's ismutual to 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.person_attention_type).performClick();
        // A final copy of first for the lambda below.
        String target = first;
        Wait.until("followed from the list", () -> follows(name, target)
                && ((AttentionResult.Attentions) list.getAdapter().getItem(1)).getIsmutual() == 1);
    }

    @Test
    public void unfollowingTheLastFollowedUserOnTheSearchPageEmptiesIt() {
        String followed = user("唯一关注的", false);
        String name = user("搜索关注者", true);
        store().insert("following", row("username", name, "following", followed));
        // Opens the search page from a throwaway activity with an empty query, under which it
        // lists the user's one follow.
        AttentionSearchFragment.invoke(Robolectric.buildActivity(Activity.class).setup().get(), 1010, "");
        ListView list = (ListView) open(BaseFragmentActivity.class).findViewById(R.id.listView);
        Wait.until("the followed user", () -> items(list) == 1);
        // This list shows no leading row, so position 0 is the user; the popup's tvAddGroup
        // confirms as on the follows list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.person_attention_type).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvAddGroup).performClick();
        // Both the store and the list must lose the user before the wait ends.
        Wait.until("the unfollowed user gone", () -> !follows(name, followed) && items(list) == 0);
    }

    @Test
    public void theSearchPageFindsAFollowedUserPastTheFirstPage() {
        String name = user("关注很多人", true);
        // Sixteen follows, more than the search page's first page holds, so all 16 appear only if
        // it keeps loading.
        for (int i = 0; i < 16; i++) {
            store().insert("following", row("username", name, "following", user("followed" + i, false)));
        }
        AttentionSearchFragment.invoke(Robolectric.buildActivity(Activity.class).setup().get(), 1010, "");
        BaseFragmentActivity page = open(BaseFragmentActivity.class);
        ListView list = (ListView) page.findViewById(R.id.listView);
        Wait.until("all sixteen followed users", () -> items(list) == 16);
        ((EditText) page.findViewById(R.id.edi_search)).setText("followed15");
        // Typing filters the list to the one match, followed15, the last of the 16 made.
        Wait.until("the sixteenth found", () -> items(list) == 1);
    }
}
