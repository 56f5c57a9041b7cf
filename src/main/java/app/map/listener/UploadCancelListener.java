package app.map.listener;

/**
 * Told when the user cancels a record upload from its progress dialog.
 */
public interface UploadCancelListener {
    void onUploadCanceled();
}
