/*
 * Uploads the player's role details and returns the reply's status. The values are posted next to
 * the shared params.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Uploads the player's role: 120 with the status ("1"), 121 with the error text.
 */
public class RoleRequest {

    /**
     * Posted as game_id_role, separate from the game_id that SdkHttp.params adds from SdkSettings.
     */
    private String gameId;
    private String serverId;
    private String serverName;
    private String roleName;
    /**
     * A String like the other fields, posted as given with no numeric check.
     */
    private String roleLevel;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("game_id_role", gameId);
        params.addBodyParameter("server_id", serverId);
        params.addBodyParameter("server_name", serverName);
        params.addBodyParameter("role_name", roleName);
        params.addBodyParameter("role_level", roleLevel);
        // This parser keeps the default parsesRefusal, so 120 is sent only when status is "1".
        SdkHttp.post("role_upload", params, handler, 120, 121, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // That makes the String here always "1"; every other status arrives as 121.
                return json.optString("status");
            }
        });
    }
}
