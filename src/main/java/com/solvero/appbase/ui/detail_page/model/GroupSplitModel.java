package com.solvero.appbase.ui.detail_page.model;

/**
 * 组的分割区域，样式由GroupSplitViewHolder提供
 */
public class GroupSplitModel extends Model {
}
