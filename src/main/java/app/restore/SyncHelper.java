/*
 * Synchronises the app's tasks and categories with Google Drive in both directions. runSync takes
 * snapshots of local tasks and categories and hands them to executeSync on a worker thread.
 * executeSync reads the latest sync_config.json from Drive and turns it into SyncMissions, one per
 * pack. Each mission runs in a fixed pool, where it downloads the pack zip, merges it with local
 * tasks and uploads a new zip. The config is then rewritten and zips that were replaced or
 * orphaned are deleted. The shared fields syncing, listeners and progress link the calling thread,
 * the pools and the main-thread handler.
 */
package app.restore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsTracker;

import app.data.TaggedValue;

import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.NetworkUtils;
import app.util2.StringUtils;
import app.util2.ThreadPools;
import app.util2.ViewUtils;
import app.util2.ZipUtils;

import backup.drive.DriveBackupHelper;
import backup.drive.GoogleSignInHelper;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.SubTask;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.drivesync.RemoteTaskInfo;
import com.welralix.drivesync.RemoteTaskPack;
import com.welralix.drivesync.SyncConfig;
import com.welralix.drivesync.SyncMission;
import com.welralix.manager.DiaryManager;

import fish.schedule.todo.reminder.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.litepal.LitePal;

/**
 * Singleton that holds all sync state in public instance fields; these are read and written from
 * the calling thread, the worker and fixed pools, and the main looper.
 */
public class SyncHelper {

    private static final String TAG = "SyncHelper";

    /**
     * Set lazily by getInstance and never cleared.
     */
    public static SyncHelper instance;

    /**
     * Used both as the name looked up on Drive by getLatestFile and as the local file name written
     * under the backup directory before upload.
     */
    public static String configFileName = "sync_config.json";

    /**
     * Name of the single JSON entry inside each pack zip; downloadTaskPack reads it after
     * unzipping and uploadTaskPack writes it before zipping.
     */
    public static String packFileName = "taskPack.json";

    /**
     * Every callback delivery is posted through this handler, so listeners run on the main thread
     * whichever thread produced the value.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loop flag for startFakeProgress; cleared by stopProgress inside executeSync and again by
     * runSync once the sync finishes.
     */
    public boolean progressRunning = false;

    /**
     * Loop flag for startStageProgress; set by that method and cleared by stopStage.
     */
    public boolean stageRunning = false;

    /**
     * Last saved percentage in the range 0 to 100. It only rises, because reportProgressValue
     * keeps a value only when its integer part is above the current one, and it is reset to 0 at
     * the start of each executeSync.
     */
    public float progress = 0;

    /**
     * Number of one-second polls since the last mission completed; checkMissionsDone uses it to
     * creep the displayed value between completions.
     */
    public float progressTick = 0;

    /**
     * Completed-mission count seen at the previous poll, so checkMissionsDone can tell when
     * another mission has finished.
     */
    public int lastDoneCount = 0;

    /**
     * Only used to vary the first fake progress amount: 30 - nextInt(10) gives a value from 21 to
     * 30.
     */
    public Random random = new Random();

    /**
     * True from the moment runSync commits to a run until the worker has built its response; while
     * set, new requests only register their callbacks.
     */
    public boolean syncing = false;

    /**
     * Callbacks waiting for the current run's result; being a set, the same callback added twice
     * is notified once.
     */
    public Set<RestoreCallback> listeners = Collections.synchronizedSet(new HashSet<RestoreCallback>());

    /**
     * Creates the singleton on first use. The second null check inside the class lock means that
     * two threads passing the outer check together still construct only one instance.
     */
    public static SyncHelper getInstance() {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Fan-out callback handed to executeSync for progress and used for the final result. Progress
     * codes go to every listener and leave the set intact. A final response goes to every listener
     * and then empties the set, so each registered callback hears exactly one result per run. A
     * partial success additionally posts TaggedValue(1011) on the EventBus.
     */
    public RestoreCallback syncCallback = new RestoreCallback() {
        @Override
        public void onRestoreResponse(RestoreResponse response) {
            for (RestoreCallback c : listeners) {
                c.onRestoreResponse(response);
            }
            // Clearing after delivery means a caller must register again for a later sync;
            // callbacks added during this run are not carried over.
            listeners.clear();

            if (response.isPartialSuccess()) {
                TaggedValue value = new TaggedValue(1011);
                org.greenrobot.eventbus.EventBus.getDefault().post(value);
            }
        }

        @Override
        public void onRestoreCode(int code) {
            for (RestoreCallback c : listeners) {
                c.onRestoreCode(code);
            }
        }
    };

    /**
     * Returns true when a sync is already running or has just been started. When one is already
     * running, the callback is queued to hear that run's result. Returns false without registering
     * the callback when no Google account is signed in or the device is offline.
     */
    public boolean startSync(Context context, RestoreCallback callback) {
        if (syncing) {
            //无论怎样 要做的就是把回调 放到 数组中 以在sync 完成的时候 通知
            if (callback != null) {
                listeners.add(callback);
            }
            return true;
        }
        if (GoogleSignInHelper.getSignedInAccount(context) == null) {
            return false;
        }
        if (!NetworkUtils.isOnline(context)) {
            return false;
        }
        // Calls from here always pass dataExist true, which only selects the "sync_start_auto"
        // analytics event.
        runSync(context, true, callback);
        return true;
    }

    /**
     * The callback is registered before the syncing check, so a call made during a running sync
     * simply joins that run's listeners and returns. dataExist affects nothing but which start
     * event is logged.
     */
    public void runSync(Context context, final boolean dataExist, RestoreCallback callback) {
        if (callback != null) {
            listeners.add(callback);
        }
        if (syncing) {
            return;
        }
        // Offline: the failure goes through syncCallback, so every waiting listener, including
        // this callback, receives it and the set is cleared. The syncing flag is never set on this
        // path.
        if (!NetworkUtils.isOnline(context)) {
            ViewUtils.showToast(context, R.string.gw);
            RestoreCallback c = syncCallback;
            if (c != null) {
                RestoreResponse response = new RestoreResponse();
                response.setResultCode(1002);
                c.onRestoreResponse(response);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        // Set on the calling thread before the worker is submitted, so a second request arriving
        // while the worker is still queued is absorbed into listeners instead of starting another
        // run.
        syncing = true;
        AnalyticsTracker.getInstance().logEvent("sync_start_total");
        if (dataExist) {
            AnalyticsTracker.getInstance().logEvent("sync_start_auto");
        } else {
            AnalyticsTracker.getInstance().logEvent("sync_start_manual");
        }
        // Both lists are read here on the calling thread; executeSync works only on these
        // snapshots, never on lists fetched later.
        final List<TaskBean> taskBeans = app.calendar.SyncHelper.getInstance().getTaskBeans();
        final List<TaskCategory> categories = app.calendar.SyncHelper.getInstance().getCategories();
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                RestoreResponse restoreResponse = new RestoreResponse();
                try {
                    // LitePal rows of TaskBean with status 1, loaded without eager association
                    // loading. createMissions matches these ahead of the snapshot tasks when
                    // pairing remote infos.
                    List<TaskBean> remoteUndoneTaskBeans = LitePal.where("status = 1").find(TaskBean.class, false);
                    restoreResponse = executeSync(syncCallback, taskBeans, categories, remoteUndoneTaskBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logTagged(TAG, "sync", "e = " + e.getMessage());
                    restoreResponse.setResultCode(1008);
                    restoreResponse.setMessage(e.getMessage());
                }
                // Both flags are cleared on the worker before the result is posted, so a new sync
                // may start as soon as this one's response is queued; clearing progressRunning
                // also ends any fake progress loop still running.
                syncing = false;
                progressRunning = false;
                // On success the final 100 is posted through the same main handler before the
                // response, so listeners see progress complete before the result arrives.
                if (restoreResponse.isSuccess()) {
                    reportProgress(syncCallback, 100);
                }
                final RestoreResponse finalResponse = restoreResponse;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is bucketed for analytics; for example 4200 ms falls in
                        // "3s-5s", giving "[success]_3s-5s" for a successful run.
                        long duration = System.currentTimeMillis() - startTime;
                        String tag;
                        if (duration < 3000) {
                            tag = "3s";
                        } else if (duration < 5000) {
                            tag = "3s-5s";
                        } else if (duration < 8000) {
                            tag = "5s-8s";
                        } else if (duration < 10000) {
                            tag = "8s-10";
                        } else {
                            tag = ">10s";
                        }
                        boolean success = finalResponse.isSuccess();
                        String result = (success ? "[success]_" : "[fail]_") + tag;
                        // Delivering through syncCallback notifies and then clears every
                        // registered listener.
                        RestoreCallback c = syncCallback;
                        if (c != null) {
                            c.onRestoreResponse(finalResponse);
                        }
                        AnalyticsTracker.getInstance().logEventWithParam("sync_finish", "sync_time", result);
                        if (success) {
                            AnalyticsTracker.getInstance().logEvent("sync_success");
                        } else {
                            // The failure reason sent to analytics is the result code followed by
                            // the message, separated by a space.
                            AnalyticsTracker.getInstance().logEventWithParam("sync_failed", "sync_failreason", finalResponse.getResultCode() + " " + finalResponse.getMessage());
                        }
                    }
                });
            }
        });
    }


    /**
     * Runs synchronously on the worker and blocks while missions and progress animations run. The
     * steps run in this order: look up and read the config, merge categories, build and run the
     * missions, rewrite the config, delete zips, finish the progress, then raise the stored
     * counters. Apart from the two early returns, it ends with code 1001 plus fail and total
     * counts.
     */
    public final RestoreResponse executeSync(RestoreCallback callback,List<TaskBean> taskBeans,List<TaskCategory> taskCategories,List<TaskBean> remoteUndoneTaskBeans) {
        RestoreResponse response = new RestoreResponse();
        progress = 0;
        // Starting from 0, the fake climb targets 21 to 30; for example nextInt giving 4 yields
        // 26, which rises by 2.6 every half second.
        startFakeProgress(30 - random.nextInt(10), callback);
        String configFileDriveId = queryConfigFileDriveId(response);
        DebugLog.logTagged(TAG, "executeSync", "configFileDriveId = " + configFileDriveId);
        // stopProgress is called before either early return so the fake progress loop does not
        // keep running after the method exits.
        if (response.isLoginRequired()) {
            stopProgress();
            return response;
        }
        SyncConfig syncConfig = readDriveConfigJson(configFileDriveId, response);
        stopProgress();
        if (response.isResultExpired()) {
            return response;
        }
        boolean categoryChanged = false;
        // When no config could be read, a fresh SyncConfig is used in its place so mission
        // creation and upload proceed.
        if (syncConfig == null) {
            syncConfig = new SyncConfig();
        }
        List<SyncMission> syncMissionList = createMissions(syncConfig, taskBeans, remoteUndoneTaskBeans);
        int syncMissionListSize = syncMissionList.size();

        // Categories are merged by name. Every local category is kept, and each remote category
        // whose name matches no local one is appended and added locally. For example, local {Work,
        // Home} and remote {Home, Gym} save {Work, Home, Gym}, add Gym locally and set
        // categoryChanged.
        List<TaskCategory> categoryListToSave = new ArrayList<>(taskCategories);
        List<TaskCategory> remoteTaskCategories = syncConfig.getTaskCategories();
        if (remoteTaskCategories != null) {
            for (TaskCategory remoteTaskCategory : remoteTaskCategories) {
                boolean containsCategory = false;
                for (TaskCategory localTaskCategory : taskCategories) {
                    if (StringUtils.isEqual(localTaskCategory.getCategoryName(), remoteTaskCategory.getCategoryName())) {
                        containsCategory = true;
                        break;
                    }
                }
                if (!containsCategory) {
                    categoryListToSave.add(remoteTaskCategory);
                    app.calendar.SyncHelper.getInstance().addCategory(remoteTaskCategory, false);
                    categoryChanged = true;
                }
            }
        }
        syncConfig.setTaskCategories(categoryListToSave);
        if (categoryChanged) {
            // A single event is posted after all remote categories have been added, not one per
            // category.
            org.greenrobot.eventbus.EventBus.getDefault().post(new TaggedValue(1005));
        }

        int missionFailCount;
        if (syncMissionList.size() > 0) {
            executeSyncMissionList(syncMissionList, taskCategories, callback);
            // Counted only after executeSyncMissionList returns, which waits until no mission is
            // WAIT or RUNNING; any status other than SUCCESS counts as a failure.
            missionFailCount = countFailedMissions(syncMissionList);

            List<String> newDriveIdList = new ArrayList<>();
            List<String> oldDriveIdList = new ArrayList<>();
            // buildPackList fills newDriveIdList with every zip uploaded in this run and
            // oldDriveIdList with the zips those uploads replace.
            List<RemoteTaskPack> packList = buildPackList(syncMissionList, newDriveIdList, oldDriveIdList);
            syncConfig.setPackList(packList);
            DebugLog.logTagged(TAG, "executeSync", "missionFailCount = " + missionFailCount + " missionSize = " + syncMissionListSize);
            // At least one mission succeeded. If the config upload works, the replaced zips are
            // deleted; if it fails, the newly uploaded zips are deleted instead. Either way, only
            // the zips the Drive config still names are kept.
            if (missionFailCount < syncMissionListSize) {
                //并非全部失败
                startStageProgress(callback);
                File driveFile = uploadConfigWithRetry(syncConfig);
                if (driveFile != null ) {
                    deleteDriveFiles(oldDriveIdList);
                } else {
                    deleteDriveFiles(newDriveIdList);
                }
                cleanTempFiles();
                stopStage();
            } else {
                //全部失败了
                response.setResultCode(1005);
                // Nothing is written to the config here; any zip ids recorded by the missions are
                // deleted from Drive.
                deleteDriveFiles(newDriveIdList);
                cleanTempFiles();
            }
        } else {
            // With no missions, the config is rewritten only when remote categories were added
            // locally during the merge above.
            if (categoryChanged) {
                startStageProgress(callback);
                uploadConfigWithRetry(syncConfig);
                stopStage();
            }
            // syncMissionListSize is 0 on this path, so the fail count is 0 and the branch below
            // reports 100.
            missionFailCount = syncMissionListSize;
        }

        // Blocks until progress reaches at least 99.
        finishProgress(callback);
        if (missionFailCount == 0) {
            reportProgress(callback, 100);
        }
        DebugLog.logTagged(TAG, "executeSync", "end syncConfig = ");
        response.setResultCode(1001);
        response.setFailCount(missionFailCount);
        response.setTotalCount(syncMissionListSize);


        // Per pack, the finished count is capped at the pack's number of task infos. For example,
        // a pack with 100 infos and 40 finished plus a pack with 30 infos and 10 finished give
        // finishCount 50 and allCount 130.
        int finishCount = 0;
        int allCount = 0;
        List<RemoteTaskPack> packList = syncConfig.getPackList();
        // A first sync with no tasks sets no pack list.
        for (RemoteTaskPack pack : packList != null ? packList : new ArrayList<RemoteTaskPack>()) {
            List<RemoteTaskInfo> remoteTaskInfoList = pack.getTaskInfoList();
            int size = remoteTaskInfoList != null ? remoteTaskInfoList.size() : 0;
            finishCount += Math.min(pack.getFinishedCount(), size);
            allCount += size;
        }
        // Both stored counters only ever grow; a smaller total from this sync leaves them
        // unchanged.
        int oldCount = AppPrefs.getTaskFinishCount();
        if (oldCount < finishCount) {
            AppPrefs.setTaskFinishCount(finishCount);
        }
        int oldAllCount = AppPrefs.getTaskCreateCount();
        if (oldAllCount < allCount) {
            AppPrefs.setTaskCreateCount(allCount);
        }
        return response;
    }

    public final int countFailedMissions(List<SyncMission> missions) {
        int count = 0;
        for (SyncMission mission : missions) {
            if (mission.getStatus() != SyncMission.SUCCESS){
                count ++;
            }
        }
        return count;
    }

    /**
     * uploadDriveConfigJson returns null on any exception, so a failed upload is retried exactly
     * once. A file returned by either attempt has its Drive timestamp stored as the last backup
     * time.
     */
    public File uploadConfigWithRetry(SyncConfig syncConfig) {
        File driveFile = uploadDriveConfigJson(syncConfig);
        if (driveFile == null) {
            driveFile = uploadDriveConfigJson(syncConfig);
        }
        boolean configItemChanged = driveFile != null;
        if (configItemChanged) {
            updateSyncTime(driveFile);
        }
        return driveFile;
    }

    /**
     * Produces the pack list for the new config, and only packs attached to a mission appear in
     * it. A failed mission keeps its pack unchanged. A successful mission with no result tasks
     * drops its pack. A pack without an old zip takes the new zip id and task infos. A pack with
     * an old zip switches to the new zip when one was uploaded, and the old id is queued for
     * deletion.
     */
    public final List<RemoteTaskPack> buildPackList(List<SyncMission> missionList, List<String> newDriveIdList, List<String> oldDriveIdList) {
        List<RemoteTaskPack> remoteTaskPackList = new ArrayList<>();
        for (SyncMission mission : missionList) {
            RemoteTaskPack pack = mission.getRemoteTaskPack();
            String zipDriveId = mission.getNewZipDriveId();
            if (!StringUtils.isBlank(zipDriveId)) {
                // Every non-blank new zip id is collected, whatever the mission's status, so
                // executeSync can remove them all if the config cannot be saved.
                newDriveIdList.add(zipDriveId);
            }
            if (mission.getStatus() == SyncMission.SUCCESS) {
                ArrayList<TaskBean> resultTaskBeanList = mission.getResultTaskBeanList();
                if (resultTaskBeanList.size() > 0) {
                    String oldDriveId = pack.getZipDriveId();
                    if (StringUtils.isBlank(oldDriveId)) {
                        pack.setZipDriveId(zipDriveId);
                        pack.setTaskInfoList(toRemoteTaskInfos(resultTaskBeanList));
                        remoteTaskPackList.add(pack);
                    } else {
                        if (!StringUtils.isBlank(zipDriveId)) {
                            pack.setZipDriveId(zipDriveId);
                            pack.setTaskInfoList(toRemoteTaskInfos(resultTaskBeanList));
                            oldDriveIdList.add(oldDriveId);
                        }
                        remoteTaskPackList.add(pack);
                    }
                }
            } else {
                remoteTaskPackList.add(pack);
            }
        }
        return remoteTaskPackList;
    }

    /**
     * One RemoteTaskInfo per task, in the same order as the input.
     */
    public final List<RemoteTaskInfo> toRemoteTaskInfos(List<TaskBean> tasks) {
        List<RemoteTaskInfo> list = new ArrayList<>();
        for (TaskBean task : tasks) {
            list.add(new RemoteTaskInfo(task));
        }
        return list;
    }

    /**
     * A blank config id means a first sync: all tasks are split into packs of up to 100 with
     * indices 1, 2, 3 and so on. Otherwise each remote pack is compared with local tasks by syncId
     * and gets a mission when any info differs. Tasks absent from every pack are new; they first
     * fill the highest-indexed pack up to 100 and then go into fresh packs numbered after it.
     */
    public final List<SyncMission> createMissions(SyncConfig syncConfig, List<TaskBean> taskBeans, List<TaskBean> remoteUndoneTaskBeans) {
        String configFileId = syncConfig.getConfigFileId();
        if (StringUtils.isBlank(configFileId)) {
            // no remote config yet: split all tasks into packs of 100
            List<TaskBean> tempList = new ArrayList<>();
            List<SyncMission> syncMissionList = new ArrayList<>();
            int packIndex = 1;
            for (TaskBean task : taskBeans) {
                // The size is checked before adding, so a pack closes when the 101st task arrives.
                // For example, 250 tasks give missions of 100, 100 and 50 with indices 1, 2 and 3,
                // and exactly 200 give two missions with no empty third one.
                if (tempList.size() >= 100) {
                    syncMissionList.add(createMission(tempList, packIndex));
                    DebugLog.logTagged(TAG, "compareAndCreateMissionList", "1 = ");
                    tempList = new ArrayList<>();
                    packIndex++;
                }
                tempList.add(task);
            }
            if (tempList.size() > 0) {
                syncMissionList.add(createMission(tempList, packIndex));
                DebugLog.logTagged(TAG, "compareAndCreateMissionList", "2 = ");
            }
            DebugLog.logTagged(TAG, "compareAndCreateMissionList", "first syncMissionList = " + syncMissionList.size());
            return syncMissionList;
        }
        List<SyncMission> syncMissionList = new ArrayList<>();
        List<RemoteTaskPack> remoteTaskPackList = syncConfig.getPackList();

        List<RemoteTaskInfo> allRemoteTaskInfoList = new ArrayList<>();
        RemoteTaskPack newRemotePack = null;
        SyncMission newMission = null;
        // Starts at -1 and becomes the highest parsed index among remote packs. When none is
        // found, the first new pack gets index 0 through ++packIndex.
        int packIndex = -1;
        if (remoteTaskPackList != null && remoteTaskPackList.size() > 0) {
            for (RemoteTaskPack remoteTaskPack : remoteTaskPackList) {
                List<RemoteTaskInfo> remoteTaskInfoList = remoteTaskPack.getTaskInfoList();
                // A pack with a null info list is skipped entirely: it is not compared and cannot
                // become the pack that receives new tasks.
                if (remoteTaskInfoList == null) {
                    continue;
                }
                allRemoteTaskInfoList.addAll(remoteTaskInfoList);
                List<RemoteTaskPair> taskRelateList = new ArrayList<>();
                boolean canEdit = false;
                for (RemoteTaskInfo info : remoteTaskInfoList) {
                    String taskId = info.getTaskId();
                    TaskBean localTaskBean = null;
                    for (TaskBean task : taskBeans) {
                        if (StringUtils.isEqual(taskId, task.getSyncId())) {
                            localTaskBean = task;
                            break;
                        }
                    }
                    TaskBean remoteTaskBean = null;
                    for (TaskBean task : remoteUndoneTaskBeans) {
                        if (StringUtils.isEqual(taskId, task.getSyncId())) {
                            remoteTaskBean = task;
                            break;
                        }
                    }

                    // A match among the status-1 rows is preferred over a match in the snapshot
                    // tasks.
                    remoteTaskBean = remoteTaskBean != null ? remoteTaskBean : localTaskBean;
                    // A pair is recorded when no local task matches or the update times differ.
                    // For example, info time 200 against local time 150 adds a pair with canEdit
                    // true, and local time 250 adds one with canEdit false.
                    if (remoteTaskBean == null || info.getUpdateTime() != remoteTaskBean.getUpdateTime()) {
                        RemoteTaskPair pair = new RemoteTaskPair(info, remoteTaskBean);
                        taskRelateList.add(pair);
                        // Reassigned for every differing pair, so the pack's needDownload flag
                        // reflects the last such pair in the info list.
                        canEdit = remoteTaskBean == null || remoteTaskBean.getUpdateTime() < info.getUpdateTime();
                    }
                }
                SyncMission tempMission = null;
                if (taskRelateList.size() > 0) {
                    tempMission = new SyncMission();
                    tempMission .setNeedDownload(canEdit);
                    tempMission.setRemoteTaskPack(remoteTaskPack);
                    tempMission.setTaskRelateList(taskRelateList);

                    syncMissionList.add(tempMission);
                    DebugLog.logTagged(TAG, "compareAndCreateMissionList", "3 = ");
                }
                // Tracks the pack with the highest index and its mission, which is null when that
                // pack had no differences, as the target for new tasks.
                if (newRemotePack == null||packIndex < parsePackIndex(remoteTaskPack)) {
                    newRemotePack = remoteTaskPack;
                    packIndex = parsePackIndex(remoteTaskPack);
                    newMission = tempMission;
                }
            }

        }

        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "allRemoteTaskInfoList = " + allRemoteTaskInfoList.size());
        List<TaskBean> newTaskBeanList = new ArrayList<>();
        if (allRemoteTaskInfoList.size() > 0) {
            //您必须把所有的任务都比较 因为只有它与其他任务不同才可以创建任务
            for (TaskBean taskBean : taskBeans) {
                boolean exist = false;
                for (RemoteTaskInfo info : allRemoteTaskInfoList) {
                    if (StringUtils.isEqual(taskBean.getSyncId(), info.getTaskId())) {
                        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "exist = " + taskBean.getSyncId());
                        exist = true;
                    }
                }
                if (!exist) {
                    newTaskBeanList.add(taskBean);
                }
            }
        } else {
            newTaskBeanList.addAll(taskBeans);
        }

        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "newTaskBeanList = " + newTaskBeanList.size());
        // hasSize starts at the number of tasks already in the highest pack. For example, with 97
        // infos there and 5 new tasks, the first 3 go to that pack's mission, created here if it
        // had no differences. The other 2 go to a new pack indexed one above it.
        int hasSize = newRemotePack != null ? newRemotePack.getTaskInfoList().size() : 0;
        List<TaskBean> tempList = new ArrayList<>();
        for (TaskBean task : newTaskBeanList) {
            if (hasSize >= 100 && tempList.size() > 0) {//创建一个新的missionList mission 和它的 pack
                if (newRemotePack == null) {
                    DebugLog.logTagged(TAG, "compareAndCreateMissionList", "tempList = " + tempList.size());
                    newMission = createMission(tempList, ++packIndex);
                    newMission.setNewTaskList(tempList);
                    syncMissionList.add(newMission);
                    DebugLog.logTagged(TAG, "compareAndCreateMissionList", "4 = ");
                } else {
                    if (newMission==null){
                        newMission = new SyncMission();
                        newMission.setRemoteTaskPack(newRemotePack);
                        syncMissionList.add(newMission);
                        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "5 = ");
                    }
                    //左靠拢
                    newMission.setNewTaskList(tempList);
                }
                tempList = new ArrayList<>();
                hasSize = 0;
                // Clearing the target pack sends every later chunk to a brand-new pack created by
                // createMission.
                newRemotePack = null;
            }
            tempList.add(task);
            hasSize++;
        }
        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "tempList = " + tempList.size());
        if (tempList.size() > 0) {
            if (newRemotePack == null) {//创建一个新的missionList mission 和它的 pack
                newMission = createMission(tempList, ++packIndex);
                newMission.setNewTaskList(tempList);
                syncMissionList.add(newMission);
                DebugLog.logTagged(TAG, "compareAndCreateMissionList", "6 = ");
            } else {
                if (newMission == null) {
                    newMission = new SyncMission();
                    newMission.setRemoteTaskPack(newRemotePack);
                    syncMissionList.add(newMission);
                    DebugLog.logTagged(TAG, "compareAndCreateMissionList", "7 = ");
                }
                newMission.setNewTaskList(tempList);
            }
        }
        DebugLog.logTagged(TAG, "compareAndCreateMissionList", "syncMissionList = " + syncMissionList.size());
        return syncMissionList;
    }

    /**
     * The pack id combines the current time in milliseconds and the index; for example, time 5000
     * and index 3 give "pack_5000_3". Each task list given here becomes the mission's new tasks.
     */
    public final SyncMission createMission(List<TaskBean> tempList, int missionIndex) {
        SyncMission mission = new SyncMission();
        long packId = System.currentTimeMillis();
        RemoteTaskPack missionPack = new RemoteTaskPack(buildPackId(packId, missionIndex));
        mission.setRemoteTaskPack(missionPack);
        mission.setNewTaskList(tempList);
        return mission;
    }

    public final String buildPackId(long time, int packIndex) {
        return "pack_" + time + "_" + packIndex;
    }

    /**
     * Reads the text after the last underscore, so "pack_5000_3" yields 3. The text is passed to
     * parseIntOrDefault with 0 as the default, and an id without an underscore is parsed whole.
     */
    public final int parsePackIndex(RemoteTaskPack pack) {
        String packId = pack.getPackId();
        packId = packId.substring(packId.lastIndexOf("_") + 1);
        return StringUtils.parseIntOrDefault(packId, 0);
    }

    /**
     * Uses the Drive file's modified time, or its created time when that is absent, converted to
     * UTC milliseconds through its RFC 3339 text. Only a positive result is stored, together with
     * the checked flag.
     */
    public final void updateSyncTime(File driveFile) {
        if (driveFile != null) {
            try {
                Long dateTime;
                DateTime time = driveFile.getModifiedTime();
                if (time == null) {
                    time = driveFile.getCreatedTime();
                }
                String timeString = time.toStringRfc3339();
                dateTime = DateUtil.parseUtc(timeString);
                DebugLog.logTagged(TAG, "updateSyncTime", "timeMills = " + dateTime);
                if (dateTime != null && dateTime > 0) {
                    AppPrefs.setLastBackupTime(dateTime);
                    AppPrefs.setLastBackupChecked(true);
                }
            } catch (Exception e) {
                // the sync time is optional, ignore parse failures
            }
        }
    }

    /**
     * Adds a tenth of the target (not of the amount) every 500 ms until the target is reached or
     * progressRunning is cleared. Starting from 0 with amount 26, it reports 2.6, 5.2 and so on.
     * If float steps leave it just under the target, the next step overshoots and the exact target
     * is reported instead.
     */
    public final void startFakeProgress(final int amount, final RestoreCallback callback) {
        progressRunning = true;
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The start value is read once; later changes to progress by other reporters do
                // not move this loop's own counter.
                float p = progress;
                float toValue = p + amount;
                float step = toValue/ 10;
                while (progressRunning && p < toValue) {
                    //分多少次 每次加多少就好
                    try {
                        Thread.sleep(500);
                    } catch (Exception ignored) {}
                    p += step;
                    if (p > toValue) {
                        reportProgress(callback, toValue);
                        break;
                    } else {
                        reportProgress(callback, p);
                    }
                }
            }
        });
    }

    /**
     * Climbs toward a fixed 79 in steps of 7.9 every half second, whatever the start point. For
     * example, from 60 it reports 67.9 and 75.8, then 79 once the next step would pass it. An
     * earlier stopStage ends the climb.
     */
    public final void startStageProgress(final RestoreCallback callback) {
        stageRunning = true;
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                float from = progress;
                float toValue = 79;
                float step = toValue / 10;
                while (stageRunning && from < toValue) {
                    //分多少次 每次加多少就好
                    try {
                        Thread.sleep(500);
                    } catch (Exception ignored) {}
                    from += step;
                    if (from > toValue) {
                        reportProgress(callback, toValue);
                        break;
                    } else {
                        reportProgress(callback, from);
                    }
                }
            }
        });
    }

    public final void stopProgress() {
        progressRunning = false;
    }

    public final void stopStage() {
        stageRunning = false;
    }

    /**
     * Below 89, a background task climbs to 99 in ten steps of (99 - progress) / 10, one every 120
     * ms; for example, from 59 each step adds 4. An overshoot reports 100 instead. At 89 or above
     * it reports 100 at once. The calling thread then polls every second until progress reaches
     * 99, so this method does not return before that.
     */
    public final void finishProgress(final RestoreCallback callback) {
        if (progress< 89) {
            ThreadPools.getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    float from = progress;
                    float toValue = 99;
                    float step = (toValue - progress) / 10;
                    while (from < toValue) {
                        try {
                            Thread.sleep(120);
                        } catch (Exception ignored) {}
                        from += step;
                        if (from > toValue) {
                            reportProgress(callback, 100);
                            break;
                        } else {
                            reportProgress(callback, from);
                        }
                    }
                }
            });
        } else {
            reportProgress(callback, 100);
        }
        while (progress < 99) {
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Reports a value and also saves it as the new progress, provided its integer part is higher.
     */
    public final void reportProgress(RestoreCallback callback, float value) {
       reportProgressValue( callback, value,true);
    }

    /**
     * Only a value whose integer part exceeds the current progress is posted. For example, with
     * progress at 42.7, a value of 42.9 is dropped and 43.1 is delivered as 43. When saveValue is
     * false the display moves but progress keeps its base, which is how checkMissionsDone shows
     * temporary creep.
     */
    public final void reportProgressValue(final RestoreCallback callback, float value, boolean saveValue) {
        if ((int)value > (int) progress) {
            if (saveValue) {
                progress = value;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ( callback != null){
                        callback.onRestoreCode((int) value);
                    }
                }
            });
        }
    }

    /**
     * Each mission is marked WAIT and then submitted to the fixed pool. There it becomes RUNNING,
     * then SUCCESS, or FAIL on any exception, which is also sent to Crashlytics. The calling
     * thread resets the creep counters and polls once per second until checkMissionsDone reports
     * that no mission is still waiting or running.
     */
    public final void executeSyncMissionList(List<SyncMission> missions, List<TaskCategory> finalTaskCategories, RestoreCallback callback) {
        for (final SyncMission mission : missions) {
            mission.setStatus(SyncMission.WAIT);
            ThreadPools.getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mission.setStatus(SyncMission.RUNNING);
                        processMission(mission, finalTaskCategories);
                        mission.setStatus(SyncMission.SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mission.setStatus(SyncMission.FAIL);
                        DebugLog.logTagged(TAG, "executeSyncMissionList", "e " + e.getMessage());
                    }
                }
            });
        }
        progressTick = 0;
        lastDoneCount = 0;
        while (!checkMissionsDone(missions, callback)) {
            try {
                Thread.sleep(1000);
            } catch (Exception ignored) { }
        }
    }

    /**
     * The result list holds the merge output plus every downloaded task that was not deleted
     * locally and is not already in the result. For example, if a pack holds A, B and C, A was
     * edited locally, B was deleted locally and C is unchanged, the upload holds the local A and
     * the remote C.
     */
    public final void processMission(SyncMission mission, List<TaskCategory> taskCategoryList) throws IOException {
        //1.下载文件
        HashMap<String, TaskBean> remoteTaskMap = downloadTaskPack(mission);
        //2.创建或更新本地任务
        ArrayList<String> remoteDeletedTaskSyncId = new ArrayList<>();
        HashMap<String, TaskBean> resultTaskMap = mergeTaskList(mission, remoteTaskMap, taskCategoryList, remoteDeletedTaskSyncId);
        //3.封装
        for (TaskBean taskBean : remoteTaskMap.values()) {
            if (!remoteDeletedTaskSyncId.contains(taskBean.getSyncId()) && !resultTaskMap.containsKey(taskBean.getSyncId())) {
                resultTaskMap.put(taskBean.getSyncId(), taskBean);
            }
        }
        Collection<TaskBean> taskBeanCollection = resultTaskMap.values();
        mission.setResultTaskBeanList(new ArrayList<>(taskBeanCollection));
        //4.上传Zip
        uploadTaskPack(mission);
    }

    /**
     * A mission whose pack has no zip id, such as a brand-new pack, returns an empty map without
     * touching Drive. Otherwise the zip is downloaded to temp_<packId> in the download directory
     * and unpacked into a folder named after the pack id. Its task list is then keyed by syncId,
     * so a later duplicate id replaces an earlier one.
     */
    public final HashMap<String, TaskBean> downloadTaskPack(SyncMission mission) throws IOException {
        HashMap<String, TaskBean> remoteTaskMap = new HashMap<>();
        RemoteTaskPack remotePack = mission.getRemoteTaskPack();
        String oldZipDriveId = remotePack.getZipDriveId();
        DebugLog.logTagged(TAG, "downloadTaskPack", "zipDriveId = " + oldZipDriveId);
        if (!StringUtils.isBlank(oldZipDriveId)) {
            java.io.File dir = app.calendar.SyncHelper.getDownloadDir();
            java.io.File oldZipFile = new java.io.File(dir, "temp_" + remotePack.getPackId());
            java.io.File tempFolder = new java.io.File(dir, remotePack.getPackId());
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
            downloadDriveFile(oldZipDriveId, oldZipFile);
            DebugLog.logTagged(TAG, "downloadTaskPack", "tempZipFile = " + oldZipFile.length());
            ZipUtils.unzip(oldZipFile, tempFolder);
            java.io.File taskPackFile = new java.io.File(tempFolder, packFileName);
            String json = FileUtils.readFileText(taskPackFile, false);
            Gson gson = createGson();
            Type type = new TypeToken<ArrayList<TaskBean>>(){}.getType();
            ArrayList<TaskBean> packTaskList = gson.fromJson(json, type);
            if (packTaskList != null && packTaskList.size() > 0) {
                for (TaskBean taskBean : packTaskList) {
                    remoteTaskMap.put(taskBean.getSyncId(), taskBean);
                }
            } else {
                // A missing or empty task list throws, which marks the whole mission FAIL in
                // executeSyncMissionList.
                throw new RuntimeException("download pack fail");
            }
        }
        return remoteTaskMap;
    }

    /**
     * Resolves each recorded pair. No local match saves the remote task locally as new. A locally
     * deleted task adds its id to deletedList so it is left out of the upload. A newer remote copy
     * overwrites the local row. A newer local copy goes into the result. Equal update times add
     * nothing here, leaving processMission to keep the remote copy. Local new tasks are added last
     * and override any entry with the same syncId.
     */
    public final HashMap<String, TaskBean> mergeTaskList(SyncMission mission, HashMap<String, TaskBean> remoteTaskMap, List<TaskCategory> taskCategoryList, ArrayList<String> deletedList) {
        DebugLog.logTagged(TAG, "mergeTaskList", "start");
        //需求 单边更新单边缘 双边只以更新端为主
        List<RemoteTaskPair> taskRelateList = mission.getTaskRelateList();
        HashMap<String, TaskBean> resultTaskMap = new HashMap<>();
        if (taskRelateList != null && taskRelateList.size() > 0) {
            for (RemoteTaskPair relatePair : taskRelateList) {
                RemoteTaskInfo remoteTaskInfo = relatePair.getRemoteInfo();
                TaskBean localTaskBean = relatePair.getTask();
                if (localTaskBean == null) {
                    //本地不存在
                    DebugLog.logTagged(TAG, "mergeTaskList", "save remote new");
                    if (remoteTaskMap != null) {
                        String taskId = remoteTaskInfo.getTaskId();
                        TaskBean remoteTaskBean = remoteTaskMap.get(taskId);
                        DebugLog.logTagged(TAG, "mergeTaskList", "save remoteTaskBean = ");
                        if (remoteTaskBean != null) {
                            resultTaskMap.put(taskId, remoteTaskBean);
                            TaskCategory taskCategory = remoteTaskBean.getCategory();
                            if (taskCategory != null) {//清空主键
                                taskCategory.setId(0L);
                                TaskCategory tagManager = null;
                                for (TaskCategory category : taskCategoryList) {
                                    // Matching uses equals on the remote category's name. When a
                                    // local category with that name exists, it takes the remote
                                    // ordering and hidden fields and replaces the task's category;
                                    // otherwise the remote category is saved as a new row.
                                    if (taskCategory.getCategoryName().equals(category.getCategoryName())) {
                                        tagManager = category;
                                        break;
                                    }
                                }

                                if (tagManager!=null){
                                    tagManager.setCategorySortOrder(taskCategory.getCategorySortOrder());
                                    tagManager.setHide(taskCategory.isHide());
                                    tagManager.setSortOrder(taskCategory.getSortOrder());
                                    tagManager.setIndex(taskCategory.getIndex());
                                    remoteTaskBean.setCategory(tagManager);
                                }else {
                                    taskCategory.save();
                                }
                            }
                                List<SubTask> subTaskList = remoteTaskBean.getSubTaskList();
                                if (subTaskList != null && subTaskList.size() > 0) {
                                    for (SubTask subTask : subTaskList) {
                                        subTask.setId(0);
                                        subTask.save();
                                    }
                                }
                                RepeatCondition repeatCondition = remoteTaskBean.getRepeatCondition();
                                if (repeatCondition != null) {
                                    repeatCondition.setId(0);
                                    repeatCondition.save();
                                }
                                // The task, its subtasks and its repeat condition all have the ids
                                // carried in the downloaded JSON reset to 0 before they are saved
                                // locally.
                                remoteTaskBean.setId(0);
                                app.calendar.SyncHelper.getInstance().saveNewTask(remoteTaskBean);
                        }
                    }
                } else {//本地存在
                    if (localTaskBean.getStatus() == TaskBean.STATUS_DELETE) {
                        //delete remote
                        DebugLog.logTagged(TAG, "mergeTaskList", "delete remote");
                        if (remoteTaskMap != null) {
                            TaskBean remoteTaskBean = remoteTaskMap.get(remoteTaskInfo.getTaskId());
                            if (remoteTaskBean != null) {
                                DebugLog.logTagged(TAG, "mergeTaskList", "delete remote remoteTaskBean = " + remoteTaskBean.getSyncId());
                                deletedList.add(remoteTaskInfo.getTaskId());
                            }
                        }
                    } else if (remoteTaskInfo.getUpdateTime() > localTaskBean.getUpdateTime()) {
                        //remote update to local
                        DebugLog.logTagged(TAG, "mergeTaskList", "remote update to local");
                        if (remoteTaskMap != null) {
                            String taskId = remoteTaskInfo.getTaskId();
                            TaskBean remoteTaskBean = remoteTaskMap.get(taskId);
                            if (remoteTaskBean != null) {
                                resultTaskMap.put(taskId, remoteTaskBean);
                                // The local row id is copied onto the remote copy so updateTask
                                // writes over the existing row.
                                remoteTaskBean.setId(localTaskBean.getId());
                                app.calendar.SyncHelper.getInstance().updateTask(remoteTaskBean);
                                DebugLog.logTagged(TAG, "mergeTaskList", "remote update to local updateTaskData");
                            }
                            resultTaskMap.put(taskId, remoteTaskBean);
                        }
                    } else if (remoteTaskInfo.getUpdateTime() < localTaskBean.getUpdateTime()) {
                        //local  update to remote
                        DebugLog.logTagged(TAG, "mergeTaskList", "local  update to remote");
                        resultTaskMap.put(localTaskBean.getSyncId(), localTaskBean);
                    }
                }
            }
        }
        List<TaskBean> newTaskList = mission.getNewTaskList();
        if (newTaskList != null && newTaskList.size() > 0) {
            DebugLog.logTagged(TAG, "mergeTaskList", "merge local new tasks " + newTaskList.size());
            // Added after the pairs so that a new local task always wins over a merged entry with
            // the same syncId.
            for (TaskBean task : newTaskList) {
                resultTaskMap.put(task.getSyncId(), task);
            }
        }

        return resultTaskMap;
    }

    /**
     * A mission counts as done once it is neither WAIT nor RUNNING. availableProgress is min(50, 5
     * × missions), so each completion is worth 5 points for up to 10 missions and 50 / n beyond
     * that; for example, 20 missions give 2.5 each. A poll that sees a changed done count adds one
     * share, even if several missions finished since the last poll. Idle polls show progress +
     * tick without saving it, while the tick stays below one share.
     */
    public final boolean checkMissionsDone(List<SyncMission> missions, RestoreCallback callback) {
        int doneCount = 0;
        boolean everyDone = true;
        for (SyncMission mission : missions) {
            if (mission.getStatus() == SyncMission.WAIT||mission.getStatus() == SyncMission.RUNNING) {
                everyDone = false;
            }else {
                doneCount++;
            }
        }
        if (missions.size() > 0) {
            float availableProgress = Math.min(50, missions.size()*5);
            if (lastDoneCount != doneCount) {
                lastDoneCount = doneCount;
                reportProgress(callback, progress + availableProgress / missions.size());
                progressTick = 0;
            } else {
                if (progressTick > 0 && progressTick < availableProgress/missions.size()) {
                    reportProgressValue(callback, progress + progressTick, false);
                }
                progressTick++;
            }
        }
        return everyDone;
    }

    /**
     * Errors are logged and swallowed inside deleteDriveFile, so one failed deletion does not stop
     * the remaining ones.
     */
    public static void deleteDriveFiles(List<String> fileIDs) {
        for (String id : fileIDs) {
            deleteDriveFile(id);
        }
    }

    public static void deleteDriveFile(String driveFileId) {
        try {
            DriveBackupHelper.getInstance().deleteFile(driveFileId);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logTagged(TAG, "deleteDriveFile", "e = " + e.getMessage());
        }
    }

    /**
     * IOExceptions from DriveBackupHelper propagate, so a failed upload inside a mission marks
     * that mission FAIL.
     */
    public static File uploadFile(java.io.File file, String type) throws IOException {
        return DriveBackupHelper.getInstance().uploadFile(file, type);
    }

    public static File updateDriveFile(String driveFileId, java.io.File file, String type) throws IOException {
        return DriveBackupHelper.getInstance().updateFile(driveFileId, file, type);
    }

    public static void downloadDriveFile(String driveFileId, java.io.File file) throws IOException {
        DriveBackupHelper.getInstance().downloadFile(driveFileId, file);
    }

    /**
     * Writes the result list as taskPack.json into temp_<packId> in the upload directory, zips
     * that folder into a file named after the pack id, uploads it as application/zip and records
     * the new Drive id on the mission. With an empty result nothing is uploaded and the finished
     * count is 0; buildPackList then drops the pack.
     */
    public final void uploadTaskPack(SyncMission mission) throws IOException {
        DebugLog.logTagged(TAG, "uploadTaskPack", "start");
        ArrayList<TaskBean> resultTaskBeanList = mission.getResultTaskBeanList();
        RemoteTaskPack remotePack = mission.getRemoteTaskPack();

        DebugLog.logTagged(TAG, "uploadTaskPack", "resultTaskBeanList size = " + (resultTaskBeanList != null ? resultTaskBeanList.size() : 0));
        java.io.File packDir = app.calendar.SyncHelper.getUploadDir();
        java.io.File tempFolder = new java.io.File(packDir, "temp_"+remotePack.getPackId());
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        // Counts result tasks whose isFinish is true; executeSync later sums these per-pack values
        // into the stored finish counter.
        int finishedCount = 0;
        if (resultTaskBeanList != null && resultTaskBeanList.size() > 0) {
            for (TaskBean taskBean : resultTaskBeanList) {
                if (taskBean.isFinish()) {
                    finishedCount++;
                }
            }
            DebugLog.logTagged(TAG, "uploadTaskPack", "finishedCount = " + finishedCount);
            Gson gson = createGson();
            String json = gson.toJson(resultTaskBeanList, new TypeToken<ArrayList<TaskBean>>(){}.getType());
            java.io.File taskPackFile = new java.io.File(tempFolder, packFileName);
            FileUtils.writeJsonToFile(json, taskPackFile);
            java.io.File tempZipFile = new java.io.File(packDir, remotePack.getPackId());
            if (!tempZipFile.exists()) {
                tempZipFile.createNewFile();
            }
            boolean zipSuccess = ZipUtils.zip(tempFolder, tempZipFile);
            DebugLog.logTagged(TAG, "uploadTaskPack", "zipSuccess = " + zipSuccess);
            if (!zipSuccess) {
                // A failed zip throws, so no upload happens and the mission is marked FAIL.
                throw new RuntimeException("zipFolder fail");
            }
            DebugLog.logTagged(TAG, "uploadTaskPack", "tempZipFile = " + tempZipFile.length());
            File driveFile = uploadFile(tempZipFile, "application/zip");
            mission.setNewZipDriveId(driveFile.getId());
        }
        remotePack.setFinishedCount(finishedCount);

        DebugLog.logTagged(TAG, "uploadTaskPack", "end");
    }

    /**
     * Deletes both temporary directories whole; errors are only logged so cleanup cannot fail the
     * sync.
     */
    public void cleanTempFiles() {
        try {
            FileUtils.deleteFile(app.calendar.SyncHelper.getDownloadDir());
            FileUtils.deleteFile(app.calendar.SyncHelper.getUploadDir());
        }catch (Exception e){
            DebugLog.logTagged(TAG, "cleanTempFile", "e = " + e.getMessage());
        }
    }

    /**
     * Returns the same file as queryConfigFileDriveId but as a whole object, and returns null on
     * any error without touching a response.
     */
    public static File queryConfigDriveFile() {
        try{
            return DriveBackupHelper.getLatestFile(configFileName);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.logTagged(TAG, "queryConfigDriveFile", "e = " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when Drive has no config file. On an error it returns "-1" and sets code 1003
     * and the message on the response.
     */
    public static String queryConfigFileDriveId(RestoreResponse response) {
        try {
            File syncConfigFile = DriveBackupHelper.getLatestFile(configFileName);
            return syncConfigFile != null ? syncConfigFile.getId() : null;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logTagged(TAG, "queryConfigFileDriveId", "e = " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            response.setResultCode(1003);
            response.setMessage(e.getMessage());
            return "-1";
        }
    }

    /**
     * A blank id returns null with no error, which is how a first sync is signalled. Read or parse
     * failures set code 1003 and return null; this includes an empty file, for which Gson returns
     * null and the following setConfigFileId throws.
     */
    public SyncConfig readDriveConfigJson(String configFileId, RestoreResponse response) {
        try {
            String json;
            SyncConfig syncConfig = null;
            if (!StringUtils.isBlank(configFileId)) {
                json = FileUtils.readStream(DriveBackupHelper.getInstance().openFileStream(configFileId));
                Gson gson = createGson();
                syncConfig = gson.fromJson(json, SyncConfig.class);
                syncConfig.setConfigFileId(configFileId);
            }
            return syncConfig;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logTagged(TAG, "readDriveConfigJson", "e = " + e.getMessage());
            response.setResultCode(1003);
            response.setMessage(e.getMessage());
        }
        return null;
    }

    /**
     * These named fields, which appear to be LitePal bookkeeping fields, are skipped in both
     * directions, so they are neither written into nor read back from any pack or config JSON.
     * Every read and write in this class uses this same configuration.
     */
    public final Gson createGson() {
        return new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return "baseObjId".equals(f.getName())
                                    || "associatedModelsMapWithFK".equals(f.getName())
                                    || "associatedModelsMapWithoutFK".equals(f.getName())
                                    || "associatedModelsMapForJoinTable".equals(f.getName())
                                    || "listToClearSelfFK".equals(f.getName())
                                    || "listToClearAssociatedFK".equals(f.getName())
                                    || "fieldsToSetToDefault".equals(f.getName());
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }

                    }).create();
    }

    /**
     * Serialises the config to a file named configFileName under the backup directory and uploads
     * it. A new Drive file is created when the config has no file id; otherwise the existing file
     * is updated in place. Any exception is recorded and yields null, which uploadConfigWithRetry
     * treats as a failed attempt.
     */
    public File uploadDriveConfigJson(SyncConfig config) {
        try {
            File file;
            String configFileId = config.getConfigFileId();
            DebugLog.logTagged(TAG, "uploadDriveConfigJson", "configFileId = " + configFileId);
            Gson gson = createGson();
            String json = gson.toJson(config, SyncConfig.class);
            java.io.File packDir = DiaryManager.getBackupDir();
            FileUtils.writeJsonToFile(json, new java.io.File(packDir, configFileName));
            if (StringUtils.isBlank(configFileId)) {
                file = uploadFile(new java.io.File(packDir, configFileName), "application/json");
            } else {
                file = DriveBackupHelper.getInstance().updateFile(configFileId, new java.io.File(packDir, configFileName), "application/json");
            }
            return file;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            DebugLog.logTagged(TAG, "uploadDriveConfigJson", "e = " + e.getMessage());
        }

        return null;
    }
}
