/*
 * Sends the message-centre requests through ApiRequest and unwraps the history reply before the
 * caller sees it. getMsgHistory checks the reply status, stores the announcement types and sync
 * configuration through the DaoSession of BMApi.mContext, and only then hands the content to the
 * callback. markRead sends its request and ignores the reply. One shared instance is reached
 * through getInstance.
 */
package com.torvenix.sdk.http.api.service;

import com.torvenix.core.db.DaoSession;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.api.callback.RequestCallback;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.BaseBean;
import com.torvenix.sdk.http.bean.MessageCenter.MsgHistoryContentBean;

import java.util.HashMap;
import java.util.Map;

/** The message centre's requests. */
public class MessageService {
    private static final MessageService instance = new MessageService();

    public static MessageService getInstance() {
        return instance;
    }

    /**
     * Asks for the announcements published after syncTime (at most 10 a page). The announcement types and the
     * list configuration that come with them are stored before the callback gets the content.
     */
    public void getMsgHistory(long userId, long bamenAppId, String targetType, String platform, String syncTime,
                              final RequestCallback<MsgHistoryContentBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("bamenAppId", String.valueOf(bamenAppId));
        params.put("targetType", targetType);
        params.put("platform", platform);
        params.put("syncTime", syncTime);
        // The reply is parsed as MsgHistoryBean because its content sits inside the status and msg
        // fields of BaseBean.
        ApiRequest.post(ServerUrls.messageUrl + "announcement/history", params, MsgHistoryBean.class, new RequestCallback<MsgHistoryBean>() {
            @Override
            public void onSuccess(MsgHistoryBean bean) {
                // A status-1 reply without content still counts as a failure, so onSuccess never
                // receives a null content.
                if (bean.getStatus() != 1 || bean.content == null) {
                    callback.onFailure(bean.getMsg());
                    return;
                }
                // BMApi.mContext must be set before a reply arrives, because the database session
                // is opened from it.
                DaoSession session = DbManager.getInstance().getSession(BMApi.mContext);
                if (bean.content.getAnnouncementTypes() != null) {
                    // insertOrReplaceInTx writes the whole list in one transaction and replaces
                    // rows with the same key.
                    session.getAnnouncementTypeBeanDao().insertOrReplaceInTx(bean.content.getAnnouncementTypes());
                }
                if (bean.content.getSyncConfiguration() != null) {
                    session.getSyncConfigurationBeanDao().insertOrReplace(bean.content.getSyncConfiguration());
                }
                // The announcements themselves are not stored here; the caller receives them
                // inside the content.
                callback.onSuccess(bean.content);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /** Tells the server that the user has read the announcement; the reply is not needed. */
    public void markRead(long announcementId, long userId) {
        Map<String, String> params = new HashMap<>();
        params.put("announcementId", String.valueOf(announcementId));
        params.put("userId", String.valueOf(userId));
        // Both callbacks are empty, so a failed mark is dropped and the caller is never told about
        // it.
        ApiRequest.post(ServerUrls.messageUrl + "announcement/read", params, BaseBean.class, new ResponseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Package-private wrapper that lets the reply be parsed with the status and msg of BaseBean
     * around the content.
     */
    static class MsgHistoryBean extends BaseBean {
        MsgHistoryContentBean content;
    }
}
