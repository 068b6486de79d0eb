/*
 * Reads one remote config value by name and reports A/B shunt events for it. getConfigValue looks
 * the name up in SeDbManager's stored configs, then in ActionItemStore. It hands any hit to
 * extractValue, which returns the param's value and calls reportConfig only when that value is
 * non-null. reportConfig asks SeDbManager whether the shunt was already recorded before it tracks
 * and records it.
 */
package solar.remoteconfig;

import engine.util.ValueChecks;

import experiment.ExperimentParam;

import remoteconfig.db.SeDbManager;

import app.ui.actions.ActionItemStore;

import tracker.EventTracker;

public class RemoteConfigLoader {

    public abstract static class Holder {
        /**
         * Created when Holder is first initialized, on the first getInstance() call. Class
         * initialization makes this happen once, even when several threads call at the same time.
         */
        public static final RemoteConfigLoader instance = new RemoteConfigLoader();

        public static RemoteConfigLoader getInstance() {
            return Holder.instance;
        }
    }

    public static RemoteConfigLoader getInstance() {
        return RemoteConfigLoader.Holder.getInstance();
    }

    /**
     * 获取config参数的方法
     * @param configName 参数名称
     * @return config参数对象
     *
     */
    public Object getConfigValue(String configName) {
        // A name that ValueChecks treats as empty returns null before any lookup.
        if (ValueChecks.isEmpty(configName)) {
            return null;
        }
        ExperimentParam experimentParam = SeDbManager.getInstance().findRemoteConfig(configName);
        if (ValueChecks.isNull(experimentParam)) {
            // ActionItemStore is consulted only when the database has no entry, so the stored
            // config wins for a name present in both.
            experimentParam = ActionItemStore.getInstance().findByName(configName);
        }
        if (ValueChecks.isNull(experimentParam)) {
            return null;
        }
        Object configValue = extractValue(experimentParam);
        if (ValueChecks.isNull(configValue)) {
            return null;
        }
        return configValue;
    }

    public Object extractValue(ExperimentParam experimentParam) {
        if (ValueChecks.isNull(experimentParam)) {
            return null;
        } else {
            Object remoteConfigValue = experimentParam.value;
            if (ValueChecks.isNotNull(remoteConfigValue)) {
                reportConfig(experimentParam);
            }
            return remoteConfigValue;
        }
    }

    public final void reportConfig(ExperimentParam experimentParam) {
        if (ValueChecks.isNull(experimentParam)) {
            return;
        }
        int configType = experimentParam.configType;
        int shuntEventKey = experimentParam.shuntEventKey;
        String parentExpId = experimentParam.parentExpId;
        String curExpGroupId  = experimentParam.curExpGroupId;
        String exptVersionGroupId = experimentParam.exptVersionGroupId;
        int shuntGroup = experimentParam.shuntGroup;
        String appKey = TorleLiaManager.getInstance().getAppKey();

        boolean isReportShunt = false;
        if (ValueChecks.isNotEmpty(parentExpId) && ValueChecks.isNotEmpty(curExpGroupId) && ValueChecks.isNotEmpty(exptVersionGroupId) && ValueChecks.isNotEmpty(appKey)) {
            // When any of the three ids or the app key is empty, this stays false, and the shunt
            // counts as not yet reported.
            isReportShunt = SeDbManager.getInstance().isReportShuntEvent(
                    experimentParam.parentExpId, experimentParam.curExpGroupId,
                    experimentParam.exptVersionGroupId, TorleLiaManager.getInstance().getAppKey());
        }

        // Config type 1 and already reported shunts are skipped; only shunt event key 2 is tracked here.
        if (configType != 1 &&
                !isReportShunt) {
            if (shuntEventKey == 2) {
                // Worked case: with configType 0, shuntEventKey 2 and no stored shunt, tracking
                // runs. If all four strings are non-empty the shunt is then stored, so the next
                // read of that config finds isReportShunt true and skips both steps.
                EventTracker.getInstance().trackAbTestShunt(curExpGroupId, exptVersionGroupId, shuntGroup);
                if (ValueChecks.isNotEmpty(parentExpId) && ValueChecks.isNotEmpty(curExpGroupId) && ValueChecks.isNotEmpty(exptVersionGroupId) && ValueChecks.isNotEmpty(appKey)) {
                    SeDbManager.getInstance().insertShunt(
                            parentExpId,
                            curExpGroupId ,
                            exptVersionGroupId, appKey);
                }
            }
        }
    }

}
