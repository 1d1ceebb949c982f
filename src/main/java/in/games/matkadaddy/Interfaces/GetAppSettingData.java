/*
 * Callback through which Module.getConfigData delivers the parsed server settings.
 */
package in.games.matkadaddy.Interfaces;

import in.games.matkadaddy.Model.IndexResponse;

public interface GetAppSettingData {
    void getAppSettingData(IndexResponse indexResponse);
}
