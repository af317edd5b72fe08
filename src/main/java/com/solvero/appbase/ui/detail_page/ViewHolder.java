/*
 * Base class for the holders the adapter creates reflectively. The Context constructor serves item
 * types with layout 0 and wraps an empty View, while the View constructor serves inflated layouts.
 * Both force full-width, wrap-content layout params on the item view, replacing those from
 * inflation, and applyLayoutParams can change them afterwards.
 */
package com.solvero.appbase.ui.detail_page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * viewholder
 */

public class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

	public ViewHolder(Context context) {
		super(new View(context));
		itemView.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ViewHolder(View itemView) {
		super(itemView);
		itemView.setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The adapter calls it on every bind, after its bind listener. By default it hands the item to
	 * the bind hooks that subclasses override.
	 */
	protected void bindData(int position, Object model) {
		onBindData(position, model);
		bind(position, model);
		onBind(position, model);
	}

	protected void onBindData(int position, Object model) {
	}

	protected void bind(int position, Object model) {
	}

	protected void onBind(int position, Object model) {
	}

	protected View findViewById(int id) {
		return itemView.findViewById(id);
	}

	/**
	 * Unchecked cast: a wrong target type shows up as a ClassCastException where the result is
	 * assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) itemView.findViewById(id);
	}

	protected void applyLayoutParams(
			android.support.v7.widget.RecyclerView.LayoutParams layoutParams) {
		itemView.setLayoutParams(layoutParams);
	}

	protected Context getContext() {
		return itemView.getContext();
	}
}
