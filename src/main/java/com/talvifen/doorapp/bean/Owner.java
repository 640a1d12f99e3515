package com.talvifen.doorapp.bean;

import java.io.Serializable;

/**
 * A house the user owns, as the register answer's "owner" array lists it.
 */
public class Owner implements Serializable {

    /**
     * These names are the keys in the user JSON that UserDao stores.
     */
    private String projectId;
    private String projectName;
    private String houseName;
}
