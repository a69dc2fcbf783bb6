/*
 * Keeps an inbox of push notifications and in-app messages in InboxDataDBI. While the inbox config
 * is enabled it listens to PushClient and the in-app broadcast subscriber. Each incoming item is
 * checked for its store flag, its expiry and its content, then inserted. Reads, deletes and
 * queries from callers go to the DBI asynchronously, and each result callback first answers the
 * caller and then fans out to the create, update or delete SubscriptionManager. Push open, dismiss
 * and button events change the status of the stored record, which is keyed by push id plus
 * schedule id.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.core.util.ObjectsCompat;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.iamessaging.InAppMessageBroadcastModel;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingBroadcastSubscriber;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.models.InAppMessageInboxConfig;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.push.PushNotificationSubscriber;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Internal Inbox Client implementation and an event listener via {@link PushClient} subscription.
 */
class InboxClientImpl
        implements InboxClient,
        PushNotificationSubscriber,
        Subscriber<InAppMessageBroadcastModel> {

  private final Logger logger;

  private final AppConnectCustomerManager customerManager;

  private final CurrentTimeProvider timeProvider;

  private final InAppMessagingBroadcastSubscriber broadcastSubscriber;

  /**
   * Receives each newly inserted message through the null-safe notifier callback given to
   * insertNewMessage.
   */
  private final SubscriptionManager<InboxMessage> createSubscriptions;

  /**
   * Carries deleted message ids; its list notifier callbacks also fill two callback slots of
   * insertNewMessage.
   */
  private final SubscriptionManager<Long> deleteSubscriptions;

  private final SubscriptionManager<InboxMessage> updateSubscriptions;

  private final InboxDataDBI inboxDataDbi;

  private final PushClient pushClient;

  /**
   * Set to true by the first subscribeToAllUpdateMessages call and never reset in this class;
   * until then, results of readMessage reach no update subscriber.
   */
  private boolean allUpdatesSubscribed = false;

  /**
   * Set to true by the first subscribeToAllDeleteMessages call and never reset; until then,
   * deleteMessage and deleteMessages notify no delete subscriber.
   */
  private boolean allDeletesSubscribed = false;

  /**
   * Creates new {@link InboxClientImpl}.
   *
   * @param defaultConfig         {@link AppConnectConfig} to get inbox setting.
   * @param pushClient            {@link PushClient} to subscribe to push messages.
   * @param inboxDataDbi          {@link InboxDataDBI} for data queries.
   * @param timeProvider          {@link CurrentTimeProvider} to get the time.
   * @param customerManager       {@link AppConnectCustomerManager} to get the Customer ID.
   * @param broadcastSubscriber   {@link InAppMessagingBroadcastSubscriber} for in-app message inbox
   *                              records.
   * @param logger                logger.
   */
  InboxClientImpl(
          final AppConnectConfig defaultConfig,
          final PushClient pushClient,
          final InboxDataDBI inboxDataDbi,
          final CurrentTimeProvider timeProvider,
          final AppConnectCustomerManager customerManager,
          final InAppMessagingBroadcastSubscriber broadcastSubscriber,
          final Logger logger) {
    this.pushClient = pushClient;
    this.inboxDataDbi = inboxDataDbi;
    this.timeProvider = timeProvider;
    this.customerManager = customerManager;
    this.broadcastSubscriber = broadcastSubscriber;
    this.logger = logger;
    createSubscriptions = new SubscriptionManager<>();
    updateSubscriptions = new SubscriptionManager<>();
    deleteSubscriptions = new SubscriptionManager<>();

    // The listener applies later enable/disable toggles, and the direct call below applies the
    // current state. pushClient and broadcastSubscriber must already be assigned, because
    // updateEnabledState uses them.
    final AppConnectInboxConfig inboxConfig = defaultConfig.getAppConnectInboxConfig();
    inboxConfig.setEnabledStateListener(this::updateEnabledState);

    updateEnabledState(inboxConfig.isEnabled());
  }

  /** {@inheritDoc} */
  @Override
  public void deleteMessage(long messageId, Callback<Boolean> callback) {
    // A single id is wrapped in a one-element list so the bulk delete query can be reused;
    // notifyDeleted receives the id itself.
    inboxDataDbi.deleteByPrimaryKey(Collections.singletonList(messageId),
            deleted -> notifyDeleted(callback, messageId, deleted));
  }

  /** {@inheritDoc} */
  @Override
  public void deleteMessages(List<Long> messageIds, Callback<Boolean> callback) {
    inboxDataDbi.deleteByPrimaryKey(messageIds, deleted -> notifyBulkDeleted(callback, messageIds,
            deleted));
  }

  /** {@inheritDoc} */
  @Override
  public void getMessages(Callback<List<InboxMessage>> callback) {
    // An empty Builder gives the default query, so this overload behaves like the query overload
    // with no filters set.
    getMessages(new InboxQuery.Builder().build(), callback);
  }

  /** {@inheritDoc} */
  @Override
  public void getMessages(InboxQuery query, Callback<List<InboxMessage>> callback) {
    // Results are scoped to the customer currently known to the customer manager.
    final String customerId = customerManager.getCustomerId();

    inboxDataDbi.select(query, customerId, timeProvider, callback);
  }

  /**
   * Triggers when in-app message is incoming. A record including Content is saved as inbox record.
   */
  @Override
  public void onNext(InAppMessageBroadcastModel inAppMessage) {
    final InAppMessageInboxConfig inboxConfig = inAppMessage.getInboxConfig();
    final boolean isValid;

    // An in-app message without an inbox config is never stored.
    if (inboxConfig != null) {
      final boolean store = inboxConfig.isStore();

      final String expirationTimeString = inboxConfig.getExpirationTime();
      final boolean isExpired;
      if (expirationTimeString != null) {
        final long nowInMillis = timeProvider.getTimeInMillis();
        // The comparison is strict: with expiration at 10:00 and now at 10:00 the message is still
        // valid, and at 10:01 it is expired.
        isExpired = new Date(nowInMillis).after(DateTimeUtil.parse(expirationTimeString));
      } else {
        isExpired = false;
      }

      final boolean hasContent = inAppMessage.getNativeContent() != null;
      // All three conditions must hold, so a store=true message without native content is still
      // skipped.
      isValid = store && !isExpired && hasContent;
    } else {
      isValid = false;
    }

    if (!isValid) {
      logger.debug(String.format("Inbox received a invalid inAppMessage. skipping. inboxId=%s", inAppMessage.getMessageId()));
      return;
    }

    final String customerId = customerManager.getCustomerId();
    final Date createdAt = new Date(timeProvider.getTimeInMillis());
    final Date expirationTime = DateTimeUtil.parse(inboxConfig.getExpirationTime());
    final InAppInboxModel inbox = new InAppInboxModel(inAppMessage.getMessageId(),
            inAppMessage.getNativeContent(),
            inAppMessage.getTriggerEventName());
    final InboxPayloadWrapper payloadWrapper = new InboxPayloadWrapper(inbox);
    // In-app records use the fixed channel value "INAPP-MESSAGE" where push records use the
    // channel id. They start with status READ, while push records start with UNREAD.
    final InboxMessage inboxMessage = new InboxMessage(null,
            inAppMessage.getMessageId(),
            "INAPP-MESSAGE",
            createdAt,
            expirationTime,
            customerId,
            payloadWrapper,
            "READ");

    // Unlike pushes, in-app inserts pass subscriber callbacks with no customer visibility check.
    inboxDataDbi.insertNewMessage(inboxMessage,
            deleteSubscriptions.createListNotifierCallback(),
            deleteSubscriptions.createListNotifierCallback(),
            createSubscriptions.createNullSafeNotifierCallback());
  }

  /** {@inheritDoc} */
  @Override
  public void onPushMessageButtonClick(String pushId, String scheduleId,
                                       String buttonId) {
    // A button click counts as reading the push, the same as opening it.
    updatePushStatus(pushId, scheduleId, "READ");
  }

  /** {@inheritDoc} */
  @Override
  public void onPushMessageDismiss(String pushId, String scheduleId) {
    updatePushStatus(pushId, scheduleId, "DISMISSED");
  }

  /** {@inheritDoc} */
  @Override
  public void onPushMessageOpen(String pushId, String scheduleId) {
    updatePushStatus(pushId, scheduleId, "READ");
  }

  /**
   * Triggers when push notification is incoming. A record including PushNotification model is saved
   * as inbox record.
   */
  @Override
  public void onPushMessageReceive(PushNotification pushNotification, String channelId) {
    // Only the exact string "true" enables storing; "TRUE", "yes" or null leave the push out of
    // the inbox.
    final boolean storeEnabled = "true".equals(pushNotification.getStore());

    final String expirationTimeString = pushNotification.getExpirationTime();
    final boolean isExpired;
    if (expirationTimeString != null) {
      final long nowInMillis = timeProvider.getTimeInMillis();
      isExpired = new Date(nowInMillis).after(DateTimeUtil.parse(expirationTimeString));
    } else {
      isExpired = false;
    }

    // Content here means a non-empty notification id, which is also needed to build the inbox id.
    final boolean hasContent = !TextUtils.isEmpty(pushNotification.getNotificationId());
    final boolean isValid = storeEnabled && !isExpired && hasContent;
    if (!isValid) {
      logger.debug(String.format("Inbox received a invalid push. skipping. pushId=%s store=%s expTime=%s", pushNotification.getNotificationId(), pushNotification.getStore(), pushNotification.getExpirationTime()));
      return;
    }

    // The customer id comes from the push itself, not from the current customer, so a push for
    // another customer is stored under that customer.
    final String customerId = pushNotification.getCustomerId();
    final Date createdAt = new Date(timeProvider.getTimeInMillis());
    final InboxPayloadWrapper payloadWrapper = new InboxPayloadWrapper(pushNotification);
    final InboxMessage inboxMessage = new InboxMessage(null,
            buildInboxId(pushNotification.getNotificationId(), pushNotification.getScheduleId()),
            channelId,
            createdAt,
            DateTimeUtil.parse(pushNotification.getExpirationTime()),
            customerId,
            payloadWrapper,
            "UNREAD");
    // A push is visible when it names no customer or names the current one. Otherwise it is
    // inserted with null callbacks, so no subscriber hears about it.
    boolean isVisible = inboxMessage.getCustomerId() == null
            || ObjectsCompat.equals(inboxMessage.getCustomerId(),
            customerManager.getCustomerId());

    inboxDataDbi.insertNewMessage(inboxMessage,
            isVisible ? deleteSubscriptions.createListNotifierCallback() : null,
            isVisible ? deleteSubscriptions.createListNotifierCallback() : null,
            isVisible ? createSubscriptions.createNullSafeNotifierCallback() : null);
  }

  /** {@inheritDoc} */
  @Override
  public void readMessage(long messageId, Callback<InboxMessage> callback) {
    // The caller's callback gets the updated message first; update subscribers follow only when
    // allUpdatesSubscribed is set.
    inboxDataDbi.update(messageId, new ReadMessageUpdater(),
            updatedMessage -> notifyUpdated(callback, updatedMessage));
  }

  /** {@inheritDoc} */
  @Override
  public void readMessage(List<Long> ids, Callback<List<InboxMessage>> callback) {
    inboxDataDbi.updateByPrimaryKeys(ids, new ReadMessageUpdater(),
            updatedMessages -> notifyBulkUpdated(callback, updatedMessages));
  }

  /** {@inheritDoc} */
  @Override
  public void subscribeToAllDeleteMessages(Subscriber<Long> subscriber) {
    // Subscribing through this method also switches on notifications from deleteMessage and
    // deleteMessages for every subscriber of the shared delete manager.
    deleteSubscriptions.subscribe(subscriber);

    allDeletesSubscribed = true;
  }

  /** {@inheritDoc} */
  @Override
  public void subscribeToAllUpdateMessages(Subscriber<InboxMessage> subscriber) {
    updateSubscriptions.subscribe(subscriber);

    allUpdatesSubscribed = true;
  }

  /** {@inheritDoc} */
  @Override
  public void subscribeToCreateMessages(Subscriber<InboxMessage> subscriber) {
    createSubscriptions.subscribe(subscriber);
  }

  /** {@inheritDoc} */
  @Override
  public void subscribeToDeleteMessages(Subscriber<Long> subscriber) {
    // This uses the same manager as the "all" variant but leaves allDeletesSubscribed unchanged,
    // so caller-driven deletes reach this subscriber only once some subscriber has used
    // subscribeToAllDeleteMessages.
    deleteSubscriptions.subscribe(subscriber);
  }

  /** {@inheritDoc} */
  @Override
  public void subscribeToUpdateMessages(Subscriber<InboxMessage> subscriber) {
    // Like subscribeToDeleteMessages, this does not set allUpdatesSubscribed.
    updateSubscriptions.subscribe(subscriber);
  }

  /** {@inheritDoc} */
  @Override
  public void unsubscribeToCreateMessages(Subscriber<InboxMessage> subscriber) {
    createSubscriptions.unSubscribe(subscriber);
  }

  /** {@inheritDoc} */
  @Override
  public void unsubscribeToDeleteMessages(Subscriber<Long> subscriber) {
    deleteSubscriptions.unSubscribe(subscriber);
  }

  /** {@inheritDoc} */
  @Override
  public void unsubscribeToUpdateMessages(Subscriber<InboxMessage> subscriber) {
    updateSubscriptions.unSubscribe(subscriber);
  }

  /**
   * The inbox id is the push id followed by the schedule id. For example "abc" and "7" give
   * "abc7", a null schedule id gives "abc", and a null push id gives null.
   */
  private static String buildInboxId(final String pushId, final String scheduleId) {

    return pushId == null
            ? null
            : StringBuilderFactory.create(pushId).append(scheduleId == null ? "" : scheduleId).toString();
  }

  /**
   * Subscribes to both push messages and in-app broadcasts together when enabled, and unsubscribes
   * from both when disabled.
   */
  private void updateEnabledState(boolean enabled) {
    if (enabled) {
      pushClient.subscribePushMessages(this);

      broadcastSubscriber.subscribe(this);
    } else {
      pushClient.unsubscribePushMessages(this);

      broadcastSubscriber.unsubscribe(this);
    }
  }

  private void notifyDeleted(final Callback<Boolean> callback,
                             long messageId,
                             final Boolean result) {
    if (callback != null) {
      callback.onComplete(result);
    }

    // Only subscribers of all deletes are notified here.
    if (allDeletesSubscribed && result) {
      deleteSubscriptions.notifySubscribers(messageId);
    }
  }

  private void notifyBulkDeleted(final Callback<Boolean> callback,
                                 final List<Long> messageIds,
                                 final Boolean result) {
    if (callback != null) {
      callback.onComplete(result);
    }

    // Only subscribers of all deletes are notified here.
    if (allDeletesSubscribed && result) {
      // One notification is sent per requested id, all based on the single success flag for the
      // whole batch.
      for (Long messageId : messageIds) {
        deleteSubscriptions.notifySubscribers(messageId);
      }
    }
  }

  private void notifyUpdated(final Callback<InboxMessage> callback, final InboxMessage message) {
    if (callback != null) {
      callback.onComplete(message);
    }

    // Only subscribers of all updates are notified here.
    if (allUpdatesSubscribed) {
      // Unlike status updates from push events, this path forwards the message without a customer
      // visibility check.
      updateSubscriptions.notifySubscribers(message);
    }
  }

  private void notifyBulkUpdated(final Callback<List<InboxMessage>> callback,
                                 final List<InboxMessage> messages) {
    if (callback != null) {
      callback.onComplete(messages);
    }

    // Only subscribers of all updates are notified here.
    if (allUpdatesSubscribed) {
      // Each updated message is sent to subscribers on its own, in the order the DBI returned
      // them.
      for (InboxMessage message : messages) {
        updateSubscriptions.notifySubscribers(message);
      }
    }
  }

  private void notifyUpdatedIfVisible(InboxMessage updatedMessage) {
    // A null result is dropped. A message is forwarded when it has no customer id or belongs to
    // the current customer.
    boolean isVisible =
            updatedMessage != null && (updatedMessage.getCustomerId() == null
                    || ObjectsCompat.equals(updatedMessage.getCustomerId(),
                    customerManager.getCustomerId()));

    if (isVisible) {
      updateSubscriptions.notifySubscribers(updatedMessage);
    }
  }

  private void updatePushStatus(String pushId, String scheduleId,
                                String pushStatus) {

    // This builds the same key as buildInboxId, so the update targets the record created in
    // onPushMessageReceive.
    final String inboxId = pushId == null
            ? null
            : StringBuilderFactory.create(pushId).append(scheduleId == null ? "" : scheduleId).toString();
    // Without a push id there is no key to look up, so the status change is logged and dropped.
    if (inboxId == null) {
      logger.error("pushId is null. can't update inbox status");
      return;
    }


    // The status is applied by MessageStatusUpdater. Subscribers are notified through the
    // visibility check, not through the allUpdatesSubscribed flag.
    inboxDataDbi.update(inboxId, new MessageStatusUpdater(pushStatus),
            this::notifyUpdatedIfVisible);
  }

}
