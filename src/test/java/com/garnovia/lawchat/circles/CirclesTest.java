/*
 * Robolectric tests drive the discover circle screens through their own views (clicks, typed text,
 * list rows, started intents and delivered activity results) against a stub server held by a JUnit
 * rule, then check both the server's stored rows and what the screens show. Each test first seeds
 * users, rows or posts through the server. It then opens a screen either from the discover tab or
 * by building the activity with the intent its opening code would send. Because the screens load
 * asynchronously, the tests poll with Wait.until rather than asserting at once. The server's store
 * is the one shared state, read and changed through store(), row and rowsOf, and some tests remove
 * rows before seeding so that counts hold on a repeated run.
 */
package com.garnovia.lawchat.circles;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.discover.DiscoverUnLoginNewFragment;
import com.garnovia.lawchat.buisness.discover.LightningChatListActivity;
import com.garnovia.lawchat.buisness.discover.NewMediaVideoFragment;
import com.garnovia.lawchat.buisness.discover.NewMediaVideoListFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.buisness.discover.circle.AllQuestionActivity;
import com.garnovia.lawchat.buisness.discover.circle.AskQuestionsActivity;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.circle.NewQuestionFragment;
import com.garnovia.lawchat.buisness.discover.circle.QuestionCommentDetailsActivity;
import com.garnovia.lawchat.buisness.discover.circle.QuestionDetailsActivity;
import com.garnovia.lawchat.buisness.discover.circle.IndustryChoiceFragment;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.buisness.discover.circle.IndustryCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.IndustryClassifyDynamicActivity;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.LifeThemeFragment;
import com.garnovia.lawchat.buisness.discover.circle.MoreLifeCirlceActivity;
import com.garnovia.lawchat.buisness.discover.circle.NoRegisterIndustryFragment;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.buisness.discover.friends.FriendDynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.FriendDynamicFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.URL;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garnovia.lawchat.circles.CirclesScreens.*;

/**
 * Discover circles: industry and life circles, a circle's detail, the friends feed, questions,
 * lightning chat and videos, from the discover tab or the screen that opens them, against
 * stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void discoverTabSwitchesCircleTabsLoggedOutAndIn() {
        // No user is set up yet in this test, so the logged-in header is expected to be gone and
        // the no_login_layout container is expected to hold NoRegisterIndustryFragment, whose tabs
        // switchTabs then exercises.
        DiscoverFragment out = discoverTab();
        assertEquals(View.GONE, out.getView().findViewById(R.id.login_layout).getVisibility());
        Fragment unlogin = out.getChildFragmentManager().findFragmentById(R.id.no_login_layout);
        assertTrue(unlogin instanceof NoRegisterIndustryFragment);
        switchTabs(unlogin.getView());

        // After logging a user in, a second DiscoverFragment is built rather than reusing out, and
        // the same header must now be visible.
        user("发现者", true);
        DiscoverFragment in = discoverTab();
        assertEquals(View.VISIBLE, in.getView().findViewById(R.id.login_layout).getVisibility());
        switchTabs(in.getView());
    }

    @Test
    public void aCommentSentAfterAReplyIsNotAReply() throws Exception {
        String friend = user("好友戊", false);
        String me = user("本人己", true);
        friends(me, friend);
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"求回复\"");
        String topicNo = rowsOf("topic", "content", "求回复").get(0).get("topicNo").getAsString();
        // The friend's comment is stored directly with commentNo C900 and an empty
        // parentCommentNo, making it a top-level comment that a reply can point at.
        row("comment", "topicNo", topicNo, "childusername", friend, "content", "好友的评论", "parentCommentNo", "", "commentNo", "C900");
        DiscoverFragment tab = discoverTab();
        FriendDynamicFragment feed = fragment(tab.getChildFragmentManager(), FriendDynamicFragment.class);
        // shown() returns the feed item displayed with the given text; the wait also requires its
        // comment list to hold exactly the one seeded comment before the detail screen is opened
        // with it.
        Wait.until("my post and its comment", () -> contents(feed.mListView).contains("求回复")
                && shown(feed.mListView, "求回复").getCommentlist() != null
                && shown(feed.mListView, "求回复").getCommentlist().size() == 1);
        FriendDynamicInfoActivity.invode(tab.getActivity(), 69, shown(feed.mListView, "求回复"), 0, 0);
        FriendDynamicInfoActivity info = opened(tab.getActivity(), FriendDynamicInfoActivity.class);
        ((ListView) info.findViewById(R.id.friend_dyanmic_info_lv)).performItemClick(null, 1, 0);
        // Clicking list position 1 just above picks the friend's comment as the reply target, so
        // the first send must be stored with parentCommentNo C900, as the first wait checks.
        EditText box = (EditText) info.findViewById(R.id.friend_et_Sendmessage);
        box.setText("回复好友");
        info.findViewById(R.id.friend_bottom_send_message_btn).performClick();
        Wait.until("the reply stored", () -> rowsOf("comment", "parentCommentNo", "C900").size() == 1);
        // The second send picks no target again, and the assertion below requires its
        // parentCommentNo to be "", so the reply target must be cleared once the reply is sent.
        box.setText("新的评论");
        info.findViewById(R.id.friend_bottom_send_message_btn).performClick();
        Wait.until("the comment stored", () -> rowsOf("comment", "content", "新的评论").size() == 1);
        assertEquals("", rowsOf("comment", "content", "新的评论").get(0).get("parentCommentNo").getAsString());
    }

    @Test
    public void aForwardedPostsCardOpensTheOriginalPost() throws Exception {
        String me = user("转发者", true);
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"原帖\"");
        String no = rowsOf("topic", "content", "原帖").get(0).get("topicNo").getAsString();
        // The second post carries the first post's topicNo as sourceTopicNo, which makes it a
        // forward of that post.
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"转一下\",\"sourceTopicNo\":\"" + no + "\"");
        DiscoverFragment tab = discoverTab();
        FriendDynamicFragment feed = fragment(tab.getChildFragmentManager(), FriendDynamicFragment.class);
        Wait.until("the forward", () -> contents(feed.mListView).contains("转一下"));
        FriendDynamicInfoActivity.invode(tab.getActivity(), 69, shown(feed.mListView, "转一下"), 0, 0);
        FriendDynamicInfoActivity info = opened(tab.getActivity(), FriendDynamicInfoActivity.class);
        // The share card is on the forward's screen, yet the started activity's fragment_args url
        // must be the share URL of the original topicNo, no, not of the forward.
        info.findViewById(R.id.friend_dynamic_share_layout).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(URL.getShareUrl(no), web.getBundleExtra("fragment_args").getString("url"));
    }

    @Test
    public void industryCirclesJoinFollowWithinTheVipCapAndBrowseOne() throws Exception {
        // the server's first industry (stubs/server/data): 法律, with 律师 0101, 法官 0102 and 法务 0103
        String me = user("律师甲", true);
        // Seeds a first-level industry 95 with no second-level rows, keeping the row object so
        // that it can be removed by identity further down.
        JsonObject bare = row("jobstree", "code", "95", "themename", "空行业", "pcode", "");
        DiscoverFragment tab = discoverTab();
        // industry_rb switches the tab to industry circles; the chooser appears as a child
        // fragment in layout_attention only after its data loads, hence the wait.
        tab.getView().findViewById(R.id.industry_rb).performClick();
        IndustryCircleFragment industries = fragment(tab.getChildFragmentManager(), IndustryCircleFragment.class);
        Wait.until("the industry chooser", () -> child(industries, R.id.layout_attention) instanceof IndustryChoiceFragment);
        IndustryChoiceFragment chooser = child(industries, R.id.layout_attention);
        ListView jobs = (ListView) chooser.getView().findViewById(R.id.classify_right_layout).findViewById(R.id.industry_child_lv);
        // Three rows are expected for the first first-level industry, matching its three jobs
        // 0101, 0102 and 0103.
        Wait.until("the second level industries", () -> rows(jobs).getCount() == 3);
        // a first level industry with no second level shows none of the one picked before
        ListView firsts = (ListView) chooser.getView().findViewById(R.id.industry_choice_lv);
        // The last first-level row is clicked, which the test expects to be the seeded 95; the
        // child list must then drop to zero rather than keep the three rows from the earlier pick.
        firsts.performItemClick(null, rows(firsts).getCount() - 1, 0);
        Wait.until("no second level industries", () -> rows(jobs).getCount() == 0);
        // Removal by reference (r == bare) deletes exactly the seeded row, so later loads no
        // longer offer it.
        store().remove("jobstree", r -> r == bare);
        firsts.performItemClick(null, 0, 0);
        Wait.until("the second level industries again", () -> rows(jobs).getCount() == 3);
        chooser.getView().findViewById(R.id.industry_choice_tv).performClick();
        // Adding the first job row picks 0101 (律师) as the user's own industry; the header button
        // then reads 保存 and saves it.
        rowView(jobs, 0).findViewById(R.id.industry_add).performClick();
        TextView save = (TextView) tab.getView().findViewById(R.id.circle_report_tv);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        // Both the server's user row (code 0101) and the app's cached user info (律师) must reflect
        // the save.
        Wait.until("my industry saved", () -> "0101".equals(store().user(me).get("code").getAsString()));
        assertEquals("律师", BaseApplication.getUserInfo().getMyindustry());

        // following more industries: a user without VIP may follow one
        IndustryChoiceFragment.invokeAdd(tab.getActivity());
        // invokeAdd opens a BaseFragmentActivity that hosts a second IndustryChoiceFragment, used
        // for following industries.
        android.support.v4.app.FragmentActivity add = opened(tab.getActivity(), com.garnovia.lawchat.BaseFragmentActivity.class);
        IndustryChoiceFragment follow = fragment(add, IndustryChoiceFragment.class);
        ListView list = (ListView) follow.getView().findViewById(R.id.industry_child_lv);
        Wait.until("the industries to follow", () -> rows(list).getCount() == 3);
        follow.getView().findViewById(R.id.industry_choice_tv).performClick();
        // Row 1 (0102) is followed first and row 0 second; the second follow goes over a non-VIP
        // user's limit of one, so a dialog appears and only 0102 is saved.
        rowView(list, 1).findViewById(R.id.industry_attention).performClick();
        rowView(list, 0).findViewById(R.id.industry_attention).performClick();
        assertNotNull("the VIP cap shows its dialog", ShadowDialog.getLatestDialog());
        // The header button saves the follow and finishes the host; the two assertions after it
        // check that exactly one jobstreeMember row exists for the user, with code 0102.
        add.findViewById(R.id.choice_industry_header_btn).performClick();
        Wait.until("the follow saved", add::isFinishing);
        assertEquals(1, store().find("jobstreeMember", m -> me.equals(m.get("username").getAsString())).size());
        assertEquals("0102", store().find("jobstreeMember", m -> me.equals(m.get("username").getAsString())).get(0).get("code").getAsString());

        // one industry's feed
        String judge = user("法官乙", false);
        // The other user posts into 0102, the industry followed above, so that industry's feed has
        // a post to show.
        post("/topic/createIndustryTopic.do", judge, "\"content\":\"今日开庭\",\"code\":\"0102\"");
        // The Industry is built by hand, so the feed screen gets only a code and a name; the name
        // must come back as the screen's title.
        IndustryResult.Industry industry = new IndustryResult.Industry();
        industry.setCode("0102");
        industry.setName("法官");
        IndustryClassifyDynamicActivity.invode(tab.getActivity(), industry);
        IndustryClassifyDynamicActivity feed = opened(tab.getActivity(), IndustryClassifyDynamicActivity.class);
        assertEquals("法官", ((TextView) feed.findViewById(R.id.industry_classify_name)).getText().toString());
        // 0102 is not the user's own industry, so the report button is hidden; for 0101, saved as
        // the user's own industry above, it must be visible.
        assertEquals(View.GONE, feed.findViewById(R.id.industry_classify_dynamic_report).getVisibility());
        NearFragment posts = fragment(feed, NearFragment.class);
        Wait.until("the industry's post", () -> contents(posts).contains("今日开庭"));
        // one's own industry offers to post in it
        industry.setCode("0101");
        IndustryClassifyDynamicActivity.invode(tab.getActivity(), industry);
        IndustryClassifyDynamicActivity own = opened(tab.getActivity(), IndustryClassifyDynamicActivity.class);
        assertEquals(View.VISIBLE, own.findViewById(R.id.industry_classify_dynamic_report).getVisibility());
    }

    @Test
    public void friendsFeedShowsAFriendsPostAndOnesOwnIsLikedCommentedAndDeleted() throws Exception {
        String friend = user("好友丙", false);
        post("/createTopic/createRosterTopic.do", friend, "\"content\":\"好友的动态\"");
        // The stranger is never made a friend, so the stranger's post must stay out of the feed
        // (the assertFalse below).
        post("/createTopic/createRosterTopic.do", user("路人", false), "\"content\":\"路人的动态\"");
        String me = user("本人丁", true);
        // The friendship is set up before the feed is opened, so the friend's post is there on the
        // first load.
        friends(me, friend);
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"我的动态\"");
        DiscoverFragment tab = discoverTab();
        FriendDynamicFragment feed = fragment(tab.getChildFragmentManager(), FriendDynamicFragment.class);
        Wait.until("the friend's post", () -> contents(feed.mListView).contains("好友的动态"));
        assertFalse(contents(feed.mListView).contains("路人的动态"));

        FriendDynamicInfoActivity.invode(tab.getActivity(), 69, shown(feed.mListView, "我的动态"), 0, 0);
        FriendDynamicInfoActivity info = opened(tab.getActivity(), FriendDynamicInfoActivity.class);
        // The like button sits in a popup window that this click opens, so it is reached through
        // Robolectric's latest popup rather than through the activity's views.
        info.findViewById(R.id.comment_parse_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.praise_iv_f).performClick();
        // One clicklike row for this user proves the like was stored once.
        Wait.until("the like stored", () -> rowsOf("clicklike", "username", me).size() == 1);
        ((EditText) info.findViewById(R.id.friend_et_Sendmessage)).setText("自己评论");
        info.findViewById(R.id.friend_bottom_send_message_btn).performClick();
        Wait.until("the comment stored", () -> rowsOf("comment", "content", "自己评论").size() == 1);
        // Deleting needs the confirm dialog's positiveButton; the two checks after it show that
        // only the user's own post is removed and the friend's post stays.
        info.findViewById(R.id.delete_tv_f).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the post deleted", () -> rowsOf("topic", "content", "我的动态").isEmpty());
        assertEquals(1, rowsOf("topic", "content", "好友的动态").size());
    }

    @Test
    public void lifeCirclesByCategoryAndSearchJoinShowTheirFeedAndQuit() throws Exception {
        // in the server's first life category (stubs/server/data): 运动, id 1
        String maker = user("圈主", false);
        // lifeCircle returns the stored circle row; run is kept for its themeNo (to post into it)
        // and its roomName (to check membership).
        JsonObject run = lifeCircle("跑步圈", maker, "1");
        lifeCircle("篮球圈", maker, "1");
        post("/topic/createThemeTopic.do", maker, "\"content\":\"周末约跑\",\"themeNo\":\"" + run.get("themeNo").getAsString() + "\"");
        String me = user("跑友", true);
        DiscoverFragment tab = discoverTab();
        // attent_rb switches to life circles, whose chooser loads into life_dy_layout and
        // recommends both seeded circles.
        tab.getView().findViewById(R.id.attent_rb).performClick();
        LifeCircleFragment life = fragment(tab.getChildFragmentManager(), LifeCircleFragment.class);
        Wait.until("the life circle chooser", () -> child(life, R.id.life_dy_layout) instanceof LifeThemeFragment);
        LifeThemeFragment chooser = child(life, R.id.life_dy_layout);
        ListView recommended = (ListView) chooser.getView().findViewById(R.id.recommend_life_lv);
        Wait.until("the circles to join", () -> themeNames(recommended).containsAll(java.util.Arrays.asList("跑步圈", "篮球圈")));
        // tvMore in the first recommended row opens the category grid.
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.tvMore).performClick();

        CircleCategaryActivity categories = opened(tab.getActivity(), CircleCategaryActivity.class);
        AdapterView<?> grid = (AdapterView<?>) categories.findViewById(R.id.ngv_life_icon);
        // The grid must show one cell per themeCatetory row in the store.
        Wait.until("the categories", () -> grid.getAdapter().getCount() == store().rows("themeCatetory").size());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sort_layout).performClick();
        MoreLifeCirlceActivity more = opened(categories, MoreLifeCirlceActivity.class);
        ListView circles = (ListView) more.findViewById(R.id.per_recommend_lv);
        // The first category holds the two seeded circles, so the list starts with two rows before
        // the search narrows it.
        Wait.until("the category's circles", () -> rows(circles).getCount() == 2);
        ((EditText) more.findViewById(R.id.edit_more_theme)).setText("篮球");
        // Typing 篮球 narrows the list to 篮球圈 alone, checked through the adapter's first item.
        Wait.until("the search result", () -> rows(circles).getCount() == 1
                && "篮球圈".equals(((CreateLifeResult.Themes) rows(circles).getItem(0)).getThemename()));
        // joined from the search: clearing the box empties the results, and the list is told at once
        rowView(circles, 0).findViewById(R.id.life_attention_btn).performClick();
        // Joining from a search result must mark that row joined (isAttention 1).
        Wait.until("joined from the search", () -> ((CreateLifeResult.Themes) rows(circles).getItem(0)).getIsAttention() == 1);
        ((EditText) more.findViewById(R.id.edit_more_theme)).setText("");
        // ListView keeps its own item count, which is updated when the adapter notifies it;
        // comparing the two straight after the text change, with no wait, checks that the
        // adapter's change was announced at once.
        assertEquals(rows(circles).getCount(), circles.getCount());
        Wait.until("all circles again", () -> rows(circles).getCount() == 2);
        // The wait below requires membership in 跑步圈's room, so row 0 of the full list is expected
        // to be 跑步圈.
        rowView(circles, 0).findViewById(R.id.life_attention_btn).performClick();
        Wait.until("joined", () -> store().members(run.get("roomName").getAsString()).contains(me)
                && ((CreateLifeResult.Themes) rows(circles).getItem(0)).getIsAttention() == 1);

        CreateLifeResult.Themes theme = (CreateLifeResult.Themes) rows(circles).getItem(0);
        // TopicItemActivity is opened for the joined circle; its NearFragment must list the
        // maker's post in that circle.
        TopicItemActivity.invode(more, theme, 1009);
        TopicItemActivity feed = opened(more, TopicItemActivity.class);
        NearFragment posts = fragment(feed, NearFragment.class);
        Wait.until("the circle's post", () -> contents(posts).contains("周末约跑"));
        // back from writing a post without posting
        feed.findViewById(R.id.add_topic_layout).performClick();
        // Cancelling the post-writing screen hands RESULT_CANCELED with no data back to the feed,
        // which must survive it before the quit step.
        shadowOf(feed).receiveResult(shadowOf(feed).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Quitting goes through a popup whose tvAddGroup confirms; the wait checks that the user
        // is no longer in the circle's room.
        feed.findViewById(R.id.tv_topic_attention).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        Wait.until("quit", () -> !store().members(run.get("roomName").getAsString()).contains(me));
    }

    @Test
    public void circleDetailJoinsOpensItsChatRoomPostsAndLeaves() throws Exception {
        String maker = user("圈主", false);
        JsonObject circle = lifeCircle("读书会", maker, "72");
        // Every addProperty on a row already in the store is done inside synchronized (store()) in
        // this class, here and in the lightning chat and vote tests.
        synchronized (store()) {
            // candiscoverjid "1" is set before the detail screen loads; in the lightning chat
            // test, circles without it are the ones left out of the room lists.
            circle.addProperty("candiscoverjid", "1");
        }
        String room = circle.get("roomName").getAsString(), no = circle.get("themeNo").getAsString();
        String me = user("读者", true);
        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
        item.setThemeNo(no);
        item.setThemename("读书会");
        GlobleOrLifeCircleDetailsActivity detail = circleDetail(item);
        // The header view may not exist until the circle's details load, so the wait checks for
        // null before reading the name.
        Wait.until("the circle's header", () -> detail.findViewById(R.id.tv_life_name) != null
                && "读书会".equals(((TextView) detail.findViewById(R.id.tv_life_name)).getText().toString()));
        // Joining must update both the server's room members and the screen, where the leave
        // button becomes visible.
        detail.findViewById(R.id.btn_life_join).performClick();
        Wait.until("joined", () -> store().members(room).contains(me)
                && detail.findViewById(R.id.btn_life_nojoin).getVisibility() == View.VISIBLE);

        // The chat entry starts ChatActivity, with a toUser whose user name is the circle's room
        // name.
        detail.findViewById(R.id.rl_disc1).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room, ((UserLastMsg) chat.getSerializableExtra("toUser")).getUserName());

        // Posting from the circle's screen must store a topic carrying that circle's themeNo.
        detail.findViewById(R.id.iv_life_fabu).performClick();
        DynamicAddActivity add = opened(detail, DynamicAddActivity.class);
        ((EditText) add.findViewById(R.id.etContent)).setText("本周共读");
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post in the circle", () -> store().find("topic", t -> no.equals(t.get("themeNo").getAsString())
                && "本周共读".equals(t.get("content").getAsString())).size() == 1);

        // Leaving uses the same popup confirm as in the life circle test; the join button coming
        // back shows the screen followed the change.
        detail.findViewById(R.id.btn_life_nojoin).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        Wait.until("left", () -> !store().members(room).contains(me)
                && detail.findViewById(R.id.btn_life_join).getVisibility() == View.VISIBLE);
    }

    @Test
    public void circleQuestionsAskListAnswerVoteAndFollow() throws Exception {
        store().remove("question", q -> true); // a test run again starts without the first run's question
        // Seeds job 9201 (税务, parent 92), whose code the question screens receive as both code and
        // themeno.
        row("jobstree", "code", "9201", "themename", "税务", "pcode", "92");
        String me = user("答主", true);
        // as a job circle's detail screen opens it (AllQuestionActivity.invoke), for a member
        AllQuestionActivity all = Robolectric.buildActivity(AllQuestionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AllQuestionActivity.class).putExtra("code", "9201").putExtra("themeno", "9201").putExtra("isenjoy", 1)).setup().get();
        Wait.forMs(500); // the pages' first (empty) loads come back before the reload after the question
        // The ask button opens AskQuestionsActivity; a first submit with no title must store no
        // question.
        all.findViewById(R.id.ask_question_btn).performClick();
        AskQuestionsActivity ask = opened(all, AskQuestionsActivity.class);
        ask.findViewById(R.id.btn_ask_question).performClick();
        assertTrue("no title, no question", store().rows("question").isEmpty());
        ((EditText) ask.findViewById(R.id.tv_ask_question_title)).setText("个税怎么退？");
        ((EditText) ask.findViewById(R.id.tv_ask_question_buchong)).setText("年度汇算");
        ask.findViewById(R.id.btn_ask_question).performClick();
        Wait.until("the question asked", ask::isFinishing);
        // receiveResult hands the ask screen's result code and intent to the list screen's
        // onActivityResult, which Robolectric does not do by itself when the ask screen finishes.
        shadowOf(all).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        ((android.support.v4.view.ViewPager) all.findViewById(R.id.vp)).setCurrentItem(1);
        // sparseArr holds the pager's fragments by page index; page 1, shown by setCurrentItem
        // just above, is NewQuestionFragment.
        NewQuestionFragment newest = (NewQuestionFragment) all.sparseArr.get(1);
        ListView questions = (ListView) newest.getView().findViewById(R.id.lv_attention_question);
        Wait.until("the question listed", () -> rows(questions).getCount() == 1);
        // The clicked position adds the list's header count, so it points at the first data row.
        questions.performItemClick(rowView(questions, 0), questions.getHeaderViewsCount(), 0);

        QuestionDetailsActivity detail = opened(all, QuestionDetailsActivity.class);
        TextView follow = (TextView) detail.findViewById(R.id.btn_question);
        // The follow button reading 关注问题 is the sign that the question has loaded and is not yet
        // followed.
        Wait.until("the question shown", () -> "关注问题".equals(follow.getText().toString()));
        ((EditText) detail.findViewById(R.id.question_et_Sendmessage)).setText("去个税App申报");
        detail.findViewById(R.id.question_send_message_btn).performClick();
        ListView answers = (ListView) detail.findViewById(R.id.list_question);
        Wait.until("the answer listed", () -> rows(answers).getCount() == 1);
        // The answer is stored under the logged-in user, who is also the one asking.
        assertEquals(me, store().rows("questionComment").get(0).get("childusername").getAsString());
        rowView(answers, 0).findViewById(R.id.tv_zan_up).performClick();
        Wait.until("the answer voted up", () -> store().rows("questionCommentClick").size() == 1);
        follow.performClick();
        Wait.until("the question followed", () -> rowsOf("questionFollow", "username", me).size() == 1);
        // The stored question takes its code from the code extra, 9201.
        assertEquals("9201", rowsOf("question", "username", me).get(0).get("code").getAsString());
        // the answer tapped opens on its own screen
        answers.performItemClick(rowView(answers, 0), answers.getHeaderViewsCount(), 0);
        QuestionCommentDetailsActivity answer = opened(detail, QuestionCommentDetailsActivity.class);
        assertEquals("去个税App申报", ((TextView) answer.findViewById(R.id.v_question_contant)).getText().toString());
    }

    @Test
    public void lightningChatListsTheCirclesRoomsSearchesJoinsAndOpensOne() throws Exception {
        String maker = user("群主", false);
        // Two circles in category 73 are opened below; the third is left without candiscoverjid so
        // it must stay out of every room list.
        JsonObject photo = lifeCircle("摄影群", maker, "73"), fishing = lifeCircle("钓鱼群", maker, "73");
        lifeCircle("未开通群", maker, "73");
        for (JsonObject c : new JsonObject[]{photo, fishing}) {
            synchronized (store()) {
                c.addProperty("candiscoverjid", "1");
            }
        }
        // One extra member makes 摄影群 the largest room, so it is expected as the popular list's
        // first row.
        store().members(photo.get("roomName").getAsString()).add(user("甲", false));
        row("citycircle", "themename", "全球摄影", "username", maker, "candiscoverjid", "1"); // as modifyCityCircleOrThemeInfo.do opens it
        row("citycircle", "themename", "全球未开通", "username", maker);
        String me = user("闪聊者", true);
        // as the discover screens' lightning chat entry opens it (LightningChatListActivity.invoke)
        LightningChatListActivity chat = Robolectric.buildActivity(LightningChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightningChatListActivity.class)).setup().get();
        // roomList picks the pager's lists by index; 3 holds the popular rooms and 5 the search
        // results, as the waits below use them.
        ListView popular = roomList(chat, 3), found = roomList(chat, 5);
        Wait.until("the open rooms, the most members first", () -> rows(popular).getCount() >= 2
                && "摄影群".equals(((TextView) rowView(popular, 0).findViewById(R.id.tvCircleNameSmall)).getText().toString()));
        // Each popular row is checked by name, so a room without candiscoverjid showing anywhere
        // in the list fails the test.
        for (int i = 0; i < rows(popular).getCount(); i++) {
            assertFalse("未开通群".equals(((TextView) rowView(popular, i).findViewById(R.id.tvCircleNameSmall)).getText().toString()));
        }
        // Only the global circle with candiscoverjid "1" is expected in list 2; 全球未开通 must not
        // appear.
        ListView global = roomList(chat, 2);
        Wait.until("the open global circle's room", () -> rows(global).getCount() == 1
                && "全球摄影".equals(((TextView) rowView(global, 0).findViewById(R.id.tvCircleNameSmall)).getText().toString()));

        ((EditText) chat.findViewById(R.id.etSearch)).setText("钓鱼");
        // Searching 钓鱼 narrows the result list to the one matching room.
        Wait.until("the search result", () -> rows(found).getCount() == 1);
        rowView(found, 0).findViewById(R.id.btnAdd).performClick();
        // the row as the list draws it again (scrolled away and back) shows the room joined
        Wait.until("joined the room", () -> store().members(fishing.get("roomName").getAsString()).contains(me)
                && rowView(found, 0).findViewById(R.id.btnChat).getVisibility() == View.VISIBLE);
        // Once joined, the row swaps its add button for the chat button.
        assertEquals(View.GONE, rowView(found, 0).findViewById(R.id.btnAdd).getVisibility());
        // Tapping the row body starts an activity with joinCircleType 1; the default of 0 in
        // getIntExtra means a missing extra fails.
        rowView(found, 0).findViewById(R.id.rlContent).performClick();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("joinCircleType", 0));
        rowView(found, 0).findViewById(R.id.btnChat).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat target is the room name followed by "@" and more, not the bare room name used
        // on the circle detail screen.
        assertTrue(((UserLastMsg) open.getSerializableExtra("toUser")).getUserName().startsWith(fishing.get("roomName").getAsString() + "@"));
    }

    @Test
    public void videosShowByCategoryAndOneOpens() throws Exception {
        // in the server's video categories (stubs/server/data): 普法 1 and 案例 2
        row("video", "vname", "合同纠纷", "catetoryId", "1", "vurl", "a.mp4", "vpicurl", "");
        row("video", "vname", "离婚案例", "catetoryId", "2", "vurl", "b.mp4", "vpicurl", "");
        user("看视频", true);
        // as the nearby feed's video entry opens it
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), NewMediaVideoFragment.class);
        BaseFragmentActivity host = opened(null, BaseFragmentActivity.class);
        NewMediaVideoFragment videos = fragment(host, NewMediaVideoFragment.class);
        ListView list = (ListView) videos.getView().findViewById(R.id.lv);
        // The list has one row per category, and the first row's view carries a grid with one cell
        // per videoCatetory row.
        Wait.until("a row of videos per category", () -> rows(list).getCount() == 2);
        AdapterView<?> categories = (AdapterView<?>) list.getAdapter().getView(0, null, list).findViewById(R.id.gridView);
        assertEquals(store().rows("videoCatetory").size(), categories.getAdapter().getCount());

        // llLeft in row 0 starts the player with category 1's video, 合同纠纷, as its video extra.
        rowView(list, 0).findViewById(R.id.llLeft).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("合同纠纷", ((VideoResult.Video) play.getSerializableExtra("video")).getVname());

        // The second category cell opens a list of that category's videos, where only 离婚案例 is
        // expected.
        categories.getAdapter().getView(1, null, categories).performClick();
        BaseFragmentActivity more = opened(host, BaseFragmentActivity.class);
        NewMediaVideoListFragment one = fragment(more, NewMediaVideoListFragment.class);
        android.support.v7.widget.RecyclerView found = (android.support.v7.widget.RecyclerView) one.getView().findViewById(R.id.video_sort_rv);
        Wait.until("the category's videos", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theMakerOfACircleCannotLeaveItAndChangesItsPicture() throws Exception {
        String me = user("圈主", true);
        // The logged-in user is the circle's maker here, so the screen must show the circle as
        // joined without any join step.
        JsonObject circle = lifeCircle("自建圈", me, "74");
        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
        item.setThemeNo(circle.get("themeNo").getAsString());
        GlobleOrLifeCircleDetailsActivity detail = circleDetail(item);
        Wait.until("shown as joined", () -> detail.findViewById(R.id.btn_life_join).getVisibility() == View.GONE
                && detail.findViewById(R.id.btn_life_nojoin).getVisibility() == View.VISIBLE);
        // Leaving is refused with a toast; with nothing to poll for, the fixed 300 ms pause lets
        // any stray request land before membership is checked.
        detail.findViewById(R.id.btn_life_nojoin).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        assertEquals("您是创建者，不能退出该圈子", ShadowToast.getTextOfLatestToast());
        Wait.forMs(300);
        assertTrue(store().members(circle.get("roomName").getAsString()).contains(me));

        // its maker changes the circle's picture from the circle's info
        detail.findViewById(R.id.iv_life_head).performClick();
        // Tapping the circle's picture opens GroupCircleDataActivity, whose name field is filled
        // once the circle's info loads.
        GroupCircleDataActivity info = opened(detail, GroupCircleDataActivity.class);
        Wait.until("the circle's info", () -> "自建圈".equals(((TextView) info.findViewById(R.id.tvName)).getText().toString()));
        // The popup's tvAddGroup starts a picture picker for a result; a three-byte file in the
        // cache directory serves as the picked file.
        info.findViewById(R.id.ivHeader).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>(java.util.Collections.singletonList(picture.getPath()));
        // The picked path goes back under intent_selected_picture in a RESULT_OK intent, as a
        // picker's result would.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        // The upload must end with the circle's stored imagepath ending in .png.
        Wait.until("the new picture", () -> circle.has("imagepath") && circle.get("imagepath").getAsString().endsWith(".png"));
    }

    /** A life circle's detail screen, as GlobleOrLifeCircleDetailsActivity.invoke opens it (category 3). */
    private static GlobleOrLifeCircleDetailsActivity circleDetail(CircleContactsEntity.CircleItem item) {
        // The CircleItem goes in as the data extra; only the fields set by each caller are filled
        // (here a themeNo, and once also a name).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GlobleOrLifeCircleDetailsActivity.class)
                .putExtra("category", 3).putExtra("data", item);
        return Robolectric.buildActivity(GlobleOrLifeCircleDetailsActivity.class, open).setup().get();
    }

    /**
     * Collects each adapter item's theme name in adapter order; the life circle test checks it
     * with containsAll, the search test with equals, so there order and count matter.
     */
    private static List<String> themeNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            out.add(((CreateLifeResult.Themes) rows(list).getItem(i)).getThemename());
        }
        return out;
    }

    @Test
    public void aLifeCircleFoundBySearchInItsCategoryOpensThatCircle() throws Exception {
        store().remove("circle", t -> t.has("catetory") && "75".equals(t.get("catetory").getAsString())); // a run again starts afresh
        String maker = user("圈主", false);
        lifeCircle("冲浪圈", maker, "75");
        lifeCircle("滑雪圈", maker, "75");
        user("雪友", true);
        // The extras give the screen a source of category_life, a title and the category as an
        // int, 75, which holds only the two seeded circles.
        MoreLifeCirlceActivity more = Robolectric.buildActivity(MoreLifeCirlceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MoreLifeCirlceActivity.class).putExtra("from", "category_life").putExtra("title", "户外").putExtra("category", 75)).setup().get();
        ListView circles = (ListView) more.findViewById(R.id.per_recommend_lv);
        Wait.until("the category's circles", () -> rows(circles).getCount() == 2);
        // The second row's name is read back rather than assumed; its first two characters, for
        // example 滑雪 from 滑雪圈, match only that circle.
        String second = ((CreateLifeResult.Themes) rows(circles).getItem(1)).getThemename();
        ((EditText) more.findViewById(R.id.edit_more_theme)).setText(second.substring(0, 2));
        Wait.until("the search result", () -> themeNames(circles).equals(java.util.Collections.singletonList(second)));
        // The list click passes the tapped circle to the next screen under the themes extra.
        circles.performItemClick(rowView(circles, 0), circles.getHeaderViewsCount(), 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(second, ((CreateLifeResult.Themes) open.getSerializableExtra("themes")).getThemename());
    }

    @Test
    public void myCirclesCategoryListStillLoadsItsNextPageAfterACircleWasOpened() throws Exception {
        store().remove("circle", t -> t.has("catetory") && "4".equals(t.get("catetory").getAsString())); // a run again starts afresh
        String maker = user("圈主", false);
        // 21 circles give a full first page of 20 and a second page of one, as the waits below
        // expect.
        for (int i = 1; i <= 21; i++) {
            lifeCircle("旅行" + i, maker, "4");
        }
        user("旅友", true);
        // as the discover tab's 圈子 opens the categories (NewDiscoverFragment: friend_circle); 旅行 is the fourth
        DiscoverFragment tab = discoverTab();
        CircleCategaryActivity.invoke(tab.getActivity(), "friend_circle");
        CircleCategaryActivity categories = opened(tab.getActivity(), CircleCategaryActivity.class);
        AdapterView<?> grid = (AdapterView<?>) categories.findViewById(R.id.ngv_life_icon);
        Wait.until("the categories", () -> grid.getAdapter().getCount() > 3);
        // The fourth grid cell opens the category's circle list in a host built from the started
        // intent, so the test can drive that host's lifecycle.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.sort_layout).performClick();
        ActivityController<BaseFragmentActivity> host = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View screen = fragment(host.get(), com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentNew.class).getView();
        ListView circles = (ListView) screen.findViewById(R.id.lv_global_new);
        Wait.until("the first page", () -> rows(circles) != null && rows(circles).getCount() == 20);
        // a circle opened and Back: the list still loads more
        rowView(circles, 0).performClick();
        // Pausing, stopping, restarting and resuming the host stands for coming back from the
        // opened circle.
        host.pause().stop().restart().start().resume();
        com.garnovia.lawchatlib.listview.RefreshLayout pull = (com.garnovia.lawchatlib.listview.RefreshLayout) screen.findViewById(R.id.rl_global_new);
        assertTrue("more to load after Back", pull.isLoadingMore());
        // RefreshLayout keeps its load listener in a private field, so reflection with
        // setAccessible is needed to call onLoad.
        java.lang.reflect.Field load = com.garnovia.lawchatlib.listview.RefreshLayout.class.getDeclaredField("onLoadListener");
        load.setAccessible(true);
        ((com.garnovia.lawchatlib.listview.RefreshLayout.OnLoadListener) load.get(pull)).onLoad(); // the list scrolled to its end
        // The second page adds the 21st circle to the 20 already shown.
        Wait.until("the second page", () -> rows(circles).getCount() == 21);
    }

    @Test
    public void anAnswersDownVoteIsTakenBackOnItsOwnScreen() throws Exception {
        String asker = user("提问人", false), me = user("踩客", true);
        // row returns the stored question; its questionNo is built from the store's id, for
        // example id 7 gives W7, and the answer below gets A plus its own id.
        JsonObject q = row("question", "title", "能退税吗？", "username", asker, "code", "9203");
        synchronized (store()) {
            q.addProperty("questionNo", "W" + q.get("id").getAsLong());
        }
        JsonObject a = row("questionComment", "questionNo", q.get("questionNo").getAsString(), "childusername", asker, "content", "可以");
        synchronized (store()) {
            a.addProperty("questioncommentNo", "A" + a.get("id").getAsLong());
        }
        String no = a.get("questioncommentNo").getAsString();
        // A stored vote with isclicklike "2" for this user and answer is the down vote to be taken
        // back.
        row("questionCommentClick", "commentNo", no, "username", me, "isclicklike", "2");
        QuestionDetailsActivity detail = Robolectric.buildActivity(QuestionDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuestionDetailsActivity.class).putExtra("question", q.get("questionNo").getAsString())).setup().get();
        ListView answers = (ListView) detail.findViewById(R.id.list_question);
        Wait.until("the answer listed", () -> rows(answers).getCount() == 1);
        answers.performItemClick(rowView(answers, 0), answers.getHeaderViewsCount(), 0);
        QuestionCommentDetailsActivity answer = opened(detail, QuestionCommentDetailsActivity.class);
        // Tapping down again on the answer's own screen must delete the user's vote row for that
        // answer.
        answer.findViewById(R.id.tv_zan_down).performClick();
        Wait.until("the down vote taken back", () -> rowsOf("questionCommentClick", "commentNo", no).isEmpty());
    }

    @Test
    public void theLoggedOutDiscoverCategoriesStillWorkAfterTheScreenIsRebuilt() {
        // LaunchActivity starts MainActivity; building MainActivity from that started intent keeps
        // the launch path as the app takes it.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // commitNow attaches the fragment under the tag out right away, so it exists when the
        // activity is recreated.
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverUnLoginNewFragment(), "out").commitNow();
        Wait.forMs(200);
        main.recreate(); // as after a rotation: the pager finds its pages restored
        // The fragment is looked up again by tag because recreate restores a new instance in the
        // new activity.
        DiscoverUnLoginNewFragment out = (DiscoverUnLoginNewFragment) main.get().getSupportFragmentManager().findFragmentByTag("out");
        AdapterView<?> grid = (AdapterView<?>) out.getView().findViewById(R.id.gridView);
        Wait.until("the categories", () -> grid.getAdapter().getCount() > 4);
        // Tapping grid position 1 must set the first tab's label to 职业圈 on the restored fragment.
        grid.performItemClick(null, 1, 0);
        assertEquals("职业圈", ((TextView) out.getView().findViewById(R.id.tvTab1)).getText().toString());
    }

    @Test
    public void theLoggedInDiscoverTabStillWorksAfterTheScreenIsRebuilt() throws Exception {
        String me = user("转屏者", true);
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"转屏前的动态\"");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        main.get().findViewById(R.id.rbDiscover).performClick();
        // attent_rb puts the tab on life circles before the rebuild, so the restored state
        // includes that tab.
        fragment(main.get(), DiscoverFragment.class).getView().findViewById(R.id.attent_rb).performClick();
        Wait.forMs(200);
        main.recreate(); // as after a rotation on the life circles: the tabs and the circle pages come back restored
        // The tab and its feed are fetched again after recreate; the old references belong to the
        // destroyed activity.
        DiscoverFragment tab = fragment(main.get(), DiscoverFragment.class);
        FriendDynamicFragment feed = fragment(tab.getChildFragmentManager(), FriendDynamicFragment.class);
        Wait.until("the feed", () -> contents(feed.mListView).contains("转屏前的动态"));
        View header = tab.getView().findViewById(R.id.login_layout);
        header.performClick();
        header.performClick(); // a double tap scrolls the page's list back to the top
        Wait.forMs(300);
        // friend_rb switches back, and circle_report_iv starts the post screen for a result.
        tab.getView().findViewById(R.id.friend_rb).performClick();
        tab.getView().findViewById(R.id.circle_report_iv).performClick();
        Intent add = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // The new post is stored on the server before RESULT_OK comes back, so the feed's reload
        // on that result can pick it up.
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"转屏后的动态\"");
        shadowOf(main.get()).receiveResult(add, Activity.RESULT_OK, new Intent());
        Wait.until("the new post in the feed", () -> contents(feed.mListView).contains("转屏后的动态"));
    }
}
