/*
 * Serializable record of four strings: industry, lawroleNo, rolename and type. It has no setters
 * or constructor, so only reflection or deserialization fills them.
 */
package com.garnovia.lawchat.model.entity.me;

import java.io.Serializable;

public class LawRole implements Serializable {
    private String industry;
    private String lawroleNo;
    private String rolename;
    private String type;

    public String getIndustry() {
        return industry;
    }

    public String getLawroleNo() {
        return lawroleNo;
    }

    public String getRolename() {
        return rolename;
    }

    public String getType() {
        return type;
    }
}
