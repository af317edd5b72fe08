/*
 * Feeds a RecyclerView from a list of model objects. Type strings from JSON map to model classes,
 * and model classes map to ItemTypes. addItems(JSONArray) turns widget descriptions into models,
 * wrapping them with group splits and cut lines, and each model's runtime class picks its view
 * type. View types resolve back to an ItemType when holders are created, either by the creation
 * listener or reflectively, and binding runs the bind listener before the holder's bindData. The
 * add and clear methods do not notify the RecyclerView, so callers must do it.
 */
package com.solvero.appbase.ui.detail_page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.solvero.appbase.R;
import com.solvero.appbase.ui.base.NetErrorViewHolder;
import com.solvero.appbase.ui.base.NoDataViewHolder;
import com.solvero.appbase.ui.detail_page.model.CutLineModel;
import com.solvero.appbase.ui.detail_page.model.EmptyModel;
import com.solvero.appbase.ui.detail_page.model.GroupModel;
import com.solvero.appbase.ui.detail_page.model.GroupSplitModel;
import com.solvero.appbase.ui.detail_page.model.InnerCutLineModel;
import com.solvero.appbase.ui.detail_page.viewholder.CommonViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.CutLineViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.EmptyViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.GroupSplitViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.GroupViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.InnerCutLineViewHolder;
import com.solvero.appbase.ui.detail_page.viewholder.NameValueViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.DoubleKeyValueMap;

/**
 * 适配器
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Object> models;
    private ItemTypeMap itemTypes;
    /**
     * Filled by registerType; addItems looks up each widget's "type" here.
     */
    private HashMap<String, Class<?>> modelClassesByType = new HashMap<>();

    /**
     * Used only for NO_ID item types: maps a position and an item type to the view type handed out
     * for that position.
     */
    private DoubleKeyValueMap<Integer, ItemType, Integer> dynamicViewTypes;

    private OnCreateViewHolderListener viewHolderListener;
    private OnBindViewHolderListener bindListener;
    private OnCreateModelListener modelListener;

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to this package's ViewHolder
        // holds.
        bindItemViewHolder((ViewHolder) viewHolder, position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerViewAdapter(Context context) {
        this.models = new ArrayList<>();
        this.itemTypes = new ItemTypeMap();
        this.context = context;
        this.dynamicViewTypes = new DoubleKeyValueMap<>();

        // The built-in types are registered here, so a new adapter already handles group,
        // name_value, separator, net error and no data models.
        registerDefaultTypes();
    }

    /**
     * 注册默认类型
     */
    private void registerDefaultTypes() {
        if (!modelClassesByType.containsKey("group")) {
            // The CommonViewHolder instance only supplies its model class, holder class and layout
            // id; the holders shown on screen are created later by ItemType.
            registerHolder("group", new GroupViewHolder());
        }
        if (!modelClassesByType.containsKey("name_value")) {
            registerHolder("name_value", new NameValueViewHolder());
        }

        if (!itemTypes.isRegistered(EmptyModel.class)) {
            registerHolder(new EmptyViewHolder());
        }
        if (!itemTypes.isRegistered(GroupSplitModel.class)) {
            registerHolder(new GroupSplitViewHolder());
        }
        if (!itemTypes.isRegistered(CutLineModel.class)) {
            registerHolder(new CutLineViewHolder());
        }
        if (!itemTypes.isRegistered(InnerCutLineModel.class)) {
            registerHolder(new InnerCutLineViewHolder());
        }

        if (!itemTypes.isRegistered(NetErrorViewHolder.NetErrorModel.class)) {
            // These two are registered directly from class and layout, without a type string.
            registerModel(NetErrorViewHolder.NetErrorModel.class, NetErrorViewHolder.class,
                    R.layout.page_detail_net_error_layout);
        }
        if (!itemTypes.isRegistered(NoDataViewHolder.NoDataModel.class)) {
            registerModel(NoDataViewHolder.NoDataModel.class, NoDataViewHolder.class,
                    R.layout.page_detail_nodata_layout);
        }
    }

    private void registerHolder(String type, CommonViewHolder holder) {
        registerType(type, holder.getModelClass(), holder.getViewHolderClass(), holder.getLayoutId());
    }

    public void registerType(String type, Class<?> modelClass,
                             Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        // A repeated type string or model class replaces the earlier mapping, and the model class
        // gets a fresh ItemType with a new id.
        modelClassesByType.put(type, modelClass);
        registerModel(modelClass, viewHolderClass, layoutId);
    }

    private void registerHolder(CommonViewHolder holder) {
        registerModel(holder.getModelClass(), holder.getViewHolderClass(), holder.getLayoutId());
    }

    /**
     * 注册模型
     */
    public void registerModel(Class<?> modelClass,
                              Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        itemTypes.register(modelClass, viewHolderClass, layoutId);
    }

    public void register(Class<?> modelClass,
                         Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        registerModel(modelClass, viewHolderClass, layoutId);
    }

    private Object getModel(int position) {
        return models.get(position);
    }

    /**
     * 获取全部对象
     */
    public List<Object> getModels() {
        // Returns the live list, not a copy, so edits show up in the adapter and need a notify
        // call.
        return models;
    }

    public List<Object> getItems() {
        return models;
    }

    /**
     * 获取视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // The lookup uses the exact runtime class, so an unregistered class throws here, even a
        // subclass of a registered one.
        Class<?> modelClass = getModel(position).getClass();
        ItemType itemType = itemTypes.findByModelClass(modelClass);
        if (itemType == null) {
            throw new RuntimeException("有没有绑定viewHolder的model，class:"
                    + modelClass);
        } else {
            int viewType = itemType.getId();
            if (itemType.getId() == ItemType.NO_ID) {
                // A NO_ID type gets its own view type per position, so a holder made for one
                // position is not reused at another; e.g. such items at positions 3 and 7 get two
                // different ids from the shared counter.
                Integer integer = dynamicViewTypes.get(position, itemType);
                if (integer == null) {
                    integer = ItemType.nextId();
                    // Clears what this position held before, e.g. an id for a different item type,
                    // before storing the new pair.
                    dynamicViewTypes.remove(position);
                    dynamicViewTypes.put(position, itemType, integer);
                    // Registered by id so createItemViewHolder can map this view type back to its
                    // ItemType.
                    itemTypes.putById(integer, itemType);
                }
                viewType = integer;
            }
            return viewType;
        }
    }

    /**
     * 创建viewholder
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType must come from getItemViewType, or findById finds no ItemType.
        ItemType itemType = itemTypes.findById(viewType);
        ViewHolder viewHolder = null;
        // The listener may supply its own holder; when it returns null, the holder is built by
        // reflection, and only that path reports onViewHolderCreated.
        if (viewHolderListener != null) {
            viewHolder = viewHolderListener.onCreateViewHolder(parent,
                    itemType);
        }

        if (viewHolder == null) {
            viewHolder = itemType.createViewHolder(context, parent);
            if (viewHolderListener != null) {
                viewHolderListener.onViewHolderCreated(parent, itemType,
                        viewHolder);
            }
        }

        return viewHolder;
    }

    /**
     * 绑定viewholder
     */
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        Object model = getModel(position);
        if (bindListener != null) {
            bindListener.onBindViewHolder(viewHolder, position, model);
        }
        // bindData runs after the listener, so the listener sees the holder before the holder
        // fills itself.
        viewHolder.bindData(position, model);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public ItemType itemTypeAt(int position) {
        // Returns null for an unregistered class, where getItemViewType throws instead.
        return itemTypes.findByModelClass(models.get(position).getClass());
    }

    public ItemType itemTypeById(int viewType) {
        return itemTypes.findById(viewType);
    }

    /**
     * 设置创建viewholder监听
     */
    public void setOnCreateViewHolderListener(
            OnCreateViewHolderListener viewHolderListener) {
        this.viewHolderListener = viewHolderListener;
    }

    /**
     * 设置viewholder绑定数据监听
     */
    public void setOnBindViewHolderListener(OnBindViewHolderListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * 设置创建model的监听
     */
    public void setOnCreateModelListener(OnCreateModelListener modelListener) {
        this.modelListener = modelListener;
    }

    /**
     * 添加条目
     */
    public void addItems(JSONArray widgets) throws Throwable {
        // A null array adds nothing.
        int count = widgets == null ? 0 : widgets.length();
        for (int i = 0; i < count; i++) {
            JSONObject widget = widgets.getJSONObject(i);
            // getString throws when "type" is missing, leaving the models added so far in the
            // list.
            String styleType = widget.getString("type");
            // Used only by the default branch; the type must have been registered through
            // registerType.
            ItemType itemType = itemTypes.findByModelClass(modelClassesByType.get(styleType));
            // Every widget after the first is preceded by a group split and a cut line, and every
            // widget is followed by a cut line. For example, a name_value widget and then a titled
            // group of two items give ten models: item, cut, split, cut, group header, cut, item,
            // inner cut, item, cut.
            if (i > 0) {
                addModel(GroupSplitModel.class);//组分割线
                addModel(CutLineModel.class);//分割线
            }
            switch (styleType) {
                case "group":
                    //创建组标题
                    if (!TextUtils.isEmpty(widget.optString("title"))) {
                        // The header model receives the whole group JSON as its data.
                        addModel(GroupModel.class, widget);
                        addModel(CutLineModel.class);
                    }

                    //创建组内item
                    JSONArray list = widget.optJSONArray("list");
                    int innerItemCount = list == null ? 0 : list.length();
                    for (int j = 0; j < innerItemCount; j++) {
                        JSONObject item = list.getJSONObject(j);
                        String innerStyleType = item.getString("type");
                        ItemType innerItemType = itemTypes.findByModelClass(modelClassesByType.get(innerStyleType));
                        if (j > 0) {
                            // Items inside a group are separated by inner cut lines, not by split
                            // and cut pairs.
                            addModel(InnerCutLineModel.class);
                        }
                        // Each inner item receives its own JSON object as data, and its type is
                        // looked up the same way as a top-level widget's.
                        addItem(innerItemType, item);
                    }
                    break;
                default:
                    addItem(itemType, widget);
                    break;
            }
            // A cut line closes every widget, group or not.
            addModel(CutLineModel.class);
        }
    }


    /**
     * 添加视图模型
     */
    public void addAll(List<?> models) {
        // A null or empty list is ignored.
        if (models == null || models.isEmpty()) {
            return;
        }
        this.models.addAll(models);
    }

    public void addItems(List<?> models) {
        addAll(models);
    }

    /**
     * 清除所有模型
     */
    public void clear() {
        models.clear();
    }

    /**
     * 添加视图模型
     */
    private Object addModel(Class<?> modelClass) throws Throwable {
        // With no data, the model is built through setData(null) or its no-arg constructor.
        Object model = createItem(modelClass, null);
        models.add(model);
        return model;
    }

    /**
     * 添加视图模型
     */
    private Object addModel(Class<?> modelClass, Object data) throws Throwable {
        Object model = createItem(modelClass, data);
        models.add(model);
        return model;
    }

    /**
     * 添加item
     */
    private void addItem(ItemType itemType) throws Throwable {
        models.add(createItem(itemType, null));
    }

    /**
     * 添加item
     */
    private void addItem(ItemType itemType, Object data) throws Throwable {
        models.add(createItem(itemType, data));
    }

    private Object createItem(ItemType itemType, Object data) throws Throwable {
        Object model = itemType.createModel(data);
        boolean cacheable = true;
        // Unwraps CreateModelResult so only the model goes into the list; cacheable stays true for
        // models created directly.
        if (model instanceof ItemType.CreateModelResult) {
            ItemType.CreateModelResult result = (ItemType.CreateModelResult) model;
            cacheable = result.cacheable;
            if (modelListener != null) {
                // models.size() is the index the model will take, since the callers add it right
                // after this returns.
                modelListener.onCreateModel(result.model, models.size(), data,
                        cacheable);
            }
            model = result.model;
        } else if (modelListener != null) {
            modelListener.onCreateModel(model, models.size(), data,
                    cacheable);
        }
        return model;
    }

    private Object createItem(Class<?> modelClass, Object data) throws Throwable {
        // The class must be registered, as the built-in separators and headers are by the
        // constructor.
        ItemType itemType = itemTypes.findByModelClass(modelClass);
        return createItem(itemType, data);
    }

    //region 内部类

    /**
     * 创建viewholder回调
     */
    public interface OnCreateViewHolderListener {
        /**
         * 创建viewholder调用,实例化前调用
         *
         * @param parent   父类view
         * @param itemType item属性
         * @return 返回ViewHolder，如果没有生成新的返回null
         */
        ViewHolder onCreateViewHolder(ViewGroup parent,
                                      ItemType itemType);

        /**
         * 创建后调用
         */
        void onViewHolderCreated(ViewGroup parent, ItemType itemType,
                                 ViewHolder viewHolder);
    }

    /**
     * 接口：绑定viewholder
     */
    public interface OnBindViewHolderListener {
        /**
         * 绑定数据时调用
         */
        void onBindViewHolder(ViewHolder viewHolder, int position,
                              Object model);
    }

    /**
     * 接口：创建model时调用
     */
    public interface OnCreateModelListener {
        /**
         * 创建model时调用
         */
        void onCreateModel(Object model, int position, Object data,
                           boolean cacheable);
    }

    //endregion
}
