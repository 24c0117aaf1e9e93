// Stand-in for the maker's ad library (com.prisario.adv.request.RequestBuilder): the ad unit ids of each group. There
// are none, so every group is off and AdPool answers its callers at once with no ad.
package com.prisario.adv.request;

public class RequestBuilder {

    public static int getIdCount(String groupName) {
        return 0;
    }

    public static boolean isGroupEnabled(String groupName) {
        return false;
    }
}
