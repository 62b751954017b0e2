// Stand-in for the Taobao TAE trade SDK's model.TaokeParams.
package com.taobao.tae.sdk.model;

public class TaokeParams {

    public String pid;
}
