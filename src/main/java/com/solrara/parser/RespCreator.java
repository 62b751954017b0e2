/*
 * Parcelable.Creator for Resp, declared raw, so its two interface methods return Object and
 * Object[] and hand off to typed helpers.
 */
package com.solrara.parser;

import android.os.Parcel;
import android.os.Parcelable;

class RespCreator implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel source)
  {
    return createResp(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createRespArray(size);
  }

  public Resp createResp(Parcel source)
  {
    return new Resp(source);
  }

  public Resp[] createRespArray(int size)
  {
    return new Resp[size];
  }
}
