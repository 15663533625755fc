/*
 * Drives the feedback screen against a StandInServer that is started and signed in before each
 * test and stopped after it. The tests check what the screen does (toast, closing, input filters)
 * and what the server stored. The first test reaches the screen through MimeActivity's feedback
 * item and sends a message. The second opens the screen directly and shows that empty content
 * sends nothing, then checks how the two inputs filter and cut what is typed.
 */
package cn.zaldarix.app.activity.person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsTheFeedbackWithTheContactAndCloses() {
        MimeActivity mime = Backend.open(MimeActivity.class, null);
        // Waits until the signed-in user's phone is shown, so MimeActivity has had its answer
        // before the feedback item is tapped.
        Backend.waitUntil(() -> Backend.PHONE.equals(Ui.text(mime, R.id.tv_phone)));
        Ui.click(mime, R.id.itemview_feedback);
        FeedbackActivity feedback = Backend.follow(mime, FeedbackActivity.class);
        // The spaces around the text are typed on purpose, because the stored content below has
        // them trimmed.
        Ui.type(feedback, R.id.et_content, "  还车点可以再多一些  ");
        Ui.type(feedback, R.id.et_qq_tel_mail, "13800000000");
        Ui.click(feedback, R.id.btn_commit_feedback);
        Backend.waitUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", Ui.lastToast());
        // get(0) relies on this being the only feedback stored during this test.
        State.Feedback sent = server.state.feedbacks.get(0);
        assertEquals("还车点可以再多一些", sent.content);
        assertEquals("13800000000", sent.contact);
        // "u1" is the same userId that the other tests give the seeded, signed-in user.
        assertEquals("u1", sent.userId);
    }

    @Test
    public void emptyContentSendsNothingAndTheFieldsDropEmojiAndKeepTheirLengths() {
        FeedbackActivity feedback = Backend.open(FeedbackActivity.class, null);
        // The first tap comes with the field untouched and the second after typing and clearing
        // it; neither may send anything.
        Ui.click(feedback, R.id.btn_commit_feedback);
        Ui.type(feedback, R.id.et_content, "x");
        Ui.type(feedback, R.id.et_content, "");
        Ui.click(feedback, R.id.btn_commit_feedback);
        // Lets any request that was sent be answered first, so the empty call list is not just a
        // request still in flight.
        Ui.awaitAnswers();
        assertTrue(server.calls(ApiUrls.feedbackUrl).isEmpty());

        // The field's filter drops the emoji and keeps only the two leading characters.
        Ui.type(feedback, R.id.et_content, "好用😀👍");
        assertEquals("好用", Ui.text(feedback, R.id.et_content));
        StringBuilder longText = new StringBuilder();
        // Builds 130 digits, 0123456789 repeated, so the field's 100-character limit has to cut 30
        // of them.
        for (int i = 0; i < 130; i++) longText.append(i % 10);
        Ui.type(feedback, R.id.et_content, longText.toString());
        assertEquals(100, Ui.text(feedback, R.id.et_content).length());
        Ui.type(feedback, R.id.et_qq_tel_mail, "zhang.san.feedback@example.com");
        // The contact field keeps only the first 20 characters of the 30-character address.
        assertEquals("zhang.san.feedback@e", Ui.text(feedback, R.id.et_qq_tel_mail));
        Ui.click(feedback, R.id.btn_commit_feedback);
        Backend.waitUntil(feedback::isFinishing);
        // The content that was cut to 100 characters is also sent at that length.
        assertEquals(100, server.state.feedbacks.get(0).content.length());
    }
}
