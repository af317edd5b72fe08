/*
 * Handler that forwards each message to a HandlerAble held only through a SoftReference, and drops
 * messages once that target has been collected.
 */
package com.solvero.appbase.util.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class InnerHandler extends Handler {

    private SoftReference<HandlerAble> handlerAbleRef;

    public InnerHandler(HandlerAble handlerAble) {
        handlerAbleRef = new SoftReference<>(handlerAble);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerAble handlerAble = handlerAbleRef.get();
        if (null != handlerAble) {
            handlerAble.handleMessage(msg);
        }
    }

}
