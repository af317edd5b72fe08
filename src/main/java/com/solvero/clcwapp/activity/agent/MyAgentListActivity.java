/*
 * Paged list of the user's agents, where tapping a row opens AgentDetailActivity. BaseListActivity
 * calls loadPage, and results come back through onPageLoaded, or through retryPage on error. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. A RefreshEvent clears
 * the list and reloads it unless a load is already running. Each row stores its title and aid as
 * view tags in bindViewHolder, and the click listener reads them at tap time.
 */
package com.solvero.clcwapp.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.common.ApiPaging;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.business.service.UserService;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseListActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.view.CircleImageView;
import com.solvero.model.UserProfile;

import de.greenrobot.event.EventBus;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyAgentListActivity extends BaseListActivity {
    /**
     * Built once per activity and shared by every row's avatar. The user icon serves as both the
     * loading and the failure image.
     */
    private final ImageOptions imageOptions = new ImageOptions.Builder()
            .setCrop(true)
            .setLoadingDrawableId(R.mipmap.user_icon)
            .setFailureDrawableId(R.mipmap.user_icon)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Without it the bus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadPage(final int page) {
        UserService.getInstance().getAgents(page, new ApiCallback<ApiPaging.Page<UserProfile>>(this) {
            @Override
            public void onSuccess(ApiPaging.Page<UserProfile> result) {
                // A null list becomes an empty array, so onPageLoaded still records the page
                // counts.
                Object[] items = (result.getList() == null) ? new Object[0] : result.getList().toArray();
                onPageLoaded(result.getCurrentPage(), result.getTotalPages(), items);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // The base class reports the error first, and then the same page is queued for
                // retry.
                retryPage(page);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_my_agent_list, null);
        return new AgentViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        final AgentViewHolder viewHolder = (AgentViewHolder) holder;
        UserProfile user = (UserProfile) item;
        viewHolder.nameView.setText(user.getName());
        // An empty remark hides its line, so rows without one show only the name.
        if (TextUtils.isEmpty(user.getRemark())) {
            viewHolder.remarkView.setVisibility(View.GONE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(user.getRemark());
        }

        x.image().bind(viewHolder.avatarView, user.getAvatar(), imageOptions);

        // The detail screen's title is the remark when it is present, otherwise the name. For
        // example, remark "R" with name "N" gives "R", and an empty remark with name "N" gives
        // "N".
        viewHolder.itemView.setTag(R.id.tag_title, TextUtils.isEmpty(user.getRemark()) ? user.getName() : user.getRemark());
        viewHolder.itemView.setTag(R.id.tag_aid, user.getAid());

        // The tags are read at click time rather than captured, so a recycled row opens whichever
        // user is currently bound to it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = (String) view.getTag(R.id.tag_title);
                String aid = (String) view.getTag(R.id.tag_aid);
                AgentDetailActivity.start(MyAgentListActivity.this, title, aid);
            }
        });

    }

    @Override
    public int getTitleRes() {
        return R.string.title_my_agent;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context from) {
        Intent intent = new Intent(from, MyAgentListActivity.class);
        from.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread. If a load is running, the event is dropped rather
     * than queued.
     */
    public void onEventMainThread(Events.RefreshEvent event) {
        if (!isLoading()) {
            clearItems();
            refresh();
        }
    }

    class AgentViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field shadows RecyclerView.ViewHolder.itemView, but the constructor sets both to
         * the same view.
         */
        View itemView;
        TextView nameView;
        TextView remarkView;

        CircleImageView avatarView;

        public AgentViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) view.findViewById(R.id.tv_username);

            remarkView = (TextView) view.findViewById(R.id.tv_remark);
            avatarView = (CircleImageView) view.findViewById(R.id.civ_icon);
        }

    }

    @Override
    protected int getCutLineHeight() {
        // Sets the spacing between rows to the dimension cut_line_height.
        return getResources().getDimensionPixelSize(R.dimen.cut_line_height);
    }
}
