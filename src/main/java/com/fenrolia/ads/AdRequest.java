/*
 * ApiRequest subtype that passes its two strings and both listeners unchanged to the parent
 * constructor.
 */
package com.fenrolia.ads;

import com.android.volley.Response;
import com.fenrolia.network.ApiRequest;

public final class AdRequest
  extends ApiRequest
{
  public AdRequest(String paramString1, String paramString2, Response.Listener paramq, Response.ErrorListener paramp)
  {
    super(paramString1, paramString2, paramq, paramp);
  }
}
