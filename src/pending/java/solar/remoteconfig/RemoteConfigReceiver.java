/*
 * Restores and refreshes remote configs at startup, with TorleLiaManager.init running startUp on
 * its single-thread executor. startUp first calls refreshRemoteConfig. In WITH_USER cache mode
 * after an app version change, that clears every stored config and reloads the last saved fetch
 * result. startUp then starts a new RemoteConfigFetcher fetch.
 */
package solar.remoteconfig;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

import experiment.ExperimentUtils;

import remoteconfig.fetch.RemoteConfigFetcher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.db.SeDbManager;

import response.cache.CacheResponse;

import remoteconfig.model.ExperimentParam;

public final class RemoteConfigReceiver {


    public abstract static class Holder {
        public static final RemoteConfigReceiver instance = new RemoteConfigReceiver();

        public static RemoteConfigReceiver getInstance() {
            return Holder.instance;
        }
    }

    public static RemoteConfigReceiver getInstance() {
        return RemoteConfigReceiver.Holder.getInstance();
    }

    public void startUp() {
        refreshRemoteConfig();
        new RemoteConfigFetcher().fetch("", null);
    }

    public final void refreshRemoteConfig() {
        // A null sdk config skips the whole refresh. getSdkConfig is read twice, once for the null
        // check and once for the cache mode.
        if (TorleLiaManager.getInstance().getSdkConfig() != null
                && TorleLiaManager.getInstance().getSdkConfig().getCacheMode() == CacheResponse.CacheMode.WITH_USER) {
            if (ExperimentUtils.isAppVersionChanged()) {
                SeDbManager.getInstance().removeAllRemoteConfigs();
                // The flag is written even when no old result was saved.
                SharedPreferenceManager.getInstance().putBoolean("is_clear_rc_cache", true);
                String oldResult = SharedPreferenceManager.getInstance().getString("reciever_result", "");
                if (ValueChecks.isNotEmpty(oldResult)) {
                    injectOldReceiverResult(oldResult);
                }
            }
        }
    }

    public final void injectOldReceiverResult(String oldFetchResultJson) {
        List<ExperimentParam> result = null;
        try {
            JSONObject jsonObject = new JSONObject(oldFetchResultJson);
            result = ExperimentUtils.parseExperimentParams(jsonObject);
            if (!result.isEmpty()) {
                for (ExperimentParam config : result) {
                    if (ValueChecks.isNotNull(config)) {
                        SeDbManager.getInstance().upsertRemoteConfig(config);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed saved result is only logged. Parsing finishes before the loop, so
            // nothing is upserted, and the store stays empty after the earlier
            // removeAllRemoteConfigs.
            Logger.error("RemoteConfig", "injectionOldReceiverResult Exception：", e);
        }
    }
}
