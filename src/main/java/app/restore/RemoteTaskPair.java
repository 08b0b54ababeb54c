/*
 * Couples a remote task record with a local TaskBean so restore code can pass both together; the
 * constructor stores both references without checks.
 */
package app.restore;

import com.welralix.bean.TaskBean;
import com.welralix.drivesync.RemoteTaskInfo;

public class RemoteTaskPair {
    public RemoteTaskInfo remoteInfo;
    public TaskBean task;

    public RemoteTaskPair(RemoteTaskInfo remoteInfo, TaskBean task) {
        this.remoteInfo = remoteInfo;
        this.task = task;
    }

    public RemoteTaskInfo getRemoteInfo() {
        return remoteInfo;
    }

    public TaskBean getTask() {
        return task;
    }
}
