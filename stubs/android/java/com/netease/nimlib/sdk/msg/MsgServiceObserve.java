// Stand-in for the NIM SDK (com.netease.nimlib): the message observers. MsgService tells them of changes.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered observers in one list per event, which MsgService fills through the
 * package-private tell methods; each call runs synchronously, in registration order, on the
 * caller's thread.
 */
public class MsgServiceObserve {
    private final List<Observer<IMMessage>> status = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> received = new ArrayList<>();
    private final List<Observer<AttachmentProgress>> progress = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recent = new ArrayList<>();

    /** Custom notifications are pushed by the app's server through the IM service; without that service none
     * ever arrives, so the observer is not kept. */
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(status, observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(received, observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        register(progress, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recent, observer, register);
    }

    void tellStatus(IMMessage message) {
        tell(status, message);
    }

    void tellReceived(List<IMMessage> messages) {
        tell(received, messages);
    }

    void tellProgress(AttachmentProgress value) {
        tell(progress, value);
    }

    void tellRecent(List<RecentContact> contacts) {
        tell(recent, contacts);
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) list.add(observer);
        else list.remove(observer);
    }

    private static <T> void tell(List<Observer<T>> list, T value) {
        // Iterates over a copy, so an observer can unregister itself while it is being called.
        for (Observer<T> observer : new ArrayList<>(list)) observer.onEvent(value);
    }
}
