// Replacement for update-app's UpdateCallback (not served here): only the members this app calls.
package com.vector.update_app;

/** Steps of {@link UpdateAppManager#checkNewApp}: onBefore, request, onAfter, parseJson, then hasNewApp or noNewApp. */
public class UpdateCallback {
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean().setUpdate("No");
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void noNewApp(String error) {
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }
}
