/*
 * Holds the user as the server's user object describes it, plus a login status the app sets
 * itself; UserDao saves the whole object as Gson JSON, so every field, token and owners included,
 * survives a restart.
 */
package com.talvifen.doorapp.domain;

import com.talvifen.doorapp.bean.Owner;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private String id;
    private String account;
    private String name;
    private String token;
    private String isBind;
    private String companyId;
    private String unionId;
    /**
     * Not in the server JSON; "1" marks the stored user that UserDao.getLoginUser finds, and
     * doLogout sets "0".
     */
    private String loginStatus;
    private List<Owner> ownerInfos;

    /**
     * Reads the server's user object; absent fields stay empty.
     */
    public void initWithJson(String json) {
        try {
            // Only this constructor can throw, on text that is not a JSON object, and then every
            // field keeps its earlier value; optString gives "" for an absent key.
            JSONObject object = new JSONObject(json);
            id = object.optString("id");
            account = object.optString("account");
            name = object.optString("name");
            token = object.optString("token");
            isBind = object.optString("isBind");
            companyId = object.optString("companyId");
            unionId = object.optString("unionId");
        } catch (Exception e) {
        }
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsBind() {
        return isBind;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setOwnerInfos(List<Owner> ownerInfos) {
        this.ownerInfos = ownerInfos;
    }
}
