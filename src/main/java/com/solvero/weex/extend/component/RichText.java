/*
 * Weex component that renders a TextView and turns the whole text into a tappable phone link
 * through its tel property.
 */
package com.solvero.weex.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class RichText extends WXComponent<TextView>{
    public RichText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView res = new TextView(context);
        // Without LinkMovementMethod the URLSpan would be drawn, but taps on it would be ignored.
        res.setMovementMethod(LinkMovementMethod.getInstance());
        return res;
    }

    @WXComponentProp(name = "tel")
    public void setTelLink(String tel){
        final SpannableString sp = new SpannableString(tel);
        // For tel "123" the view shows 123 and the link target is tel:123, which is opened through
        // a view intent when tapped.
        URLSpan link = new URLSpan("tel:" + tel);
        // The span runs from 0 to tel.length(), so every character of the text belongs to the
        // link.
        sp.setSpan(link, 0, tel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getHostView().setText(sp);
    }
}
