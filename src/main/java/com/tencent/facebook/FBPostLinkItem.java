/*
 * Carries one link string for the link share plugin.
 */
package com.tencent.facebook;

public class FBPostLinkItem {
    public String link;

    public FBPostLinkItem(String link) {
        this.link = link;
    }
}
