package com.drariza.android.steam.community.permission;

/**
 * The text of the dialog that follows a denial.
 */
public class PermissionMessage {
    public String message;
    public String negativeText;
    public String positiveText;
}
