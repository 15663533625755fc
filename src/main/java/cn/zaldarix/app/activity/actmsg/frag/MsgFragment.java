/*
 * Lists push messages: it asks PushMsgServer for them with a query Intent and fills the list when
 * a PushMsgsEvent reaches onEventMainThread. The fragment keeps one list in messages, and the
 * adapter keeps a second list holding the same PushMsg objects, so a read-status change made
 * through one shows in the other. Tapping a row marks it read, sends an update to the service and
 * opens MsgDetailActivity. The delete button sends a delete and then re-queries. After changes
 * that may leave nothing unread, it posts AllReadEvent.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.MessageEvents;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.app.activity.actmsg.PushMsg;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.manager.BaseFragment;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment {

    /**
     * Set by MsgFragment$$ViewBinder during ButterKnife.bind and nulled on unbind, so it holds a
     * view only between onCreateView and onDestroyView.
     */
    @Bind(R.id.recyclerview_msg)
    RecyclerView mRecyclerViewMsg;
    private LinearLayoutManager layoutManager;
    private int lastVisiblePosition;
    private MsgAdapter adapter;
    private boolean canLoadMore;
    private boolean loading;
    /**
     * The fragment's copy of the last received list; allRead reads this one, not the adapter's
     * list.
     */
    private List<PushMsg> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_msg, container, false);
        // Binding comes first because initViews uses mRecyclerViewMsg.
        ButterKnife.bind(this, view);
        initViews();
        loadData();
        // Registration lets onEventMainThread receive PushMsgsEvent; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * True when no message has readStatus 0, including when the list is null or empty; e.g.
     * statuses 1, 0, 1 give false at the second item.
     */
    public boolean allRead() {
        boolean result = true;
        if (messages != null && messages.size() != 0) {
            for (PushMsg each : messages) {
                if (each.getReadStatus() == 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewMsg.setLayoutManager(layoutManager);
        adapter = new MsgAdapter();
        mRecyclerViewMsg.setAdapter(adapter);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unlike ActFragment, reaching the end calls loadData, which clears and re-queries
                // the whole list rather than fetching a next page.
                if (canLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == adapter.getItemCount()
                        && !loading) {
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * The host must be an ActAndMessageActivity; the message goes in under key "msg".
     */
    private void openDetail(PushMsg pushMsg) {
        ActAndMessageActivity activity = (ActAndMessageActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", pushMsg);
        activity.openActivity(MsgDetailActivity.class, bundle);
    }

    public void loadData() {
        DebugLog.logInfo("MsgFragment", "initData");
        if (messages == null) {
            messages = new ArrayList<>();
        }
        // Clears only the fragment's list; the adapter keeps showing its rows until the next
        // PushMsgsEvent replaces them.
        messages.clear();
        requestPushMessages();
    }

    private void requestPushMessages() {
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        // This action string is all that tells this request apart from the delete and update
        // requests below, which go to the same service.
        intent.setAction("cn.zaldarix.app.pushmsg.query");
        getActivity().startService(intent);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the adapter
     * can be changed here directly.
     */
    public void onEventMainThread(MessageEvents.PushMsgsEvent event) {
        List<PushMsg> list = event.getPushMsgs();

        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }
        if (list != null) {
            messages.addAll(list);
        }
        // Only a non-empty result reaches the adapter; a null or empty list leaves the rows
        // already shown and posts no AllReadEvent.
        if (messages != null && messages.size() > 0) {
            adapter.clearMessages();
            // The adapter gets the same PushMsg objects as this list, so marking one read in the
            // adapter also changes this list.
            adapter.addMessages(messages);
            adapter.notifyDataSetChanged();

            if (allRead()) {
                EventBus.getDefault().post(new MessageEvents.AllReadEvent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls mRecyclerViewMsg, and unregistering stops further PushMsgsEvent calls
        // into this fragment.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void clearData() {
        DebugLog.logInfo("MsgFragment", "clearData");
        // Sends a delete request whose pushMsg extra is null, then empties both lists and the view
        // without waiting for the service.
        deleteMessage(null);
        messages.clear();
        adapter.clearMessages();
        adapter.notifyDataSetChanged();
    }

    // 删除消息
    private void deleteMessage(PushMsg pushMsg) {
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.delete");
        Bundle extras = new Bundle();
        // The message travels as a Serializable extra under key "pushMsg"; clearData passes null
        // here.
        extras.putSerializable("pushMsg", pushMsg);
        intent.putExtras(extras);
        getActivity().startService(intent);
    }

    // 更新消息
    private void updateMessage(PushMsg pushMsg) {
        // Sent after the row's readStatus has been set to 1, so the service receives the message
        // in its read state.
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.update");
        Bundle extras = new Bundle();
        extras.putSerializable("pushMsg", pushMsg);
        intent.putExtras(extras);
        getActivity().startService(intent);
    }


    public class MsgHolder extends RecyclerView.ViewHolder {

        private ImageView iconView, redDotView;
        private TextView titleView, contentView, dateView;
        private ImageButton deleteButton;
        private RelativeLayout itemContainer;

        public ImageView getRedDotView() {
            return redDotView;
        }

        public MsgHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_msg);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_simple_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ibn_menu_del);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_msg_item_container);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public ImageButton getDeleteButton() {
            return deleteButton;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }
    }

    public class MsgAdapter extends RecyclerView.Adapter {

        /**
         * Shadows the fragment's messages field: inside this adapter and its click handlers,
         * messages means this list.
         */
        private List<PushMsg> messages = new ArrayList<PushMsg>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((MsgHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void addMessages(List<PushMsg> moreData) {
            messages.addAll(moreData);
        }

        public void clearMessages() {
            messages.clear();
        }

        public MsgHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_item, parent, false);
            MsgHolder msgHolder = new MsgHolder(itemView);
            return msgHolder;
        }

        public void bindHolder(MsgHolder holder, int position) {
            final PushMsg pushMsg = messages.get(position);
            ImageView imageView = holder.getIconView();
            TextView tvTitle = holder.getTitleView();
            TextView tvSimpleContent = holder.getContentView();
            TextView tvDate = holder.getDateView();

            ImageButton imageButton = holder.getDeleteButton();
            RelativeLayout relativeLayout = holder.getItemContainer();

            // The tag lets the delete handler read the message bound to this row at click time.
            imageButton.setTag(pushMsg);

            // Type "system" shows a fixed icon and title string; any other type shows its own
            // title.
            if ("system".equals(pushMsg.getType())) {
                imageView.setImageResource(R.drawable.icon_msg_system);
                tvTitle.setText(R.string.msg_system);
            } else {
                imageView.setImageResource(R.drawable.icon_msg_define);
                tvTitle.setText(pushMsg.getTitle());
            }

            // 0 未读
            holder.getRedDotView().setVisibility(pushMsg.getReadStatus() == 0 ? View.VISIBLE : View.GONE);

            tvSimpleContent.setText(pushMsg.getContent());

            String strDate = DateUtils.format(pushMsg.getReceiveDate(), "yyyy-MM-dd HH:mm");
            // An empty formatted date leaves tvDate with whatever text it had, which may come from
            // a recycled row.
            if (!StringUtil.isEmpty(strDate)) {
                tvDate.setText(strDate);
            }

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pushMsg != null) {

                        int readStatus = pushMsg.getReadStatus();
                        // Only an unread row changes: it becomes 1, the list redraws, AllReadEvent
                        // goes out if nothing unread remains, and the service is told. The detail
                        // screen opens either way.
                        if (readStatus == 0) {
                            pushMsg.setReadStatus(1); // 已读
                            adapter.notifyDataSetChanged();
                            // allRead sees the change because both lists hold this same PushMsg
                            // object.
                            if (allRead()) {
                                EventBus.getDefault().post(new MessageEvents.AllReadEvent());
                            }
                            updateMessage(pushMsg);
                        }
                        openDetail(pushMsg);
                    }
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMsg msg = (PushMsg) v.getTag();
                    int size = messages.size();
                    DebugLog.logInfo("MsgFragment", "msg = " + msg.toString() + ", size = " + size);
                    // contains and indexOf use the equals PushMsg inherits, so only the same
                    // object matches, not one with equal fields.
                    if (messages.contains(msg)) {
                        // The index is taken before removal, so notifyItemRemoved names the row's
                        // old position, e.g. index 2 of 5.
                        int index = messages.indexOf(msg);
                        deleteMessage(msg);
                        adapter.notifyItemRemoved(index);
                        messages.remove(msg);

                        // This checks the fragment's list, which still holds the deleted message
                        // until the re-query below replaces it.
                        if (allRead()) {
                            EventBus.getDefault().post(new MessageEvents.AllReadEvent());
                        }
                    }

                    // Runs whether or not the message was found, so every delete tap reloads the
                    // list from the service.
                    requestPushMessages();
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

    }

}
