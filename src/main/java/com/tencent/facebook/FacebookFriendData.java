/*
 * Empty payload for the friend plugin invocation; it carries no data.
 */
package com.tencent.facebook;

public class FacebookFriendData {
}
