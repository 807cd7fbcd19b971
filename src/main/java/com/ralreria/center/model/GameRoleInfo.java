/*
 * Holds a player's game role: server id and name, role id and name, and level, all as strings.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class GameRoleInfo extends BaseBean {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String level;

    public String getLevel() {
        return level;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Requires a non-null object and reads snake-case keys. A missing key gives an empty string,
     * and level stays text rather than a number.
     */
    public GameRoleInfo(JSONObject object) {
        String serverId = object.optString("server_id");
        this.serverId = serverId;
        String serverName = object.optString("server_name");
        this.serverName = serverName;
        String roleId = object.optString("role_id");
        this.roleId = roleId;
        String roleName = object.optString("role_name");
        this.roleName = roleName;
        String level = object.optString("level");
        this.level = level;
    }
}
