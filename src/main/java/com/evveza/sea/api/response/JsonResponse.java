/*
 * Base for API responses that carry an item list: parseBody reads the HTTP body as text and
 * deserialises it with Gson into the data type chosen by the subclass, while subclasses supply the
 * message, code, list and paging flag.
 */
package com.evveza.sea.api.response;

import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class JsonResponse<B extends BaseResponseData, T> {
  protected B data;

  public B getData() {
    return data;
  }

  public abstract String getMessage();

  public abstract int getCode();


  public boolean isEmpty() {
    return data == null;
  }

  public void parseBody(ResponseBody body) {
    try {
      String json = body.string();
      // An empty body or a read failure leaves data unchanged, null unless set before, so isEmpty
      // reports true.
      if (TextUtils.isEmpty(json)) return;
      data = Util.Gson.fromJson(json, getDataClass());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected abstract Class<B> getDataClass();

  public abstract List<T> getList();

  public abstract boolean hasMore();
}
