// Stand-in for the Taobao TAE trade SDK's model.TradeResult.
package com.taobao.tae.sdk.model;

public class TradeResult {
}
