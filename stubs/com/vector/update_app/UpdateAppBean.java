// Replacement for update-app's UpdateAppBean (not served here): only the members this app calls.
package com.vector.update_app;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
    private String update, newVersion, apkFileUrl, updateLog;
    private boolean constraint;

    /** "Yes" means there is a new version. */
    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public boolean isUpdate() {
        return "Yes".equalsIgnoreCase(update);
    }

    public String getUpdate() { return update; }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public String getNewVersion() { return newVersion; }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public String getApkFileUrl() { return apkFileUrl; }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getUpdateLog() { return updateLog; }

    /** A forced update: the dialog cannot be dismissed without updating. */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public boolean isConstraint() { return constraint; }
}
