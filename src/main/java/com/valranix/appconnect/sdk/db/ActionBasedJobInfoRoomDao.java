/*
 * Row operations on the ActionBasedJobInfo table: insert, list by notification id and delete by
 * job id.
 */
package com.valranix.appconnect.sdk.db;

import java.util.List;

/**
 * Queries of the ActionBasedJobInfo table.
 */
public interface ActionBasedJobInfoRoomDao {

    long insert(ActionBasedJobInfoEntity entity);

    List<ActionBasedJobInfoEntity> getByNotificationId(String notificationId);

    int deleteByJobId(String jobId);
}
