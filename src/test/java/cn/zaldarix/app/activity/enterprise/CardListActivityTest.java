/*
 * Checks the card picker reached from the application form. It lists the cards of the user's
 * department and narrows them with a card-number search that the server answers. Each search is a
 * new list request, so the tests count recorded requests to know which answer the list now shows.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.app.Screens;
import cn.zaldarix.standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {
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
    public void searchNarrowsTheDepartmentsCardsAndSaysWhenNoneMatch() {
        CardListActivity cards = fromForm();
        RecyclerView list = cards.findViewById(R.id.card_recyclerview);
        // The count includes a trailing row, so three here means two cards, and two after the
        // search means one match.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        search(cards, "0002");
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        List<String> sent = server.calls(ApiUrls.CARD_LIST_URL);
        assertTrue(sent.get(1).contains("cardNum=0002"));
        assertEquals("卡号：6222000011110002",
                ((TextView) Screens.row(list, 0).findViewById(R.id.card_number)).getText().toString());
        // The search view keeps the submitted query as its text.
        assertEquals("0002", ((TextView) cards.findViewById(R.id.card_search)).getText().toString());

        search(cards, "9999");
        // Requiring three requests makes sure this search's answer has arrived, not just an
        // earlier state of the panel.
        Backend.waitUntil(() -> server.calls(ApiUrls.CARD_LIST_URL).size() == 3
                && cards.findViewById(R.id.card_list_ground).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，没找到相关的卡号", ((TextView) cards.findViewById(R.id.card_list_tip)).getText().toString());

        // an error answer (the user left the enterprise) leaves no earlier card to tap
        server.state.enterprise.members.clear();
        search(cards, "0002");
        Backend.waitUntil(() -> server.calls(ApiUrls.CARD_LIST_URL).size() == 4);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1); // the footer alone
    }

    @Test
    public void aDepartmentWithoutCardsSaysSo() {
        server.state.enterprise.cards.clear();
        CardListActivity cards = fromForm();
        Backend.waitUntil(() -> cards.findViewById(R.id.card_list_ground).getVisibility() == View.VISIBLE);
        assertEquals("该部门尚未分配卡片", ((TextView) cards.findViewById(R.id.card_list_tip)).getText().toString());
        // With no cards at all, the empty panel shows its own message and hides card_list_repeat.
        assertEquals(View.GONE, cards.findViewById(R.id.card_list_repeat).getVisibility());
    }

    private static CardListActivity fromForm() {
        EnterpriseApplyActivity form = Backend.open(EnterpriseApplyActivity.class, null);
        form.findViewById(R.id.prl_card_number).performClick();
        return Backend.follow(form, CardListActivity.class);
    }

    /**
     * Tapping card_search reveals searchTextView, and IME_ACTION_SEARCH submits its text as the
     * keyboard's search key would.
     */
    private static void search(CardListActivity cards, String text) {
        cards.findViewById(R.id.card_search).performClick();
        EditText field = cards.findViewById(R.id.searchTextView);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
