/*
 * Captures Result<String> as a TypeToken for Gson.
 */
package com.taobao.tae.sdk.util;

import com.alibaba.external.google.gson.reflect.TypeToken;
import com.taobao.tae.sdk.model.Result;

class StringResultTypeToken extends TypeToken<Result<String>> {
}
