package com.solrara.parser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator: createFromParcel delegates to the Resp parcel constructor, and newArray allocates
 * an array of nulls.
 */
class RespCreator implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createResp(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return createRespArray(paramInt);
  }

  public Resp createResp(Parcel paramParcel)
  {
    return new Resp(paramParcel);
  }

  public Resp[] createRespArray(int paramInt)
  {
    return new Resp[paramInt];
  }
}
