/*
 * Links a model class to a ViewHolder class and a layout, and gives the pair a view type id from a
 * shared counter unless the holder's HolderType annotation opts out. It builds holders
 * reflectively. It also builds models from raw data and returns either the model itself or a
 * CreateModelResult that the caller must unwrap.
 */
package com.solvero.appbase.ui.detail_page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.ui.detail_page.model.Model;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * item类型
 */

public class ItemType {
	final static int NO_ID = -1;
	/**
	 * Shared by every ItemType and by the adapter's per-position ids, so all ids handed out count
	 * up from 0 without repeating.
	 */
	private static AtomicInteger idGenerator = new AtomicInteger(0);
	
	synchronized static int nextId() {
		return idGenerator.getAndIncrement();
	}
	
	private final int id;
	private Class<?> modelClass;
	private Class<? extends ViewHolder> viewHolderClass;
	private int layoutId;

	ItemType(Class<?> modelClass,
			 Class<? extends ViewHolder> viewHolderClass, int layoutId) {
		HolderType annotation = viewHolderClass
				.getAnnotation(HolderType.class);
		if (annotation != null && !annotation.allocateId()) {
			id = NO_ID;
		} else {
			id = nextId();
		}

		this.modelClass = modelClass;
		this.viewHolderClass = viewHolderClass;
		this.layoutId = layoutId;
	}

	int getId() {
		return id;
	}

	public Class<?> getModelClass() {
		return modelClass;
	}

	ViewHolder createViewHolder(Context context, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// 没有布局时用Context构造，否则用填充出的View构造
			if (layoutId == 0) {
				Constructor<? extends ViewHolder> holderConstructor = viewHolderClass
						.getDeclaredConstructor(Context.class);
				holderConstructor.setAccessible(true);
				viewHolder = holderConstructor.newInstance(context);
			} else {
				Constructor<? extends ViewHolder> holderConstructor = viewHolderClass
						.getDeclaredConstructor(View.class);
				holderConstructor.setAccessible(true);
				// Inflated against parent without attaching, so the parent's layout params apply
				// and RecyclerView attaches the view itself.
				viewHolder = holderConstructor.newInstance(LayoutInflater
						.from(context).inflate(layoutId, parent, false));
			}

			return viewHolder;
		} catch (Exception e) {
			// The message names only the holder class, e.g. when it lacks the needed Context or
			// View constructor.
			throw new RuntimeException("创建ViewHolder失败：" + viewHolderClass.toString());
		}
	}

	Object createModel(Object data) throws Throwable {
		Object model = null;

		try {
			if (Model.class.isAssignableFrom(modelClass)) {
				model = modelClass.newInstance();
				((Model) model).setData(data);
				return model;
			}

			try {
				if (data == null) {
					return modelClass.getConstructor()
							.newInstance();
				}
				// Matches the exact runtime class of data, so a JSONObject needs a constructor
				// taking JSONObject and a constructor taking Object is not found.
				return modelClass.getConstructor(data.getClass())
						.newInstance(data);
			} catch (NoSuchMethodException e) {
				// With no matching constructor, a no-arg instance is returned without the data and
				// marked not cacheable.
				model = modelClass.newInstance();
				return new CreateModelResult(model, false);
			}
		} catch (Exception e) {
			// If setData threw after the instance existed, that instance is returned marked not
			// cacheable; otherwise the failure is rethrown.
			if (model == null) {
				throw e;
			}

			// 已创建但设置数据失败
			return new CreateModelResult(model, false);
		}
	}

	static class CreateModelResult {
		Object model;
		boolean cacheable;

		CreateModelResult(Object model, boolean cacheable) {
			this.model = model;
			this.cacheable = cacheable;
		}
	}
}
