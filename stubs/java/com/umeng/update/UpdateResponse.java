// Stand-in for Umeng update's com.umeng.update.UpdateResponse.
package com.umeng.update;

public class UpdateResponse {

    public String version;
    public String updateLog;
}
