/*
 * Builds a friend label holding one friend through the real visibility screen, then picks that
 * label and returns the result. That result is handed to the new post screen, and the test checks
 * through RequestNear that only the labelled friend's roster-circle feed gets the post. Every
 * screen runs under Robolectric and talks to the stub server, and the CirclesScreens helpers read
 * and seed that server's store.
 */
package com.garnovia.lawchat.circles;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.buisness.discover.createtopic.CreateFriendGroupActivity;
import com.garnovia.lawchat.buisness.discover.createtopic.GroupMemberActivity;
import com.garnovia.lawchat.buisness.discover.createtopic.VisibilityActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.model.entity.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.garnovia.lawchat.circles.CirclesScreens.*;

/** Post visibility by friend labels, from the screen a new post opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CirclesLabelsTest {

    /**
     * The CirclesScreens helpers reach the server this rule runs through StubServerRule.server().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPostLimitedToAFriendLabelIsSeenByItsMembersOnly() throws Exception {
        // Only the poster is created with login true, so the app acts as that user.
        String colleague = user("同事甲", false);
        String stranger = user("路人乙", false);
        String me = user("发帖人", true);
        // Both others are friends of the poster, so any difference in what they see can only come
        // from the label.
        friends(me, colleague);
        friends(me, stranger);
        // Stands in for the friend picker's pick; its username must equal colleague for the
        // members assertion below to read "[colleague]".
        User friend = new User();
        friend.setUsername(colleague);
        friend.setNickname("同事甲");
        // as the new post screen opens it (VisibilityActivity.invode)
        VisibilityActivity who = Robolectric.buildActivity(VisibilityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisibilityActivity.class)).setup().get();
        // Each click that starts a screen is followed by opened(), which builds the screen from
        // the next started intent, so these steps must stay in this order.
        who.findViewById(R.id.edit_group_label_tv).performClick();
        CreateFriendGroupActivity labels = opened(who, CreateFriendGroupActivity.class);
        clickText(labels, "新建");
        GroupMemberActivity label = opened(labels, GroupMemberActivity.class);
        ArrayList<User> picked = new ArrayList<>();
        picked.add(friend);
        // what the friend picker hands back
        ReflectionHelpers.callInstanceMethod(label, "onActivityResult", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("user", picked)));
        ((EditText) label.findViewById(R.id.group_name_et)).setText("同事");
        clickText(label, "保存");
        // Saving completes asynchronously, so the test waits until the stub store holds exactly
        // one topicGroup row.
        Wait.until("the label stored", () -> store().rows("topicGroup").size() == 1);

        who.findViewById(R.id.some_rb).performClick();
        ListView groups = (ListView) who.findViewById(R.id.create_group_lv);
        // The list has exactly one row, the label just saved, so position 0 is that label.
        Wait.until("the labels listed", () -> rows(groups).getCount() == 1);
        rowView(groups, 0).findViewById(R.id.create_group_cb).performClick();
        clickText(who, "完成");
        // The result intent is what clicking 完成 set; members prints as a one-element list of the
        // colleague's username.
        Intent chosen = shadowOf(who).getResultIntent();
        assertEquals("部分好友可见", chosen.getStringExtra("stStatus"));
        assertEquals("[" + colleague + "]", String.valueOf(chosen.getSerializableExtra("members")));

        // the new post screen as the friends' feed opens it, handed the visibility screen's answer
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicAddActivity.class).putExtra("type", 11)).setup().get();
        // The chosen intent is replayed unchanged, as if the visibility screen had returned it
        // under request code 79.
        ReflectionHelpers.callInstanceMethod(add, "onActivityResult", ClassParameter.from(int.class, 79),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, chosen));
        ((EditText) add.findViewById(R.id.etContent)).setText("同事才能看");
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post stored", () -> rowsOf("topic", "content", "同事才能看").size() == 1);
        // Page 1 of the roster-circle feed is queried for each friend: the labelled one sees the
        // post, the other none.
        assertEquals(1, RequestNear.getInstance().findTopicListOfRosterCircle(colleague, 1).getData().size());
        assertEquals(0, RequestNear.getInstance().findTopicListOfRosterCircle(stranger, 1).getData().size());
    }
}
