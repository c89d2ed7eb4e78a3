package com.fenrolia.ads;

import com.android.volley.p;
import com.android.volley.q;
import com.fenrolia.network.ApiRequest;

public final class AdRequest
  extends ApiRequest
{
  public AdRequest(String paramString1, String paramString2, q paramq, p paramp)
  {
    super(paramString1, paramString2, paramq, paramp);
  }
}
