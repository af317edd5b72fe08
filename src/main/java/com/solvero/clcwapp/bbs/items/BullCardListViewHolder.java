/*
 * Shows a horizontally scrolling strip of expert cards inside one row. BullCardList.fromJsonArray
 * builds the row model from a JSON array through ExpertCard.fromJsonArray. bindData rebuilds the
 * nested adapter's items from that list, pads them with fixed-width spacers, and refreshes the
 * adapter. Each card is drawn by ExpertCardViewHolder, which the constructor registers with the
 * nested adapter.
 */
package com.solvero.clcwapp.bbs.items;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.appbase.ui.common.LinearLayoutManagerFixed;
import com.solvero.appbase.ui.detail_page.RecyclerViewAdapter;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.ui.detail_page.model.EmptyModel;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;

import java.util.List;

import org.json.JSONArray;

public class BullCardListViewHolder extends ViewHolder {
    /**
     * Computed once when the class loads and reused for every spacer.
     */
    private static final int SPACING = DimenUtils.dp2px(10);

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    public BullCardListViewHolder(View view) {
        super(view);
        recyclerView = findView(R.id.recycler_view);
        // The instance initializer registers the card-model-to-view-holder mapping as the adapter
        // is created, before any items are added.
        adapter = new RecyclerViewAdapter(getContext()) {{
            register(ExpertCardViewHolder.ExpertCard.class, ExpertCardViewHolder.class, R.layout.page_detail_bull_card_item_layout);
        }};
        LinearLayoutManager layoutManager = new LinearLayoutManagerFixed(getContext());
        layoutManager.setOrientation(LinearLayoutManagerFixed.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindData(int position, Object object) {
        BullCardList list = (BullCardList) object;
        // Clearing first keeps a recycled row from showing the cards of the previous list.
        adapter.clear();
        List<ExpertCardViewHolder.ExpertCard> experts = list.experts;
        int expertsCount = experts == null ? 0 : experts.size();
        // spacers before, between and after the cards
        adapter.getItems().add(new EmptyModel().setSize(SPACING));
        for (int i = 0; i < expertsCount; ++i) {
            ExpertCardViewHolder.ExpertCard expert = experts.get(i);
            adapter.getItems().add(expert);
            adapter.getItems().add(new EmptyModel().setSize(SPACING));
        }

        adapter.notifyDataSetChanged();
    }

    public static class BullCardList {
        /**
         * Private, but the outer class's bindData reads it, as Java allows within the enclosing
         * class.
         */
        private List<ExpertCardViewHolder.ExpertCard> experts;

        public static BullCardList fromJsonArray(JSONArray array) {
            BullCardList list = new BullCardList();
            list.experts = ExpertCardViewHolder.ExpertCard.fromJsonArray(array);
            return list;
        }
    }
}
