package com.solvero.appbase.ui.detail_page.model;

/**
 * 项目内容内部的分割线，样式由InnerCutLineViewHolder提供
 */
public class InnerCutLineModel extends Model {
}
