/*
 * One FAQ entry; expanded starts false, so its answer begins hidden.
 */
package com.drariza.android.steam.community.permission;

public class FaqItem {
    public boolean expanded;
    public String title;
    public String question;
    public String answer;
}
